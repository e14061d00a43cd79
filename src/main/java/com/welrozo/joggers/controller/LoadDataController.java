/*
 * Builds signed HTTP requests for a running app's server calls and routes each JSON reply back to
 * an ILoadDataView. The calls fetch run history, statistics, friends, groups and medal data,
 * upload one run or a batch of pending runs, and send log entries. Each sender fills md5Params,
 * which always holds client, token and time and goes to RequestUtils.getRequestSign. Most senders
 * also fill a PanHttpReqParam with the payload. Both go to the inherited sendRequest with a
 * numeric request code and a DataResponseHandler wrapping this controller. parse maps that same
 * code to a response type for onLoadSucess, and errorMsg forwards failures to onLoadFail.
 */
package com.welrozo.joggers.controller;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.welrozo.joggers.manager.HistoryManager;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.data.MyHistory;
import com.jalrabex.data.PeiSuList_From_String;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.BasisDataResponse;
import com.jalrabex.packet.BatchRunResponse;
import com.jalrabex.packet.FriendResponse;
import com.jalrabex.packet.GPSUploadResponse;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.packet.MyGroupsResponse;
import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.packet.RunnedResponse;
import com.jalrabex.statis.LogModel;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.ILoadDataView;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; mView, mDeviceId and mContext are used here but not declared in
 * this class.
 */
public class LoadDataController extends BaseBizController{

	/**
	 * The view must be an ILoadDataView because parse and errorMsg cast mView to that interface
	 * before calling back.
	 */
	public LoadDataController(ILoadDataView view) {
		super(view);
	}
	
	/*------------------------------------------------------------------------------------------------
	//发送获取历史记录列表
	------------------------------------------------------------------------------------------------*/
	public void sendHistoryRequest(long did,String direc,int offset){
		// Requests a page of history. did, direc and offset are passed through unchanged as
		// strings and are also signed next to client, token and time. Code 8 is the one parse
		// turns into a HistoryResponse.
		PanHttpReqParam mPanHttpReqParam = new PanHttpReqParam();
		Map<String,String> md5Params = new HashMap<String,String>();
		// The same time string is signed and passed as sendRequest's first argument, so both come
		// from this one call.
		String timeStr = TimeUtil.getTimeString();
		md5Params.put("client", mDeviceId);
		// With no stored token, the empty string is what gets signed.
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		md5Params.put("did", did+"");
		md5Params.put("direc", direc);
		md5Params.put("offset", offset+"");
		mPanHttpReqParam.put("did", did+"");
		mPanHttpReqParam.put("direc", direc);
		mPanHttpReqParam.put("offset", offset+"");
		
		sendRequest(timeStr, 8, 
				null, mPanHttpReqParam, new DataResponseHandler(this),false,RequestUtils.getRequestSign(md5Params));
	}

