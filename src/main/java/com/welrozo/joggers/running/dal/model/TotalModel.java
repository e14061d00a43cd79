/*
 * Plain holder of summed run totals as public fields, without methods.
 */
package com.welrozo.joggers.running.dal.model;

/**
 * 总成绩
 */
public class TotalModel {
    // 跑步时间总和
    public long elapsedtime;
    // 跑步消耗的卡路里总和
    public int calorie;
    // 跑步的公里
    public double mileage;
    public int total_rate;
}
