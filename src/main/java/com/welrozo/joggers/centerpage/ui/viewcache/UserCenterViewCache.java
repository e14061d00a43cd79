/*
 * Holds everything the user center screen shows, mostly as ready-to-display strings plus loaded
 * flags, and parcels itself as one JSON string.
 */
package com.welrozo.joggers.centerpage.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.welrozo.joggers.centerpage.dal.model.CenterInfo;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

/**
 * 用户中心页面的数据缓存，由CenterInfoBinder填充
 */
public class UserCenterViewCache extends ViewCache {
	public CenterInfo centerInfo;
	public CenterInfo userInfo;
	public boolean isLiked;
	public String userIdText, ageSexConstellation, sex, age, location, city, job;
	public String totalMilesText, runCountText, totalTimesText, heightText, weightText, bmiText, bodyFatText;
	public String weightManage, targetWeightText, targetMilesText, lastRunDetailText;
	public int medalCount;
	public String medalCountText, certificateCountText, pendingOrderText;
	public int certificateNotify;
	public boolean newFarthest, newLongest, newQuickest, newTen, newHalfMarathon, newMarathon;
	public String farthestDistanceText, longestTimeText, quickestSpeedText, quickestTenText,
			quickestHalfMarathonText, quickestMarathonText;
	public List<String> postImages, bannerImages, bannerLinks;
	public List<String> medalIcons;
	/**
	 * These flags start false and record which parts of the page have been loaded.
	 */
	public boolean centerInfoLoaded, certificatesLoaded, historyLoaded, friendsLoaded, groupsLoaded;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Gson writes every non-static, non-transient field into one string, so the whole cache
		// crosses the parcel in a single write.
		dest.writeString(new Gson().toJson(this));
	}

	public static final Parcelable.Creator<UserCenterViewCache> CREATOR = new Parcelable.Creator<UserCenterViewCache>() {
		@Override
		public UserCenterViewCache createFromParcel(Parcel source) {
			// Reads that single string back, so it only pairs with writeToParcel above.
			return new Gson().fromJson(source.readString(), UserCenterViewCache.class);
		}

		@Override
		public UserCenterViewCache[] newArray(int size) {
			return new UserCenterViewCache[size];
		}
	};
}
