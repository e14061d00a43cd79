/*
 * Wraps one SQLite database, opened through DBOpenHelper, with read, write and delete helpers for
 * run routes, kilometre points, cities, run history kept in run_history_temp and run_history_sina,
 * news bookmarks, friends, run targets, medals, route tags, recovery blobs, equipment, groups,
 * notification messages, phone contacts and weight-scale readings. Most methods hold the static
 * _writelock, fetch the shared handle through getDataBase, run their statements (writes mostly
 * inside a transaction) and then call close(), so the next call reopens the database through the
 * helper. Upserts share one pattern: update by key, and insert only when no row changed. The int
 * type or id argument that many methods take is handed to getDataBase, which does not read it.
 * Callers usually reach the class through getInstance.
 */
package com.jalrabex.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.CityListEntity;
import com.jalrabex.data.DBOpenHelper;
import com.jalrabex.data.DistanceTime;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.data.InformationEntity;
import com.jalrabex.data.MsgGroupsEntity;
import com.jalrabex.data.MsgNewFriendsEntity;
import com.jalrabex.data.MsgYoudaoEntity;
import com.jalrabex.data.MyEquipment;
import com.jalrabex.data.MyHistory;
import com.jalrabex.data.NewFriendsEntity;
import com.jalrabex.data.NotifiMsgEntity;
import com.jalrabex.data.TargetTime;
import com.jalrabex.domain.CityInfo;
import com.jalrabex.domain.CitysEntity;
import com.jalrabex.domain.HistoryInfoDB;
import com.jalrabex.domain.KMLocationInfoDB;
import com.jalrabex.domain.Label;
import com.jalrabex.domain.LocationInfoDB;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.domain.PersonInfo;
import com.jalrabex.domain.WeightScaleViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据库4.0以上多线程数据库操作，封装数据库操作API
 */
public class DBUtils {

	/* 共享锁 */
	public static final byte _writelock[] = new byte[0];

	/**
	 * Set by onCreate from DBOpenHelper.getInstance. getDataBase synchronizes on it, so it has to
	 * be non-null before any query, which is why both constructors call onCreate.
	 */
	public DBOpenHelper helper;
	/**
	 * Single handle shared by the methods of this instance. getWriteDataBase and getReadDataBase
	 * hand it back while it is open, and close() shuts it, after which the next getDataBase call
	 * reopens it through helper.
	 */
	SQLiteDatabase database;

	/**
	 * Static, so whichever constructor last received a context sets it for every instance;
	 * onCreate, getWriteDataBase, getReadDataBase and queryContactsNumber all read it.
	 */
	private static Context mContext;

	/**
	 * Singleton filled lazily by getInstance under the DBUtils class lock.
	 */
	public static DBUtils dbUtils;

	/**
	 * Only closeDb uses this counter: each call decrements it, and the handle is closed only when
	 * the decrement lands exactly on zero.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * 获取到的是可读操作对象
	 */
	public static final int GET_DB_TYPE_READ=1;

	/**
	 * 获取到的是可写操作对象
	 */
	public static final int GET_DB_TYPE_WRITE=0;

	/**
	 * Stores the context in the static mContext before onCreate runs, so the helper for this
	 * instance is built from this context.
	 */
	public DBUtils(Context context){
		mContext = context;
		onCreate();
	}

	/**
	 * Sets no context, so onCreate builds the helper from whatever mContext an earlier
	 * construction left in the static field.
	 */
	public DBUtils(){
		onCreate();
	}


	/**
	 * The context argument is not read: the single instance is created from JalraBexApp's
	 * application context, which then becomes mContext. Locking on DBUtils.class means concurrent
	 * first calls still create only one instance.
	 */
	public static DBUtils getInstance(Context context){
		synchronized (DBUtils.class) {
			if (dbUtils==null) {
				dbUtils=new DBUtils(JalraBexApp.getInstance().getApplicationContext());
			}
			return dbUtils;
		}
	}

