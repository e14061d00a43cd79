/*
 * Keeps the local run database in step with the server. It saves and edits history entries, merges
 * the weekly mileage charts downloaded from the server, and applies upload results. For a
 * successful upload it binds the server did to the local entry, marks it as bound or unbound
 * depending on whether a token is stored, adds the run to the totals when overSpeed is 0, and
 * takes its mileage back off that day's chart when overSpeed is 3. Each database write runs in one
 * transaction that is committed and then closed.
 */
package com.welrozo.joggers.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrozo.joggers.running.dal.model.UploadResponseModel;
import com.welrozo.joggers.running.dal.model.UploadResultModel;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.HistoryAllEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.domain.BatchRunData;
import com.jalrabex.domain.ModifyHistoryEntity;
import com.jalrabex.domain.RunData;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.store.PrefsStore;

public class RunRecordManager {

	private static RunRecordManager instance;

	public static RunRecordManager getInstance() {
		if (null == instance) {
			instance = new RunRecordManager();
		}
		return instance;
	}

	/**
	 * 保存跑步记录
	 */
	public void saveHistory(Context context, HistoryAllEntity history, boolean isNetSave) {
		// Holding DBUtils._writelock serializes this write with the other code that takes the same
		// lock. The database handle and the helper are both passed to HistoryManager, which
		// performs the save.
		synchronized (DBUtils._writelock) {
			RunDatabaseHelper helper = new RunDatabaseHelper(context);
			SQLiteDatabase db = helper.getDataBase(DBUtils.GET_DB_TYPE_READ);
			HistoryManager.getInstance().saveHistoryAll(context, history, db, helper, isNetSave);
		}
	}

	/**
	 * 修改原有的跑步记录
	 */
	public void modifyHistory(Context context, ModifyHistoryEntity model) {
		// Same lock and handle pattern as saveHistory, with HistoryManager applying the edits.
		synchronized (DBUtils._writelock) {
			RunDatabaseHelper helper = new RunDatabaseHelper(context);
			SQLiteDatabase db = helper.getDataBase(DBUtils.GET_DB_TYPE_READ);
			HistoryManager.getInstance().applyModifications(model, db, helper);
		}
	}


	/**
	 * 刷新图表数据
	 */

