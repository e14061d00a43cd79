/*
 * Builds signed server requests for run records: history paging, single and batch run uploads, run
 * and medal statistics, friends, groups, custom medals and log upload. It then routes the replies
 * back to a LoadDataView. Each request method fills a RequestParams with the fields to send, plus
 * a separate map that adds client, token and time for RequestUtils.getRequestSign, then calls
 * sendRequest with the same timestamp and a numeric request code. parse later gets the raw reply
 * with that code, picks the matching response class, deserializes it and calls the view; failures
 * reach the view through errorMsg with the code. The two upload methods read each run's track
 * points, note points and bounding box from DatabaseHelper before sending.
 */
package com.jalrabex.controller;

import android.content.Context;

import encoder.JsonListEncoder;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.data.MyHistory;
import com.jalrabex.data.PeiSuList_From_String;
import com.jalrabex.packet.BasisDataResponse;
import com.jalrabex.packet.BatchRunResponse;
import com.jalrabex.packet.FriendResponse;
import com.jalrabex.packet.GPSUploadResponse;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.MedalsCustomResponse;
import com.jalrabex.packet.MedalsResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.packet.MyGroupsResponse;
import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.packet.RunnedResponse;
import com.jalrabex.statis.LogModel;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.DateUtils;
import com.jalrabex.utils.DatabaseHelper;

import did.DidManager;

import view.LoadDataView;
import view.BizViewListener;

import request.RequestParams;

import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 在这里完成与服务器接口的交互绑定和调用返回
 * 
 */
public class LoadDataController extends BaseBizController {

	/**
	 * parse and errorMsg cast mView to LoadDataView, so requiring that type here keeps those casts
	 * valid as long as the base class keeps this view as mView.
	 */
	public LoadDataController(LoadDataView view) {
		super(view);
	}

	/**
	 * 发送跑步历史请求
	 * 
	 * @param lastDid
	 * @param direc
	 * @param offset
	 */
	public void sendHistoryRequest(long lastDid, String direc, int offset) {

		// Asks for one page of run history relative to the record lastDid. direc and offset are
		// passed through as given, and the reply comes back to parse under code 8 as a
		// HistoryResponse.
		RequestParams params = new RequestParams();
		Map<String, String> priParams = new HashMap<String, String>();
		String now = DateUtils.getTimestamp(); // 获取当前时间值

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);
		priParams.put("did", String.valueOf(lastDid));
		priParams.put("direc", direc);
		priParams.put("offset", String.valueOf(offset));

		// params carries the request fields. priParams repeats them alongside client, token and
		// time so that RequestUtils.getRequestSign covers them. A field added to only one map changes what is
		// sent without changing what is signed, or the reverse.
		params.put("did", String.valueOf(lastDid));
		params.put("direc", direc);
		params.put("offset", String.valueOf(offset));

