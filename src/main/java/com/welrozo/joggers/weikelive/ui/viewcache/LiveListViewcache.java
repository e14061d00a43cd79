/*
 * Caches a paged list of LiveModel items; only livelist goes into the parcel.
 */
package com.welrozo.joggers.weikelive.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.weikelive.dal.model.LiveModel;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class LiveListViewcache extends ViewCache {

	public final int offset = 20;
	public boolean hasMore;
	/**
	 * hasMore and page are not written to the parcel, so a recreated instance has false and 0.
	 */
	public int page;
	public List<LiveModel> livelist = new ArrayList<LiveModel>();

	public LiveListViewcache() {
	}

	protected LiveListViewcache(Parcel in) {
		// Replaces the initializer's empty list. If livelist was set to null before writing, it
		// reads back as null.
		livelist = in.createTypedArrayList(LiveModel.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(livelist);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LiveListViewcache> CREATOR = new Parcelable.Creator<LiveListViewcache>() {
		@Override
		public LiveListViewcache createFromParcel(Parcel in) {
			return new LiveListViewcache(in);
		}

		@Override
		public LiveListViewcache[] newArray(int size) {
			return new LiveListViewcache[size];
		}
	};
}