	public void syncChartData(Context mContext, RunDataResponse data) {
		// A missing response or an empty week list returns without opening the database.
		if (HuRunUtils.isEmpty(data) || HuRunUtils.isEmpty(data.getAllList())) {
			return;
		}
		//处理从跑步历史下载到的周数据
		RunDatabaseHelper helper = new RunDatabaseHelper(mContext);
		SQLiteDatabase db = helper.getDataBase(DBUtils.GET_DB_TYPE_READ);
		db.beginTransaction();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.getAllList().size(); i++) {
			String chartWeek = data.getAllList().get(i).getMonDate();
			// monDate is in seconds and becomes milliseconds, both in the joined string and as the
			// saved chart key. For example, "100" adds "100000," to the string.
			sb.append(Long.parseLong(chartWeek) * 1000).append(",");
			// For each downloaded week, the local type-1 values are added day by day to the server
			// mileage and saved as type 0. Weeks with fewer than 7 day entries are skipped, and
			// only the first 7 are used.
			Float[] floatvalues = helper.getChartWeekValues(1, chartWeek, db);
			if (data.getAllList().get(i).getList().size() > 6) {
				helper.saveChartData(0, "" + Long.parseLong(chartWeek) * 1000, data.getAllList().get(i).getList().get(0).getMileage() + floatvalues[0],
						data.getAllList().get(i).getList().get(1).getMileage() + floatvalues[1], data.getAllList().get(i).getList().get(2).getMileage()
								+ floatvalues[2], data.getAllList().get(i).getList().get(3).getMileage() + floatvalues[3], data.getAllList().get(i).getList()
								.get(4).getMileage()
								+ floatvalues[4], data.getAllList().get(i).getList().get(5).getMileage() + floatvalues[5], data.getAllList().get(i)
								.getList()
								.get(6).getMileage()
								+ floatvalues[6], db);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		AppLog.error("lx", "下载跑步结束");
		// Keeps the comma-joined week start times, for example "100000,200000,".
		PrefsStore.getInstance(mContext).saveString("mondy", sb.toString());
	}

	/**
	 * Applies each successful item in a batch upload result inside one transaction. A null runData
	 * does nothing.
	 */
	public void syncBatchRuns(Context mContext, BatchRunData runData) {
		if (runData != null) {
			List<RunnedEntity> datas = runData.getData();
			SQLiteDatabase db = DBUtils.getInstance(mContext).getDataBase(DBUtils.GET_DB_TYPE_WRITE);
			db.beginTransaction();
			for (int i = 0; i < datas.size(); i++) {// 遍历上传结果 获取未绑定的did
				RunnedEntity item = datas.get(i);
				if (item.getIs_success() == 1) {
					// A blank or missing token marks the entry unbound with flag 0, and a token
					// marks it bound with flag 1. In both cases HistoryManager records the did
					// with status 1.
					if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) { // 没有token的情况
						DBUtils.getInstance(mContext).changeHistoryUnBind(db, item.getOrder_id() + "", 0, item.getRun_data().getDid(),
								item.getRun_data().getOverSpeed());
						HistoryManager.getInstance().updateDid(item.getOrder_id(), 1, Long.parseLong(item.getRun_data().getDid()),
								item.getRun_data().getOverSpeed());
					} else {
						DBUtils.getInstance(mContext).changeHistory_bind(db, item.getOrder_id() + "", 1, item.getRun_data().getDid(),
								item.getRun_data().getOverSpeed());
						HistoryManager.getInstance().updateDid(item.getOrder_id(), 1, Long.parseLong(item.getRun_data().getDid()),
								item.getRun_data().getOverSpeed());
					}
					// Only runs with overSpeed 0 are added to the running totals.
					if (item.getRun_data().getOverSpeed() == 0) {
						HistoryManager.getInstance().updateTotalRunForRun(db, item, mContext);
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Handles a single upload result in the same way as syncBatchRuns, and also handles overSpeed
	 * 3 by taking the run's mileage back off that day's chart. Nothing is written unless
	 * is_success is 1.
	 */
	public void saveRun(Context mContext, RunnedEntity item) {
		if (item.getIs_success() == 1) {// 上传成功 更新历史信息 绑定传回的did
			SQLiteDatabase db = DBUtils.getInstance(mContext).getDataBase(DBUtils.GET_DB_TYPE_WRITE);
			db.beginTransaction();
			if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) { // 没有token的情况
				DBUtils.getInstance(mContext).changeHistoryUnBind(db, item.getOrder_id() + "", 0, item.getRun_data().getDid(), item.getRun_data().getOverSpeed());
				HistoryManager.getInstance().updateDid(item.getOrder_id(), 1, Long.parseLong(item.getRun_data().getDid()), item.getRun_data().getOverSpeed());
			} else {
				DBUtils.getInstance(mContext).changeHistory_bind(db, item.getOrder_id() + "", 1, item.getRun_data().getDid(), item.getRun_data().getOverSpeed());
				HistoryManager.getInstance().updateDid(item.getOrder_id(), 1, Long.parseLong(item.getRun_data().getDid()), item.getRun_data().getOverSpeed());
			}
			if (item.getRun_data().getOverSpeed() == 0) {
				HistoryManager.getInstance().updateTotalRunForRun(db, item, mContext);
			} else if (item.getRun_data().getOverSpeed() == 3) {
				// 减去被撤销了的公里数
				RunDatabaseHelper helper = new RunDatabaseHelper(mContext);
				// updatetime is in seconds. The day of week from Calendar (1 for Sunday through 7
				// for Saturday) and the week key from DateHelper select the chart cell to change.
				String updatetime = item.getRun_data().getUpdatetime();
				if (HuRunUtils.isNotEmpty(updatetime)) {
					double rundetaal = item.getRun_data().getMileage();
					Date dd = new Date(Long.valueOf(updatetime) * 1000);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dd);
					int day = calendar.get(Calendar.DAY_OF_WEEK);
					String dateTime = DateHelper.changeWeekType(dd);
					double oneChart = helper.getChartDayValue(1, day, dateTime);// 获取周几 跑了多少公里
					BigDecimal bigDecimal = new BigDecimal(oneChart);
					// The stored day value is rounded to 2 decimals before subtracting. For
					// example, 5.006 rounds to 5.01, and removing a 2.0 km run leaves 3.01. If the
					// day was 0, or the result would be 0 or less, the cell is set to 0 so it
					// never goes negative.
					double onedouble = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					if (oneChart > 0 && ((float) onedouble - rundetaal) > 0) {
						helper.updateChartDayValue(1, dateTime, (onedouble - rundetaal), day, db);
					} else {
						helper.updateChartDayValue(1, dateTime, (double) 0, day, db);
					}
				}
			}
			// The transaction is marked successful before endTransaction so the changes are
			// committed rather than rolled back.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Applies a single upload response in the same way as saveRun, reading from UploadResultModel.
	 */
	public void handleUploadResult(Context mContext, UploadResponseModel response) {
		UploadResultModel item = response.getResult();
		if (item.is_success == 1) {// 上传成功 更新历史信息 绑定传回的did
			SQLiteDatabase db = DBUtils.getInstance(mContext).getDataBase(DBUtils.GET_DB_TYPE_WRITE);
			db.beginTransaction();
			HistoryManager.getInstance().updateDid(Long.valueOf(item.order_id), 1, Long.parseLong(item.run_data.getDid()), item.run_data.getOverSpeed());
			if (item.run_data.getOverSpeed() == 0) {
				// Only calorie, mileage and elapsed time are copied into a new RunnedEntity, since
				// that is what the totals update is given here.
				RunnedEntity mRunnedEntity = new RunnedEntity();
				RunData mRunData = new RunData();
				mRunData.setCalorie(item.run_data.getCalorie());
				mRunData.setMileage(item.run_data.getMileage());
				mRunData.setElapsedtime(item.run_data.getElapsedtime());
				mRunnedEntity.setRun_data(mRunData);
				HistoryManager.getInstance().updateTotalRunForRun(db, mRunnedEntity, mContext);
			} else if (item.run_data.getOverSpeed() == 3) {
				// 减去被撤销了的公里数
				RunDatabaseHelper helper = new RunDatabaseHelper(mContext);
				String updatetime = item.run_data.getUpdatetime();
				if (HuRunUtils.isNotEmpty(updatetime)) {
					double rundetaal = item.run_data.getMileage();
					Date dd = new Date(Long.valueOf(updatetime) * 1000);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dd);
					int day = calendar.get(Calendar.DAY_OF_WEEK);
					String dateTime = DateHelper.changeWeekType(dd);
					double oneChart = helper.getChartDayValue(1, day, dateTime);// 获取周几 跑了多少公里
					BigDecimal bigDecimal = new BigDecimal(oneChart);
					double onedouble = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

					if (oneChart > 0 && ((float) onedouble - rundetaal) > 0) {
						helper.updateChartDayValue(1, dateTime, (onedouble - rundetaal), day, db);
					} else {
						helper.updateChartDayValue(1, dateTime, (double) 0, day, db);
					}
				}

			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

	}
}
