/*
 * Drives one tab of a post list. It loads pages of posts into the shared view cache, handles
 * per-item actions (like, energy gift, share, delete, report, join group, add friend) and pushes
 * each change back through the UI manager. Paging runs through refreshTabPostList and
 * loadMoreTabPostList, which both call getTabPostList. Item actions first store the item position
 * and post id in fields, and the request callbacks read those fields later to find the list entry
 * to update. A broadcast receiver registered in onViewCreated and unregistered in onDestory
 * refreshes the list or marks items. Login is checked with a stored token, and an empty token
 * posts an EmptyParams event on EventBus instead of sending the request.
 */
package com.youdao.bll.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import app.event.EmptyParams;
import app.event.ItemListParams;

import network.NetworkUtil;

import com.jalrabex.JalraBexApp;
import com.jalrabex.activity.NiceCommentDialogActivity;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.data.IsSuccessEntity;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.api.EnergyApi;
import com.youdao.bll.converter.EnergySelectConverter;
import com.youdao.bll.converter.YDPostViewCacheConverter;
import com.youdao.dal.model.ComplaintResultModel;
import com.youdao.dal.model.EnergySelectResultModel;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.YDPostEntity;
import com.youdao.dal.model.YDPostResultModel;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.uimanager.YDPostListUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.YDPostListViewCache;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller paired with YDPostListUIManager and YDPostListViewCache. Every position field below
 * is an index into the view cache's mYDPostItems list, which the list callbacks clear and refill.
 */
public class YDPostListController extends BaseController<YDPostListUIManager, YDPostListViewCache> {

    /**
     * Read from the "cid" argument. It is sent as the category of every list request and passed to
     * the detail screen as fragment_type.
     */
    private String mFragType; // 当前tab类型
    /**
     * hasMore becomes true only after a page returns at least one post, and loadMoreTabPostList
     * requests nothing while it is false. isRefresh tells the list callback to clear the old items
     * before converting the new page.
     */
    private boolean hasMore, isRefresh;
    /**
     * Read from the "board_id" argument. A "delemynote" broadcast refreshes this tab only when its
     * board_type equals this value.
     */
    public String mBoardID; // 当前论坛
    /**
     * mShareNews_id is set by getShareParams and read later by delPost and report, so those calls
     * act on the post last prepared for sharing. The mCurNews_ fields are set by clickEnergy and
     * read by getEnergyData and addEnergy.
     */
    private String mShareNews_id, mCurNews_id, mCurNews_uid, mCurNews_uname;

    private int mCurEnergyPos; // 点击赠送能量的位置
    /**
     * mGroupPos is set by joinGroup and read when the group result or the verify broadcast
     * arrives. mSharePos is the index delPost removes. mUpdatePos is the index the like callbacks
     * update.
     */
    private int mGroupPos, mSharePos, mUpdatePos;

    /**
     * REQ_APPLY_GROUP is passed straight to the activity's startActivityForResult in joinGroup.
     * REQ_NEWS_DETAIL goes through uimanager.gotoOtherActivity. onActivityResult tells the two
     * apart by these codes.
     */
    private final int REQ_APPLY_GROUP = 181;
    private final int REQ_NEWS_DETAIL = 182;

    /**
     * Stays empty until onViewCreated loads it from resources.
     */
    public String noDataStr = ""; // 没有数据

    /**
     * Makes the first loadMoreTabPostList call a refresh instead. It is also cleared by the first
     * successful page reply.
     */
    private boolean isFirstLoad = true;
    /**
     * Allows only one like or unlike request at a time. clickLike drops taps while this is false,
     * and both callbacks set it back on success and on failure.
     */
    private boolean isLikeFinished = true; // 点赞请求是否结束

    private MyHotBroadcast mybroadReceiverdhot = null;

    /**
     * One handle is shared by the energy, delete, report, group and friend requests, so starting
     * any of them cancels whichever of them is still pending.
     */
    HttpRequestHandle mTabPostRequestHandle;
    /**
     * The list and like requests keep their own handles, so item actions on the shared handle
     * never cancel them.
     */
    private HttpRequestHandle mListRequestHandle, mLikeRequestHandle;

