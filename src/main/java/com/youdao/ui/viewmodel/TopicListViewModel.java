/*
 * Holds the topic list and a grid height for the topic grid. convert() takes no action and leaves
 * gridHeight as set elsewhere. Only the topic list and gridHeight cross a Parcel, list first.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.JalraBexApp;
import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

public class TopicListViewModel extends ViewModel {
    public List<TopicViewModel> topicViewModels;
    public int gridHeight;

    /**
     * These paddings are converted once, when the class loads, through HuRunUtils using the
     * application instance.
     */
    static final int PADDING = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 20);
    static final int PADDING_GRID = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 2);

    public void convert() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.topicViewModels);
        dest.writeInt(this.gridHeight);
    }

    public TopicListViewModel() {
    }

    /**
     * Reads the list through TopicViewModel.CREATOR, then the height, in the same order
     * writeToParcel writes them.
     */
    protected TopicListViewModel(Parcel in) {
        this.topicViewModels = in.createTypedArrayList(TopicViewModel.CREATOR);
        this.gridHeight = in.readInt();
    }

    public static final Parcelable.Creator<TopicListViewModel> CREATOR = new Parcelable.Creator<TopicListViewModel>() {
        @Override
        public TopicListViewModel createFromParcel(Parcel source) {
            return new TopicListViewModel(source);
        }

        @Override
        public TopicListViewModel[] newArray(int size) {
            return new TopicListViewModel[size];
        }
    };
}
