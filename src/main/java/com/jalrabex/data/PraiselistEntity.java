/*
 * Parses one page of praise entries from the "result" array. It records the last record id and
 * whether more pages may follow.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PraiselistEntity extends BaseEntity {
	public LinkedList<PraiseItemEntity> praiseitem = null;
	public int lastNId;
	/**
	 * Stays true unless a page has 20 or more items: 20 items set it false, 19 leave it true. It
	 * also stays true when "result" is absent, in which case praiseitem remains null.
	 */
	public boolean islast = true;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		JSONArray arrayall = jsonGet.optJSONArray("result");
		if (arrayall != null) {
			praiseitem = new LinkedList<PraiseItemEntity>();
			if (arrayall.length() >= 20) {
				islast = false;
			}
			for (int i = 0; i < arrayall.length(); i++) {
				PraiseItemEntity praiseItemEntity = new PraiseItemEntity();
				praiseItemEntity.paser(arrayall.getJSONObject(i));
				praiseitem.add(praiseItemEntity);
				// Only the final element's record id is kept, to serve as lastNId.
				if (i == arrayall.length() - 1) {
					lastNId = praiseItemEntity.praise_record_id;
				}

			}
		}
	}

}
