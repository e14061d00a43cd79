/*
 * Describes one custom message with seven string fields and a voice length in seconds, and makes
 * it Parcelable. writeToParcel and the Parcel constructor handle the strings in the same order and
 * voiceSec last.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * 说明：自定义消息描述
 */
public class MessageInfoModel extends ViewModel {
    public String id;
    public String url;
    public String descType;
    public String title;
    public String msgType;
    public String quesContent;
    public String content;
    /**
     * The only non-string field, written with writeInt after all seven strings.
     */
    public int voiceSec;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.descType);
        dest.writeString(this.title);
        dest.writeString(this.msgType);
        dest.writeString(this.quesContent);
        dest.writeString(this.content);
        dest.writeInt(this.voiceSec);
    }

    public MessageInfoModel() {
    }

    /**
     * Reads in the order writeToParcel writes. CREATOR calls this constructor, and a field added
     * to one side only would shift every value after it.
     */
    protected MessageInfoModel(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.descType = in.readString();
        this.title = in.readString();
        this.msgType = in.readString();
        this.quesContent = in.readString();
        this.content = in.readString();
        this.voiceSec = in.readInt();
    }

    public static final Parcelable.Creator<MessageInfoModel> CREATOR = new Parcelable.Creator<MessageInfoModel>() {
        @Override
        public MessageInfoModel createFromParcel(Parcel source) {
            return new MessageInfoModel(source);
        }

        @Override
        public MessageInfoModel[] newArray(int size) {
            return new MessageInfoModel[size];
        }
    };
}
