package com.jalrabex.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.CityListEntity;
import com.jalrabex.data.DBOpenHelper;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.domain.CityInfo;
import com.jalrabex.domain.CitysEntity;

import java.util.ArrayList;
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

	public DBOpenHelper helper;
	SQLiteDatabase database;

	private static Context mContext;

	public static DBUtils dbUtils;

	private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * 获取到的是可读操作对象
	 */
	public static final int GET_DB_TYPE_READ=1;

	/**
	 * 获取到的是可写操作对象
	 */
	public static final int GET_DB_TYPE_WRITE=0;

	public DBUtils(Context context){
		// mContext is static, so the last constructor call sets the context for every instance.
		mContext = context;
		onCreate();
	}

	public DBUtils(){
		onCreate();
	}


	public static DBUtils getInstance(Context context){
		synchronized (DBUtils.class) {
			if (dbUtils==null) {
				// The argument is ignored. The single instance is always built from the
				// application context, so it does not hold on to an Activity. Creation happens
				// under the class lock, so concurrent first calls still create only one instance.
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
    	 synchronized (helper) {
			    // databaseType is not consulted. The writable handle is always tried first, and
			    // the readable one is used only when getWriteDataBase returned null after
			    // swallowing an exception.
			    database = getWriteDataBase();
				if(database==null){
					database = getReadDataBase();
				}
			    // The check limits write-ahead logging to API 16 and above, which is what the
			    // NewApi suppression covers.
			    if(Build.VERSION.SDK_INT > 15){
			        //设置支持多线程操作
			    	database.enableWriteAheadLogging();
			   }
			return database;
    	}
	}

	public boolean onCreate() {
		if (helper==null) {
			 helper =DBOpenHelper.getInstance(mContext);
		}
		return true;
	}

	public void beginTransaction(){
		helper.getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful(){
		helper.getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction(){
		helper.getWritableDatabase().endTransaction();
	}

	public void close(){
			if (database!=null&&database.isOpen()) {
				database.close();
			}
	}

	public synchronized SQLiteDatabase getWriteDataBase(){
		try {
			// All callers share one open handle through the database field, so close() on any path
			// closes it for every thread.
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

	public synchronized SQLiteDatabase getReadDataBase(){
		if (database==null||!database.isOpen()) {
			if (helper==null) {
				helper = DBOpenHelper.getInstance(mContext);
			}
			database =helper.getReadableDatabase();
		}
		return database;
	}

	public void closeDb(int type){
		// The handle is closed only when the decrement lands exactly on zero. Each call lowers the
		// count by one.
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
		// _writelock is static, so every DBUtils instance is serialized here, on top of the
		// per-instance synchronized method.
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
		synchronized (_writelock) {
			long result = -1;
			if (db==null) {
				db =getDataBase(type);
			}
			synchronized (db) {
				ContentValues values = new ContentValues();
				values.put("run_id", String.valueOf(runId));
				// With a null JSON the location column is left out of values, so an update keeps
				// the stored blob.
				if(latLngToJson!=null){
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
		synchronized (_writelock) {
			if (db==null) {
				db = getDataBase(type);
			}
			List<LatLng> coordinate =new ArrayList<LatLng>();
			synchronized (db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from location2 where run_id =?", new String[] { runId });
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// Column 2 of "select *" holds a JSON array such as
						// [{"lat":31.2,"lng":121.5}], which yields one LatLng. A parse error ends
						// the loop, and the points read so far are returned.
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
					// close() closes the database field, not necessarily the db the caller passed
					// in.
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
		synchronized (_writelock) {
			long result = -1;
			boolean needClose=false;
			if (db==null) {
				// The type argument is ignored here and a writable handle is opened. A transaction
				// is owned only when db was null; otherwise the caller's transaction is used.
				db = getDataBase(GET_DB_TYPE_WRITE);
				db.beginTransaction();
				needClose=true;
			}
			try {
				for (int i = 0; i < latlngEntityList.size(); i++) {
					LatLng myloca=latlngEntityList.get(i);
					ContentValues values = new ContentValues();
					values.put("run_id", runId);
					values.put("location_lat", myloca.latitude);
					values.put("location_lng", myloca.longitude);
					// result is never reassigned, so every point is inserted as its own row and
					// existing points for the runId are not checked.
					if (result<=0) {
						db.insert("km_location", null, values);
					}
				}
				// This line is reached only when every insert succeeded. Otherwise endTransaction
				// rolls back the whole batch.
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
		synchronized (_writelock) {
			long result = 0;
			SQLiteDatabase db =getDataBase(type);
			ContentValues values = new ContentValues();
			values.put("run_id", String.valueOf(runId));
			values.put("location_lat", lat);
			values.put("location_lng", lng);
			if (result<=0) {
				try {
					// No transaction is opened and the handle is not closed. The method returns
					// the new row id, -1 when insert reports failure, and 0 when it throws.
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
		synchronized (_writelock) {
			SQLiteDatabase db =getDataBase(type);
			db.beginTransaction();
			if (entity == null) {
				return;
			}
			long result = 0;
			List<CityInfo> cityLists = entity.getCitys();
			try {
				int len = cityLists.size();
				for (int i = 0; i < len; i++) {
					ContentValues values = new ContentValues();
					values.put("city_id", cityLists.get(i).getCityId());
					values.put("city", cityLists.get(i).getCity());
					result = db.update("citylist", values, "city_id=?", null);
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
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();
			if (entity == null) {
				return;
			}
			long result = 0;
			try {
				for (int i = 0; i < entity.mCityEntityList.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("city_id", entity.mCityEntityList.get(i).city_id);
					values.put("city", entity.mCityEntityList.get(i).city);
					result = db.update("citylist", values, "city_id=?", null);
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
		synchronized (_writelock) {
			SQLiteDatabase db =getDataBase(type);
			Cursor cursor = null;
			if (db != null&&cityName!=null) {
				cursor = db.rawQuery("select * from citylist where city =?", new String[]{cityName});
			}
			String mCityId =null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Column 1 is city_id. Only the first matching row is used. The result is null
				// when cityName is null or nothing matches.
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
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);

			Cursor cursor= null;
			try {
				// Any row at all returns true. The finally block still closes the handle after
				// that early return.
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
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			synchronized (db) {
				Cursor cursor = null;
				// Here type 0 selects run_history_temp and any other value selects
				// run_history_sina. Only uploaded rows count, so the first row is the largest did
				// for desc and the smallest for asc.
				String sql="select did from "+(type==0?"run_history_temp":"run_history_sina")+" where upload = 1"+" order by did "+(descOrasc==0?"desc":"asc");
				try {
					cursor = db.rawQuery(sql, null);
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						// The value is read as int and widened, so a did beyond int range does not
						// survive. The method returns 0 when no row matches or an exception
						// occurs.
						return (long) cursor.getInt(cursor.getColumnIndex("did"));
					}else{
						return 0;
					}
				} catch (Exception e) {

				} finally {
					if (cursor!=null) {
						cursor.close();
					}
					// Passing false keeps the shared handle open for a follow-up call.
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
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			Cursor cursor = null;
			HistoryEntity item = null;
			// This uses the opposite convention from getHisDid: here 1 selects run_history_sina
			// and anything else selects run_history_temp.
			String table = (type==1?"run_history_sina":"run_history_temp");
			if (db != null) {
				String sql="select * from " + table + " where run_id = ?";
				try {
					cursor = db.rawQuery(sql, new String[] { String.valueOf(runid) });
					 // The entity is created before any column is read. With no matching row, the
					 // first getString throws, the exception is swallowed, and an empty
					 // HistoryEntity is returned instead of null. Null is returned only when db is
					 // null.
					 cursor.moveToFirst();
					 item = new HistoryEntity();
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
					// Column 24 is read by position, so these indexes depend on the table's column
					// order.
					item.overSpeed = cursor.getInt(24);

					if(type==1){
						// Medals are read only from the sina table. [{"medal_id":"5"}] gives
						// {"5"}. ["5","7"] makes optJSONObject return null, and the catch then
						// reads the items as plain strings, giving {"5","7"}.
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
										// getString can throw again here. That exception reaches
										// the outer catch, and item.medal stays unset.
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
		synchronized (_writelock) {
			Cursor cursor = null;
			if (db==null) {
				db =getDataBase(type);
			}
			List<HistoryEntity> items = new ArrayList<HistoryEntity>();
			if (db != null) {
				try {
					// Rows come newest run_time first. An exception stops the loop, and the
					// entries built so far are returned.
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
											// optString yields "" for an element it cannot convert
											// instead of throwing, so one bad element does not
											// lose the list.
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
}
