/*
 * Reads a generic success reply: the numeric success flag inside result goes to getSucess, and the
 * whole result object goes to getInfo as a SuccessEntity.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.data.SuccessEntity;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class SuccessResponse extends BaseJoggersResponse {

	private int sucess = 0;
	private SuccessEntity info;

	public SuccessResponse(String body) {
		super(body);
	}

	@Override
	protected void decodeBody(String body) {
		Gson gson = new Gson();
		if (HuRunUtils.isNotEmpty(body)) {
			String result = null;
			try {
				JSONObject object = new JSONObject(body);
				result = object.getString("result");
				JSONObject jsonobj = new JSONObject(result);
				// success is read as text and parsed as an int, so "1" gives 1; sucess stays 0 if
				// any read before it fails.
				sucess = Integer.parseInt(jsonobj.getString("success"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs even after a JSON error; result may then be null, in which case Gson
			// returns null for info.
			info = gson.fromJson(result, new TypeToken<SuccessEntity>() {
			}.getType());
		}

	}

	public SuccessEntity getInfo() {
		return info;
	}

	public int getSucess() {
		return sucess;
	}

}
