/*
 * Drives a tag-filtered post list: it loads pages of posts for mTagID, applies like, unlike,
 * energy-payment and delete results to the cached item list, and asks the UI manager to redraw the
 * changed rows. Every network call is stored in the single mTabPostRequestHandle, and each new
 * call first passes the previous handle to cancelRequest. Item positions chosen by the user are
 * saved in fields (mUpdatePos, mSharePos, mCurEnergyPos) before a request and read back in its
 * callback to find the item to change. onCreate reads the fragment arguments, onViewCreated
 * registers a broadcast receiver, and onViewDestoryed unregisters it; the receiver refreshes the
 * list, removes a deleted item or scrolls back to the top.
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
import com.youdao.dal.model.EnergySelectResultModel;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.TagListPostResultModel;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.uimanager.TabPostUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TagListViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;
import com.youdao.ui.viewmodel.TagListViewModel;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds this controller to TabPostUIManager for drawing and to TagListViewCache, whose postList is
 * the one list that every callback below reads and changes.
 */
public class TagPostController extends BaseController<TabPostUIManager, TagListViewCache> {
    /**
     * 每页条数
     */
    private final int	           OFFSET	      = 10;
    /**
     * Stays empty until onViewCreated loads the empty-state text from resources.
     */
    public String noDataStr = "";
    /**
     * HTTP请求对象
     */
    HttpRequestHandle	       mTabPostRequestHandle;

    /**
     * 是否是刷新
     */
    private boolean	           isRefresh;
    /**
     * 是否有更多
     */
    private boolean	           hasMore;
    /**
     * 当前的Fragment类型
     */
    private int	               mFragType;
    /**
     * 分享ID
     */
    private String	           mShareNews_id;
    /**
     * 分享位置
     */
    private int	               mSharePos;
    /**
     * 赞的时候 点击的那个帖子的位置
     */
    private int	               mUpdatePos;
    /**
     * Read from the "tag_id" argument; sent with every list request, passed to the detail screen
     * as board_type, and compared with board_type in the delete broadcast.
     */
    public String	           mTagID;
    /**
     * 是否首次加载
     */
    private boolean	           isFirstLoad	      = true;
    /**
     * 赞是否完成
     */
    private boolean	           isLikeFinished	  = true;
    /**
     * Created in receiveCodehot, so it is null until onViewCreated has run.
     */
    private MyHotBroadcast mybroadReceiverdhot = null;

    /**
     * These four fields are set together by clickEnergy; addEnergy uses the uid and id for the
     * payment and mCurEnergyPos to find the item, so it only makes sense after clickEnergy has
     * stored them.
     */
    private String               mCurNews_id;
    private String               mCurNews_uid;
    private String               mCurNews_uname;
    private int                  mCurEnergyPos;

    /**
     * With no arguments bundle, mFragType stays 0 and mTagID stays null; a missing "fragmenttype"
     * also falls back to 0.
     */
    @Override
    public void onCreate(Bundle bundle, Bundle argumentsBundle) {
        super.onCreate(bundle, argumentsBundle);
        //初始化界面参数
        if(null != argumentsBundle){
            mFragType = argumentsBundle.getInt("fragmenttype", 0);
            mTagID = argumentsBundle.getString("tag_id");
        }
    }

    @Override
    public void onViewCreated(TabPostUIManager uiManager) {
        super.onViewCreated(uiManager);
        // Fragment type 3 gets the city empty-state text; every other type gets the post text.
        if(mFragType == 3){
            noDataStr = uiManager.getActivity().getResources().getString(R.string.showtime_no_data_city);
        }else{
            noDataStr = uiManager.getActivity().getResources().getString(R.string.showtime_no_data_post);
        }
        // Registers the receiver here because it needs uimanager.getActivity(); the matching
        // unregister is in onViewDestoryed.
        receiveCodehot();
    }

