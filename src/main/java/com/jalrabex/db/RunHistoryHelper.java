/*
 * A lazily created singleton whose methods keep no state. One sums HistoryEntity lists into a
 * TotalRun; the others delete or read run rows on a caller-supplied SQLiteDatabase, using
 * run_history_temp when sportType is 0 and run_history_sina otherwise, and never close that
 * handle.
 */
package com.jalrabex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrabex.data.HistoryEntity;
import com.jalrabex.domain.HistoryInfoDB;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class RunHistoryHelper {


	private static RunHistoryHelper instance;

	public static RunHistoryHelper getInstance() {
		if (instance == null) {
			instance = new RunHistoryHelper();
		}
		return instance;
	}

	/**
	 * 计算出总的跑步信息
	 */
	public TotalRun computeTotalRun(List<HistoryEntity> listHistory,int sportType) {
	
		TotalRun totalRun = new TotalRun();
		if (!HuRunUtils.isEmpty(listHistory)) {
			long totalCal = 0;
			double totalDis = 0;
			long totalTime = 0;
			// Example: mileage 3.5 and 1.5, elapsedtime 600 and 900, and calorie 200 and 100 give
			// distance 5.0, time 1500, calories 300 and count 2. A non-numeric mileage or
			// elapsedtime throws NumberFormatException to the caller, and an empty list leaves the
			// TotalRun defaults.
			for (int i = 0; i < listHistory.size(); i++) {
				totalCal = totalCal + listHistory.get(i).calorie;
				totalDis = totalDis
						+ Double.parseDouble(listHistory.get(i).mileage);
				totalTime = totalTime
						+ Long.parseLong(listHistory.get(i).elapsedtime);
			}
			totalRun.setTotalCount(listHistory.size());
			totalRun.setTotalCal(totalCal);
			totalRun.setTotalDis(totalDis);
			totalRun.setTotalTime(totalTime);
		}
		return totalRun;
	}

	/**
	 * 删除db中已经上传的跑步信息, sportType 0代表run_history_temp表
	 */
	public void deleteUploadedHistory(SQLiteDatabase db,int sportType) {
		String tableName;
		if (sportType == 0) {
			tableName = "run_history_temp";
		}else
			tableName = "run_history_sina";
		
		String mSQL = "delete from "+tableName+" where upload == 1 ";
		
		// Runs directly on the given db with no transaction; rows with upload 0 are kept.
		db.execSQL(mSQL);
	}

	/**
	 * 查出没有上传的跑步信息
	 */
	public List<HistoryInfoDB> queryNotUploadedHistory(SQLiteDatabase db,int sportType) {

		Cursor cursor = null;
		List<HistoryInfoDB> historyInfos = new ArrayList<HistoryInfoDB>();
		HistoryInfoDB his;
		String tableName;
		if (sportType == 0) {
			tableName = "run_history_temp";
		}else {
			tableName = "run_history_sina";
		}

		String rawQuery = "select * from " + tableName
				+ " where upload = ?";
		try {
			if (db != null) {
				cursor = db.rawQuery(rawQuery, new String[] { 0 + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {// 取出没上传的
						his = new HistoryInfoDB();
						// Columns are read by position: 3 use time, 4 distance, 10 calories. A
						// null db returns an empty list.
						his.setUserTime(cursor.getString(3));
						his.setDistance(cursor.getDouble(4));
						his.setCal(cursor.getInt(10));
						historyInfos.add(his);
						cursor.moveToNext();
					}

				}
			}

		} catch (Exception e) {
			// 查询失败时返回已取出的记录
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return historyInfos;
	}


}
