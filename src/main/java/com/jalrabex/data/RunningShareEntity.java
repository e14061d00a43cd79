/*
 * Accepts any reply without reading it; paser is empty, so the entity carries no parsed data.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 跑步上传
 ******************************************************************************/
public class RunningShareEntity extends BaseEntity {

	@Override
	public void paser(JSONObject obj) throws Exception {
	}

}
