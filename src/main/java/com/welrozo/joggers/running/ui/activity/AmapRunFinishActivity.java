/*
 * Shows a finished run from a RunningRecoveryModel that goPage hands over in static fields. The
 * page shows the route and its bounds on the map, the summary figures, the per-kilometre list, and
 * the mood and photo buttons. The click handler opens the mood, photo, pace and sheet screens.
 * When the mood or photo screens return, changed values go back into the model, are saved locally
 * and, for an uploaded run, sent to the server, and then the buttons are refreshed. The map view
 * receives the activity's lifecycle calls.
 */
package com.welrozo.joggers.running.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.RunFinishPhotoActivity;
import com.welrozo.joggers.activity.RunfinishMoodActivity;
import com.welrozo.joggers.activity.RunfinsihPeiSuActivity;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.running.bll.api.RunApi;
import com.welrozo.joggers.running.bll.converter.OlderDataConverter;
import com.welrozo.joggers.running.dal.db.RunningModelDao;
import com.welrozo.joggers.running.dal.model.RunningModel.RunningRecoveryModel;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.view.PeiSuList;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.db.BaseDao;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.viewmodel.SuccessResultModel;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步完成页（高德地图）：路线、距离、用时、平均配速、卡路里和每公里配速；从这里写心情、看照片、看配速表和曲线
 */
public class AmapRunFinishActivity extends JalraBexActivity implements View.OnClickListener {
	/**
	 * These request codes let onActivityResult tell the mood editor from the photo viewer.
	 */
	private static final int REQUEST_MOOD = 1;
	private static final int REQUEST_PHOTO = 2;
	// 和RunFinishSheetActivity一样，数据经静态字段传给页面
	private static RunningRecoveryModel sModel;
	private static ArrayList<SpeedTabItemViewModel> sSpeeds;
	private RunningRecoveryModel mModel;
	private MapView mMapView;
	private Button mMoodButton;
	private Button mPhotoButton;

	public static void goPage(Context context, RunningRecoveryModel model, ArrayList<SpeedTabItemViewModel> speeds) {
		goPage(context, model, speeds, false);
	}

	/** fromHistory为true时从跑步记录打开 */
	public static void goPage(Context context, RunningRecoveryModel model, ArrayList<SpeedTabItemViewModel> speeds,
			boolean fromHistory) {
		// onCreate reads these statics, so they must be set before startActivity.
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
		// Opened without a model, the page closes at once and mMapView stays null, which the
		// lifecycle methods check for.
		if (sModel == null) {
			finish();
			return;
		}
		mModel = sModel;
		mMapView = (MapView) findViewById(R.id.run_finish_map);
		// The saved state is passed on before showRoute draws on the map.
		mMapView.onCreate(savedInstanceState);
		showRoute();
		((TextView) findViewById(R.id.run_finish_title)).setText(getIntent().getBooleanExtra("fromHistory", false)
				? R.string.run_finish_history_title : R.string.run_finish_title);
		// completedTime是秒
		((TextView) findViewById(R.id.run_finish_date)).setText(DateHelper.longToFormat(mModel.completedTime * 1000,
				"yyyy-MM-dd HH:mm") + (TextUtils.isEmpty(mModel.city) ? "" : "  " + mModel.city));
		((TextView) findViewById(R.id.run_finish_distance)).setText(String.format("%.2f", mModel.distance));
		((TextView) findViewById(R.id.run_finish_time)).setText(HuRunUtils.sedToTime(mModel.runningTimeSecond));
		((TextView) findViewById(R.id.run_finish_pace)).setText(HuRunUtils.sedToPace(secondsPerKm()));
		((TextView) findViewById(R.id.run_finish_calorie)).setText(String.valueOf((long) mModel.calorie));
		if (sSpeeds != null) {
			((PeiSuList) findViewById(R.id.run_finish_speeds)).setData(this, sSpeeds);
		}
		mMoodButton = (Button) findViewById(R.id.run_finish_mood);
		mPhotoButton = (Button) findViewById(R.id.run_finish_photo);
		showMoodAndPhotos();
		findViewById(R.id.run_finish_back).setOnClickListener(this);
		findViewById(R.id.run_finish_sheet).setOnClickListener(this);
		findViewById(R.id.run_finish_peisu).setOnClickListener(this);
		mMoodButton.setOnClickListener(this);
		mPhotoButton.setOnClickListener(this);
	}

	/** 平均配速：每公里秒数 */
	private long secondsPerKm() {
		// Divides runningTimeSecond by the distance in kilometres: 1800 s over 5.0 gives 360 s/km.
		// A distance of zero or less gives 0 instead of dividing.
		return mModel.distance > 0 ? (long) (mModel.runningTimeSecond / mModel.distance) : 0;
	}

