/*
 * Client for the gear endpoints: a shoe recommender built from body and foot data, hot searches,
 * and search suggestions. Each call builds a GET request and returns its handle.
 */
package com.youdao.bll.api;

import net.ellazo.ApiClient;

import com.jalrabex.data.EquipmentTestEntity;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

public class EquipApi extends ApiClient{

	public HttpRequestHandle shoeSelectTool(EquipmentTestEntity equipment, HttpCallback callback) {
        // Foot type and instep are sent one higher than stored, so a type of 0 goes out as "1" and
        // 2 as "3". The other fields go out unchanged through String.valueOf, with the environment
        // value sent under "runPlace".
        return doGet(getDefualtBuilder().addParam("gender", String.valueOf(equipment.getGender())).
        		addParam("height", String.valueOf(equipment.getHeight())).
        		addParam("weight", String.valueOf(equipment.getWeight())).
        		addParam("runPlace", String.valueOf(equipment.getEnviroment())).
        		addParam("footType", ""+(equipment.getType()+1)).
        		addParam("footCircle", ""+(equipment.getInstep()+1)).
        		addParam("healthy", String.valueOf(equipment.getSick())).setCallback(callback).setPath("gear/shoeSelectTool").build());
    }
	
	public HttpRequestHandle hotSearch(HttpCallback callback) {
        return doGet(getDefualtBuilder().setCallback(callback).setPath("gear/hotSearch").build());
    }
	
	public HttpRequestHandle searchSuggest(String keywords, HttpCallback callback) {
        // Suggestions use the gearWeb path prefix instead of gear, unlike the other two calls
        // here.
        return doGet(getDefualtBuilder().addParam("keywords", keywords).setCallback(callback).setPath("gearWeb/searchSuggest").build());
    }
}
