/*
 * Extracts the "hotPost" array nested inside "result" and decodes it with Gson into a list of hot
 * post entries.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.CommunityHotPostInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class BestPostResponse extends BaseJoggersResponse{
	
	public BestPostResponse(String info){
		super(info);
	}
	
	/**
	 * Starts empty and stays empty for empty content; once content is decoded it may become null.
	 */
	private LinkedList<CommunityHotPostInfo> postList = new LinkedList<CommunityHotPostInfo>();
	
	@Override
	protected void decodeBody(String content) {
		Gson mGson = new Gson();
		String result = null;
		String hotPost = null;
		if(HuRunUtils.isNotEmpty(content)){
			try {
				// If either key is missing, hotPost stays null and Gson returns null, so
				// getHotPost then returns null.
				result = new JSONObject(content).getString("result");
				hotPost = new JSONObject(result).getString("hotPost");
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			System.out.println("-------result ---- /n"+result);
			System.out.println("-------hotPost ---- /n"+hotPost);
			postList = mGson.fromJson(hotPost, new TypeToken<LinkedList<CommunityHotPostInfo>>(){}.getType());
		}
	}
	
	public LinkedList<CommunityHotPostInfo> getHotPost(){
		return postList;
	}
}