	/** 路线画在地图上，镜头移到路线中间 */
	private void showRoute() {
		// The bounds start inverted so the first point sets all four of them; north >= south below
		// then means at least one point was seen.
		double north = -90, south = 90, east = -180, west = 180;
		if (mModel.latlngList == null) {
			return;
		}
		// Each segment becomes a separate polyline, so gaps between segments are not joined.
		for (List<LatLng> segment : mModel.latlngList) {
			PolylineOptions line = new PolylineOptions().color(getResources().getColor(R.color.map_line_color))
					.width(HuRunUtils.convertDipOrPx(this, 4));
			for (LatLng point : segment) {
				line.add(point);
				north = Math.max(north, point.latitude);
				south = Math.min(south, point.latitude);
				east = Math.max(east, point.longitude);
				west = Math.min(west, point.longitude);
			}
			mMapView.getMap().addPolyline(line);
		}
		if (north >= south) {
			// The zoom comes from the larger of the two extents, floored at 0.001° so the log
			// never sees 180/0. A route spanning 0.01° gives log2(18000), about 14.1.
			double span = Math.max(Math.max(north - south, east - west), 0.001);
			float zoom = (float) Math.min(18, Math.log(180 / span) / Math.log(2));
			mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng((north + south) / 2, (east + west) / 2), zoom));
		}
	}

	private List<String> photos() {
		if (TextUtils.isEmpty(mModel.runId)) {
			return new ArrayList<String>();
		}
		// runId must be decimal text, because Long.valueOf throws NumberFormatException otherwise.
		return HistoryManager.getInstance().getPhotoFileNames(Long.valueOf(mModel.runId));
	}

	private void showMoodAndPhotos() {
		mMoodButton.setText(TextUtils.isEmpty(mModel.mood) ? getString(R.string.run_finish_write_mood) : mModel.mood);
		// The photos are counted afresh on each call, so the button follows photos added or
		// removed in the viewer.
		int count = photos().size();
		mPhotoButton.setText(getString(R.string.run_finish_photos, count));
		mPhotoButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.run_finish_back:
				finish();
				break;
			case R.id.run_finish_sheet:
				RunFinishSheetActivity.goPage(this, mModel, HuRunUtils.sedToPace(secondsPerKm()));
				break;
			case R.id.run_finish_mood:
				Intent mood = new Intent(this, RunfinishMoodActivity.class);
				mood.putExtra("mood", mModel.mood == null ? "" : mModel.mood);
				startActivityForResult(mood, REQUEST_MOOD);
				break;
			case R.id.run_finish_photo:
				Intent photo = new Intent(this, RunFinishPhotoActivity.class);
				photo.putExtra("run_id", mModel.runId);
				photo.putExtra("runfinish_photo_index", 0);
				photo.putExtra("data_photo_count", photos().size());
				startActivityForResult(photo, REQUEST_PHOTO);
				break;
			case R.id.run_finish_peisu:
				Intent peisu = new Intent(this, RunfinsihPeiSuActivity.class);
				// A run without splits passes an empty list, so the pace screen still opens.
				List<Double> splits = mModel.speedList == null ? new ArrayList<Double>() : mModel.speedList;
				peisu.putExtra("pei_su_string", HuRunUtils.getPeiSuString(splits, secondsPerKm()));
				peisu.putExtra("ps", HuRunUtils.sedToPace(secondsPerKm()));
				startActivity(peisu);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An unchanged or cancelled mood skips saveRun, which avoids a local write and a server
		// call.
		if (requestCode == REQUEST_MOOD && resultCode == RESULT_OK && data != null) {
			String mood = data.getStringExtra("moodString");
			if (mood != null && !mood.equals(mModel.mood)) {
				mModel.mood = mood;
				saveRun();
			}
		} else if (requestCode == REQUEST_PHOTO && photos().size() != mModel.photoCount) {
			mModel.photoCount = photos().size();
			saveRun();
		}
		// Runs after every result, so both buttons show the latest model and photo files.
		showMoodAndPhotos();
	}

	/** 心情和照片数存进本地记录；已上传的跑步同时改服务器上的记录，未上传的随上传一起发送 */
	private void saveRun() {
		// The outcome of the local write is not acted on, because all three callbacks are empty.
		new RunningModelDao().updateRunnningData(mModel, new BaseDao.DataCallback<Boolean>() {
			@Override
			public void onCompleted(Boolean saved) {
			}

			@Override
			public void onCompletedAsync(Boolean saved) {
			}

			@Override
			public void onFailue(Throwable e) {
			}
		});
		// The history store receives the same run, converted by OlderDataConverter.
		HistoryManager.getInstance().addHistory(new OlderDataConverter().convertToOld(mModel));
		// The server copy changes only for an uploaded run whose server id is neither empty nor
		// "-1". photoCount is sent as text.
		if (mModel.isUploaded == 1 && HuRunUtils.isNotEmpty(mModel.did) && !"-1".equals(mModel.did)) {
			new RunApi().modifyMyRunData(mModel.did, String.valueOf(mModel.photoCount), mModel.mood,
					mModel.expression, new DefaultHttpCallback<SuccessResultModel>() {
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mMapView is null when onCreate ended early without a model.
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
