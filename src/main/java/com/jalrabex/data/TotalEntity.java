/*
 * Reads the user's totals from result.data and, when a medal object is present, the big value of
 * three medals. result and data are required, while each medal sub-object is optional.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 
 * 我的跑步
 ******************************************************************************/
public class TotalEntity extends BaseEntity {

	public double total_mileage;// 总里程
	public double total_donation;// 总捐赠里程
	public String medal_mileage;// 里程奖牌
	public String medal_elapssedtime;// 慢跑王名称
	public String medal_donation;// 慈善榜
	public String total_elapsedtime;// 总运动时长
	public String upgrade_tip;// 升级到下一阶段需要达到的里程(距离下个等级还需要走n公里)
	public int level;// 等级

	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject object = obj.getJSONObject("result");
		JSONObject data = object.getJSONObject("data");

		// optDouble gives NaN, not 0, when a total is missing.
		total_mileage = data.optDouble("total_mileage");
		total_donation = data.optDouble("total_donation");
		total_elapsedtime = data.optString("total_elapsedtime");
		upgrade_tip = data.optString("upgrade_tip");
		level = data.optInt("level");
		
		JSONObject medal = data.optJSONObject("medal");
		if (medal != null) {
			JSONObject medal_miles = medal.optJSONObject("medal_mileage");
			// A missing sub-object leaves the matching field null, while a missing big key gives
			// an empty string.
			if (medal_miles != null) {
				medal_mileage = medal_miles.optString("big");
			}

			JSONObject medal_donations = medal.optJSONObject("medal_donation");
			if (medal_donations != null) {
				medal_donation = medal_donations.optString("big");
			}

			// medal_elapssedtime is filled from the medal_rate key, not from an elapsed-time key.
			JSONObject medal_rates = medal.optJSONObject("medal_rate");
			if (medal_rates != null) {
				medal_elapssedtime = medal_rates.optString("big");
			}
		}
	}
}
