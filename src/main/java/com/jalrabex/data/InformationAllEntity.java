/*
 * Parses a news list response into InformationEntity items, caching the raw JSON in shared
 * preferences and recording the first and last news_id plus whether more pages may follow.
 */
package com.jalrabex.data;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationAllEntity extends BaseEntity {
	public LinkedList<InformationEntity> list;
	public boolean isLast = true;

	// 第一条资讯的 news_id
	public int newcommentid = 0;

	public int lastNId;
    public InformationAllEntity() {
	}

	@Override
	public void paser(JSONObject root) throws Exception {
		// Cached before any parsing, so the stored text is replaced even when a later step throws.
		MySharedPreferencesMgr.setString("information_content_local", root.toString());
		JSONArray result = root.optJSONArray("result");
		if (null != result) {
			list = new LinkedList<InformationEntity>();
			// Exactly 10 items still counts as possibly more; with fewer isLast stays true, and an
			// empty array also leaves both ids at their prior values.
			if(result.length() >= 10){ // 满一页，可能还有更多数据
				isLast = false;
			}
			for (int i = 0; i < result.length(); i++) {
				InformationEntity informationEntity = new InformationEntity();
				informationEntity.paser(result.getJSONObject(i));
				list.add(informationEntity);
				if(result.length() > 0){
					if(i == result.length() -1){
						lastNId = informationEntity.news_id;
						SchemeLog.debug("列表数据4",lastNId  + "列表数据最后一个O");
					}
				}

				if (i == 0){
					newcommentid = informationEntity.news_id;
				}
			}
			SchemeLog.debug("列表数据4",lastNId + "列表数据最后一个O");
		}
	}
}
