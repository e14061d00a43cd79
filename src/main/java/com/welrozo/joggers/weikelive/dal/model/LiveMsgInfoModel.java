/*
 * Pairs a background image string with one MessageInfoModel and makes the pair Parcelable, with
 * liveIcon written and read first and msgInfo second.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * 说明：直播信息返回
 */
public class LiveMsgInfoModel extends ViewModel{
    public String liveIcon;        //背景图片
    public MessageInfoModel msgInfo; //消息描述

    public LiveMsgInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.liveIcon);
        dest.writeParcelable(this.msgInfo, flags);
    }

    protected LiveMsgInfoModel(Parcel in) {
        this.liveIcon = in.readString();
        // msgInfo travels with writeParcelable, so it needs MessageInfoModel's class loader here
        // to locate MessageInfoModel.CREATOR, and a null msgInfo comes back null.
        this.msgInfo = in.readParcelable(MessageInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveMsgInfoModel> CREATOR = new Parcelable.Creator<LiveMsgInfoModel>() {
        @Override
        public LiveMsgInfoModel createFromParcel(Parcel source) {
            return new LiveMsgInfoModel(source);
        }

        @Override
        public LiveMsgInfoModel[] newArray(int size) {
            return new LiveMsgInfoModel[size];
        }
    };
}
