/*
 * One channel header entry with a title, image, scheme and a highlight flag.
 * BbsViewCache.channelHeads holds these entries, and each is restored from a Parcel in the same
 * field order used to write it.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class ChannelHeadViewModel extends ViewModel {

    public String title;
    public String image;
    public String scheme;
    public boolean isHightLight;

    public ChannelHeadViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.scheme);
        // The boolean travels as a single byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(isHightLight ? (byte) 1 : (byte) 0);
    }

    /**
     * The order title, image, scheme, flag must match writeToParcel exactly.
     */
    protected ChannelHeadViewModel(Parcel in) {
        this.title = in.readString();
        this.image = in.readString();
        this.scheme = in.readString();
        this.isHightLight = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChannelHeadViewModel> CREATOR = new Parcelable.Creator<ChannelHeadViewModel>() {
        @Override
        public ChannelHeadViewModel createFromParcel(Parcel source) {
            return new ChannelHeadViewModel(source);
        }

        @Override
        public ChannelHeadViewModel[] newArray(int size) {
            return new ChannelHeadViewModel[size];
        }
    };
}
