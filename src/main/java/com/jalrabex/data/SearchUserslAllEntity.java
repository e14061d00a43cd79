/*
 * Parses a result that is itself a JSON array of users into SearchUserEntity records, in order.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 通讯录搜索昵称
 ******************************************************************************/
public class SearchUserslAllEntity extends BaseEntity {

	public LinkedList<SearchUserEntity> listEntity = null;

	@Override
	public void paser(JSONObject obj) throws Exception {

		// getJSONArray throws when result is missing or not an array, so the list is only created
		// once an array exists.
		JSONArray array = obj.getJSONArray("result");
		listEntity = new LinkedList<SearchUserEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SearchUserEntity record = new SearchUserEntity();
				record.paser(array.getJSONObject(i));
				listEntity.add(record);
			}
		}
	}
}
