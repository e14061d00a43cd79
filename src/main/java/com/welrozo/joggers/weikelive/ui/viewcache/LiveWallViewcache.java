/*
 * Holds wall screen state as a Parcelable: the live, user, host and speaker ids, the user role,
 * the reply target and its flags, and the loaded messages. Its field names all appear in
 * ChatConversationViewcache, but the parcel layout differs (here iconType follows userRole), so
 * neither class can read the other's parcel. Reads mirror writes one for one.
 */
package com.welrozo.joggers.weikelive.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class LiveWallViewcache extends ViewCache {

	/**
	 * A final String that is not parceled; every instance gets it from this initializer.
	 */
	public final String offet = "4";
	public boolean hasMore = false;
	/**
	 * Not written to the parcel, so a recreated instance has liveStatus 0.
	 */
	public int liveStatus;
	public String liveId;
	public String userId;
	public int userRole;
	public LiveMsgModel replyLiveMsgModel;
	public String hostId;
	public String speakerId;
	public boolean isAsk = false;
	public boolean isReplyAsk;
	public String replyMid = "";
	public int iconType = 0;
	public List<LiveMsgModel> liveMsgList = new ArrayList<LiveMsgModel>();

	public LiveWallViewcache() {
	}

	protected LiveWallViewcache(Parcel in) {
		hasMore = in.readByte() != 0;
		liveId = in.readString();
		userId = in.readString();
		userRole = in.readInt();
		iconType = in.readInt();
		// Read sixth to match the write order, in which iconType comes before the reply model.
		replyLiveMsgModel = in.readParcelable(LiveMsgModel.class.getClassLoader());
		hostId = in.readString();
		speakerId = in.readString();
		isAsk = in.readByte() != 0;
		isReplyAsk = in.readByte() != 0;
		replyMid = in.readString();
		// The list is rebuilt through LiveMsgModel.CREATOR as a new ArrayList; a null list written
		// reads back as null.
		liveMsgList = in.createTypedArrayList(LiveMsgModel.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (hasMore ? 1 : 0));
		dest.writeString(liveId);
		dest.writeString(userId);
		dest.writeInt(userRole);
		dest.writeInt(iconType);
		dest.writeParcelable(replyLiveMsgModel, flags);
		dest.writeString(hostId);
		dest.writeString(speakerId);
		dest.writeByte((byte) (isAsk ? 1 : 0));
		dest.writeByte((byte) (isReplyAsk ? 1 : 0));
		dest.writeString(replyMid);
		dest.writeTypedList(liveMsgList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LiveWallViewcache> CREATOR = new Parcelable.Creator<LiveWallViewcache>() {
		@Override
		public LiveWallViewcache createFromParcel(Parcel in) {
			return new LiveWallViewcache(in);
		}

		@Override
		public LiveWallViewcache[] newArray(int size) {
			return new LiveWallViewcache[size];
		}
	};

}