		// now is both the signed time value and the first sendRequest argument, so the timestamp
		// that is sent matches the one in the signature.
		this.sendRequest(now, 8, null, params,
				new ResponseCallback(this), false, RequestUtils.getRequestSign(priParams));
	}

	/**
	 * 发送上传跑步记录请求
	 * 
	 * @param context
	 * @param myHistoryItem
	 */
	public void sendUploadRequest(Context context, ArrayList<MyHistory> myHistoryItem) {

		// A null or empty list sends nothing. The loop bound of 1 means only the entry at index 0
		// is uploaded, one request per call, whatever the list size.
		if (myHistoryItem != null && myHistoryItem.size() > 0) {
			for (int i = 0; i < 1; i++) {
				// Track and note points are looked up by the run_id turned into a string. The
				// lists are iterated below without a null check, so DatabaseHelper must return a
				// list, possibly empty.
				List<LatLng> coordinates = DatabaseHelper.getInstance(context).getTrackPoints(0, "" + myHistoryItem.get(i).run_id);
				List<LatLng> note_latlngs = DatabaseHelper.getInstance(context).getNotePoints(0, "" + myHistoryItem.get(i).run_id);

				int photo_count = myHistoryItem.get(i).photo_count;

				RequestParams params = new RequestParams();
				Map<String, String> priParams = new HashMap<String, String>();

				// max_did is the largest local did from DatabaseHelper passed through
				// DidManager.resolveMaxDid. The same value goes into both the sent and the signed
				// fields.
				long localDid = DatabaseHelper.getInstance(context).getMaxDid(1, 0, true);
				long maxDid = DidManager.getInstance().resolveMaxDid(localDid, 0);
				String now = DateUtils.getTimestamp();
				// Maps the stored target to the upload field name of the same quantity: "use_time"
				// becomes "elapsedtime", "distance" becomes "mileage" and "cal" becomes "calorie".
				// A null or any other target leaves an empty string.
				String target_type = "";

				if (myHistoryItem.get(i).target_for_run != null) {
					if (myHistoryItem.get(i).target_for_run.equals("use_time")) {
						target_type = "elapsedtime";
					} else if (myHistoryItem.get(i).target_for_run.equals("distance")) {
						target_type = "mileage";
					} else if (myHistoryItem.get(i).target_for_run.equals("cal")) {
						target_type = "calorie";
					}
				}

				// The bounding box comes from maxLatLngString. Indexes 3 and 1 give the south-west
				// lat and lng, and indexes 2 and 0 give the lat and lng sent as northEastPoint, so
				// a non-empty array must hold at least four values.
				Double[] maxLatLngs = HuRunUtils
						.getMaxLatLng(myHistoryItem.get(i).maxLatLngString);
				JSONObject southWestPoint_json = new JSONObject();
				JSONObject northWestPoint_json = new JSONObject();

				if (maxLatLngs != null && maxLatLngs.length > 0) {
					try {
						southWestPoint_json.put("lat", "" + maxLatLngs[3]);
						southWestPoint_json.put("lng", "" + maxLatLngs[1]);
						northWestPoint_json.put("lat", "" + maxLatLngs[2]);
						northWestPoint_json.put("lng", "" + maxLatLngs[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// With no bounding box, both corners are still sent, as "0.0" strings, rather
					// than leaving the fields out.
					try {
						southWestPoint_json.put("lat", "0.0");
						southWestPoint_json.put("lng", "0.0");
						northWestPoint_json.put("lat", "0.0");
						northWestPoint_json.put("lng", "0.0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Integer division by 1000 drops the remainder: a stored use_time of 125900 is
				// sent as "125".
				String use_time = "" + Integer.valueOf(myHistoryItem.get(i).use_time) / 1000;
				String city = "未知";
				String medal = "";

				// A null city is sent as "未知" and a null medal as "[]", so both fields always
				// carry a non-null value.
				if (myHistoryItem.get(i).city == null) {
					city = "未知";
				} else {
					city = myHistoryItem.get(i).city;
				}
				
				if (myHistoryItem.get(i).medal == null) {
					medal = "[]";
				} else {
					medal = myHistoryItem.get(i).medal;
				}

				// The signed map covers the scalar run fields plus client, token and time. The
				// bounding points, coordinate, point_coordinate and detail_speed are put only into
				// params, so they are not part of the signature input.
				priParams.put("client", mDeviceId);
				priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
				priParams.put("city", city);
				priParams.put("mileage", myHistoryItem.get(i).distance + "");
				priParams.put("elapsedtime", use_time);
				priParams.put("updatetime", myHistoryItem.get(i).run_time);
				priParams.put("order", myHistoryItem.get(i).run_id + "");
				priParams.put("time", now);
				priParams.put("run_mood", myHistoryItem.get(i).mood);
				priParams.put("target_rate", myHistoryItem.get(i).percentage + "");
				priParams.put("target_type", target_type + "");
				priParams.put("expression_id", myHistoryItem.get(i).showExpression + "");
				priParams.put("calorie", myHistoryItem.get(i).use_calore + "");
				priParams.put("recordImgCount", photo_count + "");
				priParams.put("five_time", myHistoryItem.get(i).five_time + "");
				priParams.put("ten_time", myHistoryItem.get(i).ten_time + "");
				priParams.put("half_mtime", myHistoryItem.get(i).half_mtime + "");
				priParams.put("mara_time", myHistoryItem.get(i).mara_time + "");
				// qq_acc_token and qq_openid are read from preferences with an empty-string
				// default, so both keys are sent even when nothing is stored.
				priParams.put("qq_acc_token",MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				priParams.put("qq_openid",MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				priParams.put("max_did",maxDid + "");
				priParams.put("overSpeed",myHistoryItem.get(i).overSpeed + "");
				priParams.put("medal",medal);

				params.put("city", city);
				params.put("mileage", myHistoryItem.get(i).distance + "");
				params.put("elapsedtime", use_time);
				params.put("updatetime", myHistoryItem.get(i).run_time);
				params.put("order", myHistoryItem.get(i).run_id + "");
				params.put("target_type", target_type + "");
				params.put("target_rate", myHistoryItem.get(i).percentage + "");
				params.put("run_mood", myHistoryItem.get(i).mood);
				params.put("expression_id", myHistoryItem.get(i).showExpression + "");
				params.put("calorie", myHistoryItem.get(i).use_calore + "");
				params.put("recordImgCount", photo_count + "");
				params.put("southWestPoint", southWestPoint_json.toString());
				params.put("northEastPoint", northWestPoint_json.toString());
				params.put("five_time", myHistoryItem.get(i).five_time + "");
				params.put("ten_time", myHistoryItem.get(i).ten_time + "");
				params.put("half_mtime", myHistoryItem.get(i).half_mtime + "");
				params.put("mara_time", myHistoryItem.get(i).mara_time + "");
				params.put("qq_acc_token",MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				params.put("qq_openid",MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				params.put("max_did",maxDid + "");
				params.put("overSpeed",myHistoryItem.get(i).overSpeed + "");
				params.put("medal",medal);

				// Each point becomes an object with lat and lng as strings, in stored order; no
				// points gives "[]".
				JSONArray coordinate_Array = new JSONArray();
				for (int j = 0; j < coordinates.size(); j++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("lat", "" + coordinates.get(j).latitude);
						jsonObject.put("lng", "" + coordinates.get(j).longitude);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					coordinate_Array.put(jsonObject);
				}
				params.put("coordinate", coordinate_Array.toString());

				JSONArray note_coordinate_Array = new JSONArray();
				for (int j = 0; j < note_latlngs.size(); j++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("lat", "" + note_latlngs.get(j).latitude);
						jsonObject.put("lng", "" + note_latlngs.get(j).longitude);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					note_coordinate_Array.put(jsonObject);
				}
				params.put("point_coordinate", note_coordinate_Array.toString());

				// pei_su_string is dereferenced without a null check, so it must be non-null. An
				// empty string leaves detail_speed out. Otherwise the array holds each myPeiSuList
				// entry as a string followed by nowPeiSu, so two list entries give a three-element
				// array.
				String peisu_string = myHistoryItem.get(i).pei_su_string;
				if (peisu_string.length() > 0) {
					PeiSuList_From_String p = new PeiSuList_From_String(peisu_string);
					JSONArray peisu_jsonArray = new JSONArray();
					for (int j = 0; j < p.myPeiSuList.size(); j++) {
						peisu_jsonArray.put("" + p.myPeiSuList.get(j));
					}
					peisu_jsonArray.put("" + p.nowPeiSu);

					params.put("detail_speed", peisu_jsonArray.toString());
				}

				// Code 10008 is what parse matches to build a RunnedResponse for onRunnedResponse.
				this.sendRequest(now, 10008, null, params,
						new ResponseCallback(this), false,
						RequestUtils.getRequestSign(priParams));
			}
		}
	}

	/**
	 * 批量上传跑步记录
	 * 
	 * @param context
	 * @return 是否有记录被上传
	 */
	public boolean sendUploadAllRequest(Context context) {
		// Unlike sendUploadRequest, this packs every stored history into one request. A blank or
		// whitespace-only token selects the guest histories and any other token selects the
		// user's. Returns true once the request is handed to sendRequest, and false, sending
		// nothing, when there are no histories; true says nothing about server success.
		ArrayList<MyHistory> myHistory = null;

		if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
			myHistory = DatabaseHelper.getInstance(context).getGuestHistories(0);
		} else {
			myHistory = DatabaseHelper.getInstance(context).getUserHistories(0);
		}

		String now = DateUtils.getTimestamp();
		RequestParams params = new RequestParams();
		Map<String, String> priParams = new HashMap<String, String>();

		// maxDid is computed once and put both at the top level and in every run item.
		long localDid = DatabaseHelper.getInstance(context).getMaxDid(1, 0, true);
		long maxDid = DidManager.getInstance().resolveMaxDid(localDid, 0);

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);
		priParams.put("max_did", maxDid + "");

		params.put("max_did", maxDid + "");

		List<Map<String, Object>> runData = new ArrayList<Map<String, Object>>();
		boolean result = false;

		if (myHistory != null && myHistory.size() > 0) {
			int countHistory = myHistory.size();

			for (int i = 0; i < countHistory; i++) {
				// Each run becomes a map with the same fields and conversions as in
				// sendUploadRequest, but it is kept in runData instead of going into its own
				// request.
				Map<String, Object> runDataItem = new HashMap<String, Object>();
				List<LatLng> coordinates = DatabaseHelper.getInstance(context).getTrackPoints(0,
						"" + myHistory.get(i).run_id);
				List<LatLng> note_latlngs = DatabaseHelper.getInstance(context).getNotePoints(0,
						"" + myHistory.get(i).run_id);

				int photo_count = myHistory.get(i).photo_count;
				String target_type = "";

				if (myHistory.get(i).target_for_run != null) {
					if (myHistory.get(i).target_for_run.equals("use_time")) {
						target_type = "elapsedtime";
					} else if (myHistory.get(i).target_for_run.equals("distance")) {
						target_type = "mileage";
					} else if (myHistory.get(i).target_for_run.equals("cal")) {
						target_type = "calorie";
					}
				}

				Double[] maxLatLngs = HuRunUtils
						.getMaxLatLng(myHistory.get(i).maxLatLngString);
				JSONObject southWestPoint_json = new JSONObject();
				JSONObject northWestPoint_json = new JSONObject();

				if (maxLatLngs != null && maxLatLngs.length > 0) {
					try {
						southWestPoint_json.put("lat", "" + maxLatLngs[3]);
						southWestPoint_json.put("lng", "" + maxLatLngs[1]);
						northWestPoint_json.put("lat", "" + maxLatLngs[2]);
						northWestPoint_json.put("lng", "" + maxLatLngs[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						southWestPoint_json.put("lat", "0.0");
						southWestPoint_json.put("lng", "0.0");
						northWestPoint_json.put("lat", "0.0");
						northWestPoint_json.put("lng", "0.0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// As in sendUploadRequest, integer division by 1000 drops the remainder, so 125900
				// becomes "125".
				String use_time = "" + Integer.valueOf(myHistory.get(i).use_time) / 1000;
				String city = "未知";
				// The "未知" start value never survives: both branches below replace it, giving "[]"
				// for a null medal.
				String medal = "未知";

				if (myHistory.get(i).city == null) {
					city = "未知";
				} else {
					city = myHistory.get(i).city;
				}
				
				if (myHistory.get(i).medal == null) {
					medal = "[]";
				} else {
					medal = myHistory.get(i).medal;
				}

				runDataItem.put("city", city);
				runDataItem.put("mileage",	myHistory.get(i).distance + "");
				runDataItem.put("elapsedtime", use_time);
				runDataItem.put("updatetime", myHistory.get(i).run_time);
				runDataItem.put("order", myHistory.get(i).run_id + "");
				runDataItem.put("max_did", maxDid + "");
				runDataItem.put("run_mood", myHistory.get(i).mood);
				runDataItem.put("target_rate", myHistory.get(i).percentage + "");
				runDataItem.put("target_type", target_type + "");
				runDataItem.put("expression_id", myHistory.get(i).showExpression + "");
				runDataItem.put("calorie", myHistory.get(i).use_calore + "");
				runDataItem.put("recordImgCount", photo_count + "");
				// record_img is always "[]" here. overSpeed is put as the field's own value rather
				// than as a string, unlike in sendUploadRequest, so its form in the output depends
				// on how JsonListEncoder writes that type.
				runDataItem.put("record_img", "[]");
				runDataItem.put("southWestPoint", southWestPoint_json.toString());
				runDataItem.put("northEastPoint", northWestPoint_json.toString());
				runDataItem.put("five_time", myHistory.get(i).five_time + "");
				runDataItem.put("ten_time", myHistory.get(i).ten_time + "");
				runDataItem.put("half_mtime", myHistory.get(i).half_mtime + "");
				runDataItem.put("mara_time", myHistory.get(i).mara_time + "");
				runDataItem.put("qq_acc_token",MySharedPreferencesMgr.getString("user_qqaccesstoken", ""));
				runDataItem.put("qq_openid",MySharedPreferencesMgr.getString("user_baseqqopenid", ""));
				runDataItem.put("medal",medal);
				runDataItem.put("overSpeed",myHistory.get(i).overSpeed);

				JSONArray coordinateArray = new JSONArray();
				for (int j = 0; j < coordinates.size(); j++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("lat", coordinates.get(j).latitude + "");
						jsonObject.put("lng", coordinates.get(j).longitude + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					coordinateArray.put(jsonObject);
				}
				runDataItem.put("coordinate", coordinateArray.toString());

				JSONArray note_coordinate_Array = new JSONArray();
				for (int j = 0; j < note_latlngs.size(); j++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("lat", note_latlngs.get(j).latitude
								+ "");
						jsonObject
								.put("lng", note_latlngs.get(j).longitude + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					note_coordinate_Array.put(jsonObject);
				}
				runDataItem.put("point_coordinate",	note_coordinate_Array.toString());

				String peisu_string = myHistory.get(i).pei_su_string;
				// Same rule as in sendUploadRequest: pei_su_string must be non-null, and an empty
				// one leaves detail_speed out of this item.
				if (peisu_string.length() > 0) {
					PeiSuList_From_String p = new PeiSuList_From_String(peisu_string);
					JSONArray peisu_jsonArray = new JSONArray();
					for (int j = 0; j < p.myPeiSuList.size(); j++) {
						peisu_jsonArray.put("" + p.myPeiSuList.get(j));
					}
					peisu_jsonArray.put("" + p.nowPeiSu);
					runDataItem.put("detail_speed", peisu_jsonArray.toString());
				}

				runData.add(runDataItem);
			}
			// The item maps are not signed one by one. The whole list is encoded once and the same
			// string goes into both maps, so the signature covers every run in the batch.
			JsonListEncoder encoder = new JsonListEncoder();
			String string = encoder.encode(runData);

			priParams.put("runData", string);
			params.put("runData", string);

			// Code 100022 routes the reply to onBatchRunResponse.
			this.sendRequest(now, 100022, null, params,
					new ResponseCallback(this), false, RequestUtils.getRequestSign(priParams));

			result = true;
		}
		return result;
	}

	/**
	 * 修改历史成绩
	 * 
	 * @param times
	 */
	public void sendModifyHistoryRequest(String times) {

		// Sends the times string as timeLine; the reply comes back under code 145 as a
		// ModifyHistoryResponse.
		RequestParams params = new RequestParams();
		Map<String, String> priParams = new HashMap<String, String>();
		String now = DateUtils.getTimestamp(); // 获取当前时间值

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);
		priParams.put("timeLine", times);

		params.put("timeLine", times);

		this.sendRequest(now, 145, null, params,
				new ResponseCallback(this), true, RequestUtils.getRequestSign(priParams));
	}

	/**
	 * 获取运动统计数据
	 * 
	 */
	public void getRunDataStatistics() {

		// No body fields: params is null and only client, token and time are signed. Code 100046
		// yields a RunDataResponse.
		Map<String, String> priParams = new HashMap<String, String>();
		String now = DateUtils.getTimestamp(); // 获取当前时间值

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);

		this.sendRequest(now, 100046, null, null,
				new ResponseCallback(this), true, RequestUtils.getRequestSign(priParams));
	}

	/**
	 * 获取勋章统计数据
	 * 
	 */
	public void getmedalTotalRecordMedal() {
		// Same shape as getRunDataStatistics, with code 42 leading to onMedalsResponse.
		Map<String, String> priParams = new HashMap<String, String>();
		String now = DateUtils.getTimestamp(); // 获取当前时间值

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);

		this.sendRequest(now, 42, null, null,
				new ResponseCallback(this), true, RequestUtils.getRequestSign(priParams));
	}

	/**
	 * 获取我的好友
	 * 
	 * @param record_id
	 * 
	 */
	public void getFriends(int record_id) {
		// A record_id of -1 means no record: the field is then neither sent nor signed, so
		// getFriends(-1) sends an empty params. Any other value, including 0, is both sent and
		// signed. The reply comes back under code 34 as a FriendResponse.
		RequestParams params = new RequestParams();
		Map<String, String> priParams = new HashMap<String, String>();

		String now = DateUtils.getTimestamp(); // 获取当前时间值

		if (record_id != -1) {
			params.put("record_id", record_id + "");
			priParams.put("record_id", "" + record_id);
		}

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);

		this.sendRequest(now, 34, null, params,
				new ResponseCallback(this), false, RequestUtils.getRequestSign(priParams));
	}
	
	/**
	 * 我的小组
	 */
	public void getMyGroups() {
		// Code 139 with no body fields; the reply is handled as a MyGroupsResponse.
		Map<String, String> priParams = new HashMap<String, String>();

		String now = DateUtils.getTimestamp(); // 获取当前时间值

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);

		this.sendRequest(now, 139, null, null,
				new ResponseCallback(this), false, RequestUtils.getRequestSign(priParams));
	}
	
	/**
	 * 获取勋章基础数据
	 * 
	 */
	public void getmedalBasisData() {
		// Code 44 with no body fields; the reply becomes a BasisDataResponse.
		Map<String, String> priParams = new HashMap<String, String>();
		String now = DateUtils.getTimestamp(); // 获取当前时间值

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);

		this.sendRequest(now, 44, null, null,
				new ResponseCallback(this), true, RequestUtils.getRequestSign(priParams));
	}

	/**
	 * 获取自定义勋章数据
	 * 
	 */
	public void getCustomMedals() {
		// dataDv is the fixed string "0.0.1" in both maps, and code 193 leads to
		// onMedalsCustomResponse.
		RequestParams params = new RequestParams();
		Map<String, String> priParams = new HashMap<String, String>();
		String now = DateUtils.getTimestamp(); // 获取当前时间值

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);
		priParams.put("dataDv", "0.0.1");

		params.put("dataDv", "0.0.1");

		this.sendRequest(now, 193, null, params,
				new ResponseCallback(this), true, RequestUtils.getRequestSign(priParams));
	}
	
	/**
	 * Uploads one LogModel as its log_type and a content string built by GpsReportManager. The
	 * reply under code 141015 reaches the view only when its result is 1.
	 */
	public void uploadLog(LogModel model){
		String now = DateUtils.getTimestamp(); // 获取当前时间值
		Map<String, String> priParams = new HashMap<String, String>();

		priParams.put("client", mDeviceId);
		priParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		priParams.put("time", now);
		priParams.put("log_type", String.valueOf(model.getLog_type()));
		
		String log_content = null;
		// If building the content throws, the exception is printed and log_content stays null. It
		// is then missing from the signed map but still passed to params.put as null, and the
		// request is sent anyway.
		try {
			log_content = GpsReportManager.getInstance(mContext).toLogContentJson(model);
			priParams.put("log_content", log_content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("log_type", String.valueOf(model.getLog_type()));
		params.put("log_content", log_content);
		
		this.sendRequest(now, 141015, null, params, new ResponseCallback(this), false, RequestUtils.getRequestSign(priParams));
	}

	/**
	 * This overload does nothing here; the Throwable overload below is the one that forwards
	 * failures to the view.
	 */
	@Override
	public void errorMsg(String title, String message, int code) {

	}

	@Override
	protected BizViewListener getViewListener() {
		// Hands the base class the same view object that parse and errorMsg call.
		return mView;
	}

	@Override
	public void parse(String data, int requestCode) {
		// With no view, the reply is dropped. Each branch wraps the raw string in the response
		// class for its request code, calls deserialize, then calls the matching view method; an
		// unknown code does nothing.
		if (mView != null) {
			if (requestCode == 8) {
				HistoryResponse historyResponse = new HistoryResponse(data);
				historyResponse.deserialize();

				((LoadDataView) mView).onHistoryResponse(historyResponse);
			} else if (requestCode == 10008) {
				RunnedResponse runnedResponse = new RunnedResponse(data);
				runnedResponse.deserialize();

				((LoadDataView) mView).onRunnedResponse(runnedResponse);
			} else if (requestCode == 100046) {
				RunDataResponse runDataResponse = new RunDataResponse(data);
				runDataResponse.deserialize();

				((LoadDataView) mView).onRunDataResponse(runDataResponse);
			} else if (requestCode == 42) {
				MedalsResponse medalsResponse = new MedalsResponse(data);
				medalsResponse.deserialize();

				((LoadDataView) mView).onMedalsResponse(medalsResponse);
			} else if (requestCode == 193) {
				MedalsCustomResponse medalsCustomResponse = new MedalsCustomResponse(data);
				medalsCustomResponse.deserialize();
				
				((LoadDataView)mView).onMedalsCustomResponse(medalsCustomResponse);
			}else if (requestCode == 34) {
				FriendResponse friendResponse = new FriendResponse(data);
				friendResponse.deserialize();

				((LoadDataView) mView).onFriendResponse(friendResponse);
			}else if (requestCode == 139) {
				MyGroupsResponse myGroupsResponse = new MyGroupsResponse(data);
				myGroupsResponse.deserialize();
				((LoadDataView) mView).onMyGroupsResponse(myGroupsResponse);
			}else if (requestCode == 44) {
				BasisDataResponse basisDataResponse = new BasisDataResponse(data);
				basisDataResponse.deserialize();

				((LoadDataView) mView).onBasisDataResponse(basisDataResponse);
			} else if (requestCode == 100022) {
				BatchRunResponse batchRunResponse = new BatchRunResponse(data);
				batchRunResponse.deserialize();
				
				((LoadDataView) mView).onBatchRunResponse(batchRunResponse);
			}else if (requestCode == 145) {
				ModifyHistoryResponse modifyHistoryResponse = new ModifyHistoryResponse(data);
				modifyHistoryResponse.deserialize();
				
				((LoadDataView)mView).onModifyHistoryResponse(modifyHistoryResponse);
			}else if (requestCode == 141015) {
				// Log upload replies are handled differently. Empty data is ignored, the JSON is
				// read directly, and the view is called only when result is 1, with 0 as the
				// default passed to JSONUtil.getValue. The GPSUploadResponse is passed on without
				// a deserialize call, and malformed JSON is printed without calling the view.
				if(HuRunUtils.isNotEmpty(data)){
					try {
						JSONObject jo = new JSONObject(data);
						int result = JSONUtil.getValue(jo, "result", 0);
						if(result == 1){
							GPSUploadResponse response = new GPSUploadResponse(data);
							((LoadDataView) mView).onGpsUploadResponse(response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void errorMsg(Throwable error, String content, int requestCode) {
		// Forwards the content and the request code to onRequestError, so the view can tell which
		// call failed by the same codes parse uses. Without a view, the error is dropped.
		if (mView != null) {
			((LoadDataView) mView).onRequestError(content, requestCode);
		}
	}
}
