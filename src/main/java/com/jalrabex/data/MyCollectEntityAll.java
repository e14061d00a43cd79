/*
 * Turns the top-level "result" array into a list of MyCollectlistInfo items in array order, each
 * item filling itself through its own paser call.
 */
package com.jalrabex.data;

import com.jalrabex.domain.MyCollectlistInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectEntityAll extends BaseEntity {

	public ArrayList<MyCollectlistInfo> mList = null;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		JSONArray arrayall = jsonGet.getJSONArray("result");
		if (arrayall != null) {
			// A fresh list is built on every call, so parsing again replaces earlier results
			// instead of appending to them.
			mList = new ArrayList<MyCollectlistInfo>();
			for (int i = 0; i < arrayall.length(); i++) {
				MyCollectlistInfo info = new MyCollectlistInfo();
				info.paser(arrayall.getJSONObject(i));
				mList.add(info);

			}
		}

	}

}
