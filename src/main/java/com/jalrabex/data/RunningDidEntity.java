/*
 * Reads the upload reply: did from result.run_data, is_success and order_id from result, and the
 * history_dids array, whose JSON text is passed to MySharedPreferencesMgr.setString under
 * history_dids. Every lookup uses a get accessor, so any missing key throws.
 */
package com.jalrabex.data;

import com.jalrabex.utils.MySharedPreferencesMgr;

import org.json.JSONObject;

/*****************************************************************************
 * 跑步上传
 ******************************************************************************/
public class RunningDidEntity extends BaseEntity {

	public String did;
	public int is_success;
	public int order;
	
	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject result = obj.getJSONObject("result");
		JSONObject run_data = result.getJSONObject("run_data");
		did = run_data.getString("did");
		is_success = result.getInt("is_success");
		order = result.getInt("order_id");
		MySharedPreferencesMgr.setString("history_dids", result.getJSONArray("history_dids").toString());//记录历史did列表
	}

}
