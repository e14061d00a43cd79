/*
 * Decodes a response body into album details from "result" and a status object from "status", both
 * with Gson.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.youdao.domain.AlbumDetatails;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class AlbumDetaResponse extends BaseJoggersResponse{

	private AlbumDetatails details;
	private StatusInfo mStatusInfo;
	
	
	public AlbumDetaResponse(String content) {
		super(content);		
	}


	@Override
	protected void decodeBody(String content) {
		// Only JSONException is caught; a Gson parse error propagates.
		Gson mGson = new Gson();
		
		 try {
			// optString gives "" for a missing result, which Gson turns into null details; a
			// missing status throws before either field is set, leaving both null.
			String result = new JSONObject(content).optString("result");
			String status = new JSONObject(content).getString("status");

			details = (AlbumDetatails) mGson.fromJson(result, new TypeToken<AlbumDetatails>(){}.getType());
			mStatusInfo = (StatusInfo) mGson.fromJson(status, new TypeToken<StatusInfo>(){}.getType());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public AlbumDetatails getDetails() {
		return details;
	}


	public void setDetails(AlbumDetatails details) {
		this.details = details;
	}


	public StatusInfo getmStatusInfo() {
		return mStatusInfo;
	}


	public void setmStatusInfo(StatusInfo mStatusInfo) {
		this.mStatusInfo = mStatusInfo;
	}
	
	
	
}
