/*
 * Decodes a city list from the "result" array and a status object from the "status" key of the
 * same body. getCitys wraps the list in a CitysEntity for callers.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.CityInfo;
import com.jalrabex.domain.CitysEntity;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class CityResponse extends BaseJoggersResponse {

    private List<CityInfo> citys;
    private StatusInfo mStatusInfo;

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        String responseStr;
        String statusStr;
        // Both keys come from the top level of the body. The catch takes any Exception, so a Gson
        // parse error is printed rather than thrown, and whatever was assigned before the failure
        // is kept.
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                responseStr = jsonObject.getString("result");
                statusStr = new JSONObject(body).getString("status");
                citys = gson.fromJson(responseStr
                        , new TypeToken<List<CityInfo>>() {
                        }.getType());
                mStatusInfo = gson.fromJson(statusStr
                        , new TypeToken<StatusInfo>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public CityResponse(String message) {
        super(message);
    }

    /**
     * Builds a new CitysEntity on every call around the same list reference. That list is null if
     * decoding did not reach it.
     */
    public CitysEntity getCitys() {
        CitysEntity citysEntity = new CitysEntity();
        citysEntity.setCitys(citys);
        return citysEntity;
    }

    @Override
    public StatusInfo getStatus() {
        return mStatusInfo;
    }
}
