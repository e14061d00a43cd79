/*
 * Builds signed POST requests to the weight endpoints of the server. Each method adds its
 * parameters to the default builder and sets the path and callback. It then computes a sign over
 * the finished parameter map, adds it, and posts, returning a handle the caller can cancel.
 */
package app.weight.api;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.utils.RequestUtils;

import net.ellazo.ApiClient;

public class WeightApi extends ApiClient {

	/**
	 * 添加一条体重数据
	 * @param uid
	 * @param weight 体重
	 * @param callback
	 * @return
	 */
	public HttpRequestHandle addWeight(String uid, String weight,HttpCallback callback){
		ApiParam pp = getDefualtBuilder().setCallback(callback).addParam("uid", uid).addParam("weight", weight).setPath("user/addUserWeightData").build();
		// The sign is taken over the map as built here, so it comes after every other parameter
		// has been added.
		pp.getParams().put("sign", RequestUtils.getRequestSign(pp.getParams()));
		return doPost(pp);
	}
	
	/**
	 * 获取用户体重数据（用于表图中） 根据uid来查询
	 * 
	 * @param uid
	 * @param endTime 截止时间
	 * @param callback
	 * @return
	 */
	public HttpRequestHandle getWeightChart(String uid, String endTime,HttpCallback callback){
		ApiParam pp = getDefualtBuilder().setCallback(callback).addParam("uid", uid).addParam("endTime", endTime).setPath("user/getWeightDataForChart").build();
		pp.getParams().put("sign", RequestUtils.getRequestSign(pp.getParams()));
		return doPost(pp);
	}
	
	/**
	 * 用户设置目标信息
	 * 
	 * @param targetWeight
	 * @param callback
	 * @return
	 */
	public HttpRequestHandle setTargetWeight(String targetWeight,HttpCallback callback){
		// Unlike the other two calls, no uid is added here.
		ApiParam pp = getDefualtBuilder().setCallback(callback).addParam("targetWeight", targetWeight).setPath("user/setUserTargetWeight").build();
		pp.getParams().put("sign", RequestUtils.getRequestSign(pp.getParams()));
		return doPost(pp);
	}
}
