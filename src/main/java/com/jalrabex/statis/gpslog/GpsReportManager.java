/*
 * Process-wide collector for GPS tracking records. Points are added to an in-memory list during
 * tracking and found again by their index. pingLog attaches the list, plus device, version and
 * time data, to the GpsModel; init wraps that GpsModel into the inherited LogModel, which the base
 * class then serializes and writes. pingLog does nothing until initLog or getGpsModel has created
 * the GpsModel.
 */
package com.jalrabex.statis.gpslog;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrabex.JalraBexApp;
import com.jalrabex.statis.BaseReportManager;
import com.jalrabex.statis.FileManager;
import com.jalrabex.statis.LogModel;
import com.jalrabex.utils.HuRunUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * gps统计日志管理
 */
public class GpsReportManager extends BaseReportManager {
	private static GpsReportManager manager;

	private GpsModel gpsModel;
	private List<GpsSubModel> gpsSubModels;
	private Context context;

	public GpsReportManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The check is not synchronized, and the first caller's context is kept for the life of the
	 * process; contexts passed later are ignored.
	 */
	public static GpsReportManager getInstance(Context context) {
		if (manager == null) {
			manager = new GpsReportManager(context);
		}
		return manager;
	}

	/**
	 * 初始化一个日志记录器
	 */
	public void init() {
		// Passes the current gpsModel, which is null if neither initLog nor getGpsModel has run,
		// leaving the log content null.
		super.init(LogModel.GPSLOG, gpsModel);
	}

	public void initLog(int startType) {
		if (gpsModel == null) {
			gpsModel = new GpsModel();
		}
		gpsModel.setStartType(startType);
	}

	public GpsModel getGpsModel() {
		if (gpsModel == null) {
			gpsModel = new GpsModel();
		}
		return gpsModel;
	}

	/**
	 * 填充日志的明细、设备信息与创建时间
	 */
	public void pingLog(boolean isFilter) {
		if (gpsModel != null) {
			// The list is shared by reference, so later additions appear in the model. clearData
			// empties this same list before dropping it, which also empties the model's content.
			gpsModel.setLog_content(gpsSubModels);
			gpsModel.setDeviceModel(android.os.Build.MODEL);// 设备型号
			gpsModel.setDeviceRelease(android.os.Build.VERSION.RELEASE);// 系统版本
			gpsModel.setClient_version(JalraBexApp.getAppInstance()
					.getVerName());
			SimpleDateFormat des = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Uses the same minute-precision pattern as the GPS log file names in FileUtils.
			String filename = des.format(new Date(System.currentTimeMillis()));
			gpsModel.setCreate_time(filename);// 当前时间
			if (!isFilter) {
				gpsModel.setMsg("no sport data");
			}
		}
	}

	/**
	 * Serializes only the inherited LogModel's content, the GpsModel, without the envelope fields.
	 */
	public String toLogConetntJson() {
		if (mLogModel != null) {
			Gson gson = new Gson();
			return gson.toJson(mLogModel.getLog_content());
		} else {
			return "";
		}
	}

	public String toLogContentJson(LogModel model) {
		if (model != null) {
			Gson gson = new Gson();
			return gson.toJson(model.getLog_content());
		} else {
			return "";
		}
	}

	// -----------------------------------统计处理模块------------------------------------//
	public void addStatisModel(GpsSubModel model) {
		if (gpsSubModels == null) {
			gpsSubModels = new ArrayList<GpsSubModel>();
		}
		gpsSubModels.add(model);
	}

	public long getStatisModelLen() {
		return gpsSubModels != null ? gpsSubModels.size() : 0;
	}

	public void updateStatisModel(long index, boolean isRun) {
		if (HuRunUtils.isEmpty(gpsSubModels)) {
			return;
		}
		GpsSubModel model = null;
		// Linear scan: only the first point with a matching index changes, and an index with no
		// match leaves the list unchanged.
		for (int i = 0; i < gpsSubModels.size(); i++) {
			model = gpsSubModels.get(i);
			if (model.getIndex() == index) {
				model.setRun(isRun);
				break;
			}
		}
	}

	/**
	 * Returns null both for an empty or missing list and for an index that is not found.
	 */
	public GpsSubModel getStatisModel(long index) {
		if (HuRunUtils.isEmpty(gpsSubModels)) {
			return null;
		}
		GpsSubModel model = null;
		for (int i = 0; i < gpsSubModels.size(); i++) {
			model = gpsSubModels.get(i);
			if (model.getIndex() == index) {
				return model;
			}
		}
		return null;
	}

	public void saveStatisModelFile() {
	}

	/**
	 * 清除内存中的数据
	 */
	public void clearData() {
		if (gpsSubModels != null) {
			gpsSubModels.clear();
			gpsSubModels = null;
		}
	}

	/**
	 * 结束运动时清除文件中的统计数据
	 * 
	 * @param context
	 * @param fileName
	 */
	public void reportErrorEnd(Context context, String fileName) {
		// Deletes FileManager's latlng.log; a null context does nothing.
		if (context != null) {
			FileManager.clearStatisData(context);// 清除文件值
		}
	}
}
