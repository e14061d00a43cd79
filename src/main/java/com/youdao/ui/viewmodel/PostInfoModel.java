/*
 * Carries the fields of one post outside the feed as plain public data. The text fields, including
 * counts such as loves and total_comment, are strings. Three image URL lists, structured image
 * info, block states and tags sit beside the author's uid, nickname and header.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.domain.ImgInfo;
import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

/**
 * 除信息流外，其他post viewmodel
 */
public class PostInfoModel extends ViewModel {

    public String uid;
    public String news_id;
    public String title;
    public String short_desc;
    public String nickname;
    public String add_time;
    public String header;
    public String loves;
    public String content;
    public String total_comment;
    public String energy;
    public String energy_pay_count;
    public String friendstatus;   //1:已经是好友  2：等待验证

    /**
     * Three parallel image URL lists, one per size, so a view can pick the size it needs without
     * rescaling.
     */
    public List<String> thumb_img;
    public List<String> middle_img;
    public List<String> sourceImg;
    public List<PostStateModel> block;
    public List<ImgInfo> imginfo;
    public List<PostTagModel> tag;
    /**
     * The type is kept as raw text, and the model does no parsing of it.
     */
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
