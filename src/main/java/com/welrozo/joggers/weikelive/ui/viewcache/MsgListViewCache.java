/*
 * Holds a list of LiveMsgInfoModel entries together with last_mid and hasMore, and parcels all
 * three in the same order they are read back.
 */
package com.welrozo.joggers.weikelive.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.weikelive.dal.model.LiveMsgInfoModel;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class MsgListViewCache extends ViewCache {

	/**
	 * Starts null; writeString and readString carry null through unchanged.
	 */
	public String last_mid;
	public boolean hasMore;
	/**
	 * A final constant that is not parceled; a recreated instance gets it from this initializer.
	 */
	public final int offset = 20;
	public List<LiveMsgInfoModel> msgList = new ArrayList<LiveMsgInfoModel>();

	public MsgListViewCache() {
	}

	protected MsgListViewCache(Parcel in) {
		last_mid = in.readString();
		hasMore = in.readByte() != 0;
		// Replaces the initializer's empty list with a new ArrayList built through
		// LiveMsgInfoModel.CREATOR.
		msgList = in.createTypedArrayList(LiveMsgInfoModel.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(last_mid);
		dest.writeByte((byte) (hasMore ? 1 : 0));
		dest.writeTypedList(msgList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MsgListViewCache> CREATOR = new Parcelable.Creator<MsgListViewCache>() {
		@Override
		public MsgListViewCache createFromParcel(Parcel in) {
			return new MsgListViewCache(in);
		}

		@Override
		public MsgListViewCache[] newArray(int size) {
			return new MsgListViewCache[size];
		}
	};
}
