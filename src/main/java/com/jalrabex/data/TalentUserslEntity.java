/*
 * Parses one popular runner's profile and image list. Unlike RecommendFriendEntity it has no
 * follow status and no string defaults, so its fields stay null until paser runs.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 
 * 【热门跑友】
 ******************************************************************************/
public class TalentUserslEntity extends BaseEntity {

	public String uid;
	public String nickname;// 	跑友昵称
	public String header;// 	跑友头像
	public int gender;// 	性别。0：未知 1：男 2：女
	public String province;// 	省
	public String city;// 	市
	public String lights;// 	灯光数量的描述
	public String total_mileage;// 	总里程
	public ArrayList<String> mArrayList;

	@Override
	public void paser(JSONObject obj) throws Exception {

		uid = obj.optString("uid");
		nickname = obj.optString("nickname");
		header = obj.optString("header");
		gender = obj.optInt("gender");
		province = obj.optString("province");
		city = obj.optString("city");
		lights = obj.optString("lights");
		total_mileage = obj.optString("total_mileage");
		
		// The image list is always created, so an absent images key gives an empty list; each
		// element is read with getString.
		mArrayList=new ArrayList<String>();
		JSONArray images =obj.optJSONArray("images");
		if (images != null) {
			for (int j = 0; j < images.length(); j++) {
				mArrayList.add(images.getString(j));
			}
		}

	}

}
