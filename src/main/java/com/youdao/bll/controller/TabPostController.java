/*
 * Drives one tab of a post list: it pages items from BBSApi into the view cache's mPostModelList
 * and pushes changes to the TabPostUIManager. Taps on like, energy, delete and report each start a
 * request, and its callback edits the cached item and redraws that row or the whole list. Every
 * request shares mTabPostRequestHandle, so starting one passes the previous handle to
 * cancelRequest first. The list position is stored when the tap is handled and read back when the
 * response arrives. A broadcast receiver is registered in onViewCreated and unregistered in
 * onViewDestoryed, and it refreshes the list or scrolls it to the top when other screens ask.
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
import com.youdao.bll.converter.TabPostItemConverter;
import com.youdao.dal.model.ComplaintResultModel;
import com.youdao.dal.model.EnergySelectResultModel;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.TabPostResultModel;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.uimanager.TabPostUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TabPostViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its list state in fields rather than in the view cache: the paging flags, the remembered
 * positions and news ids, and the one shared request handle. The view cache holds only the item
 * list.
 */
public class TabPostController
        extends BaseController<TabPostUIManager, TabPostViewCache> {
    /**
     * Each request method passes the current value to cancelRequest before replacing it, so this
     * field tracks only the newest request. A like sent during a page load replaces the load's
     * handle.
     */
    HttpRequestHandle mTabPostRequestHandle;
    HttpRequestHandle mRequestHandle;

    /**
     * Comes from the "fragmenttype" argument and defaults to 0. It picks the no-data text (3
     * selects the city text), it is the first argument of tabPostList, and broadcasts are matched
     * against it.
     */
    private int mFragType; //表示标签
    /**
     * Set by refreshTabPostList and cleared after each response, success or failure. While true, a
     * non-empty page replaces the list instead of being appended.
     */
    private boolean isRefresh;//表示是否是刷新
    /**
     * Starts false and is read only by loadMoreTabPostList. The list callback sets it, so it
     * reflects only the last page received.
     */
    private boolean hasMore;//表示是否有更多数据
    /**
     * Page size sent with every list request.
     */
    private final int OFFSET = 10;
    /**
     * Comes from the "board_id" argument and stays null without arguments. It is sent to the
     * detail screen as "board_type" and compared with the "delemynote" broadcast.
     */
    public String mBoardID;//表示列表ID
    public String noDataStr = "";
    /**
     * Makes the first load-more call act as a refresh. A successful list response also clears it.
     */
    private boolean isFirstLoad = true;
    /**
     * Set only by getShareParams. delPost and report take no item argument, so they act on
     * whichever item getShareParams was last called for.
     */
    private String mShareNews_id;
    private int mSharePos;
    /**
     * Blocks a new like or unlike until the current one has reached either callback.
     */
    private boolean isLikeFinished = true;

    /**
     * If arguments is null, mFragType stays 0 and mBoardID stays null. Both are still used later
     * for requests and broadcast matching.
     */
    @Override
    public void onCreate(Bundle savedInstanceState,
                         Bundle arguments) {
        super.onCreate(savedInstanceState,
                arguments);
        if (arguments != null) {
            mFragType = arguments.getInt("fragmenttype",
                    0);
            mBoardID = arguments.getString("board_id");
        }
    }

    @Override
    public void onViewCreated(TabPostUIManager uimanager) {
        super.onViewCreated(uimanager);
        // Only the tab type 3 gets a different empty-list message. Every other type shares the
        // post message.
        if (mFragType == 3) {
            noDataStr = uimanager.getActivity()
                    .getResources()
                    .getString(R.string.showtime_no_data_city);
        } else {
            noDataStr = uimanager.getActivity()
                    .getResources()
                    .getString(R.string.showtime_no_data_post);
        }
        // Registers the receiver each time the view is created. onViewDestoryed undoes it only
        // when uimanager is set.
        receiveCodehot();
    }

    @Override
    public void onViewDestoryed() {
        if (uimanager != null) {
            uimanager.getActivity()
                    .unregisterReceiver(mybroadReceiverdhot);
        }
        super.onViewDestoryed();
    }

    /**
     * Receives the result of PostDetailActivity, which gotoPostDetail starts with request code
     * 10001. It copies that screen's like, comment and energy state back into the same row. For
     * example, itemposition 2 with loveCount 7 sets loves on item 2 to 7 and redraws only that
     * row.
     */
    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode ==  10001 && data != null) {
            int itemposition = data.getIntExtra("itemposition", -1);
            // A missing position (-1) or one past the end is ignored. With 5 cached items,
            // position 5 is skipped, since valid indexes run 0 to 4.
            if(itemposition != -1 && getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > itemposition){
                TabPostItemViewCache postItemModel = getViewCache().mPostModelList.get(itemposition);
                // Missing extras overwrite the item with defaults: isLove -1, counts 0 and
                // isEnergy false. The row is reset, not kept.
                int isLove = data.getIntExtra("isLove", -1);
                int loveCount = data.getIntExtra("loveCount", 0);
                int commentCount = data.getIntExtra("commentCount", 0);
                boolean isEnergy = data.getBooleanExtra("isEnergy", false);
                int energys = data.getIntExtra("energys", 0);
                postItemModel.isLove = isLove;
                postItemModel.loves = loveCount;
                postItemModel.total_comment = commentCount;
                postItemModel.energys = energys;
                postItemModel.isEnergy = isEnergy;
                if(uimanager != null){
                    uimanager.updateItemData(postItemModel, itemposition);
                }
            }
        }
        // The base class still handles every result, including the ones handled here.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends itemposition along so the detail screen can return it in onActivityResult, where it
     * picks the row to update.
     */
    public void gotoPostDetail(int news_id,
                               int itemposition) {
        if (uimanager != null) {
            Intent i = new Intent();
            i.setClass(uimanager.getActivity(),
                    PostDetailActivity.class);
            i.putExtra("news_id", news_id);
            i.putExtra("board_type",
                    mBoardID);
            i.putExtra("fragment_type",
                    mFragType);
            i.putExtra("itemposition",
                    itemposition);
            // The request code must stay 10001 to match the check in onActivityResult.
            uimanager.gotoOtherActivity(i, 10001);
        }
    }

    /**
     * Builds the map the share UI reads. As a side effect it stores the item's news id and
     * position for delPost and report. The link comes from a template: news_id 42 turns
     * "{news_id}" into "42".
     */
    public Map<String,Object> getShareParams(TabPostItemViewCache postItemModel,
                                  int itemposition) {
        // These fields are overwritten on every call. A later delete or report acts on the last
        // item shared.
        mSharePos = itemposition;
        mShareNews_id = postItemModel.news_id + "";
        Map<String,Object> mShareMap = new HashMap<>();
        if (postItemModel != null) {
            String newsDetailUrl = ApiUrls.newsDetailUrlTemplate;
            String showUrl = newsDetailUrl.replace("{news_id}",
                    mShareNews_id);
            String shareImgUrl = "";
            // Uses the first thumbnail if there is one. Otherwise the image link stays an empty
            // string.
            if (postItemModel.thumb_img != null && postItemModel.thumb_img.size() >= 1) {
                shareImgUrl = postItemModel.thumb_img.get(0);
            }
            boolean isMyPost = false;
            // The post counts as the user's own only when the stored uid is non-empty and equals
            // the item's uid. A logged-out user therefore never matches.
            if(HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", "")) && MySharedPreferencesMgr.getString("uid", "").equals(postItemModel.uid)){
                isMyPost = true;
            }
            mShareMap.put(ShareKeys.shareTitleKey,        postItemModel.title);
            mShareMap.put(ShareKeys.shareDesKey,          postItemModel.short_desc);// 要分享的文本内容
            mShareMap.put(ShareKeys.shareUrlKey,          showUrl);// 要分享的链接
            mShareMap.put(ShareKeys.shareImageUrlKey,     shareImgUrl);// 要分享图片的链接
            // The two flags are always opposite: the user's own post gets the show option, and any
            // other post gets the report option.
            mShareMap.put(ShareKeys.shareIsShowKey,       isMyPost);
            mShareMap.put(ShareKeys.shareIsReportKey,     !isMyPost);
            mShareMap.put(ShareKeys.shareTypeKey,         2);
            mShareMap.put(ShareKeys.shareNewsIdKey,       postItemModel.news_id);
        }

        return mShareMap;
    }
    /**
     * Set by clickEnergy, then read by addEnergy (request target and row) and getEnergyData (popup
     * title). They hold the last post clicked.
     */
    private int mCurEnergyPos;
    private String mCurNews_id;
    private String mCurNews_uid;
    private String mCurNews_uname;
    /**
     * Without a token, it posts EmptyParams on the event bus and stores nothing. Otherwise it
     * stores the target first, then rejects the user's own post, then warns if the post already
     * has energy. Only in the remaining case does it fetch the choices.
     */
    public void clickEnergy(int news_id,
                            boolean isEnergy,
                            String uid,
                            String nickName,
                            int itemposition) {
        if(MySharedPreferencesMgr.getString("token", "").equals("")){
            EventBus.getDefault().post(new EmptyParams());
            return;
        }
        mCurNews_id = news_id + "";
        mCurNews_uid = uid;
        mCurNews_uname = nickName;
        mCurEnergyPos = itemposition;
        // Compares the stored uid with the poster's uid. The target fields are already set when
        // this check fails.
        if(MySharedPreferencesMgr.getString("uid", "").equals(uid)){
            if (uimanager != null) {
                uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_self));
            }
            return;
        }
        if(isEnergy){
            if (uimanager != null) {
                uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_other));
            }
        } else {
            getEnergyData(mCurNews_id);
        }
    }

    /**
     * Pays energyCount_i to the post stored by clickEnergy. On success the count is added to the
     * cached row: 5 energys plus 3 paid becomes 8, and isEnergy turns true.
     */
    public void addEnergy(final int energyCount_i){
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new EnergyApi().pay(mCurNews_uid, mCurNews_id,
                energyCount_i + "",
                new DefaultHttpCallback<IsSuccessResultModel>() {

                    @Override
                    public void onSuccess(String responseString,
                                          IsSuccessResultModel resultModel,
                                          String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString,
                                resultModel,
                                url,
                                networkChange);
                        IsSuccessEntity isSuccessEntity = resultModel.getResult();

                        if(isSuccessEntity.is_success == 1){
                            // Checks the position again because the list may have been reloaded
                            // while the request ran. An out-of-range position skips the row
                            // update.
                            if(getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > mCurEnergyPos){
                                TabPostItemViewCache postItemModel = getViewCache().mPostModelList.get(mCurEnergyPos);
                                postItemModel.energys += energyCount_i;
                                postItemModel.isEnergy = true;
                                if (uimanager != null) {
                                    uimanager.updateItemData(postItemModel, mCurEnergyPos);
                                    // The success toast and the medal event are sent only when a
                                    // UI manager is attached, inside the same check.
                                    uimanager.onSuccessEnergy();
                                    uimanager.showToast("鼓励成功");
                                    //勋章通知
                                    EventBus.getDefault().post(new ItemListParams(isSuccessEntity.medal_id));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseString,
                                          String url) {
                        super.onFailure(error,
                                responseString,
                                url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks whether the user can pay this post. The converted result and the stored nickname go to
     * the energy popup.
     */
    private void getEnergyData(String news_id){
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new EnergyApi().userCanPayPost(news_id,
                new DefaultHttpCallback<EnergySelectResultModel>() {

                    @Override
                    public void onSuccess(String responseString,
                                          EnergySelectResultModel resultModel,
                                          String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString,
                                resultModel,
                                url,
                                networkChange);
                        // Converts the raw result to the view model before checking for a UI
                        // manager, so conversion runs even when no popup will be shown.
                        EnergySelectViewCache energySelectViewCache = new EnergySelectConverter().convertViewCache(resultModel.getResult());
                        if (uimanager != null) {
                            uimanager.showEnergyPopup(energySelectViewCache, mCurNews_uname);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseString,
                                          String url) {
                        super.onFailure(error,
                                responseString,
                                url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    private int mUpdatePos;
    /**
     * Needs a token, a UI manager and a network connection. If isLove is 1 it sends an unlike; any
     * other value sends a like.
     */
    public void clickLike(int newsId,
                          int isLove,
                          int position) {
        // Both like callbacks read mUpdatePos, which is stored only when a request is sent.
        if (MySharedPreferencesMgr.getString("token",
                "")
                .equals("")) {
            EventBus.getDefault()
                    .post(new EmptyParams());
            return;
        }
        if (uimanager != null
                && NetworkUtil.isNetworkAvailable(uimanager.getActivity())) {
            // Taps that arrive while a like request is pending are dropped with no message.
            if(isLikeFinished){
                isLikeFinished = false;
                mUpdatePos = position;
                if (isLove == 1) {
                    delLikePostRequest(newsId + "");
                } else {
                    addLikePostRequest(newsId + "");
                }
            }
        } else {
            // Uses the application context for this toast, so it can be shown even when uimanager
            // is null.
            Toast.makeText(JalraBexApp.getInstance(),
                    "请检查网络",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
    /***
     * 取消帖子的赞请求
     *
     * @param news_id
     */
    public void delLikePostRequest(String news_id) {
        // Shares the handle with every other request, so it cancels whatever was pending,
        // including a page load.
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new BBSApi().unLikePost(news_id,
                new DefaultHttpCallback<IsSuccessResultModel>() {

                    @Override
                    public void onSuccess(String responseString,
                                          IsSuccessResultModel resultModel,
                                          String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString,
                                resultModel,
                                url,
                                networkChange);
                        // Cleared before the result is checked, so a failed response (is_success
                        // not 1) also allows the next tap.
                        isLikeFinished = true;
                        IsSuccessEntity isSuccessEntity = resultModel.getResult();

                        if(isSuccessEntity.is_success == 1){
                            if(getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > mUpdatePos){
                                TabPostItemViewCache postItemModel = getViewCache().mPostModelList.get(mUpdatePos);
                                postItemModel.isLove = 0;
                                // Keeps the count at zero or above even if the cached count is
                                // already zero.
                                if(postItemModel.loves > 0){
                                    postItemModel.loves -= 1;
                                }
                                //取消赞之后更新列表的赞头像
                                if(postItemModel.loveList != null){
                                    // Removes only the first avatar whose uid equals the stored
                                    // uid. The break is needed because remove shifts the later
                                    // entries down one index. With an empty stored uid, nothing is
                                    // removed.
                                    for(int i = 0; i < postItemModel.loveList.size(); i ++){
                                        if(!MySharedPreferencesMgr.getString("uid", "").equals("") && MySharedPreferencesMgr.getString("uid", "").equals(postItemModel.loveList.get(i).uid)){
                                            postItemModel.loveList.remove(i);
                                            break;
                                        }
                                    }

                                }

                                if (uimanager != null) {
                                    uimanager.updateItemData(postItemModel, mUpdatePos);
                                    // Passes false to countLike for an unlike. The like path
                                    // passes true.
                                    NiceCommentDialogActivity.countLike(uimanager.getActivity(), false);
                                }
                            }
                        }else {
                            if (uimanager != null) {
                                uimanager.showToast("操作失败");
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseString,
                                          String url) {
                        super.onFailure(error,
                                responseString,
                                url);
                        isLikeFinished = true;
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * 添加帖子的赞请求
     *
     * @param news_id
     */
    public void addLikePostRequest(String news_id) {
        // Mirrors delLikePostRequest: loves goes up by one, isLove becomes 1, and the user's
        // avatar is added.
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new BBSApi().likePost(news_id,
                new DefaultHttpCallback<IsSuccessResultModel>() {

                    @Override
                    public void onSuccess(String responseString,
                                          IsSuccessResultModel resultModel,
                                          String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString,
                                resultModel,
                                url,
                                networkChange);
                        isLikeFinished = true;
                        IsSuccessEntity isSuccessEntity = resultModel.getResult();

                        if(isSuccessEntity.is_success == 1){
                            //勋章通知
                            EventBus.getDefault().post(new ItemListParams(isSuccessEntity.medal_id));
                            if(getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > mUpdatePos){
                                TabPostItemViewCache postItemModel = getViewCache().mPostModelList.get(mUpdatePos);
                                postItemModel.isLove = 1;
                                postItemModel.loves += 1;
                                //点赞之后更新列表的赞头像
                                if(postItemModel.loveList == null) {
                                    // Creates the list when the server sent none, so the new
                                    // avatar always has somewhere to go.
                                    postItemModel.loveList = new ArrayList<>();
                                }

                                // Inserts at index 0, so the user's avatar is shown first among
                                // the likers.
                                postItemModel.loveList.add(0,new PostLoveModel(MySharedPreferencesMgr.getString("uid", ""),MySharedPreferencesMgr.getString("header", "")));
                                if (uimanager != null) {
                                    uimanager.updateItemData(postItemModel, mUpdatePos);
                                    NiceCommentDialogActivity.countLike(uimanager.getActivity(), true);
                                }
                            }
                        }else {
                            if (uimanager != null) {
                                uimanager.showToast("操作失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseString,
                                          String url) {
                        super.onFailure(error,
                                responseString,
                                url);
                        isLikeFinished = true;
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }
    /**
     * 删除帖子
     */
    public void delPost() {
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new BBSApi().delPost(mShareNews_id,
                new DefaultHttpCallback<IsSuccessResultModel>() {

                    @Override
                    public void onSuccess(String responseString,
                                          IsSuccessResultModel resultModel,
                                          String url,
                                          boolean networkChange) {
                        IsSuccessEntity isSuccessEntity = resultModel.getResult();
                        // Any is_success other than 1 shows the failure toast and leaves the list
                        // untouched.
                        if(isSuccessEntity.is_success != 1){
                            if (uimanager != null) {
                                uimanager.showToast("操作失败");
                            }
                            return;
                        }
                        // If mSharePos is out of range nothing is removed, but the list is still
                        // redrawn and the success toast still appears.
                        if(getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > mSharePos){
                            getViewCache().mPostModelList.remove(mSharePos);
                        }
                        if (uimanager != null) {
                            uimanager.updateList();
                            uimanager.showToast("删除成功");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseString,
                                          String url) {
                        super.onFailure(error,
                                responseString,
                                url);
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Refreshes with "0" as the last id to ask for the first page. Creating the list first lets
     * the callback append or clear without a null check.
     */
    public void refreshTabPostList(){
        isRefresh = true;
        if(getViewCache().mPostModelList == null){
            getViewCache().mPostModelList = new ArrayList<>();
        }
        getTabPostList(mFragType, "0");
    }
    /**
     * Later calls page forward only while hasMore is true, using the last cached item's news_id as
     * the cursor. If the list ends with news_id 1050, the request carries "1050". With an empty
     * list it sends "0", the same as a refresh.
     */
    public void loadMoreTabPostList(){
        if(isFirstLoad){
            isFirstLoad = false;
            refreshTabPostList();
        } else {
            if(getViewCache().mPostModelList == null){
                getViewCache().mPostModelList = new ArrayList<>();
            }
            if(hasMore){
                String lastId = "0";
                if(getViewCache().mPostModelList.size() > 0){
                    lastId = getViewCache().mPostModelList.get(getViewCache().mPostModelList.size()-1).news_id + "";
                }
                getTabPostList(mFragType, lastId);
            }
        }
    }
    /**
     * Callers pass mFragType as firstIndex. The server receives the tab type, page size OFFSET and
     * the cursor.
     */
    private void getTabPostList(int firstIndex,String lastId){
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new BBSApi().tabPostList(firstIndex,
                OFFSET, lastId, new DefaultHttpCallback<TabPostResultModel>() {

                    @Override
                    public void onSuccess(
                            String responseString,
                            TabPostResultModel resultModel,
                            String url,
                            boolean networkChange) {
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        isFirstLoad = false;
						// Each response is converted into row view models before it is merged into
						// the cached list.
						List<TabPostItemViewCache> mTabPostViewCacheList = new TabPostItemConverter().convertList(resultModel.getResult());

                        if(getViewCache().mPostModelList == null){
                            getViewCache().mPostModelList =  new ArrayList<>();
                        }

                        if(mTabPostViewCacheList != null && mTabPostViewCacheList.size() > 0 ){
                            // Any non-empty page counts as having more, even one shorter than
                            // OFFSET, so paging ends only after one extra request comes back
                            // empty. The field is written qualified; this callback has no
                            // hasMore of its own.
                            TabPostController.this.hasMore = true;
                            // The list is cleared only when a refresh brings items. A refresh that
                            // returns nothing keeps the old items on screen.
                            if(isRefresh){
                                getViewCache().mPostModelList.clear();
                                // The refresh time shown is the device's local time, to the
                                // minute.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String now = format.format(new Date());
                                if(uimanager != null){
                                    uimanager.updateRefreshTime(now);
                                }
                            }
                            getViewCache().mPostModelList.addAll(mTabPostViewCacheList);
                        } else {
                            TabPostController.this.hasMore = false;
                        }
						// Cleared for empty pages too, so the next request appends unless
						// refreshTabPostList is called again.
						isRefresh = false;

                        if(uimanager != null){
                            uimanager.updateList();
                            // Tells the list view whether to offer loading more, using the value
                            // just set above.
                            uimanager.updateLoadMore(TabPostController.this.hasMore);
                        }

                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseString,
                                          String url) {
                        // isRefresh is reset on failure, so a later load-more appends to the
                        // existing items.
                        super.onFailure(error, responseString, url);
                        isRefresh = false;
                        if (uimanager != null) {
                            uimanager.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends a complaint of type type_i about the post last passed to getShareParams. Neither
     * callback here changes the list or shows a message.
     */
    public void report(int type_i) {
        cancelRequest(mTabPostRequestHandle);
        mTabPostRequestHandle = new BBSApi().complaint(mShareNews_id,
                type_i,
                new DefaultHttpCallback<ComplaintResultModel>() {

                    @Override
                    public void onSuccess(String responseString,
                                          ComplaintResultModel resultModel,
                                          String url,
                                          boolean networkChange) {
                        super.onSuccess(responseString,
                                resultModel,
                                url,
                                networkChange);
                        if (resultModel != null
                                && resultModel.result.news_id.equals(mShareNews_id)) {
                        }

                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseString,
                                          String url) {
                        super.onFailure(error,
                                responseString,
                                url);
                    }
                });
    }
    /**
     * Without a token, it posts EmptyParams instead of opening the report popup, the same login
     * check clickLike and clickEnergy use.
     */
    public void clickReport() {

        if ("".equals(MySharedPreferencesMgr.getString("token", ""))) {
            EventBus.getDefault()
                    .post(new EmptyParams());
            return;
        }

        if (uimanager != null) {
            uimanager.showReportPopup();
        }

    }

    /**
     * Holds the receiver so onViewDestoryed can unregister the same instance.
     */
    private MyHotBroadcast mybroadReceiverdhot = null;
    /**
     * Listens for three actions on the hosting activity. It needs uimanager to be set, because it
     * calls getActivity on it without a null check.
     */
    public void receiveCodehot() {
        mybroadReceiverdhot = new MyHotBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delemynote");
        intentFilter.addAction("POST");
        intentFilter.addAction("double_click_showtime_top");
        uimanager.getActivity()
                .registerReceiver(mybroadReceiverdhot,
                        intentFilter);
    }

    /**
     * An inner class, so it reads and changes this controller's fields and calls its refresh
     * method directly.
     */
    public class MyHotBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                              Intent intent) {

            // Refreshes only when the "state" extra equals "sucess", spelled as it stands.
            if(intent.getAction().equals("POST")){
                if(intent.getStringExtra("state").equals("sucess")){
                    refreshTabPostList();
                }
            } else if (intent.getAction()
                    .equals("delemynote")) {
                SchemeLog.debug("sendBroadcast",
                        "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                String boardString = intent.getStringExtra("board_type");
                int ftype = intent.getIntExtra("fragment_type",
                        0);
                int itype = intent.getIntExtra("itemposition",
                        0);
                SchemeLog.debug("sendBroadcast",
                        "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01boardString" + boardString);
                SchemeLog.debug("sendBroadcast",
                        "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01ftype" + ftype);
                SchemeLog.debug("sendBroadcast",
                        "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01itype" + itype);
                if (HuRunUtils.isNotEmpty(boardString)
                        && boardString.equals(mBoardID)
                        && ftype == mFragType) {
                    refreshTabPostList();
                }

            } else if ("double_click_showtime_top".equals(intent.getAction())) {
                int fragType = intent.getIntExtra("fragType", -1);
                if(fragType == mFragType && uimanager != null){
                    uimanager.goBackTop();
                }
            }
        }
    }
}
