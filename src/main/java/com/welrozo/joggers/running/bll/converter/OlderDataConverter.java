/*
 * Converts runs in both directions between the legacy HistoryEntity and RunningRecoveryModel.
 * Distance, elapsed time and completion time are stored as strings in the entity, so they are
 * parsed on the way in and formatted on the way out. A did of "-1" stands for an upload that has
 * not happened, and each direction maps it to and from the model's uploaded state. Both directions
 * call the model's own conversion helpers, which change the model passed in.
 */
package com.welrozo.joggers.running.bll.converter;

import android.text.TextUtils;

import com.welrozo.joggers.running.dal.model.RunningModel;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.utils.HuRunUtils;

public class OlderDataConverter {
	/**
	 * Throws if mileage, elapsedtime or updatetime is null or not numeric.
	 */
	public RunningModel.RunningRecoveryModel convertToNew(final HistoryEntity historyEntity) {
		RunningModel.RunningRecoveryModel recoveryModel = new RunningModel.RunningRecoveryModel();
		recoveryModel.did = historyEntity.did;
		// The record is marked uploaded only for a non-empty did other than "-1". Otherwise
		// isUploaded keeps the model's default.
		if(HuRunUtils.isNotEmpty(historyEntity.did)&&!historyEntity.did.equals("-1")){
			recoveryModel.isUploaded=1;
		}

		recoveryModel.runId = historyEntity.order_id;
		recoveryModel.distance = Double.parseDouble(historyEntity.mileage);
		recoveryModel.runningTimeSecond = Long.parseLong(historyEntity.elapsedtime);
		recoveryModel.calorie = historyEntity.calorie;
		recoveryModel.city = historyEntity.city;
		recoveryModel.completedTime = Long.parseLong(historyEntity.updatetime);
		recoveryModel.photoCount = historyEntity.photo_count;
		recoveryModel.uploadTargetType = historyEntity.target;
		recoveryModel.targetPercent = historyEntity.targetPercentage;

		recoveryModel.latlngList = historyEntity.coordinate;
		recoveryModel.kmLatLngList = historyEntity.point_coordinate;
		// Runs after both coordinate lists are assigned, so it works on the values just copied in.
		recoveryModel.changeToJson();

		recoveryModel.mood = historyEntity.mood;
		recoveryModel.expression = historyEntity.expression_id;
		recoveryModel.desc = historyEntity.desc;
		recoveryModel.month = historyEntity.month;


		recoveryModel.fiveTime=historyEntity.five_time;
		recoveryModel.tenTime=historyEntity.ten_time;
		recoveryModel.halfMTime=historyEntity.half_mtime;
		recoveryModel.maraTime=historyEntity.mara_time;

		recoveryModel.isOverSpeed=historyEntity.overSpeed;
		recoveryModel.speedListJson=historyEntity.peisuList;

		recoveryModel.medal=historyEntity.medalString;


		recoveryModel.avgStride=historyEntity.avgStride;
		recoveryModel.avgAaltityde=historyEntity.avgAaltityde;
		recoveryModel.avgCadence=historyEntity.avgCadence;
		recoveryModel.altitydeListJson=historyEntity.altitydeListJson;
		recoveryModel.cadenceListJson=historyEntity.cadenceListJson;
		recoveryModel.curveAltitydeListJson=historyEntity.curveAltitydeListJson;
		recoveryModel.curvecadenceListJson=historyEntity.curvecadenceListJson;
		recoveryModel.curveSpeedListJson=historyEntity.curveSpeedListJson;
		recoveryModel.gearId=historyEntity.gearId;
		// An empty tips string leaves the model's own default value in place.
		if(!TextUtils.isEmpty(historyEntity.tipsString)){
			recoveryModel.tipsString=historyEntity.tipsString;
		}

		// These run only after every field is copied, so they see the complete record.
		recoveryModel.changeFromServerData();
		recoveryModel.changeFromJson();
		return recoveryModel;
	}

    /**
     * The model passed in is changed by fillkmTitle, changeToJson and changeToServerData before
     * any field is read, so the caller's object is left in its converted state.
     */
    public HistoryEntity convertToOld(final RunningModel.RunningRecoveryModel recoveryModel) {
		HistoryEntity historyEntity = new HistoryEntity();
		recoveryModel.fillkmTitle();
		recoveryModel.changeToJson();

		recoveryModel.changeToServerData();

		// A missing did is stored as "-1", which is the marker convertToNew reads back as not
		// uploaded.
		if(recoveryModel.did==null){
			historyEntity.did = "-1";
		}else{
			historyEntity.did = recoveryModel.did;
		}

		historyEntity.order_id = recoveryModel.runId;
		historyEntity.mileage = Double.toString(recoveryModel.distance);
		historyEntity.elapsedtime = Long.toString(recoveryModel.runningTimeSecond);
		// Calorie is truncated, not rounded, e.g. 123.9 becomes 123.
		historyEntity.calorie = (int) recoveryModel.calorie;
		historyEntity.city = recoveryModel.city;
		historyEntity.updatetime = Long.toString(recoveryModel.completedTime);
		historyEntity.photo_count = recoveryModel.photoCount;
		historyEntity.target = recoveryModel.uploadTargetType;
		historyEntity.targetPercentage = recoveryModel.targetPercent;

		historyEntity.point_coordinate = recoveryModel.kmLatLngList;
		historyEntity.coordinate = recoveryModel.latlngList;

		historyEntity.mood = recoveryModel.mood;
		historyEntity.expression_id = recoveryModel.expression;
		historyEntity.desc = recoveryModel.desc;
		historyEntity.month = recoveryModel.month;

		historyEntity.five_time=recoveryModel.fiveTime;
		historyEntity.ten_time=recoveryModel.tenTime;
		historyEntity.half_mtime=recoveryModel.halfMTime;
		historyEntity.mara_time=recoveryModel.maraTime;

		historyEntity.overSpeed=recoveryModel.isOverSpeed;
		historyEntity.peisuList=recoveryModel.speedListJson;

		historyEntity.medalString=recoveryModel.medal;

        historyEntity.avgStride=recoveryModel.avgStride;
        historyEntity.avgAaltityde=recoveryModel.avgAaltityde;
        historyEntity.avgCadence=recoveryModel.avgCadence;
        historyEntity.altitydeListJson=recoveryModel.altitydeListJson;
        historyEntity.cadenceListJson=recoveryModel.cadenceListJson;
        historyEntity.curveAltitydeListJson=recoveryModel.curveAltitydeListJson;
        historyEntity.curvecadenceListJson=recoveryModel.curvecadenceListJson;
        historyEntity.curveSpeedListJson=recoveryModel.curveSpeedListJson;
        historyEntity.gearId=recoveryModel.gearId;
		historyEntity.tipsString=recoveryModel.tipsString;

		// Derives data from the medalString set just above, so it must stay after that assignment.
		historyEntity.changeByMedalString();
		return historyEntity;
	}
	
	
}
