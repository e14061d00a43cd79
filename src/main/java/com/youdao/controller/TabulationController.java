/*
 * Sends signed requests for board data, tags, paged post lists and search results, and caches some
 * first pages in a ConfigCache under keys built from the arguments. A cache-first loader looks up
 * its key first. On a hit it deserializes the stored string and shows it at once; on a miss it
 * sets a key field and a one-shot flag and sends the request. parse runs the parent's handling
 * first. Then, for its own types, it stores the raw reply under the saved key while the flag is
 * set, clears the flag, and hands the deserialized response to the view.
 */
package com.youdao.controller;

import android.content.Context;

import com.jalrabex.JalraBexApp;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.PostBBSResponse;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.utils.cache.ConfigCache;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.listener.ICommunityView;
import com.youdao.listener.ITabulationView;
import com.youdao.packet.TabulationMainResponse;
import com.youdao.packet.TabulationResponse;
import com.youdao.packet.TagListResponse;
import com.youdao.packet.TagResponse;
import com.youdao.packet.TagSearchResponse;
import com.youdao.view.callback.TabulationMainView;

import java.util.HashMap;
import java.util.Map;

/**
 * Accepts either view interface, but parse and the loaders cast mView to ITabulationView,
 * TabulationMainView or ICommunityView by request type. Each loader therefore needs a view that
 * implements the interface its reply type is cast to.
 */
public class TabulationController extends CommunityController {
	private Context mContext = JalraBexApp.getInstance();
	/**
	 * The cache is built on the application instance rather than on a view.
	 */
	private ConfigCache ccache=new ConfigCache(mContext);
	/**
	 * When true, the next type 48 reply is stored under boardid_forcac and the flag is cleared.
	 */
	private boolean isboardid=false;
	private String boardid_forcac;
	/**
	 * Set by the showtime loaders and cleared by the first type 5900 reply, which is then stored
	 * under mShowtimeurl.
	 */
	private boolean isShowtimeID;
	private String mShowtimeurl;
	/**
	 * Same one-shot rule for type 58 replies and the key held in tagurl.
	 */
	private boolean istagurl;
	private String tagurl;
	private String boardurl;
	
	public TabulationController(ITabulationView view) {
		super(view);
	}
	/**
	 * Overload for the view that receives types 49, 55, 5600 and 5700, which parse casts to
	 * TabulationMainView.
	 */
	public TabulationController(TabulationMainView view) {
		super(view);
	}

