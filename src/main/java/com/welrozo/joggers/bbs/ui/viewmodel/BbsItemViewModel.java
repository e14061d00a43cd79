/*
 * One row of the forum list: an integer type from the TYPE_ constants, plus a payload whose class
 * depends on that type. In BbsViewCache.buildItems the payload is a FocusBannerViewModel for
 * TYPE_FOCUS and a ListItemTitleViewModel for TYPE_ITEM_TITLE. It is a list for TYPE_TOPIC and
 * TYPE_RECOMMEND, and the URL String for TYPE_WEB.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

public class BbsItemViewModel extends ViewModel {

    public static final int TYPE_FILL = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOCUS = 2;
    public static final int TYPE_ITEM_TITLE = 3;
    public static final int TYPE_TOPIC = 4;
    public static final int TYPE_RECOMMEND = 5;
    public static final int TYPE_WEB = 6;

    public int type;
    public Object viewModelData;

    public BbsItemViewModel(int type, Object viewModelData) {
        this.type = type;
        this.viewModelData = viewModelData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only type is written, so a row rebuilt from a parcel has a null viewModelData.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    protected BbsItemViewModel(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<BbsItemViewModel> CREATOR = new Creator<BbsItemViewModel>() {
        @Override
        public BbsItemViewModel createFromParcel(Parcel source) {
            return new BbsItemViewModel(source);
        }

        @Override
        public BbsItemViewModel[] newArray(int size) {
            return new BbsItemViewModel[size];
        }
    };
}
