/*
 * Gathers a post's detail data: paid-energy state and payable amount, banner image, love and
 * collect flags, the post info, the hot and newest comment lists, and a list of PostLoveModel
 * entries.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.data.CommentEntity;
import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;

public class PostDetailModel extends ViewModel {
    public boolean is_paid_energy;
    public String can_pay_energy;
    public String bannerImg;
    public String isLove;
    public String isCollect;
    public PostInfoModel postInfo;
    public ArrayList<CommentEntity> hotComments;
    public ArrayList<CommentEntity> newComment;
    public ArrayList<PostLoveModel> loveList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
