/*
 * Holds the data shown on a live detail screen and makes it Parcelable. That data is join state,
 * two lists of related lives, the people who joined, and the formatted text, price, status and
 * order fields of one live. Reads match writes field for field, starting with isJoined and the
 * three typed lists and ending with orderId, so a new field must go into both methods at the same
 * position.
 */
package com.welrozo.joggers.weikelive.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.weikelive.dal.model.LiveModel;
import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.ui.viewmodel.WkUserInfo;

import java.util.List;

public class LiveDetailViewcache extends ViewCache {

	/**
	 * A static constant, so it is neither per-instance nor part of the parcel.
	 */
	public static final int showline = 2;
	public boolean isJoined;
	public String from = "";
	/**
	 * The three lists start null. writeTypedList writes null as a marker and createTypedArrayList
	 * returns null for it, so a null list stays null after the round trip instead of becoming
	 * empty.
	 */
	public List<LiveModel> otherLives;
	public List<LiveModel> moreLives;
	public List<WkUserInfo> joinPeople;
	public String live_roomId;
	public String live_format_username;
	public String live_format_startTime;
	public String live_title;
	public String live_userheader;
	public String live_detailContent;
	/**
	 * Along with from, this is one of only two text fields that start as the empty string; the
	 * rest start null until set.
	 */
	public String live_spannedContent="";
	public String live_statusMsg;
	public String live_joinNum;
	public String live_imageUrl;
	public String orderId;
	public float live_price;
	public int live_status;

	public LiveDetailViewcache() {
	}

	protected LiveDetailViewcache(Parcel in) {
		isJoined = in.readByte() != 0;
		otherLives = in.createTypedArrayList(LiveModel.CREATOR);
		moreLives = in.createTypedArrayList(LiveModel.CREATOR);
		joinPeople = in.createTypedArrayList(WkUserInfo.CREATOR);
		from = in.readString();
		live_roomId = in.readString();
		live_format_username = in.readString();
		live_format_startTime = in.readString();
		live_title = in.readString();
		live_userheader = in.readString();
		live_detailContent = in.readString();
		live_spannedContent = in.readString();
		live_statusMsg = in.readString();
		live_joinNum = in.readString();
		live_imageUrl = in.readString();
		// Price and status come before orderId in the stream, which is not their declaration
		// order; the read follows the stream.
		live_price = in.readFloat();
		live_status = in.readInt();
		orderId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (isJoined ? 1 : 0));
		dest.writeTypedList(otherLives);
		dest.writeTypedList(moreLives);
		dest.writeTypedList(joinPeople);
		dest.writeString(from);
		dest.writeString(live_roomId);
		dest.writeString(live_format_username);
		dest.writeString(live_format_startTime);
		dest.writeString(live_title);
		dest.writeString(live_userheader);
		dest.writeString(live_detailContent);
		dest.writeString(live_spannedContent);
		dest.writeString(live_statusMsg);
		dest.writeString(live_joinNum);
		dest.writeString(live_imageUrl);
		dest.writeFloat(live_price);
		dest.writeInt(live_status);
		dest.writeString(orderId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LiveDetailViewcache> CREATOR = new Parcelable.Creator<LiveDetailViewcache>() {
		@Override
		public LiveDetailViewcache createFromParcel(Parcel in) {
			return new LiveDetailViewcache(in);
		}

		@Override
		public LiveDetailViewcache[] newArray(int size) {
			return new LiveDetailViewcache[size];
		}
	};
}
