/*
 * Reads the "result" field of a body as a string and exposes it as an int.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DelEquipmentListResponse extends BaseJoggersResponse {

	public DelEquipmentListResponse(String content) {
		super(content);
	}

	@Override
	protected void decodeBody(String content) {
		Gson mGson = new Gson();
		if (HuRunUtils.isNotEmpty(content)) {
			try {
				result = new JSONObject(content).getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String result;
	/**
	 * Returns 0 when result is null or not an integer: for example, "3" gives 3 and "abc" gives 0.
	 */
	public int getResult() {
		int res = 0;
		try {
			res = Integer.parseInt(result);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
