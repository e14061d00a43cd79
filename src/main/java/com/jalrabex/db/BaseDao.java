/*
 * Generic base for ORMLite DAOs. The constructor resolves the model class from the subclass's type
 * argument, gets that class's Dao from the shared helper and, by default, creates the table if it
 * is missing. execute runs a Callable in a background AsyncTask and calls onCompletedAsync on that
 * worker thread. It then calls onCompleted or onFailue on the main thread.
 */
package com.jalrabex.db;

import android.os.AsyncTask;

import com.jalrabex.common.SchemeLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

public class BaseDao<Model, ID>
{
    //基类的数据获取结果回调
    public interface DataCallback<T>
    {
        //子线程中处理
        void onCompletedAsync(T results);
        
        //主线程刷新界面
        void onCompleted(T results);
        
        /**
         * Receives any Exception from the callable or from onCompletedAsync. Throwables that are
         * not Exceptions are not caught and reach neither callback.
         */
        void onFailue(Throwable e);
    }
    
    protected Dao<Model, ID> dao;
    protected Class<Model> modelClazz;
    protected AppDbHelper dbHelper;
    
    public BaseDao()
    {
        this(true);
    }
    
    /**
     * With false, the Dao is only looked up and no table is created. A SQLException is logged, not
     * thrown, so dao can be null afterwards.
     */
    public BaseDao(boolean createTable)
    {
        try
        {
            SchemeLog.verbose("ml", "BaseDao");
            dbHelper = AppDbHelper.getInstance();
            // Must run before getDao, because the Dao is looked up by this class.
            modelClazz = getEntityClass();
            dao = dbHelper.getDao(modelClazz);
            if (createTable)
                TableUtils.createTableIfNotExists(AppDbHelper.getInstance().getConnectionSource(), modelClazz);
        }
        catch (SQLException e)
        {
            SchemeLog.verbose("ml", "BaseDao e:" + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public Dao<Model, ID> getDao()
    {
        return dao;
    }
    
    public <T> void execute(final Callable<T> callable, final DataCallback<T> callback)
    {
        execute(callable, callback, true);
    }
    
    public <T> void execute(final Callable<T> callable, final DataCallback<T> callback, boolean parallel)
    {
        execute(callable, callback, parallel, null);
    }
    
    public <T> void execute(final Callable<T> callable, final DataCallback<T> callback, boolean parallel,
        ThreadPoolExecutor pool)
    {
        AsyncTask<Object, Integer, Boolean> task = new AsyncTask<Object, Integer, Boolean>()
        {
            T result;
            Throwable exception;
            
            @Override
            protected Boolean doInBackground(Object... params)
            {
                return runTask(params);
            }
            
            @Override
            protected void onPostExecute(Boolean succeed)
            {
                deliverResult(succeed);
            }
            
            protected Boolean runTask(Object[] params)
            {
                try
                {
                    result = callable.call();
                    // Runs on the worker thread before the result is posted back. If it throws,
                    // the task is reported as a failure even though call() succeeded.
                    callback.onCompletedAsync(result);
                    return true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    exception = e;
                    return false;
                }
            }
            
            protected void deliverResult(Boolean succeed)
            {
                super.onPostExecute(succeed);
                // succeed is true only when both call() and onCompletedAsync finished without an
                // exception. The result itself may still be null if call() returned null.
                if (succeed)
                    callback.onCompleted(result);
                else
                    callback.onFailue(exception);
            }
        };
        
        // Without a pool a parallel task uses AsyncTask's thread pool executor; otherwise it uses
        // AsyncTask's default executor. On current Android that executor runs tasks one at a time.
        if (pool == null)
        {
            if (parallel)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                task.execute();
        }
        else
        {
            // A caller-supplied pool overrides the parallel flag entirely.
            task.executeOnExecutor(pool);
        }
    }
    
    private Class<Model> getEntityClass()
    {
        // For example, with class RunDao extends BaseDao<RunRecord, Integer>, the generic
        // superclass is BaseDao<RunRecord, Integer> and index 0 yields RunRecord.class. If BaseDao
        // is constructed directly, or its superclass type has no type arguments, this returns
        // null.
        Type superClass = getClass().getGenericSuperclass();
        return (superClass instanceof ParameterizedType) ? (Class<Model>) ((ParameterizedType) superClass)
            .getActualTypeArguments()[0] : null;
    }
    
    /**
     * Maps a stored model to a view model; nothing in BaseDao itself calls it.
     */
    public interface Converter<Model, ViewModel>
    {
        ViewModel changeToViewModel(Model item);
    }
}
