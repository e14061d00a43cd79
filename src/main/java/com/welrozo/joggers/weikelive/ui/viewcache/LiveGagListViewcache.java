/*
 * Keeps paging state for a list of WkUserInfo entries tied to one liveId. total, hasMore, liveId
 * and the list are parceled in matching order.
 */
package com.welrozo.joggers.weikelive.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.ui.viewmodel.WkUserInfo;

import java.util.List;

public class LiveGagListViewcache extends ViewCache {

	/**
	 * A final instance constant that is not parceled; a recreated instance gets 10 again from this
	 * initializer.
	 */
	public final int offset = 10;
	public int total;
	public boolean hasMore;
	public String liveId;
	/**
	 * Starts null, and a null list comes back from the parcel as null, not as an empty list.
	 */
	public List<WkUserInfo> list;

	public LiveGagListViewcache() {
	}

	protected LiveGagListViewcache(Parcel in) {
		total = in.readInt();
		hasMore = in.readByte() != 0;
		liveId = in.readString();
		list = in.createTypedArrayList(WkUserInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		dest.writeByte((byte) (hasMore ? 1 : 0));
		dest.writeString(liveId);
		dest.writeTypedList(list);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LiveGagListViewcache> CREATOR = new Parcelable.Creator<LiveGagListViewcache>() {
		@Override
		public LiveGagListViewcache createFromParcel(Parcel in) {
			return new LiveGagListViewcache(in);
		}

		@Override
		public LiveGagListViewcache[] newArray(int size) {
			return new LiveGagListViewcache[size];
		}
	};
}
