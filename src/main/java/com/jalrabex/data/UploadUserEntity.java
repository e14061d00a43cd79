/*
 * Fills a user profile from a server reply whose data sits under a required "result" object. Each
 * field uses a lenient lookup, so a missing key gives an empty string or 0 rather than an error.
 * Level details and the latest run come from two optional nested objects. When either nested
 * object is absent, its fields keep their current values, which are null or 0 on a newly built
 * instance.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class UploadUserEntity extends BaseEntity {

	public String uid;// 用户id",
	public String nickname;// 昵称",
	public String signature;// 个性签名",
	public String gender;// 性别",
	public String header;// 用户头像",
	public String background;// 头像背景",
	public String weight;// 体重",
	public String height;// 身高",
	public String age;// 年龄",
	public String birthday;// 生日"
	public int birth_year;//年
	public int birth_month;//月
	public int birth_day;//日
	public String occupation;// 职业",
	public String province;// 省",
	public String city;// 市",
	public String constellation;// 星座",
	public String max_speed;// 最大速度",
	public String calorie;// 卡路里",
	public String run_time;// 上次跑步时间",
	public String description;// 上次跑步描述",
	public String token;// 用户token",
	public int total_energy;// 热度",
	public String total_calorie;// 总卡路里",
	public String total_mileage;// 总里程",
	public String total_elapsedtime;// 总耗时",
	public String max_legspeed;// 最大步频",
	public String total_donation;// 总捐赠数",
	public int lights;// 点灯数",
	public int is_thumb;// 点灯状态",
	public String upgrade_rate;
	public String nextLevelValue;
	public int level;
	public String title;

	@Override
	public void paser(JSONObject object) throws Exception
	{
		// getJSONObject throws a JSONException when "result" is missing or not an object, so the
		// whole parse fails before any field is set.
		JSONObject jsobject=object.getJSONObject("result");
		uid=jsobject.optString("uid");
		nickname=jsobject.optString("nickname");
		token=jsobject.optString("token");
		total_calorie=jsobject.optString("total_calorie");
		max_speed=jsobject.optString("max_speed");
		header=jsobject.optString("header");
		height=jsobject.optString("height");
		gender=jsobject.optString("gender");;
		weight=jsobject.optString("weight");;
		total_elapsedtime=jsobject.optString("total_elapsedtime");
		total_mileage=jsobject.optString("total_mileage");
		total_donation=jsobject.optString("total_donation");
		age=jsobject.optString("age");
		birthday=jsobject.optString("birthday");
		// The birth date also arrives as three integers beside the birthday string; optInt yields
		// 0 for a missing or non-numeric value, so 0 here means unknown.
		birth_year = jsobject.optInt("birth_year");
		birth_month = jsobject.optInt("birth_month");
		birth_day = jsobject.optInt("birth_day");
		total_energy=jsobject.optInt("total_energy");
		lights=jsobject.optInt("lights");
		occupation=jsobject.optString("occupation");
		constellation=jsobject.optString("constellation");
		province=jsobject.optString("province");
		city=jsobject.optString("city");
		signature=jsobject.optString("signature");
		background=jsobject.optString("background");

		JSONObject levelobject=jsobject.optJSONObject("levelInfo");
		if(levelobject!=null)
		{
			level=levelobject.optInt("level");
			title=levelobject.optString("title");
			nextLevelValue=levelobject.optString("nextLevelValue");
			upgrade_rate=levelobject.optString("upgrade_rate");
		}
		JSONObject runobject=jsobject.optJSONObject("latestRunRecord");
		if(runobject!=null)
		{
			description=runobject.optString("description");
			run_time=runobject.optString("run_time");
		}

		// is_thumb is read from the top level of "result", not from either nested object, so it is
		// set even when both are absent.
		is_thumb=jsobject.optInt("is_thumb");
	}


}
