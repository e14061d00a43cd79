/*
 * Holds one question's text, an integer message type, an IM id and the asking user, and moves them
 * through a Parcel: writeToParcel and the Parcel constructor handle these four fields in one fixed
 * order, and CREATOR rebuilds instances from that stream.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.ui.viewmodel.WkUserInfo;

/**
 * 微课提问内容
 */
public class QuesContentInfo extends ViewModel {

    public String content;
    public int msgType;

    public String imId;

    public WkUserInfo userInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (content, msgType, userInfo, imId) must match the read order in the Parcel
        // constructor.
        dest.writeString(this.content);
        dest.writeInt(this.msgType);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.imId);
    }

    public QuesContentInfo() {
    }

    protected QuesContentInfo(Parcel in) {
        this.content = in.readString();
        this.msgType = in.readInt();
        // The user is read with WkUserInfo's class loader so the nested Parcelable can be created;
        // a null written by writeParcelable comes back as null.
        this.userInfo = in.readParcelable(WkUserInfo.class.getClassLoader());
        this.imId = in.readString();
    }

    public static final Parcelable.Creator<QuesContentInfo> CREATOR = new Parcelable.Creator<QuesContentInfo>() {
        @Override
        public QuesContentInfo createFromParcel(Parcel source) {
            return new QuesContentInfo(source);
        }

        @Override
        public QuesContentInfo[] newArray(int size) {
            return new QuesContentInfo[size];
        }
    };
}
