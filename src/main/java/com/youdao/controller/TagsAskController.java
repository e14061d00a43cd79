/*
 * Loads a paged list of request type 56 through signed requests and keeps one cached copy of its
 * first page under the fixed key "bbs/qa". getTagsAskInfoList shows the cached copy when present;
 * otherwise it sends the request with mIsTagsAsk set. The prev-direction loader always sends and
 * also sets the flag, so its reply replaces the cache, while next-direction replies are not
 * cached. parse stores a reply only while the flag is set and then clears it. Both error callbacks
 * are empty, so failures reach no view.
 */
package com.youdao.controller;

import android.content.Context;

import com.jalrabex.JalraBexApp;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.utils.cache.ConfigCache;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.listener.ITagsAskView;
import com.youdao.packet.TagsAskResponse;

import java.util.HashMap;
import java.util.Map;

public class TagsAskController extends BaseBizController {
	private Context mContext = JalraBexApp.getInstance();
	private ConfigCache mCache = new ConfigCache(mContext);
	private boolean mIsTagsAsk;
	private String mTagsAskLabel;

	public TagsAskController(ITagsAskView view) {
		super(view);
	}

	public void getTagsAskInfoList(int show_mode, int news_id) {

		// The key ignores show_mode and news_id, so once an entry exists every call returns it
		// whatever the arguments; for example, news_id 0 and news_id 50 show the same list.
		mTagsAskLabel= "bbs/qa";
		
		if (mCache.getUrlCache(mTagsAskLabel)!=null){
			TagsAskResponse tagsAskResponse=new TagsAskResponse(mCache.getUrlCache(mTagsAskLabel));
			tagsAskResponse.deserialize();
			((ITagsAskView) mView).showView(tagsAskResponse);
		}else{
		// Set only on a miss, so the reply to this request becomes the cached entry.
		mIsTagsAsk = true;
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> params_sign = new HashMap<String, String>();

		String time = TimeUtil.getTimeString();

		params.put("news_id", news_id + "");
		params.put("offset", String.valueOf(show_mode));
		params_sign.put("news_id", news_id + "");
		params_sign.put("offset", String.valueOf(show_mode));
		
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);
		
		sendRequest(time, 56, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}
	}

	/**
	 * Sends with direc "prev" and sets the flag. Its reply is stored under mTagsAskLabel, which
	 * only getTagsAskInfoList sets.
	 */
	public void getTagsAskInfoNewstList(int show_mode, int news_id) {

		mIsTagsAsk = true;
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> params_sign = new HashMap<String, String>();

		String time = TimeUtil.getTimeString();

		params.put("direc", "prev");
		params.put("news_id", news_id + "");
		params.put("offset", String.valueOf(show_mode));

		params_sign.put("direc", "prev");
		params_sign.put("news_id", news_id + "");
		params_sign.put("offset", String.valueOf(show_mode));
		
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		sendRequest(time, 56, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}
	
	/**
	 * Leaves the flag alone, so these next-page replies are shown but not stored.
	 */
	public void getTagsAskInfoMoreList(int show_mode, int news_id) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> params_sign = new HashMap<String, String>();

		String time = TimeUtil.getTimeString();

		params.put("direc", "next");
		params.put("news_id", news_id + "");
		params.put("offset", String.valueOf(show_mode));

		params_sign.put("direc", "next");
		params_sign.put("news_id", news_id + "");
		params_sign.put("offset", String.valueOf(show_mode));
		
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		sendRequest(time, 56, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}

	@Override
	public void parse(String response, int request_type) {
		if (mView != null) {
			if (request_type == 56) {
				// Cleared before storing, so later type 56 replies are shown without touching the
				// cache.
				if (mIsTagsAsk) {
					mIsTagsAsk=false;
					mCache.setUrlCache(response, mTagsAskLabel);
				}
				TagsAskResponse dxprResponse = new TagsAskResponse(response);
				dxprResponse.deserialize();

				((ITagsAskView) mView).showView(dxprResponse);

			}
		}
	}

	@Override
	public void errorMsg(Throwable e, String error, int request_type) {

	}

	@Override
	public void errorMsg(String message, String error, int request_type) {

	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

}
