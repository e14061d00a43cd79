/*
 * Owns the single SQLite database behind the ORMLite DAOs and keeps older installs in step with
 * newer columns. Tables are created by each DAO, so onCreate does nothing. onUpgrade ignores the
 * version numbers and only adds running-data columns that are not present yet. Every check is by
 * presence, so running the upgrade twice changes nothing.
 */
package com.jalrabex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalrabex.JalraBexApp;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class AppDbHelper extends OrmLiteSqliteOpenHelper
{
	private static class SingletonHolder
	{
		/**
		 * The holder class is loaded, and the helper built with the application context, only on
		 * the first getInstance call. JVM class initialisation makes this a single instance per
		 * process.
		 */
		public static AppDbHelper INSTANCE = new AppDbHelper(JalraBexApp.getAppInstance());
	}
	
	public static AppDbHelper getInstance()
	{
		return SingletonHolder.INSTANCE;
	}

	private AppDbHelper(Context context)
	{
		// Raising the version number from 3 is what triggers onUpgrade on existing installs, so
		// any new column also needs an entry in addMissingColumns.
		super(context, "hupujoggers.db", null, 3);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
	{
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
	   addMissingColumns(db);
	}
	
    public void addMissingColumns(SQLiteDatabase db)
    {
        // Each column is checked first because ALTER TABLE ADD COLUMN fails when the column
        // already exists. A table not created yet gets all columns when its DAO creates it.
        if (!tableExists(db, "tb_runningData"))
        {
            return;
        }
        if (!columnExists(db, "tb_runningData", "gearId"))
        {
            db.execSQL("ALTER TABLE tb_runningData ADD COLUMN gearId TEXT;");
        }
        
        if (!columnExists(db, "tb_runningData", "tipsString"))
        {
            db.execSQL("ALTER TABLE tb_runningData ADD COLUMN tipsString TEXT;");
        }
        
        if (!columnExists(db, "tb_runningData", "uploadTargetType"))
        {
            db.execSQL("ALTER TABLE tb_runningData ADD COLUMN uploadTargetType TEXT;");
        }
    }
    
    private boolean tableExists(SQLiteDatabase db, String tableName)
    {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[] { tableName });
        try
        {
            return cursor.moveToFirst();
        }
        finally
        {
            cursor.close();
        }
    }
    
    /** 判断某table的某column是否存在 **/
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName)
    {
        // Empty names report the column as present, so no ALTER TABLE is attempted for them.
        if (TextUtils.isEmpty(tableName))
        {
            return true;
        }
        if (TextUtils.isEmpty(columnName))
        {
            return true;
        }
        Cursor cursor = null;
        try
        {
            // A query with no selection is used only for its column names; the rows are never
            // read.
            cursor = db.query(tableName, null, null, null, null, null, null);
            for (String column : cursor.getColumnNames())
            {
                if (column.equals(columnName))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != cursor && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        // Reached when no column name matches or the query threw; both cases count as missing, so
        // the caller then tries to add the column.
        return false;
    }
}
