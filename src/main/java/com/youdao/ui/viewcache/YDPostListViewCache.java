/*
 * Builds the post-list screen's rows by merging a list of news entries with an optional user card
 * and an optional group card, tagging each row with a YDPostItemModel type constant. Callers set
 * the fields and then call convertItemViewModels; isInit reports whether any rows exist.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewmodel.PostGroupModel;
import com.youdao.ui.viewmodel.PostUserModel;

import java.util.ArrayList;
import java.util.List;

public class YDPostListViewCache extends ViewCache{

    public List<YDPostItemModel> mYDPostItems;
    public PostUserModel mUserModel;
    public PostGroupModel mGroupModel;
    public List<TabPostItemViewCache> mNewsList;
    public String cid;

    public boolean isInit(){
        return HuRunUtils.isNotEmpty(mYDPostItems);
    }

    /**
     * Existing rows are kept, so each call appends after them. With a news list, the user and
     * group cards go before the news item whose index equals their sort. For sort 2 and five news
     * items the order is news0, news1, user, news2, news3, news4. A sort outside 0 to size-1
     * leaves that card out, and when both cards share a sort, user comes before group. Without a
     * news list, both cards are appended, user first.
     */
    public void convertItemViewModels(){
        if(mYDPostItems == null){
            mYDPostItems = new ArrayList<>();
        }

        if(mNewsList != null) {
            for (int i = 0; i < mNewsList.size(); i++) {

                if(mUserModel != null && mUserModel.sort == i){
                    mYDPostItems.add(new YDPostItemModel(YDPostItemModel.TYPE_USER, mUserModel));
                }

                if(mGroupModel != null && mGroupModel.sort == i){
                    mYDPostItems.add(new YDPostItemModel(YDPostItemModel.TYPE_GROUP, mGroupModel));
                }

                mYDPostItems.add(new YDPostItemModel(YDPostItemModel.TYPE_NEWS, mNewsList.get(i)));
            }
        }else{
            if (mUserModel != null) {
                mYDPostItems.add(new YDPostItemModel(YDPostItemModel.TYPE_USER, mUserModel));
            }

            if (mGroupModel != null) {
                mYDPostItems.add(new YDPostItemModel(YDPostItemModel.TYPE_GROUP, mGroupModel));
            }
        }
    }

    /**
     * One row: type holds TYPE_USER, TYPE_GROUP or TYPE_NEWS, and itemModel holds the matching
     * model as a plain Object, so readers must cast it according to type.
     */
    public static class YDPostItemModel extends ViewModel{

        public int type;
        public Object itemModel;

        public static final int TYPE_USER = 0;
        public static final int TYPE_GROUP = 1;
        public static final int TYPE_NEWS = 2;

        public YDPostItemModel(int type , Object object){
            this.type = type;
            this.itemModel = object;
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
