/*
 * Holds a message total and a list of LiveMsgModel items for Parcel transport, writing total
 * before the list and reading them back in that order.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：消息列表
 */
public class LiveMsgListModel extends ViewModel {
    /**
     * Stored as a long, so the Parcel pair uses writeLong and readLong. Switching either one to an
     * int call would shift the list read that follows.
     */
    public long total;
    public List<LiveMsgModel> msgList = new ArrayList<>();

    public LiveMsgListModel() {
    }

    protected LiveMsgListModel(Parcel in) {
        this.total = in.readLong();
        this.msgList = in.createTypedArrayList(LiveMsgModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.total);
        dest.writeTypedList(this.msgList);
    }

    public static final Parcelable.Creator<LiveMsgListModel> CREATOR = new Parcelable.Creator<LiveMsgListModel>() {
        @Override
        public LiveMsgListModel createFromParcel(Parcel source) {
            return new LiveMsgListModel(source);
        }

        @Override
        public LiveMsgListModel[] newArray(int size) {
            return new LiveMsgListModel[size];
        }
    };
}
