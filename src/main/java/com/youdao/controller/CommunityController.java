/*
 * Sends signed requests for featured community posts, more posts, and liking or unliking a post,
 * then routes each reply back to an ICommunityView by its request type number. Every request
 * method builds a sign map from the device id, the stored token and one time string, plus its own
 * parameters. It then passes that same time to sendRequest. Replies reach parse with the type the
 * request used (47, 4700, 51, 52), so a new request needs a matching branch there.
 */
package com.youdao.controller;

import android.content.Context;

import com.jalrabex.JalraBexApp;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.utils.cache.ConfigCache;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.listener.ICommunityView;
import com.youdao.packet.BestPostResponse;
import com.youdao.packet.CommunityResponse;
import com.youdao.view.callback.TabulationMainView;

import java.util.HashMap;
import java.util.Map;

public class CommunityController extends BaseBizController {

	/**
	 * Receives the raw featured-post reply text from parse, stored under a fixed key.
	 */
	private ConfigCache cache;
	
	private Context mContext;
	
	
	public CommunityController(ICommunityView callback) {
		super(callback);
		// The cache gets its context from JalraBexApp.getInstance(), not from the view.
		mContext = JalraBexApp.getInstance();
		cache = new ConfigCache(mContext);
	}
	
	
	public CommunityController(TabulationMainView callback) {
		super(callback);
		mContext = JalraBexApp.getInstance();
		cache = new ConfigCache(mContext);
	}
	
	/**
	 * 获取发现界面 精华帖
	 */
	public void getCommunityRequest(){
		// No request parameters are sent (null params). The signature covers only client, token
		// and time, and the time is read once so the signed and sent values match.
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		sendRequest(time, 47, null, null, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	 * 添加赞转帖
	 */
	public void addLikePostRequest(int newsId){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// Each sent parameter is mirrored into signMap so the signature covers it.
		params.put("news_id", newsId + "");
		signMap.put("news_id", newsId + "");
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		sendRequest(time, 51, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	 * 取消赞转帖
	 */
	public void delLikePostRequest(int newsId){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("news_id", newsId + "");
		signMap.put("news_id", newsId + "");
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		sendRequest(time, 52, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	/**
	 * 加载更多的精华贴
	 * @param offset
	 * @param minNewsId
	 */
	public void loadMoreHomePosts( int offset,int minNewsId){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time =TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		// Example: loadMoreHomePosts(20, 1234) sends news_id "1234", direc "next" and offset "20",
		// the same three values that are signed.
		signMap.put("direc", "next");
		signMap.put("news_id", minNewsId+"");
		signMap.put("offset",offset+"");
		params.put("news_id", minNewsId+"");
		params.put("direc", "next");
		params.put("offset", offset+"");
		sendRequest(time, 4700, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}

	@Override
	public void parse(String result, int type) {
		if (mView != null) {
			if (type == 47) {
				CommunityResponse response = new CommunityResponse(result);
				// The raw text is cached before deserialize runs, and only when
				// HuRunUtils.isNotEmpty accepts the response; deserialize and showView run either
				// way.
				if (HuRunUtils.isNotEmpty(response))
					cache.setUrlCache(result, "accessaccessaccess");
				response.deserialize();
				((ICommunityView) mView).showView(response);
			}else if (type == 52) {
				((ICommunityView) mView).unLikePost(true);
			} else if (type == 51) {
				((ICommunityView) mView).likePost(true);
			} else if (type == 4700) {
				// More posts use BestPostResponse rather than CommunityResponse, but both go to
				// the same showView.
				BestPostResponse response = new BestPostResponse(result);
				response.deserialize();
				((ICommunityView) mView).showView(response);
			}
		}
	}

	
	/**
	 * Both error callbacks are empty, so a failed request of any type gives the view no callback.
	 */
	@Override
	public void errorMsg(String result, String errorMsg, int type) {
	}
	
	@Override
	public void errorMsg(Throwable error, String content, int type) {
	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}
}
