/*
 * Decodes a run-history body: totals from result.total go into a HistoryAllEntity and a TotalRun
 * copy with negatives clamped to 0, then each element of result.data is parsed into a
 * HistoryEntity list.
 */
package com.jalrabex.packet;

import com.jalrabex.data.HistoryAllEntity;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.utils.JSONUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryResponse extends BaseJoggersResponse {

    private HistoryAllEntity historyAllEntity;

    public HistoryResponse(String content) {
        super(content);
    }

    public HistoryAllEntity getHistoryAllEntity() {
        return historyAllEntity;
    }

    @Override
    protected void decodeBody(String body) {
        // Created before parsing, so getHistoryAllEntity is non-null after deserialize even when
        // the body fails to parse.
        historyAllEntity = new HistoryAllEntity();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
            JSONObject result = jsonObject.getJSONObject("result");
            // getJSONObject throws when result or total is missing, so nothing below runs and the
            // entity keeps its defaults.
            JSONObject total = result.getJSONObject("total");
            historyAllEntity.elapsedtime = total.optLong("elapsedtime");
            // mileage and total_rate are fetched with a "0" default and then parsed; a value like
            // "abc", or "12.5" for total_rate, throws NumberFormatException, which the
            // JSONException catch does not handle.
            historyAllEntity.mileage = Double.valueOf(JSONUtil.getValue(total, "mileage", "0"));
            historyAllEntity.calorie = total.optInt("calorie");
            historyAllEntity.timeLine = result.optString("timeLine");
            historyAllEntity.total_rate = Integer.valueOf(JSONUtil.getValue(total, "total_rate", "0"));

            TotalRun mTotalRun = new TotalRun();
            // Negative totals clamp to 0, e.g. calorie -5 gives TotalCal 0 while
            // historyAllEntity.calorie keeps -5.
            mTotalRun.setTotalCal(historyAllEntity.calorie < 0 ? 0 : historyAllEntity.calorie);
            mTotalRun.setTotalCount(historyAllEntity.total_rate < 0?0:historyAllEntity.total_rate);
            mTotalRun.setTotalDis(historyAllEntity.mileage < 0 ? 0 : historyAllEntity.mileage);
            mTotalRun.setTotalTime(historyAllEntity.elapsedtime < 0 ? 0 : historyAllEntity.elapsedtime);
            historyAllEntity.mTotalRun = mTotalRun;

            LinkedList<HistoryEntity> list;
            JSONArray jsonArray = result.optJSONArray("data");
            if (jsonArray == null) {
                return;
            }
            list = new LinkedList<>();
            HistoryEntity entity;
            JSONObject data;
            for (int i = 0; i < jsonArray.length(); i++) {
                entity = new HistoryEntity();
                try {
                    data = jsonArray.getJSONObject(i);
                    entity.paser(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failing element is still added, as a HistoryEntity left partly or wholly
                // unfilled, so the list length matches the data array.
                list.add(entity);
            }
            historyAllEntity.list = list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
