/*
 * A forum topic with its text, short text, id and display extras. BbsViewCache shows the whole
 * list as one topic row under a heading row. Only the three strings topic, topicShort and topicId
 * cross a Parcel.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

public class TopicViewModel extends ViewModel {

    public String topic;
    public String topicShort;
    public String topicId;
    public List<String> thumbImg;
    public Object img;
    public int imgResId;
    public String topicShowText;

    public TopicViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * thumbImg, img, imgResId and topicShowText are not written, so after a restore they come back
     * as null or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topic);
        dest.writeString(this.topicShort);
        dest.writeString(this.topicId);
    }

    protected TopicViewModel(Parcel in) {
        this.topic = in.readString();
        this.topicShort = in.readString();
        this.topicId = in.readString();
    }

    public static final Parcelable.Creator<TopicViewModel> CREATOR = new Parcelable.Creator<TopicViewModel>() {
        @Override
        public TopicViewModel createFromParcel(Parcel source) {
            return new TopicViewModel(source);
        }

        @Override
        public TopicViewModel[] newArray(int size) {
            return new TopicViewModel[size];
        }
    };
}
