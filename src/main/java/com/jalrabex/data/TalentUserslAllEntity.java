/*
 * Parses a result that is a JSON array of runners into RecommendFriendEntity records, in array
 * order.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 【热门跑友】
 ******************************************************************************/
public class TalentUserslAllEntity extends BaseEntity {

	public LinkedList<RecommendFriendEntity> listEntity;

	@Override
	public void paser(JSONObject obj) throws Exception {

		// getJSONArray throws when result is missing or not an array, so whenever paser returns
		// normally, listEntity holds a list.
		JSONArray array = obj.getJSONArray("result");
		if (array != null) {
			listEntity = new LinkedList<RecommendFriendEntity>();
			for (int i = 0; i < array.length(); i++) {
				RecommendFriendEntity entity = new RecommendFriendEntity();
				entity.paser(array.getJSONObject(i));
				listEntity.add(entity);
			}
		}
	}
}
