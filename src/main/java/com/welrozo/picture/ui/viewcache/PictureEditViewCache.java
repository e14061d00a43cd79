/*
 * Holds one run summary (session count, distance, duration and pace) and turns it into four styled
 * RunDataViewModel entries for the picture editor. Where the shared PictureCacheViewModel already
 * holds a matching entry the user picked earlier, that entry replaces the fresh one.
 * buildRunDataList does nothing until dataReady is true, so the four numeric fields and
 * cacheViewModel should be set first. sortSelectedRunData puts the picked entries back in count,
 * distance, time, pace order.
 */
package com.welrozo.picture.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.AbsoluteSizeSpan;

import com.welrozo.picture.globa.PictureEditConstants;
import com.welrozo.picture.ui.viewmodel.PictureCacheViewModel;
import com.welrozo.picture.ui.viewmodel.RunDataViewModel;
import com.jalrabex.JalraBexApp;
import com.jalrabex.domain.WaterInfo;
import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureEditViewCache extends ViewCache implements PictureEditConstants {
	public int sessionCount;//跑步次数
	public double distanceKm;//里程(千米)
	public long durationSeconds;//跑步时长(秒)
	public long pacePerKm;//每千米用时(秒)
	
	public List<RunDataViewModel> runDataList;
	public List<WaterInfo> waterInfos;
	
	/**
	 * Guards buildRunDataList; while false, a call leaves runDataList as it was, which is null if
	 * it was never built.
	 */
	public boolean dataReady = false;
	public boolean editable = false;
	public PictureCacheViewModel cacheViewModel;
	
	public void buildRunDataList() {
		if(this.dataReady){
			new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 9));
			new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 9));
			new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 17));
			new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 20));
			new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 37));
			new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14));
			new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 23));
			// Entries are added in type order 0 to 3, so on a fresh build a list position equals
			// the entry's type; each convert call needs type and data set before it.
			runDataList = new ArrayList<RunDataViewModel>();
			RunDataViewModel total = new RunDataViewModel();
			total.type = RunDataViewModel.TYPE_TOTALCOUNT;
			// With 12 sessions this gives a two-character prefix, the digits and a one-character
			// suffix, which is the layout the count styling slices on.
			total.data = "跑步"+sessionCount+"次";
			total.convert();
			runDataList.add(total);
			RunDataViewModel km = new RunDataViewModel();
			km.type = RunDataViewModel.TYPE_KM;
			// Uses the default double text, so 5.0 becomes "5.0km"; the distance styling treats
			// the last two characters as the unit.
			km.data = distanceKm+"km";
			km.convert();
			runDataList.add(km);
			RunDataViewModel time = new RunDataViewModel();
			time.type = RunDataViewModel.TYPE_TIME;
			time.data = formatDuration();
			time.convert();
			runDataList.add(time);
			RunDataViewModel speed = new RunDataViewModel();
			speed.type = RunDataViewModel.TYPE_SPEED;
			speed.data = formatPace();
			speed.convert();
			runDataList.add(speed);
			// A picked entry equals a fresh one only when type and text match, so it replaces its
			// fresh twin, keeping its own isSelected flag, only while the underlying numbers are
			// unchanged.
			if(this.cacheViewModel!=null){
				if(this.cacheViewModel.selectedRunDataViewModels!=null&&this.cacheViewModel.selectedRunDataViewModels.size()>0){
					for (int i = 0,len=this.cacheViewModel.selectedRunDataViewModels.size()-1; i <=len;i++) {
						RunDataViewModel element = this.cacheViewModel.selectedRunDataViewModels.get(i);
						if(this.runDataList.contains(element)){
							int index = this.runDataList.indexOf(element);
							this.runDataList.set(index, element);
						}
					}
				}
			}
		}
	}
	private String formatPace(){
		// The three-character "/km" suffix is the part the pace styling draws smaller.
		return HuRunUtils.sedToPace(pacePerKm)+"/km";
	}
	/**
	 * Splits durationSeconds into zero-padded hh:mm:ss; for 3725 s, hour is 1, 125 s remain,
	 * minute is 2, 5 s remain, giving "01:02:05", and hours above 99 just print more digits.
	 */
	private String formatDuration(){
		int hour = (int) (durationSeconds*1.0f/3600);
		long leftSeconds = durationSeconds - hour*3600;
		int minute = (int) (leftSeconds*1.0f/60);
		leftSeconds = leftSeconds - minute*60;
		String strhour = hour<10?("0"+hour):hour+"";
		String strminute = minute<10?("0"+minute):minute+"";
		String strleftSeconds = leftSeconds<10?("0"+leftSeconds):leftSeconds+"";
		return strhour+":"+strminute+":"+strleftSeconds;
	}

	/**
	 * Sorts in place by ascending type; cacheViewModel and its selected list must be non-null
	 * here, or the call throws NullPointerException.
	 */
	public void sortSelectedRunData() {
		Collections.sort(this.cacheViewModel.selectedRunDataViewModels, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByType((RunDataViewModel)lhs,(RunDataViewModel)rhs);
			}
			public int compareByType(RunDataViewModel lhs, RunDataViewModel rhs){
				return lhs.type-rhs.type;
			}
		});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	public static final Parcelable.Creator<PictureEditViewCache> CREATOR = new Parcelable.Creator<PictureEditViewCache>() {
		@Override
		public PictureEditViewCache createFromParcel(Parcel source) {
			return new PictureEditViewCache(source);
		}
		
		@Override
		public PictureEditViewCache[] newArray(int size) {
			return new PictureEditViewCache[size];
		}
	};
	protected PictureEditViewCache(Parcel in){
		
	}
	public PictureEditViewCache(){}

}
