/*
 * Holds the state of a chat conversation screen and lets it survive as a Parcelable. This state
 * covers live metadata, the current user's role, reply and quote state, message, speaker and ask
 * lists, and gifts. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so a field added to one must go into the other at the same position. Gift views live in a
 * map keyed by gift id: putGiftViewToMap fills it and getViewByGiftId reads it. The parcel only
 * ever carries an empty map, so views never cross it.
 */
package com.welrozo.joggers.weikelive.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.welrozo.joggers.weikelive.dal.model.GiftModel;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatConversationViewcache extends ViewCache {

	/**
	 * A final instance field that is not parceled; every instance, including a recreated one, gets
	 * it from this initializer.
	 */
	public final String offet = "20";
	public boolean hasMore = false;
	public String liveTitle = "";
	/**
	 * Not written to the parcel, so a recreated instance gets the empty string from this
	 * initializer. The same holds for showAskDM (false), askList (an empty list) and startTime
	 * (0).
	 */
	public String liveDesc = "";
	public int liveStatus;
	public String liveId;
	public String userId;
	public int userRole;
	public boolean showSpeaker = false;
	public LiveMsgModel replyLiveMsgModel;
	public String hostId;
	public String speakerId;
	public boolean isAsk = false;
	public boolean isReplyAsk;
	public boolean beToWall;
	public String replyMid = "";
	public int iconType = 0;
	public String msgType = "0";
	public String joinNum;
	public String speakerName = "";
	public String speakerHeader = "";
	public String imageUrl = "";
	public int quesNum;
	public boolean showAskDM = false;
	public List<LiveMsgModel> liveMsgList = new ArrayList<LiveMsgModel>();
	public List<LiveMsgModel> speakerMsgList = new ArrayList<LiveMsgModel>();
	public List<LiveMsgModel> askList = new ArrayList<LiveMsgModel>();
	public List<GiftModel> giftList = new ArrayList<GiftModel>();

	public long startTime;
	/**
	 * Package-private and not final; putGiftViewToMap re-creates it if it has been set to null.
	 */
	HashMap<String, View> giftViewMap = new HashMap<String, View>();

	/**
	 * A second put with the same giftId replaces the earlier view.
	 */
	public void putGiftViewToMap(String giftId, View view) {
		if (null == giftViewMap) {
			giftViewMap = new HashMap<String, View>();
		}
		giftViewMap.put(giftId, view);
	}

	/**
	 * Returns null for an id that was never put. After recreation from a parcel the map is empty,
	 * so every lookup returns null until views are put again.
	 */
	public View getViewByGiftId(String giftId) {
		return giftViewMap.get(giftId);
	}

	public ChatConversationViewcache() {
	}

	/**
	 * Field initializers run before this body, so fields that are not read here keep their
	 * declared defaults.
	 */
	protected ChatConversationViewcache(Parcel in) {
		hasMore = in.readByte() != 0;
		liveTitle = in.readString();
		liveStatus = in.readInt();
		liveId = in.readString();
		userId = in.readString();
		userRole = in.readInt();
		showSpeaker = in.readByte() != 0;
		// A null reply model written by writeParcelable reads back as null here.
		replyLiveMsgModel = in.readParcelable(LiveMsgModel.class
				.getClassLoader());
		hostId = in.readString();
		speakerId = in.readString();
		isAsk = in.readByte() != 0;
		isReplyAsk = in.readByte() != 0;
		beToWall = in.readByte() != 0;
		replyMid = in.readString();
		iconType = in.readInt();
		msgType = in.readString();
		joinNum = in.readString();
		speakerName = in.readString();
		speakerHeader = in.readString();
		imageUrl = in.readString();
		quesNum = in.readInt();
		// Each list is rebuilt as a new ArrayList through the element type's CREATOR, replacing
		// the initializer's empty list.
		liveMsgList = in.createTypedArrayList(LiveMsgModel.CREATOR);
		speakerMsgList = in.createTypedArrayList(LiveMsgModel.CREATOR);
		giftList = in.createTypedArrayList(GiftModel.CREATOR);
		// Reads back the empty map that writeToParcel always writes; the unchecked cast matches
		// the HashMap written there.
		giftViewMap = (HashMap<String, View>) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (hasMore ? 1 : 0));
		dest.writeString(liveTitle);
		dest.writeInt(liveStatus);
		dest.writeString(liveId);
		dest.writeString(userId);
		dest.writeInt(userRole);
		dest.writeByte((byte) (showSpeaker ? 1 : 0));
		dest.writeParcelable(replyLiveMsgModel, flags);
		dest.writeString(hostId);
		dest.writeString(speakerId);
		dest.writeByte((byte) (isAsk ? 1 : 0));
		dest.writeByte((byte) (isReplyAsk ? 1 : 0));
		dest.writeByte((byte) (beToWall ? 1 : 0));
		dest.writeString(replyMid);
		dest.writeInt(iconType);
		dest.writeString(msgType);
		dest.writeString(joinNum);
		dest.writeString(speakerName);
		dest.writeString(speakerHeader);
		dest.writeString(imageUrl);
		dest.writeInt(quesNum);
		dest.writeTypedList(liveMsgList);
		dest.writeTypedList(speakerMsgList);
		dest.writeTypedList(giftList);
		// A fresh empty HashMap is written in place of giftViewMap, so no View objects enter the
		// parcel and the stream position still lines up with the read.
		dest.writeSerializable(new HashMap<String, View>());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ChatConversationViewcache> CREATOR = new Parcelable.Creator<ChatConversationViewcache>() {
		@Override
		public ChatConversationViewcache createFromParcel(Parcel in) {
			return new ChatConversationViewcache(in);
		}

		@Override
		public ChatConversationViewcache[] newArray(int size) {
			return new ChatConversationViewcache[size];
		}
	};
}
