/*
 * Decodes a ranking response. "result" holds a "data" list of rank entries and a "my_rank" object
 * for the current user, and Gson decodes each into a public field that the getters return.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.MyRankInfor;
import com.jalrabex.domain.RankInfor;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class RankResponse extends BaseJoggersResponse {
	public RankResponse(String graphHead) {
		super(graphHead);
	}

	public LinkedList<RankInfor> datalist;
	public MyRankInfor myrank;

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();
		if (HuRunUtils.isNotEmpty(jsonData)) {
			// Declared outside the try, so the Gson steps below still run after a JSONException.
			// Any key that was not read stays null, and Gson returns null for null input. "data"
			// is read first, so a missing "data" leaves both fields null.
			String JsonDatalist = null, JsonMyrank = null;
			try {
				JSONObject mData = new JSONObject(jsonData);
				String mResultJson = mData.getString("result");
				// The result text is parsed into a fresh JSONObject once for each key.
				JsonDatalist = new JSONObject(mResultJson).getString("data");
				JsonMyrank = new JSONObject(mResultJson).getString("my_rank");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			myrank = gson.fromJson(JsonMyrank, new TypeToken<MyRankInfor>() {
			}.getType());
			datalist = gson.fromJson(JsonDatalist, new TypeToken<LinkedList<RankInfor>>() {
			}.getType());
		}
	}

	public LinkedList<RankInfor> getAllRank() {
		return datalist;
	}

	public MyRankInfor getMyrank() {
		return myrank;
	}
}
