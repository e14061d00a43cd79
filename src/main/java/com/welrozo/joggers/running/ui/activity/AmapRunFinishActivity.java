package com.welrozo.joggers.running.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.dal.model.RunningModel.RunningRecoveryModel;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步完成页（高德地图）：路线、距离、用时、平均配速、卡路里和每公里配速
 */
public class AmapRunFinishActivity extends JalraBexActivity {
	// 和RunFinishSheetActivity一样，数据经静态字段传给页面
	private static RunningRecoveryModel sModel;
	private static ArrayList<SpeedTabItemViewModel> sSpeeds;
	private MapView mMapView;

	public static void goPage(Context context, RunningRecoveryModel model, ArrayList<SpeedTabItemViewModel> speeds) {
		goPage(context, model, speeds, false);
	}

	/** fromHistory为true时从跑步记录打开 */
	public static void goPage(Context context, RunningRecoveryModel model, ArrayList<SpeedTabItemViewModel> speeds,
			boolean fromHistory) {
		sModel = model;
		sSpeeds = speeds;
		Intent intent = new Intent(context, AmapRunFinishActivity.class);
		intent.putExtra("fromHistory", fromHistory);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap_run_finish);
		if (sModel == null) {
			finish();
			return;
		}
		mMapView = (MapView) findViewById(R.id.run_finish_map);
		mMapView.onCreate(savedInstanceState);
		if (sModel.latlngList != null) {
			for (List<LatLng> segment : sModel.latlngList) {
				PolylineOptions line = new PolylineOptions().color(getResources().getColor(R.color.map_line_color));
				for (LatLng point : segment) {
					line.add(point);
				}
				mMapView.getMap().addPolyline(line);
			}
		}
		((TextView) findViewById(R.id.run_finish_title)).setText(getIntent().getBooleanExtra("fromHistory", false)
				? R.string.run_finish_history_title : R.string.run_finish_title);
		((TextView) findViewById(R.id.run_finish_distance)).setText(String.format("%.2f", sModel.distance));
		((TextView) findViewById(R.id.run_finish_time)).setText(HuRunUtils.sedToTime(sModel.runningTimeSecond));
		long secondsPerKm = sModel.distance > 0 ? (long) (sModel.runningTimeSecond / sModel.distance) : 0;
		((TextView) findViewById(R.id.run_finish_pace)).setText(String.format("%02d'%02d''", secondsPerKm / 60, secondsPerKm % 60));
		((TextView) findViewById(R.id.run_finish_calorie)).setText(String.valueOf((long) sModel.calorie));
		LinearLayout speeds = (LinearLayout) findViewById(R.id.run_finish_speeds);
		if (sSpeeds != null) {
			for (SpeedTabItemViewModel item : sSpeeds) {
				TextView row = new TextView(this);
				row.setText(item.distanceKMStr + "    " + item.speed);
				speeds.addView(row);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}
}
