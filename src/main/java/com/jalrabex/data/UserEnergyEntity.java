/*
 * Parses one page of energy records from the "result" array into a list, and records the last
 * item's id and whether another page may follow.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEnergyEntity extends BaseEntity {
	public  LinkedList<UserEnergyitemEntity> uEnergylist;
	public int lastNId;
	public boolean islast=true;
	@Override
	public void paser(JSONObject object) throws Exception
	{
		JSONArray array=object.optJSONArray("result");
		if(array!=null)
		{
			uEnergylist=new LinkedList<UserEnergyitemEntity>();
			// A batch of 20 or more items marks the page as possibly not the last. With a missing
			// array, islast stays true and the list stays null.
			if(array.length()>=20)
			islast=false;
			for (int i = 0; i < array.length(); i++) {
				UserEnergyitemEntity dynamicItem=new UserEnergyitemEntity();
				dynamicItem.paser(array.getJSONObject(i));
				uEnergylist.add(dynamicItem);
				// For example, three items with ids 7, 5 and 2 leave lastNId at 2; an empty array
				// leaves it at 0.
				if(i==array.length()-1)
					lastNId=dynamicItem.record_id;
			}
		}
	}
}
