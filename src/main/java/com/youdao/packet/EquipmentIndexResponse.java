/*
 * Decodes the "result" object of an equipment index body into one entity using Gson.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.data.EquipmentIndexEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 获取器材首页
 */
public class EquipmentIndexResponse extends BaseJoggersResponse {

	/**
	 * This initial entity survives only if the body itself is not valid JSON; a missing "result"
	 * gives "" from optString, which Gson turns into null.
	 */
	private EquipmentIndexEntity eiEntity = new EquipmentIndexEntity();
	
	public EquipmentIndexResponse(String content) {
		super(content);
	}

	@Override
	protected void decodeBody(String content) {
		Gson gson = new Gson();
		try {
			String result = new JSONObject(content).optString("result");
			eiEntity = gson.fromJson(result, new TypeToken<EquipmentIndexEntity>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public EquipmentIndexEntity getEiEntity() {
		return eiEntity;
	}

	public void setEiEntity(EquipmentIndexEntity eiEntity) {
		this.eiEntity = eiEntity;
	}
}
