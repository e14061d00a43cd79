/*
 * A section heading row: an id naming the section, a display title and a flag for whether a
 * show-more control goes with it. BbsViewCache builds one with ID_TOPIC for the topic section.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class ListItemTitleViewModel extends ViewModel {

    public static final int ID_TOPIC = 0;
    public static final int ID_NEWS = 2;

    public int id;
    public String title;
    public boolean isShowMore;

    public ListItemTitleViewModel(int id, String title, boolean isShowMore) {
        this.id = id;
        this.title = title;
        this.isShowMore = isShowMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the title and the show-more flag. id is not written, so a restored heading has
     * id 0, the value of ID_TOPIC.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeByte(isShowMore ? (byte) 1 : (byte) 0);
    }

    protected ListItemTitleViewModel(Parcel in) {
        this.title = in.readString();
        this.isShowMore = in.readByte() != 0;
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
}
