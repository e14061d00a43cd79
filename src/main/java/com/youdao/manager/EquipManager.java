/*
 * Keeps an in-memory map of text by integer id in a lazily created singleton. Separately, static
 * methods keep a search history of up to ten strings serialized to a file. The map and the file
 * share no state.
 */
package com.youdao.manager;

import android.content.Context;

import app.store.BaseStatus;

import com.jalrabex.domain.HistoryData;
import com.jalrabex.utils.FileObjectUtils;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新器材管理类
 */
public class EquipManager extends BaseStatus {

	private static final String SAVE_FILE_NAME = "equipHistory.d";

	private static EquipManager mInstance;

	private Map<Integer, String> map = new HashMap<Integer, String>();

	public static EquipManager getInstance() {
		if (mInstance == null) {
			mInstance = new EquipManager();
		}
		return mInstance;
	}

	/**
	 * Empty content is stored as "", so the id still counts toward isHaveData.
	 */
	public void saveData(int id, String content) {

		if (HuRunUtils.isNotEmpty(content)) {
			map.put(id, content);
		} else {
			map.put(id, "");
		}
	}

	/**
	 * Never returns null: an absent id gives an empty string.
	 */
	public String getData(int id) {
		return (map.get(id) == null ? "" : map.get(id));
	}

	public void clearData() {
		map.clear();
	}

	@Override
	public int getStatus() {
		return 0;
	}

	public boolean isHaveData() {
		return !HuRunUtils.isEmpty(this.map);
	}
	
	/**
	 * 删除文件
	 * 
	 * @param context
	 */
	public static void deleteFile(final Context context) {
		FileObjectUtils.deleteFile(context, SAVE_FILE_NAME);
	}
	
	
	/**
	 * 本地保存历史记录
	 * 
	 * @param context
	 * @param keyStr
	 */
	public static void putHistoryData(Context context, String keyStr) {

		// keyStr must not be null; blank input writes nothing.
		if (HuRunUtils.isEmpty(keyStr.trim())) {
			return;
		}

		HistoryData historyData = (HistoryData) FileObjectUtils.readObjectFromFile(context, SAVE_FILE_NAME);
		if (historyData == null) {
			historyData = new HistoryData();
		}

		List<String> dataList = historyData.getList();
		if (HuRunUtils.isNotEmpty(dataList)) {

			for (int i = 0; i < dataList.size(); i++) {
				// A key already present returns early, so it keeps its position and the file is
				// not rewritten.
				if (dataList.get(i).equals(keyStr)) {
					return;
				}
			}
			dataList.add(0, keyStr);
			// Newest entries go first; with ten stored, adding an eleventh drops the last one,
			// leaving ten.
			if (dataList.size() > 10) {
				dataList.remove(dataList.size() - 1);
			}
		} else {
			dataList = new ArrayList<String>();
			dataList.add(keyStr);
		}

		historyData.setList(dataList);
		deleteFile(context);

		FileObjectUtils.writeObjectFile(context, SAVE_FILE_NAME, historyData);
	}

	/**
	 * 获取本地保存的数据
	 * 
	 * @param context
	 */
	public static HistoryData getHistoryData(Context context) {
		return (HistoryData) FileObjectUtils.readObjectFromFile(context, SAVE_FILE_NAME);
	}
}
