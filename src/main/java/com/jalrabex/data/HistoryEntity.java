/*
 * Parses one history record from a JSON object: scalar fields as text or numbers, the medal list
 * into both a JSON string and a String array, target_type into a display key, several chart arrays
 * kept as raw JSON strings, the bounding corners, and track points as LatLng lists. paser calls
 * changeByMedalString, which reads medalString, so that field must be assigned first. Some steps
 * are required and throw out of paser, while the track-point loops catch errors and keep what they
 * already read.
 */
package com.jalrabex.data;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryEntity extends BaseEntity {
	
	public int state;

	public String did;
	public String order_id;
	public String mileage;																																		//公里数
	public String elapsedtime;																																	//时间
	public String modify_time;																																	//更新时间
	public String speed;																																		//平均配速
	public String legspeed;																																		//分段配速
	public Integer calorie;																																		//卡路里
	public String city;																																			//城市
	public String share_img;																																	//分享图片
	public String updatetime;																																	// 更新时间
	/** 描述*/
	public String desc;
	public String record_img_thumb;
	public String gearId;
	public int photo_count=0;
	public String tipsString;
	/** 目标完成度 */
	public float targetPercentage;

	public String target; //决定目标完成度显示类型
	
	public String peisuList = "";
	
	/**
	 * Both lists are created once per instance and paser only appends, so parsing twice into the
	 * same object doubles the points.
	 */
	public List<LatLng> point_coordinate = new ArrayList<LatLng>();
	public List<List<LatLng>> coordinate = new ArrayList<List<LatLng>>();

	public String mood;
	
	public String expression_id;
	
	public JSONArray record_imgArray;

	public LatLng southWestPoint;
	public LatLng northEastPoint;
	public String month;
	public String maxLatLngString;
	public String medal[];
	public String medalString;
	public String five_time;
	public String ten_time;
	public String half_mtime;
	public String mara_time;
	public int overSpeed;

	public String avgAaltityde;
	public String avgCadence;
	public String avgStride;
	public String curveSpeedListJson;
	public String curveAltitydeListJson;
	public String curvecadenceListJson;
	public String altitydeListJson;
	public String cadenceListJson;

	public static final int A = 33;
	public static final int M = 34;
	public static final int D = 35;

	/**
	 * Rebuilds medal from medalString: the array is sized to the JSON length, objects with
	 * medal_id contribute that value, other objects their JSON text, and non-object entries stay
	 * null; e.g. [{"medal_id":"7"},5] gives {"7", null}. Parse errors are printed and swallowed,
	 * and an array HuRunUtils.isNotEmpty rejects also leaves medal as it was.
	 */
	public void changeByMedalString() {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(medalString);
			if (HuRunUtils.isNotEmpty(jsonArray)) {
				medal = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (null == jsonObject) {
						continue;
					}
					if (jsonObject.has("medal_id")) {
						medal[i] = JSONUtil.getValue(jsonObject, "medal_id", "");
					} else {
						medal[i] = jsonObject.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void paser(JSONObject root) throws Exception {
		gearId = JSONUtil.getValue(root, "gearId", "");// 鞋包id
		tipsString = JSONUtil.getValue(root, "tipsString", "");// 相关提醒
		did = JSONUtil.getValue(root, "did", "");// 记录id
		order_id = JSONUtil.getValue(root, "order_id", "");
		mileage = JSONUtil.getValue(root, "mileage", "");// 公里数
		// Round-trips through Integer.valueOf, so "0042" is stored as "42", while empty or
		// non-integer text such as "12.5" throws NumberFormatException out of paser.
		elapsedtime = "" + Integer.valueOf(JSONUtil.getValue(root, "elapsedtime", ""));// 运动时长
		modify_time = JSONUtil.getValue(root, "modify_time", "");
		
		speed = JSONUtil.getValue(root, "speed", "");// 平均配速
		legspeed = JSONUtil.getValue(root, "legspeed", "");// 分段配速
		calorie =  JSONUtil.getValue(root, "calorie", 0);
		city = JSONUtil.getValue(root, "city", "");
		share_img = JSONUtil.getValue(root, "share_img", "");
		updatetime = JSONUtil.getValue(root, "updatetime", "");
		desc = JSONUtil.getValue(root, "desc", "");
		// Reset to null on each parse; no key here feeds it.
		record_img_thumb = null;
		photo_count = JSONUtil.getValue(root, "recordImgCount", 0);
		// target_rate must be numeric text: "85.5" gives 85.5f, anything unparsable throws
		// NumberFormatException.
		targetPercentage = Float.valueOf(JSONUtil.getValue(root, "target_rate", "")) ;
		mood = JSONUtil.getValue(root, "run_mood", "");
		expression_id = JSONUtil.getValue(root, "expression_id", "");
		overSpeed = JSONUtil.getValue(root, "overSpeed", 0);
		String medalValue = JSONUtil.getValue(root, "medal", "");
		// Placeholder values (the "未知" text, blank text, or a literal pair of quote characters)
		// are replaced with "[]" so the JSONArray parse below accepts them; any other non-array
		// text throws JSONException out of paser.
		if (medalValue.equals("未知") || HuRunUtils.isEmpty(medalValue.trim())
				|| medalValue.equals("\"\"")) {
			medalValue = "[]";
		}
		// Parsing then re-serialising normalises the text, and medalString has to be assigned
		// before changeByMedalString, which reads it.
		medalString = new JSONArray(medalValue).toString();
		changeByMedalString();

		String typetarget = "";
		typetarget = JSONUtil.getValue(root, "target_type", "");
		month = JSONUtil.getValue(root, "month", "");
		// Maps target_type to a display key: "elapsedtime" gives "use_time", "mileage" gives
		// "distance", "calorie" gives "cal", and any other value gives null.
		if (typetarget.equals("elapsedtime")) {
			target = "use_time";
		} else if (typetarget.equals("mileage")) {
			target = "distance";
		} else if (typetarget.equals("calorie")) {
			target = "cal";
		} else {
			target = null;
		}

		/**
		 * 分段配速
		 */
		JSONArray detailSpeed = root.optJSONArray("detail_speed");
		// An absent detail_speed leaves peisuList as "" rather than null.
		peisuList = detailSpeed != null ? detailSpeed.toString() : "";
		
		JSONArray curveSpeedArray = root.optJSONArray("detail_speed_curve");
		// Each chart string is set only when its array passes HuRunUtils.isNotEmpty; otherwise it
		// keeps its prior value, null on a fresh object.
		if (HuRunUtils.isNotEmpty(curveSpeedArray)) {
			curveSpeedListJson = curveSpeedArray.toString();
		}

		avgAaltityde = JSONUtil.getValue(root, "detail_elevation","");// 平均海拔
		JSONArray elevationCurve = root.optJSONArray("detail_elevation_curve");
		if (HuRunUtils.isNotEmpty(elevationCurve)) {
			curveAltitydeListJson = elevationCurve.toString();
		}
		avgCadence = JSONUtil.getValue(root, "detail_footsteps","");// 平均步频
		JSONArray footstepsCurve = root.optJSONArray("detail_footsteps_curve");
		if (HuRunUtils.isNotEmpty(footstepsCurve)) {
			curvecadenceListJson = footstepsCurve.toString();
		}
		avgStride = JSONUtil.getValue(root, "detail_stride","");// 平均步幅

		JSONArray elevationFold = root.optJSONArray("detail_elevation_fold");
		if (HuRunUtils.isNotEmpty(elevationFold)) {
			altitydeListJson = elevationFold.toString();
		}
		JSONArray footstepsFold = root.optJSONArray("detail_footsteps_fold");
		if (HuRunUtils.isNotEmpty(footstepsFold)) {
			cadenceListJson = footstepsFold.toString();
		}

		JSONObject point1 = root.optJSONObject("southWestPoint");
		JSONObject point2 = root.optJSONObject("northEastPoint");

		// The bounds are set only when both corners exist; a corner missing lat or lng gets 0 for
		// it through optDouble's default.
		if (point1 != null && point2 != null) {
			southWestPoint = new LatLng(point1.optDouble("lat", 0),point1.optDouble("lng", 0));
			northEastPoint = new LatLng(point2.optDouble("lat", 0),point2.optDouble("lng", 0));
		}

		JSONArray coordinate =  root.optJSONArray("coordinate");
		// coordinate is an array of segments, each an array of points, and every segment becomes
		// its own LatLng list.
		if (coordinate != null ) {
			for (int i = 0; i < coordinate.length(); i++) {
				  List<LatLng> latlngList = new ArrayList<LatLng>();
				  // getJSONArray sits outside the try, so a segment that is not an array throws
				  // out of paser and stops all later segments.
				  JSONArray coordinateArray = coordinate.getJSONArray(i);
			     // Inside a segment, a bad point (not an object, or missing lat or lng) ends that
			     // segment early, but the points read before it are still added at the end of this
			     // iteration.
			     try {
			        for (int j = 0; j < coordinateArray.length(); j++) {
				         JSONObject lineJsonObject = coordinateArray.getJSONObject(j);
				         double lat = lineJsonObject.getDouble("lat");
				         double lng = lineJsonObject.getDouble("lng");
				         LatLng latLng = new LatLng(lat, lng);
				         latlngList.add(latLng);
			          }
			      } catch (Exception e) {
			         e.printStackTrace();
			    }
			  this.coordinate.add(latlngList);
		 	}
		}
		
		JSONArray lineJSONArray = root.optJSONArray("point_coordinate");
		if (lineJSONArray != null) {
			// Unlike coordinate, this flat list has one try around the whole loop: the first bad
			// element stops reading, and earlier points stay in point_coordinate.
			try {
				for (int j = 0; j < lineJSONArray.length(); j++) {
					JSONObject lineJsonObject = lineJSONArray.getJSONObject(j);
					double lat = lineJsonObject.getDouble("lat");
					double lng = lineJsonObject.getDouble("lng");
					JSONUtil.getValue(lineJsonObject,"title", "");
					LatLng latLng = new LatLng(lat, lng);
					point_coordinate.add(latLng);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public String toString() {
		return "HistoryEntity{" +
				"state=" + state +
				", did='" + did + '\'' +
				", order_id='" + order_id + '\'' +
				", mileage='" + mileage + '\'' +
				", elapsedtime='" + elapsedtime + '\'' +
				", modify_time='" + modify_time + '\'' +
				", speed='" + speed + '\'' +
				", legspeed='" + legspeed + '\'' +
				", calorie=" + calorie +
				", city='" + city + '\'' +
				", share_img='" + share_img + '\'' +
				", updatetime='" + updatetime + '\'' +
				", desc='" + desc + '\'' +
				", record_img_thumb='" + record_img_thumb + '\'' +
				", photo_count=" + photo_count +
				", target='" + target + '\'' +
				", targetPercentage=" + targetPercentage +
				", peisuList='" + peisuList + '\'' +
				", point_coordinate=" + point_coordinate +
				", coordinate=" + coordinate +
				", mood='" + mood + '\'' +
				", expression_id='" + expression_id + '\'' +
				", record_imgArray=" + record_imgArray +
				", southWestPoint=" + southWestPoint +
				", northEastPoint=" + northEastPoint +
				", month='" + month + '\'' +
				", maxLatLngString='" + maxLatLngString + '\'' +
				", medal=" + Arrays.toString(medal) +
				", medalString='" + medalString + '\'' +
				", five_time='" + five_time + '\'' +
				", ten_time='" + ten_time + '\'' +
				", half_mtime='" + half_mtime + '\'' +
				", mara_time='" + mara_time + '\'' +
				", overSpeed=" + overSpeed +
				", avgAaltityde='" + avgAaltityde + '\'' +
				", avgCadence='" + avgCadence + '\'' +
				", avgStride='" + avgStride + '\'' +
				", curveSpeedListJson='" + curveSpeedListJson + '\'' +
				", curveAltitydeListJson='" + curveAltitydeListJson + '\'' +
				", curvecadenceListJson='" + curvecadenceListJson + '\'' +
				", altitydeListJson='" + altitydeListJson + '\'' +
				", cadenceListJson='" + cadenceListJson + '\'' +
				'}';
	}
}
