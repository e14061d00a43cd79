/*
 * Parses a like list from "result": a total count "num" and a list of PostLikeEntity built from
 * the "list" array.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostLikeListEntity extends BaseEntity {

	public int num;
	public LinkedList<PostLikeEntity> list;
	
	@Override
	public void paser(JSONObject jsonGet) throws Exception {

		JSONObject result = jsonGet.getJSONObject("result");
		
		num=result.optInt("num");

		JSONArray loveArray = result.optJSONArray("list");
		// When "list" is absent the list stays null, while num becomes 0 if its key is also
		// missing.
		if (loveArray != null) {
			list = new LinkedList<PostLikeEntity>();
			for (int i = 0; i < loveArray.length(); i++) {
				PostLikeEntity entity=new PostLikeEntity();
				entity.paser(loveArray.getJSONObject(i));
				list.add(entity);
				
			}
		}

	}
	
}
