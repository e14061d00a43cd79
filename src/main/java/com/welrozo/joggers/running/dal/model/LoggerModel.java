package com.welrozo.joggers.running.dal.model;

/**
 * 记录用户跑步状态
 * 
 */
public class LoggerModel {
	/**
	 * Values for the type field; new entries default to NORMAL.
	 */
	public static final int NORMAL = 0;
	public static final int ABNORMAL = 1;
	/**
	 * This is static and mutable, so changing it affects every logger in the process.
	 */
	public static boolean SWTICH_LOG = true;

	public String event;// 事件类型
	public String manufactory; // 厂商
	public String models; // 型号
	public String time;
	public String clientID; // 平台(android)
	public String versioncode;// 版本号码
	public String androidver;// 安卓版本
	public String kernel;// 手机内核
	public String uid;// 用户ID
	/**
	 * Most counters use 0 and 1 as false and true rather than booleans.
	 */
	public float hightesTemperature;// 用户运动处气温
	public int sensor;// 是否存在传感器0为没有，1为有
	public double mileage;// 运动路程，单位m
	public double linemileage;// 启动路程，单位m
	public long costtime;// 耗时 单位ms
	public int type = NORMAL; // 是否屏蔽或者为草稿(自定义)
	public int isNetWork; // 是否断网,1表示是,0表示不是
	public int isGpsOpen; // 是否关闭GPS,1表示是,0表示不是
	public int startCount;// 启动次数(0为未连接)
	public int pauseCount;// 暂停次数
	public int autoPauseCount;// 自动暂停次数
	public int autoContineCount;// 自动继续次数
	public int continueCount;// 继续次数
	public int endQuantity;// 完成时消息集合数量
	public int startQuantity;// 启动时消息集合数量
	public int gpsCount;// 非法轨迹即压力点个数
	public String orderId;// 订单号
	public int isBressQuit = 0;// 是否备份退出(0表示否，1表示是)
	public int isLowMemory = 0;// 是否内存不足(0表示否，1表示是)

	public int restartHostProcessCount;// 主动重启主进程的次数(预留）
	public int homeKeyCount;// oneKeyLock次数(点击home键次数)(预留)
	public String deviceRelease;// 主板型号
	public String deviceType;// 版本号码
	public long allSteps;// 总解锁步数
	public int backKeyCount;// 返回键次数解锁次数(预留)
	public long firstPoint;//首个压力点时间戳
	public int powerDownCount;// 主进程关闭次数(用户点击方式)（预留）
	public int mainprocesscount;// 主进程退出次数(普罗方式)
	public int subprocesscount;// 子进程退出次数

}
