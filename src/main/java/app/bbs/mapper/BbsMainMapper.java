/*
 * Copies a home-feed entity into a view cache in one pass, turning each section (focus pictures,
 * channels, topics, recommendations, categories, web link) into view models on the cache. Sections
 * are handled independently in a fixed order, and buildItems runs once at the end. Topics get
 * extra work: a shortened display label, a random fallback resource, and an image chosen from
 * poster, thumbnail or fallback.
 */
package app.bbs.mapper;

import com.welrozo.joggers.bbs.dal.model.BbsMainEntity;
import com.welrozo.joggers.bbs.ui.viewcache.BbsViewCache;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.CategoryViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.ChannelHeadViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.RecommendViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.TopicViewModel;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.dal.data.BBSPublicData;

import java.util.ArrayList;
import java.util.Random;

public class BbsMainMapper {

    public void fillViewCache(BbsMainEntity bbsMainEntity, BbsViewCache cache) {
        // The update stamp is stored as decimal text, so 1500 becomes "1500".
        cache.text = Integer.toString(bbsMainEntity.updated_at);

        {
            // A fresh list replaces the cache field only when isNotEmpty reports entries;
            // otherwise the cache keeps whatever banners it already held, and every section below
            // follows the same rule.
            if (HuRunUtils.isNotEmpty(bbsMainEntity.focusPicList)) {
                cache.banners = new ArrayList<>();
                for (BbsMainEntity.FocusPictureEntity focusPictureEntity : bbsMainEntity.focusPicList) {
                    BannerViewModel bannerViewModel = new BannerViewModel();
                    bannerViewModel.imageUrl = focusPictureEntity.pictureUrl;
                    bannerViewModel.linkUrl = focusPictureEntity.linkUrl;
                    cache.banners.add(bannerViewModel);
                }
            }

            if (HuRunUtils.isNotEmpty(bbsMainEntity.channelList)) {
                cache.channelHeads = new ArrayList<>();
                for (BbsMainEntity.ChannelsEntity channelsEntity : bbsMainEntity.channelList) {
                    ChannelHeadViewModel channelView = new ChannelHeadViewModel();
                    channelView.title = channelsEntity.title;
                    channelView.image = channelsEntity.image;
                    channelView.scheme = channelsEntity.scheme;
                    // Only the exact string "1" marks a channel as highlighted; highLight must be
                    // non-null because equals is called on it.
                    channelView.isHightLight = channelsEntity.highLight.equals("1") ? true : false;
                    cache.channelHeads.add(channelView);
                }
            }

            if (HuRunUtils.isNotEmpty(bbsMainEntity.topicList)) {
                cache.topics = new ArrayList<>();
                for (BbsMainEntity.TopicsEntity topicsEntity : bbsMainEntity.topicList) {
                    TopicViewModel topicViewModel = new TopicViewModel();
                    topicViewModel.topic = topicsEntity.title;

                    // Labels longer than eight characters once '#' marks are removed are cut to
                    // seven and rewrapped: "#marathonrun#" strips to "marathonrun" (11 chars) and
                    // shows as "#maratho...#". Eight characters or fewer keep the original title
                    // with its marks, so "#runner#" is shown unchanged.
                    if (HuRunUtils.isNotEmpty(topicViewModel.topic)) {
                        String text = topicViewModel.topic.replace("#", "");
                        if (text.toCharArray().length > 8) {
                            topicViewModel.topicShowText = "#" + text.substring(0, 7) + "...#";
                        } else {
                            topicViewModel.topicShowText = topicViewModel.topic;
                        }
                    } else {
                        topicViewModel.topicShowText = "";
                    }

                    topicViewModel.topicId = topicsEntity.topicId;
                    topicViewModel.topicShort = "";
                    topicViewModel.thumbImg = topicsEntity.thumbImg;
                    // A new Random per topic picks an index from 0 to 4, so only the first five
                    // entries of DEFAULT_RES are used, and the choice can differ between calls for
                    // the same data.
                    Random random = new Random();
                    topicViewModel.imgResId = BBSPublicData.DEFAULT_RES[random.nextInt(5)];

                    // The image falls back in order: the first poster image, else the first
                    // thumbnail, else the random resource picked above.
                    if (HuRunUtils.isNotEmpty(topicsEntity.posterImg) && topicsEntity.posterImg.size() > 0) {
                        topicViewModel.img = topicsEntity.posterImg.get(0);
                    } else if (HuRunUtils.isNotEmpty(topicsEntity.thumbImg) && topicsEntity.thumbImg.size() > 0) {
                        topicViewModel.img = topicsEntity.thumbImg.get(0);
                    } else {
                        topicViewModel.img = topicViewModel.imgResId;
                    }

                    cache.topics.add(topicViewModel);
                }
            }

            if (HuRunUtils.isNotEmpty(bbsMainEntity.recommendList)) {
                cache.recommends = new ArrayList<>();
                for (BbsMainEntity.RecommendEntity recommendEntity : bbsMainEntity.recommendList) {
                    RecommendViewModel recommendViewModel = new RecommendViewModel();
                    recommendViewModel.image = recommendEntity.image;
                    recommendViewModel.scheme = recommendEntity.scheme;
                    recommendViewModel.shortDesc = recommendEntity.shortDesc;
                    recommendViewModel.title = recommendEntity.title;
                    recommendViewModel.smallImage = recommendEntity.smallImage;
                    cache.recommends.add(recommendViewModel);
                }
            }

            if (HuRunUtils.isNotEmpty(bbsMainEntity.categoryList)) {
                cache.categories = new ArrayList<>();
                for (BbsMainEntity.CategoryEntity categoryEntity : bbsMainEntity.categoryList) {
                    CategoryViewModel categoryViewModel = new CategoryViewModel();
                    categoryViewModel.id = categoryEntity.id;
                    categoryViewModel.title = categoryEntity.title;
                    cache.categories.add(categoryViewModel);
                }
            }
            // The web link, like the lists, is overwritten only when the entity supplies a
            // non-empty value.
            if (HuRunUtils.isNotEmpty(bbsMainEntity.webView)) {
                cache.webUrl = bbsMainEntity.webView;
            }
        }

        // buildItems runs last, after every section above has been assigned, so it sees all the
        // fields set by this call.
        cache.buildItems();

    }


}
