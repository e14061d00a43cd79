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
     * Takes the reply's section and its comment id, as PostDataListAdapter.setCopyType does.
     */
    public abstract void showReplyPop(int section, int replyId);

    /**
     * copyType 1 shows the copy layout and 0 the pop layout of the reply whose comment id is
     * replyId in section.
     */
    public abstract void showReplyCopyPop(int section, int copyType ,int replyId);

    public abstract void addCollect();

    public abstract void cancelCollect();

    public abstract void cancelLike();

    public abstract void addLike();

    public abstract void addLikeSuc();

    public abstract void notifyList();

    /**
     * Receives the id of the lit comment and the light type, as PostDataListAdapter.addLightNum
     * does.
     */
    public abstract void upCommentSuc(int replyId, int lightType);

    public abstract void stopload(boolean noMore);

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
