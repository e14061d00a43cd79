/*
 * Parses the startup response into flat public fields. These cover top-level status values, the
 * splash ad ("init_pic"), the user profile ("client", with nested "levelInfo" and
 * "latestRunRecord"), group settings, watermarks, gear links, a URL block list, scale info and
 * stride settings. Optional sections are read with opt* and skipped when absent. Some keys
 * ("result", "watermarks", "upload_client_odd", "enable_pay_energy", "url_black_list") are read
 * with get*, and a missing one throws JSONException. Because the steps run in order, fields parsed
 * before a failure stay set and later ones keep their defaults.
 */
package com.jalrabex.data;

import com.jalrabex.domain.WaterInfo;
import com.jalrabex.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitEntity extends BaseEntity {

	/**
	 * Starts at 0 but is always overwritten by the required "upload_client_odd" key once parsing
	 * reaches the watermarks step.
	 */
	public int upload_client_odd = 0;

	public String nickname;
	public String total_calorie;
	public String max_speed;
	public String max_legspeed;
	public String header;
	public String height;
	public String gender;
	public String weight;
	public String total_elapsedtime;
	public String total_mileage;
	public String total_donation;
	public String calorie;
	public String donation;
	public String uid;
	public String weibo;
	public String qq;
	public String weixin;
	public String renren;
	public String age;
	public String total_rate;
	public int is_new;
	public int is_thumb;
	public String receive;
	public String token;
	public String status;
	public String down_url;
	public int birth_year;
	public int birth_month;
	public int birth_day;
	public String birthday;
	public String occupation;
	public int total_energy;
	public String constellation;
	public String province;
	public String city;
	public int level;
	public String title;
	public String nextLevelValue;
	public String upgrade_rate;
	public int maxnewsid;
	public String description;
	public String run_time;
	public int lights;
	public String signature;
	public String background;
	public String sdv;

	public String sync_run_mood_post;

	public String ads_title;
	public String pre_url;
	public String ads_url;
	public int ads_is_click;
	public int ads_isshow;
	public String ads_desc;
	public String ads_name;

	public String ads_world;

	public int ad_showcount;

	public int ad_duration_time;

	public String ad_splasher_name;

	public String im_token;

	/**
	 * paser never assigns this field, so it stays null unless other code sets it.
	 */
	public String fnickname = null;

	public int pic_click;
	public int pic_showornot;
	public int pic_version;

	public String sensorStride;
	public String gpsStride;

	public int useHttps;

	public int enable_pay_energy;

	/**
	 * Starts as an empty list so it is non-null even if paser fails early; paser swaps in a new
	 * list when it reaches the block-list step.
	 */
	public List<String> url_black_list = new ArrayList<String>();

	/**
	 * paser only appends watermark entries and never clears the list, so parsing twice into one
	 * instance duplicates them.
	 */
	public List<WaterInfo> waterInfolist = new ArrayList<WaterInfo>();

	public String maxMemberNum;

	// 运动装备h5-----------------------
	// 装备首页链接
	public String mGearHomeUrl;
	// 装备对比页链接
	public String mGearCompareUrl;
	// 装备详情页链接
	public String mGearDetailUrl;
	// 装备设置页链接
	public String mGearSetUrl;

	public String scaleWeight_id;
	public String scaleWeight_name;

	public String medal_id;
	public String scaleWeight_Link;
	public String home_url;
	public String home_search_title;
	public String home_search_url;

	public void paser(JSONObject jsonObject) throws Exception {
		// A missing "result" throws JSONException before any field is set.
		JSONObject result = jsonObject.getJSONObject("result");
		is_new = result.optInt("is_new");
		status = result.optString("status");
		token = result.optString("token");
		// Reads the camel-case key "maxNewsId" into maxnewsid.
		maxnewsid = result.optInt("maxNewsId");
		receive = result.optString("receive");
		down_url = result.optString("down_url");

		// 启动图
		JSONObject init_pic = result.optJSONObject("init_pic");
		if (init_pic != null) {
			ads_title = init_pic.optString("ads_title");
			// Reads the key "ads_is_show" into ads_isshow.
			ads_isshow = init_pic.optInt("ads_is_show");
			ads_name = init_pic.optString("ads_name");
			ads_desc = init_pic.optString("ads_desc");
			ads_is_click = init_pic.optInt("ads_is_click");
			ads_url = init_pic.optString("ads_url");
			pre_url = init_pic.optString("pre_url");
			// ads_world is read from the key "daily_words".
			ads_world = init_pic.optString("daily_words");
			ad_showcount = init_pic.optInt("show_count");
			ad_duration_time = init_pic.optInt("duration_time");
			ad_splasher_name = init_pic.optString("splasher_name");
		}

		JSONObject client = result.optJSONObject("client");
		if (client != null) {
			nickname = client.optString("nickname");
			total_calorie = client.optString("total_calorie");
			max_speed = client.optString("max_speed");
			max_legspeed = client.optString("max_legspeed");
			header = client.optString("header");
			height = client.optString("height");
			gender = client.optString("gender");
			weight = client.optString("weight");
			total_elapsedtime = client.optString("total_elapsedtime");
			total_mileage = client.optString("total_mileage");
			total_donation = client.optString("total_donation");
			calorie = client.optString("calorie");
			donation = client.optString("donation");
			uid = client.optString("uid");
			// weibo is read from the key "sina".
			weibo = client.optString("sina");
			qq = client.optString("qq");
			weixin = client.optString("weixin");
			renren = client.optString("renren");
			age = client.optString("age");
			total_rate = client.optString("total_rate");
			birthday = client.optString("birthday");
			birth_year = client.optInt("birth_year");
			birth_month = client.optInt("birth_month");
			birth_day = client.optInt("birth_day");
			total_energy = client.optInt("total_energy");
			lights = client.optInt("lights");
			occupation = client.optString("occupation");
			constellation = client.optString("constellation");
			province = client.optString("province");
			city = client.optString("city");
			signature = client.optString("signature");
			background = client.optString("background");

			{
				// When "levelInfo" is absent, level stays 0 and the level strings stay null.
				JSONObject levelInfo = client.optJSONObject("levelInfo");
				if (levelInfo != null) {
					level = levelInfo.optInt("level");
					title = levelInfo.optString("title");
					nextLevelValue = levelInfo.optString("nextLevelValue");
					upgrade_rate = levelInfo.optString("upgrade_rate");
				}
			}
			{
				// "latestRunRecord" is optional; without it description and run_time stay null.
				JSONObject latestRunRecord = client.optJSONObject("latestRunRecord");
				if (latestRunRecord != null) {
					description = latestRunRecord.optString("description");
					run_time = latestRunRecord.optString("run_time");
				}
			}

			// im_token is read only when "client" exists; otherwise it stays null.
			im_token = client.optString("im_token");

		}

		JSONObject tempgroupSet = result.optJSONObject("groupSet");
		// tempgroupSet comes from optJSONObject and is used without a null check. A response
		// without "groupSet" throws NullPointerException here, so nothing after this line is
		// parsed.
		maxMemberNum = tempgroupSet.optString("maxMemberNum");

		JSONArray watermarksArray = result.getJSONArray("watermarks");
		// Both keys are required: a missing "watermarks" array or a non-numeric
		// "upload_client_odd" throws JSONException.
		upload_client_odd = result.getInt("upload_client_odd");
		for (int i = 0; i < watermarksArray.length(); i++) {
			WaterInfo waterInfo = new WaterInfo();
			JSONObject jsonObject2 = watermarksArray.optJSONObject(i);
			// Array entries that are not objects are skipped. Each object must have "wid",
			// "demo_img" and "material_img", or get* throws partway through the loop.
			if (jsonObject2 != null) {
				waterInfo.setId(jsonObject2.getInt("wid"));
				waterInfo.setThumPath(jsonObject2.getString("demo_img"));
				waterInfo.setUrl(jsonObject2.getString("material_img"));
				// Each watermark starts marked as not downloaded.
				waterInfo.setIsDownLoad(false);
				waterInfolist.add(waterInfo);
			}
		}

		JSONObject gear_extend = result.optJSONObject("gear_extend");
		if (gear_extend != null) {
			mGearHomeUrl = gear_extend.optString("gear_home_url");
			mGearCompareUrl = gear_extend.optString("gear_compare_url");
			mGearDetailUrl = gear_extend.optString("gear_detail_url");
			mGearSetUrl = gear_extend.optString("gear_set_url");
		}

		// "enable_pay_energy" is required, and a missing or non-numeric value throws
		// JSONException.
		enable_pay_energy = result.getInt("enable_pay_energy");

		JSONArray tempUrls = result.getJSONArray("url_black_list");
		if (tempUrls != null) {

			// getJSONArray throws instead of returning null, so this branch runs whenever the key
			// exists and replaces the list set up at construction.
			url_black_list = new ArrayList<String>();
			for (int i = 0; i < tempUrls.length(); i++) {
				url_black_list.add(tempUrls.optString(i));
			}
		}
		
		JSONArray scaleWeightArray = result.optJSONArray("scaleWeight");
		if (scaleWeightArray!=null) {
			// Only the first element of "scaleWeight" is read; any further entries are ignored.
			JSONObject scaleObj=scaleWeightArray.optJSONObject(0);
			if (scaleObj!=null) {
				scaleWeight_id=scaleObj.optString("id");
				scaleWeight_name=scaleObj.optString("name");
				// The key "Link" is capitalised as written.
				scaleWeight_Link=scaleObj.optString("Link");
			}
		}
		
		gpsStride = JSONUtil.getValue(result, "GPSStride", "");
		sensorStride = JSONUtil.getValue(result, "SensorStride", "");
		useHttps = JSONUtil.getValue(result, "useHttps", 1);
		medal_id=JSONUtil.getValue(result, "medal_id", "");
		{
			// "gear" is a separate object from "gear_extend" and fills the home_* fields only when
			// present.
			JSONObject gear = result.optJSONObject("gear");
			if (gear != null) {
				home_url = gear.optString("home_url");
				home_search_title = gear.optString("home_search_title");
				home_search_url = gear.optString("home_search_url");
			}
		}

	}
}
