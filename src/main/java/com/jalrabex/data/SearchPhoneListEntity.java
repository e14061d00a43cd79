/*
 * Builds a list of InvitePhoneEntity from the invite array inside result, keeping array order.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 
 * 通讯录邀请好友
 ******************************************************************************/
public class SearchPhoneListEntity extends BaseEntity {

	public LinkedList<InvitePhoneEntity> invatePhoneEntities;

	@Override
	public void paser(JSONObject obj) throws Exception {
		
		JSONObject result =obj.optJSONObject("result");
		JSONArray array =result.optJSONArray("invite");

		// Without an invite array the list stays null; an empty array gives an empty list.
		if (array != null) {
			invatePhoneEntities = new LinkedList<InvitePhoneEntity>();
			for (int i = 0; i < array.length(); i++) {
				InvitePhoneEntity record = new InvitePhoneEntity();
				// Each element must be an object, since getJSONObject throws otherwise.
				record.paser(array.getJSONObject(i));
				invatePhoneEntities.add(record);
			}
		}

	}

}
