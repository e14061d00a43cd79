/*
 * Keeps the app's one SQLite database file: it builds every table on a fresh install and migrates
 * older schemas when the stored version is below DB_VERSION. Callers get the single shared helper
 * through getInstance, and the Android framework calls onCreate or onUpgrade when the file is
 * first opened. onUpgrade runs a shared prelude, then one branch picked by the old version number,
 * then a shared tail that adds any missing columns and tables, so the tail fills gaps a branch
 * leaves. For some old versions, runs and track points are read into lists by the get methods
 * before tables are dropped, and written back by the write methods once the tables exist again.
 * Most steps are guarded by tabbleIsExist or isHasColumnName, so work already done is skipped.
 */
package com.jalrabex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.db.RunHistoryHelper;
import com.jalrabex.domain.HistoryInfoDB;
import com.jalrabex.domain.KMLocationInfoDB;
import com.jalrabex.domain.LocationInfoDB;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作类<br>
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Shared instance, created lazily by getInstance; it keeps the Context from the call that
	 * created it for its whole life.
	 */
	private static DBOpenHelper mInstance;
	/**
	 * Context given at construction; updatePeisu passes it to DBUtils.getInstance while an upgrade
	 * runs.
	 */
	private Context mContext;

	/**
	 * Synchronized so two threads cannot each build a helper for the same file. Only the first
	 * caller's context is stored; contexts passed on later calls are ignored once mInstance is
	 * set.
	 */
	public synchronized static DBOpenHelper getInstance(final Context context) {
		if (mInstance == null) {
			mInstance = new DBOpenHelper(context);
		}

		return mInstance;
	}

	/**
	 * 数据库操作对象<br>
	 */
	private DBOpenHelper(Context context) {
		// The framework compares DB_VERSION with the version stored in DB_NAME's file: with no
		// file it calls onCreate, with a lower stored version it calls onUpgrade with both
		// numbers.
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Raising this number sends every existing install through onUpgrade on its next open.
	 * Conditions there such as oldVersion < 24 and oldVersion < 25 are written against the current
	 * value, so a new version needs its own condition in the tail of onUpgrade.
	 */
	public static final int DB_VERSION = 25;
	public static final String DB_NAME = "hupu.db";
	/**
	 * 旧版历史记录表名称
	 */
	public static final String OLD_TABLE_NAME = "run_history";
	/**
	 * 暂时表
	 */
	public static final String TABLE_NAME_HISTORY_UNBIND = "run_history_temp";
	/**
	 * Has the same column list as run_history_temp. getHistoryInfos and writeHistory choose
	 * between the two by a type flag: 0 selects run_history_temp and any other value selects this
	 * table.
	 */
	public static final String TABLE_NAME_HISTORY_BIND = "run_history_sina";
	public static final String PACE_TABLE_NAME = "km_location";
	/**
	 * Holds one row per run, with all of that run's track points packed as JSON in
	 * location_in_json. writeLocation fills it when points from the older per-point location table
	 * are migrated.
	 */
	public static final String LOCATION_TABLE_NAME = "location2";
	public static final String UPDATE_LOCATION_INFO_TABLENAME = "update_location_info";
	/**
	 * real_time has the same layout as location2; several upgrade branches delete all of its rows.
	 */
	public static final String REALTIME = "real_time";
	public static final String TOTALRUN_TABLE = "total_run";
	public static final String TOTALRUN_OFFLINE_TABLE = "total_offline_run";
	/**
	 * recoverData keeps, per run, the JSON track plus two further BLOB columns.
	 */
	public static final String RECOVERYDATA = "recoverData";
	public static final String DRAFTS = "drafts";
	public static final String CHART_DATA = "chart_data_new";
    public static final String BORADTAG = "boradtag";

	public static final String INFORMATION_COLLECT = "information_collect";
	public static final String MY_FRIENDS = "my_friends";
	public static final String NEW_FRIENDS = "new_friends";

	public static final String TARGET_TIME = "target_time";
	public static final String TARGET_DISTANCE = "target_distance";
	public static final String TARGET_CAL = "target_cal";
    public static final String SYSTEM_MESSAGE = "system_message";
    public static final String EQUIPMENT = "equipment";
    public static final String TABLE_GROUPS = "groups";
    public static final String USERCONTACTS = "userContacts";
    public static final String WEIGHTSCALE_TABLE = "weightScale_data";
    public static final String TABLE_MESSAGE_NEWFRIENDS = "msgNewFriends";
    public static final String TABLE_MESSAGE_YOUDAO = "msgYoudao";
    public static final String TABLE_MESSAGE_GROUPS = "msgGroups";
    public static final String TABLE_IM_USER_INFO = "imUserInfo";

    /**
     * custom_medal and medal_museum are named here, but onUpgrade drops both tables by literal
     * name on every upgrade and rebuilds only medals.
     */
    public static final String CUSTOMMEDAL_TABLE = "custom_medal";
    public static final String MEDALS_TABLE = "medals";
    public static final String MEDALMUSEUM = "medal_museum";

	/**
	 * Counts sqlite_master entries of type 'table' with the given name, passed as a bound argument
	 * so the name is matched literally. A null name returns false without a query. Any exception
	 * is logged and also reads as false, so a failing check leads callers to create the table. A
	 * view or index with that name does not count.
	 */
	public boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) from sqlite_master where type='table' and name=?";
			cursor = db.rawQuery(sql, new String[] { tableName });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
			SchemeLog.verbose("tag", "e:" + e.getLocalizedMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Runs a query over the whole table only to read the cursor's column names, then compares each
	 * with columnName using exact equals. An empty table or column name returns true, which makes
	 * the alter methods skip their ALTER. An exception, such as a missing table, returns false, so
	 * the caller goes on to issue the ALTER.
	 */
	private boolean isHasColumnName(SQLiteDatabase db, String tableName, String columnName) {
		if (TextUtils.isEmpty(tableName))
			return true;
		if(TextUtils.isEmpty(columnName))
			return true;
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				String[] columnNames = cursor.getColumnNames();
				for (String string : columnNames) {
					if(string.equals(columnName)){
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Fresh-install path. Inside one transaction, each table is created only if sqlite_master
	 * lacks it, so the checks also cover a file that already holds some tables.
	 * setTransactionSuccessful is reached only when every create succeeds. If an exception is
	 * thrown it skips that call, endTransaction rolls all creates back, and the exception
	 * propagates to the framework's open call.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		SchemeLog.info("zwb", "数据库创建");

		db.beginTransaction();

		try {
			// Each create is guarded because CREATE TABLE fails on an existing name, and that
			// failure would abort the whole transaction.
			if (!tabbleIsExist(db, LOCATION_TABLE_NAME)) {
				createLocation2(db);
			}

			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_UNBIND)) {
				createHistory(db);
			}
			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_BIND)) {
				createHistoryBind(db);
			}
			// citylist has no name constant; its name is written out here and in onUpgrade's
			// version-1 branch.
			if (!tabbleIsExist(db, "citylist")) {
				createCity(db);
			}
			if (!tabbleIsExist(db, PACE_TABLE_NAME)) {
				createKMLocation(db);
			}
			if (!tabbleIsExist(db, INFORMATION_COLLECT)) {
				createInformationCollect(db);
			}
			if (!tabbleIsExist(db, MY_FRIENDS)) {
				createFriends(db);
			}
			if (!tabbleIsExist(db, TARGET_TIME)) {
				createTime(db);
			}
			if (!tabbleIsExist(db, TARGET_DISTANCE)) {
				createDistance(db);
			}
			if (!tabbleIsExist(db, TARGET_CAL)) {
				createCal(db);
			}

			if (!tabbleIsExist(db, NEW_FRIENDS)) {
				createNewFriends(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }

            if (!tabbleIsExist(db, USERCONTACTS)) {
                createUserContacts(db);
            }

            if (!tabbleIsExist(db, WEIGHTSCALE_TABLE)) {
                createWeightScaleTable(db);
            }

            if(!tabbleIsExist(db,MEDALS_TABLE)){
                createMedalTable(db);
            }
			// Marking success as the last statement of the try means a failure in any create above
			// leaves the transaction unmarked and rolled back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes nine user_is… flags and five medal_best_… entries from shared preferences, so those
	 * values start empty after an upgrade from a version below 25. No table is touched.
	 */
	private void setPreferenceToInit() {
		MySharedPreferencesMgr.removeKey("user_isgetfirstrun");
		MySharedPreferencesMgr.removeKey("user_isgettargetrun");
		MySharedPreferencesMgr.removeKey("user_isgetbirthrun");
		MySharedPreferencesMgr.removeKey("user_isgetdoublerun");
		MySharedPreferencesMgr.removeKey("user_isgetchirisrun");
		MySharedPreferencesMgr.removeKey("user_isnightrun");
		MySharedPreferencesMgr.removeKey("user_isgetannrun");
		MySharedPreferencesMgr.removeKey("user_isgetcityrun");
		MySharedPreferencesMgr.removeKey("user_isgetfiftyrun");

		MySharedPreferencesMgr.removeKey("medal_best_time");
		MySharedPreferencesMgr.removeKey("medal_best_five_km");
		MySharedPreferencesMgr.removeKey("medal_best_ten_km");
		MySharedPreferencesMgr.removeKey("medal_best_half_marathon");
		MySharedPreferencesMgr.removeKey("medal_best_all_marathon");
	}

	/**
	 * Runs in three stages. A prelude resets preferences, hands versions 18 to 22 to the
	 * application's own migration and drops two medal tables. Then one branch is picked by
	 * oldVersion; branches exist only for 1 to 15, so versions 16 to 24 get only the prelude and
	 * the tail. The framework already wraps this call in a transaction, so every
	 * begin/endTransaction pair here is nested inside it. A nested pair ended without
	 * setTransactionSuccessful makes the outer transaction roll back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SchemeLog.info("zwb", "数据库升级 newVersion:" + newVersion + " oldVersion:" + oldVersion);
		// Every real upgrade first clears the cached information_content_local string. A call
		// where newVersion is not above oldVersion returns before anything else happens.
		if (newVersion > oldVersion) {
			MySharedPreferencesMgr.setString("information_content_local", "");
			// With DB_VERSION at 25, the preference keys are reset for every older install.
			if (oldVersion < 25) {
				setPreferenceToInit();
			}
		} else {
			return;
		}

		if (newVersion >= 23) {
			// Only stored versions 18 through 22 reach updateToNewVersionSql. It receives the same
			// db and runs before the shared steps below.
			if (oldVersion > 17 && oldVersion <= 22) {
				AppLog.verbose("yz","升级到新数据库");
				JalraBexApp.getAppInstance().updateToNewVersionSql(db);
			}
		}

		// IF EXISTS lets installs that never had these tables pass through. An exception is
		// printed and the upgrade goes on to the version branch.
		try {
			db.beginTransaction();
			db.execSQL("drop table if exists custom_medal");
			db.execSQL("drop table if exists medal_museum");
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		// Version-1 branch. It marks the user as visitor and first_in, sets updateistrue to "1",
		// rebuilds the tables and copies rows from run_history into run_history_temp.
		if (oldVersion == 1) {
			MySharedPreferencesMgr.setBoolean("isvisitor", true);

			MySharedPreferencesMgr.setBoolean("first_in", true);

			MySharedPreferencesMgr.setString("updateistrue", "1");

			try {
				// 先判断表在不在，然后再删除表
				db.beginTransaction();
				// run_history_sina and citylist are dropped first so that createHistoryBind and
				// createCity below build them with the current columns.
				db.execSQL("drop table if exists " + TABLE_NAME_HISTORY_BIND);
				db.execSQL("drop table if exists citylist");
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}

			db.beginTransaction();
			try {
				// All creates and updatePeisu share one nested transaction, so one failure undoes
				// the whole group.
				createHistory(db);
				createHistoryBind(db);
				createCity(db);
				createKMLocation(db);
				createInformationCollect(db);
				createFriends(db);
				createNewFriends(db);
				createTime(db);
				createDistance(db);
				createCal(db);
				updatePeisu(db);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			List<MyHistory> listShow = new ArrayList<MyHistory>();
			// 从表数据到listshow
			Cursor c = null;
			if (db != null) {
				// Rows come newest first by run_time, and the old run_history table is read by
				// column indices 1 to 7.
				c = db.rawQuery("select * from " + OLD_TABLE_NAME + " order by run_time desc", null);
				if (c.getCount() > 0) {
					c.moveToFirst();
				}
			}

			try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				// moveToFirst followed by moveToPrevious puts the cursor before row 0. The loop's
				// first moveToNext then lands on the first row, so no row is skipped.
				c.moveToPrevious();
				while (c.moveToNext()) {
					// Column 3 holds a decimal string that is multiplied by 1000 and truncated to
					// an int string: "2.5" becomes "2500" and "1.2345" becomes "1234". A
					// non-numeric value throws, and the finally block still closes the cursor.
					listShow.add(new MyHistory(c.getString(1), c.getString(2),
							(int) (Float.valueOf(c.getString(3)).floatValue() * 1000f) + "", c.getDouble(4),
							c.getString(5), c.getString(6), -1, c.getInt(7), "", -1f, -1, "", "", -1, "", "", "", 0, 0,
							0, 0, 0));

				}
			}
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}

			// 把历史数据从在线转到temp
			for (int i = 0; i < listShow.size(); i++) {
				// 获取体重
				float weight = 50f;
				// Weight defaults to 50 when the weight preference is empty; otherwise the stored
				// string is parsed as a float.
				if (MySharedPreferencesMgr.getString("weight", "").length() > 0) {
					weight = Float.valueOf(MySharedPreferencesMgr.getString("weight", ""));
				}
				// 跑步每分钟的消耗热量
				double heat = 30;

				int cal = 0;
				if (listShow.get(i).distance > 0) {
					// Calories are weight × distance × 60 × heat(30) / 1.44E06. For example,
					// weight 50 and distance 2500 give 225,000,000 / 1,440,000 = 156.25, stored as
					// 156. A distance of 0 or less keeps cal at 0.
					cal = (int) ((weight * listShow.get(i).distance * 60 * heat) / 1.44E06);
				}

				// 插入数据库
				ContentValues values = new ContentValues();
				// Each migrated row is marked upload 1 and gets empty or zero values for the
				// fields the old table lacked.
				values.put("run_id", listShow.get(i).run_id);
				values.put("run_time", listShow.get(i).run_time);
				values.put("use_time", listShow.get(i).use_time);
				values.put("distance", listShow.get(i).distance);
				values.put("map_url", "");
				values.put("city", listShow.get(i).city);
				values.put("upload", 1);
				values.put("cal", cal + "");
				values.put("photo_count", 0);
				values.put("target_for_run", "");
				values.put("percentage", 0f);
				values.put("pei_su_string", "");
				values.put("mood", "");
				values.put("expression_id", 0);
				int resultCount = db.update(TABLE_NAME_HISTORY_UNBIND, values, "run_time=?", null);
				// When the update changes no row, the entry is inserted instead.
				if (resultCount <= 0) {
					db.insert(TABLE_NAME_HISTORY_UNBIND, null, values);
				}
			}

			// For a user with a non-blank token, the nickname is reset to "Runner" and the header
			// cleared.
			if (MySharedPreferencesMgr.getString("token", "").trim().length() > 0) {
				MySharedPreferencesMgr.setString("nickname", "Runner");
				MySharedPreferencesMgr.setString("header", "");
			}

			// The remaining tables are created here only when absent; userContacts,
			// weightScale_data and medals are left to the shared tail.
			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, BORADTAG)) {
                createBoardTag(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }

			if (!tabbleIsExist(db, LOCATION_TABLE_NAME)) {
				createLocation2(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				createRealTime(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				createRecoverData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
				createSystemMessage(db);
			}
		} else if (oldVersion == 2) {
			// Version-2 branch. The history and point tables are dropped outright, so stored runs
			// and track points are not carried over, and are then rebuilt with current columns.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_UNBIND);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_BIND);
			db.execSQL("DROP TABLE IF EXISTS location ");
			db.execSQL("DROP TABLE IF EXISTS " + PACE_TABLE_NAME);

			// These creates have no existence check, so this branch relies on a version-2 file
			// that lacks those tables.
			createInformationCollect(db);

			createFriends(db);

			createNewFriends(db);

			createTime(db);

			createDistance(db);

			createCal(db);

			updatePeisu(db);

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, PACE_TABLE_NAME)) {
				createKMLocation(db);
			}

			if (!tabbleIsExist(db, LOCATION_TABLE_NAME)) {
				createLocation2(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				SchemeLog.debug("REALTIME", "创建数据库");
				createRealTime(db);
			}

			if (!tabbleIsExist(db, "location")) {
				createLocation(db);
			}

			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_UNBIND)) {
				createHistory(db);
			}
			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_BIND)) {
				createHistoryBind(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

		} else if (oldVersion == 3) {
			// Version-3 branch. Only the friends table is guarded here; the new-friends and target
			// tables are created unconditionally.
			if (!tabbleIsExist(db, MY_FRIENDS)) {
				createFriends(db);
			}
			createNewFriends(db);

			createTime(db);

			createDistance(db);

			createCal(db);

			updatePeisu(db);

			// As in version 2, the history and point tables are dropped without keeping their rows
			// and then recreated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_UNBIND);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_BIND);
			db.execSQL("DROP TABLE IF EXISTS location ");
			db.execSQL("DROP TABLE IF EXISTS " + PACE_TABLE_NAME);

			// Right after the drop this check is always true, so km_location is always rebuilt
			// empty.
			if (!tabbleIsExist(db, PACE_TABLE_NAME)) {
				createKMLocation(db);
			}

			if (!tabbleIsExist(db, LOCATION_TABLE_NAME)) {
				createLocation2(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				SchemeLog.debug("REALTIME", "创建数据库");
				createRealTime(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (!tabbleIsExist(db, "location")) {
				createLocation(db);
			}

			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_UNBIND)) {
				createHistory(db);
			}
			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_BIND)) {
				createHistoryBind(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

            if (!tabbleIsExist(db, BORADTAG)) {
                createBoardTag(db);
            }

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 4) {
			// Version-4 branch. Un-uploaded runs are saved from both history tables before those
			// tables are dropped, and written back once the tables exist again.
			createTime(db);

			createDistance(db);

			createCal(db);

			updatePeisu(db);

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			// 读取未上传的历史记录
			List<HistoryInfoDB> listHis_bind = getHistoryInfos(db, 0);

			// Type 0 reads run_history_temp and type 1 reads run_history_sina. Each list is
			// written back below with the same type, so rows return to the table they came from.
			List<HistoryInfoDB> listHis_unbind = getHistoryInfos(db, 1);

			if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
			}

			// 删除表
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_UNBIND);
			// The drops run only after both lists are in memory; moving them above getHistoryInfos
			// would lose the un-uploaded runs.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_BIND);
			db.execSQL("DROP TABLE IF EXISTS location ");
			db.execSQL("DROP TABLE IF EXISTS " + PACE_TABLE_NAME);

			if (!tabbleIsExist(db, "location")) {
				createLocation(db);
			}

			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_UNBIND)) {
				createHistory(db);
			}
			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_BIND)) {
				createHistoryBind(db);
			}

			if (!tabbleIsExist(db, PACE_TABLE_NAME)) {
				createKMLocation(db);
			}

			if (!tabbleIsExist(db, LOCATION_TABLE_NAME)) {
				createLocation2(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				SchemeLog.debug("REALTIME", "创建数据库");
				createRealTime(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			// 写入全部离线数据到表
			writeHistory(db, 0, listHis_bind);
			// writeHistory needs the tables recreated above. Rows whose run_time is shorter than
			// 10 characters are not written back.
			writeHistory(db, 1, listHis_unbind);

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 5) {
			// Version-5 branch. Besides un-uploaded runs, every point in the location and
			// km_location tables is read before the drop.
			if (!tabbleIsExist(db, TARGET_TIME)) {
				createTime(db);
			}

			if (!tabbleIsExist(db, TARGET_DISTANCE)) {
				createDistance(db);
			}

			if (!tabbleIsExist(db, TARGET_CAL)) {
				createCal(db);
			}

			if (!tabbleIsExist(db, LOCATION_TABLE_NAME)) {
				createLocation2(db);
			}

			// 读取未上传的历史记录和轨迹点
			List<HistoryInfoDB> listHis_bind = getHistoryInfos(db, 0);

			List<HistoryInfoDB> listHis_unbind = getHistoryInfos(db, 1);

			// getLocationInfos reads the older per-point location table. writeLocation later
			// regroups those points into one JSON row per run in location2.
			List<LocationInfoDB> listLocationInfo = getLocationInfos(db);

			List<KMLocationInfoDB> listKMInfo = getKmInfos(db);

			if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
			}

			// 删除表
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_UNBIND);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY_BIND);
			db.execSQL("DROP TABLE IF EXISTS location ");
			db.execSQL("DROP TABLE IF EXISTS " + PACE_TABLE_NAME);

			if (!tabbleIsExist(db, "location")) {
				createLocation(db);
			}

			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_UNBIND)) {
				createHistory(db);
			}
			if (!tabbleIsExist(db, TABLE_NAME_HISTORY_BIND)) {
				createHistoryBind(db);
			}

			if (!tabbleIsExist(db, PACE_TABLE_NAME)) {
				createKMLocation(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				SchemeLog.debug("REALTIME", "创建数据库");
				createRealTime(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (tabbleIsExist(db, REALTIME)) {
				// All rows of real_time are removed; the table itself stays.
				db.delete(REALTIME, null, null);
			}

			// 写入全部离线数据到表
			writeHistory(db, 0, listHis_bind);
			// Write-back order: history rows, then per-run location JSON, then kilometre points,
			// then updatePeisu runs over the stored histories.
			writeHistory(db, 1, listHis_unbind);
			writeLocation(db, listLocationInfo);
			writeKMLocation(db, listKMInfo);
			updatePeisu(db);

			if (!tabbleIsExist(db, CHART_DATA)) {
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 6) {
			// Versions 6, 7 and 8 share this body. Both totals tables are dropped and rebuilt
			// empty, and RunHistoryHelper is called with type 1 before any table is created.
			db.execSQL("DROP TABLE IF EXISTS " + TOTALRUN_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + TOTALRUN_OFFLINE_TABLE);

			RunHistoryHelper.getInstance().deleteUploadedHistory(db, 1);

			RunHistoryHelper.getInstance().queryNotUploadedHistory(db, 1);

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				SchemeLog.debug("REALTIME", "创建数据库");
				createRealTime(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

			// real_time is emptied after the creates above, so a newly created table and an older
			// one both end with no rows.
			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 7) {
			db.execSQL("DROP TABLE IF EXISTS " + TOTALRUN_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + TOTALRUN_OFFLINE_TABLE);

			RunHistoryHelper.getInstance().deleteUploadedHistory(db, 1);

			RunHistoryHelper.getInstance().queryNotUploadedHistory(db, 1);

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				SchemeLog.debug("REALTIME", "创建数据库");
				createRealTime(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 8) {
			db.execSQL("DROP TABLE IF EXISTS " + TOTALRUN_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + TOTALRUN_OFFLINE_TABLE);

			RunHistoryHelper.getInstance().deleteUploadedHistory(db, 1);

			RunHistoryHelper.getInstance().queryNotUploadedHistory(db, 1);

			if (!tabbleIsExist(db, TOTALRUN_TABLE)) {
				createTotalRunData(db);
			}

			if (!tabbleIsExist(db, TOTALRUN_OFFLINE_TABLE)) {
				createTotalRunOffLineData(db);
			}

			if (!tabbleIsExist(db, REALTIME)) {
				SchemeLog.debug("REALTIME", "创建数据库");
				createRealTime(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 9) {
			// Versions 9 to 13 only add tables still missing and clear real_time; no stored data
			// is moved between tables.
			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 10) {
			if (!tabbleIsExist(db, DRAFTS)) {
				createDrafts(db);
			}

			if (!tabbleIsExist(db, BORADTAG)) {
				createBoardTag(db);
			}

            if (!tabbleIsExist(db, SYSTEM_MESSAGE)) {
                createSystemMessage(db);
            }

			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 11) {
			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, CHART_DATA)) {
                SchemeLog.debug("dbopenhelper", "创建数据库");
                createChart(db);
            }

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 12) {
			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, CHART_DATA)) {
                SchemeLog.debug("dbopenhelper", "创建数据库");
                createChart(db);
            }

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 13) {
			if (!tabbleIsExist(db, CHART_DATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createChart(db);
			}

			if (!tabbleIsExist(db, RECOVERYDATA)) {
				SchemeLog.debug("dbopenhelper", "创建数据库");
				createRecoverData(db);
			}

			if (tabbleIsExist(db, REALTIME)) {
				db.delete(REALTIME, null, null);
			}

            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 14) {
            // Versions 14 and 15 only add the equipment, groups, message and IM user tables, and
            // 15 omits equipment.
            if (!tabbleIsExist(db, EQUIPMENT)) {
                createEquipmet(db);
            }

            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		} else if (oldVersion == 15) {
            if (!tabbleIsExist(db, TABLE_GROUPS)) {
                createGrpupsTable(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_NEWFRIENDS)) {
                createMessageNewFriends(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                createMessageYoudao(db);
            }

            if (!tabbleIsExist(db, TABLE_MESSAGE_GROUPS)) {
                createMessageGroups(db);
            }

            if (!tabbleIsExist(db, TABLE_IM_USER_INFO)) {
                createIMUserInfo(db);
            }
		}

        // Shared tail, reached by every upgrade whichever branch ran. Each alter call adds only
        // the columns its table lacks. Tables built by the create methods already list those
        // columns and pass through unchanged.
        if (tabbleIsExist(db, MY_FRIENDS)) {
            alterMyFriendsData(db);
        }

        if (tabbleIsExist(db, TABLE_NAME_HISTORY_UNBIND)) {
            alterHisData(db);
        }

        if (tabbleIsExist(db, TABLE_NAME_HISTORY_BIND)) {
            alterHisBindData(db);
        }

        // No version branch above creates userContacts or weightScale_data, so this is where older
        // installs get them.
        if (!tabbleIsExist(db, USERCONTACTS)) {
            createUserContacts(db);
        }

        if(tabbleIsExist(db, DRAFTS)){
            alterDraftData(db);
        }

        if(tabbleIsExist(db, TABLE_GROUPS)){
            alterGroupData(db);
        }

        if (!tabbleIsExist(db, WEIGHTSCALE_TABLE)) {
            createWeightScaleTable(db);
        }

        //版本低于22时清空消息并补充新列
        if (oldVersion < 22) {
            // Below version 22, every youdao message row is deleted before the six new columns are
            // added, so no kept message lacks values in those columns.
            if (tabbleIsExist(db, TABLE_MESSAGE_YOUDAO)) {
                db.delete(TABLE_MESSAGE_YOUDAO, null, null);
                alterMessageYoudao(db);
            }
        }

        //版本低于24时,数据表加gearId兼容
        if (oldVersion < 24) {
            // The existence test covers run_history_sina only; alterHistoryGearId then checks and
            // extends both history tables.
            if (tabbleIsExist(db, TABLE_NAME_HISTORY_BIND)) {
                alterHistoryGearId(db);
            }
        }

        // medals is created last. custom_medal and medal_museum, dropped in the prelude, are not
        // rebuilt.
        if (!tabbleIsExist(db, MEDALS_TABLE)) {
            createMedalTable(db);
        }
	}

    /**
     * Adds remark and then issubmit as TEXT columns when the friends table lacks them. Each is
     * checked on its own, so a table that already has one gets only the other.
     */
    public void alterMyFriendsData(SQLiteDatabase db){
        boolean hasColumn2 = isHasColumnName(db,MY_FRIENDS,"remark");
        if(!hasColumn2){
            String updateSql = "ALTER TABLE "+MY_FRIENDS+" ADD COLUMN remark TEXT;";
            db.execSQL(updateSql);
        }
        boolean hasColumn3 = isHasColumnName(db,MY_FRIENDS,"issubmit");
        if(!hasColumn3){
            String updateSql = "ALTER TABLE "+MY_FRIENDS+" ADD COLUMN issubmit TEXT;";
            db.execSQL(updateSql);
        }
    }

    /**
     * Adds showtime and groupid to drafts when absent; existing draft rows get NULL in the new
     * columns.
     */
    public void alterDraftData(SQLiteDatabase db){
        boolean hasColumn = isHasColumnName(db,DRAFTS,"showtime");
        if(!hasColumn){
            String updateSql = "ALTER TABLE "+DRAFTS+" ADD COLUMN showtime TEXT;";
            db.execSQL(updateSql);
        }

        boolean hasGroupColumn = isHasColumnName(db,DRAFTS,"groupid");
        if(!hasGroupColumn){
            String updateSql = "ALTER TABLE "+DRAFTS+" ADD COLUMN groupid TEXT;";
            db.execSQL(updateSql);
        }
    }

    /**
     * Brings groups up to the columns createGrpupsTable defines: gisact, gnum and gverify as
     * INTEGER and gtotal as TEXT, each added only when missing. Only the gtotal addition is
     * logged.
     */
    public void alterGroupData(SQLiteDatabase db){
        boolean hasType = isHasColumnName(db,TABLE_GROUPS,"gisact");
        if(!hasType){
            String updateSql = "ALTER TABLE "+TABLE_GROUPS+" ADD COLUMN gisact INTEGER;";
            db.execSQL(updateSql);
        }

        boolean hasDetail = isHasColumnName(db,TABLE_GROUPS, "gtotal");
        if (!hasDetail) {
            String updateSql2 = "ALTER TABLE " + TABLE_GROUPS + " ADD COLUMN gtotal TEXT;";
            db.execSQL(updateSql2);
            SchemeLog.info("t1", "alterMyGroup");
        }

        boolean hasNum = isHasColumnName(db, TABLE_GROUPS, "gnum");
        if (!hasNum) {
            String updateSql2 = "ALTER TABLE " + TABLE_GROUPS + " ADD COLUMN gnum INTEGER;";
            db.execSQL(updateSql2);
        }

        boolean hasVerify = isHasColumnName(db, TABLE_GROUPS, "gverify");
        if (!hasVerify) {
            String updateSql2 = "ALTER TABLE " + TABLE_GROUPS + " ADD COLUMN gverify INTEGER;";
            db.execSQL(updateSql2);
        }
    }

    /**
     * Adds overSpeed to run_history_temp. ALTER ADD COLUMN appends at the end, which keeps the
     * index positions read by getHistoryInfos unchanged.
     */
    public void alterHisData(SQLiteDatabase db){
        boolean hasColumn = isHasColumnName(db,TABLE_NAME_HISTORY_UNBIND,"overSpeed");
        if(!hasColumn){
            String updateSql = "ALTER TABLE "+TABLE_NAME_HISTORY_UNBIND+" ADD COLUMN overSpeed INTEGER;";
            db.execSQL(updateSql);
        }
    }

    /**
     * The same overSpeed addition for run_history_sina.
     */
    public void alterHisBindData(SQLiteDatabase db){
        boolean hasColumn = isHasColumnName(db,TABLE_NAME_HISTORY_BIND,"overSpeed");
        if(!hasColumn){
            String updateSql = "ALTER TABLE "+TABLE_NAME_HISTORY_BIND+" ADD COLUMN overSpeed INTEGER;";
            db.execSQL(updateSql);
        }
    }

    /**
     * Adds the six post and title columns to msgYoudao one at a time. createMessageYoudao already
     * lists them, so on a table it built every check finds the column and no ALTER runs.
     */
    public void alterMessageYoudao(SQLiteDatabase db) {
        boolean hasPostUserId = isHasColumnName(db,TABLE_MESSAGE_YOUDAO,"postUserId");
        if(!hasPostUserId){
            String updateSql = "ALTER TABLE "+TABLE_MESSAGE_YOUDAO+" ADD COLUMN postUserId TEXT;";
            db.execSQL(updateSql);}

        boolean hasPostUserName = isHasColumnName(db,TABLE_MESSAGE_YOUDAO,"postUserName");
        if(!hasPostUserName){
            String updateSql = "ALTER TABLE "+TABLE_MESSAGE_YOUDAO+" ADD COLUMN postUserName TEXT;";
            db.execSQL(updateSql);}

        boolean hasPostImg = isHasColumnName(db,TABLE_MESSAGE_YOUDAO,"postImg");
        if(!hasPostImg){
            String updateSql = "ALTER TABLE "+TABLE_MESSAGE_YOUDAO+" ADD COLUMN postImg TEXT;";
            db.execSQL(updateSql);}

        boolean hasTitle = isHasColumnName(db,TABLE_MESSAGE_YOUDAO,"title");
        if(!hasTitle){
            String updateSql = "ALTER TABLE "+TABLE_MESSAGE_YOUDAO+" ADD COLUMN title TEXT;";
            db.execSQL(updateSql);}

        boolean hasAtitle = isHasColumnName(db,TABLE_MESSAGE_YOUDAO,"atitle");
        if(!hasAtitle){
            String updateSql = "ALTER TABLE "+TABLE_MESSAGE_YOUDAO+" ADD COLUMN atitle TEXT;";
            db.execSQL(updateSql);}

        boolean hasAimg = isHasColumnName(db,TABLE_MESSAGE_YOUDAO,"aimg");
        if(!hasAimg){
            String updateSql = "ALTER TABLE "+TABLE_MESSAGE_YOUDAO+" ADD COLUMN aimg TEXT;";
            db.execSQL(updateSql);}
    }

    //兼容数据表中对于gear_id的支持
    public void alterHistoryGearId(SQLiteDatabase db){
        // gear_id is checked and added for each history table separately, so a table that already
        // has the column is left alone.
        boolean neededColumn = isHasColumnName(db, TABLE_NAME_HISTORY_BIND, "gear_id");
        if(!neededColumn){
            String updateSql = "ALTER TABLE "+TABLE_NAME_HISTORY_BIND +" ADD COLUMN gear_id TEXT;";
            db.execSQL(updateSql);
        }
        boolean neededColumn2 = isHasColumnName(db, TABLE_NAME_HISTORY_UNBIND, "gear_id");
        if(!neededColumn2){
            String updateSql = "ALTER TABLE "+TABLE_NAME_HISTORY_UNBIND +" ADD COLUMN gear_id TEXT;";
            db.execSQL(updateSql);
        }
    }

	/**
	 * total_run and total_offline_run share this schema; upgrades from versions 6 to 8 drop and
	 * recreate both empty.
	 */
	public void createTotalRunData(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TOTALRUN_TABLE
				+ "(_id INTEGER PRIMARY KEY autoincrement,total_dis TEXT,total_count INTEGER,total_time TEXT,total_cal TEXT)");
	}

	/**
	 * Same columns as total_run.
	 */
	public void createTotalRunOffLineData(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TOTALRUN_OFFLINE_TABLE
				+ "(_id INTEGER PRIMARY KEY autoincrement,total_dis TEXT,total_count INTEGER,total_time TEXT,total_cal TEXT)");
	}

	/**
	 * Per-point layout matching the location table, except that run_id is INTEGER here.
	 */
	public void createUpdateLocation(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + UPDATE_LOCATION_INFO_TABLENAME
				+ "(_id INTEGER PRIMARY KEY autoincrement,run_id INTEGER,point_id INTEGER,distance REAL,second INTEGER,location_lat REAL,location_lng REAL)");
	}

	/**
	 * Per-point table from older schemas. Column 1 is run_id, 2 point_id, 3 distance, 4 second, 5
	 * and 6 latitude and longitude, which is the order getLocationInfos reads by index.
	 */
	public void createLocation(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE location"
				+ " (_id INTEGER PRIMARY KEY autoincrement,run_id TEXT,point_id INTEGER,distance REAL,second INTEGER,location_lat REAL,location_lng REAL);");
	}

	/**
	 * location2 keeps one row per run, its points stored as the bytes of a JSON array text written
	 * by writeLocation.
	 */
	public void createLocation2(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + LOCATION_TABLE_NAME + " (_id INTEGER PRIMARY KEY autoincrement,run_id TEXT,location_in_json BLOB);");
	}

	/**
	 * Columns 1 to 3 are run_id, latitude and longitude, the indices getKmInfos reads.
	 */
	public void createKMLocation(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + PACE_TABLE_NAME + " (_id INTEGER PRIMARY KEY autoincrement,run_id TEXT,location_lat REAL,location_lng REAL);");
	}

	/**
	 * Column order matters. getHistoryInfos reads indices 1 to 17, run_id through max_latlng, by
	 * position, so inserting a column before max_latlng would shift every later read. overSpeed
	 * and gear_id are already included, so the alter calls in the tail find them present.
	 */
	public void createHistory(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME_HISTORY_UNBIND
				+ " (_id INTEGER PRIMARY KEY autoincrement,run_id TEXT,run_time TEXT,use_time TEXT,distance REAL,map_url TEXT,city TEXT,upload INTEGER,did INTEGER,map_big_url TEXT,cal INTEGER,photo_count INTEGER,target_for_run TEXT,percentage REAL,pei_su_string TEXT,mood TEXT,expression_id TEXT,max_latlng TEXT,month TEXT,medal TEXT, five_time TEXT, ten_Time TEXT,half_mtime TEXT,mara_time TEXT,overSpeed INTEGER,gear_id TEXT);");
	}

	/**
	 * Same schema as run_history_temp. The two must stay identical because getHistoryInfos and
	 * writeHistory treat them alike.
	 */
	public void createHistoryBind(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME_HISTORY_BIND
				+ " (_id INTEGER PRIMARY KEY autoincrement,run_id TEXT,run_time TEXT,use_time TEXT,distance REAL,map_url TEXT,city TEXT,upload INTEGER,did INTEGER,map_big_url TEXT,cal INTEGER,photo_count INTEGER,target_for_run TEXT,percentage REAL,pei_su_string TEXT,mood TEXT,expression_id TEXT,max_latlng TEXT,month TEXT,medal TEXT, five_time TEXT, ten_Time TEXT,half_mtime TEXT,mara_time TEXT,overSpeed INTEGER,gear_id TEXT);");
	}

	public void createCity(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE citylist (_id INTEGER PRIMARY KEY autoincrement,city_id TEXT,city TEXT);");
	}

	public void createInformationCollect(SQLiteDatabase db)

	{
		db.execSQL("CREATE TABLE " + INFORMATION_COLLECT + " (_id INTEGER PRIMARY KEY autoincrement,news_id INTEGER,InformationEntity TEXT);");
	}

	/**
	 * remark and issubmit are already present, matching what alterMyFriendsData adds to older
	 * tables.
	 */
	public void createFriends(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + MY_FRIENDS + " (_id INTEGER PRIMARY KEY autoincrement,record_id INTEGER,uid INTEGER,header TEXT,nickname TEXT,remark TEXT,issubmit TEXT);");
	}

	public void createNewFriends(SQLiteDatabase db)

	{
		db.execSQL("CREATE TABLE " + NEW_FRIENDS + " (_id INTEGER PRIMARY KEY autoincrement,status INTEGER,uid INTEGER,header TEXT,nickname TEXT);");
	}

	public void createTime(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TARGET_TIME + " (_id INTEGER PRIMARY KEY autoincrement,timecount INTEGER);");
	}

	public void createDistance(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TARGET_DISTANCE + " (_id INTEGER PRIMARY KEY autoincrement,distancecount REAL);");
	}

	public void createCal(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TARGET_CAL + " (_id INTEGER PRIMARY KEY autoincrement,calcount INTEGER);");
	}

	/**
	 * Same layout as location2.
	 */
	public void createRealTime(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + REALTIME + " (_id INTEGER PRIMARY KEY autoincrement,run_id TEXT,location_in_json BLOB);");
	}

	public void createRecoverData(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + RECOVERYDATA
				+ " (_id INTEGER PRIMARY KEY autoincrement,run_id TEXT,location_in_json BLOB,coordinate BLOB,point_coordinate BLOB);");
	}

	/**
	 * showtime and groupid are included here, matching what alterDraftData adds.
	 */
	public void createDrafts(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DRAFTS +
				" (_id INTEGER PRIMARY KEY autoincrement,posid TEXT,boardId TEXT,title TEXT, content TEXT," +
				"images TEXT,tags TEXT,tag INTEGER,imageids TEXT,showtime TEXT,groupid TEXT);");
	}

	/**
	 * Includes gisact, gtotal, gnum and gverify, so alterGroupData finds nothing to add on tables
	 * built here.
	 */
	public void createGrpupsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "+TABLE_GROUPS+" (_id INTEGER PRIMARY KEY autoincrement, record_id INTEGER, gid INTEGER, gheader TEXT, gname TEXT, gtag TEXT, gauth INTEGER, int_tmp1 INTEGER, int_tmp2 INTEGER, str_tmp1 TEXT, str_tmp2 TEXT,gisact INTEGER, gtotal TEXT, gnum INTEGER, gverify INTEGER );");
	}

	public void createMessageNewFriends(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE_NEWFRIENDS + " (_id INTEGER PRIMARY KEY autoincrement, id TEXT, user_id TEXT, user_name TEXT, user_header TEXT, target_id TEXT, content TEXT, type TEXT, status TEXT, status_time TEXT, time TEXT, int_tmp1 INTEGER, int_tmp2 INTEGER, str_tmp1 TEXT, str_tmp2 TEXT);");
	}

	public void createMessageYoudao(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE_YOUDAO + " (_id INTEGER PRIMARY KEY autoincrement, id TEXT, user_id TEXT, user_name TEXT, user_header TEXT, target_id TEXT, news_id TEXT, comment_id TEXT, desc TEXT, content TEXT, type TEXT, status TEXT, status_time TEXT, time TEXT, int_tmp1 INTEGER, int_tmp2 INTEGER, str_tmp1 TEXT, str_tmp2 TEXT,postUserId TEXT,postUserName TEXT,postImg TEXT,title TEXT,atitle TEXT,aimg TEXT);");
	}

	public void createMessageGroups(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE_GROUPS + " (_id INTEGER PRIMARY KEY autoincrement, id TEXT, group_id TEXT, group_name TEXT, group_header TEXT, target_id TEXT, content TEXT, descType TEXT, type TEXT, status TEXT, status_time TEXT, time TEXT, g_add_id TEXT, int_tmp1 INTEGER, int_tmp2 INTEGER, str_tmp1 TEXT, str_tmp2 TEXT);");
	}

	public void createIMUserInfo(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_IM_USER_INFO + " (_id INTEGER PRIMARY KEY autoincrement, uid TEXT, nickname TEXT, header TEXT, int_tmp1 INTEGER, int_tmp2 INTEGER, str_tmp1 TEXT, str_tmp2 TEXT);");
	}

    public void createBoardTag(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BORADTAG +
                " (_id INTEGER PRIMARY KEY autoincrement,boardid TEXT,tagid TEXT,tagname TEXT, ishot INTEGER,color INTEGER,colortype TEXT);");
    }

	//用户通讯录表
	public void createUserContacts(SQLiteDatabase db) {
		// tag and isuser default to 0 for rows inserted without them.
		db.execSQL("CREATE TABLE " + USERCONTACTS +
				" (_id INTEGER PRIMARY KEY autoincrement,user_name TEXT,phone_number TEXT,tag INTEGER default '0', isuser INTEGER default '0');");
	}

	/**
	 * Rebuilds the stored pace string of each history DBUtils returns from both history sets. Each
	 * value of the parsed pace list and the current pace are divided by 60 before
	 * HuRunUtils.getPeiSuString formats them, so 330 becomes 5.5. Entries whose current pace is
	 * empty keep their old string. Reads and writes go through the db passed in, so the tables are
	 * seen as the calling branch left them.
	 */
	public void updatePeisu(SQLiteDatabase db) {
        DBUtils dbu =DBUtils.getInstance(mContext);

        List<HistoryEntity> list = dbu.showALLHistory(db, 0);// 获取下载到本地的历史信息
        for (int i = 0; i < list.size(); i++) {
            PeiSuList_From_String paceObject = new PeiSuList_From_String(list.get(i).peisuList);

            ArrayList<Double> paces = new ArrayList<Double>();
            for (int j = 0; j < paceObject.myPeiSuList.size(); j++) {
                paces.add(paceObject.myPeiSuList.get(j).doubleValue() / 60d);
            }

            if (!HuRunUtils.isEmpty(paceObject.nowPeiSu)) {
                String peisu_ss = HuRunUtils.getPeiSuString(paces, paceObject.nowPeiSu / 60d);

                dbu.changePeisu(db, 1, list.get(i).order_id, peisu_ss);
            }

        }

        List<HistoryEntity> list_sina = dbu.showALLHistory_sina(db, 0);// 获取下载到本地的历史信息
        for (int i = 0; i < list_sina.size(); i++) {
            PeiSuList_From_String paceObject = new PeiSuList_From_String(list_sina.get(i).peisuList);

            ArrayList<Double> paces = new ArrayList<Double>();
            for (int j = 0; j < paceObject.myPeiSuList.size(); j++) {
                paces.add(paceObject.myPeiSuList.get(j).doubleValue() / 60d);
            }

            if (!HuRunUtils.isEmpty(paceObject.nowPeiSu)) {
                String peisu_ss = HuRunUtils.getPeiSuString(paces, paceObject.nowPeiSu / 60d);

                dbu.changePeisu_sina(db, 1, list_sina.get(i).order_id, peisu_ss);
            }

        }

	}

	/**
	 * Collects rows whose upload column equals "0" from one history table: type 0 reads
	 * run_history_temp and any other value reads run_history_sina. Fields are read by column index
	 * 1 to 17. run_id goes through Long.parseLong, so a non-numeric id throws, the catch swallows
	 * it, and the rows read so far are returned. A null db or an empty table gives an empty list.
	 */
	public List<HistoryInfoDB> getHistoryInfos(SQLiteDatabase db, int type) {
		Cursor c = null;
		List<HistoryInfoDB> historyinfos = new ArrayList<HistoryInfoDB>();
		String dbname = TABLE_NAME_HISTORY_UNBIND;
		if (type == 0) {//type为0,代表未绑定新浪微博、type为1，代表绑定新浪微博
			dbname = TABLE_NAME_HISTORY_UNBIND;
		} else {
			dbname = TABLE_NAME_HISTORY_BIND;
		}

		try {
			if (db != null) {
				c = db.rawQuery("select * from " + dbname + " where upload = ?", new String[] { "0" });
				if (c != null) {
					c.moveToFirst();
				}
				// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
				// loop body never runs.
				while (!c.isAfterLast()) {
					HistoryInfoDB historyinfo = new HistoryInfoDB();
					historyinfo.setRunId(Long.parseLong(c.getString(1)));
					historyinfo.setRunTime(c.getString(2));
					historyinfo.setUserTime(c.getString(3));
					historyinfo.setDistance(c.getDouble(4));
					historyinfo.setMapUrl(c.getString(5));
					historyinfo.setCity(c.getString(6));
					historyinfo.setUpload(c.getInt(7));
					historyinfo.setDid(c.getInt(8));
					historyinfo.setMapBigUrl(c.getString(9));
					historyinfo.setCal(c.getInt(10));
					historyinfo.setPhotoCount(c.getInt(11));
					historyinfo.setTargetForRun(c.getString(12));
					historyinfo.setPercentage(c.getFloat(13));
					historyinfo.setPeiSu(c.getString(14));
					historyinfo.setMood(c.getString(15));
					historyinfo.setExpressionId(c.getString(16));
					historyinfo.setMaxLatLng(c.getString(17));

					historyinfos.add(historyinfo);
					c.moveToNext();
				}

			}
		} catch (Exception e) {
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return historyinfos;
	}

	/**
	 * Reads every row of the older per-point location table by index; run_id, a TEXT column, is
	 * read with getInt. Any exception ends the read and returns the points collected so far.
	 */
	public List<LocationInfoDB> getLocationInfos(SQLiteDatabase db) {
		Cursor c = null;
		List<LocationInfoDB> locationInfoDBs = new ArrayList<LocationInfoDB>();
		try {
			if (db != null) {
				c = db.rawQuery("select * from location ", null);
				if (c != null) {
					c.moveToFirst();
				}
				while (!c.isAfterLast()) {
					LocationInfoDB locationInfoDB = new LocationInfoDB();
					locationInfoDB.setRunId(c.getInt(1));
					locationInfoDB.setPointId(c.getInt(2));
					locationInfoDB.setDistance(c.getDouble(3));
					locationInfoDB.setSecond(c.getInt(4));
					locationInfoDB.setLocationLat(c.getDouble(5));
					locationInfoDB.setLocationLng(c.getDouble(6));
					locationInfoDBs.add(locationInfoDB);
					c.moveToNext();
				}

			}
		} catch (Exception e) {
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return locationInfoDBs;
	}

	/**
	 * Reads every kilometre point, with run_id at index 1, latitude at 2 and longitude at 3. An
	 * exception returns what was gathered so far.
	 */
	public List<KMLocationInfoDB> getKmInfos(SQLiteDatabase db) {
		Cursor c = null;
		List<KMLocationInfoDB> kmLocationInfoDBs = new ArrayList<KMLocationInfoDB>();
		try {
			if (db != null) {
				c = db.rawQuery("select * from " + PACE_TABLE_NAME, null);
				if (c != null) {
					c.moveToFirst();
				}
				while (!c.isAfterLast()) {
					KMLocationInfoDB kmLocationInfoDB = new KMLocationInfoDB();
					kmLocationInfoDB.setRunId(c.getInt(1));
					kmLocationInfoDB.setLocationLat(c.getDouble(2));
					kmLocationInfoDB.setLocationLng(c.getDouble(3));
					kmLocationInfoDBs.add(kmLocationInfoDB);

					c.moveToNext();
				}

			}
		} catch (Exception e) {
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return kmLocationInfoDBs;

	}

	/**
	 * Packs consecutive points that share a run id into one location2 row per run, each point a
	 * JSON object with lat and lng as strings. Example: run ids 7, 7, 9 write a row for run 7 with
	 * two points when i reaches 2, then a row for run 9 with one point at the last index.
	 * Non-adjacent points of one run give separate rows. An empty list returns false, and a failed
	 * insert returns false at once, leaving earlier rows in place.
	 */
	public boolean writeLocation(SQLiteDatabase db, List<LocationInfoDB> locationInfoDBs) {
		if (HuRunUtils.isEmpty(locationInfoDBs)) {
			return false;
		} else {
			try {
				//第一条点的ID
				int runId = locationInfoDBs.get(0).getRunId();
				JSONArray locationJSONArray = new JSONArray();
				JSONObject locationJSONObject;
				int size = locationInfoDBs.size();
				for (int i = 0; i < size; i++) {
					//如果相连两个点的ID不同，插入数据库
					if (runId != locationInfoDBs.get(i).getRunId()) {
						ContentValues values = new ContentValues();
						values.put("run_id", runId);
						// The JSON text is stored as bytes from getBytes with the platform default
						// charset.
						values.put("location_in_json", locationJSONArray.toString().getBytes());
						if (db.insert(LOCATION_TABLE_NAME, null, values) > 0) {
						} else {
							return false;
						}
						locationJSONArray = new JSONArray();
						runId = locationInfoDBs.get(i).getRunId();
					}
					locationJSONObject = new JSONObject();
					try {
						locationJSONObject.put("lat", "" + locationInfoDBs.get(i).getLocationLat());
						locationJSONObject.put("lng", "" + locationInfoDBs.get(i).getLocationLng());

					} catch (JSONException e) {
						e.printStackTrace();
					}
					locationJSONArray.put(locationJSONObject);
					// The final group has no following id change to flush it, so the last index
					// writes it here.
					if (i == (size - 1)) {
						ContentValues values = new ContentValues();
						values.put("run_id", runId);
						values.put("location_in_json", locationJSONArray.toString().getBytes());
						if (db.insert(LOCATION_TABLE_NAME, null, values) > 0) {
						} else {
							return false;
						}
					}
					// runId is also updated when a new group starts, so it always names the
					// run whose points are in the current array.
					runId = locationInfoDBs.get(i).getRunId();
				}
			} catch (Exception e) {

			}
		}
		// True is returned both when the loop completes and after an exception caught above.
		return true;
	}

	/**
	 * Inserts one km_location row per point, turning run_id into a string to match the TEXT
	 * column. The first failed insert returns false and leaves the rows already inserted. An empty
	 * list returns false.
	 */
	public boolean writeKMLocation(SQLiteDatabase db, List<KMLocationInfoDB> kmLocationInfoDBs) {
		if (HuRunUtils.isEmpty(kmLocationInfoDBs)) {
			return false;
		} else {
			try {
				for (int i = 0; i < kmLocationInfoDBs.size(); i++) {

					KMLocationInfoDB kmLocationInfoDB = kmLocationInfoDBs.get(i);

					ContentValues values = new ContentValues();
					values.put("run_id", kmLocationInfoDB.getRunId() + "");
					values.put("location_lat", kmLocationInfoDB.getLocationLat());
					values.put("location_lng", kmLocationInfoDB.getLocationLng());

					if (db.insert(PACE_TABLE_NAME, null, values) > 0) {
					} else {
						return false;
					}
				}

			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Inserts every history into run_history_temp for type 0 or run_history_sina otherwise,
	 * copying the fields getHistoryInfos reads plus a derived month. A row is skipped when its
	 * run_time has fewer than 10 characters, and a failed insert returns false at once.
	 */
	public boolean writeHistory(SQLiteDatabase db, int type, List<HistoryInfoDB> historyinfos) {
		if (HuRunUtils.isEmpty(historyinfos)) {
			return false;
		} else {
			String dbname = TABLE_NAME_HISTORY_UNBIND;
			if (type == 0) {
				dbname = TABLE_NAME_HISTORY_UNBIND;
			} else {
				dbname = TABLE_NAME_HISTORY_BIND;
			}
			try {
				for (int i = 0; i < historyinfos.size(); i++) {

					HistoryInfoDB historyInfoDB = historyinfos.get(i);
					SchemeLog.verbose("log", "取出来info.getRunId():" + historyInfoDB.getRunId());
					ContentValues values = new ContentValues();
					values.put("run_id", historyInfoDB.getRunId() + "");
					values.put("run_time", historyInfoDB.getRunTime());
					values.put("use_time", historyInfoDB.getUserTime());
					values.put("distance", historyInfoDB.getDistance());
					values.put("map_url", historyInfoDB.getMapUrl());
					values.put("city", historyInfoDB.getCity());
					values.put("upload", historyInfoDB.getUpload());
					values.put("did", historyInfoDB.getDid());
					values.put("map_big_url", historyInfoDB.getMapBigUrl());
					values.put("cal", historyInfoDB.getCal());
					values.put("photo_count", historyInfoDB.getPhotoCount());
					values.put("target_for_run", historyInfoDB.getTargetForRun());
					values.put("percentage", historyInfoDB.getPercentage());
					SchemeLog.verbose("db", "存c.getString(14):" + historyInfoDB.getPeiSu());
					values.put("pei_su_string", historyInfoDB.getPeiSu());
					values.put("mood", historyInfoDB.getMood());
					values.put("expression_id", historyInfoDB.getExpressionId());
					values.put("max_latlng", historyInfoDB.getMaxLatLng());
					// month is computed by parsing run_time as a long before the length check
					// below. A non-numeric run_time leaves month unset, and the loop goes on.
					try {
						values.put("month", DateHelper.dateTo(Long.parseLong(historyInfoDB.getRunTime())));
					} catch (NumberFormatException e) {
					}
					// 运行时间不足10位的记录跳过
					if ((historyinfos.get(i).getRunTime().length() >= 10) && db.insert(dbname, null, values) <= 0) {
						// The length test comes first under &&, so a short run_time never reaches
						// db.insert and a skipped row cannot cause this false return.
						return false;
					}

				}
			} catch (Exception e) {
			}
			// An empty list returns false, while a list whose rows were all skipped returns true.
			return true;
		}
	}

	/**
	 * One text column plus seven REAL columns, one per weekday.
	 */
	public void createChart(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + CHART_DATA
				+ " (_id INTEGER PRIMARY KEY autoincrement,chart_data TEXT,monday_data REAL,tuesday_data REAL,wednesday_data REAL,thursday_data REAL,friday_data REAL,saturday_data REAL,sunday_data REAL);");
	}

    public void createSystemMessage(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SYSTEM_MESSAGE
                + " (_id INTEGER PRIMARY KEY autoincrement,msgType INTEGER,msgId TEXT,header TEXT,nickname TEXT,content TEXT,news_id TEXT,comment_id TEXT,quote_content TEXT);");
    }

    public void createEquipmet(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + EQUIPMENT
                + " (_id INTEGER PRIMARY KEY autoincrement,gearid INTEGER,name TEXT,price TEXT,currency INTEGER,likes INTEGER,image TEXT);");
    }

    /**
     * type defaults to 1 for rows inserted without it.
     */
    public void createWeightScaleTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + WEIGHTSCALE_TABLE
                + " (_id INTEGER PRIMARY KEY autoincrement, date TEXT,showWeight TEXT,bmi TEXT,tizlv TEXT,jiroulv TEXT,shuifen TEXT,base TEXT,type INTEGER default '1' );");
    }

    /**
     * isGet defaults to 0. onCreate builds this table, and the upgrade tail builds it when absent.
     */
    public void createMedalTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + MEDALS_TABLE + " (_id INTEGER PRIMARY KEY autoincrement, medal_id INTEGER,medal_name TEXT,word TEXT,start_time TEXT,end_time TEXT,add_time TEXT,img1 TEXT,img2 TEXT,cate TEXT,gender TEXT,addtime TEXT,updatetime TEXT,date TEXT,value TEXT,number INTEGER,mileage_limit TEXT,xlimit TEXT,isCustom INTEGER,isGet INTEGER default '0' );");
    }
}
