/*
 * Extracts an OrderInfo from the "orderInfo" member nested in the "result" of a response and
 * decodes it with Gson.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.OrderInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse extends BaseJoggersResponse {
	private OrderInfo orderInfo;

	public OrderResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();
		if (HuRunUtils.isNotEmpty(jsonData)) {
			try {
				JSONObject mData = new JSONObject(jsonData);
				// "result" is read as text and then parsed again as a JSONObject. A missing key at
				// either level throws JSONException, which is printed and leaves orderInfo null.
				String mResultJson = mData.getString("result");
				JSONObject mResult = new JSONObject(mResultJson);
				orderInfo = gson.fromJson(mResult.getString("orderInfo"), OrderInfo.class);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
