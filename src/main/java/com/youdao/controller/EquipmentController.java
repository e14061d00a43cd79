/*
 * Requests gear details, album details, the gear index page and the user's gear list, deletes gear
 * from that list, and builds a signed web URL for a gear page. Request methods follow one pattern:
 * a single time string, parameters mirrored into a sign map with client, token and time, then
 * sendRequest with a type code. parse turns codes 107, 103, 108, 1222 and 12203 into their
 * response types and hands each to IEquipmentsView.showView with INDEX_FLAG and the code.
 * Transport failures go to the view's errorMsg.
 */
package com.youdao.controller;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IEquipmentsView;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.packet.AlbumDetaResponse;
import com.youdao.packet.DelEquipmentListResponse;
import com.youdao.packet.EquipmentIndexResponse;
import com.youdao.packet.MyEquipmentListResponse;
import com.youdao.packet.ProductDetaResponse;

import java.util.HashMap;
import java.util.Map;

public class EquipmentController extends BaseBizController {

	
	/**
	 * Passed as the first argument to every showView and errorMsg call on the view; it never
	 * varies.
	 */
	public final static int INDEX_FLAG = 0;
	
	public EquipmentController(IEquipmentsView callback) {
		super(callback);
	} 
	
	/**
	 * 获取web url页面地址
	 * @param gearId  装备id
	 * @param isCompare  是否比较
	 */
	public String getUrl(String gearId,String isCompare){
		// No request is sent. The method returns a URL whose query carries the same client, time,
		// gearId and isCompare values that were signed, followed by the sign and then the token.
		String time = TimeUtil.getTimeString();
		Map<String, String> signMap = new HashMap<String, String>();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("gearId", gearId);
		signMap.put("isCompare", isCompare);
		
		// The token is signed from the same stored value and added last, after the sign.
		String tokenStr = "&token=" + MySharedPreferencesMgr.getString("token", "");
		return ApiUrls.legacyApiBaseUrl + "show/gear?client="
				+ mDeviceId + "&time=" + time + "&gearId=" + gearId + "&isCompare=" + isCompare + "&sign="  + RequestUtils.getRequestSign(signMap) + tokenStr;
	}
	
	/**
	 * 商品详情
	 * @param gearId 商品id
	 */
		public void getProductDetails(String gearId){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("gearId", gearId);
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("gearId", gearId);
		sendRequest(time, 107, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	 * 图集详情
	 * @param sid 图集id
	 */
	public void getProductSetInfo(String sid){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("sid", sid);
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("sid", sid);
		sendRequest(time, 108, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	
	/**
	 * The index request sends no parameters beyond the signed client, token and time, and its
	 * reply arrives as type 103.
	 */
	public void getEquipmentIndex(){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		sendRequest(time, 103, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	
    //获取装备列表
	public void getMyEquipmentList(int type,int page){
		PanHttpReqParam params = new PanHttpReqParam();
	    Map<String, String> signMap = new HashMap<String, String>();
		// type and page are put into params as ints but signed as their decimal text; for example,
		// page 2 is signed as "2".
		params.put("type", type);
		params.put("page", page);
		String time = TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("type", type+"");
		signMap.put("page", page+"");
		sendRequest(time, 1222, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	 //删除装备列表
	public void delMyEquipmentList(String gearId,int type){
		PanHttpReqParam params = new PanHttpReqParam();
	    Map<String, String> signMap = new HashMap<String, String>();
		params.put("type", type);
		params.put("gearId", gearId);
		String time = TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("type", type+"");
		signMap.put("gearId", gearId);
		// Deletion replies come back as type 12203 and are shown through DelEquipmentListResponse.
		sendRequest(time, 12203, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	} 
	
	
	@Override
	public void parse(String result, int type) {
		if (mView != null) {
			// No branch checks a status code: each reply is deserialized and passed to showView as
			// is, and unknown codes fall through to default and are dropped.
			switch (type) {
			case 107:
				ProductDetaResponse productDeta = new ProductDetaResponse(result);
				productDeta.deserialize();
				((IEquipmentsView)mView).showView(INDEX_FLAG, type, productDeta);
				break;
			case 103:
				EquipmentIndexResponse equipmentIndex = new EquipmentIndexResponse(result);
				equipmentIndex.deserialize();
				((IEquipmentsView)mView).showView(INDEX_FLAG, type, equipmentIndex);
				break;
			case 108://跑鞋图集
				AlbumDetaResponse albumDeta = new AlbumDetaResponse(result);
				albumDeta.deserialize();
				((IEquipmentsView)mView).showView(INDEX_FLAG, type, albumDeta);
				break;
			case 1222://装备列表
				MyEquipmentListResponse equipList = new MyEquipmentListResponse(result);
				equipList.deserialize();
				((IEquipmentsView)mView).showView(INDEX_FLAG, type, equipList);
				break;
			case 12203:
				DelEquipmentListResponse delEquipList = new DelEquipmentListResponse(result);
				delEquipList.deserialize();
				((IEquipmentsView)mView).showView(INDEX_FLAG, type, delEquipList);
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Only the Throwable overload reports to the view; this one does nothing.
	 */
	@Override
	public void errorMsg(String result, String errorMsg, int type) {
	}
	
	@Override
	public void errorMsg(Throwable t, String s, int type) {
		if (mView != null)
			((IEquipmentsView) mView).errorMsg(INDEX_FLAG, type, t, s);
	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}
}
