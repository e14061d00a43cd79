/*
 * Drives a topic page's post feed. The argument bundle supplies the board, topic name, description
 * and feed type; once the view exists, the controller blurs a header image, registers a broadcast
 * receiver and fetches topic info to refresh the title fields. Paged loads, likes, energy gifts,
 * deletions and complaints go through BBSApi and EnergyApi with DefaultHttpCallback. Each success
 * edits one row of the shared view cache, chosen by a position saved before the request
 * (mUpdatePos, mCurEnergyPos, mSharePos), then asks the UI manager to redraw. Actions that need
 * login stop early and post an EmptyParams event on the EventBus when the stored token is empty.
 */
package com.youdao.bll.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import app.event.EmptyParams;
import app.event.ItemListParams;

import network.NetworkUtil;

import com.jalrabex.JalraBexApp;
import com.jalrabex.activity.NiceCommentDialogActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.data.IsSuccessEntity;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.ImageUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.api.EnergyApi;
import com.youdao.bll.converter.EnergySelectConverter;
import com.youdao.bll.converter.TabPostItemConverter;
import com.youdao.dal.data.BBSPublicData;
import com.youdao.dal.model.ComplaintResultModel;
import com.youdao.dal.model.EnergySelectResultModel;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.TabPostResultModel;
import com.youdao.dal.model.TopicDetailResultModel;
import com.youdao.ui.activity.PostBBSActivity;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.uimanager.TopicDetailUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TopicDetailViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Pairs with TopicDetailUIManager and TopicDetailViewCache. Nearly every UI call is wrapped in a
 * null check on uimanager, so callbacks that arrive without a UI manager only update the cache.
 */
public class TopicDetailController extends BaseController<TopicDetailUIManager, TopicDetailViewCache> {
    /**
     * Page size sent with every list request, so each page asks the server for 10 posts.
     */
    private final int OFFSET = 10;
    /**
     * Read from "board_id"; passed to the composer and the detail screen, and compared with
     * "board_type" in the delete broadcast.
     */
    public String mBoardID;
    /**
     * Starts from the bundle, then is replaced by the name in the topic info response. It is the
     * key sent by both topicInfo and the list request.
     */
    public String mTopicName = "";  // 话题名称
    public String mTopicDesc = "";  // 话题描述
    /**
     * Parsed in base 10 from the server's pv string; keeps its previous value when parsing throws.
     */
    public int mPv;                       // 话题浏览量
    /**
     * Defaults to 4 when the bundle has no "fragmenttype"; sent as the list type and to the detail
     * screen.
     */
    private int mFragType;

    /**
     * Target post id, author id and author name set by clickEnergy and read later by
     * getEnergyData's popup and by addEnergy.
     */
    private String mCurNews_id;
    private String mCurNews_uid;
    private String mCurNews_uname;
    /**
     * Post id captured by getShareParams; delPost and report act on it, so one of them always
     * refers to the last post whose share panel was built.
     */
    private String mShareNews_id;
    /**
     * Row index saved by clickEnergy and read in addEnergy's success callback.
     */
    private int mCurEnergyPos;
    /**
     * Row index saved by getShareParams and removed by delPost on success.
     */
    private int mSharePos;
    /**
     * Row index saved by clickLike and read by both like callbacks.
     */
    private int mUpdatePos;

    /**
     * True after a non-empty page and false after an empty one. It starts false, so
     * loadMoreTabPostList does nothing until a page has arrived.
     */
    private boolean hasMore;
    private boolean isFirstLoad = true;
    /**
     * Chooses between the view cache's refresh() and loadMore() when a page arrives; set only by
     * refreshTabPostList.
     */
    private boolean isRefresh;
    /**
     * Lets only one like or unlike request run at a time. clickLike clears it, and every like
     * callback, success or failure, sets it back.
     */
    private boolean isLikeFinished = true;
    HttpRequestHandle mTopicDetailRequestHandle;
    HttpRequestHandle mTopicInfoRequestHandle;
    HttpRequestHandle mLikeRequestHandle;

    /**
     * Blurred header background built in onViewCreated and recycled in onViewDestoryed.
     */
    private Bitmap mBitmap;

    /**
     * With a null bundle the fields keep their defaults. With a bundle, a missing "topic_name" or
     * "topic_desc" makes Bundle.getString return null, replacing the "" defaults.
     */
    public void onCreate(Bundle savedInstanceState, Bundle arg) {
        super.onCreate(savedInstanceState, arg);

        if (arg != null) {
            mFragType = arg.getInt("fragmenttype", 4);
            mBoardID = arg.getString("board_id");
            mTopicName = arg.getString("topic_name");
            mTopicDesc = arg.getString("topic_desc");
        }
    }

