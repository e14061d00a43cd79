/*
 * Holds a count and a list of WkUserInfo entries and makes them Parcelable. writeToParcel writes
 * total and then the typed list, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.ui.viewmodel.WkUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：被禁言列表
 */
public class GagUserListModel extends ViewModel {
    public int total;
    public List<WkUserInfo> list = new ArrayList<>();

    public GagUserListModel() {
    }

    protected GagUserListModel(Parcel in) {
        this.total = in.readInt();
        // createTypedArrayList rebuilds each entry with WkUserInfo.CREATOR, so this read must stay
        // second, after total, to match writeToParcel.
        this.list = in.createTypedArrayList(WkUserInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<GagUserListModel> CREATOR = new Parcelable.Creator<GagUserListModel>() {
        @Override
        public GagUserListModel createFromParcel(Parcel source) {
            return new GagUserListModel(source);
        }

        @Override
        public GagUserListModel[] newArray(int size) {
            return new GagUserListModel[size];
        }
    };
}
