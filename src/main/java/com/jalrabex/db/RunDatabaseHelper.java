/*
 * Stores and reads running data in SQLite through the DBUtils base class: run records in
 * run_history_temp and run_history_sina, weekly chart values in chart_data_new keyed by the
 * chart_data column, and a totals row in total_run or total_offline_run. Each data method runs
 * inside synchronized (_writelock), so calls sharing that lock are serialized. Several methods
 * accept an SQLiteDatabase: when it is null they fetch one, begin a transaction, commit on
 * success, then end it and call close() in finally; when a handle is passed, the transaction and
 * closing stay with the caller. Upserts try update on a key column first and insert only when no
 * row matched.
 */
package com.jalrabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.HistoryInfoDB;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class RunDatabaseHelper extends DBUtils {
	/**
	 * The base class gets the application context rather than the caller's own, then getInstance
	 * is called with the given context.
	 */
	public RunDatabaseHelper(Context context) {
		super(context.getApplicationContext());
		getInstance(context);
	}

	@Override
	public List<HistoryInfoDB> getHistoryInfos(int dbType) {
		String tablename;
		synchronized (_writelock) {
			SQLiteDatabase db = this.getDataBase(GET_DB_TYPE_READ);
			Cursor cursor = null;
			List<HistoryInfoDB> historyInfos = new ArrayList<HistoryInfoDB>();
			// dbType 0 reads run_history_temp and any other value reads run_history_sina; only
			// rows whose upload column is 0 are selected.
			if (dbType == 0) {
				tablename = "run_history_temp";
			} else {
				tablename = "run_history_sina";
			}
			String rawQuery = "select use_time,distance, cal, upload,overSpeed from "
					+ tablename + " where upload = ?";
			try {
				if (db != null) {
					cursor = db.rawQuery(rawQuery, new String[] { 0 + "" });
					if (cursor != null) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							// 没过速的记录
							if (cursor.getInt(4) == 0) {
							}
							cursor.moveToNext();
						}

					}
				}
			} catch (Exception e) {
				// 查询失败时返回空列表
			} finally {

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				// close() sits in finally, so the helper is closed after this read even when the
				// query throws.
				this.close();
			}
			return historyInfos;
		}

	}

	public long updatePhotoCount(String run_id, int count, int dbType) {
		long result;

		String tablename;
		// dbType 0 selects run_history_sina here and any other value run_history_temp.
		if (dbType == 0) {
			tablename = "run_history_sina";
		} else {
			tablename = "run_history_temp";
		}
		synchronized (_writelock) {
			SQLiteDatabase db = this.getDataBase(GET_DB_TYPE_WRITE);
			ContentValues values = new ContentValues();
			values.put("photo_count", Integer.valueOf(count));

			// Returns the number of rows whose run_id matched, 0 when none; no transaction is
			// opened and the helper is not closed here.
			result = db.update(tablename, values, "run_id=?",
					new String[] { run_id });

		}
		return result;
	}

	/**
	 * Upserts one chart_data_new row keyed by chart_data with all seven day values, returning the
	 * update count when a row matched, otherwise the row id from insert, and -1 if anything
	 * throws.
	 */
	public long saveChartData(int dbType, String chart_data,
			Double monday_data, Double tuesday_data, Double wednesday_data,
			Double thursday_data, Double friday_data, Double saturday_data,
			Double sunday_data, SQLiteDatabase db) {
		long insertOrUpdateResult = -1;
		synchronized (_writelock) {
			boolean needcommit = false;
			// With no db passed, a handle is fetched and a transaction begun here; needcommit
			// makes finally end that transaction and close the helper, while a caller-supplied db
			// is left for the caller's own transaction.
			if (db == null) {
				db = this.getDataBase(GET_DB_TYPE_READ);
				db.beginTransaction();
				needcommit = true;
			}
			try {
				ContentValues values = new ContentValues();
				values.put("chart_data", chart_data);
				values.put("monday_data", monday_data);
				values.put("tuesday_data", tuesday_data);
				values.put("wednesday_data", wednesday_data);
				values.put("thursday_data", thursday_data);
				values.put("friday_data", friday_data);
				values.put("saturday_data", saturday_data);
				values.put("sunday_data", sunday_data);
				insertOrUpdateResult = db
						.update("chart_data_new", values,
								"chart_data=?", new String[] { chart_data });
				// update returns 0 when no row has this key, as on the first save of a new key, so
				// the values are inserted instead; insert itself returns -1 on failure.
				if (insertOrUpdateResult <= 0) {
					insertOrUpdateResult = db.insert(
							"chart_data_new", null, values);
				}
				if (needcommit)
					db.setTransactionSuccessful();
			} catch (Exception ex) {
				// An exception skips setTransactionSuccessful, so when this method owns the
				// transaction, endTransaction rolls the write back.
				insertOrUpdateResult = -1;
			} finally {
				if (needcommit) {
					db.endTransaction();
					this.close();
				}
			}
		}
		return insertOrUpdateResult;
	}

	/**
	 * Writes one day's value into the existing chart_data_new row for chart_data, using the same
	 * day numbers as getChartDayValue; unlike saveChartData it never inserts, so a key with no row
	 * yields 0.
	 */
	public long updateChartDayValue(int dbType, String chart_data,
			 Double data , int day,SQLiteDatabase db) {
		long updateResult = -1;
		synchronized (_writelock) {
			// 添加事务
			boolean needcommit = false;
			if (db == null) {
				db = this.getDataBase(GET_DB_TYPE_READ);
				db.beginTransaction();
				needcommit = true;
			}
			try {
				ContentValues values = new ContentValues();
				// Example: day 4 puts only wednesday_data in the values, so the other six day
				// columns keep their stored numbers.
				if (day == 2) {
					values.put("monday_data", data);
					updateResult = db
							.update("chart_data_new", values,
									"chart_data=?", new String[] { chart_data });
				} else if (day == 3) {
					values.put("tuesday_data", data);
					updateResult = db
							.update("chart_data_new", values,
									"chart_data=?", new String[] { chart_data });
				} else if (day == 4) {
					values.put("wednesday_data", data);
					updateResult = db
							.update("chart_data_new", values,
									"chart_data=?", new String[] { chart_data });
				} else if (day == 5) {
					values.put("thursday_data", data);
					updateResult = db
							.update("chart_data_new", values,
									"chart_data=?", new String[] { chart_data });
				} else if (day == 6) {
					values.put("friday_data", data);
					updateResult = db
							.update("chart_data_new", values,
									"chart_data=?", new String[] { chart_data });
				} else if (day == 7) {
					values.put("saturday_data", data);
					updateResult = db
							.update("chart_data_new", values,
									"chart_data=?", new String[] { chart_data });
				} else if (day == 1) {
					values.put("sunday_data", data);
					updateResult = db
							.update("chart_data_new", values,
									"chart_data=?", new String[] { chart_data });
				} else {
					// A day outside 1..7 writes nothing and returns -1, and an owned transaction
					// is still marked successful below.
					updateResult = -1;
				}

				if (needcommit)
					db.setTransactionSuccessful();
			} catch (Exception e) {
				updateResult = -1;
				AppLog.verbose("lx", "error" + e.getLocalizedMessage());
			} finally {
				if (needcommit) {
					// 结束事务
					db.endTransaction();
					// 关闭连接
					this.close();
				}
			}
		}
		return updateResult;
	}

	/**
	 * 获取折线数据中某一天的值,day,从1到7，代表星期天到星期六
	 */
	public Double getChartDayValue(int dbType, int day, String chart_data) {
		// Selects just the column for day from the row matching chart_data and returns the first
		// row's value; -1.0 comes back when db or chart_data is null, day is outside 1..7, or no
		// row matches. dbType is passed to getDataBase as its mode argument.
		synchronized (_writelock) {
			SQLiteDatabase db = this.getDataBase(dbType);
			Cursor cursor = null;
			Double mcount = -1.0;
			String rawQuery;
			if (db != null && chart_data != null) {
				if (day == 2) {
					rawQuery = "select monday_data from " + "chart_data_new"
							+ " where chart_data =?";
					cursor = db.rawQuery(rawQuery, new String[] { chart_data });
				} else if (day == 3) {
					rawQuery = "select tuesday_data from " + "chart_data_new"
							+ " where chart_data =?";
					cursor = db.rawQuery(rawQuery, new String[] { chart_data });
				} else if (day == 4) {
					rawQuery = "select wednesday_data from "
							+ "chart_data_new" + " where chart_data =?";
					cursor = db.rawQuery(rawQuery, new String[] { chart_data });
				} else if (day == 5) {
					rawQuery = "select thursday_data from " + "chart_data_new"
							+ " where chart_data =?";
					cursor = db.rawQuery(rawQuery, new String[] { chart_data });
				} else if (day == 6) {
					rawQuery = "select friday_data from " + "chart_data_new"
							+ " where chart_data =?";
					cursor = db.rawQuery(rawQuery, new String[] { chart_data });
				} else if (day == 7) {
					rawQuery = "select saturday_data from "
							+ "chart_data_new" + " where chart_data =?";
					cursor = db.rawQuery(rawQuery, new String[] { chart_data });
				} else if (day == 1) {
					rawQuery = "select sunday_data from " + "chart_data_new"
							+ " where chart_data =?";
					cursor = db.rawQuery(rawQuery, new String[] { chart_data });
				}
			}
			AppLog.verbose("lx", "cursor:" + (cursor == null ? 0 : cursor.getCount()));
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				mcount = cursor.getDouble(0);
			}
			// Only the cursor is closed; the helper stays open after this call.
			if (cursor != null) {
				cursor.close();
			}
			return mcount;
		}
	}

	/**
	 * 获取折线数据
	 */
	public Float[] getChartWeekValues(int dbType, String chart_data,
			SQLiteDatabase db) {
		synchronized (_writelock) {
			// isLocak marks that this method fetched the handle itself, and only then is close()
			// called at the end; a caller-supplied db stays open.
			boolean isLocak = false;
			if (db == null) {
				db = this.getDataBase(dbType);
				isLocak = true;
			}
			Float[] monthDatas = new Float[7];
			Cursor cursor = null;
			String rawQuery;
			if (db != null && chart_data != null) {
				rawQuery = "select * from " + "chart_data_new"
						+ " where chart_data =?";
				cursor = db.rawQuery(rawQuery, new String[] { chart_data });
			}
			// Values are read by position 2 through 8 of select *, so the result follows the
			// table's column order; each double is narrowed to float.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				monthDatas[0] = (float) cursor.getDouble(2);
				monthDatas[1] = (float) cursor.getDouble(3);
				monthDatas[2] = (float) cursor.getDouble(4);
				monthDatas[3] = (float) cursor.getDouble(5);
				monthDatas[4] = (float) cursor.getDouble(6);
				monthDatas[5] = (float) cursor.getDouble(7);
				monthDatas[6] = (float) cursor.getDouble(8);
			} else {
				// No matching row, a null chart_data or a null handle gives seven 0.0f entries
				// rather than nulls.
				monthDatas[0] = 0.0f;
				monthDatas[1] = 0.0f;
				monthDatas[2] = 0.0f;
				monthDatas[3] = 0.0f;
				monthDatas[4] = 0.0f;
				monthDatas[5] = 0.0f;
				monthDatas[6] = 0.0f;
			}
			if (cursor != null) {
				cursor.close();
			}
			if (isLocak)
				this.close();
			return monthDatas;
		}
	}

	/**
	 * 返回是否已有折线数据
	 */
	public boolean hasChartData(int dbType) {
		Cursor cursor = null;
		boolean hasData = false;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(dbType);
			db.beginTransaction();
			try {
				// True when chart_data_new holds at least one row of any key; the read runs in a
				// transaction that finally marks successful whether or not the query threw, and
				// the helper is closed afterwards.
				cursor = db.rawQuery("select * from "
						+ "chart_data_new", null);
				if (cursor.getCount() > 0) {
					hasData = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				this.close();
			}
			return hasData;
		}
	}

	public long clearChartData() {
		synchronized (_writelock) {
			SQLiteDatabase db = this.getDataBase(GET_DB_TYPE_WRITE);
			db.beginTransaction();
			// Deletes all chart_data_new rows in its own transaction, returns the value delete
			// gives, and closes the helper.
			long result = db
					.delete("chart_data_new", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return result;
		}

	}

	/**
	 * Upserts a run_history_temp row keyed by run_time: update first, insert when no row matched;
	 * returns the update count, the new row id, or -1 on exception.
	 */
	public long saveRunHistoryTemp(SQLiteDatabase db, int dbType, long run_id,
			String run_time, String user_time, double distance, String map_url,
			String city, int upload, int did, String cal, int photo_count,
			String target_for_run, float percentage, String pei_su_string,
			String mood, int expressionId, String max_latlng, String month,
			String medal, int overSpeed) {
		boolean needcommit = false;
		long result = 1;
		synchronized (_writelock) {
			if (db == null) {
				db = this.getDataBase(GET_DB_TYPE_READ);
				db.beginTransaction();
				needcommit = true;
			}
			// The row is written through db2 from getDataBase(dbType); setTransactionSuccessful
			// and endTransaction are also called on db2, and only when needcommit was set from a
			// null db argument.
			SQLiteDatabase db2 = this.getDataBase(dbType);
			try {
				ContentValues values = new ContentValues();
				// run_id is stored as its decimal string.
				values.put("run_id", String.valueOf(run_id));
				values.put("run_time", run_time);
				values.put("use_time", user_time);
				values.put("distance", distance);
				values.put("map_url", map_url);
				values.put("city", city);
				values.put("upload", upload);
				values.put("did", did);
				values.put("cal", cal);
				values.put("photo_count", photo_count);
				values.put("target_for_run", target_for_run);
				values.put("percentage", percentage);
				values.put("pei_su_string", pei_su_string);
				values.put("mood", mood);
				values.put("expression_id", expressionId);
				values.put("max_latlng", max_latlng);
				values.put("month", month);
				values.put("medal", medal);
				values.put("overSpeed", overSpeed);

				result = db2.update("run_history_temp", values,
						"run_time=?", new String[] { run_time });

				if (result > 0) {
					if (needcommit)
						db2.setTransactionSuccessful();
					// Returning inside try still runs finally, so on both paths an owned
					// transaction is ended and the helper closed.
					return result;
				} else {
					result = db2.insert("run_history_temp", null, values);
					if (needcommit)
						db2.setTransactionSuccessful();
					return result;
				}
			} catch (Exception e) {
				return -1;
			} finally {
				if (needcommit) {
					db2.endTransaction();
					this.close();
				}

			}
		}
	}

	/**
	 * Locks both this instance, through the synchronized method, and _writelock. Skips the write
	 * and returns -1 when run_history_sina already has a row with the same did, except that did -1
	 * never counts as a match; otherwise upserts keyed by run_id.
	 */
	public synchronized long saveRunHistorySina(SQLiteDatabase db, int dbType,
			long run_id, String run_time, String user_time, double distance,
			String map_url, String city, int upload, int did, String cal,
			int photo_count, String target_for_run, float percentage,
			String pei_su_string, String mood, int expressionId,
			String max_latlng, String month, String medal, String fiveTime,
			String tenTime, String halfMtime, String maraTime, int overSpeed) {

		synchronized (_writelock) {
			boolean needcommit = false;
			if (db == null) {
				db = this.getDataBase(GET_DB_TYPE_READ);
				db.beginTransaction();
				needcommit = true;
			}
			Cursor cursor = null;
			// 判断sina表中有无相同did的记录,没有的话再插入
			boolean isSinaExist = false;
			try {
				// Every did in the table is scanned in Java; example: did 42 against a stored row
				// with did 42 sets isSinaExist and stops the loop, while did -1 never matches.
				cursor = db.rawQuery("select did from run_history_sina", null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int cSinaDid = cursor.getInt(cursor.getColumnIndex("did"));

					if (did == cSinaDid && cSinaDid != -1) {
						isSinaExist = true;
						break;
					}
					cursor.moveToNext();
				}

			} catch (Exception e) {
				// A failed scan counts as no duplicate, so the write is still attempted.
				isSinaExist = false;

			} finally {
				// 关闭Cursor
				if (cursor != null) {
					cursor.close();
				}
			}

			long insertOrUpdateResult = -1;
			if (!isSinaExist) {
				try {
					ContentValues values = new ContentValues();
					values.put("run_id", String.valueOf(run_id));
					values.put("run_time", run_time);
					values.put("use_time", user_time);
					values.put("distance", distance);
					values.put("map_url", map_url);
					values.put("city", city);
					values.put("upload", upload);
					values.put("did", did);
					values.put("cal", cal);
					values.put("photo_count", photo_count);
					values.put("target_for_run", target_for_run);
					values.put("percentage", percentage);
					values.put("pei_su_string", pei_su_string);
					values.put("mood", mood);
					values.put("expression_id", expressionId);
					values.put("max_latlng", max_latlng);
					values.put("month", month);
					values.put("medal", medal);
					values.put("five_time", fiveTime);
					values.put("ten_Time", tenTime);
					values.put("half_mtime", halfMtime);
					values.put("mara_time", maraTime);
					values.put("overSpeed", overSpeed);
					// Keyed on the string form of run_id, so saving the same run again replaces
					// its row instead of adding one.
					insertOrUpdateResult = db.update("run_history_sina", values,
							"run_id=?", new String[] { String.valueOf(run_id) });

					if (insertOrUpdateResult <= 0) {
						insertOrUpdateResult = db.insert("run_history_sina", null,
								values);
					}

					if (needcommit)
						db.setTransactionSuccessful();
				} catch (Exception e) {
					// 出错时返回更新的结果
				} finally {
					// 结束事务
					if (needcommit) {
						db.endTransaction();
						// 关闭连接
						this.close();
					}
				}
			} else if (needcommit) {
				// With a duplicate found, an owned transaction is ended without being marked
				// successful, and the helper is closed.
				db.endTransaction();
				this.close();
			}
			return insertOrUpdateResult;
		}

	}

	/**
	 * 存储总运动信息
	 */
	public void saveTotalRun(SQLiteDatabase db, TotalRun totalRun, int sportType) {
		// sportType 0 uses total_run and any other value total_offline_run. The table is emptied
		// and one row inserted, leaving only the new totals; no transaction is begun and the
		// helper is not closed, whether db was passed or fetched.
		synchronized (_writelock) {
			if (db == null) {
				db = this.getDataBase(GET_DB_TYPE_READ);
			}
			Cursor cursor = null;
			String sportTable;

			sportTable = "total_run";
			if (sportType != 0) {
				sportTable = "total_offline_run";
			}
			try {
				db.delete(sportTable, null, null);
				ContentValues values = new ContentValues();
				// Distance and calories are stored as strings; loadTotalRun and getTotalRun parse
				// them back with Double.parseDouble and Long.parseLong.
				values.put("total_dis", String.valueOf(totalRun.getTotalDis()));
				values.put("total_count", totalRun.getTotalCount());
				values.put("total_time", totalRun.getTotalTime());
				values.put("total_cal", String.valueOf(totalRun.getTotalCal()));
				db.insert(sportTable, null, values);
			} catch (Exception e) {
				AppLog.verbose("t7", "插入异常:" + e.getLocalizedMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 读取总运动信息
	 */
	public TotalRun loadTotalRun(SQLiteDatabase db, int sportType) {
		Cursor cursor = null;
		// Reads the first row by position: 1 distance, 2 count, 3 time, 4 calories, parsing the
		// text columns. On an empty table getString throws after moveToFirst and the exception is
		// swallowed, so a fresh TotalRun comes back; a parse failure part way keeps the fields
		// already set. The helper is never closed here.
		synchronized (_writelock) {
			if (db == null) {
				db = this.getDataBase(GET_DB_TYPE_READ);
			}

			String sportTable;
			String query;

			sportTable = "total_run";
			if (sportType != 0) {
				sportTable = "total_offline_run";
			}
			query = "select * from " + sportTable;

			TotalRun totalRun = new TotalRun();
			try {
				cursor = db.rawQuery(query, null);
				if (cursor != null) {

					cursor.moveToFirst();
					totalRun.setTotalDis(Double.parseDouble(cursor.getString(1)));
					totalRun.setTotalCount(cursor.getInt(2));
					totalRun.setTotalTime(Long.parseLong(cursor.getString(3)));
					totalRun.setTotalCal(Long.parseLong(cursor.getString(4)));
				}
			} catch (Exception e) {
				// 读取失败时返回空的总运动信息
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return totalRun;
		}

	}

	public TotalRun getTotalRun(int sportType) {
		Cursor cursor = null;
		synchronized (_writelock) {
			SQLiteDatabase db = this.getDataBase(GET_DB_TYPE_READ);
			String sportTable;
			String query;

			sportTable = "total_run";
			if (sportType != 0) {
				sportTable = "total_offline_run";
			}
			query = "select * from " + sportTable;

			TotalRun totalRun = new TotalRun();
			try {
				cursor = db.rawQuery(query, null);
				if (cursor != null) {
					// Same column layout as loadTotalRun, but moveToFirst's result guards the
					// reads, so an empty table returns the defaults without an exception; the
					// helper is closed in finally on every path.
					boolean success = cursor.moveToFirst();

					AppLog.warn("t7", "取出 " + success + " count:" + cursor.getCount() + " columnCount:"
							+ cursor.getColumnCount());
					if (success) {
						AppLog.warn("t7", "取出成功 " + cursor.getInt(2));
						totalRun.setTotalDis(Double.parseDouble(cursor
								.getString(1)));
						totalRun.setTotalCount(cursor.getInt(2));
						totalRun.setTotalTime(Long.parseLong(cursor.getString(3)));
						totalRun.setTotalCal(Long.parseLong(cursor.getString(4)));

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.verbose("t7", "取出异常:" + e.getLocalizedMessage());

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.close();
			}
			return totalRun;
		}

	}

	public void clearTotalRun(int sportType) {
		// sportType 0 clears total_run and any other value total_offline_run, inside its own
		// transaction; execSQL is also synchronized on the database handle, and the helper is
		// closed at the end.
		synchronized (_writelock) {
			SQLiteDatabase db = this.getDataBase(GET_DB_TYPE_WRITE);
			db.beginTransaction();
			String sportTableStr;
			if (sportType == 0) {
				sportTableStr = "total_run";
			} else {
				SchemeLog.verbose("new", "删除离线表");
				sportTableStr = "total_offline_run";
			}
			// The condition 1==1 matches every row.
			String sql = "delete from " + sportTableStr + " where 1==1 ";

			synchronized (db) {
				db.execSQL(sql);

			}

			db.setTransactionSuccessful();
			db.endTransaction();
			AppLog.verbose("lx", "删除总数据");
			this.close();
		}

	}

}
