/*
 * Parses today's run count, this week's per-day counts and a set of medal flags from "result".
 * "result", "runInfoToday", "runThisWeek" and "days" are required, so a missing one throws before
 * any flag is read.
 */
package com.jalrabex.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedalBasisDataEntity extends BaseEntity {
	public String todaydate;// 今日日期
	public int todaytimes;// 今日总次数
	public String weekdate;// 本周日期
	public JSONArray weektimes;// 周日-周六总次数
	public int DoubleRun = 0;//1已获得双倍跑步
	public int firstrun=0;//1首跑
	public int targetrun;//是否已经获取目标勋章
	public int getbirth;//1生日运动
	public int getchirisrun;//1圣诞运动
	public int isgetnightrun;//1夜跑
	public int isgetannrun;//1周年纪念

	
	public int numberweek;// 周日-周六总次数的长度
	public int weekday;
	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		JSONObject resultObj = jsonObject.getJSONObject("result");
		JSONObject runInfoToday = resultObj.getJSONObject("runInfoToday");
		JSONObject runThisWeek = resultObj.getJSONObject("runThisWeek");
		todaydate = runInfoToday.optString("date");
		todaytimes = runInfoToday.optInt("times");
		weekdate = runThisWeek.optString("date");
		// weektimes keeps the JSONArray itself rather than a copy of its values, and numberweek
		// records its length. For a seven-day array, numberweek is 7.
		weektimes = runThisWeek.getJSONArray("days");
		numberweek = weektimes.length();
		// Each flag is read with optInt, so a missing key gives 0.
		DoubleRun=resultObj.optInt("isGetDoubleRun");
		firstrun=resultObj.optInt("isGetFirstRun");
		// Reads the key "isGetTargetRUn" with its capitalisation as written.
		targetrun=resultObj.optInt("isGetTargetRUn");
		getbirth=resultObj.optInt("isGetBirthRun");
		getchirisrun=resultObj.optInt("isGetChirisRun");
		isgetnightrun=resultObj.optInt("isGetNightRun");
		isgetannrun=resultObj.optInt("isGetAnnRun");

	}
}
