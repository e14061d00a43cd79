/*
 * Maps one level-upgrade entry with lenient lookups, so absent keys give 0 or empty strings.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class UserLevelItemEntity extends BaseEntity
{
	public int level;//级别",
	public String date;// 日期",
	public String week;// 周",
	public String description;// 描述"

	@Override
	public void paser(JSONObject object) throws Exception
	{
		level=object.optInt("level");
		date=object.optString("date");
		week=object.optString("week");
		description=object.optString("description");
	}
	
}