	/*------------------------------------------------------------------------------------------------
	//上传 成绩
	------------------------------------------------------------------------------------------------*/
	public void sendUploadRequest(Context context,ArrayList<MyHistory> showHistoryList){
		// A null or empty list sends nothing. The loop bound of 1 means only the entry at index 0
		// is uploaded, as one request with code 10008, whatever the list's size.
		if(showHistoryList!=null && showHistoryList.size()>0){
			for(int i =0;i<1;i++){
        		// Both point lists are read from the local database by this run's run_id. kmPoints
        		// becomes the coordinate field and point_kmPoints becomes point_coordinate below.
        		List<LatLng> kmPoints = DBUtils.getInstance(context).showAllLocation2(0,""+showHistoryList.get(i).run_id);
        		List<LatLng> point_kmPoints = DBUtils.getInstance(context).showKMAllLocation(0,""+showHistoryList.get(i).run_id);
        		
        		int photo_count = showHistoryList.get(i).photo_count;
        		
				// Each upload builds fresh request and signature maps and takes its own time
				// string.
				PanHttpReqParam mPanHttpReqParam = new PanHttpReqParam(); //需要上传的参数
				Map<String,String> md5Params = new HashMap<String,String>(); //需要md5加密的参数
				String timeStr = TimeUtil.getTimeString();
				// max_did is derived in two steps: a history did read from the database, then
				// HistoryManager.getLatestDeletedDid applied to it. The result is both signed and
				// sent.
				long history_did = DBUtils.getInstance(context).getHisDid(1, 0, true);
				long max_did = HistoryManager.getInstance().getLatestDeletedDid(history_did, 0);
				
				// Maps the run's target to the server's field name: use_time becomes elapsedtime,
				// distance becomes mileage and cal becomes calorie. A null or any other value
				// leaves target_type empty.
				String target_type = "";
				if(showHistoryList.get(i).target_for_run!=null){
					if(showHistoryList.get(i).target_for_run.equals("use_time")){
						target_type ="elapsedtime";
					}else if(showHistoryList.get(i).target_for_run.equals("distance")){
						target_type ="mileage";
					}else if(showHistoryList.get(i).target_for_run.equals("cal")){
						target_type ="calorie";
					}
				}
				
				// 计算最大最小经纬度
				Double[] numberArray = HuRunUtils.getMaxLatLng(showHistoryList.get(i).maxLatLngString);
				JSONObject jSou = new JSONObject();//西南角
				JSONObject jNou = new JSONObject();//东北角
				
				// Reads indexes 3 and 1 as the south-west lat and lng, and 2 and 0 as the
				// north-east lat and lng. For example, {a,b,c,d} yields SW {lat:d,lng:b} and NE
				// {lat:c,lng:a}, with every value written as a string.
				if(numberArray!=null && numberArray.length>0){
					try {
						jSou.put("lat", ""+numberArray[3]);
						jSou.put("lng", ""+numberArray[1]);
					
						jNou.put("lat", ""+numberArray[2]);
						jNou.put("lng", ""+numberArray[0]);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						jSou.put("lat", "0.0");
						jSou.put("lng", "0.0");
					
						jNou.put("lat", "0.0");
						jNou.put("lng", "0.0");
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// A value that is not numeric throws here.
				String use_time = ""+Integer.valueOf(showHistoryList.get(i).use_time);
				String showCity = showHistoryList.get(i).city;
				// A missing city is sent as 未知 and a missing medal value as the JSON text [], so
				// neither key is given a null.
				if(showCity == null){
					showCity ="未知";
				}
				String use_metals = showHistoryList.get(i).medal;
				if(use_metals == null){
					use_metals ="[]";
				}
				
				// Only keys put in md5Params feed the signature. client, token and time appear
				// only here. The corner points, coordinate, point_coordinate and detail_speed go
				// into the request but not into the signed map.
				md5Params.put("client", mDeviceId);
				md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
				md5Params.put("city", showCity);
				md5Params.put("mileage", showHistoryList.get(i).distance+"");
				md5Params.put("elapsedtime", use_time);
				md5Params.put("updatetime", showHistoryList.get(i).run_time);
				md5Params.put("order", showHistoryList.get(i).run_id+"");
				md5Params.put("time", timeStr);
				md5Params.put("run_mood", showHistoryList.get(i).mood);
				md5Params.put("target_rate", showHistoryList.get(i).percentage+"");
				md5Params.put("target_type", target_type+"");
				md5Params.put("expression_id", showHistoryList.get(i).showExpression+"");
				md5Params.put("calorie", showHistoryList.get(i).use_calore+"");
				md5Params.put("recordImgCount", photo_count+"");
				md5Params.put("five_time", showHistoryList.get(i).five_time+"");
				md5Params.put("ten_time", showHistoryList.get(i).ten_time+"");
				md5Params.put("half_mtime", showHistoryList.get(i).half_mtime+"");
				md5Params.put("mara_time", showHistoryList.get(i).mara_time+"");
				// The QQ access token and openid come from preferences and default to the empty
				// string when absent.
				md5Params.put("qq_acc_token", MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				md5Params.put("qq_openid", MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				md5Params.put("max_did", max_did+"");
				md5Params.put("overSpeed", showHistoryList.get(i).overSpeed+"");
				md5Params.put("medal", use_metals);
				
				
				mPanHttpReqParam.put("city", showCity);
				mPanHttpReqParam.put("mileage", showHistoryList.get(i).distance+"");
				mPanHttpReqParam.put("elapsedtime", use_time);
				mPanHttpReqParam.put("updatetime", showHistoryList.get(i).run_time);
				mPanHttpReqParam.put("order", showHistoryList.get(i).run_id+"");
				mPanHttpReqParam.put("target_type", target_type+"");
				mPanHttpReqParam.put("target_rate", showHistoryList.get(i).percentage+"");
				mPanHttpReqParam.put("run_mood", showHistoryList.get(i).mood);
				mPanHttpReqParam.put("expression_id", showHistoryList.get(i).showExpression+"");
				mPanHttpReqParam.put("calorie", showHistoryList.get(i).use_calore+"");
				mPanHttpReqParam.put("recordImgCount", photo_count+"");
				mPanHttpReqParam.put("southWestPoint", jSou.toString());
				mPanHttpReqParam.put("northEastPoint", jNou.toString());
				mPanHttpReqParam.put("five_time", showHistoryList.get(i).five_time+"");
				mPanHttpReqParam.put("ten_time", showHistoryList.get(i).ten_time+"");
				mPanHttpReqParam.put("half_mtime", showHistoryList.get(i).half_mtime+"");
				mPanHttpReqParam.put("mara_time", showHistoryList.get(i).mara_time+"");
				mPanHttpReqParam.put("qq_acc_token", MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				mPanHttpReqParam.put("qq_openid", MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				mPanHttpReqParam.put("max_did", max_did+"");
				mPanHttpReqParam.put("overSpeed", showHistoryList.get(i).overSpeed+"");
				mPanHttpReqParam.put("medal", use_metals);

				
				//坐标点
				JSONArray bigG = new JSONArray();
				for(int b = 0; b < 1; b++) {
					JSONArray coordinateLL = new JSONArray();
					JSONObject latlng = null;
					for (int c = 0; c < kmPoints.size(); c++) {
						latlng = new JSONObject();
						try {
							latlng.put("lat", kmPoints.get(c).latitude+"");
							latlng.put("lng", kmPoints.get(c).longitude+"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						coordinateLL.put(latlng);
					}
					bigG.put(coordinateLL);
				}
				mPanHttpReqParam.put("coordinate", bigG.toString());
				
				//每公里数据点
				JSONArray point_coordinate = new JSONArray();
				for (int c = 0; c < point_kmPoints.size(); c++) {
					JSONObject pointkmTemp = new JSONObject();
					try {
						pointkmTemp.put("lat", point_kmPoints.get(c).latitude+"");
						pointkmTemp.put("lng", point_kmPoints.get(c).longitude+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					point_coordinate.put(pointkmTemp);
				}
				mPanHttpReqParam.put("point_coordinate", point_coordinate.toString());
				
				//速度数组
				String pei_su_string = showHistoryList.get(i).pei_su_string;
				// detail_speed is added only for a non-empty pace string. Each parsed entry
				// becomes a string element and nowPeiSu is appended last, so three parsed entries
				// give a four-element array.
				if(pei_su_string.length()>0){
					PeiSuList_From_String myPeiSuList = new PeiSuList_From_String(pei_su_string);
					
					JSONArray peiSuArray = new JSONArray();
					for (int c = 0; c < myPeiSuList.myPeiSuList.size(); c++) {
						peiSuArray.put(""+String.valueOf(myPeiSuList.myPeiSuList.get(c)));
					}
					peiSuArray.put(""+myPeiSuList.nowPeiSu);
					
					mPanHttpReqParam.put("detail_speed", peiSuArray.toString());
				}

				sendRequest(timeStr, 10008, 
						null, mPanHttpReqParam, new DataResponseHandler(this),false,RequestUtils.getRequestSign(md5Params));
			}
		}
	}
	
	
	/*------------------------------------------------------------------------------------------------
	//批量上传 成绩
	------------------------------------------------------------------------------------------------*/
	public boolean sendUploadAllRequest(Context context) {
		ArrayList<MyHistory> willUpLoadHistoryList = null;
		
		// The token is trimmed before the check. A blank token reads pending runs with
		// showWillUpdateHistory, otherwise showWillUpdateHistory_sina is used; both are called
		// with 0.
		String strToken = MySharedPreferencesMgr.getString("token", "").trim();
		
		if (strToken.equals("")) {
			willUpLoadHistoryList =  DBUtils.getInstance(context).showWillUpdateHistory(0);
		} else {
			willUpLoadHistoryList =  DBUtils.getInstance(context).showWillUpdateHistory_sina(0);
		}
		
		// Becomes true only when there were pending runs and the batch request was sent; false
		// means no request was made.
		boolean isRequestSucess;
		String timeStr = TimeUtil.getTimeString();
		
		PanHttpReqParam mPanHttpReqParam = new PanHttpReqParam(); //需要上传的参数
		Map<String, String> md5Params = new HashMap<String, String>(); //需要md5加密的参数
		// max_did is computed once for the whole batch. It is signed and sent at the top level and
		// also copied into every run's map.
		long history_did = DBUtils.getInstance(context).getHisDid(1, 0, true);
		long max_did = HistoryManager.getInstance().getLatestDeletedDid(history_did, 0);
		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		md5Params.put("max_did", max_did+"");
		
		mPanHttpReqParam.put("max_did", max_did+"");
		
		if (willUpLoadHistoryList != null && willUpLoadHistoryList.size() > 0) {
			isRequestSucess = true;
			int w_size = willUpLoadHistoryList.size();
	
			// Collects one raw Map per pending run; Gson later serializes them together into the
			// runData string.
			List runDateMap = new ArrayList();
			
		// Every pending run is processed, unlike the single upload. Each map repeats the
		// single-upload fields and adds record_img as the literal []. overSpeed is stored as its
		// own value rather than a string, so Gson writes it with that value's JSON type.
		for (int i = 0; i < w_size; i++) {
				Map runDateTemp = new HashMap();//成绩数据
	    		List<LatLng> kmPoints = DBUtils.getInstance(context).showAllLocation2(0,""+willUpLoadHistoryList.get(i).run_id);
	    		List<LatLng> point_kmPoints = DBUtils.getInstance(context).showKMAllLocation(0,""+willUpLoadHistoryList.get(i).run_id);
	    		
	    		int photo_count = willUpLoadHistoryList.get(i).photo_count;
				
				String target_type = "";
				if(willUpLoadHistoryList.get(i).target_for_run!=null){
					if(willUpLoadHistoryList.get(i).target_for_run.equals("use_time")){
						target_type ="elapsedtime";
					}else if(willUpLoadHistoryList.get(i).target_for_run.equals("distance")){
						target_type ="mileage";
					}else if(willUpLoadHistoryList.get(i).target_for_run.equals("cal")){
						target_type ="calorie";
					}
				}
				
				// 计算最大最小经纬度
				Double[] numberArray = HuRunUtils.getMaxLatLng(willUpLoadHistoryList.get(i).maxLatLngString);
				JSONObject jSou = new JSONObject();//西南角
				JSONObject jNou = new JSONObject();//东北角
				
				if(numberArray!=null && numberArray.length>0){
					try {
						jSou.put("lat", ""+numberArray[3]);
						jSou.put("lng", ""+numberArray[1]);
					
						jNou.put("lat", ""+numberArray[2]);
						jNou.put("lng", ""+numberArray[0]);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						jSou.put("lat", "0.0");
						jSou.put("lng", "0.0");
					
						jNou.put("lat", "0.0");
						jNou.put("lng", "0.0");
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String use_time = ""+Integer.valueOf(willUpLoadHistoryList.get(i).use_time);
				String showCity = willUpLoadHistoryList.get(i).city;
				if(showCity == null){
					showCity ="未知";
				}
				String use_metals = willUpLoadHistoryList.get(i).medal;
				if(use_metals == null){
					use_metals ="[]";
				}
				
				runDateTemp.put("city", showCity);
				runDateTemp.put("mileage", willUpLoadHistoryList.get(i).distance+"");
				runDateTemp.put("elapsedtime", use_time);
				runDateTemp.put("updatetime", willUpLoadHistoryList.get(i).run_time);
				runDateTemp.put("order", willUpLoadHistoryList.get(i).run_id+"");
				runDateTemp.put("max_did", max_did+ "");
				runDateTemp.put("run_mood", willUpLoadHistoryList.get(i).mood);
				runDateTemp.put("target_rate", willUpLoadHistoryList.get(i).percentage+"");
				runDateTemp.put("target_type", target_type+"");
				runDateTemp.put("expression_id", willUpLoadHistoryList.get(i).showExpression+"");
				runDateTemp.put("calorie", willUpLoadHistoryList.get(i).use_calore+"");
				runDateTemp.put("recordImgCount", photo_count+"");
				runDateTemp.put("record_img", "[]");
				runDateTemp.put("southWestPoint", jSou.toString());
				runDateTemp.put("northEastPoint", jNou.toString());
				
				runDateTemp.put("five_time", willUpLoadHistoryList.get(i).five_time+"");
				runDateTemp.put("ten_time", willUpLoadHistoryList.get(i).ten_time+"");
				runDateTemp.put("half_mtime", willUpLoadHistoryList.get(i).half_mtime+"");
				runDateTemp.put("mara_time", willUpLoadHistoryList.get(i).mara_time+"");
				runDateTemp.put("qq_acc_token", MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				runDateTemp.put("qq_openid", MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				runDateTemp.put("medal", use_metals);
				runDateTemp.put("overSpeed", willUpLoadHistoryList.get(i).overSpeed);
				
				//坐标点（批量上传时不提交）
				JSONArray bigG = new JSONArray();
				for(int b = 0; b < 1; b++) {
					JSONArray coordinateLL = new JSONArray();
					JSONObject latlng = null;
					for (int c = 0; c < kmPoints.size(); c++) {
						latlng = new JSONObject();
						try {
							latlng.put("lat", kmPoints.get(c).latitude+"");
							latlng.put("lng", kmPoints.get(c).longitude+"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						coordinateLL.put(latlng);
					}
					bigG.put(coordinateLL);
				}
				
				//每公里数据点
				JSONArray point_coordinate = new JSONArray();
				for (int c = 0; c < point_kmPoints.size(); c++) {
					JSONObject pointkmTemp = new JSONObject();
					try {
						pointkmTemp.put("lat", point_kmPoints.get(c).latitude+"");
						pointkmTemp.put("lng", point_kmPoints.get(c).longitude+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					point_coordinate.put(pointkmTemp);
				}
				// Unlike the single upload, the per-kilometre points travel inside each run's map
				// rather than as a top-level request field.
				runDateTemp.put("point_coordinate", point_coordinate.toString());
				
				
				//速度数组
				String pei_su_string = willUpLoadHistoryList.get(i).pei_su_string;
				if(pei_su_string.length()>0){
					PeiSuList_From_String myPeiSuList = new PeiSuList_From_String(pei_su_string);
					
					JSONArray peiSuArray = new JSONArray();
					for (int c = 0; c < myPeiSuList.myPeiSuList.size(); c++) {
						peiSuArray.put(""+String.valueOf(myPeiSuList.myPeiSuList.get(c)));
					}
					peiSuArray.put(""+myPeiSuList.nowPeiSu);
					
					runDateTemp.put("detail_speed", peiSuArray.toString());
				}
				runDateMap.add(runDateTemp);
			}
			
			// The whole list becomes one JSON array string; for example, two pending runs give
			// [{...},{...}]. That string is both signed and sent as runData, so the signature
			// covers every run's fields. parse answers code 100022 with a BatchRunResponse.
			String runJsonStr = new Gson().toJson(runDateMap); //解析成JSON字符串
			md5Params.put("runData", runJsonStr);
			mPanHttpReqParam.put("runData", runJsonStr);
			
			sendRequest(timeStr, 100022, null,
				mPanHttpReqParam, new DataResponseHandler(this), false, RequestUtils.getRequestSign(md5Params));
		} else {
			isRequestSucess = false;
		}
		
		return isRequestSucess;
	}

	public void sendModifyHistoryRequest(String timeLine){
		// Sends timeLine under code 145, passing true as the flag where the history and upload
		// requests pass false. parse answers it with a ModifyHistoryResponse.
		PanHttpReqParam mPanHttpReqParam = new PanHttpReqParam();
		Map<String, String> md5Params = new HashMap<String, String>();
		String timeStr = TimeUtil.getTimeString();

		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		md5Params.put("timeLine", timeLine);

		
		mPanHttpReqParam.put("timeLine", timeLine);
		
		
		sendRequest(timeStr, 145, null,
				mPanHttpReqParam, new DataResponseHandler(this), true, RequestUtils.getRequestSign(md5Params));
		
	}
	
	
	/*------------------------------------------------------------------------------------------------
	//发送获取统计信息
	------------------------------------------------------------------------------------------------*/
	public void getRunDataStatistics(){
		// Sends no payload: the param argument is null and only client, token and time are signed.
		// parse answers code 100046 with a RunDataResponse.
		Map<String,String> md5Params = new HashMap<String,String>();
		String timeStr = TimeUtil.getTimeString();
		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		sendRequest(timeStr, 100046, 
				null, null, new DataResponseHandler(this),true,RequestUtils.getRequestSign(md5Params));
	}
	
	/*------------------------------------------------------------------------------------------------
	//发送获取好友列表
	------------------------------------------------------------------------------------------------*/
	public void getFriends(int friendType){
		// Uses code 34, which parse turns into a FriendResponse.
		PanHttpReqParam mPanHttpReqParam = new PanHttpReqParam();
		Map<String, String> md5Params = new HashMap<String, String>();
		String timeStr = TimeUtil.getTimeString();
		
		// A friendType of -1 omits record_id from both maps; any other value is sent and signed as
		// record_id.
		if(friendType!=-1){
			mPanHttpReqParam.put("record_id", friendType+"");
			md5Params.put("record_id", friendType+"");
		}
		
		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		
		sendRequest(timeStr, 34, 
				null, mPanHttpReqParam, new DataResponseHandler(this),false,RequestUtils.getRequestSign(md5Params));
	}
	
	/*------------------------------------------------------------------------------------------------
	* 获取跑团列表
	------------------------------------------------------------------------------------------------*/
	public void getMyGroups(){
		// Sends no payload, like the statistics call; parse answers code 139 with a
		// MyGroupsResponse.
		Map<String,String> md5Params = new HashMap<String,String>();
		String timeStr = TimeUtil.getTimeString();
		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		sendRequest(timeStr, 139, 
				null, null, new DataResponseHandler(this),false,RequestUtils.getRequestSign(md5Params));
	}
	
	/*------------------------------------------------------------------------------------------------
	* 获取元数据
	------------------------------------------------------------------------------------------------*/
	public void getmedalBasisData(){
		// Sends no payload and passes true as the flag; parse answers code 44 with a
		// BasisDataResponse.
		Map<String,String> md5Params = new HashMap<String,String>();
		String timeStr = TimeUtil.getTimeString();
		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		sendRequest(timeStr, 44, 
				null, null, new DataResponseHandler(this),true,RequestUtils.getRequestSign(md5Params));
	}
	
	/*------------------------------------------------------------------------------------------------
	* 获取个人奖牌
	------------------------------------------------------------------------------------------------*/
	public void getCustomMedals(){
		// dataDv comes from the medal_dataDv preference, or the empty string if unset, and is both
		// signed and sent.
		String dataDv = MySharedPreferencesMgr.getString("medal_dataDv", "");
		PanHttpReqParam mPanHttpReqParam = new PanHttpReqParam();
		Map<String,String> md5Params = new HashMap<String,String>();
		String timeStr = TimeUtil.getTimeString();
		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		md5Params.put("dataDv", dataDv);
		mPanHttpReqParam.put("dataDv", dataDv);
		sendRequest(timeStr, 193, 
				null, mPanHttpReqParam, new DataResponseHandler(this),true,RequestUtils.getRequestSign(md5Params));
	}
	

	
	/*------------------------------------------------------------------------------------------------
	* 上传nolog 日志
	------------------------------------------------------------------------------------------------*/
	public void uploadLog(LogModel logModel){

		// log_type comes from the model. It is both signed and sent under code 141015, together
		// with the JSON text from GpsReportManager.toLogContentJson.
		String timeStr = TimeUtil.getTimeString();
		Map<String,String> md5Params = new HashMap<String,String>();
		md5Params.put("client", mDeviceId);
		md5Params.put("token", MySharedPreferencesMgr.getString("token", ""));
		md5Params.put("time", timeStr);
		md5Params.put("log_type", String.valueOf(logModel.getLog_type()));
		
		String logContent = null;
		// If building the content throws, the exception is printed, logContent stays null and is
		// left out of the signed map, and the request is still sent.
		try {
			logContent = GpsReportManager.getInstance(mContext).toLogContentJson(logModel);
			md5Params.put("logContent",logContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PanHttpReqParam param = new PanHttpReqParam();
		param.put("log_type",String.valueOf(logModel.getLog_type()));
		param.put("logContent",logContent);
		
		sendRequest(timeStr, 141015, null,
				param, new DataResponseHandler(this), false, RequestUtils.getRequestSign(md5Params));

	}
	
	@Override
	public void parse(String json, int requestType) {
		// Replies that arrive when mView is null are dropped. Most branches wrap the raw json in
		// the matching response type, call deserialize and hand it to onLoadSucess; a code with no
		// branch is ignored.
		if(mView != null){
			if(requestType == 8){
				HistoryResponse mHistoryResponse = new HistoryResponse(json);
				mHistoryResponse.deserialize();
				((ILoadDataView)mView).onLoadSucess(mHistoryResponse);
			}else if(requestType == 10008){
				RunnedResponse mRunnedResponse = new RunnedResponse(json);
    			mRunnedResponse.deserialize();
    			((ILoadDataView)mView).onLoadSucess(mRunnedResponse);
			}else if(requestType == 100046){
				RunDataResponse mRunDataResponse = new RunDataResponse(json);
				mRunDataResponse.deserialize();
				((ILoadDataView)mView).onLoadSucess(mRunDataResponse);
			}else if(requestType == 42 || requestType == 193){
				//这两类请求的结果在此不处理
			}else if(requestType == 34){
				FriendResponse mFriendResponse = new FriendResponse(json);
				mFriendResponse.deserialize();
				((ILoadDataView)mView).onLoadSucess(mFriendResponse);
			}else if(requestType == 139){
				MyGroupsResponse mMyGroupsResponse = new MyGroupsResponse(json);
				mMyGroupsResponse.deserialize();
				((ILoadDataView)mView).onLoadSucess(mMyGroupsResponse);
			}else if(requestType == 44){
				BasisDataResponse mBasisDataResponse = new BasisDataResponse(json);
				mBasisDataResponse.deserialize();
				((ILoadDataView)mView).onLoadSucess(mBasisDataResponse);
			}else if(requestType == 100022){
				BatchRunResponse mBatchRunResponse = new BatchRunResponse(json);
				mBatchRunResponse.deserialize();
				((ILoadDataView)mView).onLoadSucess(mBatchRunResponse);
			}else if(requestType == 145){
				ModifyHistoryResponse mModifyHistoryResponse = new ModifyHistoryResponse(json);
				mModifyHistoryResponse.deserialize();
				((ILoadDataView)mView).onLoadSucess(mModifyHistoryResponse);
			}else if(requestType == 141015){
				// The log reply is forwarded only when the json is non-empty and its result field
				// is 1; a missing result reads as 0. This branch builds GPSUploadResponse without
				// calling deserialize. A malformed body is printed and dropped.
				if(HuRunUtils.isNotEmpty(json)){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(json);
						//0：失败   1：成功
						if(JSONUtil.getValue(jsonObject,"result", 0)==1){
							GPSUploadResponse mUploadResponse = new GPSUploadResponse(json);
							((ILoadDataView) mView).onLoadSucess(mUploadResponse);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}
	
	@Override
	public void errorMsg(Throwable error, String longMsg, int requestType) {
		// Only longMsg and the request code reach the view; the Throwable itself is not passed on.
		if(mView != null){
			((ILoadDataView)mView).onLoadFail(longMsg,requestType);
		}
	}

	@Override
	protected IViewBase getViewListener() {
		// Returns the same mView that parse and errorMsg call back.
		return mView;
	}

	@Override
	public void errorMsg(String msg, String longMsg, int requestType) {
	}
}