    @Override
    public void onCreate(Bundle savedInstance, Bundle arguments) {
        super.onCreate(savedInstance, arguments);
        // Without arguments both fields stay null, and the null values are passed on to the list
        // request and the detail intent.
        if (arguments != null) {
            mFragType = arguments.getString("cid");
            mBoardID = arguments.getString("board_id");
        }
    }

    @Override
    public void onViewCreated(YDPostListUIManager uimanager) {
        super.onViewCreated(uimanager);
        noDataStr = uimanager.getActivity().getResources().getString(R.string.showtime_no_data_post);
        // Registered here rather than in onCreate because it needs the UI manager's activity.
        // onDestory unregisters it from that same activity.
        receiveCodehot();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results that carry data are handled here, but every result is still passed to
        // super.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQ_NEWS_DETAIL) {
                // The detail screen returns the same "itemposition" extra that gotoPostDetail
                // sent, or -1 if it is absent. It is read into a local, so the field used by the
                // like callbacks is left unchanged.
                int mUpdatePos = data.getIntExtra("itemposition", -1);
                // The index is bounds-checked and the entry type-checked because the list may have
                // been refreshed meanwhile and can hold entries that are not posts.
                if (mUpdatePos != -1 && getViewCache().mYDPostItems != null
                        && getViewCache().mYDPostItems.size() > mUpdatePos
                        && getViewCache().mYDPostItems.get(mUpdatePos).itemModel instanceof TabPostItemViewCache) {
                    TabPostItemViewCache model = (TabPostItemViewCache) getViewCache().mYDPostItems
                            .get(mUpdatePos).itemModel;
                    // Missing extras fall back to defaults that still overwrite the item. For
                    // example, an absent loveCount sets loves to 0 and an absent isLove sets it to
                    // -1.
                    int isLike = data.getIntExtra("isLove", -1);
                    int loveCount = data.getIntExtra("loveCount", 0);
                    int commentCount = data.getIntExtra("commentCount", 0);
                    boolean isEnergy = data.getBooleanExtra("isEnergy", false);
                    int energys = data.getIntExtra("energys", 0);
                    model.isLove = isLike;
                    model.loves = loveCount;
                    model.total_comment = commentCount;
                    model.energys = energys;
                    model.isEnergy = isEnergy;
                    if (uimanager != null) {
                        uimanager.updateItemData(model, mUpdatePos);
                    }
                }
            } else if (requestCode == REQ_APPLY_GROUP) {
                // Returned from the group-auth screen that joinGroup started. It marks the item at
                // the position recorded there.
                if (uimanager != null) {
                    uimanager.applyGroupSuc(mGroupPos);
                }
            }
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }

    public void refreshTabPostList() {
        // minID "0" asks for the first page. The old items are cleared only when a non-empty reply
        // arrives, so they stay visible until then.
        isRefresh = true;
        getTabPostList(mFragType, "0");
    }

    public void loadMoreTabPostList() {
        // The first call turns into a refresh and clears the flag, so later calls page normally.
        if (isFirstLoad) {
            isFirstLoad = false;
            refreshTabPostList();
            return;
        }
        if (hasMore) {
            String minID = "0";
            if (getViewCache().mYDPostItems != null && getViewCache().mYDPostItems.size() > 0) {
                // Scans back from the end for the last post entry and sends its news_id as the
                // paging cursor, skipping other entry types. For example, entries [post 90, post
                // 85, footer] give "85". With no post entry the cursor stays "0", but without
                // isRefresh the reply is not cleared first.
                for (int i = getViewCache().mYDPostItems.size() - 1; i >= 0; i--) {
                    if (getViewCache().mYDPostItems.get(i).itemModel instanceof TabPostItemViewCache) {
                        minID = "" + ((TabPostItemViewCache) getViewCache().mYDPostItems.get(i).itemModel).news_id;
                        break;
                    }
                }
            }
            getTabPostList(mFragType, minID);
        }
    }

    /**
     * lid is the category id sent to the server, and minID is the cursor: "0" for the first page,
     * otherwise the news_id of the last post shown.
     */
    private void getTabPostList(String lid, String minID) {

        // Page loads use their own handle, so a new page load cancels only an earlier page load.
        cancelRequest(mListRequestHandle);
        mListRequestHandle = new BBSApi(). //
                getHomeNewsListByCid(lid, minID, //
                        new DefaultHttpCallback<YDPostResultModel>() {

                            @Override
                            public void onSuccess(String responseString, YDPostResultModel result,
                                                  String url, boolean networkChange) {
                                super.onSuccess(responseString, result, url, networkChange);
                                isFirstLoad = false;
                                YDPostEntity tabPostEntity = result.getResult();
                                // A null entity leaves hasMore and the list untouched, but the UI
                                // is still told to update below.
                                if (tabPostEntity != null) {
                                    // An empty page sets hasMore to false and stops further
                                    // paging. An empty refresh reply does not clear the existing
                                    // items.
                                    if (tabPostEntity.newsList != null && tabPostEntity.newsList.size() > 0) {
                                        hasMore = true;
                                        if (isRefresh && getViewCache().mYDPostItems != null) {
                                            // Clearing happens only here, inside the non-empty
                                            // branch, right before the new posts are converted.
                                            getViewCache().mYDPostItems.clear();
                                        }
                                        YDPostViewCacheConverter tabPostViewCacheConverter = new YDPostViewCacheConverter();
                                        // The converter writes the page's posts into the shared
                                        // view cache that every position field indexes.
                                        tabPostViewCacheConverter.convertYDPostViewCache(getViewCache(),
                                                tabPostEntity);
                                    } else {
                                        hasMore = false;
                                    }

                                }
                                // isRefresh is cleared on every success, even when the result
                                // entity is null, and on failure, so the next page appends instead
                                // of clearing.
                                isRefresh = false;
                                // The list and the load-more footer are updated after every
                                // successful reply, including one with a null entity.
                                if (uimanager != null) {
                                    uimanager.updateList();
                                    uimanager.updateLoadMore(hasMore);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String responseString, String url) {
                                super.onFailure(error, responseString, url);
                                // On failure the list and hasMore stay as they were and only the
                                // error message is shown.
                                isRefresh = false;
                                if (uimanager != null) {
                                    uimanager.showToast(error.getMessage());
                                }
                            }
                        });
    }

    // 去详情
    public void gotoPostDetail(int mCurNews_id, int position) {
        // The position is sent as "itemposition" so the detail screen can return it, and
        // onActivityResult then updates the same row. Nothing happens while there is no UI
        // manager.
        if (uimanager != null) {
            Intent intent = new Intent();
            intent.setClass(uimanager.getActivity(), PostDetailActivity.class);
            intent.putExtra("news_id", mCurNews_id);
            intent.putExtra("board_type", mBoardID);
            intent.putExtra("fragment_type", mFragType);
            intent.putExtra("itemposition", position);
            uimanager.gotoOtherActivity(intent, REQ_NEWS_DETAIL);
        }
    }

    /**
     * An isLove value of 1 means the post is already liked, so an unlike request is sent. Any
     * other value sends a like.
     */
    public void clickLike(int mCurNews_id, int isLove, int mUpdatePos) {
        // An empty stored token means no login. The EmptyParams event is posted instead of sending
        // any request.
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new EmptyParams());
        } else if (uimanager != null && NetworkUtil.isNetworkAvailable(uimanager.getActivity())) {

            // A tap made while an earlier like request is pending is dropped without feedback.
            if (isLikeFinished) {
                isLikeFinished = false;
                // Kept in the field because the callback reads it when the reply arrives, not when
                // the tap happened.
                this.mUpdatePos = mUpdatePos;
                if (isLove == 1) {
                    delLikePostRequest(mCurNews_id + "");
                } else {
                    addLikePostRequest(mCurNews_id + "");
                }
            }

        } else {
            // Reached when there is no UI manager or no network. The toast uses the application
            // context because the activity may be unavailable.
            Toast.makeText(JalraBexApp.getInstance(), "请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    // 取消点赞
    public void delLikePostRequest(String news_id) {
        // Any pending like or unlike request is cancelled before the new one starts, because both
        // share mLikeRequestHandle.
        cancelRequest(mLikeRequestHandle);
        mLikeRequestHandle = new BBSApi().unLikePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {

            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                // Cleared before the result is checked, so a rejected request still lets the user
                // tap again.
                isLikeFinished = true;
                IsSuccessEntity result1 = result.getResult();
                if (result1.is_success == 1) {
                    // Uses mUpdatePos as it stands when the reply arrives, after checking it
                    // against the list size.
                    if (getViewCache().mYDPostItems != null
                            && getViewCache().mYDPostItems.size() > mUpdatePos) {
                        TabPostItemViewCache model = (TabPostItemViewCache) getViewCache().mYDPostItems
                                .get(mUpdatePos).itemModel;
                        model.isLove = 0;
                        // The count never drops below zero. For example, loves 0 stays 0 and loves
                        // 3 becomes 2.
                        if (model.loves > 0) {
                            model.loves--;
                        }
                        if (uimanager != null) {
                            uimanager.updateItemData(model, mUpdatePos);
                            NiceCommentDialogActivity.countLike(uimanager.getActivity(), false);
                        }
                    }
                } else {
                    // When is_success is not 1, the item is left unchanged and a failure toast is
                    // shown.
                    if (uimanager != null) {
                        uimanager.showToast("操作失败");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                isLikeFinished = true;
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    // 添加点赞
    public void addLikePostRequest(String news_id) {
        cancelRequest(mLikeRequestHandle);
        mLikeRequestHandle = new BBSApi().likePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {

            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                isLikeFinished = true;
                IsSuccessEntity result1 = result.getResult();
                if (result1.is_success == 1) {
                    // The medal event is posted as soon as the like succeeds, even if the item
                    // index is out of range afterwards.
                    EventBus.getDefault().post(new ItemListParams(result1.medal_id));
                    if (getViewCache().mYDPostItems != null
                            && getViewCache().mYDPostItems.size() > mUpdatePos) {
                        TabPostItemViewCache model = (TabPostItemViewCache) getViewCache().mYDPostItems
                                .get(mUpdatePos).itemModel;
                        model.isLove = 1;
                        // The count has no upper cap. For example, loves 7 becomes 8 and isLove
                        // becomes 1.
                        model.loves++;

                        if (uimanager != null) {
                            uimanager.updateItemData(model, mUpdatePos);
                            NiceCommentDialogActivity.countLike(uimanager.getActivity(), true);
                        }
                    }
                } else {
                    if (uimanager != null) {
                        uimanager.showToast("操作失败");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                isLikeFinished = true;
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    // 拿到分享参数
    public Map<String, Object> getShareParams(TabPostItemViewCache mCurMsg, int sharePos) {
        // Records the position and id here because delPost and report act on them later without
        // taking arguments.
        mSharePos = sharePos;
        mShareNews_id = mCurMsg.news_id + "";
        Map<String, Object> mShareParams = new HashMap<String, Object>();
        if (mCurMsg != null) {
            // The {news_id} placeholder in the URL template is replaced with the post id.
            String shareUrl = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", mShareNews_id);
            String shareImage = "";
            // Uses the first thumbnail, or an empty string when there are none.
            if (mCurMsg.thumb_img != null && mCurMsg.thumb_img.size() >= 1) {
                shareImage = mCurMsg.thumb_img.get(0);
            }
            boolean showDel = false;
            // showDel is true only when the stored uid is non-empty and equals the author's uid.
            // Report is its inverse, so the sheet offers either delete or report, never both.
            if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", ""))
                    && MySharedPreferencesMgr.getString("uid", "").equals(mCurMsg.uid)) {
                showDel = true;
            }
            mShareParams.put(ShareKeys.shareTitleKey, mCurMsg.title);
            mShareParams.put(ShareKeys.shareDesKey, mCurMsg.short_desc);
            mShareParams.put(ShareKeys.shareUrlKey, shareUrl);
            mShareParams.put(ShareKeys.shareImageUrlKey, shareImage);
            mShareParams.put(ShareKeys.shareIsShowKey, showDel);
            mShareParams.put(ShareKeys.shareIsReportKey, !showDel);
            mShareParams.put(ShareKeys.shareTypeKey, 2);
            mShareParams.put(ShareKeys.shareNewsIdKey, Integer.valueOf(mCurMsg.news_id));
        }
        return mShareParams;
    }

    // 点击赠送能量
    public void clickEnergy(int news_id, boolean is_my_group, String uid, String muname, int pos) {
        // An empty token sends the login event and stops before any field is changed.
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new EmptyParams());
            return;
        }
        // Stored before the checks so that getEnergyData and a later addEnergy use this post and
        // author.
        mCurNews_id = news_id + "";
        mCurNews_uid = uid;
        mCurNews_uname = muname;
        mCurEnergyPos = pos;
        // A user's own post shows one warning, and a post in a group the user belongs to shows
        // another. Only other posts request the energy options.
        if (MySharedPreferencesMgr.getString("uid", "").equals(mCurNews_uid)) {
            if (uimanager != null) {
                uimanager.showToast(uimanager.getActivity().getResources()
                        .getString(R.string.post_energy_warning_self));
            }
        } else {
            if (is_my_group) {
                if (uimanager != null) {
                    uimanager.showToast(uimanager.getActivity().getResources()
                            .getString(R.string.post_energy_warning_other));
                }
            } else {
                getEnergyData(mCurNews_id);
            }
        }
    }

    private void getEnergyData(String news_id) {
        // Cancels any pending request that shares the handle, for example a delete or a group
        // join.
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new EnergyApi().userCanPayPost(news_id,
                new DefaultHttpCallback<EnergySelectResultModel>() {

                    @Override
                    public void onSuccess(String responseString, EnergySelectResultModel result, String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        EnergySelectConverter converter = new EnergySelectConverter();
                        // The result is converted into popup options, and the author name stored
                        // by clickEnergy is shown with them.
                        EnergySelectViewCache viewCache = converter.convertViewCache(result.getResult());
                        if (uimanager != null) {
                            uimanager.showEnergyPopup(viewCache, mCurNews_uname);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Pays the author and post stored by the last clickEnergy call. The amount is sent as a
     * string.
     */
    public void addEnergy(final int energy) {

        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new EnergyApi().pay(mCurNews_uid, mCurNews_id, energy + "",
                new DefaultHttpCallback<IsSuccessResultModel>() {

                    @Override
                    public void onSuccess(String responseString, IsSuccessResultModel result, String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        IsSuccessEntity result1 = result.getResult();
                        // When is_success is not 1, the reply is ignored with no toast.
                        if (result1.is_success == 1) {
                            if (getViewCache().mYDPostItems != null
                                    && getViewCache().mYDPostItems.size() > mCurEnergyPos) {
                                TabPostItemViewCache model = (TabPostItemViewCache) getViewCache().mYDPostItems
                                        .get(mCurEnergyPos).itemModel;

                                // The gift is added to the item's total. For example, energys 10
                                // plus a gift of 5 gives 15, and isEnergy becomes true.
                                model.energys += energy;

                                model.isEnergy = true;
                                if (uimanager != null) {
                                    uimanager.updateItemData(model, mCurEnergyPos);
                                    uimanager.onSuccessEnergy();
                                    uimanager.showToast("鼓励成功");
                                    // The medal event is posted only when a UI manager is present.
                                    EventBus.getDefault().post(new ItemListParams(result1.medal_id));
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    public void delPost() {
        cancelRequest(mTabPostRequestHandle);
        // Deletes mShareNews_id, so the post must have been passed to getShareParams before this
        // call.
        mTabPostRequestHandle = new BBSApi().delPost(mShareNews_id,
                new DefaultHttpCallback<IsSuccessResultModel>() {
                    @Override
                    public void onSuccess(String responseString, IsSuccessResultModel result, String url,
                                          boolean networkChange) {
                        IsSuccessEntity result1 = result.getResult();
                        // A rejected delete shows a toast and returns with the list unchanged.
                        if (result1.is_success != 1) {
                            if (uimanager != null) {
                                uimanager.showToast("操作失败");
                            }
                            return;
                        }
                        if (getViewCache().mYDPostItems != null
                                && getViewCache().mYDPostItems.size() > mSharePos) {
                            // Removes the entry at the index recorded by getShareParams. The list
                            // is not searched by id.
                            getViewCache().mYDPostItems.remove(mSharePos);
                        }
                        if (uimanager != null) {
                            uimanager.updateList();
                            uimanager.showToast("删除成功");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    // 点击举报
    public void clickReport() {
        if ("".equals(MySharedPreferencesMgr.getString("token", ""))) {
            EventBus.getDefault().post(new EmptyParams());
        } else {
            if (uimanager != null) {
                uimanager.showReportPopup();
            }
        }
    }

    /**
     * Reports the post last passed to getShareParams. The choice from the report popup is sent as
     * the position argument.
     */
    public void report(int position) {

        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new BBSApi().complaint(mShareNews_id, position,
                new DefaultHttpCallback<ComplaintResultModel>() {

                    @Override
                    public void onSuccess(String responseString, ComplaintResultModel result, String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        if (result != null && result.result.news_id.equals(mShareNews_id)) {

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });

    }

    // 加入圈子
    public void joinGroup(String gid, int pos, boolean needAuth) {
        // The position is stored so applyGroupSuc can mark the row later, from onActivityResult or
        // the "group_verify_suc" broadcast.
        mGroupPos = pos;
        // Posts that need verification open an auth screen through an implicit action, and its
        // result returns with REQ_APPLY_GROUP. Others apply directly with verify_info "1".
        if (needAuth) {
            Intent intent = new Intent();
            intent.setAction("hupu.action.ApplyGroupAuthActivity");
            intent.putExtra("gid", gid);
            uimanager.getActivity().startActivityForResult(intent, REQ_APPLY_GROUP);
        } else {
            applyGroup(gid, "1", pos);
        }
    }

    // 申请加圈
    private void applyGroup(String gid, String verify_info, final int position) {
        cancelRequest(mTabPostRequestHandle);
        // Any successful reply shows the toast and marks the item at the position captured at call
        // time. Failures fall through to the default callback only.
        mTabPostRequestHandle = new BBSApi().applyGroup(gid, verify_info,
                new DefaultHttpCallback<IsSuccessResultModel>() {
                    @Override
                    public void onSuccess(String responseString, IsSuccessResultModel result, String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        if (uimanager != null) {
                            uimanager.showToast("已加入");
                            uimanager.applyGroupSuc(position);
                        }
                    }
                });
    }

    // 加好友
    public void addFriend(String uid, final int pos) {
        cancelRequest(mTabPostRequestHandle);
        // Uses the shared handle, so it cancels any pending energy, delete, report or group
        // request. Success marks the item at the captured position.
        mTabPostRequestHandle = new BBSApi().requestAddFriend(uid,
                new DefaultHttpCallback<IsSuccessResultModel>() {
                    @Override
                    public void onSuccess(String responseString, IsSuccessResultModel result, String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        System.out.println("PostDetailActivity --> addFriendSuc..");
                        if (uimanager != null) {
                            uimanager.addFriendSuc(pos);
                        }
                    }
                });
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Unregisters from the UI manager's activity, the same one receiveCodehot registered with.
        if (uimanager != null) {
            uimanager.getActivity().unregisterReceiver(this.mybroadReceiverdhot);
        }
    }

    public void receiveCodehot() {
        // Listens for four actions. Only three of them do anything, and
        // "double_click_showtime_top" is ignored.
        mybroadReceiverdhot = new MyHotBroadcast();
        IntentFilter myfilter = new IntentFilter();
        myfilter.addAction("delemynote");
        myfilter.addAction("POST");
        myfilter.addAction("double_click_showtime_top");
        myfilter.addAction("group_verify_suc");
        uimanager.getActivity().registerReceiver(this.mybroadReceiverdhot, myfilter);
    }

    // 接收广播
    public class MyHotBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "POST" broadcast triggers a refresh only when its "state" extra equals the literal
            // "sucess".
            if (intent.getAction().equals("POST")) {
                String resultCode = intent.getStringExtra("state");
                if (resultCode.equals("sucess")) {
                    refreshTabPostList();
                }
            } else if (intent.getAction().equals("delemynote")) {

                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！");
                // Only board_type decides the outcome, while fragment_type and itemposition are
                // just logged. For example, board_type "12" with mBoardID "12" refreshes this tab.
                String boardType = intent.getStringExtra("board_type");
                int type = intent.getIntExtra("fragment_type", 0);
                int pos = intent.getIntExtra("itemposition", 0);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！boardString" + boardType);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！ftype" + type);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！itype" + pos);
                if (HuRunUtils.isNotEmpty(boardType) && boardType.equals(mBoardID)) {
                    refreshTabPostList();
                }
            } else if ("double_click_showtime_top".equals(intent.getAction())) {
                // 此处不做处理
            } else if ("group_verify_suc".equals(intent.getAction())) {
                // Marks the item at the position joinGroup last recorded.
                if (uimanager != null) {
                    uimanager.applyGroupSuc(mGroupPos);
                }
            }
        }
    }
}
