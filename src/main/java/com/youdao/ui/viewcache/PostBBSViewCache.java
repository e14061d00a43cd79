package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.google.gson.Gson;
import com.jalrabex.ui.viewcache.ViewCache;
import com.youdao.dal.model.PostBBSCategoryResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The post being written: friends named with @, the labels offered and the ids of those chosen.
 */
public class PostBBSViewCache extends ViewCache {

    public List<AtFriendInfo> mAtList = new ArrayList<AtFriendInfo>();
    public List<LabelInfo> mLabelList;
    public List<String> labels = new ArrayList<String>();

    /** Reads the offered labels from a saved reply of the label list. */
    public void parseLabel(String json) {
        if (mLabelList == null) {
            mLabelList = new ArrayList<LabelInfo>();
        }
        mLabelList.clear();
        try {
            PostBBSCategoryResultModel model = new Gson().fromJson(json, PostBBSCategoryResultModel.class);
            if (model != null && model.getResult() != null) {
                mLabelList.addAll(model.getResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class AtFriendInfo {
        public String uid;
        public String name;
    }

    public static class LabelInfo {
        public String id;
        public String title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
