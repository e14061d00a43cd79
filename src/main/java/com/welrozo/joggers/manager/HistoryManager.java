/*
 * Keeps one process-wide, lazily loaded list of run history records, merged from the
 * login-dependent history table and the running screen's table, deduplicated by order_id and
 * sorted newest first. Screens group that list by month into two parallel lists. Removals record
 * the server ids (did) of uploaded records, which getLatestDeletedDid folds into its result.
 * Server sync results are written to the database through the passed helper and mirrored into the
 * cache only once the cache has been loaded.
 */
package com.welrozo.joggers.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.welrozo.joggers.running.dal.db.RunHistoryConverterDao;
import com.jalrabex.data.HistoryAllEntity;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.domain.DelHistory;
import com.jalrabex.domain.DeleteEntity;
import com.jalrabex.domain.ModifyEntity;
import com.jalrabex.domain.ModifyHistoryEntity;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.listener.PreferenceInterface;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import app.store.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 跑步历史记录的内存缓存，首次读取时从本地数据库加载
 */
public class HistoryManager {
	/**
	 * Created on the first call under the class lock and never replaced.
	 */
	private static HistoryManager instance;
	/**
	 * Null means not loaded yet; the sync methods then skip the cache and only write the database.
	 */
	private List<HistoryEntity> mHistoryList;
	/**
	 * Parallel to mGroupedHistory: entry i labels group i, and both lists are changed together.
	 */
	private final List<String> mMonths = new ArrayList<String>();
	private final List<List<HistoryEntity>> mGroupedHistory = new ArrayList<List<HistoryEntity>>();
	/**
	 * Server ids of removed uploaded records, each kept once until clearHistory.
	 */
	private final List<Long> mDeletedDids = new ArrayList<Long>();

