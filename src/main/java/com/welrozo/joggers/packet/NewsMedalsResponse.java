/*
 * Hands the whole parsed response object to a NewMedalEntity, which pulls out its own fields in
 * paser.
 */
package com.welrozo.joggers.packet;

import com.jalrabex.data.NewMedalEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONObject;

public class NewsMedalsResponse extends BaseJoggersResponse {
	/**
	 * Created eagerly, so getNewsMedalEntity returns a non-null entity even when the body is empty
	 * or parsing fails.
	 */
	NewMedalEntity mentity = new NewMedalEntity();
	public NewsMedalsResponse(String response) {
		super(response);
	}

	@Override
	protected void decodeBody(String responseBody) {
		if (HuRunUtils.isNotEmpty(responseBody)) {
			try {
				JSONObject jsonObject = new JSONObject(responseBody);
				mentity.paser(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public NewMedalEntity getNewsMedalEntity(){
		return mentity;
	}

}
