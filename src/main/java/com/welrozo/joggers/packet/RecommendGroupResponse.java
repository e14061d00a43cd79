/*
 * Decodes recommended groups and banner entries from the "result" object of a response into two
 * lists with Gson.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupBanner;
import com.jalrabex.domain.SearchGroup;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class RecommendGroupResponse extends BaseJoggersResponse {
	/**
	 * Both lists start empty, so the getters return empty lists when the body is empty or a
	 * JSONException happens before decoding.
	 */
	private ArrayList<SearchGroup> mList =new ArrayList<SearchGroup>();
	private ArrayList<GroupBanner> mBanner =new ArrayList<GroupBanner>();

	public RecommendGroupResponse(String response) {
		super(response);
	}

	@Override
	protected void decodeBody(String responseBody) {
		Gson gson = new Gson();

		if (HuRunUtils.isNotEmpty(responseBody)) {
			try {
				JSONObject mData = new JSONObject(responseBody);
				JSONObject mResult = mData.getJSONObject("result");
				// Both keys are read before either list is decoded, so a missing "recommendGroup"
				// leaves both lists unchanged.
				String mBannerStr = mResult.getString("banner");
				String mRecommendStr = mResult.getString("recommendGroup");
				mList = gson.fromJson(mRecommendStr, new TypeToken<ArrayList<SearchGroup>>() {
				}.getType());
				mBanner = gson.fromJson(mBannerStr, new TypeToken<ArrayList<GroupBanner>>() {
				}.getType());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<SearchGroup> getRecommendGroup() {
		return mList;
	}
	public ArrayList<GroupBanner> getGroupBanner() {
		return mBanner;
	}
	}
