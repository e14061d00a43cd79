package com.youdao.ui.uimanager;

import android.graphics.Bitmap;

import com.jalrabex.ui.uimanager.ActivityUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;

/**
 * View contract for the post detail screen: post body, replies, like, collect and energy actions.
 */
public abstract class PostDetailUIManager extends ActivityUIManager {

    public abstract void showPostData();

    public abstract void showErrPostData(String info);

    public abstract void loadReplySuc();

    public abstract void refreshSendReplySuc();

    /**
     * Takes both group and child indexes because replies are addressed as a two-level list.
     */
    public abstract void showReplyPop(int groupPositon, int childPosition);

    /**
     * The x and y arguments give the on-screen position for the copy popup.
     */
    public abstract void showReplyCopyPop(int group, int x ,int y);

    public abstract void addCollect();

    public abstract void cancelCollect();

    public abstract void cancelLike();

    public abstract void addLike();

    public abstract void addLikeSuc();

    public abstract void notifyList();

    /**
     * Receives the new comment count and the group it belongs to.
     */
    public abstract void upCommentSuc(int size, int groupIndex);

    public abstract void stopload(boolean isScroll);

    public abstract void addFriendSuc();

    public abstract void updateEditImg(boolean isSelect);

    public abstract void showSelectImg(Bitmap result);

    public abstract void updateEditText(String text, int position);

    /**
     * The popup content comes from the EnergySelectViewCache fields total_energy and can_pay_list.
     */
    public abstract void showEnergyPopup(EnergySelectViewCache infoViewCache, String title);

    public abstract void onSuccessEnergy();
}