	public static synchronized HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}
		return instance;
	}

	public synchronized List<HistoryEntity> getHistoryList(Context context) {
		if (mHistoryList == null) {
			// 未登录的记录在run_history_temp，登录后在run_history_sina（与SportController.saveData一致）
			DBUtils db = DBUtils.getInstance(context);
			// A non-blank stored token counts as logged in.
			boolean login = !MySharedPreferencesMgr.getString("token", "").trim().equals("");
			mHistoryList = new ArrayList<HistoryEntity>();
			merge(login ? db.showALLHistory_sina(null, 1) : db.showALLHistory(null, 0));
			// 跑步页（running）把跑完的记录存在RunningModel表里
			try {
				// Records from this source replace earlier ones that have the same order_id.
				merge(new RunHistoryConverterDao().queryHistoryList());
			} catch (Exception e) {
				// 读不到时只列旧表中的记录
			}
		}
		return mHistoryList;
	}

	/** 新跑完的记录放在最前 */
	public synchronized void addHistory(HistoryEntity entity) {
		// Ignored while the cache is unloaded.
		if (entity != null && mHistoryList != null) {
			merge(Collections.singletonList(entity));
		}
	}

	/** 按order_id合并（同一跑步只留后来的一份），再按updatetime（秒）从新到旧排列 */
	private void merge(List<HistoryEntity> entities) {
		for (HistoryEntity e : entities) {
			for (Iterator<HistoryEntity> it = mHistoryList.iterator(); it.hasNext(); ) {
				// Existing entries with the same order_id are dropped first, so the incoming copy
				// wins; merging a record with order_id 7 twice leaves one entry.
				if (String.valueOf(e.order_id).equals(it.next().order_id)) {
					it.remove();
				}
			}
			mHistoryList.add(e);
		}
		// The whole list is re-sorted after every merge, with the newest updatetime first.
		Collections.sort(mHistoryList, new Comparator<HistoryEntity>() {
			@Override
			public int compare(HistoryEntity a, HistoryEntity b) {
				return Long.compare(time(b), time(a));
			}
		});
	}

	private static long time(HistoryEntity e) {
		try {
			return Long.parseLong(e.updatetime);
		} catch (NumberFormatException ex) {
			// Null or non-numeric times count as 0, so such records sort last.
			return 0;
		}
	}

	/** run_time（秒）不早于time（毫秒）的记录 */
	public synchronized List<HistoryEntity> getHistoryUpdatedAfter(long time) {
		List<HistoryEntity> list = new ArrayList<HistoryEntity>();
		for (HistoryEntity e : getHistoryList(com.jalrabex.JalraBexApp.getAppInstance())) {
			// 无时间的记录不计入
			if (time(e) > 0 && time(e) * 1000 >= time) {
				list.add(e);
			}
		}
		return list;
	}

	public TotalRun getTotalRun(Context context, int type) {
		return new RunDatabaseHelper(context).getTotalRun(type);
	}

	/** 换账号时丢弃缓存，下次从数据库重新读取 */
	public synchronized void clearHistory() {
		// Null forces getHistoryList to read the database again on its next call.
		mHistoryList = null;
		mMonths.clear();
		mGroupedHistory.clear();
		mDeletedDids.clear();
	}

	/** 一次跑步拍下的照片路径 */
	public List<String> getPhotoFileNames(Long runId) {
		return FileUtils.getFilesName(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
				+ "/Hupu/" + runId);
	}

	public List<String> getMonths() {
		// Returns the live list, which the next grouping or removal changes in place.
		return mMonths;
	}

	public List<List<HistoryEntity>> getGroupedHistory() {
		return mGroupedHistory;
	}

	/** 按月份（yyyyMM）把记录分组，组头如“2016年05月”；order为2时各组保持list中的先后顺序，否则倒过来 */
	public synchronized void groupHistoryByMonth(List<HistoryEntity> list, int order) {
		mMonths.clear();
		mGroupedHistory.clear();
		// Copied so that the reverse below does not reorder the caller's list.
		List<HistoryEntity> entities = new ArrayList<HistoryEntity>(list);
		// For a newest-first input, any order other than 2 makes each group oldest first, and the
		// groups run from the oldest month onward.
		if (order != 2) {
			java.util.Collections.reverse(entities);
		}
		String last = null;
		for (HistoryEntity e : entities) {
			String month = HuRunUtils.isEmpty(e.month) ? "" : e.month;
			// A new group starts whenever the month differs from the previous record's, so only
			// adjacent records with equal months share a group.
			if (!month.equals(last)) {
				// A month string of six or more characters becomes its first four characters plus
				// 年 plus the next two plus 月; shorter ones, including the empty fallback, are used
				// as they are.
				mMonths.add(month.length() >= 6 ? month.substring(0, 4) + "年" + month.substring(4, 6) + "月" : month);
				mGroupedHistory.add(new ArrayList<HistoryEntity>());
				last = month;
			}
			mGroupedHistory.get(mGroupedHistory.size() - 1).add(e);
		}
	}

	public synchronized void removeHistoryItem(int groupPosition, int childPosition) {
		List<HistoryEntity> group = mGroupedHistory.get(groupPosition);
		// Positions refer to the current grouping; an out-of-range index throws.
		HistoryEntity e = group.remove(childPosition);
		if (group.isEmpty()) {
			// An emptied group and its label are removed together to keep the two lists aligned.
			mGroupedHistory.remove(groupPosition);
			mMonths.remove(groupPosition);
		}
		forget(e);
	}

	public synchronized void removeHistoryById(long id) {
		if (mHistoryList == null) {
			return;
		}
		// Iterates over a copy because forget removes from mHistoryList.
		for (HistoryEntity e : new ArrayList<HistoryEntity>(mHistoryList)) {
			if (String.valueOf(id).equals(e.order_id)) {
				forget(e);
			}
		}
	}

	/** 从缓存中去掉一条记录，已上传的记下它的did */
	private void forget(HistoryEntity e) {
		if (mHistoryList != null) {
			mHistoryList.remove(e);
		}
		try {
			// A missing, non-numeric or non-positive did is not recorded.
			long did = Long.parseLong(e.did);
			if (did > 0 && !mDeletedDids.contains(did)) {
				mDeletedDids.add(did);
			}
		} catch (NumberFormatException ex) {
			// 未上传的记录没有did
		}
	}

	/** 本地已上传记录中最大（descOrAsc为0）或最小（为1）的did，type为0查本地表，其他查登录后的表 */
	public long getLatestDid(Context context, int descOrAsc, int type) {
		return DBUtils.getInstance(context).getHisDid(type, descOrAsc, true);
	}

	/** 把本地删掉的已上传记录也算上后最大（descOrAsc为0）或最小（为1）的did */
	public synchronized long getLatestDeletedDid(long did, int descOrAsc) {
		long result = did;
		for (long deleted : mDeletedDids) {
			// For 0 the largest value wins; otherwise the smallest positive one wins. For example,
			// did 4 with deleted 5 and 3 gives 5 for 0 and 3 for 1.
			if (descOrAsc == 0 ? deleted > result : (result <= 0 || deleted < result)) {
				result = deleted;
			}
		}
		return result;
	}

	/** 等待服务器删除的记录（order_id）组成的JSON数组，没有时为空串 */
	public String buildIdJson(int page) {
		String ids = PrefsStore.getInstance(com.jalrabex.JalraBexApp.getAppInstance()).getString(PreferenceInterface.DELETE_KEY, "");
		// The stored value is a comma-separated id list, so "12,34" becomes "[12,34]".
		return HuRunUtils.isEmpty(ids) ? "" : "[" + ids + "]";
	}

	/** 服务器已删除的记录不再等待删除 */
	public void recordDeleteResults(Context context, List<DelHistory> deleted) {
		PrefsStore prefs = PrefsStore.getInstance(context);
		// An empty stored value splits into one empty string, which is removed below.
		List<String> ids = new ArrayList<String>(Arrays.asList(prefs.getString(PreferenceInterface.DELETE_KEY, "").split(",")));
		for (DelHistory d : deleted) {
			// Each deleted entry removes one matching occurrence.
			ids.remove(String.valueOf(d.getOrder_id()));
		}
		ids.remove("");
		prefs.saveString(PreferenceInterface.DELETE_KEY, android.text.TextUtils.join(",", ids));
	}

	/** 保存服务器返回的历史记录和总跑量 */
	public synchronized void saveHistoryAll(Context context, HistoryAllEntity history, SQLiteDatabase db,
			RunDatabaseHelper helper, boolean isNetSave) {
		if (history.list != null) {
			for (HistoryEntity e : history.list) {
				// Each record goes to the database and, once the cache is loaded, into the cache.
				saveRun(e, db, helper);
			}
		}
		if (history.mTotalRun != null) {
			helper.saveTotalRun(db, history.mTotalRun, 0);
		}
		// time_line is stored only for network saves that carry a non-empty value.
		if (isNetSave && HuRunUtils.isNotEmpty(history.timeLine)) {
			PrefsStore.getInstance(context).saveString("time_line", history.timeLine);
		}
	}

	/** 按服务器的修改记录增加、修改、删除本地记录 */
	public synchronized void applyModifications(ModifyHistoryEntity model, SQLiteDatabase db, RunDatabaseHelper helper) {
		if (model.getAdd() != null) {
			for (HistoryEntity e : model.getAdd()) {
				saveRun(e, db, helper);
			}
		}
		if (model.getModify() != null) {
			for (ModifyEntity m : model.getModify()) {
				helper.changeHistory_bind(db, m.getOrder_id(), 1, m.getDid(), m.getOverSpeed());
				// The database and the cache both get state 1, the server's did and overSpeed.
				updateDid(Long.parseLong(m.getOrder_id()), 1, Long.parseLong(m.getDid()), m.getOverSpeed());
			}
		}
		if (model.getDelete() != null) {
			for (DeleteEntity d : model.getDelete()) {
				helper.deleteHistory_sina(1, String.valueOf(d.getOrder_id()));
				// Once the cache is loaded, removing the record from it also records its did as
				// deleted.
				removeHistoryById(d.getOrder_id());
			}
		}
		if (model.getTotal() != null) {
			helper.saveTotalRun(db, model.getTotal(), 0);
		}
		if (HuRunUtils.isNotEmpty(model.getModify_time())) {
			PrefsStore.getInstance(com.jalrabex.JalraBexApp.getAppInstance()).saveString("time_line", model.getModify_time());
		}
	}

	private void saveRun(HistoryEntity e, SQLiteDatabase db, RunDatabaseHelper helper) {
		// An empty expression_id becomes 0; a non-numeric expression_id, order_id, did or mileage
		// throws before anything is saved.
		int expression = HuRunUtils.isEmpty(e.expression_id) ? 0 : Integer.parseInt(e.expression_id);
		helper.saveRunHistorySina(db, 1, Long.parseLong(e.order_id), e.updatetime, e.elapsedtime,
				Double.parseDouble(e.mileage), e.share_img, e.city, 1, Integer.parseInt(e.did), String.valueOf(e.calorie),
				e.photo_count, e.target, e.targetPercentage, e.peisuList, e.mood, expression, e.maxLatLngString,
				e.month, e.medalString, e.five_time, e.ten_time, e.half_mtime, e.mara_time, e.overSpeed);
		if (mHistoryList != null) {
			merge(Collections.singletonList(e));
		}
	}

	/** 上传成功后把服务器的did和状态写回缓存中的记录 */
	public synchronized void updateDid(long orderId, int upload, long did, int overSpeed) {
		if (mHistoryList == null) {
			return;
		}
		for (HistoryEntity e : mHistoryList) {
			if (String.valueOf(orderId).equals(e.order_id)) {
				e.state = upload;
				e.did = String.valueOf(did);
				e.overSpeed = overSpeed;
			}
		}
	}

	/** 把一次上传成功的跑步加进总跑量（elapsedtime和总时长都是秒） */
	public void updateTotalRunForRun(SQLiteDatabase db, RunnedEntity item, Context context) {
		RunDatabaseHelper helper = new RunDatabaseHelper(context);
		// Adds one run to the stored totals of type 0 and writes them back.
		TotalRun total = helper.loadTotalRun(db, 0);
		total.setTotalDis(total.getTotalDis() + item.getRun_data().getMileage());
		total.setTotalCal(total.getTotalCal() + item.getRun_data().getCalorie());
		total.setTotalTime(total.getTotalTime() + item.getRun_data().getElapsedtime());
		total.setTotalCount(total.getTotalCount() + 1);
		helper.saveTotalRun(db, total, 0);
	}
}
