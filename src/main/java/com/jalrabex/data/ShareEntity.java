/*
 * Keeps the top-level result value as a string; getString throws if the key is missing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 分享结果统计页 
 ******************************************************************************/
public class ShareEntity extends BaseEntity {


	public String result;
	
	public ShareEntity() {
		super();
	}

	@Override
	public void paser(JSONObject obj) throws Exception {
		result = obj.getString("result");
	}

}
