/*
 * Parses the "info" array inside "result" into InvitePhoneEntity objects in array order.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitePhoneListEntity extends BaseEntity {

	public LinkedList<InvitePhoneEntity> invatePhoneEntities;
	
	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		// If "result" is absent, result is null and the next line throws NullPointerException. If
		// "info" is absent, the list stays null.
		JSONObject result = jsonObject.optJSONObject("result");	
		JSONArray array = result.optJSONArray("info");	
		if (array != null) {
			invatePhoneEntities=new LinkedList<InvitePhoneEntity>();
			for (int i = 0; i < array.length(); i++) {
				InvitePhoneEntity invitePhoneEntity=new InvitePhoneEntity();
				// Each element must be a JSON object, or getJSONObject throws and the list keeps
				// the entries added so far.
				invitePhoneEntity.paser(array.getJSONObject(i));
				invatePhoneEntities.add(invitePhoneEntity);
			}
			
		}
	}

}
