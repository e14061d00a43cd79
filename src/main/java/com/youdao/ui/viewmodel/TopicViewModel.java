/*
 * Describes one topic by its text, id, short text and display text, plus a local image resource, a
 * network image and thumbnails. Only topic, topicShort and topicId are parceled, in that order.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

public class TopicViewModel extends ViewModel {

    public String topic;    //话题
    public String topicId;  //话题id
    public String topicShort;   //短话题
    public String topicShowText;
    public int imgResId;    //本地图片资源
    /**
     * The type is declared as Object, so any image source can be stored here. The type is not
     * checked.
     */
    public Object img; //网路上话题图片
    public List<String> thumbImg;

    public TopicViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topic);
        dest.writeString(this.topicShort);
        dest.writeString(topicId);
    }

    /**
     * The read order must match the write order of topic, topicShort, topicId. The fields that are
     * not parceled keep their defaults: null, and 0 for imgResId.
     */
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
