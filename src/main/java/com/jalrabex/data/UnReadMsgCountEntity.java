/*
 * Reads the unread message count from result and also passes it to MySharedPreferencesMgr under
 * unread_msg_count, so parsing has an effect beyond filling count.
 */
package com.jalrabex.data;

import com.jalrabex.utils.MySharedPreferencesMgr;

import org.json.JSONObject;

/*****************************************************************************
 * 未读信息数
 ******************************************************************************/
public class UnReadMsgCountEntity extends BaseEntity {
	
	public int count;

	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject result = obj.getJSONObject("result");
		count = result.optInt("count");
		MySharedPreferencesMgr.setInt("unread_msg_count", count);
	}
}
