/*
 * Holds one post row shared by several list screens. The row includes author fields, text, image
 * lists, likes, energy, comments, blocks, tags and collect state. broadType selects between the QA
 * and SHOWTIME constants. Object fields start null, and lastNId starts at 0.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.data.CommentEntity;
import com.jalrabex.domain.ImgInfo;
import com.jalrabex.ui.viewcache.ViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;
import com.youdao.ui.viewmodel.PostStateModel;
import com.youdao.ui.viewmodel.PostTagModel;

import java.util.ArrayList;
import java.util.List;

public class TabPostItemViewCache extends ViewCache {
    /**
     * The two values broadType can be compared against: QA is 1 and SHOWTIME is 2.
     */
    public static final int QA = 1;
    public static final int SHOWTIME = 2;
    public int lastNId = 0;

    public String uid;
    public String hearder;
    public String nickname;
    public String title;
    public String content;
    public String imageUrl;
    /**
     * energys and energyCount are separate int fields, and isEnergy is a boolean flag beside them.
     */
    public int energys;
    /**
     * Declared as a List of ImgInfo, while the other image lists are ArrayLists of strings.
     */
    public List<ImgInfo> imginfo;
    public ArrayList<String> sourceImg;
    public int loves;
    public int isLove;
    public boolean isEnergy;
    public int news_id;
    public int total_comment;
    public int energyCount; // 赞钻数
    public String url;
    public String short_desc;
    public ArrayList<String> middle_img;
    public ArrayList<String> thumb_img;
    public int type;
    public ArrayList<String> vedio_img;
    public long add_time;
    public String source;
    public ArrayList<CommentEntity> comments;
    public ArrayList<PostStateModel> block;
    public ArrayList<PostLoveModel> loveList;
    /**
     * Starts as SHOWTIME (2), so a row whose type is never set reads as SHOWTIME rather than QA.
     */
    public int broadType = SHOWTIME;// 默认显示晒晒
    public ArrayList<PostTagModel> tag;
    public int isCollect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
