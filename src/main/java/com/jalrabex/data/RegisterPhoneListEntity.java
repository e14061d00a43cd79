/*
 * Builds a list of RegisterPhoneEntity from the info array inside result, in array order.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 
 * 注册状态列表
 ******************************************************************************/
public class RegisterPhoneListEntity extends BaseEntity {

	public LinkedList<RegisterPhoneEntity> registerPhoneEntities;

	@Override
	public void paser(JSONObject obj) throws Exception {
		
		JSONObject result =obj.optJSONObject("result");
		JSONArray array =result.optJSONArray("info");

		// Without an info array the list stays null instead of empty, so callers must check for
		// null; an empty array gives an empty list.
		if (array != null) {
			registerPhoneEntities = new LinkedList<RegisterPhoneEntity>();
			for (int i = 0; i < array.length(); i++) {
				RegisterPhoneEntity record = new RegisterPhoneEntity();
				record.paser(array.getJSONObject(i));
				registerPhoneEntities.add(record);
			}
		}

	}
}
