/*
 * Sends eight kinds of signed requests to the server and turns each reply into a typed response
 * object for the attached view. Every request method follows the same steps: it reads one
 * timestamp and puts the client id, the stored token and that timestamp into a signing map beside
 * its request parameters. It then passes the timestamp, a numeric request type and the signature
 * to sendRequest, with a DataResponseHandler bound to this controller. parse and errorMsg branch
 * on the same type numbers the request methods pass to sendRequest, so a new request type needs a
 * matching branch in parse before its reply reaches the view.
 */
package com.youdao.controller;

import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.MyAnswerResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.ILoadDataView;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.packet.MessageMyPostResponse;
import com.youdao.packet.MessageSystemResponse;
import com.youdao.packet.MyCollectlistResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Replies and failures are dropped whenever mView is null, and every branch casts it to
 * ILoadDataView, the type the constructor takes.
 */
public class MessageController extends BaseBizController {
	public MessageController(ILoadDataView view) {
		super(view);
	}

	/**
	 * Asks for the page after comment ad_id with a fixed offset of "10". Every key set on params
	 * is also set on params_sign with the same value, so the signature covers exactly the sent
	 * parameters plus client, token and time.
	 */
	public void getMyAnswerRequest(String ad_id) { // 获取我的帖子消息
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		// The one time string is both signed and handed to sendRequest, so it must be read only
		// once; a second read could differ and the signed time would no longer match the sent one.
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		// With no stored token, the empty string is signed.
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("comment_id", ad_id);
		params_sign.put("direc", "next");
		params_sign.put("offset", "10");

		params.put("comment_id", ad_id);
		params.put("direc", "next");
		params.put("offset", "10");
		sendRequest(time, 132, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	/**
	 * Same paged request keyed by news_id instead of comment_id; the type 59 reply is parsed as
	 * MessageMyPostResponse.
	 */
	public void sendMyPostRequest(String ad_id) { // 获取我的帖子两端请求
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("news_id", ad_id);
		params_sign.put("direc", "next");
		params_sign.put("offset", "10");

		params.put("offset", "10");
		params.put("news_id", ad_id);
		params.put("direc", "next");

		sendRequest(time, 59, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	/**
	 * Sends no offset, only news_id and direc, and its type 60 reply is parsed into the same
	 * MessageMyPostResponse class as type 59.
	 */
	public void sendMyLikePostRequest(String ad_id) { // 获取喜欢的帖子两端请求
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("news_id", ad_id);
		params_sign.put("direc", "next");

		params.put("news_id", ad_id);
		params.put("direc", "next");
		sendRequest(time, 60, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	/**
	 * Like sendMyLikePostRequest, sends only news_id and direc; the type 133 reply becomes a
	 * MyCollectlistResponse.
	 */
	public void sendMyCollect(String ad_id) { // 我的收藏请求
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("news_id", ad_id);
		params_sign.put("direc", "next");

		params.put("news_id", ad_id);
		params.put("direc", "next");
		sendRequest(time, 133, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	/**
	 * Only client, token and time are signed here, and params stays empty.
	 */
	public void sendSystemMSGRequest() { // 获取系统消息
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		sendRequest(time, 54, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	/**
	 * The one-argument form sends type 63, and the overload below sends type 185 with gid added.
	 * Both replies reach the view as the whole SuccessResponse.
	 */
	public void sendDelPostRequest(String news_id) { // 删除帖子
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("news_id", news_id);

		params.put("news_id", news_id);
		sendRequest(time, 63, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}

	public void sendDelPostRequest(String gid, String news_id) {
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("gid", gid);
		params_sign.put("news_id", news_id);

		params.put("gid", gid);
		params.put("news_id", news_id);
		sendRequest(time, 185, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));

	}

	/**
	 * Takes news_id first and gid second, the reverse of the two-argument sendDelPostRequest. Its
	 * type 184 reply is reduced to a boolean in parse.
	 */
	public void sendGoTopPostRequest(String news_id, String gid) {
		PanHttpReqParam params = new PanHttpReqParam();
		final Map<String, String> params_sign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params_sign.put("client", mDeviceId);
		params_sign.put("token", MySharedPreferencesMgr.getString("token", ""));
		params_sign.put("time", time);

		params_sign.put("news_id", news_id);
		params_sign.put("gid", gid);

		params.put("news_id", news_id);
		params.put("gid", gid);
		sendRequest(time, 184, null, params, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(params_sign));
	}

	/**
	 * Each branch deserializes the raw reply into the class for its type before calling
	 * onLoadSucess. An unknown type, or a missing view, drops the reply without any callback.
	 */
	@Override
	public void parse(String response, int request_type) {

		if (mView != null) {

			// 系统消息 request 54
			if (request_type == 54) {

				MessageSystemResponse result = new MessageSystemResponse(
						response);
				result.deserialize();
				((ILoadDataView) mView).onLoadSucess(result);

			} else if (request_type == 59) {
				MessageMyPostResponse result = new MessageMyPostResponse(
						response);
				result.deserialize();
				((ILoadDataView) mView).onLoadSucess(result);
			} else if (request_type == 60) {
				MessageMyPostResponse result = new MessageMyPostResponse(
						response);
				result.deserialize();
				((ILoadDataView) mView).onLoadSucess(result);
			} else if (request_type == 63) {
				SuccessResponse result = new SuccessResponse(response);
				result.deserialize();
				((ILoadDataView) mView).onLoadSucess(result);
			} else if (request_type == 185) {
				SuccessResponse result = new SuccessResponse(response);
				result.deserialize();
				((ILoadDataView) mView).onLoadSucess(result);
			} else if (request_type == 132) {
				MyAnswerResponse result = new MyAnswerResponse(response);
				result.deserialize();
				((ILoadDataView) mView).onLoadSucess(result);
			} else if (request_type == 133) {
				MyCollectlistResponse result = new MyCollectlistResponse(
						response);
				result.deserialize();
				((ILoadDataView) mView).onLoadSucess(result);
			} else if (request_type == 184) {
				SuccessResponse response_top = new SuccessResponse(response);
				response_top.deserialize();
				// right stays false unless is_success is exactly 1; for example, 0 or 2 both give
				// false.
				boolean right = false;
				if (response_top.getInfo().getIs_success() == 1)// 1成功
					right = true;
				((ILoadDataView) mView).onLoadSucess(right);
			} 
		}
	}

	/**
	 * The error text and the request type go to the view together, so the view can tell which
	 * request failed.
	 */
	@Override
	public void errorMsg(Throwable e, String error, int request_type) {

		if (mView != null) {

			((ILoadDataView) mView).onLoadFail(error, request_type);

		}

	}

	/**
	 * Failures delivered through this overload are not passed on to the view.
	 */
	@Override
	public void errorMsg(String message, String error, int request_type) {

	}

	/**
	 * Gives the base class the same view that every callback here uses.
	 */
	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

}
