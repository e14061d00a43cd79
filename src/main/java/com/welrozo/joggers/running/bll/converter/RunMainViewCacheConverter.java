/*
 * Fills RunMainViewCache from a RunningRecoveryModel with the image path, route lines, time,
 * calorie, distance and pace text, per-kilometre pace rows, target progress and kilometre markers.
 * Pace values are treated as seconds and formatted through HuRunUtils. Coordinates stay as AMap
 * LatLng when DataManager reports the AMap type. Otherwise they are copied into Google Maps LatLng
 * objects.
 */
package com.welrozo.joggers.running.bll.converter;

import android.os.Environment;

import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.ui.viewcache.RunMainViewCache;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class RunMainViewCacheConverter {

	public void convert(RunningModel.RunningRecoveryModel source, RunMainViewCache viewCache) {
		convertImageUri(source, viewCache);
		convertLineLocations(viewCache, source.latlngList);
		convertRunInfos(source, viewCache);
		convertSpeedList(source, viewCache);
		convertTargert(source,viewCache);
		convertKMList(source,viewCache);
		convertLineLocations(viewCache, source.latlngList);
	}

	public void convertTargert(RunningModel.RunningRecoveryModel source, RunMainViewCache viewCache) {
		viewCache.currentTargetRuningKey=source.targetType;
		// The target percent is copied only when the target type is nonzero. Otherwise the cache
		// keeps its previous percent.
		if(viewCache.currentTargetRuningKey!=0){
			viewCache.runningPercentValue=source.targetPercent;
		}


	}

	public void convertSpeedList(RunningModel.RunningRecoveryModel source, RunMainViewCache viewCache){
		//配速
		viewCache.peiSuTabListViewModels = convertSpeedList(source);
	}
	/**
	 * Returns null for a null or empty pace list. The list is walked from last to first, so rows
	 * come out in descending kilometre order, e.g. [300, 320, 310] gives rows for 3, 2 and then 1
	 * km. With more than one row, the largest value is marked type 2, the smallest type 1, and
	 * each row's progress is its value divided by the largest.
	 */
	public List<SpeedTabItemViewModel> convertSpeedList(RunningModel.RunningRecoveryModel source) {
		List<SpeedTabItemViewModel> tabItemViewModels = null;
		List<Double> tempList = source.speedList;
		if (source.speedList != null && source.speedList.size() > 0) {
			tabItemViewModels = new ArrayList<SpeedTabItemViewModel>();
			List<Double> orderList = tempList;
			double maxSpeed = 0;
			double minSpeed = 0;
			double tempSpeed = 0;
			for (int i = orderList.size() - 1; i >= 0; i--) {
				tempSpeed = orderList.get(i);
				SpeedTabItemViewModel tabItemViewModel = new SpeedTabItemViewModel();
				tabItemViewModel.speed = speedCalculation(tempSpeed);
				tabItemViewModel.distanceKMStr = (i + 1) + "公里";
				tabItemViewModel.speedVal = tempSpeed;
				tabItemViewModels.add(tabItemViewModel);
				if (maxSpeed < tabItemViewModel.speedVal) {
					maxSpeed = tempSpeed;
				}
				// Zero serves as "not yet set", so the first nonzero value seeds the minimum and
				// zero values never become it.
				if (minSpeed == 0) {
					minSpeed = tempSpeed;
				}
				if (minSpeed > tabItemViewModel.speedVal) {
					minSpeed = tempSpeed;
				}
			}

			if (tabItemViewModels.size() > 1) {
				for (SpeedTabItemViewModel newModel : tabItemViewModels) {
					if (newModel.speedVal == maxSpeed) {
						newModel.speedType = 2;
					}

					// Checked after the maximum, so when all values are equal every row ends up as
					// type 1.
					if (newModel.speedVal == minSpeed) {
						newModel.speedType = 1;
					}
					newModel.speedProgress = getSpeed3Progress(maxSpeed, newModel.speedVal);
				}


			}
		}
		return tabItemViewModels;
	}

	//0-20 进度条表示20*60
	private float getSpeedProgress(double d) {
		int newValue = 12 * 100;
		float newVale = (float) d;
		if (d < newValue) {
			return newVale * 1 / (newValue - newVale);
		} else {
			return 1200f;
		}

	}

	/**
	 * Gives the fraction of 30 minutes (1800 s), capped at 1. Example: 900 gives 0.5.
	 */
	public float getSpeed2Progress(double d) {
		float time30M = 30 * 60;
		if (d < time30M) {
			return (float) d / time30M;
		} else {
			return 1;
		}
	}

	/**
	 * 认为最大值是最大范围
	 *
	 * @param maxSpeedValue
	 */
	public float getSpeed3Progress(double maxSpeedValue, double d) {
		// The row whose value equals the maximum gets 1.0, e.g. 300 against a maximum of 360 gives
		// about 0.83.
		return (float) (d / maxSpeedValue);
	}

	public void convertRunInfos(RunningModel.RunningRecoveryModel source, RunMainViewCache viewCache) {
		// Running time is in seconds, so it is multiplied by 1000 for DateHelper.
		viewCache.timeStr = DateHelper.secondsToStr(source.runningTimeSecond * 1000, true, true);
		viewCache.calorieStr = String.format("%1$.0f", source.calorie);
		viewCache.distanceStr = distanceCalculation(source.distance);
		// A non-positive pace is shown as 00'00'' instead of being formatted.
		if (source.speed <= 0) {
			viewCache.speedStr = "00'00''";
		} else {
			viewCache.speedStr = speedCalculation(source.speed);
		}
	}

	public String speedCalculation(double speed) {
		long seconds = (long) speed;
		String speedStr = "";
		// The fractional part is dropped. Paces of 6000 s (100 minutes) or more are capped at
		// 99'59''.
		if (seconds < 6000) {
			speedStr = HuRunUtils.sedToPace(seconds);
		} else {
			speedStr = "99'59''";
		}

		return speedStr;
	}

	public String distanceCalculation(double distance) {
		return DataManager.getInstance().getCalculation().distanceCalculation(distance);
	}

	public void convertImageUri(RunningModel.RunningRecoveryModel source, RunMainViewCache viewCache) {
		// Builds the path under the public Pictures directory, in a folder named by runId. The
		// current time is part of the file name, so each call produces a new name.
		viewCache.imageUri = HuRunUtils.getPath(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getPath()
				+ "/Hupu/" + source.runId, "IMG_Bitmap_show" + source.runId
				+ "_" + System.currentTimeMillis() + ".jpg");
	}

	public void convertLineLocations(RunMainViewCache viewCache, List<List<LatLng>> lineLocations) {
		// Under AMap the list is stored as is, even when null. On the other path, a null or empty
		// list leaves the cache field unchanged.
		if (isAmap()) {
			viewCache.mapLineLatlngs = lineLocations;
		} else {
			if (lineLocations != null && lineLocations.size() > 0) {
				List<List<com.google.android.gms.maps.model.LatLng>> temLatlngs = new ArrayList<List<com.google.android.gms.maps.model.LatLng>>();
				com.google.android.gms.maps.model.LatLng temLatlng;
				for (List<LatLng> items : lineLocations) {
					List<com.google.android.gms.maps.model.LatLng> latlngs = new ArrayList<com.google.android.gms.maps.model.LatLng>();
					for (LatLng item : items) {
						temLatlng = new com.google.android.gms.maps.model.LatLng(item.latitude, item.longitude);
						latlngs.add(temLatlng);
					}
					temLatlngs.add(latlngs);
				}
				viewCache.mapLineLatlngs = temLatlngs;
			}
		}
	}

	public void convertKMList(RunningModel.RunningRecoveryModel source, RunMainViewCache viewCache){
		// Follows the same rules as the route lines: the list is passed through under AMap, and
		// otherwise converted only when it is non-empty.
		if (isAmap()) {
			viewCache.runningKMLocations = source.kmLatLngList;
		} else {
			if (source.kmLatLngList != null && source.kmLatLngList.size() > 0) {
				viewCache.runningKMLocations = new ArrayList<com.google.android.gms.maps.model.LatLng>();
				for (LatLng latLng : source.kmLatLngList) {
					viewCache.runningKMLocations.add(new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude));
				}
			}
		}


	}

	public void convertCurrentLocation(RunMainViewCache viewCache, LatLng currentLocation) {
		if (isAmap()) {
			viewCache.currentLocation = currentLocation;
		} else {
			viewCache.currentLocation = convertLatlng(currentLocation);
		}
	}

	private com.google.android.gms.maps.model.LatLng convertLatlng(LatLng latlng) {
		return new com.google.android.gms.maps.model.LatLng(latlng.latitude, latlng.longitude);
	}

	private boolean isAmap() {
		return DataManager.getInstance().isAmapType();
	}


}
