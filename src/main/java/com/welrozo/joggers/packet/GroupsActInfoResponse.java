/*
 * Decodes the "result" member of a response straight into one GroupActInfo with Gson and keeps it
 * in the public mActInfo field. When HuRunUtils.isNotEmpty rejects the body, or any exception
 * occurs while parsing, mActInfo stays null.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONObject;

public class GroupsActInfoResponse extends BaseJoggersResponse {

	public  GroupActInfo mActInfo;

	public GroupsActInfoResponse(String response) {
		super(response);
	}

	@Override
	protected void decodeBody(String responseBody) {
		Gson gson = new Gson();
		if (HuRunUtils.isNotEmpty(responseBody)) {
			try {
				JSONObject mData = new JSONObject(responseBody);
				String data = mData.getString("result");
				mActInfo = gson.fromJson(data, GroupActInfo.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
