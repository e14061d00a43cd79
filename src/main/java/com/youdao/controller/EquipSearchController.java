/*
 * Builds signed gear search, filter and listing requests for an ISearchView and turns each reply
 * into onSucess or onLoadFail by its request type number. Each request method reads one time
 * string and puts its parameters into PanHttpReqParam. It puts the same keys and values, plus
 * client, token and time, into a sign map, then calls sendRequest with a type code. parse maps
 * codes 101, 105, 106, 110, 111 and 112 to EquipSearchResponse, 102 to EquipHotResponse and 104 to
 * GearAttrJoggersResponse, and checks the status code before calling the view. Transport failures
 * go to onLoadFail through errorMsg(Throwable, String, int).
 */
package com.youdao.controller;

import com.jalrabex.controller.BaseBizController;
import com.jalrabex.data.EquipmentTestEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.packet.EquipHotResponse;
import com.youdao.packet.EquipSearchResponse;
import com.youdao.packet.GearAttrJoggersResponse;
import com.youdao.packet.SortType;
import com.youdao.view.callback.ISearchView;

import java.util.HashMap;
import java.util.Map;

public class EquipSearchController extends BaseBizController {

	/**
	 * Sent as the offset value by every list request here; no method changes it, so each call
	 * sends offset "10".
	 */
	public static final int OFFSET = 10;
	
	public EquipSearchController(ISearchView callback) {
		super(callback);
	}
	
