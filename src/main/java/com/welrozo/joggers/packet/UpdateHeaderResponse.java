/*
 * Decodes the "result" member of a response into one UpdateHeaderInfo with Gson, which
 * getUpdaeHearder returns.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.UpdateHeaderInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class UpdateHeaderResponse extends BaseJoggersResponse
{

	public UpdateHeaderResponse(String response)
	{
		super(response);
	}
	private UpdateHeaderInfo mInfo;
	@Override
	protected void decodeBody(String responseBody)
	{
		Gson gson = new Gson();
		if (HuRunUtils.isNotEmpty(responseBody))
		{
			try
			{
				JSONObject jsonObj = new JSONObject(responseBody);
				String result = jsonObj.getString("result");
				// The broad catch below covers org.json and Gson failures alike. In either case
				// mInfo keeps its previous value, which is null on a fresh instance.
				mInfo =gson.fromJson(result, new TypeToken<UpdateHeaderInfo>() {}.getType());

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	public UpdateHeaderInfo getUpdaeHearder(){
		return mInfo;
	}
}
