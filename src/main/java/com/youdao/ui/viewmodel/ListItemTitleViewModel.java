/*
 * Describes a section title row (which section it heads, the text shown and whether a "more" link
 * is offered) and carries these values through a Parcel.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class ListItemTitleViewModel extends ViewModel {
    /**
     * Section ids, one for each title row that YDMainViewCache creates; all six are distinct, from
     * 0 to 5.
     */
    public static final int ID_TOPIC = 0;
    public static final int ID_SHOWTIME = 1;
    public static final int ID_NEWS = 2;
    public static final int ID_QUESTION = 3;
    public static final int ID_ACTIVITY = 4;
    public static final int ID_LIVE = 5;

    public int id;
    public String title;
    public boolean isShowMore;

    public ListItemTitleViewModel(int id , String title , boolean isShowMore){
        this.id = id;
        this.title = title;
        this.isShowMore = isShowMore;
    }
    public static final Parcelable.Creator<ListItemTitleViewModel> CREATOR = new Parcelable.Creator<ListItemTitleViewModel>() {
        @Override
        public ListItemTitleViewModel createFromParcel(Parcel source) {
            return new ListItemTitleViewModel(source);
        }

        @Override
        public ListItemTitleViewModel[] newArray(int size) {
            return new ListItemTitleViewModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        // The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isShowMore ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads id, title and flag in the same order writeToParcel writes them.
     */
    protected ListItemTitleViewModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.isShowMore = in.readByte() != 0;
    }
}
