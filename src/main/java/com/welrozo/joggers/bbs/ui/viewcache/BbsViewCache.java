/*
 * Holds the state of one forum screen and flattens its section lists into an ordered list of typed
 * rows for display. buildItems rebuilds items from banners, topics, recommends and webUrl, so it
 * has to run after those are filled and before items is read; hasItems then reports whether any
 * rows exist. The whole cache can be written to and restored from a Parcel, with one fixed field
 * order shared by writeToParcel and the Parcel constructor.
 */
package com.welrozo.joggers.bbs.ui.viewcache;

import android.os.Parcel;

import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.BbsItemViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.CategoryViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.ChannelHeadViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.FocusBannerViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.ListItemTitleViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.RecommendViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.TopicViewModel;
import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class BbsViewCache extends ViewCache {

    public int viewType;
    public int pageIndex = 0;
    public boolean hasMore;
    public String text = "";

    public List<ChannelHeadViewModel> channelHeads;
    public List<BannerViewModel> banners;
    public List<TopicViewModel> topics;
    public List<RecommendViewModel> recommends;
    public List<ListItemTitleViewModel> listTitles;
    public List<BbsItemViewModel> items;
    public List<CategoryViewModel> categories;
    public String webUrl;
    public boolean showFocus = false;
    /**
     * Not written to the parcel, so a restored cache starts with false.
     */
    public boolean isRefreshing = false;

    public BbsViewCache() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method without the other shifts every later read.
     */
    protected BbsViewCache(Parcel in) {
        viewType = in.readInt();
        pageIndex = in.readInt();
        hasMore = in.readByte() != 0;
        text = in.readString();
        channelHeads = in.createTypedArrayList(ChannelHeadViewModel.CREATOR);
        banners = in.createTypedArrayList(BannerViewModel.CREATOR);
        topics = in.createTypedArrayList(TopicViewModel.CREATOR);
        recommends = in.createTypedArrayList(RecommendViewModel.CREATOR);
        listTitles = in.createTypedArrayList(ListItemTitleViewModel.CREATOR);
        items = in.createTypedArrayList(BbsItemViewModel.CREATOR);
        categories = in.createTypedArrayList(CategoryViewModel.CREATOR);
        webUrl = in.readString();
        showFocus = in.readByte() != 0;
    }

    public boolean hasItems() {
        return HuRunUtils.isNotEmpty(items);
    }

    /**
     * Reuses and clears an existing list rather than replacing it. It then appends sections in a
     * fixed order, each only when its source is non-empty. Example: two banners, no topics, three
     * recommends and a webUrl give three rows: focus, recommend, web.
     */
    public void buildItems() {
        if (items == null) {
            items = new ArrayList<BbsItemViewModel>();
        } else {
            items.clear();
        }

        if (HuRunUtils.isNotEmpty(banners)) {
            // The focus row carries the FocusBannerViewModel itself, with its image URL list
            // already derived by convert.
            FocusBannerViewModel focusBannerViewModel = new FocusBannerViewModel(banners);
            focusBannerViewModel.convert();
            items.add(new BbsItemViewModel(BbsItemViewModel.TYPE_FOCUS, focusBannerViewModel));
        }

        if (HuRunUtils.isNotEmpty(topics)) {
            // The topic section takes two rows: a heading with show-more turned on, then one row
            // holding the whole topic list.
            items.add(new BbsItemViewModel(BbsItemViewModel.TYPE_ITEM_TITLE, new ListItemTitleViewModel(ListItemTitleViewModel.ID_TOPIC, "话题", true)));
            items.add(new BbsItemViewModel(BbsItemViewModel.TYPE_TOPIC, topics));
        }

        if (HuRunUtils.isNotEmpty(recommends)) {
            items.add(new BbsItemViewModel(BbsItemViewModel.TYPE_RECOMMEND, recommends));
        }

        if (HuRunUtils.isNotEmpty(webUrl)) {
            items.add(new BbsItemViewModel(BbsItemViewModel.TYPE_WEB, webUrl));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
        dest.writeInt(pageIndex);
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeString(text);
        dest.writeTypedList(channelHeads);
        dest.writeTypedList(banners);
        dest.writeTypedList(topics);
        dest.writeTypedList(recommends);
        dest.writeTypedList(listTitles);
        dest.writeTypedList(items);
        dest.writeTypedList(categories);
        dest.writeString(webUrl);
        dest.writeByte((byte) (showFocus ? 1 : 0));
    }

    public static final Creator<BbsViewCache> CREATOR = new Creator<BbsViewCache>() {
        @Override
        public BbsViewCache createFromParcel(Parcel in) {
            return new BbsViewCache(in);
        }

        @Override
        public BbsViewCache[] newArray(int size) {
            return new BbsViewCache[size];
        }
    };
}