    public void onViewCreated(TopicDetailUIManager imanager) {
        super.onViewCreated(imanager);

        // Index is 0 to 4, picking one of five default resources, which is then blurred with
        // radius 25.
        int index = new Random().nextInt(5);
        Bitmap bmp = BitmapFactory.decodeResource(imanager.getActivity().getResources(), BBSPublicData.DEFAULT_RES[index]);
        mBitmap = ImageUtil.getBurBitmap(imanager.getActivity(), bmp, 25);
        // Registration here pairs with the unregisterReceiver call in onViewDestoryed.
        receiveCodehot();
        getTopicInfo();
    }

    public void onViewDestoryed() {
        if (uimanager != null) {

            uimanager.getActivity().unregisterReceiver(mybroadReceiverdhot);
        }
        // Recycling frees the pixels, and nulling the field makes getBitmap return null
        // afterwards.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onViewDestoryed();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                if (data != null) {
                    int position = data.getIntExtra("itemposition", -1);
                    // A missing "itemposition" arrives as -1 and is skipped; the size check keeps
                    // a stale index from going out of range.
                    if (position != -1 && getViewCache().list != null && getViewCache().list.size() > position) {
                        Object listObject = getViewCache().list.get(position).object;
                        if (listObject instanceof TabPostItemViewCache) {
                            TabPostItemViewCache TabPostItemViewCache = (TabPostItemViewCache) listObject;
                            // Missing extras fall back to isLove -1, counts 0 and isEnergy false,
                            // and these defaults overwrite the row.
                            int isLove = data.getIntExtra("isLove", -1);
                            int loveCount = data.getIntExtra("loveCount", 0);
                            int commentCount = data.getIntExtra("commentCount", 0);
                            boolean isEnergy = data.getBooleanExtra("isEnergy", false);
                            int energys = data.getIntExtra("energys", 0);
                            TabPostItemViewCache.isLove = isLove;
                            TabPostItemViewCache.loves = loveCount;
                            TabPostItemViewCache.total_comment = commentCount;
                            TabPostItemViewCache.isEnergy = isEnergy;
                            TabPostItemViewCache.energys = energys;
                            if (uimanager != null) {
                                uimanager.updateItemData(TabPostItemViewCache, position);
                            }
                        }
                    }
                }
            }
        }
        // Every result, handled here or not, is still passed to the base class.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading state and cancels any topic info request still pending, so only the latest
     * response is tracked. The response replaces mTopicModel even when its result is null, but
     * name, description and pv change only when it is not.
     */
    public void getTopicInfo() {
        if (uimanager != null) {
            uimanager.showLoading("");
        }
        cancelRequest(mTopicInfoRequestHandle);
        mTopicInfoRequestHandle = new BBSApi().topicInfo(mTopicName, new DefaultHttpCallback<TopicDetailResultModel>() {
            public void onSuccess(String responseString, TopicDetailResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                if (result != null) {
                    getViewCache().mTopicModel = result.getResult();
                    if (result.getResult()!=null) {
                        mTopicName = result.getResult().name;
                        mTopicDesc = result.getResult().short_desc;
                        try {
                            // For example "1234" gives 1234; a null or non-numeric value throws,
                            // is logged and leaves mPv unchanged.
                            mPv = Integer.parseInt(result.getResult().pv, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (uimanager != null) {
                            // Lets the UI manager redraw the header from the fields updated above.
                            uimanager.updateTitle();
                        }
                    }
                }
            }

            @Override
            public AbstractUIManager getUIManager() {
                return uimanager;
            }
        });
    }

    public void goBackClick() {
        if (uimanager != null) {
            uimanager.getActivity().finish();
        }
    }

    /**
     * Logs a send event, checks login, then opens the post composer with this board and the topic
     * name.
     */
    public void joinClick() {
        AnalyticsManager.getInstance().sendEvent("PYX", "TOPICSend", "topicSend");
        if (uimanager != null) {
            // Reads the "token" key despite the variable name; an empty string means no login.
            String uid = MySharedPreferencesMgr.getString("token", "");
            if (uid.equals("")) {
                EventBus.getDefault().post(new EmptyParams());
                return;
            }
            Intent intent = new Intent(uimanager.getActivity(), PostBBSActivity.class);
            intent.putExtra("isTag", false);
            intent.putExtra("boardidtoname", mBoardID);
            intent.putExtra("topicText", mTopicName);
            uimanager.getActivity().startActivity(intent);
        }
    }

    /**
     * Opens the post detail for result with code 10001, so onActivityResult can write changes back
     * to the row at itemposition.
     */
    public void gotoPostDetail(int news_id, int itemposition) {
        if (uimanager != null) {
            Intent intent = new Intent();
            intent.setClass(uimanager.getActivity(), PostDetailActivity.class);
            intent.putExtra("news_id", news_id);
            intent.putExtra("board_type", mBoardID);
            intent.putExtra("fragment_type", mFragType);
            intent.putExtra("itemposition", itemposition);

            uimanager.getActivity().startActivityForResult(intent, 10001);
        }
    }

    /**
     * Saves the row index and post id for later delPost and report calls, then builds the share
     * map. The URL comes from replacing "{news_id}" in the template; the image is the first
     * thumbnail, or "" when there are none.
     */
    public Map<String, Object> getShareParams(TabPostItemViewCache admin, int pos) {
        this.mSharePos = pos;
        this.mShareNews_id = admin.news_id + "";
        Map<String, Object> map = new HashMap<String, Object>();
        if (admin != null) {
            String shareTitle = admin.title;
            String shareText = admin.short_desc;
            String shareUrl = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", mShareNews_id);
            String shareImage = "";
            if (admin.thumb_img != null && admin.thumb_img.size() >= 1) {
                shareImage = admin.thumb_img.get(0);
            }
            boolean showBottomMenu = false;
            boolean isReport = true;
            // When the stored uid is non-empty and equals the post author, the bottom menu is
            // shown and reporting is hidden; any other viewer gets reporting.
            if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", "")) && MySharedPreferencesMgr.getString("uid", "").equals(admin.uid)) {
                showBottomMenu = true;
                isReport = false;
            }

            map.put(ShareKeys.shareTitleKey, shareTitle);
            map.put(ShareKeys.shareDesKey, shareText);
            map.put(ShareKeys.shareUrlKey, shareUrl);
            map.put(ShareKeys.shareImageUrlKey, shareImage);
            map.put(ShareKeys.shareIsShowKey, showBottomMenu);
            map.put(ShareKeys.shareIsReportKey, isReport);
            map.put(ShareKeys.shareTypeKey, 2);
            map.put(ShareKeys.shareNewsIdKey, admin.news_id);
        }
        return map;
    }

    /**
     * After the login check, it stores the target post, author and row. Your own post shows the
     * self warning; a post already given energy shows the other warning. Only the remaining case
     * fetches the energy options. The target fields are stored even when a warning ends the flow.
     */
    public void clickEnergy(int news_id, boolean isEnergy, String uid, String uname, int pos) {
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new EmptyParams());
            return;
        }

        mCurNews_id = news_id + "";
        mCurNews_uid = uid;
        mCurNews_uname = uname;
        mCurEnergyPos = pos;

        if (MySharedPreferencesMgr.getString("uid", "").equals(uid)) {
            if (uimanager != null) {
                uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_self));
            }
        } else if (isEnergy) {
            if (uimanager != null) {
                uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_other));
            }
        } else {
            getEnergyData(mCurNews_id);
        }
    }

    /**
     * Pays energy to the post stored by clickEnergy. On is_success 1, the row's energys grows by
     * the amount, for example 5 + 3 = 8, and isEnergy becomes true. Then, when a UI manager
     * exists, it posts ItemListParams with the returned medal id and redraws. Any other status
     * changes nothing and shows nothing.
     */
    public void addEnergy(final int energy) {

        // Shares its handle with the list, energy-option and delete requests, so starting a
        // payment cancels any of those still pending.
        cancelRequest(mTopicDetailRequestHandle);
        mTopicDetailRequestHandle = new EnergyApi().pay(mCurNews_uid, mCurNews_id, energy + "", new DefaultHttpCallback<IsSuccessResultModel>() {
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);

                IsSuccessEntity entity = result.getResult();
                if (entity.is_success == 1) {
                    if (getViewCache().list != null && getViewCache().list.size() > mCurEnergyPos) {
                        Object listObject = getViewCache().list.get(mCurEnergyPos).object;
                        if (listObject instanceof TabPostItemViewCache) {
                            TabPostItemViewCache TabPostItemViewCache = (TabPostItemViewCache) listObject;
                            TabPostItemViewCache.energys += energy;
                            TabPostItemViewCache.isEnergy = true;
                            if (uimanager != null) {
                                EventBus.getDefault().post(new ItemListParams(entity.medal_id));
                                uimanager.updateItemData(TabPostItemViewCache, mCurEnergyPos);
                                uimanager.onSuccessEnergy();
                                uimanager.showToast("鼓励成功");
                            }
                        }
                    }
                }
            }

            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Asks which energy amounts the user may give this post, converts the result for the view and
     * opens the popup labelled with the author's name. Failures show the error message.
     */
    private void getEnergyData(String news_id) {
        cancelRequest(mTopicDetailRequestHandle);
        mTopicDetailRequestHandle = new EnergyApi().userCanPayPost(news_id, new DefaultHttpCallback<EnergySelectResultModel>() {
            public void onSuccess(String responseString, EnergySelectResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);

                EnergySelectViewCache energySelectViewCache = new EnergySelectConverter().convertViewCache(result.getResult());
                if (uimanager != null) {
                    uimanager.showEnergyPopup(energySelectViewCache, mCurNews_uname);
                }
            }

            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    public void clickLike(int news_id, int isLove, int pos) {
        // The position is stored when a request is sent and read back in the like callbacks to
        // find the row to update.
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new EmptyParams());
            return;
        }
        // Without a network a long toast is shown through the application context, so it does not
        // depend on the activity.
        if (uimanager != null
                && NetworkUtil.isNetworkAvailable(uimanager.getActivity())) {
            // Clicks made while a like request is pending are dropped without feedback.
            if (isLikeFinished) {
                isLikeFinished = false;
                this.mUpdatePos = pos;
                // isLove 1 means the user already likes the post, so the click unlikes it; any
                // other value likes it.
                if (isLove == 1) {
                    delLikePostRequest(news_id + "");
                } else {
                    addLikePostRequest(news_id + "");
                }

            }

        } else {
            Toast.makeText(JalraBexApp.getInstance(),
                    "请检查网络", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Cancels any pending like request before starting the unlike. The guard is released before
     * the status is checked, so a rejected request also frees the next click.
     */
    public void delLikePostRequest(String news_id) {
        cancelRequest(mLikeRequestHandle);
        mLikeRequestHandle = new BBSApi().unLikePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                isLikeFinished = true;
                if (result.getResult().is_success == 1) {
                    if (getViewCache().list != null && getViewCache().list.size() > mUpdatePos) {
                        Object listObject = getViewCache().list.get(mUpdatePos).object;
                        if (listObject instanceof TabPostItemViewCache) {
                            TabPostItemViewCache tabPostItemViewCache = (TabPostItemViewCache) listObject;
                            tabPostItemViewCache.isLove = 0;
                            // The count never goes below zero, for example 0 stays 0 while 3
                            // becomes 2.
                            if (tabPostItemViewCache.loves > 0) {
                                tabPostItemViewCache.loves--;
                            }
                            if (tabPostItemViewCache.loveList != null) {
                                for (int i = 0; i < tabPostItemViewCache.loveList.size(); i++) {
                                    // Removes only the first avatar whose uid matches the stored
                                    // uid. Breaking right after the removal avoids the index shift
                                    // the loop would otherwise hit.
                                    if (!MySharedPreferencesMgr.getString("uid", "").equals("") && MySharedPreferencesMgr.getString("uid", "")
                                            .equals(tabPostItemViewCache.loveList.get(i).uid)) {
                                        tabPostItemViewCache.loveList.remove(i);
                                        break;
                                    }
                                }
                            }
                            if (uimanager != null) {
                                uimanager.updateItemData(tabPostItemViewCache, mUpdatePos);
                                // Tells the comment dialog activity's counter that a like was
                                // taken back.
                                NiceCommentDialogActivity.countLike(
                                        uimanager.getActivity(), false);
                            }
                        }
                    }
                } else {
                    if (uimanager != null) {
                        uimanager.showToast("操作失败");
                    }
                }
            }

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
     * Mirror of delLikePostRequest. On success it sets isLove to 1, adds one to loves (4 becomes
     * 5) and puts the user's uid and header first in loveList, creating the list if needed.
     */
    public void addLikePostRequest(String news_id) {
        cancelRequest(mLikeRequestHandle);

        mLikeRequestHandle = new BBSApi().likePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                isLikeFinished = true;
                IsSuccessEntity entity = result.getResult();
                if (entity.is_success == 1) {
                    // Unlike addEnergy, the medal event is posted even when no UI manager is
                    // present.
                    EventBus.getDefault().post(new ItemListParams(entity.medal_id));
                    if (getViewCache().list != null && getViewCache().list.size() > mUpdatePos) {
                        Object listObject = getViewCache().list.get(mUpdatePos).object;
                        if (listObject instanceof TabPostItemViewCache) {
                            TabPostItemViewCache tabPostItemViewCache = (TabPostItemViewCache) listObject;
                            tabPostItemViewCache.isLove = 1;
                            tabPostItemViewCache.loves++;
                            if (tabPostItemViewCache.loveList == null) {
                                tabPostItemViewCache.loveList = new ArrayList<PostLoveModel>();
                            }
                            tabPostItemViewCache.loveList.add(0, new PostLoveModel(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr.getString("header", "")));
                            if (uimanager != null) {
                                uimanager.updateItemData(tabPostItemViewCache, mUpdatePos);
                                NiceCommentDialogActivity.countLike(
                                        uimanager.getActivity(), true);
                            }
                        }
                    }
                } else {
                    if (uimanager != null) {
                        uimanager.showToast("操作失败");
                    }
                }
            }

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
     * Deletes the post captured by the last getShareParams call. A non-success status shows a
     * failure toast and stops before the cache is touched.
     */
    public void delPost() {
        cancelRequest(mTopicDetailRequestHandle);
        mTopicDetailRequestHandle = new BBSApi().delPost(mShareNews_id, new DefaultHttpCallback<IsSuccessResultModel>() {
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                if (result.getResult().is_success != 1) {
                    if (uimanager != null) {
                        uimanager.showToast("操作失败");
                    }
                    return;
                }
                // Removes the row only when mSharePos is in range and holds a post row, then
                // redraws the whole list.
                if (getViewCache().list != null && getViewCache().list.size() > mSharePos) {
                    Object listObject = getViewCache().list.get(mSharePos).object;
                    if (listObject instanceof TabPostItemViewCache) {
                        getViewCache().list.remove(mSharePos);
                        if (uimanager != null) {
                            uimanager.updateList();
                            uimanager.showToast("删除成功");
                        }
                    }
                }
            }

            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Cursor "0" asks for the first page, and isRefresh makes the callback replace the list
     * instead of appending.
     */
    public void refreshTabPostList() {
        isRefresh = true;
        getTabPostList(mFragType, "0");
    }

    /**
     * The cursor is the news_id of the last post in mPostList, which holds only the latest page.
     * For example, a last id of 875 asks for posts after "875"; an empty list falls back to "0".
     */
    public void loadMoreTabPostList() {
        if (hasMore) {
            String news_id = "0";
            if (getViewCache().mPostList != null && getViewCache().mPostList.size() > 0) {
                news_id = getViewCache().mPostList.get(getViewCache().mPostList.size() - 1).news_id+"";
            }
            getTabPostList(mFragType, news_id);
        }

    }

    //获取话题帖子列表
    private void getTabPostList(int fragType, String news_id) {
        // The post-related calls (list, energy, delete) share mTopicDetailRequestHandle; like and
        // unlike have their own. Starting any one of them hands whichever is still pending to
        // cancelRequest first, so only the latest is tracked. Each page asks for OFFSET (10) posts
        // after the news_id cursor, and "0" asks for the first page.
        cancelRequest(mTopicDetailRequestHandle);
        mTopicDetailRequestHandle = new BBSApi().tabPostListForTopic(fragType, OFFSET, news_id, mTopicName, new DefaultHttpCallback<TabPostResultModel>() {
            public void onSuccess(String responseString, TabPostResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                isFirstLoad = false;
                TabPostItemConverter tabPostItemConverter = new TabPostItemConverter();
                List<TabPostItemViewCache> TabPostItemViewCache = tabPostItemConverter.convertList(result.getResult());
                // mPostList is cleared and refilled with just this page every time, which is what
                // makes loadMoreTabPostList's last-item cursor point at the end of the feed.
                if (getViewCache().mPostList == null) {
                    getViewCache().mPostList = new ArrayList<TabPostItemViewCache>();
                }
                getViewCache().mPostList.clear();
                getViewCache().mPostList.addAll(TabPostItemViewCache);
                if (TabPostItemViewCache != null && TabPostItemViewCache.size() > 0) {
                    hasMore = true;
                    if (isRefresh) {
                        // The view cache receives the page through refresh() for a refresh and
                        // loadMore() otherwise; the refresh also stamps the current time as
                        // "yyyy-MM-dd HH:mm".
                        getViewCache().refresh();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String date = sdf.format(new Date());
                        if (uimanager != null) {
                            uimanager.updateRefreshTime(date);
                        }
                    } else {
                        getViewCache().loadMore();
                    }
                } else {
                    // An empty page only turns hasMore off and calls neither merge method, so the
                    // list on screen keeps its rows while mPostList is left empty.
                    hasMore = false;
                }
                // isRefresh is reset on success and on failure, so after a failed refresh the next
                // load-more appends.
                isRefresh = false;
                if (uimanager != null) {
                    uimanager.updateList();
                    // The UI manager gets the whole list and the more-pages flag after every
                    // successful load.
                    uimanager.updateLoadMore(hasMore);
                }
            }

            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                isRefresh = false;
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * 获取话题标题，去掉首尾的#
     */
    public String getTitle() {
        String title = "";
        if (HuRunUtils.isNotEmpty(mTopicName)) {
            title = mTopicName;
            if (mTopicName.length() > 1 && mTopicName.startsWith("#") && mTopicName.endsWith("#")) {
                title = mTopicName.substring(1, mTopicName.length() - 1);
            }
        }
        return title;
    }

    /**
     * 投诉接口
     *
     * @param resean
     */
    public void report(int resean) {
        // Files a complaint with the given reason code against the post from the last
        // getShareParams call. The request is not stored in a handle, so nothing cancels it.
        BBSApi api = new BBSApi();
        api.complaint(mShareNews_id, resean, new DefaultHttpCallback<ComplaintResultModel>() {

            @Override
            public void onSuccess(String responseString, ComplaintResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                // Success is shown only when the response echoes the same news_id as
                // mShareNews_id, so a response for an older share is silent.
                if (resultModel != null && resultModel.result.news_id.equals(mShareNews_id)) {
                    if (uimanager != null) {
                        uimanager.showToast("投诉成功提交");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.showToast("投诉未能提交");
                }
            }

        });
    }

    /**
     * Checks login, then opens the report popup; the post reported is whichever one mShareNews_id
     * names, not the argument.
     */
    public void clickReport(String news_id) {
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new EmptyParams());
            return;
        }
        if (uimanager != null) {
            uimanager.showReportPopup();
        }
    }

    /**
     * Created and registered in receiveCodehot, and unregistered in onViewDestoryed.
     */
    private MyHotBroadcast mybroadReceiverdhot = null;

    /**
     * Listens for "POST" and "delemynote". It dereferences uimanager without a check, so it must
     * run after onViewCreated has set it, as it does there.
     */
    public void receiveCodehot() {
        mybroadReceiverdhot = new MyHotBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("delemynote");
        filter.addAction("POST");
        uimanager.getActivity().registerReceiver(mybroadReceiverdhot, filter);//注册
    }

    /**
     * Inner receiver that reaches the controller's fields and methods. It refreshes the feed after
     * a post and drops rows deleted on other screens.
     */
    public class MyHotBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "POST" broadcast whose "state" extra is exactly "sucess", spelled as the sender
            // spells it, reloads the first page.
            if (intent.getAction().equals("POST")) {
                if (intent.getStringExtra("state").equals("sucess")) {
                    refreshTabPostList();
                }

            } else if (intent.getAction().equals("delemynote")) {
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！");
                String boardString = intent.getStringExtra("board_type");
                // Missing extras default to 0, so a broadcast without "itemposition" targets row
                // 0.
                int ftype = intent.getIntExtra("fragment_type", 0);
                int itype = intent.getIntExtra("itemposition", 0);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！boardString" + boardString);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！ftype" + ftype);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！itype" + itype);
                // A row is removed only when the broadcast's board matches this controller's board
                // and its fragment type is 0, and only if that index is in range and holds a post
                // row.
                if (HuRunUtils.isNotEmpty(boardString) && boardString.equals(mBoardID) && ftype == 0) {
                    if (getViewCache().list != null && getViewCache().list.size() > itype) {
                        Object listObject = getViewCache().list.get(itype).object;
                        if (listObject instanceof TabPostItemViewCache) {
                            getViewCache().list.remove(itype);
                            if (uimanager != null) {
                                uimanager.updateList();
                            }
                        }
                    }
                }
            }
        }
    }

}
