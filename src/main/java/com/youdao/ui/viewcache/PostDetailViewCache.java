/*
 * Holds everything a post detail screen shows. This includes author fields, text, images, like and
 * collect state, and hot and full comment lists. It also holds likers, blocks, tags, and energy
 * payment figures. All object fields start null and the int fields start at 0.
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
import java.util.LinkedList;

public class PostDetailViewCache extends ViewCache {

    public String uid;
    public String header;
    public String nickname;
    public String title;
    public String content;
    public String imageUrl;
    public int loves;
    public String bannerImg;
    public int isLove;
    public int news_id;
    public int total_comment;
    /**
     * Starts explicitly at 0, like the same field in TabPostItemViewCache.
     */
    public int lastNId = 0;
    public long add_time;
    public int type;
    public int friendstatus;
    public int isCollect;
    public int energys;
    /**
     * Hot and full comment lists are kept apart as LinkedLists of CommentEntity.
     */
    public LinkedList<CommentEntity> hotComments;
    public LinkedList<CommentEntity> allComments;
    public ArrayList<PostLoveModel> loveList;
    public String short_desc;
    public ArrayList<String> middle_img;
    public ArrayList<String> thumb_img;
    public ArrayList<PostStateModel> block;
    public ArrayList<PostTagModel> tag;
    public ArrayList<ImgInfo> imginfo;
    public ArrayList<String> sourceImg;
    /**
     * is_paid_energy, energy_pay_count and can_pay_energy hold the post's energy payment state
     * next to the plain energys count.
     */
    public boolean is_paid_energy;
    public int energy_pay_count;
    public int can_pay_energy;

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
       
    }
}
