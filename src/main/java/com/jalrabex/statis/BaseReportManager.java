/*
 * Holds one LogModel that subclasses fill with a log type and content, serializes it with Gson,
 * and hands it to FileUtils to be written as a timestamped file. tojson and writeLogToFile produce
 * output only after init or getModel has created the LogModel, and clearModel drops it so that the
 * next init starts a fresh one. gpsUploadTask runs the GPS manager's init and write on a
 * background thread, then sends the "intent_upload_gps" broadcast on the main thread.
 */
package com.jalrabex.statis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.utils.HuRunUtils;

/**
 * 统计基类
 */
public abstract class BaseReportManager {

	private Context mContext;
	protected LogModel mLogModel;

	public BaseReportManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Reuses an existing LogModel, overwriting only its content and type, so fields set earlier
	 * through setmLogModel remain.
	 */
	public void init(int type, BaseModel model) {
		if (mLogModel == null) {
			mLogModel = new LogModel();
		}
		mLogModel.setLog_content(model);
		mLogModel.setLog_type(type);
	}

	public LogModel getModel() {
		if (mLogModel == null) {
			mLogModel = new LogModel();
		}
		return mLogModel;
	}

	public void setmLogModel(LogModel mLogModel) {
		this.mLogModel = mLogModel;
	}

	public void clearModel() {
		if (mLogModel != null) {
			mLogModel = null;
		}
	}

	public LogModel toObject(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, LogModel.class);
	}

	/**
	 * Returns "" when no model exists, which writeLogToFile treats as nothing to write.
	 */
	public String tojson() {
		if (mLogModel != null) {
			Gson gson = new Gson();
			return gson.toJson(mLogModel);
		} else {
			return "";
		}
	}

	public void writeLogToFile() {
		String s = tojson();
		AppLog.verbose("zz", "s:" + s);
		if (HuRunUtils.isNotEmpty(s)) {
			FileUtils.write2FileSdcard(s.trim(), mContext);
		}
	}

	public void gpsUploadTask() {
		// When the statistics switch is off, no file is written and no broadcast is sent.
		if (StatisticsContants.isStatistics) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					GpsReportManager manager = GpsReportManager
							.getInstance(JalraBexApp.getAppInstance());
					manager.init();
					manager.writeLogToFile();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					Intent intent = new Intent();
					intent.setAction("intent_upload_gps");
					intent.putExtra("uploadType", 0);
					JalraBexApp.getAppInstance().sendBroadcast(intent);
					super.onPostExecute(result);
				}
			};
			task.execute();
		}
	}

}
