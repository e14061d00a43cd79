/*
 * Parses one page of a mileage ranking: the caller's own standing from my_rank, plus a list of
 * ranked users, each built by RankEntity. It also derives paging state: whether more pages may
 * follow, and the uid of the page's last row.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 百里排行
 ******************************************************************************/
public class RankAllEntity extends BaseEntity {

	public int rank;
	public String nickname;
	public String header;
	public int level;
	public String total_mileage;
	public String further;// 差距

	public LinkedList<RankEntity> list;

	public boolean islast = true;
	public String lastuid;

	@Override
	public void paser(JSONObject obj) throws Exception {

		JSONObject result = obj.optJSONObject("result");
		JSONObject my_rank = result.optJSONObject("my_rank"); // 个人
		if (my_rank != null) {
			rank = my_rank.optInt("rank");
			nickname = my_rank.optString("nickname");
			header = my_rank.optString("header");
			level = my_rank.optInt("level");
			total_mileage = my_rank.optString("total_mileage");
			further = my_rank.optString("further");
		}
		JSONArray array = result.optJSONArray("data");
		// Without a data array, list stays null and islast stays true. An empty array gives an
		// empty list and leaves lastuid null.
		if (array != null) {
			list = new LinkedList<RankEntity>();
			// A page of 20 or more rows means more may follow; a page of, say, 12 rows keeps
			// islast true.
			if (array.length() >= 20) {
				islast = false;// 是否最后一页
			}
			for (int i = 0; i < array.length(); i++) {
				RankEntity record = new RankEntity();
				record.paser(array.getJSONObject(i));
				list.add(record);
				if (i == array.length() - 1) {
					lastuid =record.uid;
				}
			}
		}

	}
}
