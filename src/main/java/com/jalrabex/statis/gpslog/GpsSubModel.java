/*
 * One tracked location record. It holds its sequence index, the way the point was produced (type),
 * latitude and longitude, accuracy radius, location type, speed, distance, cause and motion state,
 * plus extra metrics. GpsReportManager keeps these records in its list, looks them up by index and
 * changes isRun on them. Gson serializes them inside GpsModel's content.
 */
package com.jalrabex.statis.gpslog;

import java.io.Serializable;

/**
 * gps日志子模型
 */
public class GpsSubModel implements Serializable {

	/**
	 * index表示数据的游标索引
	 */
	private long index;

	/**
	 * Holds one of the constants below, where SPEEDPOINT is 3 and ADDPOINT is 4. The only
	 * constructor always assigns it from its argument.
	 */
	private int type = FIAL;
	public static final int FIAL = -1;// 追踪失败（初始值）
	public static final int GETLOCAION = 0;// 起始点
	public static final int RADION = 1;// 基站定位
	public static final int INSPORTSERVICE = 2;// 在运动服务中画点
	public static final int ADDPOINT = 4;// 事件点
	public static final int SPEEDPOINT = 3;// 锁点
	public static final int CANVASLOCATION = 5;

	private double lat;// 纬度定位
	private double lng;// 经度定位
	private float radius;// 精度半径
	private int locType;// 定位类型

	private boolean isRun;// 是否处于运动状态

	private long speed;// 配速
	private String distance;// 距离
	private String cause;// 死点原因
	/**
	 * curValidDis, lt, gns and availMemory are public fields that also have accessors, so they can
	 * be written either way.
	 */
	public float curValidDis;

	public int lt; // 定位时间
	private int timeInterval; // 时间间隔

	public int gns;
	public String availMemory;

	/**
	 * Fields not among the arguments, namely lt, timeInterval, curValidDis, gns and availMemory,
	 * start at 0 or null.
	 */
	public GpsSubModel(long index, int type, double lat, double lng,
			float radius, int locType, long speed, String cause,
			String distance, boolean isRun) {
		this.index = index;
		this.type = type;
		this.lat = lat;
		this.lng = lng;
		this.radius = radius;
		this.locType = locType;
		this.isRun = isRun;
		this.speed = speed;
		this.distance = distance;
		this.cause = cause;
	}

	public int getLt() {
		return lt;
	}

	public void setLt(int lt) {
		this.lt = lt;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public float getCurValidDis() {
		return curValidDis;
	}

	public void setCurValidDis(float curValidDis) {
		this.curValidDis = curValidDis;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getGns() {
		return gns;
	}

	public void setGns(int gns) {
		this.gns = gns;
	}

	public String getAvailMemory() {
		return availMemory;
	}

	public void setAvailMemory(String availMemory) {
		this.availMemory = availMemory;
	}

	/**
	 * Builds a readable string that is not JSON: keys are unquoted and separated by spaces, so
	 * index 3 and type 2 start "{index:3 type:2 locType:". Unset strings print "null", and only
	 * the constructor's fields are included.
	 */
	public String derializable() {
		return "{index:" + index + " type:" + type + " locType:" + locType
				+ " lat:" + lat + " lng:" + lng + " radius:" + radius
				+ " speed:" + speed + " distance:" + distance + " cause:"
				+ cause + " isRun:" + isRun + "}";
	}
}
