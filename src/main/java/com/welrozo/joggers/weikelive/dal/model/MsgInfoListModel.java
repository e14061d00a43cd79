/*
 * Pairs a total count with a list of LiveMsgInfoModel items and moves both through a Parcel,
 * writing total and then the typed list, and reading them back in that same order through CREATOR.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class MsgInfoListModel extends ViewModel {

    public long total;
    public List<LiveMsgInfoModel> list=new ArrayList<>();

    public MsgInfoListModel() {
    }
    protected MsgInfoListModel(Parcel in) {
        this.total = in.readLong();
        // Replaces the default empty list with one built by LiveMsgInfoModel.CREATOR; a null list
        // written by writeTypedList reads back as null.
        this.list = in.createTypedArrayList(LiveMsgInfoModel.CREATOR);
    }
    public static final Parcelable.Creator<MsgInfoListModel> CREATOR = new Parcelable.Creator<MsgInfoListModel>() {
        @Override
        public MsgInfoListModel createFromParcel(Parcel source) {
            return new MsgInfoListModel(source);
        }

        @Override
        public MsgInfoListModel[] newArray(int size) {
            return new MsgInfoListModel[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.total);
        dest.writeTypedList(this.list);
    }
}
