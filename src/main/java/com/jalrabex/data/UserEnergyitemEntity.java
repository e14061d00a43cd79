/*
 * Maps one energy record onto fields with lenient lookups, so missing keys become 0 or an empty
 * string instead of an error. UserEnergyEntity calls it once per array element.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class UserEnergyitemEntity extends BaseEntity
{
	public int record_id;// 记录id",
	public String date;// 日期",
	public String week;// 周",
	public String description;// 描述",
	public int energy_add;// 增加的能量值"

	@Override
	public void paser(JSONObject object) throws Exception
	{
		record_id=object.optInt("record_id");
		date=object.optString("date");
		week=object.optString("week");
		description=object.optString("description");
		energy_add=object.optInt("energy_add");
	}
	
}
