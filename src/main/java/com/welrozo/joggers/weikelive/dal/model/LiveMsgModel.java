/*
 * Holds one live chat message: ids, sender, text, like count, reply and like flags, voice details
 * and an optional question, with two helpers that read the string flags as booleans. All fifteen
 * fields pass through writeToParcel and the Parcel constructor in one matching order.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.ui.viewmodel.WkUserInfo;

/**
 * 说明：消息类
 */
public class LiveMsgModel extends ViewModel {
    public String id;//消息
    public String imId; //消息ID
    /**
     * Several string fields default to "0" or empty, so a freshly built message has readable
     * values before any data is set.
     */
    public String replyImId = ""; //消息ID
    public int icon; //img
    public String msgType = "0"; // 消息类型
    public WkUserInfo userInfo; //用户模型
    public String content;//回复内容
    public long light; //点亮数
    public String isReply = "0";  // 是否回复消息
    public long addtime;

    public int voiceSec = 0;
    public String voiceIsRead = "0";
    public Uri voicePath;

    public QuesContentInfo quesContent; //提问内容
    public String isLight = "0"; //是否点亮

    public LiveMsgModel() {
    }

    protected LiveMsgModel(Parcel in) {
        this.id = in.readString();
        this.imId = in.readString();
        this.replyImId = in.readString();
        this.icon = in.readInt();
        this.msgType = in.readString();
        this.userInfo = in.readParcelable(WkUserInfo.class.getClassLoader());
        this.content = in.readString();
        this.light = in.readLong();
        this.isReply = in.readString();
        this.addtime = in.readLong();
        this.voiceSec = in.readInt();
        this.voiceIsRead = in.readString();
        // voicePath is a Uri written with writeParcelable, so it is read back with the Uri class
        // loader, and a null path stays null.
        this.voicePath = in.readParcelable(Uri.class.getClassLoader());
        this.quesContent = in.readParcelable(QuesContentInfo.class.getClassLoader());
        this.isLight = in.readString();
    }

    public boolean isReply(){
        // True only for the exact text "1"; "0", "true" or any other value gives false.
        return isReply.equals("1");
    }

    public boolean isLight(){
        return isLight.equals("1");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the parcel order, and the constructor above reads the same fields in this
        // sequence; a mismatch puts every later value in the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.imId);
        dest.writeString(this.replyImId);
        dest.writeInt(this.icon);
        dest.writeString(this.msgType);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.content);
        dest.writeLong(this.light);
        dest.writeString(this.isReply);
        dest.writeLong(this.addtime);
        dest.writeInt(this.voiceSec);
        dest.writeString(this.voiceIsRead);
        dest.writeParcelable(this.voicePath, flags);
        dest.writeParcelable(this.quesContent, flags);
        dest.writeString(this.isLight);
    }

    public static final Parcelable.Creator<LiveMsgModel> CREATOR = new Parcelable.Creator<LiveMsgModel>() {
        @Override
        public LiveMsgModel createFromParcel(Parcel source) {
            return new LiveMsgModel(source);
        }

        @Override
        public LiveMsgModel[] newArray(int size) {
            return new LiveMsgModel[size];
        }
    };
}
