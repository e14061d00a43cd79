/*
 * Wraps one row of a mixed list as an int type code plus an untyped data object. Only the type
 * code is parceled. An instance rebuilt from a Parcel therefore has viewModelData null and must be
 * filled again before use.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class YDItemViewModel extends ViewModel {

    /**
     * The eleven codes 0 to 10 are distinct, so each one can serve directly as a view type.
     */
    public static final int TYPE_FILL = 0;
    public static final int TYPE_HEADER = 1;        //头
    public static final int TYPE_ITEM_TITLE = 2;    //标题
    public static final int TYPE_TOPIC = 3;         //话题
    public static final int TYPE_SHOWTIME = 4;      //晒物
    public static final int TYPE_NEWS = 5;          //资讯
    public static final int TYPE_QUESTION = 6;      //买手问答
    public static final int TYPE_ACTIVITY = 7;      //活动
    public static final int TYPE_FLASH = 8;         //快讯
    public static final int TYPE_BANNER = 9;
    public static final int TYPE_LIVE = 10;        //直播

    public int type;    //类型
    /**
     * Stored as Object, so a caller must cast it to the type that matches the row type.
     */
    public Object viewModelData;    //数据

    public YDItemViewModel(int type, Object viewModelData) {
        this.type = type;
        this.viewModelData = viewModelData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    protected YDItemViewModel(Parcel in) {
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<YDItemViewModel> CREATOR = new Parcelable.Creator<YDItemViewModel>() {
        @Override
        public YDItemViewModel createFromParcel(Parcel source) {
            return new YDItemViewModel(source);
        }

        @Override
        public YDItemViewModel[] newArray(int size) {
            return new YDItemViewModel[size];
        }
    };
}
