package com.jalrabex.utils;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalrabex.data.DistanceTime;
import com.jalrabex.data.MyEquipment;
import com.jalrabex.data.TargetTime;
import com.jalrabex.domain.HistoryInfoDB;
import com.jalrabex.domain.KMLocationInfoDB;
import com.jalrabex.domain.LocationInfoDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Zero-length array used only as a monitor. Being static, it serializes database access across
 * every DBUtils instance, not just this one. Methods that are also synchronized take the instance
 * lock first and then this one, and no shown method takes them in the other order.
 */
public class DBUtils {
	public static final byte[] _writelock = new byte[0];

	/**
	 * If several rows share the tagid, the loop overwrites tagname, so the last row read wins.
	 * Returns "" when no row matches or the query throws.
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
	 * Values come from column 1 in ascending distancecount order. Any exception is swallowed and
	 * yields the rows read so far, possibly none.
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
	 * Values come from column 1 in ascending calcount order. Errors are swallowed as in
	 * showDistance.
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
	 * A caller may pass a database it already holds; null makes the method fetch one for dbType.
	 * It does not call close(), so a handle supplied by the caller stays usable afterwards.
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
	 * Returns the number of rows deleted, which is 0 when no target_time row has this timecount.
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
	 * The float is bound as the text from Float.toString, so 5f becomes "5.0". The stored value
	 * must compare equal to that text under the column's affinity for the row to be deleted.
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
	 * The type parameter selects the table, not the database: getDataBase(1) is always used. 0
	 * means run_history_temp, and any other value means run_history_sina.
	 */
	public List<HistoryInfoDB> getHistoryInfos(int type) {
		SQLiteDatabase readableDatabase = getDataBase(1);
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

						// Columns are read by position from select *, starting at 1; column 0 is
						// not read. Indexes 1 to 17 must match the table's column order.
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
	 * Column 0 is skipped. Columns 1 to 6 are read by position, in the same order writeLocation
	 * names them.
	 */
	public List<LocationInfoDB> getLocationInfos() {
		SQLiteDatabase readableDatabase = getDataBase(1);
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
	 * The inserts share one transaction, and the loop stops at the first insert that does not
	 * return a positive row id. Only when every row succeeds is the transaction marked successful.
	 * An empty list writes nothing and returns false.
	 */
	public boolean writeLocation(List<LocationInfoDB> list) {	
		boolean isSuccess = true;
		SQLiteDatabase sqLiteDatabase = getDataBase(0);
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
					isSuccess = sqLiteDatabase.insert("location", null, values) > 0;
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
				close();
			}

		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	/**
	 * Same all-or-stop rule as writeLocation, for km_location rows.
	 */
	public boolean writeKMLocation(List<KMLocationInfoDB> list) {	
		boolean isSuccess = true;
		SQLiteDatabase sqLiteDatabase = getDataBase(0);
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
				close();
			}

		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	public boolean writeHistory(int type, List<HistoryInfoDB> list) {
		boolean isSuccess = true;
		SQLiteDatabase sqLiteDatabase = getDataBase(0);
		if (!HuRunUtils.isEmpty(list)) {
			// Same table choice as getHistoryInfos: 0 means run_history_temp, anything else
			// run_history_sina.
			String table = type == 0 ? "run_history_temp" : "run_history_sina";
			try {
				sqLiteDatabase.beginTransaction();
				for (int i = 0; i < list.size(); i++) {
					HistoryInfoDB history = list.get(i);
					ContentValues values = new ContentValues();
					values.put("run_id", String.valueOf(history.getRunId()));
					values.put("run_time", String.valueOf(history.getRunId()));
					values.put("use_time", String.valueOf(history.getRunId()));
					values.put("distance", String.valueOf(history.getRunId()));
					values.put("map_url", String.valueOf(history.getRunId()));
					values.put("city", String.valueOf(history.getRunId()));
					values.put("upload", String.valueOf(history.getRunId()));
					values.put("did", String.valueOf(history.getRunId()));
					values.put("map_big_url", String.valueOf(history.getRunId()));
					values.put("cal", String.valueOf(history.getRunId()));
					values.put("photo_count", String.valueOf(history.getRunId()));
					values.put("target_for_run", String.valueOf(history.getRunId()));
					values.put("percentage", String.valueOf(history.getRunId()));
					values.put("pei_su_string", String.valueOf(history.getRunId()));
					values.put("mood", String.valueOf(history.getRunId()));
					values.put("expression_id", String.valueOf(history.getRunId()));
					values.put("max_latlng", String.valueOf(history.getRunId()));				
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
				close();
			}

		} else {
			isSuccess = false;
		}

		return isSuccess;
	}
	/**
	 * Update-then-insert keyed by run_id: a new row is inserted only when the update matched no
	 * row. Returns the updated row count, the new row id, or -1 on an exception. realTime must be
	 * non-null, since getBytes runs before the try.
	 */
	public long saveRealTime(String runId, String realTime) {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(0);
			sqLiteDatabase.beginTransaction();
			// Encoded with the platform default charset; getRealTime decodes with the same
			// default, so both ends must run under the same charset.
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
				return -1;
			} finally {
				close();
			}
		}
	}
	
	/**
	 * Same update-then-insert pattern as saveRealTime. Here endTransaction sits in finally, so the
	 * update, insert and exception paths each end the transaction exactly once.
	 */
	public synchronized long saveRecoverData(String runId,
			byte[] realtimeinfobyte, byte[] coordinate,byte[] intermediate) {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(0);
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

	public String getRealTime() {
		synchronized (_writelock) {
			SQLiteDatabase readableDatabase = getDataBase(1);
			String realTime = "";
			Cursor cursor = null;
			try {
				cursor = readableDatabase.rawQuery("select * from real_time", null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Only the first row is read. Column 2 holds the bytes written by
						// saveRealTime. The result is "" when the table is empty or the read
						// throws.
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
			SQLiteDatabase readableDatabase = getDataBase(1);
			// Always three entries, each left as "" when its column cannot be read. If column 2
			// fails, the outer catch leaves all three empty.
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
	 * Deletes every recoverData row, because the where clause is null. Returns the count, or 0
	 * when an exception is caught.
	 */
	public synchronized long deleteRecordTime() {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(0);
			long delete = 0;
			try {
				sqLiteDatabase.beginTransaction();
				delete = sqLiteDatabase.delete("recoverData", null, null);
				sqLiteDatabase.setTransactionSuccessful();
				sqLiteDatabase.endTransaction();

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				close();
			}
			return delete;
		}

	}

	/**
	 * Upsert keyed by gearid. Returns the updated row count or the new row id. On an exception the
	 * transaction is ended and -1 is returned.
	 */
	public long saveEquipment(int id, String name, String price, int currency,
			int like, String image) {
		synchronized (_writelock) {
			SQLiteDatabase sqLiteDatabase = getDataBase(0);
			sqLiteDatabase.beginTransaction();
			

			ContentValues values = new ContentValues();

			values.put("gearid", id);
			values.put("name", name);
			values.put("price", price);
			values.put("currency", currency);
			values.put("likes", like);
			values.put("image", image);

			try {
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

	public ArrayList<MyEquipment> showEquipment(int type) {
		synchronized (_writelock) {
			SQLiteDatabase dataBase = getDataBase(type);
			Cursor cursor = null;
			ArrayList<MyEquipment> myEquipments = new ArrayList<MyEquipment>();
			try {
				cursor = dataBase.rawQuery("select * from equipment", null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Positional reads: columns 1 to 6 must line up with the MyEquipment
					// constructor's parameter order.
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
	
}
