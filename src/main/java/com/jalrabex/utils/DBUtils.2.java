package com.jalrabex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.data.MyHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Row access for run_history_temp, run_history_sina and km_location. Every method fetches its
 * database through getDataBase while holding _writelock, and most call close() before returning.
 */
public class DBUtils {
    /**
     * Shared by all instances and methods, so reads and writes on these tables run one at a time
     * within the process. Methods marked synchronized take the instance monitor first and then
     * this lock, and some then lock the database object. New code should keep that order.
     */
    public static final byte[] _writelock = new byte[0];

    SQLiteDatabase database;

    /**
     * Uses the passed database when non-null, otherwise fetches one for runType. close() runs on
     * every path, including for a caller-supplied database. Returns an empty list when no database
     * is available, and rows come highest run_time first.
     */
    public synchronized List<HistoryEntity> showALLHistory(SQLiteDatabase database,int runType){
        synchronized (_writelock){
            if(database==null){
                database = getDataBase(runType);
            }
            List<HistoryEntity> historyedList=new ArrayList<HistoryEntity>();
            Cursor cursor = null;
            if(database!=null){
                try {
                    // select * reads by position, so the indexes below follow the column order of
                    // run_history_temp. Adding or reordering columns shifts every one of them.
                    cursor=database.rawQuery("select * from run_history_temp order by run_time desc",null);
                    if (cursor!=null){
                        cursor.moveToFirst();
                        while(!cursor.isAfterLast()){
                            HistoryEntity historyTemp = new HistoryEntity();
                            historyTemp.order_id = cursor.getString(1);
                            historyTemp.updatetime = cursor.getString(2);
                            historyTemp.elapsedtime = cursor.getString(3);
                            // Distance is read as a double and turned into text, so a stored 5
                            // becomes "5.0".
                            historyTemp.mileage = String.valueOf(cursor.getDouble(4));
                            historyTemp.record_img_thumb = cursor.getString(5);
                            historyTemp.city = cursor.getString(6);

                            historyTemp.calorie = cursor.getInt(10);
                            historyTemp.target = cursor.getString(12);
                            historyTemp.targetPercentage = cursor.getFloat(13);
                            historyTemp.photo_count = cursor.getInt(11);
                            historyTemp.peisuList = cursor.getString(14);
                            historyTemp.mood = cursor.getString(15);
                            historyTemp.expression_id = String.valueOf(cursor.getInt(16));
                            historyTemp.maxLatLngString = cursor.getString(17);
                            historyTemp.month = cursor.getString(18);
                            historyTemp.overSpeed = cursor.getInt(24);

                            historyedList.add(historyTemp);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    // a failed read returns the rows read so far
                }finally {
                    if(cursor!=null && !cursor.isClosed()){
                        cursor.close();
                    }
                    close();
                }
            }else{
                close();
            }
            return historyedList;
        }
    }

    /**
     * The database argument is replaced by getDataBase(0), so the caller's handle is never used.
     */
    public synchronized void changeHistoryUnBind(SQLiteDatabase database,String run_id, int upload,String did,int overSpeed){
        synchronized (_writelock){
            database = getDataBase(0);
            database.beginTransaction();
            if(overSpeed!=0){
                // a non-zero flag only clears the medal
                database.execSQL("update run_history_temp set medal=? where run_id=?",new Object[]{null,run_id});
            }else{
                // This branch only runs when the flag is 0, so it always stores overSpeed as 0.
                database.execSQL("update run_history_temp set upload=?,did=?,overSpeed=? where run_id=?",new Object[]{upload,did,overSpeed,run_id});
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    public void changeHistoryUpload(int type,String run_id, int uploadIng){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            database.execSQL("update run_history_temp set upload=? where run_id=?",new Object[]{uploadIng,run_id});
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    public void changeHistoryDid(int type,String run_id, String did){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            database.execSQL("update run_history_temp set did=? where run_id=?",new Object[]{did,run_id});
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    public void changeHistoryMood(int type,String run_id, String mood){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_temp set mood=? where run_id=?",new Object[]{mood,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    public void changeHistoryExpression_id(int type,String run_id, String expression_id){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_temp set expression_id=? where run_id=?",new Object[]{expression_id,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    public void changeHistoryPhoto_count(int type,String run_id, int photoCount){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            database.execSQL("update run_history_temp set photo_count=? where run_id=?",new Object[]{photoCount,run_id});
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    public void changeHistoryMedal(int type,String run_id, String medal){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_temp set medal=? where run_id=?",new Object[]{medal,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    /**
     * Lists run_history_temp rows whose upload column holds 0.
     */
    public synchronized ArrayList<MyHistory> showWillUpdateHistory(int type){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            Cursor c = null;
            ArrayList<MyHistory> list = new ArrayList<MyHistory>();
            try {
                c = database.rawQuery(
                        "select * from run_history_temp where upload=?",
                        new String[]{"0"});
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    final String id = c.getString(1);
                    final String time = c.getString(2);
                    final String runtime = c.getString(3);
                    final double allDistance = c.getDouble(4);
                    final String url = c.getString(5);
                    final String city = c.getString(6);
                    final int upload = c.getInt(7);
                    final int photo_count = c.getInt(11);
                    final String target = c.getString(12);
                    final float targetPercentage = c.getFloat(13);
                    final int calorie = c.getInt(10);
                    final String peisuList = c.getString(14);
                    final String mood = c.getString(15);
                    final int expression_id = c.getInt(16);
                    final String maxLatLngString = c.getString(17);
                    final String month = c.getString(18);
                    final String cal = c.getString(19);
                    // Columns 20 to 23 are read as text and parsed. A NULL or non-numeric value
                    // throws NumberFormatException, which ends the loop at this row.
                    final int cht = Integer.parseInt(c.getString(20));
                    final int mara_time = Integer.parseInt(c.getString(21));
                    final int five_time = Integer.parseInt(c.getString(22));
                    final int half_mtime = Integer.parseInt(c.getString(23));
                    final int overSpeed = c.getInt(24);
                    MyHistory history = new MyHistory(id, time, runtime, allDistance, url, city, calorie, upload, target, targetPercentage, photo_count, peisuList, mood, expression_id, maxLatLngString, month, cal, cht, mara_time, five_time, half_mtime, overSpeed);
                    list.add(history);
                    c.moveToNext();
                }
            } catch (Exception e) {
                // a failed read returns the rows read so far
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                close();
            }
            return list;
        }
    }

    /**
     * Returns column 5 of the first row whose did matches, or "" when none does. A stored NULL
     * comes back as null.
     */
    public String showHistoryImgPath(int type, String did) {
        synchronized (_writelock) {
            String bigImg = "";
            SQLiteDatabase database = getDataBase(type);
            Cursor c = database.rawQuery("select * from run_history_temp where did=?",
                    new String[]{did});
            if (c.getCount() > 0) {
                c.moveToFirst();
                bigImg = c.getString(5);// url
                c.close();
            }
            return bigImg;
        }
    }

    /**
     * Returns column 9 of the first row whose did matches, or "" when none does.
     */
    public String showHistoryImgBigPath(int type, String did) {
        synchronized (_writelock) {
            String bigImg = "";
            SQLiteDatabase database = getDataBase(type);
            Cursor c = database.rawQuery("select * from run_history_temp where did=?",
                    new String[]{did});
            if (c.getCount() > 0) {
                c.moveToFirst();
                bigImg = c.getString(9);//big
                c.close();
            }
            return bigImg;
        }
    }

    public void changeHistoryBigMap(int type,String run_id, String url){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            database.execSQL("update run_history_temp set map_big_url=? where run_id=?",new Object[]{url,run_id});
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    /**
     * Returns column 1 of the first row whose did matches, or "" when none does.
     */
    public String showHistoryRunid(int type, String did){
        synchronized (_writelock) {
            String string = "";
            SQLiteDatabase database = getDataBase(type);
            Cursor c = database.rawQuery("select * from run_history_temp where did=?",
                    new String[]{did});
            if (c.getCount() > 0) {
                c.moveToFirst();
                string = c.getString(1);
                c.close();
            }
            return string;
        }
    }

    /**
     * Returns column 8 of the first row whose run_id matches, or "" when none does.
     */
    public String showHistoryDid(int type, String run_id){
        synchronized (_writelock) {
            String string = "";
            SQLiteDatabase database = getDataBase(type);
            Cursor c = database.rawQuery("select * from run_history_temp where run_id=?",
                    new String[]{run_id});
            if (c.getCount() > 0) {
                c.moveToFirst();
                string = c.getString(8);
                c.close();
            }
            return string;
        }
    }

    /**
     * Removes every run_history_temp row for this type in one transaction.
     */
    public synchronized long deleteAllHistory(int type){
        synchronized (_writelock) {
            long l = 0;
            SQLiteDatabase database = getDataBase(type);
                database.beginTransaction();
                l = database.delete("run_history_temp", null, null);
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            return l;
        }
    }

    public long deleteHistory(int type,String run_id){
        synchronized (_writelock) {
            long l = 0;
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            // Concatenation turns a null id into the text "null", so only a row stored with that
            // literal id is deleted.
            String[] args1 = new String[]{"" + run_id};
            l = database.delete("run_history_temp", "run_id =?", args1);
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
            return l;
        }
    }

    /**
     * Removes every km_location row, always in database 0.
     */
    public synchronized long deleteKmHistory(){
        synchronized (_writelock) {
            long l = 0;
            SQLiteDatabase database = getDataBase(0);
                database.beginTransaction();
                l = database.delete("km_location", null, null);
                database.setTransactionSuccessful();
                database.endTransaction();
            close();
            return l;
        }
    }

    /**
     * Same write as changeHistoryPhoto_count, but the count is bound as a String, so the column's
     * type affinity decides how it is stored.
     */
    public synchronized void changePhotoCount(int type,String run_id, String count){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_temp set photo_count=? where run_id=?",new Object[]{count,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    /**
     * Returns 0 when no row matches. A NULL or non-numeric photo_count throws
     * NumberFormatException to the caller.
     */
    public int showPhotoCount(int type,String run_id) {
        synchronized (_writelock) {
            int photo_count = 0;
            SQLiteDatabase database = getDataBase(type);
            synchronized (database){
                Cursor c = database.rawQuery(
                        "select * from run_history_temp where run_id=?",
                        new String[]{run_id});
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    photo_count = Integer.valueOf(c.getString(11));
                    c.close();
                }
            }
            close();
            return photo_count;
        }
    }

    /**
     * Returns 1 when no row matches. A NULL or non-numeric expression_id throws
     * NumberFormatException to the caller.
     */
    public int showExpression(int type,String run_id) {
        synchronized (_writelock) {
            int expression_id = 1;
            SQLiteDatabase database = getDataBase(type);
            synchronized (database){
                Cursor c = database.rawQuery(
                        "select * from run_history_temp where run_id=?",
                        new String[]{run_id});
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    expression_id = Integer.valueOf(c.getString(16));
                    c.close();
                }
            }
            close();
            return expression_id;
        }
    }

    /**
     * Returns "" when no row matches, and null when the row's mood is NULL.
     */
    public String showMood(int type,String run_id) {
        String mood = "";
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            synchronized (database){
                Cursor c = database.rawQuery(
                        "select * from run_history_temp where run_id=?",
                        new String[]{run_id});
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    mood = c.getString(15);
                    c.close();
                }
            }
            close();
            return mood;
        }
    }

    /**
     * Returns 0 when no row matches. The upload column is parsed from text, so NULL throws
     * NumberFormatException.
     */
    public int showHasUpdate(int type,String run_id) {
        synchronized (_writelock) {
            int hasUpdate= 0;
            SQLiteDatabase database = getDataBase(type);
            Cursor c = database.rawQuery(
                    "select * from run_history_temp where run_id=?",
                    new String[]{run_id});
            if (c.getCount() > 0) {
                c.moveToFirst();
                hasUpdate = Integer.valueOf(c.getString(7));
                c.close();
            }
            close();
            return hasUpdate;
        }
    }

    /**
     * Returns null when no row matches. The column layout is the same as in showWillUpdateHistory.
     */
    public MyHistory showOneHistory(int type,String run_id) {
        synchronized (_writelock) {
            MyHistory history = null;
            SQLiteDatabase database = getDataBase(type);
            Cursor c = database.rawQuery(
                    "select * from run_history_temp where run_id=?",
                    new String[]{run_id});
            if (c.getCount() > 0) {
                c.moveToFirst();
                final String runId = c.getString(1);
                final String time = c.getString(2);
                final String runtime = c.getString(3);
                final double allDistance = c.getDouble(4);
                final String url = c.getString(5);
                final String city = c.getString(6);
                final int upload = c.getInt(7);
                final int photo_count = c.getInt(11);
                final String target = c.getString(12);
                final float targetPercentage = c.getFloat(13);
                final int calorie = c.getInt(10);
                final String peisuList = c.getString(14);
                final String mood = c.getString(15);
                final int expression_id = c.getInt(16);
                final String maxLatLngString = c.getString(17);
                final String month = c.getString(18);
                final String cal = c.getString(19);
                // Unlike the list query, a parse failure here is not caught and reaches the
                // caller.
                final int cht = Integer.parseInt(c.getString(20));
                final int mara_time = Integer.parseInt(c.getString(21));
                final int five_time = Integer.parseInt(c.getString(22));
                final int half_mtime = Integer.parseInt(c.getString(23));
                final int overSpeed = c.getInt(24);
                history = new MyHistory(runId, time, runtime, allDistance, url, city, calorie, upload, target, targetPercentage, photo_count, peisuList, mood, expression_id, maxLatLngString, month, cal, cht, mara_time, five_time, half_mtime, overSpeed);
            }

            close();
            return history;
        }
    }
    /**
     * Writes each entity into run_history_sina by run_id inside one transaction, always in
     * database 0.
     */
    public synchronized long saveHistory_2sina(List<HistoryEntity> list) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            long rt = -1;
            if (!HuRunUtils.isEmpty(list)) {
                db.beginTransaction();
                try {
                    ContentValues values = null;
                    for (int i = 0; i < list.size(); i++) {
                        HistoryEntity hd = list.get(i);
                        values = new ContentValues();
                        String maxLatLngString = "";
                        // max_latlng stays an empty string unless both corner points are set.
                        if(hd.northEastPoint!=null && hd.southWestPoint!=null){
                            maxLatLngString = HuRunUtils.getMaxLatLngString(hd.northEastPoint,hd.southWestPoint);
                        }
                        values.put("run_id", String.valueOf(hd.order_id));
                        values.put("run_time", hd.updatetime);
                        values.put("use_time", hd.elapsedtime);
                        // Double.valueOf throws on a null or non-numeric mileage, and
                        // Integer.valueOf below does the same for expression_id. Either one aborts
                        // the batch.
                        values.put("distance", Double.valueOf(hd.mileage));
                        values.put("map_url", hd.record_img_thumb);
                        values.put("city", hd.city);
                        // New rows start with upload 0 and did -1. An existing row gets the same
                        // values, because the same values are passed to update, so re-saving
                        // resets both.
                        values.put("upload", 0);
                        values.put("did", -1);
                        values.put("cal", ""+hd.calorie);
                        values.put("photo_count", hd.photo_count);
                        values.put("target_for_run", hd.target);
                        values.put("percentage", hd.targetPercentage);
                        values.put("pei_su_string",hd.peisuList);
                        values.put("mood", hd.mood);
                        values.put("expression_id", Integer.valueOf(hd.expression_id.trim()));
                        values.put("max_latlng", maxLatLngString);
                        values.put("month", hd.month);
                        values.put("overSpeed",hd.overSpeed);
                        // update the existing row first, insert when none matched
                        rt = db.update("run_history_sina", values, "run_id=?", new String[]{String.valueOf(hd.order_id)});
                        SchemeLog.d("news", "rt:"+rt+" run_id2:"+hd.order_id);
                        if (rt <= 0) {
                            long id = db.insert("run_history_sina", null, values);
                            SchemeLog.d("news", "id:"+id);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    // Any exception skips setTransactionSuccessful, so endTransaction rolls back
                    // the whole batch. A bad mileage in the third item also discards the first
                    // two.
                    db.endTransaction();
                    close();
                }
            }
            // Only the update count of the last item is returned: 1 if its run_id already existed,
            // 0 if it had to be inserted, and -1 when the list is empty.
            return rt;
        }
    }

    /**
     * Writes the four time columns into run_history_sina when type is 0 and into run_history_temp
     * otherwise, always through getDataBase(0). Returns the number of rows updated, 0 when runId
     * is not stored.
     */
    public long updateHis(int type, String runId, String fiveTime, String tenTime, String halfMtime, String maraTime) {
        synchronized (_writelock) {
            long rt;
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            synchronized (db){
                ContentValues values = new ContentValues();
                values.put("five_time", fiveTime);
                values.put("ten_Time", tenTime);
                values.put("half_mtime", halfMtime);
                values.put("mara_time", maraTime);
                if(type==0){
                    rt = db.update("run_history_sina", values, "run_id=?", new String[]{String.valueOf(runId)});
                }else{
                    rt = db.update("run_history_temp", values, "run_id=?", new String[]{String.valueOf(runId)});
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return rt;
        }
    }

    /**
     * The database argument is replaced by getDataBase(0), so the caller's handle is never used.
     */
    public synchronized void changeHistory_bind(SQLiteDatabase database,String run_id, int upload,String did,int overSpeed){
        synchronized (_writelock){
            database = getDataBase(0);
            database.beginTransaction();
            if(overSpeed!=0){
                // a non-zero flag only clears the medal
                database.execSQL("update run_history_sina set medal=? where run_id=?",new Object[]{null,run_id});
            }else{
                // Unlike changeHistoryUnBind, overSpeed keeps its stored value here.
                database.execSQL("update run_history_sina set upload=?,did=? where run_id=?",new Object[]{upload,did,run_id});
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    public void changeHistoryUpload_sina(int type,String run_id, int uploadIng){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_sina set upload=? where run_id=?",new Object[]{uploadIng,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    public void changeHistoryDid_sina(int type,String run_id, String did){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_sina set did=? where run_id=?",new Object[]{did,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    public void changeHistoryMood_sina(int type,String run_id, String mood){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_sina set mood=? where run_id=?",new Object[]{mood,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    public void changeHistoryExpression_id_sina(int type,String run_id, String expression_id){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_sina set expression_id=? where run_id=?",new Object[]{expression_id,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        close();
    }

    public void changeHistoryPhoto_count_sina(int type,String run_id, int photoCount){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_sina set photo_count=? where run_id=?",new Object[]{photoCount,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

    public void changeHistoryMedal_sina(int type,String run_id, String medal){
        synchronized (_writelock) {
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            synchronized (database){
                database.execSQL("update run_history_sina set medal=? where run_id=?",new Object[]{medal,run_id});
                database.setTransactionSuccessful();
                database.endTransaction();
                close();
            }
        }
    }

}
