/*
 * Reads the current level and title from the required "result"."levelInfo" object. It then builds
 * a list of level-upgrade entries from the optional "level_upgrade" array. Level and title use
 * strict getters, so a missing key throws. Without the array, uLevellist stays null, while an
 * empty array gives an empty list.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLevelEntity extends BaseEntity {
	public LinkedList<UserLevelItemEntity> uLevellist;
//	级别信息:",
	public int level;//级别",
	public String title;//级别称号",
	
	@Override
	public void paser(JSONObject object) throws Exception
	{
		JSONObject Jsobject =object.getJSONObject("result");
		
		JSONObject levelObject =Jsobject.getJSONObject("levelInfo");
		level=	levelObject.getInt("level");
		title=	levelObject.getString("title");
		
		JSONArray array=Jsobject.optJSONArray("level_upgrade");
		if(array!=null)
		{
			uLevellist=new LinkedList<UserLevelItemEntity>();
			for (int i = 0; i < array.length(); i++) {
				UserLevelItemEntity dynamicItem=new UserLevelItemEntity();
				// getJSONObject throws if an element is not an object, which stops the parse
				// partway with the list only partly filled.
				dynamicItem.paser(array.getJSONObject(i));
				uLevellist.add(dynamicItem);
			}
		}
	}
}
