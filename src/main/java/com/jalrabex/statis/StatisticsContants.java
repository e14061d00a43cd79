package com.jalrabex.statis;

/**
 * 统计常量类
 */
public class StatisticsContants {
	// 是否打开统计模块
	public static boolean isStatistics = true;
	
	//第一个点的标记时间
	public static long FIRSTTIME = 0;
	
}
