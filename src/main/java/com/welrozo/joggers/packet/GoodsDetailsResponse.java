/*
 * Decodes the "result" object of a reply into a single GoodsDetail.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.goods.GoodsDetail;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsResponse extends BaseJoggersResponse {

    private GoodsDetail goodsDetail;

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String responseStr = jsonObject.getString("result");
                // A plain class token is enough here because GoodsDetail is not generic. Only
                // JSONException is caught around this, so a Gson parse error reaches the caller.
                goodsDetail = gson.fromJson(responseStr
                        , GoodsDetail.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public GoodsDetailsResponse(String message) {
        super(message);
    }

    public GoodsDetail getGoodsDetail() {
        return goodsDetail;
    }
}