	public void getBoardData(String boardId, int index) {
		// The cache key is the board id with "use" appended, e.g. "12" gives "12use". The type 49
		// response is stored under this field, which its handler sets back to the key of its own
		// request, so an answer that arrives after a later call is still stored under its board.
		boardurl=boardId+"use";
		// A hit skips the network and shows the stored board data through the view's getBoardData;
		// a miss sends type 49.
		if (ccache.getUrlCache(boardurl) == null){
		final String key = boardurl;

		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> params_sign = new HashMap<String, String>();

		String time = TimeUtil.getTimeString();

		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);
		params_sign.put("boardId", boardId);
		params_sign.put("packageChannel", ApiUrls.channelName);
		params.put("packageChannel", ApiUrls.channelName);
		params.put("boardId", boardId);
		sendRequest(time, 49, null, params, new DataResponseHandler(this) {
			@Override
			public void onSuccess(Object content, int statusCode) {
				boardurl = key;
				super.onSuccess(content, statusCode);
			}
		}, false, RequestUtils.getRequestSign(params_sign));
		}else {
			TabulationMainResponse tabulationResponse = new TabulationMainResponse(
					ccache.getUrlCache(boardurl));
			tabulationResponse.deserialize();
			((TabulationMainView) mView).getBoardData(tabulationResponse);
		}
	}

	/**
	 * Never cached: each call sends type 55, and the view gets a TagResponse through getLableData.
	 */
	public void getTagList(String boardId) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> params_sign = new HashMap<String, String>();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);
		params_sign.put("boardId", boardId);
		params_sign.put("packageChannel", ApiUrls.channelName);
		params.put("packageChannel", ApiUrls.channelName);
		params.put("boardId", boardId);
		sendRequest(time, 55, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}

	public void getShowTimeList(int boardId, int ishead, int bigCount) {

		// Key example: boardId 5 gives "bbs/showtime5". A hit is used only while a view is
		// attached; otherwise the request is sent.
		mShowtimeurl="bbs/showtime"+boardId;
		if (ccache.getUrlCache(mShowtimeurl)!=null && mView!=null){
			TabulationResponse mainpage=new TabulationResponse(ccache.getUrlCache(mShowtimeurl));
			mainpage.deserialize();
			((ITabulationView)mView).showView(mainpage);
		}else {
			// Set before sending so that parse stores this reply as the cached first page.
			isShowtimeID=true;
			PanHttpReqParam params = new PanHttpReqParam();
			Map params_sign = new HashMap();

			String time = TimeUtil.getTimeString();
			params_sign.put("client", mDeviceId);
			params_sign.put("token",
					MySharedPreferencesMgr.getString("token", ""));
			params_sign.put("time", time);

			// Worked example: boardId 3, ishead 1 and bigCount 20 are sent as postListType "3",
			// news_id "20" and offset "1".
			params_sign.put("postListType", boardId + "");
			params_sign.put("news_id", bigCount + "");
			params_sign.put("offset", String.valueOf(ishead));
			params.put("postListType", boardId + "");
			params.put("news_id", bigCount + "");
			params.put("offset", String.valueOf(ishead));
			sendRequest(time, 5900, null, params, new DataResponseHandler(this),
					false, RequestUtils.getRequestSign(params_sign));
		}
	}

	/**
	 * Skips the cache lookup and always sends. Because it sets isShowtimeID, its reply overwrites
	 * the entry under mShowtimeurl, which is the key last set by getShowTimeList, since this
	 * method does not set it.
	 */
	public void getShowTimeListNewest(int boardId, int ishead, int bigCount) {

		isShowtimeID=true;
		PanHttpReqParam params = new PanHttpReqParam();
		Map params_sign = new HashMap();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("postListType", boardId + "");
		params_sign.put("news_id", bigCount + "");
		params_sign.put("offset", String.valueOf(ishead));
		params.put("postListType", boardId + "");
		params.put("news_id", bigCount + "");
		params.put("offset", String.valueOf(ishead));
		sendRequest(time, 5900, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}

	/**
	 * Adds direc "next" and leaves the flag clear, so these later pages are shown but not cached.
	 */
	public void getShowTimeListNext(int boardId, int ishead, int bigCount) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map params_sign = new HashMap();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("postListType", boardId + "");
		params_sign.put("direc", "next");
		params_sign.put("news_id", bigCount + "");
		params_sign.put("offset", String.valueOf(ishead));

		params.put("postListType", boardId + "");
		params.put("news_id", bigCount + "");
		params.put("direc", "next");
		params.put("offset", String.valueOf(ishead));
		sendRequest(time, 5900, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}

	public void getTagListUpRequest(String tagId, int boardId, int ishead,
			int bigCount) {
		// The key is the tag id and the board id joined by "_", e.g. tagId "7" and boardId 3 give "7_3".
		// getTagListAllRequest reads the same key.
		tagurl=tagId+"_"+boardId;
		// Sends without looking up the cache, so its reply refreshes the entry for tagurl.
		istagurl=true;

		PanHttpReqParam params = new PanHttpReqParam();
		Map params_sign = new HashMap();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("tagId", tagId);

		params_sign.put("news_id", bigCount + "");
		params_sign.put("offset", String.valueOf(ishead));
		params_sign.put("postListType", boardId + "");
		params_sign.put("packageChannel", ApiUrls.channelName);

		params.put("packageChannel", ApiUrls.channelName);
		params.put("postListType", boardId + "");
		params.put("news_id", bigCount + "");
		params.put("tagId", tagId);
		params.put("offset", String.valueOf(ishead));
		sendRequest(time, 58, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}

	/**
	 * Next-page tag request; tagurl and istagurl are left untouched, so the reply is only shown.
	 */
	public void getTagListDownRequest(String tagId, int boardId, int ishead,
			int bigCount) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map params_sign = new HashMap();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("tagId", tagId);
		params_sign.put("direc", "next");
		params_sign.put("news_id", bigCount + "");
		params_sign.put("offset", String.valueOf(ishead));
		params_sign.put("postListType", boardId + "");
		params_sign.put("packageChannel", ApiUrls.channelName);

		params.put("packageChannel", ApiUrls.channelName);
		params.put("postListType", boardId + "");
		params.put("news_id", bigCount + "");
		params.put("tagId", tagId);
		params.put("direc", "next");
		params.put("offset", String.valueOf(ishead));
		sendRequest(time, 58, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}
	/**
	 * Cache-first variant of getTagListUpRequest, with the same key and parameters; a hit is shown
	 * through ITabulationView.
	 */
	public void getTagListAllRequest(String tagId, int boardId, int ishead,
			int bigCount) {
		tagurl=tagId+"_"+boardId;
		if(ccache.getUrlCache(tagurl)!=null){
			TagListResponse tagListResponse=new TagListResponse(ccache.getUrlCache(tagurl));
			tagListResponse.deserialize();
			((ITabulationView) mView).showView(tagListResponse);
		}else{
		istagurl=true;
		PanHttpReqParam params = new PanHttpReqParam();
		Map params_sign = new HashMap();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("tagId", tagId);
		params_sign.put("news_id", bigCount + "");
		params_sign.put("offset", String.valueOf(ishead));
		params_sign.put("postListType", boardId + "");
		params_sign.put("packageChannel", ApiUrls.channelName);

		params.put("packageChannel", ApiUrls.channelName);
		params.put("postListType", boardId + "");
		params.put("news_id", bigCount + "");
		params.put("tagId", tagId);
		params.put("offset", String.valueOf(ishead));
		sendRequest(time, 58, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
		}
	}

	/**
	 * Sends only keywords; the type 5600 reply is shown as a TagSearchResponse through the view's
	 * getBoardData.
	 */
	public void getRecommentQst(String keywords) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> params_sign = new HashMap<String, String>();

		String time = TimeUtil.getTimeString();
		params_sign.put("keywords", keywords);

		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);
		params.put("keywords", keywords);
		sendRequest(time, 5600, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}
	/**
	 * First page of search, type 5700. getSearchResultMore differs only by direc "next", and both
	 * replies go to getLableData.
	 */
	public void getSearchResult(String keywords, int offset,
			int news_id) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map params_sign = new HashMap();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("keywords", keywords);
		params_sign.put("news_id", news_id + "");
		params_sign.put("offset", String.valueOf(offset));
		params.put("keywords", keywords);
		params.put("news_id", news_id + "");
		params.put("offset", String.valueOf(offset));
		sendRequest(time, 5700, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	public void getSearchResultMore(String keywords, int offset,
			int news_id) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map params_sign = new HashMap();

		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("keywords", keywords);
		params_sign.put("direc", "next");
		params_sign.put("news_id", news_id + "");
		params_sign.put("offset", String.valueOf(offset));
		params.put("keywords", keywords);
		params.put("direc", "next");
		params.put("news_id", news_id + "");
		params.put("offset", String.valueOf(offset));
		sendRequest(time, 5700, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	@Override
	public void parse(String response, int request_type) {
		if (mView != null) {
			// The parent parses every reply first, whatever its type, and then this class handles
			// its own types.
			super.parse(response, request_type);
			if (request_type == 48) {

				SchemeLog.verbose("new", "resp:" + response);
				SchemeLog.debug("tabulationfragment", (isboardid + "isboardid"));
				SchemeLog.debug("tabulationfragment", "123boardid_forcac");
				// The flag is cleared before storing, so only the first type 48 reply after it is
				// set gets cached.
				if (isboardid){
					isboardid=false;
					SchemeLog.debug("tabulationfragment", ("存"+response));
					ccache.setUrlCache(response, boardid_forcac);
				}
				TabulationResponse recomment = new TabulationResponse(response);
				recomment.deserialize();

				((ITabulationView) mView).showView(recomment);

			} else if (request_type == 49) {
				// Stored on every type 49 reply, with no flag, under the current value of
				// boardurl.
				ccache.setUrlCache(response,boardurl);
				TabulationMainResponse recomment = new TabulationMainResponse(
						response);
				recomment.deserialize();

				((TabulationMainView) mView).getBoardData(recomment);

			}
			// 社区的贴子展示类
			else if (request_type == 100039) {

				PostBBSResponse boardresponse = new PostBBSResponse(response);

				boardresponse.deserialize();
				((ITabulationView) mView).showView(boardresponse);

			} else if (request_type == 55) {

				TagResponse tag = new TagResponse(response);
				tag.deserialize();
				((TabulationMainView) mView).getLableData(tag);

			} else if (request_type == 58) {
				// If two requests are in flight, the first reply to arrive clears the flag and is
				// stored under the latest tagurl; the second is only shown.
				if (istagurl){
					istagurl=false;
					ccache.setUrlCache(response,tagurl);
				}

				TagListResponse response_tag = new TagListResponse(response);
				response_tag.deserialize();
				((ICommunityView) mView).showView(response_tag);

			} else if (request_type == 5600) {

				TagSearchResponse tag = new TagSearchResponse(response);
				tag.deserialize();
				((TabulationMainView) mView).getBoardData(tag);

			} else if (request_type == 5700) {

				TagSearchResponse tag = new TagSearchResponse(response);
				tag.deserialize();
				((TabulationMainView) mView).getLableData(tag);

			} else if (request_type == 5900) {

				// Same one-shot rule as type 58: a reply is cached only if a showtime loader set
				// the flag since the last stored reply.
				if (isShowtimeID){
					isShowtimeID=false;
					ccache.setUrlCache(response,mShowtimeurl);
				}
				TabulationResponse response_showtime = new TabulationResponse(
						response);
				response_showtime.deserialize();

				((ITabulationView) mView).showView(response_showtime);
			}

		}

	}

	@Override
	public void errorMsg(Throwable e, String error, int request_type) {
		// While a view is attached, the parent sees every failure first. Here, only types 48 and 100039 are also reported to
		// the view as load failures; type 49 failures are not passed on.
		if (mView != null) {
		super.errorMsg(e, error, request_type);
		if (request_type == 48) {
			((ITabulationView) mView).onLoadFail(error, request_type);
		} else if (request_type == 49) {

		} else if (request_type == 100039) {
			((ITabulationView) mView).onLoadFail(error, request_type);
		}
		}

	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

	/**
	 * Passes status failures to the parent only while a view is attached.
	 */
	@Override
	public void errorMsg(String status, String error, int request_type) {
		if (mView != null) {
			super.errorMsg(status, error, request_type);
		}
	}
}
