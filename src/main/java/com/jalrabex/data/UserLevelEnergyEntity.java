/*
 * Reads the heat value, unread message count and level info from a reply in which both "result"
 * and its nested "levelInfo" are required. getJSONObject throws if either one is missing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class UserLevelEnergyEntity extends BaseEntity {
	public int total_energy;// 热度",
	public int newMsg;//未读的消息数量",
//	级别信息:",
	public int level;//级别",
	public String title;//级别称号",
	public int nextLevelValue;// 下一级需要的点灯数",
	public float upgrade_rate;
	
	@Override
	public void paser(JSONObject object) throws Exception
	{
		JSONObject jsobject=object.getJSONObject("result");
		total_energy=	jsobject.optInt("total_energy");
		newMsg=	jsobject.optInt("newMsg");
		JSONObject levelObject=jsobject.getJSONObject("levelInfo");
		level=	levelObject.optInt("level");
		title=	levelObject.optString("title");
		nextLevelValue=	levelObject.optInt("nextLevelValue");
		// optDouble yields NaN when "upgrade_rate" is missing or not numeric, and the float cast
		// keeps NaN, so a missing rate reads as NaN, not 0.
		upgrade_rate=(float) levelObject.optDouble("upgrade_rate");
	}
}
