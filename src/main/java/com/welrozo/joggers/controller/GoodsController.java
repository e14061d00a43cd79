/*
 * Sends signed requests for goods details, order payment, holder notices, order details and
 * payment URLs, and passes each decoded reply or failure to an IGoodsView. Every request method
 * follows the same steps: take a time string, put client, token and time plus the request fields
 * into a signature map, put the request fields into a PanHttpReqParam body, and call sendRequest
 * with a numeric id. parse uses that same id (205, 206, 188, 207 or 209) to choose the response
 * class and forwards it through showView with the id. Code on the view side therefore branches on
 * these numbers too.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.GoodsDetailsResponse;
import com.welrozo.joggers.packet.OrderResponse;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.BizeSuccessResponse;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品控制类
 */
public class GoodsController extends BaseBizController {

	/**
	 * The view passed here is the one that parse and the error callbacks cast to IGoodsView.
	 */
	public GoodsController(IGoodsView mView) {
		super(mView);
	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

	/**
	 * 获取商品详情
	 */
	public void getGoodsDetails(String gid, String aid, String goodsId) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		// The time string is taken once per call and used both as the first sendRequest argument
		// and in the signature, so the two match.
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		// The parameters are mapped as they stand: the gid argument is sent as goods_id and
		// goodsId as gid, in both the signature and the body.
		requestSignParams.put("goods_id", gid);
		requestSignParams.put("aid", aid);
		requestSignParams.put("gid", goodsId);

		params.put("goods_id", gid);
		params.put("aid", aid);
		params.put("gid", goodsId);

		sendRequest(time, 205, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	public void getGoodsDetails(String gid, Map<String, String> params) {
		// A null map returns without sending anything. Otherwise every entry is copied into both
		// the signature and the body. Because these entries are written after client, token and
		// time, a caller key with one of those names replaces that value in the signature.
		if(params == null || params.size()<0){
			return;
		}
		PanHttpReqParam panparams = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		for(String key : params.keySet()){
			requestSignParams.put(key, params.get(key));
			panparams.put(key, params.get(key));
		}
		sendRequest(time, 205, null, panparams,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	/**
	 * 支付商品
	 * 
	 * aid 活动id gid 群id atype 活动类型
	 */
	public void payOrderGoods(String goods_id, String num,
			String consignee_id, String shipping_id, String aid, String gid,
			String mark, String atype) {
		// Null shipping_id, mark, gid and atype become empty strings so each key is still present
		// in both maps; goods_id, num, consignee_id and aid are passed as given.
		if (shipping_id == null) {
			shipping_id = "";
		}
		if (mark == null) {
			mark = "";
		}
		if (gid == null) {
			gid = "";
		}
		if (atype == null) {
			atype = "";
		}
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		requestSignParams.put("goods_id", goods_id);
		// num is already a String, so String.valueOf returns it unchanged, or the text "null" if
		// it is null.
		requestSignParams.put("num", String.valueOf(num));
		requestSignParams.put("consignee_id", consignee_id);
		requestSignParams.put("aid", aid);
		requestSignParams.put("gid", gid);
		requestSignParams.put("shipping_id", shipping_id);
		requestSignParams.put("mark", mark);
		requestSignParams.put("atype", atype);

		params.put("goods_id", goods_id);
		params.put("num", String.valueOf(num));
		params.put("consignee_id", consignee_id);
		params.put("aid", aid);
		params.put("gid", gid);
		params.put("shipping_id", shipping_id);
		params.put("mark", mark);
		params.put("atype", atype);

		// Both payOrderGoods overloads use id 206, so parse decodes either reply the same way.
		sendRequest(time, 206, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	/**
	 * 支付商品
	 * 
	 * gid 群id
	 */
	public void payOrderGoods(String num,
			String consignee_id, String shipping_id, String gid,
			String mark, Map<String,String> prarams) {
		if (shipping_id == null) {
			shipping_id = "";
		}
		if (mark == null) {
			mark = "";
		}
		if (gid == null) {
			gid = "";
		}
		
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		requestSignParams.put("num", String.valueOf(num));
		requestSignParams.put("consignee_id", consignee_id);
		requestSignParams.put("gid", gid);
		requestSignParams.put("shipping_id", shipping_id);
		requestSignParams.put("mark", mark);
		
		// Each caller-supplied entry goes into both the signature and the body; a null map simply
		// adds none.
		if(prarams!=null){
			for(String key : prarams.keySet()){
				requestSignParams.put(key, prarams.get(key));
				params.put(key, prarams.get(key));
			}
		}

		// These named fields are written to the body after the extras, so they replace any extra
		// with the same key there.
		params.put("num", String.valueOf(num));
		params.put("consignee_id", consignee_id);
		params.put("gid", gid);
		params.put("shipping_id", shipping_id);
		params.put("mark", mark);

		sendRequest(time, 206, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}
	/**
	 * 商家给持有者提示平台已兑换
	 */
	public void noticeHolder(String gid, String aid, String name, String phone) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		requestSignParams.put("gid", gid);
		requestSignParams.put("aid", aid);
		requestSignParams.put("phone", phone);
		requestSignParams.put("name", name);

		params.put("gid", gid);
		params.put("aid", aid);
		params.put("phone", phone);
		params.put("name", name);

		// Uses request id 188, which parse answers with a BizeSuccessResponse built with an empty
		// key.
		sendRequest(time, 188, null,
				params, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	public void getOrderDetail(String orderId) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		requestSignParams.put("order_id", orderId);

		params.put("order_id", orderId);

		// Id 207 makes parse decode the reply as an OrderResponse.
		sendRequest(time, 207, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	public void getPayUrl(String orderId, int paymentType) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		requestSignParams.put("order_id", orderId);
		// The payment type is sent as its decimal text in both maps, so 2 becomes "2".
		requestSignParams.put("payment_type", paymentType + "");

		params.put("order_id", orderId);
		params.put("payment_type", paymentType + "");

		sendRequest(time, 209, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	@Override
	public void parse(String response, int id) {
		// Every decoded packet goes to showView with 1 as the first argument and the request id as
		// the second; an id outside the five handled ones is ignored.
		if (mView != null) {
			if (id == 205) {
				GoodsDetailsResponse packet = new GoodsDetailsResponse(response);
				packet.deserialize();
				((IGoodsView) mView).showView(
						1,
						205, packet);
			} else if (id == 206) {
				// The order-payment reply is decoded with the key "order_id", whereas the 188 and
				// 209 replies use an empty key.
				BizeSuccessResponse packet = new BizeSuccessResponse(response,
						"order_id");
				packet.deserialize();
				((IGoodsView) mView).showView(
						1,
						206, packet);
			} else if (id == 188) {
				BizeSuccessResponse packet = new BizeSuccessResponse(response,
						"");
				packet.deserialize();
				((IGoodsView) mView).showView(
						1,
						188, packet);
			} else if (id == 207) {
				OrderResponse packet = new OrderResponse(response);
				packet.deserialize();
				if (mView != null) {
					((IGoodsView) mView).showView(
							1,
							207, packet);
				}

			} else if (id == 209) {
				BizeSuccessResponse packet = new BizeSuccessResponse(response,
						"");
				packet.deserialize();
				((IGoodsView) mView).showView(
						1,
						209, packet);
			}
		}
	}
	
	/**
	 * 参看父类定义
	 */
    @Override
    public void errorMsg(Throwable error, String content, int requestid) {
    	((IGoodsView) mView).errorMsg(1, requestid, error, content,
				requestid);
    }

	/**
	 * 参看父类定义
	 */
    @Override
    public void errorMsg(String response, String error_msg, int requestid) {
    	((IGoodsView) mView).errorMsg(1, requestid, new Throwable(), error_msg,
				requestid);
    }
}
