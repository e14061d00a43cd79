/*
 * Wraps the live-lesson HTTP endpoints, one method per server path. Every method follows the same
 * sequence: start from getDefualtBuilder, attach the caller's callback and the request parameters,
 * set the path, build, then compute a sign over the built parameters and put it into the params
 * map before sending with doGet or doPost. The sign step must stay after every parameter is added,
 * since it is computed from the parameters present at that moment. The returned HttpRequestHandle
 * lets callers, such as LiveDetailController, cancel a request that is still pending.
 */
package com.welrozo.joggers.weikelive.bll.api;

import net.ellazo.ApiClient;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.utils.RequestUtils;

public class WkLiveApi extends ApiClient {
	/**
	 * 获取直播列表
	 */
	public HttpRequestHandle getLiveList(String offset, int page,
			HttpCallback callback) {
		// page is an int turned into text by concatenation, so page 2 is sent as "2"; offset is
		// passed through unchanged.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("offset", offset).addParam("page", page + "")
				.setPath("live_interface/getLiveList").build();
		// The sign is computed from the parameter map as built, so it covers offset and page; it
		// is then added under the key sign and is not part of its own input.
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 根据id获取直播详情
	 */
	public HttpRequestHandle getLiveDetailById(final String liveId, HttpCallback callback) {
		// LiveDetailController uses this call and cancels its previous handle before calling it
		// again.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId).setPath("live_interface/getLiveDetailById").build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 获取聊天室用的直播详情
	 */
	public HttpRequestHandle getLiveDetailForChatroom(final String liveId, HttpCallback callback) {
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId).setPath("live_interface/getLiveDetailForChatroom").build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	
	/**
	 * 获取评论,礼物,老师消息集合
	 */
	public HttpRequestHandle getLiveMsgAllList(String boardId, String type, String mid, String offset, String direc, HttpCallback callback) {
		// The boardId argument is sent under the key liveId, not under boardId.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", boardId)
				.addParam("type", type)
				.addParam("mid", mid)
				.addParam("offset", offset)
				.addParam("direc", direc)
				.setPath("live_interface/getLiveMsgAllList")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 发送消息
	 */
	public HttpRequestHandle addUserMsg(String liveId, String replyImId,  String icon, String content, String msgType, String imId, String goldNum, String voiceSec, HttpCallback callback) {
		// Unlike the read calls above, sending a message uses POST; all eight values are added
		// before the sign is computed from them.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.addParam("replyImId", replyImId)
				.addParam("icon", icon)
				.addParam("content", content)
				.addParam("msgType", msgType)
				.addParam("imId", imId)
				.addParam("goldNum", goldNum)
				.addParam("voiceSec", voiceSec)
				.setPath("live_interface/addUserMsg")
				.build();
		apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	/**
	 * 结束直播
	 */
	public HttpRequestHandle overLive(String liveId, HttpCallback callback) {
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId).setPath("live_interface/overLive").build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	/**
	 * 直播数据统计
	 */
	public HttpRequestHandle getAnalysisForOverLive(String liveId, HttpCallback callback) {
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId).setPath("live_interface/getAnalysisForOverLive").build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}

	/**
	 * 获取禁言列表
	 */
	public HttpRequestHandle getGagUserList(String boardId, String id, String offset, HttpCallback callback) {
		// As in getLiveMsgAllList, boardId goes out under the key liveId.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", boardId)
				.addParam("id", id)
				.addParam("offset", offset)
				.setPath("live_interface/getGagUserList")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 禁言用户，时长固定为43200分钟，minute参数不使用
	 */
	public HttpRequestHandle addGagUser(String liveId, String gagUid, String minute, HttpCallback callback) {
		// The fixed 43200 minutes equals 30 days (43200 / 60 / 24), whatever value the caller
		// passes.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.addParam("gagUid", gagUid)
				.addParam("minute", "43200")
				.setPath("live_interface/addGagUser")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	
	/**
	 * 解除禁言
	 */
	public HttpRequestHandle rollbackGagUser(String liveId, String gagUid, HttpCallback callback) {
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.addParam("gagUid", gagUid)
				.setPath("live_interface/rollbackGagUser")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	
	/**
	 * 赠送礼物
	 */
	public HttpRequestHandle sendGift(String liveId, String giftId, HttpCallback callback) {
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.addParam("giftId", giftId)
				.setPath("live_interface/sendGift")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	
	public HttpRequestHandle addLight(String liveId, String imId, HttpCallback callback) {
		// Posts only liveId and imId to the addLight path.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.addParam("imId", imId)
				.setPath("live_interface/addLight")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	/**
	 * 排名
	 */
	public HttpRequestHandle getRankListByLiveId(String liveId, String rankNum, String offset, HttpCallback callback) {
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.addParam("rankNum", rankNum)
				.addParam("offset", offset)
				.setPath("live_interface/getRankListByLiveId")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 获取金币配置信息
	 */
	public HttpRequestHandle getGoldConfig(HttpCallback callback) {
		// Takes no request parameters, so the sign input holds only what the default builder puts
		// into the map.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.setPath("live_interface/getGoldConfig")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 获取用户金币 历史纪录
	 */
	public HttpRequestHandle getUserGoldCostList(HttpCallback callback) {
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.setPath("live_interface/getUserGoldCostList")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	
	/**
	 * 用户打赏后提问
	 */
	public HttpRequestHandle getUserCanQues(String liveId, String goldNum, HttpCallback callback) {
		// Sent with GET, passing the gold amount as a string next to liveId.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.addParam("goldNum", goldNum)
				.setPath("live_interface/getUserCanQues")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 加入聊天室
	 * @param liveId 直播id 
	 */
	public HttpRequestHandle addUserToChatroom(String liveId, HttpCallback callback) {
		// Sent with POST; LiveDetailController calls this for lessons whose price is not above
		// zero and cancels any earlier pending join first.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("liveId", liveId)
				.setPath("live_interface/addUserToChatroom")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	
	/**
	 * 生成订单
	 * @param goodsId 产品id 
	 */
	public HttpRequestHandle getOrderId(String goodsId, String num, String consigneeId, String shippingId, String aid, String gid, String mark, String atype,
			HttpCallback callback) {
		// The path order/order sits outside live_interface and its keys use snake_case (goods_id,
		// consignee_id, shipping_id); LiveDetailController fills it with the room id as both
		// goodsId and aid, num "1" and atype "liveSignUp".
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("goods_id", goodsId)
				.addParam("num", num)
				.addParam("consignee_id", consigneeId)
				.addParam("shipping_id", shippingId)
				.addParam("aid", aid)
				.addParam("gid", gid)
				.addParam("mark", mark)
				.addParam("atype", atype)
				.setPath("order/order")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	/**
	 * 系统消息
	 */
	public HttpRequestHandle getMsgList(String offset, String mid, HttpCallback callback) {
		// Pages through messages with offset and mid, the same pair getLiveMsgAllList uses.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("offset", offset)
				.addParam("mid", mid)
				.setPath("live_interface/getMsgList")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doGet(apiParam);
	}
	
	public HttpRequestHandle addVoiceRead(String imId,HttpCallback callback){
		// Posts only imId; no liveId is sent with this call.
		ApiParam apiParam = getDefualtBuilder().setCallback(callback)
				.addParam("imId", imId)
				.setPath("live_interface/addVoiceRead")
				.build();
		apiParam.getParams().put(
				"sign",
				RequestUtils.getRequestSign(apiParam.getParams()));
		return this.doPost(apiParam);
	}
	
	
	
}
