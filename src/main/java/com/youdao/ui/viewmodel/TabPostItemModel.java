/*
 * The model for a single post, holding its author, content, counts, image lists, board, comments,
 * likes and block states as public fields. Most numeric values arrive as strings. getType() turns
 * the type string into an int and falls back to 0 when it cannot be parsed.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.data.CommentEntity;
import com.jalrabex.domain.ImgInfo;
import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @title：TabPostItemModel
 * @package：com.youdao.ui.viewmodel
 * @description：单帖Model
 */
public class TabPostItemModel extends ViewModel {
    public String uid;
    public String news_id;
    public String nickname;
    public String content;
    public String energy;
    public String energy_pay_count;
    public String attendance;

    /**
     * This is the only real boolean among the post flags. isLove and isCollect stay strings.
     */
    public boolean is_paid_energy;

    public String header;
    public String add_time;
    public String loves;
    public String isLove;
    public String isCollect;
    public String total_comment;

    public String title; //标题
    public String short_desc;
    public List<String> thumb_img; //小图(4,3)
    public List<String> middle_img; //中图(4,3)
    public List<String> source_img; //大图(image视频封面)
    /**
     * This list of video images is kept apart from source_img, which holds the cover image.
     */
    public List<String> vedioImgList;   //视频图片列表
    public List<BoardInfoModel> board; //版块

    public ArrayList<CommentEntity> comments;
    public ArrayList<PostLoveModel> loveList;
    public ArrayList<PostStateModel> block;

    public ArrayList<ImgInfo> imginfo; //图片链接

    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Parses type, so "3" returns 3. A null, empty or non-numeric value such as "abc" throws, the
     * stack trace is printed, and the method returns 0.
     */
    public int getType() {
        int postType = 0;
        try {
            postType = Integer.parseInt(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postType;
    }
}
