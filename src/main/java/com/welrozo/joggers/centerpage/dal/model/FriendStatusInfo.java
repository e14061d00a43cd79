/*
 * Carries a uid and status pair for an add-friend result and parcels them as two ints, which the
 * protected constructor reads back in the same order when CREATOR rebuilds the object.
 */
package com.welrozo.joggers.centerpage.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * 添加好友详情
 */

public class FriendStatusInfo extends ViewModel {
    public int uid;
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(status);
    }

    public FriendStatusInfo() {
    }

    /**
     * uid must be read before status, matching the write order.
     */
    protected FriendStatusInfo(Parcel in) {
        uid = in.readInt();
        status = in.readInt();
    }

    public static final Creator<FriendStatusInfo> CREATOR = new Creator<FriendStatusInfo>() {
        @Override
        public FriendStatusInfo createFromParcel(Parcel in) {
            return new FriendStatusInfo(in);
        }

        @Override
        public FriendStatusInfo[] newArray(int size) {
            return new FriendStatusInfo[size];
        }
    };
}
