/*
 * Plain data holder for one main-screen payload, delivered through YDMainResultModel. Every field
 * is public and mutable, with no getters, validation or defaults, so unset lists and objects stay
 * null and unset ints stay 0. The nested static classes describe the items of each list.
 * PostListEntity is also the item type of QuestionListResultModel, so a change to it alters both
 * payloads. Ids, times and most counts are kept as the strings received, so callers must parse
 * them and must handle null or non-numeric text.
 */
package com.youdao.dal.model;

import com.youdao.ui.viewmodel.FlashInfoViewModel;
import com.youdao.ui.viewmodel.LiveInfoViewModel;

import java.util.List;

/**
 * Description 游戏圈信息
 */
public class YDMainEntity {

    /**
     * updated_at is an int while now is a String; neither is compared with or converted to the
     * other here.
     */
    public int updated_at;
    public String now;
    public List<FocusPictureEntity> focusPicture;
    public List<ChannelsEntity> channels;
    public List<TopicsEntity> topics;
    public List<ShowtimeEntity> showtime;
    public List<GearNewsBannerEntity> gearNewsBanner;
    /**
     * gearNews and qa share PostListEntity, so items in both lists carry identical fields.
     */
    public List<PostListEntity> gearNews;
    public List<PostListEntity> qa;
    public List<ActivityEntity> activity;
    public FlashInfoViewModel flashInfo;
    public LiveInfoViewModel liveInfo;

    /**
     * Joins every top-level field into one line. Lists print through their own toString, and the
     * nested entity classes do not override toString, so each element shows only its class name
     * and hash code and item contents stay hidden.
     */
    @Override
    public String toString() {
        return "YDMainEntity{" +
                "updated_at=" + updated_at +
                ", now=" + now +
                ", focusPicture=" + focusPicture +
                ", channels=" + channels +
                ", topics=" + topics +
                ", showtime=" + showtime +
                ", gearNewsBanner=" + gearNewsBanner +
                ", gearNews=" + gearNews +
                ", qa=" + qa +
                ", activity=" + activity +
                ", flashinfo=" + flashInfo +
                ", liveInfo=" + liveInfo +
                '}';
    }

    /**
     * sort is kept as a string, so ordering by it numerically needs parsing first.
     */
    public static class FocusPictureEntity {
        public String pictureUrl;
        public String linkUrl;
        public String sort;
    }

    public static class ChannelsEntity {
        public String title;
        public String image;
        public String scheme;
    }

    public static class TopicsEntity {
        public String topic_id;
        public String name;
        public String status;
        public String sort;
        public String addtime;
        public String short_desc;
        public List<String> thumb_img;
    }

    public static class ShowtimeEntity {
        public String pictureUrl;
        public String linkUrl;
    }

    public static class GearNewsBannerEntity {
        public String title;
        public String image;
        public String scheme;
    }

    /**
     * One post. loves and total_comment are strings, while type, attendance, isLove and isCollect
     * are ints, so numeric handling differs from field to field.
     */
    public static class PostListEntity {
        public String nickname;
        public String header;
        public String uid;
        public String total_comment;
        public String news_id;
        public String add_time;
        public int type;
        public String title;
        public String short_desc;
        public String content;
        /**
         * middle_img, thumb_img and source_img are separate lists, and nothing here ties their
         * lengths or order to each other.
         */
        public List<String> middle_img;
        public List<String> thumb_img;
        public List<String> source_img;
        public String loves;
        public List<TagEntity> tag;
        public int attendance;
        public int isLove;
        public int isCollect;
        public List<LoveListEntity> loveList;     //点赞列表
        public List<CommentsEntity> comments;

        public static class ImginfoEntity {
            public int width;
            public int height;
        }

        public static class TagEntity {
            public String tagId;
            public String tagName;
        }

        public static class LoveListEntity {
            public String header;
            public String uid;
        }

        public static class CommentsEntity {
            public String nickname;
            public String content;
        }

    }

    /**
     * status is an int while the joins counts, times and act_id are strings.
     */
    public static class ActivityEntity {
        public String img;
        public String title;
        public String link;
        public String start_time;
        public String end_time;
        public int status;
        public String joins_addition;
        public String joins;
        public String act_id;
        public String countDown;
        public String thumb_img;
    }


}
