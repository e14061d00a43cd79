/*
 * Holds the home screen's section data (lists of banners, plats, topics, show-time posts, news,
 * questions and activities, plus flash, live and banner-ad objects) and flattens it into one
 * ordered list of typed YDItemViewModel rows for a list view to render. Callers fill the public
 * section fields, then call convertItemViewModels, and isInit reports whether that flat list has
 * content. The object can be written to and rebuilt from a Parcel, which carries the section lists
 * and the flat list in one fixed order.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.banner.BannersModel;
import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewmodel.ActivityViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.youdao.ui.viewmodel.ListItemTitleViewModel;
import com.youdao.ui.viewmodel.NewsBannerViewModel;
import com.youdao.ui.viewmodel.NewsItemViewModel;
import com.youdao.ui.viewmodel.NewsViewModel;
import com.youdao.ui.viewmodel.PlatViewModel;
import com.youdao.ui.viewmodel.QuestionViewModel;
import com.youdao.ui.viewmodel.ShowTimeListViewModel;
import com.youdao.ui.viewmodel.ShowTimeViewModel;
import com.youdao.ui.viewmodel.TopicViewModel;
import com.youdao.ui.viewmodel.YDItemViewModel;
import com.youdao.ui.viewmodel.YDMainHeaderViewModel;

import java.util.ArrayList;
import java.util.List;

public class YDMainViewCache extends ViewCache{

    public List<BannerViewModel> bannerViewModels;
    public List<PlatViewModel> platViewModels;
    public List<TopicViewModel> topicViewModels;
    public List<ShowTimeViewModel> showTimeViewModels;
    public List<NewsBannerViewModel> newsBannerViewModels;
    public List<NewsViewModel> newsViewModels;
    public List<QuestionViewModel> questionViewModels;
    public List<ActivityViewModel> activityViewModels;
    public List<ListItemTitleViewModel> titleViewModels;
    public FlashInfoViewCache flashInfo;
    public LiveInfoViewCache liveInfo;
    public BannersModel bannersModel;

    public boolean isShowTitlePlats;
    public int totalDy = 0;
    /**
     * Used as the payload of the leading TYPE_FILL row, so the list always starts with a row that
     * carries this height.
     */
    public int titleBarHeight;

    /**
     * Flat, ordered rows built by convertItemViewModels; each row pairs a TYPE_ constant with the
     * object that row renders.
     */
    public List<YDItemViewModel> itemViewModels;
    public String updateTime = "";

    /**
     * Rebuilds an instance through the protected Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Parcelable.Creator<YDMainViewCache> CREATOR = new Parcelable.Creator<YDMainViewCache>() {
        @Override
        public YDMainViewCache createFromParcel(Parcel in) {
            return new YDMainViewCache(in);
        }

        @Override
        public YDMainViewCache[] newArray(int size) {
            return new YDMainViewCache[size];
        }
    };

    public YDMainViewCache() {
    }

    /**
     * Reads the ten typed lists in exactly the order writeToParcel writes them; reordering either
     * side would hand one list's bytes to another list's CREATOR.
     */
    protected YDMainViewCache(Parcel in) {
        this.bannerViewModels = in.createTypedArrayList(BannerViewModel.CREATOR);
        this.platViewModels = in.createTypedArrayList(PlatViewModel.CREATOR);
        this.topicViewModels = in.createTypedArrayList(TopicViewModel.CREATOR);
        this.showTimeViewModels = in.createTypedArrayList(ShowTimeViewModel.CREATOR);
        this.newsBannerViewModels = in.createTypedArrayList(NewsBannerViewModel.CREATOR);
        this.newsViewModels = in.createTypedArrayList(NewsViewModel.CREATOR);
        this.questionViewModels = in.createTypedArrayList(QuestionViewModel.CREATOR);
        this.activityViewModels = in.createTypedArrayList(ActivityViewModel.CREATOR);
        this.titleViewModels = in.createTypedArrayList(ListItemTitleViewModel.CREATOR);
        this.itemViewModels = in.createTypedArrayList(YDItemViewModel.CREATOR);
    }

    /**
     * True once itemViewModels passes HuRunUtils.isNotEmpty; after convertItemViewModels the list
     * holds at least the fill and header rows.
     */
    public boolean isInit() {
        return HuRunUtils.isNotEmpty(itemViewModels);
    }

    /**
     * Rebuilds itemViewModels from the section fields, reusing and clearing the list so repeated
     * calls replace rows instead of appending. Rows go in a fixed order: fill, header, flash,
     * live, topic, show-time, news, banner ad, question, activity. Each optional section is
     * skipped when its data fails the HuRunUtils.isNotEmpty check, and most sections are preceded
     * by a TYPE_ITEM_TITLE row.
     */
    public void convertItemViewModels() {
        if (itemViewModels == null) {
            itemViewModels = new ArrayList<>();
        } else itemViewModels.clear();

        itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_FILL, titleBarHeight));

        YDMainHeaderViewModel mainHeaderViewModel = new YDMainHeaderViewModel(bannerViewModels, platViewModels);

        // The header model is converted before it is wrapped in a row, so the row holds the
        // converted state.
        mainHeaderViewModel.convert();
        itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_HEADER, mainHeaderViewModel));

        // Both the object and its id must pass the check, so a flash object with an empty id adds
        // no row.
        if (HuRunUtils.isNotEmpty(flashInfo) && HuRunUtils.isNotEmpty(flashInfo.id)) {
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_FLASH, flashInfo));
        }

        if (HuRunUtils.isNotEmpty(liveInfo) && HuRunUtils.isNotEmpty(liveInfo.id)) {
            // A live section adds two rows: the ID_LIVE title row, then the live row itself.
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_ITEM_TITLE
                    , new ListItemTitleViewModel(ListItemTitleViewModel.ID_LIVE, "有态度的微课直播", true)));
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_LIVE,liveInfo));
        }

        if (HuRunUtils.isNotEmpty(topicViewModels)) {
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_ITEM_TITLE
                    , new ListItemTitleViewModel(ListItemTitleViewModel.ID_TOPIC, "热门话题", true)));
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_TOPIC, topicViewModels));
        }

        if (HuRunUtils.isNotEmpty(showTimeViewModels)) {
            // Unlike the other section titles, this one passes false for isShowMore.
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_ITEM_TITLE
                    , new ListItemTitleViewModel(ListItemTitleViewModel.ID_SHOWTIME, "跑友秀", false)));
            ShowTimeListViewModel showTimeListViewModel = new ShowTimeListViewModel(showTimeViewModels);
            showTimeListViewModel.convert();
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_SHOWTIME, showTimeListViewModel));
        }

        // Either list is enough to show the news section, so the title and one TYPE_NEWS row are
        // added even when only banners or only news items exist.
        if (HuRunUtils.isNotEmpty(newsViewModels) ||
                HuRunUtils.isNotEmpty(newsBannerViewModels)) {
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_ITEM_TITLE
                    , new ListItemTitleViewModel(ListItemTitleViewModel.ID_NEWS, "装备资讯", true)));
            NewsItemViewModel newsItemViewModel = new NewsItemViewModel();
            if (HuRunUtils.isNotEmpty(newsBannerViewModels)) {
                // Only the first two banners are used. With three banners, index 0 goes left,
                // index 1 goes right and index 2 is dropped; with one banner, rightBanner stays
                // null.
                newsItemViewModel.leftBanner = newsBannerViewModels.get(0);
                if (newsBannerViewModels.size() > 1)
                    newsItemViewModel.rightBanner = newsBannerViewModels.get(1);
            }
            if (HuRunUtils.isNotEmpty(newsViewModels))
                newsItemViewModel.newsViewModels = newsViewModels;
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_NEWS, newsItemViewModel));
        }

        // The ad row needs both bannersModel and its banner field to pass the check.
        if (HuRunUtils.isNotEmpty(bannersModel) && HuRunUtils.isNotEmpty(bannersModel.banner)) {
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_BANNER,bannersModel));
        }

        if (HuRunUtils.isNotEmpty(questionViewModels)) {
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_ITEM_TITLE
                    , new ListItemTitleViewModel(ListItemTitleViewModel.ID_QUESTION, "每日问答", true)));
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_QUESTION, questionViewModels));
        }

        if (HuRunUtils.isNotEmpty(activityViewModels)) {
            itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_ITEM_TITLE
                    , new ListItemTitleViewModel(ListItemTitleViewModel.ID_ACTIVITY, "活动", true)));
            // The first and last entries get line flags. With three activities, the first shows
            // its title line and the third hides its bottom line; with one activity, both flags
            // land on it. The flags are set on the shared objects themselves.
            activityViewModels.get(0).isShowTitleLine = true;
            activityViewModels.get(activityViewModels.size() - 1).isShowBottomLine = false;
            // Each activity becomes its own row, unlike topics and questions, which are each added
            // as one row holding the whole list.
            for (ActivityViewModel activityViewModel : activityViewModels) {
                itemViewModels.add(new YDItemViewModel(YDItemViewModel.TYPE_ACTIVITY, activityViewModel));
            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten typed lists in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bannerViewModels);
        dest.writeTypedList(this.platViewModels);
        dest.writeTypedList(this.topicViewModels);
        dest.writeTypedList(this.showTimeViewModels);
        dest.writeTypedList(this.newsBannerViewModels);
        dest.writeTypedList(this.newsViewModels);
        dest.writeTypedList(this.questionViewModels);
        dest.writeTypedList(this.activityViewModels);
        dest.writeTypedList(this.titleViewModels);
        dest.writeTypedList(this.itemViewModels);
    }
}