	/**
	 * 热门品牌搜索
	 */
	public void getRecSearchGearList(){
		// params is created but nothing is put in it, so the signature covers only client, token
		// and time. The reply comes back as type 106.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		sendRequest(time, 106, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	 * 检测内搜索
	 * @param keywords 搜索 keyword
	 * @param gearScore  检测得分
	 * @param gearYear   检测年限
	 * @param minPrice 最小价格
	 * @param maxPrice 最大价格
	 * @param gearId  品类id
	 * @param brand   品牌id
	 * @param sortType 筛选类型
	 */
	public void getShoeBySearch(String keywords, String gearScore, String gearYear, String minPrice,
			String maxPrice, String gearId, String brand, SortType sortType){
		// sortType must not be null, because getOperationId() is called on it for both maps.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("keywords", keywords);
		params.put("gearScore", gearScore);
		params.put("gearYear", gearYear);
		params.put("minPrice", minPrice);
		params.put("maxPrice", maxPrice);
		params.put("gearId", gearId); 
		params.put("brand", brand);
		params.put("offset",  String.valueOf(OFFSET));
		params.put("sortType",sortType.getOperationId()+"");
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("keywords", keywords);
		signMap.put("gearScore", gearScore);
		signMap.put("gearYear", gearYear);
		signMap.put("minPrice", minPrice);
		signMap.put("maxPrice", maxPrice);
		signMap.put("gearId", gearId);
		signMap.put("brand", brand);
		signMap.put("offset", String.valueOf(OFFSET));
		signMap.put("sortType",sortType.getOperationId()+"");
		// Uses type 101, the same code as getSearchList, so parse and the view receive both under
		// 101 and cannot tell them apart by type.
		sendRequest(time, 101, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	/**
	 * 筛选跑鞋
	 * @param gender  性别
	 * @param feature 跑鞋特征
	 * @param shoeCat 跑鞋种类
	 * @param minPrice 价格筛选minPrice
	 * @param maxPrice 价格筛选maxPrice
	 * @param gearId  品牌
	 * @param sortType 筛选类型
	 */
	public void getShoeFilter(String gender, String feature, String shoeCat, String minPrice, String maxPrice, String gearId,
			SortType sortType){
		// Replies come back as type 105, which parse handles through the same EquipSearchResponse
		// path as the search types.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("gender", gender);
		params.put("feature", feature);
		params.put("shoeCat", shoeCat);
		params.put("minPrice", minPrice);
		params.put("maxPrice", maxPrice);
		params.put("gearId", gearId);
		params.put("offset",  String.valueOf(OFFSET));
		params.put("sortType", sortType.getOperationId()+"");
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("gender", gender);
		signMap.put("feature", feature);
		signMap.put("shoeCat", shoeCat);
		signMap.put("minPrice", minPrice);
		signMap.put("maxPrice", maxPrice);
		signMap.put("gearId", gearId);
		signMap.put("offset", String.valueOf(OFFSET));
		signMap.put("sortType", sortType.getOperationId()+"");
		sendRequest(time, 105, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	  * 获取筛选器的属性
	  */
	public void getGearAttrs(){
		// Filter attributes come back as type 104 and are parsed as GearAttrJoggersResponse.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		sendRequest(time, 104, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	} 
	
	/**
	 * 获取热搜词
	 */
	public void getHotKey(){
		// Hot keywords come back as type 102 and are parsed as EquipHotResponse, whose status is
		// read through getStatusInfo instead of getStatus.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		sendRequest(time, 102, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	 * 搜索关键词
	 * @param keywords 搜索关键词
	 * @param gearId 品类id
	 * @param sortType 筛选类型
	 */
	public void getSearchList(String keywords, String gearId,
			SortType sortType){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("keywords", keywords);
		params.put("gearId", gearId);
		params.put("offset",  String.valueOf(OFFSET));
		params.put("sortType",sortType.getOperationId()+"");
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("keywords", keywords);
		signMap.put("gearId", gearId);
		signMap.put("offset", String.valueOf(OFFSET));
		signMap.put("sortType",sortType.getOperationId()+"");
		sendRequest(time, 101, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	 * 品牌搜索跑鞋
	 * @param brandId 品牌
	 * @param gearId 品类
	 * @param sortType 筛选类型
	 */
	public void getShoeByBrand(String brandId, String gearId, SortType sortType){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("gearId", gearId);
		// getShoeBySearch sends the brand under the key brand, while this method sends it as
		// brandId, under type 111.
		params.put("brandId", brandId);
		params.put("offset",  String.valueOf(OFFSET));
		params.put("sortType",sortType.getOperationId()+"");
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("gearId", gearId);
		signMap.put("brandId", brandId);
		signMap.put("offset", String.valueOf(OFFSET));
		signMap.put("sortType",sortType.getOperationId()+"");
		sendRequest(time, 111, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	/**
	 * 跑鞋推荐搜索
	 * @param tid 跑鞋推荐品牌ID
	 * @param gearId 跑鞋品类Id
	 * @param sortType 筛选类型
	 */
	public void getShoeByRec(String tid, String gearId, SortType sortType){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("gearId", gearId);
		// tid and gearId are sent and signed under type 112.
		params.put("tid", tid);
		params.put("offset",  String.valueOf(OFFSET));
		params.put("sortType",sortType.getOperationId()+"");
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("gearId", gearId);
		signMap.put("tid", tid);
		signMap.put("offset", String.valueOf(OFFSET));
		signMap.put("sortType",sortType.getOperationId()+"");
		sendRequest(time, 112, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}

	/**
	 * 检测内搜索结果
	 * @param entity 体检数据
	 * @param gearScore  检测得分
	 * @param gearYear   检测年限
	 * @param minPrice 最小价格
	 * @param maxPrice 最大价格
	 * @param brand   品牌id
	 * @param gearId  品类id
	 * @param sortType 筛选类型
	 */
	public void equipmentTestSearch(EquipmentTestEntity entity, String gearScore, String gearYear,
			String minPrice, String maxPrice, String brand, String gearId, SortType sortType){
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> signMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// These values come straight from the entity, each turned to text with String.valueOf.
		// getEnviroment is sent as runPlace and getSick, further down, as healthy.
		params.put("gender", String.valueOf(entity.getGender()));
		params.put("height", String.valueOf(entity.getHeight()));
		params.put("weight", String.valueOf(entity.getWeight()));
		params.put("runPlace", String.valueOf(entity.getEnviroment()));
		params.put("sync", String.valueOf(entity.getSync()));
		// Foot type is shifted up by one: 0, 1 and 2 become "1", "2" and "3". Any other value
		// leaves footType out of both params and the sign map.
		if(entity.getType()==0){
			params.put("footType", "1");
        } else
        if(entity.getType()==1){
        	params.put("footType", "2");
        } else
        if(entity.getType()==2){
        	params.put("footType", "3");
        }
		// Instep is not a straight shift: 0 becomes "1", 1 becomes "3" and 2 becomes "2". For
		// example, an entity with getInstep() of 1 sends footCircle "3". Any other value leaves
		// footCircle out.
		if(entity.getInstep()==0){
			params.put("footCircle", "1");
        } else
	    if(entity.getInstep()==1){
        	params.put("footCircle", "3");
	    } else
        if(entity.getInstep()==2){
        	params.put("footCircle", "2");
        }
		params.put("healthy", String.valueOf(entity.getSick()));
		params.put("gearScore", gearScore);
		params.put("gearYear", gearYear);
		params.put("minPrice", minPrice);
		params.put("maxPrice", maxPrice);
		params.put("brand", brand);
		params.put("gearId", gearId); 
		params.put("offset",  String.valueOf(OFFSET));
		params.put("sortType",sortType.getOperationId()+"");
		
		// The sign map repeats every parameter above with the same value. A change to a mapping
		// must be made in both blocks, or the signed value will differ from the sent one.
		signMap.put("client", mDeviceId);
		signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		signMap.put("time", time);
		signMap.put("gender", String.valueOf(entity.getGender()));
		signMap.put("height", String.valueOf(entity.getHeight()));
		signMap.put("weight", String.valueOf(entity.getWeight()));
		signMap.put("runPlace", String.valueOf(entity.getEnviroment()));
		signMap.put("sync", String.valueOf(entity.getSync()));
		if(entity.getType()==0){
			signMap.put("footType", "1");
        } else
        if(entity.getType()==1){
        	signMap.put("footType", "2");
        } else
        if(entity.getType()==2){
        	signMap.put("footType", "3");
        }
		if(entity.getInstep()==0){
			signMap.put("footCircle", "1");
        } else
	    if(entity.getInstep()==1){
	    	signMap.put("footCircle", "3");
	    } else
        if(entity.getInstep()==2){
        	signMap.put("footCircle", "2");
        }
		signMap.put("healthy", String.valueOf(entity.getSick()));
		signMap.put("gearScore", gearScore);
		signMap.put("gearYear", gearYear);
		signMap.put("minPrice", minPrice);
		signMap.put("maxPrice", maxPrice);
		signMap.put("brand", brand);
		signMap.put("gearId", gearId); 
		signMap.put("offset", String.valueOf(OFFSET));
		signMap.put("sortType",sortType.getOperationId()+"");
		sendRequest(time, 110, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signMap));
	}
	
	@Override
	public void parse(String result, int type) {
		// A reply is dropped with no callback when no view is attached.
		if (mView != null) {
			if (type == 101
					|| type == 110
					|| type == 111
					|| type == 112) {
				// Four request types share this branch and the same EquipSearchResponse handling;
				// the type is passed on so the view can tell which request answered.
				EquipSearchResponse response = new EquipSearchResponse(result);
				response.deserialize();
				// A null status calls neither onSucess nor onLoadFail, so the view gets no
				// callback for that reply.
				if (response.getStatus() != null) {
					// Any code other than 200 is a failure: the server message and the type go to
					// onLoadFail and onSucess is skipped. For example, code 404 calls onLoadFail
					// and returns.
					if (response.getStatus().getCode() != 200) {
						((ISearchView) mView).onLoadFail(
								response.getStatus().getMsg(), type);
						return;
					}
					((ISearchView) mView).onSucess(response, type);
				} 
			} else if (type == 102) {
				EquipHotResponse response = new EquipHotResponse(result);
				response.deserialize();
				if (response.getStatusInfo() != null) {
					if (response.getStatusInfo().getCode() != 200) {
						((ISearchView) mView).onLoadFail(
								response.getStatusInfo().getMsg(), type);
						return;
					}
					((ISearchView) mView).onSucess(response, type);
				}
			} else if (type == 104) {
				// Type 104 reads its status through getmStatusInfo; the null and 200 checks match
				// the other branches.
				GearAttrJoggersResponse response = new GearAttrJoggersResponse(
						result);
				response.deserialize();
				if (response.getmStatusInfo() != null) {
					if (response.getmStatusInfo().getCode() != 200) {
						((ISearchView) mView).onLoadFail(
								response.getmStatusInfo().getMsg(), type);
						return;
					}
					((ISearchView) mView).onSucess(response, type);
				}
			} else if (type == 105) {
				// Filter replies follow exactly the path of the search types above.
				EquipSearchResponse response = new EquipSearchResponse(result);
				response.deserialize();
				if (response.getStatus() != null) {
					if (response.getStatus().getCode() != 200) {
						((ISearchView) mView).onLoadFail(
								response.getStatus().getMsg(), type);
						return;
					}
					((ISearchView) mView).onSucess(response, type);
				}
			} else if (type == 106) {
				// Type 106, the reply to getRecSearchGearList, is also parsed as
				// EquipSearchResponse.
				EquipSearchResponse response = new EquipSearchResponse(result);
				response.deserialize();
				if (response.getStatus() != null) {
					if (response.getStatus().getCode() != 200) {
						((ISearchView) mView).onLoadFail(
								response.getStatus().getMsg(), type);
						return;
					}
					((ISearchView) mView).onSucess(response, type);
				}
			}
		}
	}

	
	@Override
	public void errorMsg(String result, String errorMsg, int type) {
	}
	
	/**
	 * Transport failures reach the view for every type. Every errorMsg(String, String, int) call
	 * produces no callback.
	 */
	@Override
	public void errorMsg(Throwable error, String content, int type) {
		// Checked because mView may be null here, as parse also guards; calling onLoadFail on null
		// would throw a NullPointerException.
		if (mView != null) {
			((ISearchView) mView).onLoadFail(content, type);
		}
	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}
}
