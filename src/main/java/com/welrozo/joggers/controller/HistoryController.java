/*
 * Sends the running-history requests (fetch, modify, single and batch delete, per-record and batch
 * upload, new medals) and passes each reply to an IHistoryView. Every call builds a
 * PanHttpReqParam and a sign map with client, token, one timestamp and the request fields. In
 * sendUploadRequest the sign map holds only some of those fields. parse builds the response object
 * that matches each numeric code. The two upload methods read pending records and their track
 * points through DBUtils and turn them into JSON strings.
 */
package com.welrozo.joggers.controller;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.packet.DelHistoryResponse;
import com.welrozo.joggers.packet.NewsMedalsResponse;
import com.welrozo.joggers.view.IHistoryView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.data.MyHistory;
import com.jalrabex.data.PeiSuList_From_String;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.BatchRunResponse;
import com.jalrabex.packet.DeletesHistoryResponse;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.packet.RunnedResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryController extends BaseBizController {
	public HistoryController(IHistoryView vb) {
		super(vb);
	}

	public void sendModifyHistoryRequest(String runtimeLine) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> cHandMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		cHandMap.put("client", mDeviceId);
		cHandMap.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		cHandMap.put("time", time);
		// runtimeLine is sent unchanged under the key timeLine and is also part of the signature.
		cHandMap.put("timeLine", runtimeLine);

		params.put("timeLine", runtimeLine);
		sendRequest(time, 145, null,
				params, new DataResponseHandler(this), true,
				RequestUtils.getRequestSign(cHandMap));
	}

	/**
	 * 获取历史跑步记录
	 */
	public void sendHistoryRequest(long did, String direc, int offset) {

		// did and offset are turned into strings before they are both signed and sent; parse reads
		// code 8 as a HistoryResponse.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> cHandMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		cHandMap.put("client", mDeviceId);
		cHandMap.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		cHandMap.put("time", time);
		cHandMap.put("did", String.valueOf(did));
		cHandMap.put("direc", direc);
		cHandMap.put("offset", String.valueOf(offset));
		params.put("did", String.valueOf(did));
		params.put("direc", direc);
		params.put("offset", String.valueOf(offset));

		sendRequest(time, 8, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(cHandMap));

	}

	public void deleteHisIds(String hisids) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> cHandMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		cHandMap.put("client", mDeviceId);
		cHandMap.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		cHandMap.put("time", time);
		// hisids goes out as one order_ids string, so the caller builds any list format; parse
		// reads code 100014 as a DelHistoryResponse and 100025 as a DeletesHistoryResponse.
		cHandMap.put("order_ids", hisids);
		params.put("order_ids", hisids);

		sendRequest(time, 100025, null,
				params, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(cHandMap));
	}

	/**
	 * 删除历史跑步记录
	 */
	public void sendDelHisRequest(long his_id) {
		Map<String, String> cHandMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		PanHttpReqParam params = new PanHttpReqParam();
		// A single record is deleted under the key order, unlike deleteHisIds, which uses
		// order_ids.
		params.put("order", String.valueOf(his_id));
		cHandMap.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		cHandMap.put("client", mDeviceId);
		cHandMap.put("time", time);
		cHandMap.put("order", String.valueOf(his_id));
		sendRequest(time, 100014, null,
				params, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(cHandMap));
	}
   
	/**
	 * Builds one batch upload of every pending record and sends it as a single request coded
	 * 100022. Returns true only when the query found at least one record and a request was sent,
	 * and false when it returned null or an empty list.
	 */
	public boolean sendUploadAllRequest(Context context){
		boolean flag = false;
		ArrayList<MyHistory> hisDatas = null ;
		// A stored token that is blank after trim selects showWillUpdateHistory; any other token
		// selects showWillUpdateHistory_sina. Both are called with 0.
		if(MySharedPreferencesMgr.getString("token", "").trim().equals("")){
			hisDatas = DBUtils.getInstance(context).showWillUpdateHistory(0); 
		}else{
			hisDatas = DBUtils.getInstance(context).showWillUpdateHistory_sina(0);
		}
		List locationList;
		List<LatLng> pointList;
		
		String time = TimeUtil.getTimeString();
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> cHandMap = new HashMap<String, String>();
		// max_did is computed once for the whole batch and sent both at the top level and inside
		// every record map.
		long his_id = DBUtils.getInstance(context).getHisDid(
				1, 0, true);
		long latestDeletedDid = HistoryManager.getInstance()
				.getLatestDeletedDid(his_id, 0);

		cHandMap.put("client", mDeviceId);
		cHandMap.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		cHandMap.put("time", time);
		cHandMap.put("max_did", latestDeletedDid + "");
		params.put("max_did", latestDeletedDid+"");
		
		List<Map<String,String>> listHisData = new ArrayList<Map<String,String>>();
		// With nothing to upload, no request is sent and flag stays false.
		if (hisDatas == null || hisDatas.size() <= 0) { // 本地表中没有可以上传的数据
			
		}else{
			flag = true;
			int size = hisDatas.size(); // 有的话 ----> size
			for (int i = 0; i < size; i++) {
				String qq_accessToken = "";
				String qq_openid = "";
				Map<String,String> mapHis = new HashMap<String,String>();
				locationList = DBUtils.getInstance(context).showAllLocation2(0,
						hisDatas.get(i).run_id + "");
				pointList = DBUtils.getInstance(context).showKMAllLocation(0,
						hisDatas.get(i).run_id + "");

				int photo_Count = hisDatas.get(i).photo_count;

				MyHistory myHistory2 = hisDatas.get(i);
				String targetType = "";
				// Turns the stored run target into the upload names: use_time becomes elapsedtime,
				// distance becomes mileage and cal becomes calorie. A null or any other value
				// leaves target_type as an empty string.
				if (myHistory2.target_for_run != null) {
					if(myHistory2.target_for_run.equals("use_time")){
						targetType = "elapsedtime";
					}else if(myHistory2.target_for_run.equals("distance")){
						targetType = "mileage";
					}else if(myHistory2.target_for_run.equals("cal")){
						targetType = "calorie";
					}
				}

				
				// The returned values are spread out by index: southWest takes lat from index 3
				// and lng from index 1, and northEast takes lat from index 2 and lng from index 0.
				// For example {a,b,c,d} gives southWest (d,b) and northEast (c,a). A null or empty
				// result sends both corners as 0.0.
				Double[] maxPoints = HuRunUtils.getMaxLatLng(hisDatas.get(i).maxLatLngString);
				JSONObject southWestPoint = new JSONObject();
				JSONObject northEastPoint = new JSONObject();
				if(maxPoints != null && maxPoints.length > 0){
					try {
				    	      southWestPoint.put("lat", maxPoints[3]+"");
				    	      southWestPoint.put("lng", maxPoints[1]+"");
				    	      northEastPoint.put("lat", maxPoints[2]+"");
				    	      northEastPoint.put("lng", maxPoints[0]+"");
				    } catch (JSONException e) {
				    	       e.printStackTrace();
				    }
				}else{
					try {
				    	      southWestPoint.put("lat", "0.0");
				    	      southWestPoint.put("lng", "0.0");
				    	      northEastPoint.put("lat", "0.0");
				    	      northEastPoint.put("lng", "0.0");
				    } catch (JSONException e) {
				    	       e.printStackTrace();
				    }
				}
				

				
				// elapsedtime is use_time passed through Integer.valueOf and turned back into
				// text.
				String uploadUseTime = Integer.valueOf(hisDatas.get(i).use_time)+"";
				
		    	// A null city falls back to 未知 and a null medal falls back to the literal [], so
		    	// the record map never holds null for these keys.
		    	String city_str = (hisDatas.get(i).city == null?"未知":hisDatas.get(i).city);
		    	String medal_str = (hisDatas.get(i).medal == null?"[]":hisDatas.get(i).medal);
				
				mapHis.put("city", city_str);
				// Each numeric field is turned into a string by concatenation, because the record
				// map only holds strings.
				mapHis.put("mileage", hisDatas.get(i).distance+"");
				mapHis.put("elapsedtime", uploadUseTime);
				mapHis.put("updatetime", hisDatas.get(i).run_time);
				mapHis.put("order", hisDatas.get(i).run_id+"");
				mapHis.put("max_did", latestDeletedDid+"");
				mapHis.put("run_mood", hisDatas.get(i).mood);
				mapHis.put("target_rate", hisDatas.get(i).percentage+"");
				mapHis.put("target_type", targetType+"");
				mapHis.put("expression_id", hisDatas.get(i).showExpression+"");
				mapHis.put("calorie", hisDatas.get(i).use_calore+"");
				mapHis.put("recordImgCount", photo_Count+"");
				// record_img is always an empty JSON array here; only recordImgCount carries the
				// photo count.
				mapHis.put("record_img", "[]");
				mapHis.put("southWestPoint", southWestPoint.toString());
				mapHis.put("northEastPoint", northEastPoint.toString());
				mapHis.put("five_time", hisDatas.get(i).five_time+"");
				mapHis.put("ten_time", hisDatas.get(i).ten_time+"");
				mapHis.put("half_mtime", hisDatas.get(i).half_mtime+"");
				mapHis.put("mara_time", hisDatas.get(i).mara_time+"");
				// The QQ values come from preferences, with the empty locals as their defaults.
				mapHis.put("qq_acc_token", MySharedPreferencesMgr.getString("user_qqaccesstoken", qq_accessToken));
				mapHis.put("qq_openid", MySharedPreferencesMgr.getString("user_baseqqopenid", qq_openid));
				mapHis.put("medal", medal_str);
				mapHis.put("overSpeed", hisDatas.get(i).overSpeed + "");
				JSONArray ja = new JSONArray();
				// The outer loop runs once, so coordinate is an array that holds a single inner
				// array of lat/lng objects, such as [[{lat:1.0,lng:2.0}]]. Each element of
				// locationList is cast to LatLng.
				for (int u = 0; u < 1; u++) {
					JSONArray jj = new JSONArray();
					for (int k = 0; k < locationList.size(); k++) {
						JSONObject json = new JSONObject();
						try {
							json.put("lat", ((LatLng) locationList.get(k)).latitude + "");
							json.put("lng", ((LatLng) locationList.get(k)).longitude + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jj.put(json);
					}
					ja.put(jj);
				}
				mapHis.put("coordinate", ja.toString());

				JSONArray set_PointsArr = new JSONArray();
				// point_coordinate is a flat array built from showKMAllLocation, unlike the nested
				// coordinate array.
				for (int u = 0; u < pointList.size(); u++) {
					JSONObject perPointObj = new JSONObject();
					try {
						perPointObj.put("lat", pointList.get(u).latitude + "");
						perPointObj.put("lng", pointList.get(u).longitude + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					set_PointsArr.put(perPointObj);
				}
				mapHis.put("point_coordinate", set_PointsArr.toString());
				
				String peiSuStr = hisDatas.get(i).pei_su_string;
				// detail_speed is added only when the pace string is non-empty. Each parsed list
				// entry becomes a string element and nowPeiSu is appended last, so a list of 2
				// entries yields 3 elements.
				if(peiSuStr.length()>0){
					PeiSuList_From_String peisuList_string = new PeiSuList_From_String(peiSuStr);
					JSONArray peisuArr = new JSONArray();
					for(int k=0;k<peisuList_string.myPeiSuList.size();k++){
						peisuArr.put(""+String.valueOf(peisuList_string.myPeiSuList.get(k)));
					}
					peisuArr.put(""+peisuList_string.nowPeiSu);
					mapHis.put("detail_speed", peisuArr.toString());
				}
				
				listHisData.add(mapHis);
			}
			// Gson turns the list of string maps into a JSON array of objects, and that one string
			// is both signed and sent as runData.
			Gson gson = new Gson();
			String runDataStr = gson.toJson(listHisData);
			cHandMap.put("runData", runDataStr);
			params.put("runData", runDataStr);
			sendRequest(time, 100022, null,
					params, new DataResponseHandler(this), false,
					RequestUtils.getRequestSign(cHandMap));
		}
		return flag;
	}
	
	/**
	 * 上传历史跑步记录 对于没上传的跑步记录通知服务器
	 */
	public boolean sendUploadRequest(Context context) {
		// Unlike sendUploadAllRequest, this sends one request coded 10008 for each pending record.
		// The boolean result means the same thing: true when at least one record was found.
		boolean flag = false;
		List locationList;
		List<LatLng> pointList;
		ArrayList<MyHistory> hisDatas = null ;
		if(MySharedPreferencesMgr.getString("token", "").trim().equals("")){
			hisDatas = DBUtils.getInstance(context).showWillUpdateHistory(0); 
		}else{
			hisDatas = DBUtils.getInstance(context).showWillUpdateHistory_sina(0);
		}
		
		
		if (hisDatas == null || hisDatas.size() <= 0) { // 本地表中没有可以上传的数据
		
		} else {
			flag = true;
			int size = hisDatas.size(); // 有的话 ----> size 
			for (int i = 0; i < size; i++) { // 对于每一个数据都上传到服务器
				locationList = DBUtils.getInstance(context).showAllLocation2(0,
						hisDatas.get(i).run_id + ""); // 获取每一个历史记录的轨迹点
				pointList = DBUtils.getInstance(context).showKMAllLocation(0,
						hisDatas.get(i).run_id + "");

				int photo_Count = hisDatas.get(i).photo_count;

				PanHttpReqParam params = new PanHttpReqParam();
				Map<String, String> cHandMap = new HashMap<String, String>();
				// max_did and the timestamp are worked out again for every record, so each request
				// is signed with its own time.
				long his_id = DBUtils.getInstance(context).getHisDid(
						1, 0, true);
				long latestDeletedDid = HistoryManager.getInstance()
						.getLatestDeletedDid(his_id, 0);
				String time = TimeUtil.getTimeString();
				MyHistory myHistory2 = hisDatas.get(i);
				String targetType = "";
				// Uses the same target mapping as the batch upload: use_time, distance and cal
				// become elapsedtime, mileage and calorie, and any other value leaves an empty
				// string.
				if (myHistory2.target_for_run.equals("use_time")) {
					targetType = "elapsedtime";
				}else if (myHistory2.target_for_run.equals("distance")) {
					targetType = "mileage";
				}else if (myHistory2.target_for_run.equals("cal")) {
					targetType = "calorie";
				}

				
				Double[] maxPoints = HuRunUtils.getMaxLatLng(hisDatas.get(i).maxLatLngString);
				JSONObject southWestPoint = new JSONObject();
				JSONObject northEastPoint = new JSONObject();
				if(maxPoints != null && maxPoints.length > 0){
					try {
				    	      southWestPoint.put("lat", maxPoints[3]+"");
				    	      southWestPoint.put("lng", maxPoints[1]+"");
				    	      northEastPoint.put("lat", maxPoints[2]+"");
				    	      northEastPoint.put("lng", maxPoints[0]+"");
				    } catch (JSONException e) {
				    	       e.printStackTrace();
				    }
				}else{
					try {
				    	      southWestPoint.put("lat", "0.0");
				    	      southWestPoint.put("lng", "0.0");
				    	      northEastPoint.put("lat", "0.0");
				    	      northEastPoint.put("lng", "0.0");
				    } catch (JSONException e) {
				    	       e.printStackTrace();
				    }
				}
				
				String uploadUseTime = Integer.valueOf(hisDatas.get(i).use_time)+"";
				
		    	String city_str = (hisDatas.get(i).city == null?"未知":hisDatas.get(i).city);
		    	String medal_str = (hisDatas.get(i).medal == null?"[]":hisDatas.get(i).medal);
		    	 
				// The sign map holds the scalar fields only. southWestPoint, northEastPoint,
				// coordinate, point_coordinate and detail_speed go into params but not into the
				// signature.
				cHandMap.put("client", mDeviceId);
				cHandMap.put("token",
						MySharedPreferencesMgr.getString("token", ""));
				cHandMap.put("city", city_str
						);
				cHandMap.put("mileage",
						hisDatas.get(i).distance + "");
				cHandMap.put("elapsedtime", uploadUseTime);
				cHandMap.put("updatetime", hisDatas.get(i).run_time);
				cHandMap.put("order", hisDatas.get(i).run_id + "");
				cHandMap.put("time", time);

				cHandMap.put("run_mood", hisDatas.get(i).mood);
				cHandMap.put("target_rate", hisDatas.get(i).percentage + "");
				cHandMap.put("target_type", targetType + "");
				cHandMap.put("expression_id",
						hisDatas.get(i).showExpression + "");
				cHandMap.put("calorie", hisDatas.get(i).use_calore + "");
                cHandMap.put("recordImgCount", photo_Count+"");
				cHandMap.put("five_time", hisDatas.get(i).five_time+"");
				cHandMap.put("ten_time", hisDatas.get(i).ten_time+"");
				cHandMap.put("half_mtime", hisDatas.get(i).half_mtime+"");
				cHandMap.put("mara_time", hisDatas.get(i).mara_time+"");
				cHandMap.put("qq_acc_token", MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				cHandMap.put("qq_openid", MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				cHandMap.put("max_did", latestDeletedDid+"");
				
				cHandMap.put("overSpeed", hisDatas.get(i).overSpeed+"");

				cHandMap.put("medal", medal_str);

				params.put("city", city_str);
				params.put("mileage", hisDatas.get(i).distance + "");
				params.put("elapsedtime", uploadUseTime);
				params.put("updatetime", hisDatas.get(i).run_time);
				params.put("order", hisDatas.get(i).run_id+"");

				params.put("target_type", targetType + "");

				params.put("target_rate", hisDatas.get(i).percentage + "");
                params.put("run_mood", hisDatas.get(i).mood);
				params.put("expression_id",
						hisDatas.get(i).showExpression + "");
				params.put("calorie", hisDatas.get(i).use_calore + "");
				params.put("recordImgCount", photo_Count+"");
				
				params.put("southWestPoint", southWestPoint.toString());
				params.put("northEastPoint", northEastPoint.toString());
				
				params.put("overSpeed", hisDatas.get(i).overSpeed+"");
				
				params.put("five_time", hisDatas.get(i).five_time+"");
				params.put("ten_time", hisDatas.get(i).ten_time+"");
				params.put("half_mtime", hisDatas.get(i).half_mtime+"");
				params.put("mara_time", hisDatas.get(i).mara_time+"");
				params.put("qq_acc_token", MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				params.put("qq_openid", MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				params.put("max_did", latestDeletedDid+"");
				
				params.put("medal", medal_str);

				// coordinate, point_coordinate and detail_speed are built the same way as in
				// sendUploadAllRequest: one nested track array, one flat km-point array, and pace
				// strings with nowPeiSu last.
				JSONArray ja = new JSONArray();
				for (int u = 0; u < 1; u++) {
					JSONArray jj = new JSONArray();
					for (int k = 0; k < locationList.size(); k++) {
						JSONObject json = new JSONObject();
						try {
							json.put("lat", ((LatLng) locationList.get(k)).latitude + "");
							json.put("lng", ((LatLng) locationList.get(k)).longitude + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jj.put(json);
					}
					ja.put(jj);
				}
				params.put("coordinate", ja.toString());

				JSONArray set_PointsArr = new JSONArray();
				for (int u = 0; u < pointList.size(); u++) {
					JSONObject perPointObj = new JSONObject();
					try {
						perPointObj.put("lat", pointList.get(u).latitude + "");
						perPointObj.put("lng", pointList.get(u).longitude + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					set_PointsArr.put(perPointObj);
				}
				params.put("point_coordinate", set_PointsArr.toString());
				String peiSuStr = hisDatas.get(i).pei_su_string;
				if(peiSuStr.length()>0){
					PeiSuList_From_String peisuList_string = new PeiSuList_From_String(peiSuStr);
					JSONArray peisuArr = new JSONArray();
					for(int k=0;k<peisuList_string.myPeiSuList.size();k++){
						peisuArr.put(""+String.valueOf(peisuList_string.myPeiSuList.get(k)));
					}
					peisuArr.put(""+peisuList_string.nowPeiSu);
					params.put("detail_speed", peisuArr.toString());
				}
				// The request is sent inside the loop, so N pending records produce N separate
				// requests, each with its own sign map.
				sendRequest(time, 10008, null,
						params, new DataResponseHandler(this), false,
						RequestUtils.getRequestSign(cHandMap));
			}
		}
		return flag;
	}
	
    /**
     * Asks for new medal records under code 43 with no request parameters; only client, token and
     * time are signed, and parse reads the reply as a NewsMedalsResponse.
     */
    public void getmedalNewRecordMedal(){
    	Map<String, String> cHandMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		cHandMap.put("client", mDeviceId);
		cHandMap.put("token", MySharedPreferencesMgr.getString("token",""));
		cHandMap.put("time", time);
	    sendRequest(time, 43, null, null, new DataResponseHandler(this), true, RequestUtils.getRequestSign(cHandMap));
    }
	
	@Override
	public void parse(String source, int type) {

		if (mView == null)
			return;
		// Each code is paired with the response class for the request that used it. The response
		// is deserialized before the view sees it, and codes not listed here are ignored.
		if (type == 8) {
			HistoryResponse response = new HistoryResponse(source);
			response.deserialize();
			((IHistoryView) mView).showView(response);
		}else if (type == 100014) {
			DelHistoryResponse response = new DelHistoryResponse(source);
			response.deserialize();
			((IHistoryView) mView).showView(response);
		}else if (type == 10008) {
			RunnedResponse response = new RunnedResponse(source);
			response.deserialize();
			((IHistoryView) mView).showView(response);
		}else if(type == 145){
			ModifyHistoryResponse response = new ModifyHistoryResponse(source);
			response.deserialize();
			((IHistoryView) mView).showView(response);
		}else if(type == 100022){
			BatchRunResponse response = new BatchRunResponse(source);
			response.deserialize();
			((IHistoryView) mView).showView(response);
		}else if(type == 100025){
			DeletesHistoryResponse response = new DeletesHistoryResponse(source);
			response.deserialize();
			((IHistoryView) mView).showView(response);
		}else if(type == 43){
			NewsMedalsResponse response = new NewsMedalsResponse(source);
			response.deserialize();
			((IHistoryView) mView).showView(response);
		}

	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

	@Override
	public void errorMsg(String msg, String content, int flag) {
		if (mView == null)
			return;
		// Only the per-record upload (10008) reports failures to the view, here with a null
		// throwable and an empty message; failures for any other code are dropped.
		if (flag == 10008) {
			((IHistoryView) mView).errorMsg(null, "", flag);
		}
	}

	@Override
	public void errorMsg(Throwable t, String strMsg, int flag) {
		if (mView == null)
			return;
		// This overload passes the throwable and message through unchanged, again only for code
		// 10008.
		if (flag == 10008) {
			((IHistoryView) mView).errorMsg(t, strMsg, flag);
		}
	}

}
