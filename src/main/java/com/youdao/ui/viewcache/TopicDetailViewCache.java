package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.ui.viewmodel.ViewModel;
import com.youdao.ui.viewmodel.TopicDetailViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's screen: the topic on top, then the pages of its posts in one list.
 */
public class TopicDetailViewCache extends ViewCache {

    public TopicDetailViewModel mTopicModel;
    /** The page last received. */
    public List<TabPostItemViewCache> mPostList;
    public List<TopicDetailModel> list;

    /** Starts the list again from the topic and the first page. */
    public void refresh() {
        list = new ArrayList<TopicDetailModel>();
        if (mTopicModel != null) {
            list.add(new TopicDetailModel(TopicDetailModel.TYPE_TOPIC, mTopicModel));
        }
        loadMore();
    }

    /** Appends the page last received. */
    public void loadMore() {
        if (list == null) {
            list = new ArrayList<TopicDetailModel>();
        }
        if (mPostList != null) {
            for (TabPostItemViewCache post : mPostList) {
                list.add(new TopicDetailModel(TopicDetailModel.TYPE_POST, post));
            }
        }
    }

    public static class TopicDetailModel extends ViewModel {

        public static final int TYPE_POST = 1;
        public static final int TYPE_TOPIC = 2;

        public int type;
        public Object object;

        public TopicDetailModel(int type, Object object) {
            this.type = type;
            this.object = object;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
