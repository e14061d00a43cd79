/*
 * Parses a history response into totals, copied into a TotalRun, and an optional HistoryEntity
 * list built from result.data; parserStatus reads the status block separately.
 */
package com.jalrabex.data;

import com.jalrabex.domain.TotalRun;
import com.jalrabex.model.ResultModel;
import com.jalrabex.utils.JSONUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAllEntity extends BaseEntity {
	public TotalRun mTotalRun;
	public LinkedList<HistoryEntity> list;
	public Long elapsedtime;
	public Double mileage;
	public String timeLine;
	public int calorie;
	public int  total_rate;
	public HistoryAllEntity() {
	}

	@Override
	public void paser(JSONObject root) throws Exception {
		mTotalRun = new TotalRun();
		// result and total are required; getJSONObject throws when either is missing.
		JSONObject result = root.getJSONObject("result");
		JSONObject total = result.getJSONObject("total");

		timeLine = JSONUtil.getValue(result, "timeLine", "");
		elapsedtime = total.optLong("elapsedtime");
		mileage = total.optDouble("mileage");
		calorie = total.optInt("calorie");
		// total_rate must be present and parse as an int, or paser throws; "12" gives 12.
		total_rate = Integer.valueOf(total.getString("total_rate"));
		// Negative totals are clamped to 0 before reaching TotalRun, e.g. calorie -5 becomes 0L; a
		// missing mileage gives NaN from optDouble, which the < 0.0 test lets through.
		mTotalRun.setTotalCal(calorie<0?0L:calorie);
		mTotalRun.setTotalCount(total_rate<0?0:total_rate);
		mTotalRun.setTotalDis(mileage<0.0?0.0:mileage);
		mTotalRun.setTotalTime(elapsedtime<0?0L:elapsedtime);
		JSONArray data = result.optJSONArray("data");

		// Without a data array list stays null rather than empty; an element that fails to parse
		// throws out of paser.
		if (null != data) {

			list = new LinkedList<HistoryEntity>();
			for (int i = 0; i < data.length(); i++) {
				HistoryEntity historyEntity = new HistoryEntity();
				historyEntity.paser(data.getJSONObject(i));
				list.add(historyEntity);
			}
		}

	}

	public ResultModel.StatusModel parserStatus(JSONObject root) {
		JSONObject status = root.optJSONObject("status");
		// Null when status is absent; a missing code or msg becomes "" via optString.
		if (status == null) {
			return null;
		}
		ResultModel.StatusModel model = new ResultModel.StatusModel();
		model.code = status.optString("code");
		model.msg = status.optString("msg");
		return model;
	}
}