	/**
	 * 当系统版本>15的时候打开wal模式
	 *
	 * @param databaseType
	 *        数据库读写类型 ，0为写；1为读
	 */
    @SuppressLint("NewApi")
	public synchronized SQLiteDatabase getDataBase(int databaseType) {
    	 // Also locks helper, serializing this with any other code synchronized on the same helper
    	 // object. databaseType is not read: the handle comes from getWriteDataBase, and
    	 // getReadDataBase is tried only when that returns null, for example after
    	 // getWritableDatabase threw.
    	 synchronized (helper) {
			    // Assigning the field here keeps the handle this method returns and the one
			    // close() later shuts identical.
			    database = getWriteDataBase();
				if(database==null){
					database = getReadDataBase();
				}
			    // Write-ahead logging is switched on each time a handle is fetched on platforms
			    // newer than ICE_CREAM_SANDWICH_MR1; in WAL mode readers can proceed while a write
			    // transaction is open.
			    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			        //设置支持多线程操作
			    	database.enableWriteAheadLogging();
			   }
			return database;
    	}
	}

	/**
	 * Creates the helper only once per instance; it has no failure path, so the true result
	 * carries no information.
	 */
	public boolean onCreate() {
		if (helper==null) {
			 helper =DBOpenHelper.getInstance(mContext);
		}
		return true;
	}

	/**
	 * These three wrappers act on helper.getWritableDatabase() rather than on the database field.
	 * SQLite transactions on Android are bound to the calling thread, so beginTransaction,
	 * setTransactionSuccessful and endTransaction must come from one thread in that order;
	 * endTransaction without the success mark rolls back.
	 */
	public void beginTransaction(){
		helper.getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful(){
		helper.getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction(){
		helper.getWritableDatabase().endTransaction();
	}

	/**
	 * Closes the shared handle when open but leaves the field set; getWriteDataBase then sees
	 * isOpen() false and asks helper for a fresh handle.
	 */
	public void close(){
			if (database!=null&&database.isOpen()) {
				database.close();
			}
	}

	/**
	 * Returns the current handle whenever it is open, even one opened by getReadDataBase, so a
	 * read-only handle can come back from here. If getWritableDatabase throws, the error is logged
	 * and the field is returned unchanged, null or closed; getDataBase falls back to
	 * getReadDataBase only in the null case.
	 */
	public synchronized SQLiteDatabase getWriteDataBase(){
		try {
			if (database!=null&&database.isOpen()) {
				return database;
			}
			if (helper==null) {
				helper = DBOpenHelper.getInstance(mContext);
			}
			database =helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.verbose("papa", "papa:database="+database+"-----"+e.getMessage());
		}
		return database;
	}

	/**
	 * Same reuse rule as getWriteDataBase, but without a catch: an exception from
	 * getReadableDatabase reaches the caller.
	 */
	public synchronized SQLiteDatabase getReadDataBase(){
		if (database==null||!database.isOpen()) {
			if (helper==null) {
				helper = DBOpenHelper.getInstance(mContext);
			}
			database =helper.getReadableDatabase();
		}
		return database;
	}

	/**
	 * Closes only when the decremented counter equals zero. type picks which getter supplies the
	 * handle, but both return the same shared field while it is open.
	 */
	public void closeDb(int type){
		if (mOpenCounter.decrementAndGet() == 0) {
			if (type == GET_DB_TYPE_WRITE) {
				getWriteDataBase().close();
			}else{
				getReadDataBase().close();
			}
		}
	}

	/**
	 * 清除所有数据库里面的路径数据
	 */
	public synchronized void  deleteLocation(){
		// Removes every row of location2, for all runs, inside one committed transaction and then
		// closes the shared handle.
		synchronized (_writelock) {
			SQLiteDatabase db =getDataBase(GET_DB_TYPE_WRITE);
			db.beginTransaction();
			db.delete("location2", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
		}
	}

	/**
	 * 一个runId对应一行坐标数据
	 *
	 * @param db
	 * @param runId
	 * @param latLngToJson
	 * @return 出错时返回-1
	 */
	public  synchronized long  saveLocation2(SQLiteDatabase db,int type,long runId,String latLngToJson){
		// Upsert of the route blob for one run: the row keyed by run_id is updated, and a new row
		// is inserted only when the update touched none. Returns the updated row count, the new
		// row id, or -1 when an exception is caught. It never calls close(), so a handle passed in
		// by the caller stays open for further work.
		synchronized (_writelock) {
			long result = -1;
			if (db==null) {
				db =getDataBase(type);
			}
			synchronized (db) {
				ContentValues values = new ContentValues();
				// run_id is stored as text, so lookups must bind it as a string, which both
				// showAllLocation2 overloads do.
				values.put("run_id", String.valueOf(runId));
				// With a null JSON the column is left out, so an update rewrites only run_id and
				// an insert leaves location_in_json unset.
				if(latLngToJson!=null){
					// Stored as bytes in the platform default charset; showAllLocation2 decodes
					// with new String, which uses that same default.
					values.put("location_in_json", latLngToJson.getBytes());
				}
				try {
					//先查询runId所在的那一行，在做更新
					result = db.update("location2", values,"run_id=?", new String[] { String.valueOf(runId) });
					if (result>0) {
						return result;
					}
					//如果查询少于1呢么就添加一行数据
					result= db.insert("location2", null, values);
				} catch (Exception e) {
					result = -1;
				}
				return result;
			}
		}
	}

	/**
	 * 根据runId对应of所有路径
	 *
	 * @param db
	 * @param runId
	 */
	public synchronized List<LatLng> showAllLocation2(SQLiteDatabase db,int type,String runId) {
		// Decodes every location2 row for runId: column 2 holds a JSON array of objects with lat
		// and lng, each becoming one LatLng in array order. For example a blob of
		// [{"lat":1.5,"lng":2.5}] yields a single LatLng(1.5, 2.5). Any parse or cursor error is
		// swallowed, and the points gathered before it are returned.
		synchronized (_writelock) {
			if (db==null) {
				db = getDataBase(type);
			}
			List<LatLng> coordinate =new ArrayList<LatLng>();
			// Locks the handle object as well as _writelock, matching the other methods that lock
			// on the handle they query.
			synchronized (db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from location2 where run_id =?", new String[] { runId });
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// Column 2 is taken by position from select *, so it has to stay the blob
						// column in location2's layout.
						String result=new String(cursor.getBlob(2));
						JSONArray ja=new JSONArray(result);
						if (ja!=null) {
							int len = ja.length();
							JSONObject jo;
							for (int i = 0; i < len; i++) {
								jo = ja.getJSONObject(i);
								double lat = jo.getDouble("lat");
								double lng = jo.getDouble("lng");
								coordinate.add(new LatLng(lat, lng));
							}
						}
						cursor.moveToNext();
					}
				} catch (Exception e) {
				} finally {
					if (cursor!=null&&!cursor.isClosed()) {
						cursor.close();
					}
					// close() shuts the shared field, which is not necessarily the db argument, so
					// a caller-supplied handle can remain open while the shared one is closed.
					close();
				}
				SchemeLog.verbose("log", "coordinate.size:"+coordinate.size());
				return coordinate;
			}
		}
	}

	/**
	 * 根据runId对应of所有路径
	 *
	 * @param runId
	 */
	public synchronized List<LatLng> showAllLocation2(int type,String runId) {
		// Same decoding as the overload above, but always on the shared handle from getDataBase.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			List<LatLng> coordinate =new ArrayList<LatLng>();
			synchronized (db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from location2 where run_id =?", new String[] { runId });
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String result=new String(cursor.getBlob(2));
						JSONArray ja=new JSONArray(result);
						if (ja!=null) {
							int len = ja.length();
							JSONObject jo;
							for (int i = 0; i < len; i++) {
								jo = ja.getJSONObject(i);
								double lat = jo.getDouble("lat");
								double lng = jo.getDouble("lng");
								coordinate.add(new LatLng(lat, lng));
							}
						}
						cursor.moveToNext();
					}
				} catch (Exception e) {
				} finally {
					if (cursor!=null&&!cursor.isClosed()) {
						cursor.close();
					}
					close();
				}
				SchemeLog.verbose("log", "coordinate.size:"+coordinate.size());
				return coordinate;
			}
		}
	}

	/**
	 * 必须知道runid和位置的经纬度
	 *
	 * @param db 为空时自己开启并提交事务
	 * @param runId
	 * @param latlngEntityList
	 */
	public synchronized void  saveKM2Location(SQLiteDatabase db,int type,String runId,ArrayList<LatLng> latlngEntityList){
		// Inserts one km_location row per LatLng with run_id, latitude and longitude. With db null
		// it opens its own transaction and commits only if the whole loop finishes; any exception
		// skips setTransactionSuccessful, so endTransaction rolls every point back. With a caller
		// db, committing and closing are left to the caller. The type argument is not read.
		synchronized (_writelock) {
			long result = -1;
			boolean needClose=false;
			if (db==null) {
				db = getDataBase(GET_DB_TYPE_WRITE);
				db.beginTransaction();
				needClose=true;
			}
			try {
				// A null list throws here inside the try, so a self-opened transaction ends
				// without commit and no point is saved.
				for (int i = 0; i < latlngEntityList.size(); i++) {
					LatLng myloca=latlngEntityList.get(i);
					ContentValues values = new ContentValues();
					values.put("run_id", runId);
					values.put("location_lat", myloca.latitude);
					values.put("location_lng", myloca.longitude);
					// result is never reassigned from -1, so this test passes on every iteration
					// and each point is inserted as a new row.
					if (result<=0) {
						db.insert("km_location", null, values);
					}
				}
				if(needClose){
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
			} finally {
				if (needClose){
					db.endTransaction();
						close();
				}
			}
		}
	}

	/**
	 * 必须知道runid和位置的经纬度
	 *
	 * @param type
	 * @param runId
	 * @param lat
	 * @param lng
	 */
	public  long  saveKMLocation(int type,long runId,double lat,double lng){
		// Appends one kilometre point without a transaction or close(); unlike most methods it
		// holds only _writelock, not the instance lock. Returns the new row id, -1 when insert
		// reports failure, or 0 when insert throws.
		synchronized (_writelock) {
			long result = 0;
			SQLiteDatabase db =getDataBase(type);
			ContentValues values = new ContentValues();
			values.put("run_id", String.valueOf(runId));
			values.put("location_lat", lat);
			values.put("location_lng", lng);
			// result was just set to 0, so the insert always runs.
			if (result<=0) {
				try {
					result= db.insert("km_location", null, values);
				} catch (Exception e) {
				}
			}
			return result;
		}
	}

	/**
	 * 删除runId对应的所有公里点
	 *
	 * @param db 为空时自己开启并提交事务
	 * @param runId
	 */
	public synchronized void deleteKMLocation(SQLiteDatabase db,long runId){
		// Deletes every kilometre point of runId. With db null the delete runs in its own
		// committed transaction followed by close(); with a caller db it joins the caller's
		// transaction and nothing is committed or closed here.
		synchronized (_writelock) {
			boolean needClose=false;
			if (db==null) {
				db = getDataBase(GET_DB_TYPE_WRITE);
				db.beginTransaction();
				needClose=true;
			}
			db.delete("km_location", "run_id=?", new String[] { String.valueOf(runId) });
			if(needClose){
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			}
		}
	}

	/**
	 * 根据runId返回所有点
	 *
	 * @param type
	 * @param runId
	 */
	public synchronized List<LatLng>  showKMAllLocation(int type,String runId) {
		// Reads each km_location row for runId with column 2 as latitude and column 3 as
		// longitude, in query order; an error ends the scan and returns the points read so far.
		synchronized (_writelock) {
			SQLiteDatabase db =getDataBase(type);
			List<LatLng> myLocationEntityList =new ArrayList<LatLng>();
			synchronized (db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from km_location where run_id =?", new String[] { runId });
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						LatLng entity = new LatLng(cursor.getDouble(2),cursor.getDouble(3));
						myLocationEntityList.add(entity);
						cursor.moveToNext();
					}
				} catch (Exception e) {
				} finally {
					if (cursor!=null&&!cursor.isClosed()) {
						cursor.close();
					}
					close();
				}
				return myLocationEntityList;
			}
		}
	}

	/**
	 * 城市信息
	 */
	public void save2CityList(CitysEntity entity,int type){
		// Upserts each city of entity keyed on city_id in one transaction and closes afterwards. A
		// null entity returns before the transaction begins, though after the handle is fetched.
		// Any exception, including a null city list failing at size(), rolls back every city
		// written in this call.
		synchronized (_writelock) {
			SQLiteDatabase db =getDataBase(type);
			if (entity == null) {
				return;
			}
			db.beginTransaction();
			long result = 0;
			List<CityInfo> cityLists = entity.getCitys();
			try {
				int len = cityLists.size();
				for (int i = 0; i < len; i++) {
					ContentValues values = new ContentValues();
					values.put("city_id", cityLists.get(i).getCityId());
					values.put("city", cityLists.get(i).getCity());
					// The key is bound as the string form of getCityId(), so a city id of 12 is
					// matched as "12".
					result = db.update("citylist", values, "city_id=?", new String[] { String.valueOf(cityLists.get(i).getCityId()) });
					if (result<=0) {
						result= db.insert("citylist", null, values);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {

				db.endTransaction();
					close();
				}
			}
	}

	/**
	 * 城市信息
	 */
	public void saveCityList(CityListEntity entity,int type) {
		// Same upsert as save2CityList, fed from the public mCityEntityList of a CityListEntity,
		// with the same all-or-nothing rollback on an exception.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			if (entity == null) {
				return;
			}
			db.beginTransaction();
			long result = 0;
			try {
				for (int i = 0; i < entity.mCityEntityList.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("city_id", entity.mCityEntityList.get(i).city_id);
					values.put("city", entity.mCityEntityList.get(i).city);
					result = db.update("citylist", values, "city_id=?", new String[] { String.valueOf(entity.mCityEntityList.get(i).city_id) });
					if (result <= 0) {
						result = db.insert("citylist", null, values);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
					close();
				}
			}
	}

	/**
	 *  获得city的id
	 */
	public synchronized String showCityId(int type,String cityName) {
		// Returns column 1 of the first citylist row whose city equals cityName, or null when
		// cityName is null, the handle is null or no row matches; the shared handle is closed in
		// every case.
		synchronized (_writelock) {
			SQLiteDatabase db =getDataBase(type);
			Cursor cursor = null;
			if (db != null&&cityName!=null) {
				cursor = db.rawQuery("select * from citylist where city =?", new String[]{cityName});
			}
			String mCityId =null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				mCityId = cursor.getString(1);
			}

			if (cursor!=null) {
				cursor.close();
			}
			close();
			return mCityId;
		}
	}

	/**
	 * 判断city数据是否存在
	 */
	public boolean showCityCount(int type) {
		// True when citylist holds at least one row, false when it is empty or the query fails;
		// the finally block closes cursor and handle before either value reaches the caller.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);

			Cursor cursor= null;
			try {
				cursor = db.rawQuery("select * from citylist", null);
				if (cursor.getCount()>0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
				close();
			}
			return false;
		}
	}

	/**
	 * 根据请求类型获取最大或最小did
	 * @param type 0为自身run_history_temp，其他为新浪run_history_sina
	 * @param descOrasc 降序0 升序1
	 * @param needClose 是否要关闭
	 */
	public synchronized long getHisDid(int type,int descOrasc,boolean needClose){
		// type 0 picks run_history_temp and any other value run_history_sina, and only rows with
		// upload = 1 count. descOrasc 0 sorts did descending, so the first row holds the largest
		// did; any other value gives the smallest. Returns 0 when no row qualifies or the query
		// fails. needClose false keeps the shared handle open for a caller that goes on using it.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			synchronized (db) {
				Cursor cursor = null;
				// Table and sort order come only from the two int switches, so the concatenated
				// SQL can take no other shape.
				String sql="select did from "+(type==0?"run_history_temp":"run_history_sina")+" where upload = 1"+" order by did "+(descOrasc==0?"desc":"asc");
				try {
					cursor = db.rawQuery(sql, null);
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						// did is read with getInt and widened to long.
						return (long) cursor.getInt(cursor.getColumnIndex("did"));
					}else{
						return 0;
					}
				} catch (Exception e) {

				} finally {
					if (cursor!=null) {
						cursor.close();
					}
					if (needClose) {
						close();
					}
				}
				return 0;
			}
		}
	}

	/**
	 * 根据runid 获取一条历史记录
	 * @param type 1为run_history_sina，其他为run_history_temp
	 * @param runid
	 */
	public synchronized HistoryEntity getHistoryById(int type,long runid) {
		// Here type 1 selects run_history_sina and any other value run_history_temp, the reverse
		// test of getHisDid. When no row matches, moveToFirst fails, the first getString throws,
		// and the catch leaves item as a new unfilled HistoryEntity, so null comes back only when
		// the handle is null.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			Cursor cursor = null;
			HistoryEntity item = null;
			String table = (type==1?"run_history_sina":"run_history_temp");
			if (db != null) {
				String sql="select * from " + table + " where run_id = ?";
				try {
					cursor = db.rawQuery(sql, new String[] { String.valueOf(runid) });
					 cursor.moveToFirst();
					 item = new HistoryEntity();
					// Fields come from fixed positions in the select * column order; columns 7 and
					// 9 are not copied.
					item.order_id = (cursor.getString(1));
					item.updatetime = (cursor.getString(2));
					item.elapsedtime = (cursor.getString(3));
					item.mileage = (String.valueOf(cursor.getDouble(4)));
					item.record_img_thumb = (cursor.getString(5));
					item.city = (cursor.getString(6));
					item.calorie = (cursor.getInt(10));
					item.target = (cursor.getString(12));
					item.targetPercentage = (cursor.getFloat(13));
					item.photo_count = cursor.getInt(11);
					item.did = String.valueOf(cursor.getInt(8));
					item.peisuList = cursor.getString(14);
					item.mood = cursor.getString(15);
					item.expression_id = String.valueOf(cursor.getInt(16));
					item.maxLatLngString = cursor.getString(17);
					// A null month becomes "" here, while showALLHistory keeps null.
					item.month = cursor.getString(18)==null?"":cursor.getString(18);
					item.overSpeed = cursor.getInt(24);

					// Medals are decoded only for run_history_sina. Column 19 is a JSON array:
					// objects give their medal_id, so [{"medal_id":"7"}] becomes {"7"}; if any
					// element is not an object, optJSONObject returns null, the call throws, and
					// the fallback reads every element as a string, so ["7","9"] becomes
					// {"7","9"}.
					if(type==1){
						String medal = cursor.getString(19);
						if(HuRunUtils.isNotEmpty(medal)){
							JSONArray ja = new JSONArray(medal);
							if (HuRunUtils.isNotEmpty(ja)) {
								String []strs = new String[ja.length()];
								try {
									for(int i = 0;i < ja.length();i++){
										JSONObject jsonObject = ja.optJSONObject(i);
										strs[i] = jsonObject.getString("medal_id");
									}
								} catch (Exception e) {
									for(int i = 0;i < ja.length();i++){
										strs[i] = ja.getString(i);
									}
								}
								item.medal = strs;
							}
						}
					}

				} catch (Exception e) {
				} finally {

					if (cursor!=null&&!cursor.isClosed()) {
						cursor.close();
					}
					close();
				}
			} else {
				close();
			}
			return item;
		}
	}

	/**
	 * 显示所有历史信息
	 */
	public synchronized List<HistoryEntity> showALLHistory_sina(SQLiteDatabase db,int type){
		// Reads all run_history_sina rows newest first by run_time, with the same column mapping
		// and medal decoding as getHistoryById. An exception is logged and the rows built before
		// it are returned; the shared handle is closed afterwards even when db came from the
		// caller.
		synchronized (_writelock) {
			Cursor cursor = null;
			if (db==null) {
				db =getDataBase(type);
			}
			List<HistoryEntity> items = new ArrayList<HistoryEntity>();
			if (db != null) {
				try {
					cursor = db.rawQuery("select * from run_history_sina order by run_time desc", null);
					if(cursor!=null) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							HistoryEntity item = new HistoryEntity();
							item.order_id = (cursor.getString(1));
							item.updatetime = (cursor.getString(2));
							item.elapsedtime = (cursor.getString(3));
							item.mileage = (String.valueOf(cursor.getDouble(4)));
							item.record_img_thumb = (cursor.getString(5));
							item.city = (cursor.getString(6));
							item.calorie = (cursor.getInt(10));
							item.target = (cursor.getString(12));
							item.targetPercentage = (cursor.getFloat(13));
							item.photo_count = cursor.getInt(11);
							item.did = String.valueOf(cursor.getInt(8));
							item.peisuList = cursor.getString(14);
							item.mood = cursor.getString(15);
							item.expression_id = String.valueOf(cursor.getInt(16));
							item.maxLatLngString = cursor.getString(17);
							item.month = cursor.getString(18)==null?"":cursor.getString(18);
							String medal = cursor.getString(19);
							item.overSpeed = cursor.getInt(24);
							if(HuRunUtils.isNotEmpty(medal)){
								JSONArray ja = new JSONArray(medal);
								if (HuRunUtils.isNotEmpty(ja)) {
									String []strs = new String[ja.length()];
									try {
										for(int i = 0;i < ja.length();i++){
											JSONObject jsonObject = ja.optJSONObject(i);
											strs[i] = jsonObject.getString("medal_id");
										}
									} catch (Exception e) {
										for(int i = 0;i < ja.length();i++){
											// This fallback uses optString, so an element that is
											// neither object nor string yields its string form
											// instead of throwing.
											strs[i] = ja.optString(i);
										}
									}
									item.medal = strs;
								}
							}
							items.add(item);
							cursor.moveToNext();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					SchemeLog.info("news", "e2:"+e.getLocalizedMessage());
					SchemeLog.info("news", "e3:"+e.getMessage());
				} finally {
					if (cursor!=null&&!cursor.isClosed()) {
						cursor.close();
					}
					close();
				}
			} else {
				close();
			}
			return items;
		}
	}

    /**
     * Counterpart of showALLHistory_sina for run_history_temp: same columns and order, but no
     * medal decoding, did left unset, and month copied even when null.
     */
    public synchronized List<HistoryEntity> showALLHistory(SQLiteDatabase database,int runType){
        synchronized (_writelock){
            if(database==null){
                // runType only reaches getDataBase, which does not read it.
                database = getDataBase(runType);
            }
            List<HistoryEntity> historyedList=new ArrayList<HistoryEntity>();
            Cursor cursor = null;
            if(database!=null){
                try {
                    cursor=database.rawQuery("select * from run_history_temp order by run_time desc",null);
                    if (cursor!=null){
                        cursor.moveToFirst();
                        while(!cursor.isAfterLast()){
                            HistoryEntity historyTemp = new HistoryEntity();
                            historyTemp.order_id = cursor.getString(1);
                            historyTemp.updatetime = cursor.getString(2);
                            historyTemp.elapsedtime = cursor.getString(3);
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
     * The database argument is replaced by getDataBase(GET_DB_TYPE_WRITE), so the caller's handle is never used.
     */
    public synchronized void changeHistoryUnBind(SQLiteDatabase database,String run_id, int upload,String did,int overSpeed){
        synchronized (_writelock){
            database = getDataBase(GET_DB_TYPE_WRITE);
            database.beginTransaction();
            if(overSpeed!=0){
                // a non-zero flag only clears the medal
                database.execSQL("update run_history_temp set medal=? where run_id=?",new Object[]{null,run_id});
            }else{
                // With overSpeed 0 the upload flag, did and overSpeed (then 0) change together in
                // one statement, committed before close().
                database.execSQL("update run_history_temp set upload=?,did=?,overSpeed=? where run_id=?",new Object[]{upload,did,overSpeed,run_id});
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    /**
     * One-column setter on run_history_temp: the row is matched by run_id, the change is committed
     * in its own transaction and the handle closed. An unknown run_id changes nothing and raises
     * no error. The setters down to changeHistoryMedal share this shape.
     */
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
     * Lists run_history_temp rows whose upload is 0. Columns 20 to 23 go through Integer.parseInt,
     * so a null or non-numeric value throws, the catch ends the scan, and only the earlier rows
     * are returned; the run_history_sina version substitutes "0" for null instead.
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
     * Returns column 5 of the first run_history_temp row with this did, or "" when none exists. It
     * closes the cursor but not the shared handle.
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
            }
            c.close();
            return bigImg;
        }
    }

    /**
     * Same lookup as showHistoryImgPath, reading column 9 instead.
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
            }
            c.close();
            return bigImg;
        }
    }

    /**
     * Stores the large map URL for one run_history_temp row in its own committed transaction.
     */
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
     * Maps did to run_id: column 1 of the first matching row, "" when none; the shared handle is
     * left open.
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
            }
            c.close();
            return string;
        }
    }

    /**
     * Reverse of showHistoryRunid: column 8 of the row with this run_id, "" when none; the handle
     * is left open.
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
            }
            c.close();
            return string;
        }
    }

    /**
     * Empties run_history_temp in one committed transaction and returns the number of rows
     * removed, since delete with a null where clause counts every row.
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

    /**
     * "" + run_id turns a null run_id into the string "null", so nothing is removed then unless a
     * row holds that literal id.
     */
    public long deleteHistory(int type,String run_id){
        synchronized (_writelock) {
            long l = 0;
            SQLiteDatabase database = getDataBase(type);
            database.beginTransaction();
            String[] args1 = new String[]{"" + run_id};
            l = database.delete("run_history_temp", "run_id =?", args1);
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
            return l;
        }
    }

    /**
     * Clears km_location for every run; deleteKMLocation is the per-run variant.
     */
    public synchronized long deleteKmHistory(){
        synchronized (_writelock) {
            long l = 0;
            SQLiteDatabase database = getDataBase(GET_DB_TYPE_WRITE);
                database.beginTransaction();
                l = database.delete("km_location", null, null);
                database.setTransactionSuccessful();
                database.endTransaction();
            close();
            return l;
        }
    }

    /**
     * Same update as changeHistoryPhoto_count but the count arrives as a string, which SQLite
     * stores according to the column's type affinity.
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
     * Returns column 11 of the run's row as an int, 0 when run_id is absent. Integer.valueOf on a
     * null or non-numeric value throws NumberFormatException to the caller, since nothing here
     * catches it.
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
                }
                c.close();
            }
            close();
            return photo_count;
        }
    }

    /**
     * Defaults to 1, not 0, when no row matches; parsing column 16 follows the same uncaught
     * NumberFormatException rule as showPhotoCount.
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
                }
                c.close();
            }
            close();
            return expression_id;
        }
    }

    /**
     * Returns column 15 for the run, or "" when absent; a stored null comes back as null.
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
                }
                c.close();
            }
            close();
            return mood;
        }
    }

    /**
     * Reads column 7 as an int for the run, 0 when absent, with the same parsing rule as
     * showPhotoCount.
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
            }
            c.close();
            close();
            return hasUpdate;
        }
    }

    /**
     * Builds a MyHistory from the single run_history_temp row, or returns null when none exists.
     * Columns 20 to 23 go through Integer.parseInt with no catch, so a null or non-numeric value
     * there throws to the caller.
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
                final int cht = Integer.parseInt(c.getString(20));
                final int mara_time = Integer.parseInt(c.getString(21));
                final int five_time = Integer.parseInt(c.getString(22));
                final int half_mtime = Integer.parseInt(c.getString(23));
                final int overSpeed = c.getInt(24);
                history = new MyHistory(runId, time, runtime, allDistance, url, city, calorie, upload, target, targetPercentage, photo_count, peisuList, mood, expression_id, maxLatLngString, month, cal, cht, mara_time, five_time, half_mtime, overSpeed);
            }

            c.close();
            close();
            return history;
        }
    }
    /**
     * Upserts each HistoryEntity into run_history_sina by run_id in one transaction. Every row
     * written gets upload 0 and did -1. Returns the last update's count: with two entries where
     * the first exists and the second is new, the updates give 1 and then 0, so 0 is returned.
     * When HuRunUtils.isEmpty reports the list empty, -1 is returned without a transaction.
     */
    public synchronized long saveHistory_2sina(List<HistoryEntity> list) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            long rt = -1;
            if (!HuRunUtils.isEmpty(list)) {
                db.beginTransaction();
                try {
                    ContentValues values = null;
                    for (int i = 0; i < list.size(); i++) {
                        HistoryEntity hd = list.get(i);
                        values = new ContentValues();
                        String maxLatLngString = "";
                        // Both corner points are needed to build the bounding string; otherwise ""
                        // is stored rather than null.
                        if(hd.northEastPoint!=null && hd.southWestPoint!=null){
                            maxLatLngString = HuRunUtils.getMaxLatLngString(hd.northEastPoint,hd.southWestPoint);
                        }
                        values.put("run_id", String.valueOf(hd.order_id));
                        values.put("run_time", hd.updatetime);
                        values.put("use_time", hd.elapsedtime);
                        values.put("distance", Double.valueOf(hd.mileage));
                        values.put("map_url", hd.record_img_thumb);
                        values.put("city", hd.city);
                        values.put("upload", 0);
                        values.put("did", -1);
                        // calorie is stored as its decimal string, e.g. 350 becomes "350".
                        values.put("cal", ""+hd.calorie);
                        values.put("photo_count", hd.photo_count);
                        values.put("target_for_run", hd.target);
                        values.put("percentage", hd.targetPercentage);
                        values.put("pei_su_string",hd.peisuList);
                        values.put("mood", hd.mood);
                        // trim lets a padded id such as " 3 " parse as 3; a null or non-numeric
                        // expression_id throws, and the catch then rolls back the whole batch.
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
                    db.endTransaction();
                    close();
                }
            }
            return rt;
        }
    }

    /**
     * Writes the four time columns into run_history_sina when type is 0 and into run_history_temp
     * otherwise, always through getDataBase(GET_DB_TYPE_WRITE). Returns the number of rows updated, 0 when runId
     * is not stored.
     */
    public long updateHis(int type, String runId, String fiveTime, String tenTime, String halfMtime, String maraTime) {
        synchronized (_writelock) {
            long rt;
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            // The four values go in as the strings passed; a null argument writes NULL into its
            // column.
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
     * The database argument is replaced by getDataBase(GET_DB_TYPE_WRITE), so the caller's handle is never used.
     */
    public synchronized void changeHistory_bind(SQLiteDatabase database,String run_id, int upload,String did,int overSpeed){
        synchronized (_writelock){
            database = getDataBase(GET_DB_TYPE_WRITE);
            database.beginTransaction();
            if(overSpeed!=0){
                // a non-zero flag only clears the medal
                database.execSQL("update run_history_sina set medal=? where run_id=?",new Object[]{null,run_id});
            }else{
                // Unlike changeHistoryUnBind, this branch leaves overSpeed as it is and sets only
                // upload and did.
                database.execSQL("update run_history_sina set upload=?,did=? where run_id=?",new Object[]{upload,did,run_id});
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
    }

    /**
     * Same one-column setter shape as changeHistoryUpload, on run_history_sina; the _sina setters
     * below repeat it for did, mood, expression_id, photo_count and medal.
     */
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
            close();
        }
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

	/**
	 * Lists run_history_sina rows with upload 0, mapping the same columns as
	 * showWillUpdateHistory. A null in columns 20 to 23 is replaced by "0" before parsing, so a
	 * row with nothing in column 21 yields 0 for that field; a non-numeric value still throws and
	 * ends the scan with the rows read so far.
	 */
	public synchronized ArrayList<MyHistory> showWillUpdateHistory_sina(int id) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<MyHistory> showItems = new ArrayList<MyHistory>();
			try {
				// The 0 is concatenated into the SQL text, giving "upload= 0".
				cs = db.rawQuery("select * from run_history_sina where upload= " + 0,
						null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					showItems
							.add(new MyHistory(cs.getString(1), cs.getString(2), cs.getString(3),
									cs.getDouble(4), cs.getString(5), cs
											.getString(6), cs.getInt(10), cs.getInt(7), cs
											.getString(12), cs.getFloat(13), cs.getInt(11), cs
											.getString(14), cs.getString(15), cs.getInt(16), cs
											.getString(17), cs.getString(18), cs.getString(19),
											Integer.parseInt((null == cs.getString(20)) ? "0"
													: cs.getString(20)), Integer
													.parseInt((null == cs.getString(21)) ? "0"
															: cs.getString(21)), Integer
													.parseInt((null == cs.getString(22)) ? "0"
															: cs.getString(22)), Integer
													.parseInt((null == cs.getString(23)) ? "0"
															: cs.getString(23)),
									cs.getInt(24)));
					cs.moveToNext();
				}
			} catch (Exception e) {
				// rows read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return showItems;
		}
	}

	/***
	 * (获取对应did的sina的历史地图地址)
	 * 
	 * @param did
	 * @return
	 */
	public String showHistoryImgPath_sina(int id, String did) {
		// Column 5 of the first run_history_sina row with this did, "" when none; the shared
		// handle is closed afterwards.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";
			cs = db.rawQuery("select * from run_history_sina where did=?",
					new String[] { did });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				showItems = cs.getString(5);
				cs.close();
			}
			close();
			return showItems;
		}
	}

	/**
	 *  获取对应did的sina的历史大地图地址
	 * 
	 * @param did
	 * @return
	 */
	public String showHistoryImgBigPath_sina(int id, String did) {
		// Same lookup as showHistoryImgPath_sina, reading column 9.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";
			cs = db.rawQuery("select * from run_history_sina where did=?",
					new String[] { did });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				showItems = cs.getString(9);
				cs.close();
			}
			close();
			return showItems;
		}
	}

	/**
	 * (更改对应run_id的sina的历史大地图地址)
	 * 
	 * @param runid
	 * @param showUrl
	 */
	public void changeHistoryBigMap_sina(int id, String runid, String showUrl) {
		// A bare update with no transaction and no close(), so the shared handle stays open after
		// the call.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.execSQL("update run_history_sina set map_big_url=? where run_id=?", new Object[] {
					showUrl, runid });
			return;
		}
	}

	/***
	 * (根据did获取sina的run_id)
	 * 
	 * @param did
	 * @return
	 */
	public String showHistoryRunid_sina(int id, String did) {
		// Maps did to run_id in run_history_sina: column 1, "" when none.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";
			cs = db.rawQuery("select * from run_history_sina where did=?",
					new String[] { did });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				showItems = cs.getString(1);
				cs.close();
			}
			close();
			return showItems;
		}
	}

	/***
	 * (获取对应run_id的sina的did)
	 * 
	 * @param runid
	 * @return
	 */
	public String showHistoryDid_sina(int id, String runid) {
		// Maps run_id to did in run_history_sina: column 8, "" when none; unlike the neighbouring
		// lookups it does not call close().
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";

			cs = db.rawQuery("select * from run_history_sina where run_id=?",
					new String[] { runid });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				showItems = cs.getString(8);
				cs.close();
			}
			return showItems;
		}
	}

	/***
	 * (删除sina数据库对应userid的所有历史信息)
	 * 
	 * @param id
	 * @return
	 */
	public synchronized long deleteAllHistory_sina(int id) {
		// Removes every run_history_sina row in one transaction and returns how many were deleted.
		synchronized (_writelock) {
			long retline;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			retline = db.delete("run_history_sina", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/***
	 * (删除对应id的历史记录)
	 * 
	 * @param id
	 * @param runid
	 * @return
	 */
	public long deleteHistory_sina(int id, String runid) {
		// Returns the deleted row count, or -1 when delete throws; there is no transaction and the
		// handle stays open.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			long retline = -1;
			synchronized (db) {

				try {
					retline = db.delete("run_history_sina", "run_id =?",
							new String[] { "" + runid });
				} catch (Exception e) {
				}
			}
			return retline;
		}
	}

	/****
	 * (更改对应run_id的照片数量)
	 * 
	 * @param id
	 * @param runid
	 * @param photoCount
	 */
	public synchronized void changePhotoCount_sina(int id, String runid,
			String photoCount) {
		// A failed execSQL is swallowed, and the transaction is still marked successful and
		// committed, so the call returns normally with nothing changed.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			synchronized (db) {
				try {
					db.execSQL(
							"update run_history_sina set photo_count=? where run_id=?",
							new Object[] { photoCount, runid });

				} catch (Exception e) {
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			}
		}
	}

	/***
	 * (显示sina数据库对应id中添加或拍摄的照片)
	 * 
	 * @param runid
	 * @return
	 */
	public int showPhotoCount_sina(int id, String runid) {
		// getDataBase is called twice, once for the lock and once for the query; both return the
		// same open shared handle because getWriteDataBase reuses it. Column 11 follows
		// showPhotoCount's parsing rule, with 0 as default.
		int photoCount = 0;
		synchronized (_writelock) {
			synchronized (getDataBase(id)) {
				Cursor cs = null;

				cs = getDataBase(id).rawQuery(
						"select * from run_history_sina where run_id=?",
						new String[] { runid });
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					photoCount = Integer.valueOf(cs.getString(11));
					cs.close();
				}
			}
			close();
		}
		return photoCount;
	}

	/***
	 * (显示对应id的表情)
	 * 
	 * @param runid
	 * @return
	 */
	public int showExpression_sina(int id, String runid) {
		// Column 16 of the run_history_sina row, default 1 when absent; the local named photoCount
		// holds the expression id.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			synchronized (db) {
				Cursor cs = null;

				int photoCount = 1;
				cs = db.rawQuery(
						"select * from run_history_sina where run_id=?",
						new String[] { runid });
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					photoCount = Integer.valueOf(cs.getString(16));
					cs.close();
				}
				close();
				return photoCount;
			}
		}
	}

	/**
	 * (对应id的心情开关)
	 * 
	 * @param runid
	 * @return
	 */
	public String showMood_sina(int id, String runid) {
		// Column 15 of the run_history_sina row, "" when absent; the value is read under the locks
		// and returned after they are released.
		String mood;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			mood = "";
			synchronized (db) {
				Cursor cs = null;
				cs = db.rawQuery("select * from run_history_sina where run_id=?",
						new String[] { runid });
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					mood = cs.getString(15);
					cs.close();
				}
			}
			close();
		}
		return mood;
	}

	/***
	 * (显示sina数据库在离线状态下是否有过更新)
	 * 
	 * @param runid
	 * @return
	 */
	public int showHasUpdate_sina(int id, String runid) {
		// Column 7 of the run_history_sina row parsed as an int, 0 when absent.
		synchronized (_writelock) {
			Cursor cs = null;
			int mhasUpdate = 0;

			cs = getDataBase(id).rawQuery(
					"select * from run_history_sina where run_id=?",
					new String[] { runid });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				mhasUpdate = Integer.valueOf(cs.getString(7));
				cs.close();
			}
			close();
			return mhasUpdate;
		}
	}

	/***
	 * (显示sina数据库对应id具体数据)
	 * @param runId
	 * @return
	 */
	public MyHistory showOneHistory_sina(int id, String runId) {
		// Single-row counterpart of showWillUpdateHistory_sina, but columns 20 to 23 are parsed
		// without the null substitution, so a null there throws NumberFormatException to the
		// caller. Returns null when run_id is absent.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			MyHistory history = null;
			cs = db.rawQuery("select * from run_history_sina where run_id=?",
					new String[] { runId });
			if (cs.getCount() > 0) {

				cs.moveToFirst();
				history = new MyHistory(cs.getString(1), cs.getString(2), cs.getString(3),
						cs.getDouble(4), cs.getString(5), cs
								.getString(6), cs.getInt(10), cs.getInt(7), cs
								.getString(12), cs.getFloat(13), cs.getInt(11), cs
								.getString(14), cs.getString(15), cs.getInt(16), cs
								.getString(17), cs.getString(18), cs.getString(19),
								Integer.parseInt(cs.getString(20)), Integer
										.parseInt(cs.getString(21)), Integer
										.parseInt(cs.getString(22)), Integer
										.parseInt(cs.getString(23)),
								cs.getInt(24));
			}
			cs.close();
			close();
			return history;
		}
	}

	/***
	 * (把所有数据的upload状态变更为state)
	 * 
	 * @param id
	 * @param state
	 */
	public synchronized void changeALLHistoryUpload_sina(int id, int state) {
		// Sets upload to state on every run_history_sina row, since the statement has no where
		// clause.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			db.execSQL("update run_history_sina set upload=?", new Object[] { state });
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return;
		}
	}

	/***
	 * (拷贝临时表数据到sina数据库中)
	 * @param id
	 */
	public synchronized void moveRun_historyTable(int id) {
		// Appends all run_history_temp rows to run_history_sina with insert ... select *, which
		// copies columns by position, so both tables need the same column count and order.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			db.execSQL("insert into run_history_sina select * from run_history_temp");
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return;
		}
	}

	/**
	 * 获取所有新闻收藏信息列表
	 * 
	 * @param id
	 * @return
	 */
	public ArrayList<InformationEntity> showAllInformationEntity(int id) {
		// Returns bookmarked news newest first: column 2 of each information_collect row is JSON
		// text handed to InformationEntity.paser. Malformed JSON throws inside the loop and ends
		// it.
		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<InformationEntity> showItems = new ArrayList<InformationEntity>();
			try {
				cs = db.rawQuery("select * from information_collect order by _id desc", null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					InformationEntity item = new InformationEntity();
					item.paser(new JSONObject(cs.getString(2)));
					if (item != null) {
						showItems.add(item);
					}
					cs.moveToNext();
				}
			} catch (Exception e) {
				// entries read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return showItems;
		}
	}

	/**
	 * 该条咨讯是否收藏
	 * 
	 * @param id
	 * @param newsId
	 * @return true:表示该咨讯已经收藏 ,false 代表未收藏
	 */
	public synchronized boolean IsCollected(int id, int newsId) {
		// True when at least one information_collect row has this news_id, bound as its decimal
		// string; the finally block closes cursor and handle before the answer is returned.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);

			Cursor cs = db.rawQuery("select * from information_collect where news_id=?",
					new String[] { newsId + "" });
			try {
				if (cs.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cs.close();
				close();
			}
			return false;
		}
	}

	/**
	 * 保存新闻
	 * 
	 * @param id
	 * @param newsId
	 * @param collectins
	 * @return
	 */
	public synchronized long saveInformationCollect(int id, int newsId,
			String collectins) {
		// Upserts the serialized entity keyed on news_id in one transaction; returns the updated
		// row count or the new row id, which is -1 when insert fails.
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			ContentValues ncv = new ContentValues();
			ncv.put("news_id", newsId);
			ncv.put("InformationEntity", collectins);
			retline = db.update("information_collect", ncv, "news_id=?", new String[] { newsId + "" });
			if (retline > 0) {
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			} else {
				retline = db.insert("information_collect", null, ncv);
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			}
			return retline;
		}
	}

	/***
	 * 删除新闻
	 * 
	 * @param id
	 * @param newsId
	 * @return
	 */
	public synchronized long deleteInformationCollect(int id, int newsId) {
		// Deletes the bookmark for newsId and returns the number of rows removed, 0 when none
		// existed.
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			retline = db.delete("information_collect", "news_id =?",
					new String[] { "" + newsId });
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/**
	 * 删除所有新闻收藏
	 * 
	 * @param id
	 * @return
	 */
	public synchronized long deleteAllInformationCollect(int id) {
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			retline = db.delete("information_collect", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/**
	 * The remark argument is written to issubmit, and item.remarkname to remark. uid is
	 * concatenated into the where clause rather than bound. Returns the updated row count, or -1
	 * on an exception; endTransaction runs in finally on both paths, but close() is not called.
	 */
	public synchronized long updateFriend(int id, FriendsListEntity item,
			String remark) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			ContentValues ncv = new ContentValues();
			ncv.put("remark", item.remarkname);
			ncv.put("issubmit", remark);
			long retline;
			try {
				retline = db.update("my_friends", ncv, "uid ="
						+ item.uid, null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				return -1;
			} finally {
				db.endTransaction();

			}
			return retline;
		}
	}

	/**
	 * Updates only issubmit for one uid. The success path ends the transaction itself, and the
	 * catch ends it only while it is still open, so an ended transaction is not ended again.
	 * Returns the updated count or -1.
	 */
	public synchronized long updateFriendByUid(int id, int uid, String remark) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			ContentValues ncv = new ContentValues();
			ncv.put("issubmit", remark);
			long retline;
			try {
				retline = db.update("my_friends", ncv, "uid =" + uid,
						null);
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				if (db.isOpen() && db.inTransaction()) {
					db.endTransaction();
				}
				return -1;
			} finally {
				close();
			}
			return retline;
		}
	}

	/**
	 * 保存我的朋友数据信息
	 * 
	 * @param id
	 * @param record_id
	 * @param fuid
	 * @param header
	 * @param fname
	 * @param fremark
	 * @return
	 */
	public long saveMyFriends(int id, int record_id, int fuid, String header,
			String fname, String fremark) {
		// Upserts one friend keyed on uid with no transaction and no close(); returns the update
		// count or the new row id.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			ContentValues ncv = new ContentValues();

			ncv.put("record_id", record_id);
			ncv.put("uid", fuid);
			ncv.put("header", header);
			ncv.put("nickname", fname);
			ncv.put("remark", fremark);
			long retline = db.update("my_friends", ncv, "uid=?",
					new String[] { String.valueOf(fuid) });
			if (retline <= 0) {
				retline = db.insert("my_friends", null, ncv);
			}

			return retline;
		}
	}

	/***
	 * 根据record_id 判断是否已存在
	 * @param id
	 * @param recordId
	 * @return
	 */
	public boolean isThisFriendsExist(int id, int recordId) {

		// Looks up by record_id, while the friend upserts key rows by uid; the shared handle is
		// closed in finally before the answer reaches the caller.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			try {
				cs = db.rawQuery("select * from my_friends where record_id=?",
						new String[] { "" + recordId });
				if (cs.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				// treated as not existing
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return false;
		}
	}

	/***
	 * 保存所有朋友到我的朋友列表
	 * 
	 * @param items
	 */
	public synchronized long saveMy2Friends(List<FriendsListEntity> items) {
		// Batch upsert keyed on uid in one transaction. A null list returns -1 before locking;
		// otherwise 1 comes back whatever the individual results. Every friend saved here gets
		// issubmit "true", which keeps them out of getUnsubmitRemark.
		if (items == null)
			return -1;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
			db.beginTransaction();
			for (int i = 0; i < items.size(); i++) {
				FriendsListEntity item = items.get(i);
				ContentValues ncv = new ContentValues();
				ncv.put("record_id", item.record_id);
				ncv.put("uid", item.uid);
				ncv.put("header", item.header);
				ncv.put("nickname", item.nickname);
				ncv.put("remark", item.remarkname);
				ncv.put("issubmit","true");
				long line = db.update("my_friends", ncv, "uid=?",
						new String[] { String.valueOf(item.uid) });
				if (line > 0) {

				} else {
					line = db.insert("my_friends", null, ncv);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return 1;
		}
	}

	/**
	 * 保存指定朋友到我的朋友列表
	 * 
	 * @return
	 */
	public synchronized long saveMy2Friends(FriendsListEntity item) {

		// Single-friend upsert that does not set issubmit, so an update keeps the stored value and
		// an insert leaves the column unset. Returns 1.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
			db.beginTransaction();

			ContentValues ncv = new ContentValues();
			ncv.put("record_id", item.record_id);
			ncv.put("uid", item.uid);
			ncv.put("header", item.header);
			ncv.put("nickname", item.nickname);
			ncv.put("remark", item.remarkname);
			long line = db.update("my_friends", ncv, "uid=?",
					new String[] { String.valueOf(item.uid) });
			if (line > 0) {

			} else {
				line = db.insert("my_friends", null, ncv);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return 1;
		}
	}

	/***
	 * 获取所有朋友
	 * @param id
	 * @return
	 */
	public synchronized ArrayList<FriendsListEntity> showAllFriends(int id) {
		// Builds each friend from columns 1 to 5 of my_friends, newest _id first.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<FriendsListEntity> showItems = new ArrayList<FriendsListEntity>();
			try {
				cs = db.rawQuery("select * from my_friends order by _id desc", null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					FriendsListEntity friend = new FriendsListEntity(cs.getInt(1),
							cs.getInt(2), cs.getString(3), cs.getString(4),
							cs.getString(5));
					showItems.add(friend);
					cs.moveToNext();
				}
			} catch (Exception e) {
				// friends read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return showItems;
		}
	}
	
	/***
	 * 获取备注未提交的朋友
	 * @param id
	 * @return
	 */
	public synchronized ArrayList<FriendsListEntity> getUnsubmitRemark(int id) {
		// Selects friends whose issubmit is the string 'false', so rows holding "true" or null are
		// skipped; for example updateFriendByUid(id, uid, "false") makes that friend appear here.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<FriendsListEntity> showItems = new ArrayList<FriendsListEntity>();
			try {
				cs = db.rawQuery("select * from my_friends where issubmit = 'false' order by _id desc", null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					FriendsListEntity friend = new FriendsListEntity(cs.getInt(1),
							cs.getInt(2), cs.getString(3), cs.getString(4),
							cs.getString(5));
					showItems.add(friend);
					cs.moveToNext();
				}
			} catch (Exception e) {
				// friends read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return showItems;
		}
	}

	/***
	 * 根据ID 删除朋友
	 * @param id
	 * @param fuid
	 * @return
	 */
	public synchronized long deleteFriend(int id, int fuid) {
		// Deletes by uid bound as its decimal string and returns the removed count.
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			retline = db.delete("my_friends", "uid =?",
					new String[] { fuid + "" });
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/***
	 * 删除所有朋友
	 * @param id
	 * @return
	 */
	public synchronized long deleteAllFriends(int id) {
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			retline = db.delete("my_friends", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/**
	 * 保存新的好友
	 * 
	 * @param id
	 *            用户ID
	 * @param status
	 *            好友状态
	 * @param fuid
	 *            好友的ID
	 * @param header
	 *            好友头像
	 * @param fname
	 *            好友名字
	 * @return
	 */
	public long saveNewFriends(int id, int status, int fuid, String header,
			String fname) {
		// Upserts a pending-friend row keyed on uid without a transaction or close(); returns the
		// update count or the new row id.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			ContentValues ncv = new ContentValues();

			ncv.put("status", status);
			ncv.put("uid", fuid);
			ncv.put("header", header);
			ncv.put("nickname", fname);
			long retline = db.update("new_friends", ncv, "uid=?", new String[] { String.valueOf(fuid) });
			if (retline <= 0) {
				retline = db.insert("new_friends", null, ncv);
			}
			return retline;
		}
	}

	// ---------------------------------------------------------
	/**
	 * 新的粉丝存储
	 * 
	 */
	public synchronized long saveNew2Friends(List<NewFriendsEntity> collections) {

		// Batch upsert into new_friends keyed on uid in one transaction. The READ type changes
		// nothing, because getDataBase hands back the handle from getWriteDataBase when it can.
		// Insert failures are ignored and 1 is returned.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			db.beginTransaction();

			for (int i = 0; i < collections.size(); i++) {

				NewFriendsEntity entity = collections.get(i);
				ContentValues cv = new ContentValues();
				cv.put("uid", entity.uid);
				cv.put("header", entity.header);
				cv.put("nickname", entity.nickname);
				cv.put("status", entity.status);

				int rowsAffected = db.update("new_friends", cv, "uid=?", new String[] { String.valueOf(entity.uid) });
				if (rowsAffected <= 0) {
					db.insert("new_friends", null, cv);
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return 1;
		}
	}

	/*
	 * 显示该用户的所有新粉丝数据 收集的数据
	 */
	public synchronized ArrayList<NewFriendsEntity> showAllNewFriends(int type) {

		// Reads columns 1 to 4 of new_friends, newest _id first, into NewFriendsEntity objects.
		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			ArrayList<NewFriendsEntity> list = new ArrayList<NewFriendsEntity>();
			try {
				c = db.rawQuery("select * from new_friends order by _id desc", null);
				c.moveToFirst();
				while (!c.isAfterLast()) {

					list.add(new NewFriendsEntity(c.getInt(1),
							c.getInt(2),
							c.getString(3),
							c.getString(4)
					));
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return list;
		}

	}

	/**
	 * 删除一条新粉丝的请求 已处理
	 * 
	 */
	public long deleteNewFriend(int type, int uid) {
		// Removes the pending request for uid and returns the deleted count.
		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();

			long deleteResult = db.delete("new_friends", "uid =?", new String[] { uid + "" });
			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return deleteResult;
		}

	}

	/**
	 * 删除所有新粉丝请求
	 * 
	 */
	public synchronized long deleteAllNewFriends(int type) {

		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();
			long deleteResult = db.delete("new_friends", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return deleteResult;
		}

	}

	/**
	 * 更改新粉丝状态
	 */
	public synchronized void changeStatusNewFriends(int type, String uid, String status) {
		// A bare update with no transaction and no close(); status and uid are bound as strings.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			db.execSQL("update new_friends set status=? where uid=?", new Object[] { status, uid });
		}
	}

	/**
	 * 判断新粉丝请求是否存在
	 * 
	 */
	public boolean isNewFriendsExist(int type, int uid) {

		// The result depends only on whether a row exists; the handle is not closed.
		boolean isExist = false;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			String sql = "select * from new_friends where uid=?";
			Cursor c = db.rawQuery(sql, new String[] { uid + "" });
			if (c.getCount() > 0) {
				isExist = true;
				c.close();
			} else {
				isExist = false;
				c.close();
			}

		}
		return isExist;
	}

	/**
	 * 保存用户选择的时间
	 * 
	 */
	public synchronized long saveTime(int type, int timeCount) {
		// Upsert keyed on its own value: the update only rewrites timecount with the value it
		// matched on, so an existing row is left as it was, and otherwise a new row is inserted.
		// Saving 30 when no row holds 30 inserts one and returns its row id.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			ContentValues cv=new ContentValues();
			cv.put("timecount",timeCount);

			long timeResult = db.update("target_time",cv,"timecount=?",new String[]{timeCount+""});
			if (timeResult<=0) {
				timeResult = db.insert("target_time",null,cv);
			}
			return timeResult;
		}
	}
	/**
	 * 保存用户选择的距离
	 *
	 */
	public synchronized long saveDistace(int type, float timeCount) {
		// Same insert-if-absent scheme for distances; the key is bound as the float's string, so
		// 5f is sent as "5.0".
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			long timeResult = -1;
			ContentValues cv=new ContentValues();
			cv.put("distancecount",timeCount);
			timeResult = db.update("target_distance",cv,"distancecount=?",new String[]{timeCount+""});
			if (timeResult<=0) {
				timeResult = db.insert("target_distance",null,cv);
			}
			return timeResult;
		}
	}
	/**
	 * 保存用户选择的卡路里
	 *
	 */
	public synchronized long saveCal(int type, int calCount) {
		// Same insert-if-absent scheme for calorie targets, keyed on the int's decimal string.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			long calResult = -1;
			ContentValues cv=new ContentValues();
			cv.put("calcount",calCount);
			calResult = db.update("target_cal",cv,"calcount=?",new String[]{calCount+""});
			if (calResult<=0) {
				calResult = db.insert("target_cal",null,cv);
			}
			return calResult;
		}
	}

	/**
	 * 显示用户保存的时间数据
	 *
	 */
	public synchronized ArrayList<TargetTime> showTime(int type) {
		// SQLite table names are not case-sensitive, so TARGET_TIME is the table saveTime writes;
		// rows come back in ascending timecount.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			ArrayList<TargetTime> list = new ArrayList<TargetTime>();
			try {
				c = db.rawQuery("select * from TARGET_TIME order by timecount",
						null);
				c.moveToFirst();
				while (!c.isAfterLast()) {

					list.add(new TargetTime(c.getInt(1)));
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return list;
		}
	}

	/**
	 * Upserts a medal row keyed on medal_id with number, isCustom, name and word, without a
	 * transaction or close(); returns the update count or the new row id.
	 */
	public synchronized long saveMedalMuseum(int type, String medalid, int number, int iscustom,
			String medalName, String word, String img) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			ContentValues cv = new ContentValues();
			cv.put("medal_id", medalid);
			cv.put("number", number);
			cv.put("isCustom", iscustom);
			cv.put("medal_name", medalName);
			cv.put("word", word);
			long medalResult = db.update("medals", cv, "medal_id=?",
					new String[] { medalid });
			if (medalResult <= 0) {
				medalResult = db.insert("medals", null, cv);
			}
			return medalResult;
		}
	}

	/**
	 * 更新已获取该勋章的状态信息
	 * 
	 * @param type
	 * @param medalid
	 * @param number
	 * @param add_time
	 * @param isGet
	 * @return
	 */
	public synchronized boolean updateMedalStatus(int type, String medalid, int number, long add_time, boolean isGet) {
		// Only updates an existing medal row, so an unknown medal_id returns false. isGet is
		// written only when true, so this call can set it to 1 but never back to 0. The handle is
		// closed directly with db.close().
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);

			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("medal_id", medalid);
			// Skipping non-positive numbers keeps the stored count when the caller passes 0.
			if (number > 0) {
				cv.put("number", number);
			}
			cv.put("add_time", add_time);

			if (isGet) {
				cv.put("isGet", 1);
			}

			int medalResult = db.update("medals", cv, "medal_id=?",
					new String[] { medalid });
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

			if (medalResult <= 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 批量新增/更新勋章
	 * 
	 * @param type
	 * @param medallsit
	 * @return
	 */
	public synchronized boolean saveOrUpdateMedals(int type, List<MedalModel> medallsit, boolean isGet) {
		// Batch upsert keyed on medal_id in one transaction. Each optional field is put only when
		// it carries a value (non-empty text, number above 0, isCustom at least 0, add time above
		// 0), so an update keeps stored values the model leaves blank: a model with number 0 and
		// an empty word leaves both columns as they were. Returns false for a null list or on any
		// exception.
		synchronized (_writelock) {
			if (medallsit == null) {
				return false;
			}

			try {
				SQLiteDatabase db = getDataBase(type);
				db.beginTransaction();

				for (int i = 0; i < medallsit.size(); i++) {

					MedalModel model = medallsit.get(i);
					ContentValues cv = new ContentValues();
					cv.put("medal_id", model.medal_id);
					if (model.number > 0) {
						cv.put("number", model.number);
					}
					if (isGet) {
						cv.put("isGet", 1);
					}

					if (model.getAddTime() > 0) {
						cv.put("add_time", model.add_time);// 获取时间
					}

					if (!TextUtils.isEmpty(model.medal_name)) {
						cv.put("medal_name", model.medal_name);
					}
					if (!TextUtils.isEmpty(model.word)) {
						cv.put("word", model.word);
					}

					if (!TextUtils.isEmpty(model.start_time)) {
						cv.put("start_time", model.start_time);
					}

					if (!TextUtils.isEmpty(model.end_time)) {
						cv.put("end_time", model.end_time);
					}

					if (!TextUtils.isEmpty(model.mileage_limit)) {
						cv.put("mileage_limit", model.mileage_limit);
					}

					if (!TextUtils.isEmpty(model.limit)) {
						// The model's limit goes into the column xlimit, which getUnBaisisMedals
						// reads back.
						cv.put("xlimit", model.limit);
					}

					if (model.isCustom >= 0) {
						cv.put("isCustom", model.isCustom);
					}

					if (!TextUtils.isEmpty(model.img1)) {
						cv.put("img1", model.img1);
					}

					if (!TextUtils.isEmpty(model.img2)) {
						cv.put("img2", model.img2);
					}

					if (!TextUtils.isEmpty(model.cate)) {
						cv.put("cate", model.cate);
					}

					if (!TextUtils.isEmpty(model.gender)) {
						cv.put("gender", model.gender);
					}

					int rowsAffected = db.update("medals", cv, "medal_id=?",
							new String[] { model.medal_id });
					if (rowsAffected <= 0) {

						db.insert("medals", null, cv);
					}
				}

				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				// The catch checks the database field, which holds the handle getDataBase returned
				// above, and ends its transaction only while still open, so an ended transaction
				// is not ended again.
				if (database != null && database.isOpen() && database.inTransaction()) {
					database.endTransaction();
				}
				close();
			}

			return false;
		}
	}

	/**
	 * 获取自定义勋章
	 * 
	 * @param type
	 * @param isCustom
	 * @param gender
	 */
	public synchronized List<String> getUnBaisisMedals(int type, long currTime, double totalMileage, String isCustom,
			String gender) {
		// Returns ids of medals that can still be earned now. The SQL keeps rows whose start_time
		// and end_time, in seconds, enclose the current time, whose isCustom matches, and whose
		// gender is the given one or "0". Each row then stays only when totalMileage reaches
		// mileage_limit and xlimit exceeds number.
		List<String> lists = new ArrayList<String>();

		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();

			// For custom medals the calendar year of currTime is replaced by a fixed year before
			// the seconds conversion, keeping its month, day and time of day.
			if (isCustom.equals("1")) {

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(currTime);
				calendar.set(Calendar.YEAR, 2016);

				currTime = calendar.getTimeInMillis();
			}

			// Milliseconds become whole seconds as a string, e.g. 1500 ms gives "1", for
			// comparison with start_time and end_time.
			String curTIme = (currTime / 1000) + "";
			AppLog.info("jj", "getCustomMedals111> curTIme:  " + curTIme + " date:"
					+ TimeUtil.getFormatTime(currTime, "yyyy-MM-dd HH:mm:ss") + " runMileage:" + totalMileage + " ");

			Cursor cursor = db.query("medals", null,
					"start_time<=? and end_time >= ? and isCustom = ? and (gender = ? or gender = ?)",
					new String[] { curTIme, curTIme, isCustom, gender, "0" }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				AppLog.info("jj", "getCustomMedals222> count:" + cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Columns are looked up by name here, so these reads do not depend on the
					// column order of medals.
					double mileage_limit = cursor
							.getDouble(cursor.getColumnIndex("mileage_limit"));

					int limit = cursor.getInt(cursor.getColumnIndex("xlimit"));
					int number = cursor.getInt(cursor.getColumnIndex("number"));

					int custom = cursor.getInt(cursor.getColumnIndex("isCustom"));
					String medal_id = cursor.getString(cursor.getColumnIndex("medal_id"));

					Log.i("jj", "getCustomMedals  " + mileage_limit + " xlimit:" + limit + " number:" + number+" custom:"+custom+" id:"+medal_id);

					// An xlimit of 0 or 1 allows one award. Example: mileage_limit 10, xlimit 0
					// raised to 1, number 0 and totalMileage 12 passes; once number reaches 1 the
					// same medal is left out.
					if (limit <= 1) {
						limit = 1;
					}

					if (totalMileage >= mileage_limit && limit > number) {

						String word = cursor.getString(cursor.getColumnIndex("word"));
						String name = cursor.getString(cursor.getColumnIndex("medal_name"));

						Log.d("jj", "getCustomMedals333> id:" + medal_id + " custum:" + custom + " word:" + word
								+ " name: " + name + " number:" + number + " limit:" + limit);

						lists.add(medal_id);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return lists;
	}

	/**
	 * Returns an empty MedalModel rather than null when medal_id is absent; the read is wrapped in
	 * a transaction and the handle closed directly with db.close().
	 */
	public synchronized MedalModel getChooseMedal(int type,String id){

		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			MedalModel medalModel=new MedalModel();
			db.beginTransaction();
			Cursor cursor=db.query("medals",null,"medal_id = ?",new String[]{id},null,null,null);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				medalModel.medal_id=cursor.getString(cursor.getColumnIndex("medal_id"));
				medalModel.isCustom=cursor.getInt(cursor.getColumnIndex("isCustom"));
				medalModel.word=cursor.getString(cursor.getColumnIndex("word"));
				medalModel.medal_name=cursor.getString(cursor.getColumnIndex("medal_name"));
				medalModel.number=cursor.getInt(cursor.getColumnIndex("number"));
				medalModel.img1=cursor.getString(cursor.getColumnIndex("img1"));
				medalModel.img2=cursor.getString(cursor.getColumnIndex("img2"));
				medalModel.isGet=cursor.getInt(cursor.getColumnIndex("isGet"))==1?true:false;
				medalModel.add_time=cursor.getString(cursor.getColumnIndex("add_time"));
				cursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return medalModel;
		}

	}
	/**
	 * 根据勋章id获取地图icon
	 * */
	public synchronized String getChooseMedalIcon(int type,String id,boolean ifRun){
		// Returns "" at once for an empty id without touching the database; otherwise img1 when
		// ifRun is true and img2 when false, or "" when the medal is absent.
		String iconPath="";
		if(TextUtils.isEmpty(id)){
			return iconPath;
		}
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();
			Cursor cursor=db.query("medals",null,"medal_id = ?",new String[]{id},null,null,null);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				if(ifRun){
					iconPath=cursor.getString(cursor.getColumnIndex("img1"));
				}else{
					iconPath=cursor.getString(cursor.getColumnIndex("img2"));
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		}
		return iconPath;
	}

	/**
	 * 获取勋章馆数据信息
	 * 
	 * @param type
	 * @param cate
	 *            作为分类显示条件
	 * @return
	 */
	public synchronized ArrayList<MedalModel> getShowMedal(int type, String cate) {
		// Lists one category's medals: earned ones first, then by add_time newest first, then by
		// medal_id. For category "2" a medal is dropped when it is not earned and its end_time in
		// seconds is not later than now; an empty end_time keeps it. A non-numeric end_time throws
		// inside the loop and ends it with the medals collected so far.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			ArrayList<MedalModel> list = new ArrayList<MedalModel>();
			try {
				String sql = "select * from medals where cate =? order by isGet DESC,add_time DESC,medal_id;";
				c = db.rawQuery(sql, new String[] { cate });
				c.moveToFirst();
				while (!c.isAfterLast()) {

					MedalModel model = new MedalModel();
					model.medal_id = c.getString(c.getColumnIndex("medal_id"));
					model.isCustom = c.getInt(c.getColumnIndex("isCustom"));
					model.word = c.getString(c.getColumnIndex("word"));
					model.medal_name = c.getString(c.getColumnIndex("medal_name"));

					model.img1 = c.getString(c.getColumnIndex("img1"));
					model.img2 = c.getString(c.getColumnIndex("img2"));

					model.isGet = c.getInt(c.getColumnIndex("isGet")) == 1 ? true : false;
					model.add_time = c.getString(c.getColumnIndex("add_time"));
					model.number = c.getInt(c.getColumnIndex("number"));

					model.cate = c.getString(c.getColumnIndex("cate"));
					String end_time = c.getString(c.getColumnIndex("end_time"));

					if (cate.equals("2")) {

						if (!TextUtils.isEmpty(end_time)) {

							long endtime = Long.parseLong(end_time);
							// 当前数据已获得、或者未过期
							if (model.isGet() || endtime > System.currentTimeMillis() / 1000) {
								list.add(model);
							}

						} else {
							list.add(model);
						}

					} else {
						list.add(model);
					}

					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return list;
		}
	}

	/**
	 * 查询是否有获得这个勋章
	 * 
	 * @param type
	 * @param medalid
	 * @return
	 */
	public synchronized int showMedalNumber(int type, String medalid) {
		// Returns number from the last matching row, 0 when none or on error.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			int medalNumber = 0;
			try {
				c = db.rawQuery("select  number from medals where medal_id =?", new String[] { medalid });
				c.moveToFirst();
				while (!c.isAfterLast()) {
					medalNumber = c.getInt(0);
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return medalNumber;
		}
	}

	/**
	 * 删除勋章护馆数据
	 * 
	 * @param type
	 * @return
	 */
	public synchronized long deleteAllMedal(int type) {

		// Clears the medals table in one transaction and returns the removed count.
		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();
			long deleteResult = db.delete("medals", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return deleteResult;
		}
	}

	/**
	 * 新增线路标签
	 * 
	 * @param type
	 * @return
	 */
	public synchronized long saveBoardTag(String boardid, int type, String tagid, int ishot, String tagname,
			String colortype, int color) {
		// Upserts a route tag keyed on tagid without a transaction or close(); the table is named
		// boradtag here, the same name getBoardTag and getBoardTagName read.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);

			ContentValues cv = new ContentValues();
			cv.put("boardid", boardid);
			cv.put("tagid", tagid);
			cv.put("tagname", tagname);
			cv.put("ishot", ishot);
			cv.put("color", color);
			cv.put("colortype", colortype);

			long result = db.update("boradtag", cv, "tagid=?", tagid == null ? null : new String[] { tagid });
			if (result <= 0) {
				result = db.insert("boradtag", null, cv);
			}
			return result;

		}
	}

	/**
	 * 查询线路标签
	 * 
	 * @param type
	 * @return
	 */
	public synchronized List<Label> getBoardTag(String boardid, int type) {

		// For one boardid, reads tag id, name and hot flag from columns 2, 3 and 4 of each row.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			List<Label> list = new ArrayList<>();
			try {
				c = db.rawQuery("select  * from boradtag where boardid =?",
						new String[] { boardid });
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Label label = new Label();
					label.setTagId(c.getString(2));
					label.setTagName(c.getString(3));
					label.setIsHot(c.getInt(4));
					list.add(label);
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}

			return list;
		}

	}

	/**
	 * Returns the tag name from the last row with this tagid, "" when none or on error.
	 */
	public synchronized String getBoardTagName(String tagId, int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);

			String tagname = "";
			Cursor cursor = null;
			try {
				cursor = dataBase.rawQuery(
						"select  tagname from boradtag where tagid =?",
						new String[] { tagId });
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					tagname = cursor.getString(0);
					cursor.moveToNext();
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return tagname;
		}
	}
	
	/**
	 * Distance targets in ascending order, read from column 1 as floats.
	 */
	public synchronized ArrayList<DistanceTime> showDistance(int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);
			Cursor cursor = null;
			ArrayList<DistanceTime> distanceTimes = new ArrayList<DistanceTime>();
			try {
				cursor = dataBase.rawQuery(
						"select * from TARGET_DISTANCE order by distancecount",
						null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DistanceTime dt = new DistanceTime(cursor.getFloat(1));
					distanceTimes.add(dt);
					cursor.moveToNext();
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return distanceTimes;
		}
	}
	
	/**
	 * Calorie targets in ascending order; each is wrapped in a TargetTime holding the count from
	 * column 1.
	 */
	public synchronized ArrayList<TargetTime> showCal(int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);
			Cursor cursor = null;
			ArrayList<TargetTime> times = new ArrayList<TargetTime>();
			try {
				cursor = dataBase
						.rawQuery("select * from TARGET_CAL order by calcount", null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TargetTime dt = new TargetTime(cursor.getInt(1));
					times.add(dt);
					cursor.moveToNext();
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return times;
		}
	}

	/**
	 * Writes the pace string for a run_history_temp row with a bare execSQL and no close(), so
	 * when the caller passes a handle inside its own transaction this update belongs to it.
	 */
	public synchronized void changePeisu(SQLiteDatabase dataBase, int dbType,
			String runId, String peisu) {
		synchronized (_writelock) {
			if (dataBase == null) {
				dataBase = getDataBase(dbType);
			}
			dataBase.execSQL("update run_history_temp set pei_su_string=? where run_id=?",
					new Object[] { peisu, runId });
		}
	}
	/**
	 * Same as changePeisu, on run_history_sina.
	 */
	public synchronized void changePeisu_sina(SQLiteDatabase dataBase, int dbType,
			String runId, String peisu) {
		synchronized (_writelock) {
			if (dataBase == null) {
				dataBase = getDataBase(dbType);
			}
			dataBase.execSQL("update run_history_sina set pei_su_string=? where run_id=?",
					new Object[] { peisu, runId });
		}
	}

	/**
	 * Deletes the time target equal to timecount, bound as its decimal string, and returns the
	 * removed count.
	 */
	public synchronized long deleteTime(final int timecount, final int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);
			dataBase.beginTransaction();
			long delete = dataBase.delete("target_time", "timecount =?",
					new String[] { timecount + "" });
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			close();
			return delete;
		}
	}
	
	/**
	 * The float key is bound as its string, so 5f is sent as "5.0", the same form saveDistace
	 * uses.
	 */
	public synchronized long deleteDistace(final float distance, final int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);
			dataBase.beginTransaction();
			long delete = dataBase.delete("target_distance", "distancecount =?",
					new String[] { distance + "" });
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			close();
			return delete;
		}
	}
	
	/**
	 * Deletes the calorie target equal to calcount and returns the removed count.
	 */
	public synchronized long deleteCal(final int calcount, final int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);
			dataBase.beginTransaction();
			long delete = dataBase.delete("target_cal", "calcount =?",
					new String[] { calcount + "" });
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			close();
			return delete;
		}
	}
	
	/**
	 * The type parameter selects the table, not the database: getDataBase(GET_DB_TYPE_READ) is always used. 0
	 * means run_history_temp, and any other value means run_history_sina.
	 */
	public List<HistoryInfoDB> getHistoryInfos(int type) {
		// Unlike most readers it takes neither _writelock nor the instance lock beyond what
		// getDataBase holds. run_id is read as an int, and columns 0 and 18 onward are not copied.
		// The shared handle is closed afterwards, and an error returns the rows read so far.
		SQLiteDatabase readableDatabase = getDataBase(GET_DB_TYPE_READ);
		Cursor cursor = null;
		List<HistoryInfoDB> list = new ArrayList<HistoryInfoDB>();

		String sql = type == 0 ? "run_history_temp" : "run_history_sina";
		try {
			if (readableDatabase != null) {
				cursor = readableDatabase.rawQuery("select * from " + sql,
						null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						HistoryInfoDB history = new HistoryInfoDB();

						history.setRunId(cursor.getInt(1));
						history.setRunTime(cursor.getString(2));
						history.setUserTime(cursor.getString(3));
						history.setDistance(cursor.getDouble(4));
						history.setMapUrl(cursor.getString(5));
						history.setCity(cursor.getString(6));
						history.setUpload(cursor.getInt(7));
						history.setDid(cursor.getInt(8));
						history.setMapBigUrl(cursor.getString(9));
						history.setCal(cursor.getInt(10));
						history.setPhotoCount(cursor.getInt(11));
						history.setTargetForRun(cursor.getString(12));
						history.setPercentage(cursor.getFloat(13));
						history.setPeiSu(cursor.getString(14));
						history.setMood(cursor.getString(15));
						history.setExpressionId(cursor.getString(16));
						history.setMaxLatLng(cursor.getString(17));
						list.add(history);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return list;
	}

	/**
	 * Reads every row of the location table into LocationInfoDB objects from columns 1 to 6,
	 * likewise without _writelock.
	 */
	public List<LocationInfoDB> getLocationInfos() {
		SQLiteDatabase readableDatabase = getDataBase(GET_DB_TYPE_READ);
		Cursor cursor = null;
		List<LocationInfoDB> list = new ArrayList<LocationInfoDB>();

		try {
			if (readableDatabase != null) {
				cursor = readableDatabase
						.rawQuery("select * from location ", null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						LocationInfoDB locationInfo = new LocationInfoDB();

						locationInfo.setRunId(cursor.getInt(1));
						locationInfo.setPointId(cursor.getInt(2));
						locationInfo.setDistance(cursor.getDouble(3));
						locationInfo.setSecond(cursor.getInt(4));
						locationInfo.setLocationLat(cursor.getDouble(5));
						locationInfo.setLocationLng(cursor.getDouble(6));
						list.add(locationInfo);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return list;
	}

	/**
	 * All-or-nothing batch insert into location: the first insert that does not return a positive
	 * row id stops the loop, the transaction ends without the success mark so every earlier row is
	 * rolled back, and false is returned. When HuRunUtils.isEmpty reports the list empty, false is
	 * returned without a transaction.
	 */
	public boolean writeLocation(List<LocationInfoDB> list) {	
		boolean isSuccess = true;
		SQLiteDatabase sqLiteDatabase = getDataBase(GET_DB_TYPE_WRITE);
		if (!HuRunUtils.isEmpty(list)) {
			try {
				sqLiteDatabase.beginTransaction();
				for (int i = 0; i < list.size(); i++) {
					LocationInfoDB info = list.get(i);
					ContentValues values = new ContentValues();
					values.put("run_id", String.valueOf(info.getRunId()));
					values.put("point_id", info.getPointId());
					values.put("distance", info.getDistance());
					values.put("second", info.getSecond());
					values.put("location_lat", info.getLocationLat());
					values.put("location_lng", info.getLocationLng());
					// insert reports failure as -1 instead of throwing, so the returned row id is
					// tested directly.
					isSuccess = sqLiteDatabase.insert("location", null, values) > 0;
					if (!isSuccess) {
						break;
					}
				}
				// On success the transaction is ended here, so the inTransaction check in finally
				// only ends it on the failure paths.
				if (isSuccess) {
					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();
				}
			} catch (Exception e) {
			} finally {
				if (sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
					sqLiteDatabase.endTransaction();
				}
				close();
			}

		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	/**
	 * Same all-or-nothing batch insert as writeLocation, into km_location.
	 */
	public boolean writeKMLocation(List<KMLocationInfoDB> list) {	
		boolean isSuccess = true;
		SQLiteDatabase sqLiteDatabase = getDataBase(GET_DB_TYPE_WRITE);
		if (!HuRunUtils.isEmpty(list)) {
			try {
				sqLiteDatabase.beginTransaction();
				for (int i = 0; i < list.size(); i++) {
					KMLocationInfoDB info = list.get(i);
					ContentValues values = new ContentValues();
					values.put("run_id", String.valueOf(info.getRunId()));
					values.put("location_lat", info.getLocationLat());
					values.put("location_lng", info.getLocationLng());
					isSuccess = sqLiteDatabase.insert("km_location", null, values) > 0;
					if (!isSuccess) {
						break;
					}
				}
				if (isSuccess) {
					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();
				}
			} catch (Exception e) {
			} finally {
				if (sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
					sqLiteDatabase.endTransaction();
				}
				close();
			}

		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Same all-or-nothing insert for history rows, into run_history_temp when type is 0 and
	 * run_history_sina otherwise; columns not put here, such as month, medal and overSpeed, are
	 * left unset.
	 */
	public boolean writeHistory(int type, List<HistoryInfoDB> list) {
		boolean isSuccess = true;
		SQLiteDatabase sqLiteDatabase = getDataBase(GET_DB_TYPE_WRITE);
		if (!HuRunUtils.isEmpty(list)) {
			String table = type == 0 ? "run_history_temp" : "run_history_sina";
			try {
				sqLiteDatabase.beginTransaction();
				for (int i = 0; i < list.size(); i++) {
					HistoryInfoDB history = list.get(i);
					ContentValues values = new ContentValues();
					values.put("run_id", String.valueOf(history.getRunId()));
					values.put("run_time", history.getRunTime());
					values.put("use_time", history.getUserTime());
					values.put("distance", history.getDistance());
					values.put("map_url", history.getMapUrl());
					values.put("city", history.getCity());
					values.put("upload", history.getUpload());
					values.put("did", history.getDid());
					values.put("map_big_url", history.getMapBigUrl());
					values.put("cal", history.getCal());
					values.put("photo_count", history.getPhotoCount());
					values.put("target_for_run", history.getTargetForRun());
					values.put("percentage", history.getPercentage());
					values.put("pei_su_string", history.getPeiSu());
					values.put("mood", history.getMood());
					values.put("expression_id", history.getExpressionId());
					values.put("max_latlng", history.getMaxLatLng());				
					isSuccess = sqLiteDatabase.insert(table, null, values) > 0;
					if (!isSuccess) {
						break;
					}
				}
				
				if (isSuccess) {
					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();
				}
			} catch (Exception e) {
			} finally {
				if (sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
					sqLiteDatabase.endTransaction();
				}
				close();
			}

		} else {
			isSuccess = false;
		}

		return isSuccess;
	}
	/**
	 * Upserts the serialized real-time state for runId in real_time as default-charset bytes.
	 * Returns the updated count, the new row id, or -1 after ending the open transaction on an
	 * exception; close() runs in finally on every path.
	 */
	public long saveRealTime(String runId, String realTime) {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(GET_DB_TYPE_WRITE);
			sqLiteDatabase.beginTransaction();
			byte[] realtimeinfobyte = realTime.getBytes();

			ContentValues values = new ContentValues();

			values.put("run_id", String.valueOf(runId));
			values.put("location_in_json", realtimeinfobyte);

			try {
				long update = sqLiteDatabase.update("real_time", values, "run_id=?",
						new String[] { String.valueOf(runId) });
				if (update > 0) {
					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();
					return update;
				}

				long insert = sqLiteDatabase.insert("real_time", null, values);

				sqLiteDatabase.setTransactionSuccessful();
				sqLiteDatabase.endTransaction();
				return insert;

			} catch (Exception e) {
				if (sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
					sqLiteDatabase.endTransaction();
				}
				return -1;
			} finally {
				close();
			}
		}
	}
	
	/**
	 * Upserts the three recovery blobs keyed on run_id. endTransaction sits in finally so every
	 * path ends the transaction, and only paths that reach setTransactionSuccessful commit; an
	 * exception returns -1 and rolls back.
	 */
	public synchronized long saveRecoverData(String runId,
			byte[] realtimeinfobyte, byte[] coordinate,byte[] intermediate) {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(GET_DB_TYPE_WRITE);
			sqLiteDatabase.beginTransaction();
			try {

				ContentValues values = new ContentValues();
				values.put("run_id", String.valueOf(runId));
				values.put("location_in_json", realtimeinfobyte);
				values.put("coordinate", coordinate);
				values.put("point_coordinate", intermediate);

				long update = sqLiteDatabase.update("recoverData", values,"run_id=?", new String[] { String.valueOf(runId)});
				if (update > 0) {
					sqLiteDatabase.setTransactionSuccessful();
					return update;
				}

				long insert = sqLiteDatabase.insert("recoverData", null,values);

				sqLiteDatabase.setTransactionSuccessful();
				return insert;

			} catch (Exception e) {
				return -1;
			} finally {
				sqLiteDatabase.endTransaction();
				close();
			}
		}
	}

	/**
	 * Returns column 2 of the first real_time row as a string, or "" when the table is empty or
	 * the read fails. It does not filter by run_id and does not close the handle.
	 */
	public String getRealTime() {
		synchronized (_writelock) {
			SQLiteDatabase readableDatabase = getDataBase(GET_DB_TYPE_READ);
			String realTime = "";
			Cursor cursor = null;
			try {
				cursor = readableDatabase.rawQuery("select * from real_time", null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						realTime = new String(cursor.getBlob(2));
					}
				}
			} catch (Exception ex) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return realTime;
		}
	}

	public synchronized String[] getRecoverData() {
		synchronized (_writelock) {
			SQLiteDatabase readableDatabase = getDataBase(GET_DB_TYPE_READ);
			// Each slot starts as "", so callers get three non-null strings even when recoverData
			// is empty; columns 2, 3 and 4 fill slots 0, 1 and 2.
			String[] realTime = new String[] { "", "", "" };
			Cursor cursor = null;
			try {
				cursor = readableDatabase.rawQuery("select * from recoverData", null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						realTime[0] = new String(cursor.getBlob(2));
						// the point coordinates are only read once the coordinates could be read
						try {
							realTime[1] = new String(cursor.getBlob(3));
							try {
								realTime[2] = new String(cursor.getBlob(4));
							} catch (Exception e) {
								realTime[2] = "";
							}
						} catch (Exception e) {
							realTime[1] = "";
						}
					}
				}
			} catch (Exception ex) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return realTime;
		}
	}

	/**
	 * Clears recoverData and returns the removed count; when the delete throws, the open
	 * transaction is ended without commit and 0 is returned.
	 */
	public synchronized long deleteRecordTime() {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(GET_DB_TYPE_WRITE);
			long delete = 0;
			try {
				sqLiteDatabase.beginTransaction();
				delete = sqLiteDatabase.delete("recoverData", null, null);
				sqLiteDatabase.setTransactionSuccessful();
				sqLiteDatabase.endTransaction();

			} catch (Exception ex) {
				ex.printStackTrace();
				if (sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
					sqLiteDatabase.endTransaction();
				}
			} finally {
				close();
			}
			return delete;
		}

	}

	/**
	 * Upserts one equipment row keyed on gearid; returns the update count, the new row id, or -1
	 * after ending the transaction on an exception. It does not call close().
	 */
	public long saveEquipment(int id, String name, String price, int currency,
			int like, String image) {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(GET_DB_TYPE_WRITE);
			sqLiteDatabase.beginTransaction();
			

			ContentValues values = new ContentValues();

			values.put("gearid", id);
			values.put("name", name);
			values.put("price", price);
			values.put("currency", currency);
			values.put("likes", like);
			values.put("image", image);

			try {
				// gearid is bound as the decimal string of id.
				long update = sqLiteDatabase.update("equipment", values,
						"gearid=?", new String[] { id + "" });
				if (update > 0) {
					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();
					return update;
				}

				long insert = sqLiteDatabase.insert("equipment", null, values);

				sqLiteDatabase.setTransactionSuccessful();
				sqLiteDatabase.endTransaction();
				return insert;

			} catch (Exception e) {
				sqLiteDatabase.endTransaction();
				return -1;
			}

			
		}
	}

	/**
	 * Builds MyEquipment objects from columns 1 to 6 of every equipment row.
	 */
	public ArrayList<MyEquipment> showEquipment(int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);
			Cursor cursor = null;
			ArrayList<MyEquipment> myEquipments = new ArrayList<MyEquipment>();
			try {
				cursor = dataBase.rawQuery("select * from equipment", null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					MyEquipment myEquipment = new MyEquipment(cursor.getInt(1),
							cursor.getString(2), cursor.getString(3),
							cursor.getInt(4), cursor.getInt(5),
							cursor.getString(6));
					myEquipments.add(myEquipment);
					cursor.moveToNext();
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return myEquipments;
		}
	}

    /**
     * Empties the equipment table; uid is only handed to getDataBase, which does not read it.
     */
    public long deleteAllEquipment(int uid){
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(uid);
            db.beginTransaction();
            long res = -1;
            res = db.delete("equipment", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return res;
        }
    }

    /**
     * Deletes the row whose gearid equals gid in its own committed transaction.
     */
    public void deleteOneEquipment(int uid ,int gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            db.delete("equipment", "gearid=?", new String[]{String.valueOf(""+gid)});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
    }

    // 有该装备返回1，否则返回0
    public int getEquipment(int uid, int gid){
        // A query error counts as no match.
        String sql = "select * from equipment where gearid =?";
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = db.rawQuery(sql, new String[]{""+gid});
                count = cursor.getCount();
            } catch (Exception e) {
                count = 0;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return count > 0 ? 1 : 0;
        }
    }

    /**
     * Upserts a group keyed on gid with only the basic fields; the database work happens in
     * groupsInsertOrUpdate.
     */
    public synchronized long inserOrUpdateGroup(String gid, String header, String name, String sogan,
                                                int new_auth) {
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("gheader", header);
        values.put("gname", name);
        values.put("gtag", sogan);
        values.put("gauth", new_auth);
        return groupsInsertOrUpdate(values, gid);
    }

    /**
     * Same upsert with activity flag, total mileage, member count and verification also written.
     */
    public long inserOrUpdateGroup(MyGroup g) {
        ContentValues values = new ContentValues();
        values.put("gid", g.getGid());
        values.put("gheader", g.getHeader());
        values.put("gname", g.getName());
        values.put("gtag", g.getSogan());
        values.put("gauth", g.getRole());
        values.put("gisact", g.getIsActivity());
        values.put("gtotal", g.getTotalMileage());
        values.put("gnum", g.getNum());
        values.put("gverify", g.getAuthenticate());
        return groupsInsertOrUpdate(values, g.getGid());
    }

    /**
     * Batch upsert of groups in one transaction, also storing status in str_tmp1 and news count in
     * int_tmp1. Returns false only for a null or empty list; insert results are not checked.
     */
    public synchronized boolean inserOrUpdateGroup(List<MyGroup> groupList) {
        if (groupList == null || groupList.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            for (int i = 0; i < groupList.size(); i++) {
                MyGroup g = groupList.get(i);
                ContentValues values = new ContentValues();
                values.put("gid", g.getGid());
                values.put("gheader", g.getHeader());
                values.put("gname", g.getName());
                values.put("gtag", g.getSogan());
                values.put("gauth", g.getRole());
                values.put("gisact", g.getIsActivity());
                values.put("gtotal", g.getTotalMileage());
                values.put("gnum", g.getNum());
                values.put("gverify", g.getAuthenticate());
                values.put("str_tmp1", g.getStatus());
                values.put("int_tmp1", g.getNewsNum());
                // update returns 0 when no group has this gid, which triggers the insert.
                long result = db.update("groups", values,
                        "gid=?", new String[]{g.getGid()});
                if (result <= 0) {
                    db.insert("groups", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    /**
     * Shared upsert for the single-group overloads; both branches commit and close, and the result
     * is the update count or the new row id.
     */
    private synchronized long groupsInsertOrUpdate(ContentValues values, String gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            long result = db.update("groups", values,
                    "gid=?", new String[]{gid});
            if (result <= 0) {
                result = db.insert("groups", null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
                close();
            } else {
                db.setTransactionSuccessful();
                db.endTransaction();
                close();
            }
            return result;
        }
    }

    /**
     * type filters on gauth: -2 keeps rows whose gauth is neither -1 nor 3, -3 keeps gauth 0 or 2,
     * and any other value must equal gauth, so 1 returns only rows with gauth 1.
     */
    public synchronized List<MyGroup> getMyGroups(int type) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
            List<MyGroup> groupsList = new ArrayList<MyGroup>();
            Cursor cursor = null;
            try {
                if (type == -2) {
                    cursor = db.rawQuery("select * from groups where gauth!=? and gauth!=?", new String[]{"-1", "3"});
                } else if (type == -3) {
                    cursor = db.rawQuery("select * from groups where gauth=? or gauth=?", new String[]{"0", "2"});
                } else {
                    cursor = db.rawQuery("select * from groups where gauth=?", new String[]{type + ""});
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MyGroup g = new MyGroup();
                    g.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    g.setHeader(cursor.getString(cursor.getColumnIndex("gheader")));
                    g.setName(cursor.getString(cursor.getColumnIndex("gname")));
                    g.setSlogan(cursor.getString(cursor.getColumnIndex("gtag")));
                    g.setRole(cursor.getInt(cursor.getColumnIndex("gauth")));
                    g.setIsActivity(cursor.getInt(cursor
                            .getColumnIndex("gisact")));
                    g.setTotalMileage(cursor.getDouble(cursor
                            .getColumnIndex("gtotal")));
                    g.setNum(cursor.getInt(cursor.getColumnIndex("gnum")));
                    g.setAuthenticate(cursor.getInt(cursor.getColumnIndex("gverify")));
                    g.setNewsNum(cursor.getInt(cursor.getColumnIndex("int_tmp1")));
                    g.setStatus(cursor.getString(cursor.getColumnIndex("str_tmp1")));
                    groupsList.add(g);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return groupsList;
        }
    }

    /**
     * True when the group exists with gauth 0, 1 or 2. The query is opened inside a transaction
     * that is committed before the count is read.
     */
    public boolean isGroupMember(String gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select * from groups where gid =? and "
                    + "(gauth=? or gauth=? or gauth=?)", new String[]{gid, "0", "1", "2"});
            db.setTransactionSuccessful();
            db.endTransaction();
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.close();
                    close();
                    return true;
                } else {
                    cursor.close();
                    close();
                    return false;
                }
            } else {
                cursor.close();
                close();
                return false;
            }
        }
    }

    /**
     * True when any group has gauth 1 or 2.
     */
    public synchronized boolean hasManageGroup() {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select * from groups where gauth=? or gauth=?",
                    new String[]{"1", "2"});
            db.setTransactionSuccessful();
            db.endTransaction();
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.close();
                    close();
                    return true;
                } else {
                    cursor.close();
                    close();
                    return false;
                }
            } else {
                cursor.close();
                close();
                return false;
            }
        }
    }


    /**
     * Deletes the group with this gid and returns the removed count.
     */
    public synchronized long deleteGroup(String gid) {

        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            long result = db.delete("groups", "gid=?",
                    new String[]{gid});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return result;
        }
    }

    /**
     * Overwrites gauth for one group in its own committed transaction.
     */
    public synchronized void setOrCancelAdmin(String gid, int new_auth) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            db.execSQL("update groups set gauth=? where gid=?", new Object[]{new_auth, gid});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
    }

    /**
     * Removes every group and returns the count.
     */
    public synchronized long deleteAllGroups() {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            long result = db.delete("groups", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return result;
        }
    }

    /**
     * Returns null when gid is absent, otherwise a MyGroup filled by column name.
     */
    public synchronized MyGroup getGroupInfo(String gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
            Cursor cursor = null;
            MyGroup myGroup = null;
            try {
                cursor = db.rawQuery("select * from groups where gid=?", new String[]{gid});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    myGroup = new MyGroup();
                    myGroup.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    myGroup.setHeader(cursor.getString(cursor.getColumnIndex("gheader")));
                    myGroup.setName(cursor.getString(cursor.getColumnIndex("gname")));
                    myGroup.setSlogan(cursor.getString(cursor.getColumnIndex("gtag")));
                    myGroup.setRole(cursor.getInt(cursor.getColumnIndex("gauth")));
                    myGroup.setIsActivity(cursor.getInt(cursor.getColumnIndex("gisact")));
                    myGroup.setTotalMileage(cursor.getDouble(cursor
                            .getColumnIndex("gtotal")));
                    myGroup.setNum(cursor.getInt(cursor.getColumnIndex("gnum")));
                    myGroup.setAuthenticate(cursor.getInt(cursor.getColumnIndex("gverify")));
                    myGroup.setStatus(cursor.getString(cursor.getColumnIndex("str_tmp1")));
                    myGroup.setNewsNum(cursor.getInt(cursor.getColumnIndex("int_tmp1")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return myGroup;
        }
    }

    // 添加好友请求消息
    public synchronized boolean inserOrUpdateNewFriendsMsg(List<NotifiMsgEntity> l) {
        // Each element is cast to MsgNewFriendsEntity, so any other NotifiMsgEntity subtype throws
        // ClassCastException. Messages are upserted by id; if an insert fails, the rows already
        // written are committed and false is returned. With three messages whose second insert
        // returns -1, the first is kept and the third is never written.
        if (l == null || l.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            for (int i = 0; i < l.size(); i++) {
                ContentValues values = new ContentValues();
                MsgNewFriendsEntity entity = (MsgNewFriendsEntity) l.get(i);
                values.put("id", entity.getId());
                values.put("user_id", entity.getUser_id());
                values.put("user_name", entity.getUser_name());
                values.put("user_header", entity.getUser_header());
                values.put("target_id", entity.getTarget_id());
                values.put("content", entity.getContent());
                values.put("type", entity.getType());
                values.put("status", entity.getStatus());
                values.put("status_time", entity.getStatus_time());
                values.put("time", entity.getTime());
                long result = db.update("msgNewFriends", values,
                        "id=?", new String[]{entity.getId()});
                if (result <= 0) {
                    result = db.insert("msgNewFriends", null, values);
                }
                // update gives 0 or more and insert a row id, so only a failed insert (-1) gets
                // here.
                if (result < 0) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    close();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    // 添加有道消息
    public synchronized boolean inserOrUpdateYoudaoMsg(List<NotifiMsgEntity> l) {
        // Same scheme for msgYoudao, also storing descType in str_tmp1 and gid in int_tmp1.
        if (l == null || l.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            for (int i = 0; i < l.size(); i++) {
                ContentValues values = new ContentValues();
                MsgYoudaoEntity entity = (MsgYoudaoEntity) l.get(i);
                values.put("id", entity.getId());
                values.put("user_id", entity.getUser_id());
                values.put("user_name", entity.getUser_name());
                values.put("user_header", entity.getUser_header());
                values.put("target_id", entity.getTarget_id());
                values.put("news_id", entity.getNews_id());
                values.put("comment_id", entity.getComment_id());
                values.put("desc", entity.getDesc());
                values.put("content", entity.getContent());
                values.put("type", entity.getType());
                values.put("status", entity.getStatus());
                values.put("status_time", entity.getStatus_time());
                values.put("time", entity.getTime());
                values.put("str_tmp1", entity.getDescType());
                values.put("int_tmp1", entity.getGid());

                values.put("postUserId", entity.postUserId);
                values.put("postUserName", entity.postUserName);
                values.put("postImg", entity.postImg);
                values.put("title", entity.title);
                values.put("atitle", entity.atitle);
                values.put("aimg", entity.aimg);

                long result = db.update("msgYoudao", values, "id=?",
                        new String[]{entity.getId()});

                if (result <= 0) {
                    result = db.insert("msgYoudao", null, values);
                }
                if (result < 0) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    close();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    // 添加群组消息
    public synchronized boolean inserOrUpdateGroupsMsg(List<NotifiMsgEntity> l) {
        // Same scheme for msgGroups; descType is written both to its own column and to str_tmp1,
        // and aid to str_tmp2.
        if (l == null || l.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            for (int i = 0; i < l.size(); i++) {
                ContentValues values = new ContentValues();
                MsgGroupsEntity entity = (MsgGroupsEntity) l.get(i);
                values.put("id", entity.getId());
                values.put("group_id", entity.getGroup_id());
                values.put("group_name", entity.getGroup_name());
                values.put("group_header", entity.getGroup_header());
                values.put("target_id", entity.getTarget_id());
                values.put("content", entity.getContent());
                values.put("descType", entity.getDescType());
                values.put("type", entity.getType());
                values.put("status", entity.getStatus());
                values.put("status_time", entity.getStatus_time());
                values.put("time", entity.getTime());
                values.put("g_add_id", entity.getG_add_id());
                values.put("str_tmp1", entity.getDescType());
                values.put("str_tmp2", entity.getAid());
                long result = db.update("msgGroups", values, "id=?",
                        new String[]{entity.getId()});
                if (result <= 0) {
                    result = db.insert("msgGroups", null, values);
                }
                if (result < 0) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    close();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    // 删除消息
    public synchronized long deleteMsg(String type, String msgId) {
        // type "1", "2" and "3" pick msgNewFriends, msgYoudao and msgGroups; any other value, null
        // included, returns -1 without touching the database.
        String tableName = "";
        if ("1".equals(type)) {

            tableName = "msgNewFriends";
        } else if ("2".equals(type)) {

            tableName = "msgYoudao";
        } else if ("3".equals(type)) {

            tableName = "msgGroups";
        }
        if (TextUtils.isEmpty(tableName)) {
            return -1;
        }

        synchronized (_writelock) {

            SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            long result = db.delete(tableName, "id =?",
                    new String[]{msgId});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();

            return result;
        }

    }

    // 分页查询 按_id倒序取limit条数据，跳过前offset条
    public synchronized List<NotifiMsgEntity> selectNewFriendsMsg(int limit, int offset) {
        // limit and offset are concatenated into the SQL; for example limit 20 and offset 40
        // return the third page of twenty rows. In SQLite a negative limit means no limit.
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
            List<NotifiMsgEntity> resultList = new ArrayList<NotifiMsgEntity>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from msgNewFriends"
                        + " order by _id desc limit " + limit
                        + " offset " + offset, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MsgNewFriendsEntity e = new MsgNewFriendsEntity();
                    e.set_id(cursor.getInt(0));
                    e.setId(cursor.getString(1));
                    e.setUser_id(cursor.getString(2));
                    e.setUser_name(cursor.getString(3));
                    e.setUser_header(cursor.getString(4));
                    e.setTarget_id(cursor.getString(5));
                    e.setContent(cursor.getString(6));
                    e.setType(cursor.getString(7));
                    e.setStatus(cursor.getString(8));
                    e.setStatus_time(cursor.getString(9));
                    e.setTime(cursor.getString(10));
                    resultList.add(e);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // 查询出错时返回已读取的数据
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return resultList;
        }
    }

    // 分页查询 按_id倒序取limit条数据，跳过前offset条
    public synchronized List<NotifiMsgEntity> selectYoudaoMsg(int limit, int offset) {
        // Columns 0 to 13 map by position, gid comes from column 14 and descType from column 16,
        // while the post fields are looked up by column name.
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
            List<NotifiMsgEntity> resultList = new ArrayList<NotifiMsgEntity>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from msgYoudao"
                        + " order by _id desc limit " + limit
                        + " offset " + offset, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MsgYoudaoEntity e = new MsgYoudaoEntity();
                    e.set_id(cursor.getInt(0));
                    e.setId(cursor.getString(1));
                    e.setUser_id(cursor.getString(2));
                    e.setUser_name(cursor.getString(3));
                    e.setUser_header(cursor.getString(4));
                    e.setTarget_id(cursor.getString(5));
                    e.setNews_id(cursor.getString(6));
                    e.setComment_id(cursor.getString(7));
                    e.setDesc(cursor.getString(8));
                    e.setContent(cursor.getString(9));
                    e.setType(cursor.getString(10));
                    e.setStatus(cursor.getString(11));
                    e.setStatus_time(cursor.getString(12));
                    e.setTime(cursor.getString(13));
                    e.setDescType(cursor.getString(16));
                    e.setGid(cursor.getString(14));

                    e.postUserId = cursor.getString(cursor.getColumnIndex("postUserId"));
                    e.postUserName = cursor.getString(cursor.getColumnIndex("postUserName"));
                    e.postImg = cursor.getString(cursor.getColumnIndex("postImg"));
                    e.title = cursor.getString(cursor.getColumnIndex("title"));
                    e.atitle = cursor.getString(cursor.getColumnIndex("atitle"));
                    e.aimg = cursor.getString(cursor.getColumnIndex("aimg"));

                    resultList.add(e);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // 查询出错时返回已读取的数据
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return resultList;
        }
    }

	
    /**
     * 获取IM消息数据列表
     * @param limit 每页多少
     * @param offset 从哪里开始
     */
    public synchronized List<NotifiMsgEntity> selectGroupsMsg(int limit, int offset){
		// Same paging as selectNewFriendsMsg. setDescType is called with column 7 and then with
		// column 15, so the later value is the one kept.
		synchronized (_writelock){
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			Cursor cursor = null;
			List<NotifiMsgEntity> list = new ArrayList<NotifiMsgEntity>();
			try {
				cursor = db.rawQuery("select * from msgGroups order by _id desc limit "+limit+" offset "+offset, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					MsgGroupsEntity entityChat = new MsgGroupsEntity();
					entityChat.set_id(cursor.getInt(0));
					entityChat.setId(cursor.getString(1));
					entityChat.setGroup_id(cursor.getString(2));
					entityChat.setGroup_name(cursor.getString(3));
					entityChat.setGroup_header(cursor.getString(4));
					entityChat.setTarget_id(cursor.getString(5));
					entityChat.setContent(cursor.getString(6));
					entityChat.setDescType(cursor.getString(7));
					entityChat.setType(cursor.getString(8));
					entityChat.setStatus(cursor.getString(9));
					entityChat.setStatus_time(cursor.getString(10));
					entityChat.setTime(cursor.getString(11));
					entityChat.setG_add_id(cursor.getString(12));
					entityChat.setDescType(cursor.getString(15));
					entityChat.setAid(cursor.getString(16));
					
					list.add(entityChat);
					cursor.moveToNext();
				}
			} catch (Exception e) {
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return list;
		}
	}
    
    /**
     * 查询好友信息
     */
    public synchronized FriendsListEntity getFriend(String uid){
    	 	// Returns null when no friend has this uid, otherwise a friend built from columns 1 to
    	 	// 5.
    	 	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
    		FriendsListEntity entityFriend = null;
    		Cursor cursor = null;
    		try {
    			cursor = db.rawQuery("select * from my_friends where uid=?", new String[]{uid});
    			if (cursor.getCount() > 0) {
    				cursor.moveToFirst();
    				entityFriend = new FriendsListEntity(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),cursor.getString(5));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (null != cursor && !cursor.isClosed()) {
    				cursor.close();
    			}
    			close();
    		}
    		return entityFriend;
    	 	}
    }
    
    /**
     * 更新好友申请状态
     */
    public synchronized void updateNewFriendsMsg(int _id){
    	// Marks one request row, chosen by its _id, with status "1" and the current time in
    	// milliseconds as a string.
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
			db.execSQL("update msgNewFriends set status=?, status_time=? where _id=?", new Object[]{"1", String.valueOf(System.currentTimeMillis()), _id});
			db.setTransactionSuccessful();
            db.endTransaction();
            close();
    	}
    }
    
    /**
     * 更新群状态
     */
    public synchronized void updateGroupsMsg(int _id, String status){
    	// Sets status and the current time for one msgGroups row with no transaction, then closes.
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
			db.execSQL("update msgGroups set status=?, status_time=? where _id=?", new Object[]{status, String.valueOf(System.currentTimeMillis()), _id});
			close();
    	}
    }
    
    /**
     * 插入IM用户信息 
     */
    public synchronized boolean insertOrUpdateIMUserInfo(List<IMUserInfoEntity> lists){
    	// Upserts IM users keyed on uid in one transaction; a failed insert commits the earlier
    	// rows and returns false. A null list returns false before locking.
    	if (null == lists) {
			return false;
		}
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
    		db.beginTransaction();
        	for (int i = 0; i < lists.size(); i++) {
    			ContentValues values = new ContentValues();
    			IMUserInfoEntity entity = lists.get(i);
    			values.put("uid", entity.getUid());
    			values.put("nickname", entity.getNickname());
    			values.put("header", entity.getHeader());
    			long updateResult = db.update("imUserInfo", values, "uid=?", new String[] { entity.getUid() });
    			if (updateResult <= 0) {
    				updateResult = db.insert("imUserInfo", null, values);
    			}
    			if (updateResult < 0) {
					db.setTransactionSuccessful();
					db.endTransaction();
					close();
					return false;
				}
    		}
        	db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return true;
    	}
    }
    
    /**
     * 查找IM用户信息 
     */
    public synchronized IMUserInfoEntity selectIMUserInfo(String uid){
    	// Returns null when the uid is absent, otherwise uid, nickname and header from columns 1
    	// to 3.
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			Cursor cursor = null;
			IMUserInfoEntity entity = null;
			try {
				cursor = db.rawQuery("select * from imUserInfo where uid=?", new String[]{uid});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entity = new IMUserInfoEntity();
					entity.setUid(cursor.getString(1));
					entity.setNickname(cursor.getString(2));
					entity.setHeader(cursor.getString(3));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return entity;
    	} 
    }
    
    /**
     * 删除所有消息 
     */
    public synchronized long deleteAllMsg(){
    	// Clears all three message tables in one transaction; the returned 1 does not reflect how
    	// many rows were removed.
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            db.delete("msgNewFriends", null, null);
            db.delete("msgYoudao", null, null);
            db.delete("msgGroups", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return 1;
    	}
    }
    
    
    
    
    
    /*****************************************************添加人脉功能数据库操作********************************************************/
    /**
	 * 读取手机联系人
	 */
	public synchronized ArrayList<PersonInfo> queryContactsNumber() {
		// Reads the device contacts through the ContentResolver, which needs the contacts read
		// permission, and does not take _writelock. Each number loses spaces and hyphens and is
		// cut to its last 11 characters, so "+00 123-4567-8901" becomes "12345678901". Only
		// numbers passing HuRunUtils.isMobileNO are kept, and list.contains drops repeats as far
		// as PersonInfo.equals treats them equal.
		ArrayList<PersonInfo> list = new ArrayList<PersonInfo>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// HAS_PHONE_NUMBER holds 0 or 1, so phone rows are queried only for contacts with
				// at least one number.
				if (Long.parseLong(hasPhone) > 0) {
					Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
							new String[] { id }, null);
					phones.moveToFirst();
					while (!phones.isAfterLast()) {
						PersonInfo person = new PersonInfo();
						String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						number = number.replaceAll(" ", "").replaceAll("-", "");
						if (number.length() > 11) {
							number = number.substring(number.length() - 11);
						}
						if (HuRunUtils.isMobileNO(number)) {
							person.setName(name);
							person.setPhone(number);
							if (!list.contains(person)) {
								list.add(person);
							}
						}
						phones.moveToNext();
					}
					phones.close();
				}
			}
		} 
		cursor.close();
		return list;
	}
	
	/**
	 * 获取手机通讯录联系人(未上传)
	 */
	public synchronized ArrayList<PersonInfo> getUpPersonInfo() {
		// Returns contacts whose tag is 0, the value insertLocalContacts writes, so these are rows
		// updateContactsTag has not yet marked.
		synchronized (_writelock) {
			ArrayList<PersonInfo> personList = new ArrayList<PersonInfo>();
			SQLiteDatabase mDatabase = getDataBase(GET_DB_TYPE_READ);
			Cursor mCursor = null;
			try {
				mCursor = mDatabase.query("userContacts",null, "tag=?", new String[] { "0" }, null, null, null);
				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					while (!mCursor.isAfterLast()) {
						PersonInfo person = new PersonInfo();
						String name = mCursor.getString(mCursor.getColumnIndex("user_name"));
						String num = mCursor.getString(mCursor.getColumnIndex("phone_number"));
						person.setName(name);
						person.setPhone(num);
						personList.add(person);
						mCursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != mCursor && !mCursor.isClosed()) {
					mCursor.close();
				}
				close();
			}
			return personList;
		}
	}
	
	/**
     * 更新已上传的手机联系人
     */
    public synchronized boolean updateContactsTag(List<PersonInfo> lists){
    	// Sets tag to 1 for each contact matched by phone_number; contacts with no stored row are
    	// not inserted. Returns true after committing, false for a null or empty list.
    	boolean result = false;
    	if (null == lists || lists.size() ==0 ) {
			return result;
		}
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
    		db.beginTransaction();
        	for (int i = 0; i < lists.size(); i++) {
    			ContentValues cv = new ContentValues();
    			PersonInfo per = lists.get(i);
    			cv.put("user_name", per.getName());
    			cv.put("phone_number", per.getPhone());
    			cv.put("tag",1);
    			// Matching is on phone_number only; the stored name is overwritten with the list's
    			// name.
    			long resultNum = db.update("userContacts",cv, "phone_number=?", new String[]{per.getPhone()});
    			SchemeLog.debug("QQ", "updateContacts:"+resultNum+" "+per.getPhone());
    		}
        	
        	db.setTransactionSuccessful();
			db.endTransaction();
			close();
			result = true;
    	}
    	return result;
    }
    
    /**
     * 手机联系人数据同步本地数据库
     */
	public synchronized void insertNewToLocal(){
		// Syncs device contacts into userContacts: it reads the device list, removes every entry
		// whose phone equals a stored one, and inserts the rest with tag 0.
		ArrayList<PersonInfo> contacts=queryContactsNumber();
		ArrayList<PersonInfo> alllocalContacts=getAllLocalContacts();
		SchemeLog.debug("QQ", "insertNewToLocal:"+contacts.size()+" i2:"+alllocalContacts.size());
		for(int i=0;i<alllocalContacts.size();i++){
			for(int j=0;j<contacts.size();j++){
				if(contacts.get(j).getPhone().equals(alllocalContacts.get(i).getPhone())){
					contacts.remove(j);
					// After remove(j) the next entry shifts into index j, so stepping back checks
					// it too; with device phones A, A, B against a stored A, both A entries go and
					// only B is inserted.
					j--;
				}
			}
		}
		SchemeLog.info("QQ", "insertNewToLocal:"+contacts.size());
		insertLocalContacts(contacts);
		
	}
    
	/**
     * 插入联系人 (未上传)
     */
    private synchronized boolean insertLocalContacts(List<PersonInfo> lists){
    	// Inserts each contact with tag and isuser set to 0 in one transaction; at the first
    	// failed insert the earlier rows are committed and false is returned.
    	boolean result = false;
    	if (null == lists || lists.size() ==0 ) {
			return false;
		}
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
    		db.beginTransaction();
        	for (int i = 0; i < lists.size(); i++) {
    			ContentValues cv = new ContentValues();
    			PersonInfo per = lists.get(i);
    			cv.put("user_name", per.getName());
    			cv.put("phone_number", per.getPhone());
    			cv.put("tag", 0);
    			cv.put("isuser", 0);
    			long resultNum = db.insert("userContacts", null, cv);
    			if (resultNum < 0) {
					db.setTransactionSuccessful();
					db.endTransaction();
					close();
					return false;
				}
    		}
        	db.setTransactionSuccessful();
			db.endTransaction();
			close();
			result = true;
    	}
    	return result;
    }
    
    /**
     * 获取本地通讯录联系人
     */
    private synchronized ArrayList<PersonInfo> getAllLocalContacts(){
    	// Returns every stored contact's name and phone, whatever its tag.
    	synchronized (_writelock){
    		ArrayList<PersonInfo> personList = new ArrayList<PersonInfo>();
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			Cursor cursor = null;
			try {
				cursor = db.query("userContacts", null, null, null, null, null, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						PersonInfo person = new PersonInfo();
						String name = cursor.getString(cursor.getColumnIndex("user_name"));
						String num = cursor.getString(cursor.getColumnIndex("phone_number"));
						person.setName(name);
						person.setPhone(num);
						personList.add(person);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return personList;
    	}
    }
    
    /**
     * 清空本地通讯录表
     */
    public synchronized void clearTableUserContacts(){
		// Empties userContacts in one transaction; the READ type still yields the handle from
		// getWriteDataBase.
		synchronized (_writelock){
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			db.beginTransaction();
			db.delete("userContacts", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
		}
	}
    
    
    
    /**
     * 插入/更新秤数据
     */
    public synchronized boolean insertOrUpdateTableWeightScale(WeightScaleViewModel weightScaleViewModel){
		// Upserts a scale reading keyed on date in one transaction. Both branches commit and
		// close; the flag is true unless the final result is negative, which happens only when the
		// insert fails.
		boolean flag = false;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
			db.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put("date", weightScaleViewModel.date);
			values.put("showWeight", weightScaleViewModel.showWeight);
			values.put("bmi", weightScaleViewModel.bmi);
			values.put("tizlv", weightScaleViewModel.tizlv);
			values.put("jiroulv", weightScaleViewModel.jiroulv);
			values.put("shuifen", weightScaleViewModel.shuifen);
			values.put("base", weightScaleViewModel.base);
			values.put("type", weightScaleViewModel.type);
			// date is the key, so a second reading for the same date string replaces the first.
			long updateResult = db.update("weightScale_data", values, "date=?", new String[] { weightScaleViewModel.date });
			AppLog.info("jj", "weightscale updateResult "+updateResult);
			if (updateResult <= 0) {
				updateResult = db.insert("weightScale_data", null, values);
				AppLog.warn("jj", "weightscale insertResult "+updateResult);
			}
			if (updateResult < 0) {
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			} else {
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
				flag = true;
			}
		}
		return flag;
	}
    
    /**
	 * 查询秤数据
	 */
	public synchronized WeightScaleViewModel queryWeightScale(String date){
		// Returns null when no reading matches date, otherwise every field read by column name.
		synchronized (_writelock){
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			WeightScaleViewModel entity = null;
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from weightScale_data where date=?", new String[]{date});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entity = new WeightScaleViewModel();
					entity.date = cursor.getString(cursor.getColumnIndex("date"));
					entity.showWeight = cursor.getString(cursor.getColumnIndex("showWeight"));
					entity.bmi = cursor.getString(cursor.getColumnIndex("bmi"));
					entity.tizlv = cursor.getString(cursor.getColumnIndex("tizlv"));
					entity.jiroulv = cursor.getString(cursor.getColumnIndex("jiroulv"));
					entity.shuifen = cursor.getString(cursor.getColumnIndex("shuifen"));
					entity.base = cursor.getString(cursor.getColumnIndex("base"));
					entity.type = cursor.getInt(cursor.getColumnIndex("type"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return entity;
		}
	}
	
	/**
	 * 清空秤数据表
	 */
	public synchronized long deleteWeghtScaleTable(){
    	// Clears weightScale_data in one transaction and returns the removed count.
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(GET_DB_TYPE_WRITE);
            db.beginTransaction();
            long result = db.delete("weightScale_data", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return result;
    	}
	}
}
