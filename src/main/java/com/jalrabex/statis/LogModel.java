/*
 * Envelope that Gson serializes for each statistics log, holding client fields, a user id, a log
 * type (GPSLOG or ERRORLOG) and the content as a BaseModel.
 */
package com.jalrabex.statis;

/**
 * 统计模型LogModel
 */
public class LogModel {
	// 统计日志类型
	public static final int GPSLOG = 0x01;
	public static final int ERRORLOG = 0x02;

	private String client;
	private int client_type;
	private String uId;
	private int log_type;
	/**
	 * Gson writes the runtime subclass's fields here, but reading JSON back builds a plain
	 * BaseModel, so subclass data such as GpsModel's is not restored by toObject.
	 */
	private BaseModel log_content;

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public int getClient_type() {
		return client_type;
	}

	public void setClient_type(int client_type) {
		this.client_type = client_type;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getLog_type() {
		return log_type;
	}

	public void setLog_type(int log_type) {
		this.log_type = log_type;
	}

	public BaseModel getLog_content() {
		return log_content;
	}

	public void setLog_content(BaseModel log_content) {
		this.log_content = log_content;
	}

}
