/*
 * GPS log payload stored as LogModel's content. It holds the list of GpsSubModel points, the
 * device model, OS release, app version, creation time, an error code, a message and the start
 * type. GpsReportManager sets startType in initLog and fills most of the other fields in pingLog.
 */
package com.jalrabex.statis.gpslog;

import com.jalrabex.statis.BaseModel;

import java.util.List;

/**
 * gps日志集合(父)模型
 */
public class GpsModel extends BaseModel {

	private String create_time;
	/**
	 * The name is the same as LogModel's log_content, so the serialized JSON nests this point list
	 * inside the outer log_content object.
	 */
	private List<GpsSubModel> log_content;
	private String deviceModel;// 设备型号
	private String deviceRelease;// 系统版本
	private String client_version;// app版本号
	private int errorCode;// 错误码

	/**
	 * pingLog sets "no sport data" when called with isFilter false; otherwise the message keeps
	 * its earlier value.
	 */
	private String msg;
	/**
	 * Defaults to NORMAL (0), and RESTART (1) is the other value. The static constants are not
	 * serialized, so only the number appears in the JSON.
	 */
	private int startType = NORMAL;
	public static final int NORMAL = 0;
	public static final int RESTART = 1;

	public int getStartType() {
		return startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public List<GpsSubModel> getLog_content() {
		return log_content;
	}

	public void setLog_content(List<GpsSubModel> log_content) {
		this.log_content = log_content;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceRelease() {
		return deviceRelease;
	}

	public void setDeviceRelease(String deviceRelease) {
		this.deviceRelease = deviceRelease;
	}

	public String getClient_version() {
		return client_version;
	}

	public void setClient_version(String client_version) {
		this.client_version = client_version;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