    @Override
    public void onViewDestoryed() {
        // Unregisters before super so the activity is still reachable through uimanager.
        if (null != uimanager) {
            // 解除绑定
            uimanager.getActivity().unregisterReceiver(mybroadReceiverdhot);
        }
        super.onViewDestoryed();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code used by gotoPostDetail, so only
        // results from the post detail screen update an item.
        if(resultCode == Activity.RESULT_OK && requestCode == 10001 && data != null){
            // A -1 default means the detail screen sent no position, so nothing is updated.
            int itemPosition = data.getIntExtra("itemposition", -1);
            if(itemPosition != -1){
                // The bounds check skips the update if the list shrank, for example after a
                // refresh or delete, while the detail screen was open.
                if(null != getViewCache().postList && getViewCache().postList.size() > itemPosition){
                    TabPostItemViewCache viewCache = getViewCache().postList.get(itemPosition);
                    // Missing extras fall back to these defaults and are still written to the
                    // item; for example, a result without "commentCount" sets total_comment to 0.
                    int isLove = data.getIntExtra("isLove", -1);
                    int loveCount = data.getIntExtra("loveCount", 0);
                    int comCount = data.getIntExtra("commentCount", 0);
                    boolean isEnergy = data.getBooleanExtra("isEnergy", false);
                    int energys = data.getIntExtra("energys", 0);
                    viewCache.isLove = isLove;
                    viewCache.loves = loveCount;
                    viewCache.total_comment = comCount;
                    viewCache.energys = energys;
                    viewCache.isEnergy = isEnergy;
                    if(null != uimanager){
                        uimanager.updateItemData(viewCache,itemPosition);
                    }
                }
            }
        }
        // super is called after local handling so the base controller also sees every result.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses request code 10001 and passes itemposition, which the detail screen sends back so
     * onActivityResult can update the same row; board_type carries mTagID.
     */
    public void gotoPostDetail(int newsId,int itemPosition){
        if(null != uimanager){
            Intent postActivityIntent = new Intent();
            postActivityIntent.setClass(uimanager.getActivity(),PostDetailActivity.class);
            postActivityIntent.putExtra("news_id", newsId);
            postActivityIntent.putExtra("board_type",mTagID);
            postActivityIntent.putExtra("fragment_type", mFragType);
            postActivityIntent.putExtra("itemposition",itemPosition);
            uimanager.gotoOtherActivity(postActivityIntent,10001);
        }
    }

    /**
     * 返回数据给activity
     * 
     * @param itemListViewCache
     *            帖子对象
     */
    public Map<String,Object> getShareParams(TabPostItemViewCache itemListViewCache,int pos) {
        // Saves pos and the post id in fields that delPost reads later, so a delete always targets
        // the post most recently passed here; e.g. sharing item 4 with news_id 77 sets mSharePos 4
        // and mShareNews_id "77".
        mSharePos = pos;
        mShareNews_id = itemListViewCache.news_id+"";
        Map<String,Object> map = new HashMap<>();
        if (itemListViewCache != null) {
            // Builds the share link by putting the id into the {news_id} slot of the template.
            String url = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", mShareNews_id);
            String img = "";
            // Uses the first thumbnail as the share image, or an empty string when there are none.
            if (itemListViewCache.thumb_img != null
                    && itemListViewCache.thumb_img.size() >= 1) {
                img = itemListViewCache.thumb_img.get(0);
            }
            boolean isShowDelete = false;
            // The delete option is shown only when the stored uid is non-empty and equals the post
            // author's uid.
            if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr
                    .getString("uid", ""))
                    && MySharedPreferencesMgr
                            .getString("uid", "").equals(itemListViewCache.uid)) {
                isShowDelete = true;
            }
            map.put(ShareKeys.shareTitleKey,itemListViewCache.title);
            map.put(ShareKeys.shareDesKey,itemListViewCache.short_desc);
            map.put(ShareKeys.shareUrlKey,url);
            map.put(ShareKeys.shareImageUrlKey,img);
            map.put(ShareKeys.shareIsShowKey,isShowDelete);
            map.put(ShareKeys.shareTypeKey,2);
            map.put(ShareKeys.shareNewsIdKey, itemListViewCache.news_id);
        }
        return map;
    }

    /**
     * Without a token, posts EmptyParams on EventBus and does nothing else. Otherwise it stores
     * the post fields first, then checks in order: own post gives a self warning, an already
     * energized post gives the other warning, and any other post fetches the payment options.
     */
    public void clickEnergy(int newsId, boolean isEnergy, String uId, String username, int position){
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new EmptyParams());
        } else {
            mCurNews_id = newsId+"";
            mCurNews_uid = uId;
            mCurNews_uname = username;
            mCurEnergyPos = position;
            String myUid = MySharedPreferencesMgr.getString("uid", "");
            if (myUid.equals(mCurNews_uid)) {
                if(null != uimanager){
                    uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_self));
                }
            }else if(isEnergy){
                if(null != uimanager){
                    uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_other));
                }
            }else{
                getEnergyData(mCurNews_id);
            }
        }
    }

    /**
     * On a success flag of 1, adds count to the cached total locally instead of reloading; e.g.
     * energys 3 with count 5 becomes 8 and isEnergy becomes true.
     */
    public void addEnergy(final int count){
        cancelRequest(mTabPostRequestHandle);
        EnergyApi energyApi = new EnergyApi();
        mTabPostRequestHandle = energyApi.pay(mCurNews_uid, mCurNews_id, count + "", new DefaultHttpCallback<IsSuccessResultModel>(){
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                IsSuccessEntity isSuccessEntity = result.getResult();
                if (1 == isSuccessEntity.is_success) {
                    // Bounds guard, since mCurEnergyPos was stored when the user tapped and the
                    // list may have changed since.
                    if(null != getViewCache().postList && getViewCache().postList.size() > mCurEnergyPos){
                        TabPostItemViewCache item = getViewCache().postList.get(mCurEnergyPos);
                        item.energys = item.energys+count;
                        item.isEnergy = true;
                        if(null != uimanager){
                            uimanager.updateItemData(item, mCurEnergyPos);
                            uimanager.onSuccessEnergy();
                            uimanager.showToast("鼓励成功");
                            //勋章
                            EventBus.getDefault().post(new ItemListParams(isSuccessEntity.medal_id));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if(null != uimanager){
                    // Failures are shown as the throwable's message.
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server which energy amounts the user can pay for this post, converts the result to
     * a view cache and opens the popup with the author's name stored by clickEnergy.
     */
    private void getEnergyData(String post_id){
        cancelRequest(mTabPostRequestHandle);
        EnergyApi energyApi = new EnergyApi();
        mTabPostRequestHandle = energyApi.userCanPayPost(post_id, new DefaultHttpCallback<EnergySelectResultModel>(){
            @Override
            public void onSuccess(String responseString, EnergySelectResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);

                EnergySelectViewCache viewCache = new EnergySelectConverter().convertViewCache(result.getResult());
                if(null != uimanager){
                    uimanager.showEnergyPopup(viewCache, mCurNews_uname);
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if(null != uimanager){
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * 点赞
     * 
     * @param news_id
     *            帖子ID
     * @param isLove
     *            0 没有点赞 1已经点赞
     * @param position
     *            位置
     */
    public void clickLike(int news_id, int isLove, int position) {
        // The checks run in order: no token posts EmptyParams, no UI manager or no network shows a
        // toast through the application context, and a like still pending leaves isLikeFinished
        // false so the tap is dropped. isLove 1 sends an unlike; any other value sends a like.
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new EmptyParams());
        } else if (null == uimanager || !NetworkUtil.isNetworkConnected(uimanager.getActivity())) {
            // Uses the application instance for the toast because uimanager may be null on this
            // branch.
            Toast.makeText(JalraBexApp.getInstance(), "请检查网络", Toast.LENGTH_LONG)
                    .show();
        } else if (isLikeFinished) {
            // Closes the gate before the request; both callbacks of the like and unlike requests
            // set it back to true.
            isLikeFinished = false;
            mUpdatePos = position;
            if (isLove == 1) {
                delLikePostRequest(news_id + "");
            } else {
                addLikePostRequest(news_id + "");
            }
        }
    }

    /**
     * 取消点赞
     * 
     * @param news_id
     *            帖子id
     */
    public void delLikePostRequest(String news_id) {
        // On success, marks the cached item as not liked, lowers loves with a floor of zero, and
        // removes the current user's entry from loveList, then redraws only that row.
        cancelRequest(mTabPostRequestHandle);
        BBSApi bbsApi = new BBSApi();
        mTabPostRequestHandle = bbsApi.unLikePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                // Reopens the gate before checking the result, so a reply with is_success other
                // than 1 still allows the next tap.
                isLikeFinished = true;
                IsSuccessEntity isSuccessEntity = result.getResult();
                if (1 == isSuccessEntity.is_success) {//成功才刷新
                    //刷新
                    if (null != getViewCache().postList && getViewCache().postList.size() > mUpdatePos) {
                        TabPostItemViewCache item = getViewCache().postList.get(mUpdatePos);
                        item.isLove = 0;
                        if (item.loves > 0) {
                            item.loves--;
                        }
                        if (item.loveList != null) {
                            for (int i = 0; i < item.loveList.size(); i++) {
                                // Skipped when the stored uid is empty, so an entry with an empty
                                // uid is never matched.
                                if (!MySharedPreferencesMgr.getString("uid", "").equals("")
                                        && MySharedPreferencesMgr.getString("uid", "").equals(item.loveList.get(i).uid)) {
                                    item.loveList.remove(i);
                                    // Stops after the first match; removing shifts later indices,
                                    // and each user appears at most once.
                                    break;
                                }
                            }
                        }
                        if (null != uimanager) {
                            uimanager.updateItemData(item,mUpdatePos);
                            NiceCommentDialogActivity.countLike(uimanager.getActivity(),false);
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

    /**
     * 点赞
     * 
     * @param news_id
     *            帖子id
     */
    public void addLikePostRequest(String news_id) {
        // On success, marks the item liked, adds one to loves and puts the current user's uid and
        // header at index 0 of loveList so that avatar shows first.
        cancelRequest(mTabPostRequestHandle);
        BBSApi bbsApi = new BBSApi();
        mTabPostRequestHandle = bbsApi.likePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                isLikeFinished = true;
                IsSuccessEntity isSuccessEntity = result.getResult();
                if (1 == isSuccessEntity.is_success) {
                    //勋章
                    EventBus.getDefault().post(new ItemListParams(isSuccessEntity.medal_id));
                    //刷新
                    if (null != getViewCache().postList && getViewCache().postList.size() > mUpdatePos) {
                        TabPostItemViewCache item = getViewCache().postList.get(mUpdatePos);
                        item.isLove = 1;
                        item.loves++;
                        // Creates loveList when the item had no likers yet, so the add below has a
                        // list.
                        if (item.loveList == null) {
                            item.loveList = new ArrayList<>();
                        }
                        item.loveList.add(0, new PostLoveModel(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr.getString("header", "")));
                        if (null != uimanager) {
                            uimanager.updateItemData(item,mUpdatePos);
                            NiceCommentDialogActivity.countLike(uimanager.getActivity(),true);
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

    /**
     * 删除帖子
     */
    public void delPost() {
        // Deletes the post recorded by the last getShareParams call and removes the row at
        // mSharePos. A result flag other than 1 shows a failure toast and leaves the list as it
        // is.
        cancelRequest(mTabPostRequestHandle);
        BBSApi bbsApi = new BBSApi();
        mTabPostRequestHandle = bbsApi.delPost(mShareNews_id,new DefaultHttpCallback<IsSuccessResultModel>(){
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                if (1 != result.getResult().is_success) {
                    if (uimanager != null) {
                        uimanager.showToast("操作失败");
                    }
                    return;
                }
                //刷新
                if (null != getViewCache().postList && getViewCache().postList.size() > mSharePos) {
                    getViewCache().postList.remove(mSharePos);
                }

                if(null != uimanager){
                    uimanager.updateList();
                    uimanager.showToast("删除成功");
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if(null != uimanager){
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * 刷新来贴列表
     */
    public void refreshTabPostList() {
        // Setting isRefresh makes the success callback clear the old items before adding the new
        // page; "0" asks for the first page.
        isRefresh = true;
        if (null == getViewCache().postList) {
            getViewCache().postList = new ArrayList<>();
        }
        getTabPostList(mFragType, "0");
    }

    /**
     * 加载更多来帖列表
     */
    public void loadMoreTabPostList(){

        // The first call becomes a refresh. isFirstLoad is also cleared by any successful list
        // reply.
        if(isFirstLoad){
            isFirstLoad = false;
            refreshTabPostList();
        }else{
            String value = "0";
            if (null == getViewCache().postList) {
                getViewCache().postList = new ArrayList<>();
            }

            // When hasMore is false, no request is sent. hasMore starts false, so after the first
            // load only a reply with items lets paging continue.
            if (hasMore) {
                if (getViewCache().postList.size() > 0) {
                    // Uses the news_id of the last cached item as the cursor; e.g. a last item
                    // with news_id 8123 sends "8123", and an empty list sends "0".
                    value =  getViewCache().postList.get(getViewCache().postList.size() - 1).news_id + "";
                }
                getTabPostList(mFragType, value);
            }
        }
    }

    /**
     * @param type
     *            列表类型
     * @param value
     *            0用来初始化 其他用来加载更多
     */
    private void getTabPostList(int type, String value) {
        // Requests OFFSET (10) posts for mTagID and the given fragment type, starting after the
        // cursor in value.
        cancelRequest(mTabPostRequestHandle);
        BBSApi bbsApi = new BBSApi();
        mTabPostRequestHandle = bbsApi.postListByTag(mTagID, type, OFFSET, value,new DefaultHttpCallback<TagListPostResultModel>() {
            @Override
            public void onSuccess(String responseString, TagListPostResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                isFirstLoad = false;

                // 数据转换
                List<TabPostItemViewCache> postList = new TabPostItemConverter().convertList(result.getResult().postList);
                if (null == getViewCache().postList) {
                    getViewCache().postList = new ArrayList<>();
                }

                // A non-empty page sets hasMore; an empty page clears it and, because the clear
                // below only runs for non-empty pages, a refresh that returns nothing keeps the
                // old items.
                if (null != postList && postList.size() > 0) {
                    hasMore = true;
                    //如果是刷新就先清除之前所有的数据源
                    if (isRefresh) {
                        getViewCache().postList.clear();//清空数据源
                        // The refresh time is shown to the minute, in the device's local time.
                        String currentTimes = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                        if(null != uimanager){
                            uimanager.updateRefreshTime(currentTimes);
                        }
                    }
                    getViewCache().postList.addAll(postList);//添加更多部分
                } else {
                    hasMore = false;
                }
                // Reset after every response, failed ones too, so the next page is appended
                // instead of clearing the list.
                isRefresh = false;

                // Redraws the list and the load-more footer after each successful reply, including
                // an empty one.
                if (null != uimanager) {
                    uimanager.updateList();
                    uimanager.updateLoadMore(hasMore);
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                // Reset here as well, so after a failed refresh the next page is appended.
                isRefresh = false;
                if (null != uimanager) {
                    uimanager.showToast(error.getMessage());
                }
            }

        });
    }

    /**
     * 注册接收
     */
    public void receiveCodehot() {
        // Listens for three actions: a finished post, a deleted post and a double tap on the top
        // bar.
        mybroadReceiverdhot = new MyHotBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("POST");

        filter.addAction("delemynote");
        filter.addAction("double_click_tagpost_top");
        uimanager.getActivity().registerReceiver(mybroadReceiverdhot, filter);
    }

    /**
     * Inner class so it can call refreshTabPostList and read mTagID, mFragType and the view cache
     * directly.
     */
    public class MyHotBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("POST")) {
                String state = intent.getStringExtra("state");
                // Only the exact state string "sucess" triggers a refresh; other states are
                // ignored.
                if ("sucess".equals(state)) {
                    refreshTabPostList();
                }
            } else if (intent.getAction().equals("delemynote")) {
                // These debug logs print the received extras and do not change any state.
                SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                String boardString = intent.getStringExtra("board_type");
                int ftype = intent.getIntExtra("fragment_type", 0);
                int itype = intent.getIntExtra("itemposition", 0);
                SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01boardString" + boardString);
                SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01ftype" + ftype);
                SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01itype" + itype);
                // Removes the row only when the broadcast's board matches this tag, the fragment
                // type is 1, and the position lies inside the current list.
                if (HuRunUtils.isNotEmpty(boardString) && boardString.equals(mTagID) && ftype == 1
                        && null != getViewCache().postList && itype >= 0 && itype < getViewCache().postList.size()) {
                    getViewCache().postList.remove(itype);
                    if(null != uimanager){
                        uimanager.updateList();
                    }
                }
            } else if ("double_click_tagpost_top".equals(intent.getAction())) {
                // Only the controller whose fragment type matches scrolls back to the top, so
                // other tabs that receive the same action ignore it.
                int fragType = intent.getIntExtra("fragType", -1);
                if(fragType == mFragType){
                    if(null != uimanager){
                        uimanager.goBackTop();
                    }
                }
            }
        }
    }
}
