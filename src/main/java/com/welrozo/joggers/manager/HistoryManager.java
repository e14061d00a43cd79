package com.welrozo.joggers.manager;

import android.content.Context;

import com.jalrabex.data.HistoryEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步历史记录的内存缓存，首次读取时从本地数据库加载
 */
public class HistoryManager {
	private static HistoryManager instance;
	private List<HistoryEntity> mHistoryList;

	public static synchronized HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}
		return instance;
	}

	public synchronized List<HistoryEntity> getHistoryList(Context context) {
		if (mHistoryList == null) {
			DBUtils db = DBUtils.getInstance(context);
			mHistoryList = new ArrayList<HistoryEntity>(db.showALLHistory(null, 0));
		}
		return mHistoryList;
	}

	/** 新跑完的记录放在最前 */
	public synchronized void addHistory(HistoryEntity entity) {
		if (entity != null && mHistoryList != null) {
			mHistoryList.add(0, entity);
		}
	}

	/** run_time（毫秒）不早于time的记录 */
	public synchronized List<HistoryEntity> getHistoryUpdatedAfter(long time) {
		List<HistoryEntity> list = new ArrayList<HistoryEntity>();
		for (HistoryEntity e : getHistoryList(com.jalrabex.JalraBexApp.getAppInstance())) {
			try {
				if (Long.parseLong(e.updatetime) >= time) {
					list.add(e);
				}
			} catch (NumberFormatException ex) {
				// 无时间的记录不计入
			}
		}
		return list;
	}

	public TotalRun getTotalRun(Context context, int type) {
		return new RunDatabaseHelper(context).getTotalRun(type);
	}

	/** 换账号时丢弃缓存，下次从数据库重新读取 */
	public synchronized void clearHistory() {
		mHistoryList = null;
	}
}
