/*
 * Holds one activity entry for display: links, images, time fields, a countdown span and two line
 * flags that YDMainViewCache sets by list position. It can be written to and read back from a
 * Parcel.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.jalrabex.ui.viewmodel.ViewModel;

public class ActivityViewModel extends ViewModel {
    public String imageUrl;
    public String title;
    public String countDownTime;
    public String id;
    public String linkUrl;
    public String thumb_img;
    public String startTime;
    public String endTime;
    //用于倒计时计算
    public SpannableStringBuilder countDownTimeSpan;
    /**
     * Set true by YDMainViewCache only on the first activity of its list.
     */
    public boolean isShowTitleLine = false;
    /**
     * Set false by YDMainViewCache only on the last activity of its list.
     */
    public boolean isShowBottomLine = true;
    public static final Parcelable.Creator<ActivityViewModel> CREATOR = new Parcelable.Creator<ActivityViewModel>() {
        @Override
        public ActivityViewModel createFromParcel(Parcel in) {
            return new ActivityViewModel(in);
        }

        @Override
        public ActivityViewModel[] newArray(int size) {
            return new ActivityViewModel[size];
        }
    };

    public ActivityViewModel() {
    }

    /**
     * Reads the six strings in writeToParcel's order. startTime, endTime, the span and the line
     * flags are not carried, so a rebuilt object has their default values.
     */
    protected ActivityViewModel(Parcel in) {
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.countDownTime = in.readString();
        this.id = in.readString();
        this.linkUrl = in.readString();
        this.thumb_img = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.countDownTime);
        dest.writeString(this.id);
        dest.writeString(this.linkUrl);
        dest.writeString(this.thumb_img);
    }
}
