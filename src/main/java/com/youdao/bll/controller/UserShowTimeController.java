/*
 * Shows one user's posts on the "showtime" board as a paged list, and handles likes, energy
 * payments, deletion, share data and updates to the list from detail screens and broadcasts. All
 * rows live in the shared view cache list mPostModelList. Async callbacks find their row through
 * positions kept in fields (mCurEnergyPos, mUpdatePos, mSharePos), so each action method must run
 * before the callback that reads its field. The lifecycle order is onCreate (reads the profile
 * uid), then onViewCreated (registers the broadcast receiver), then onViewDestoryed (unregisters
 * it). Page loads, energy calls and deletion all store their request in the one field
 * mTabPostRequestHandle, and each passes the previous handle to cancelRequest before replacing it.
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
import com.youdao.dal.model.TabPostResultModel;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.uimanager.UserShowTimeUIManager;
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

public class UserShowTimeController extends
        BaseController<UserShowTimeUIManager, TabPostViewCache> {
    /**
     * Passed as the second argument of tabPostListForUser on every page request, both for refresh
     * and for load-more.
     */
    private final int OFFSET = 20;
    /**
     * Uid of the profile whose posts are listed, taken from the "uid" extra. It stays null when
     * onCreate gets no ext bundle, and it is sent with every list request.
     */
    private String mNews_uid;
    /**
     * Target of the current energy action. clickEnergy sets it before any check, so even a refused
     * attempt overwrites the previous target.
     */
    private String mCurNews_id;
    private String mCurNews_uid;
    private String mCurNews_uname;
    /**
     * Row index that addEnergy's success callback updates. It is read only when the response
     * arrives, not when the request is sent.
     */
    private int mCurEnergyPos;
    /**
     * Starts false. It becomes true after any non-empty page and false after an empty one.
     * loadMoreTabPostList only requests a further page while it is true.
     */
    private boolean hasMore;
    /**
     * Tells the list callback to clear the cached rows before adding the new page, rather than
     * appending to them.
     */
    private boolean isRefresh;
    /**
     * Set together with mSharePos by getShareParams. delPost acts on these two fields, so it
     * removes the post most recently prepared for sharing.
     */
    private String mShareNews_id;
    private int mSharePos;
    /**
     * Shared by list loading, energy lookup, payment and deletion, so a new request of any of
     * these kinds replaces the stored handle of another.
     */
    HttpRequestHandle mTabPostRequestHandle;
    HttpRequestHandle mLikeRequestHandle;
    /**
     * Board id and fragment type that identify this list. They go into the detail intent and must
     * match a "delemynote" broadcast before a row is removed.
     */
    private String mBoardID = "showtime";
    private int mFragType = 5;
    private int mUpdatePos;
    /**
     * While true, the first load-more call becomes a refresh. A successful list response also
     * clears it.
     */
    private boolean isFirstLoad = true;
    /**
     * Single-flight guard for like and unlike. Only the success and failure callbacks of those
     * requests set it back to true.
     */
    private boolean isLikeFinished = true;

    @Override
    public void onCreate(Bundle data, Bundle ext) {
        super.onCreate(data, ext);
        if (ext != null) {
            mNews_uid = ext.getString("uid");
        }

    }

    @Override
    public void onViewCreated(UserShowTimeUIManager uimanager) {
        super.onViewCreated(uimanager);
        // receiveCodehot reaches the activity through uimanager, so it runs only once the view
        // exists. It pairs with unregisterReceiver in onViewDestoryed.
        receiveCodehot();
    }

    @Override
    public void onViewDestoryed() {
        // The receiver is unregistered only while uimanager is set. Without this, the activity
        // would keep the receiver after the view is gone.
        if (uimanager != null) {
            uimanager.getActivity().unregisterReceiver(mybroadReceiverdhot);
        }
        super.onViewDestoryed();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10001 matches the one gotoPostDetail uses. The detail screen sends back the
        // row position and the latest like and comment state, and the row is patched in place
        // without reloading the list.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 10001 && data != null) {

            int updatePos = data.getIntExtra("itemposition", -1);
            // Bounds check on the returned position. For example, itemposition 3 with 5 cached
            // rows updates row 3; with 3 rows, or with a missing extra (-1), nothing changes.
            if (updatePos != -1
                    && getViewCache().mPostModelList != null
                    && getViewCache().mPostModelList.size() > updatePos) {
                TabPostItemViewCache cache = getViewCache().mPostModelList.get(updatePos);
                // Missing extras still overwrite the row: isLove becomes -1, and the love and
                // comment counts become 0.
                int isLove = data.getIntExtra("isLove", -1);
                int loveCount = data.getIntExtra("loveCount", 0);
                int commentCount = data.getIntExtra("commentCount", 0);
                cache.isLove = isLove;
                cache.loves = loveCount;
                cache.total_comment = commentCount;
                if (uimanager != null) {
                    uimanager.updateItemData(cache, updatePos);
                }
            }
        }
        // Always returns the base class result, whether or not the row was patched.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 跳转详情页
     */
    public void gotoPostDetail(int news_id, int position) {
        if (uimanager != null) {
            // The position travels in the intent so that onActivityResult and the "delemynote"
            // broadcast can find the same row later.
            Intent intent = new Intent();
            intent.setClass(uimanager.getActivity(), PostDetailActivity.class);
            intent.putExtra("news_id", news_id);
            intent.putExtra("board_type", mBoardID);
            intent.putExtra("fragment_type", mFragType);
            intent.putExtra("itemposition", position);
            uimanager.gotoOtherActivity(intent,
                    10001);
        }
    }

    /**
     * 分享
     */
    public Map<String, Object> getShareParams(TabPostItemViewCache cache,
            int pos) {
        // Records the position and news id before building the map, for a later call to delPost.
        mSharePos = pos;
        mShareNews_id = "" + cache.news_id;
        Map<String, Object> paramsmap = new HashMap<String, Object>();
        if (cache != null) {
            // Builds the share link by putting the news id into the {news_id} placeholder of the
            // URL template.
            String shareurl = ApiUrls.newsDetailUrlTemplate.replace(
                    "{news_id}", mShareNews_id);
            String imgurl = "";
            // Uses the first thumbnail when one exists. Otherwise the image URL is an empty
            // string.
            if (cache.thumb_img != null && cache.thumb_img.size() >= 1) {
                imgurl = cache.thumb_img.get(0);
            }
            // True only when a logged-in uid is stored and it equals the post author's uid. It is
            // sent under shareIsShowKey.
            boolean isdel = false;
            String tempuid = MySharedPreferencesMgr.getString("uid", "");
            if (HuRunUtils.isNotEmpty(tempuid)) {
                if (tempuid.equals(cache.uid)) {
                    isdel = true;
                }
            }
            paramsmap.put(ShareKeys.shareTitleKey, cache.title);
            paramsmap.put(ShareKeys.shareDesKey, cache.short_desc);
            paramsmap.put(ShareKeys.shareUrlKey, shareurl);
            paramsmap.put(ShareKeys.shareImageUrlKey, imgurl);
            paramsmap.put(ShareKeys.shareIsShowKey, isdel);
            paramsmap.put(ShareKeys.shareTypeKey,
                    2);
            paramsmap.put(ShareKeys.shareNewsIdKey, cache.news_id);
        }
        return paramsmap;
    }

    /**
     * 加能量值
     */
    public void clickEnergy(int news_id, boolean isList, String tempuid,
            String tempuname, int tempPos) {
        // An empty token means no login. The method posts an EmptyParams event and stops before
        // touching any energy field.
        if (MySharedPreferencesMgr.getString("token", "").equals("")) {
            EventBus.getDefault().post(new EmptyParams());
            return;
        }
        mCurNews_id = "" + news_id;
        mCurNews_uid = tempuid;
        mCurNews_uname = tempuname;
        mCurEnergyPos = tempPos;
        // The checks run in this order: your own post gets the self warning, a tap from the list
        // gets the other warning, and only a tap from outside the list loads the energy options.
        if (MySharedPreferencesMgr.getString("uid", "").equals(tempuid)) {
            if (uimanager != null) {
                uimanager.showToast(uimanager.getActivity().getResources()
                        .getString(R.string.post_energy_warning_self));
            }
        } else if (isList) {
            if (uimanager != null) {
                uimanager.showToast(uimanager.getActivity().getResources()
                        .getString(R.string.post_energy_warning_other));
            }
        } else {
            getEnergyData(mCurNews_id);
        }
    }

	/**
	 * Pays num energy to mCurNews_uid for post mCurNews_id, so clickEnergy must have set those
	 * fields first. When is_success is 1 and mCurEnergyPos is still inside the list, the row's
	 * count rises by num (for example 10 + 5 = 15) and isEnergy is set.
	 */
	public void addEnergy(final int num) {
		cancelRequest(mTabPostRequestHandle);
		EnergyApi api = new EnergyApi();
		mTabPostRequestHandle = api.pay(mCurNews_uid, mCurNews_id, "" + num,
				new DefaultHttpCallback<IsSuccessResultModel>() {
					@Override
					public void onSuccess(String responseString,
							IsSuccessResultModel result, String url,
							boolean networkChange) {
						super.onSuccess(responseString, result, url, networkChange);
						IsSuccessEntity entity = result.getResult();
						if (entity.is_success == 1 && getViewCache().mPostModelList != null
								&& getViewCache().mPostModelList.size() > mCurEnergyPos) {
							TabPostItemViewCache cache = getViewCache().mPostModelList
									.get(mCurEnergyPos);
							cache.energys += num;
							cache.isEnergy = true;
							if (uimanager != null) {
								// The medal event, row refresh, success callback and toast happen
								// only while uimanager is set. If the list has become shorter than
								// mCurEnergyPos, none of them happen.
								EventBus.getDefault().post(new ItemListParams(entity.medal_id));
								uimanager.updateItemData(cache, mCurEnergyPos);
								uimanager
										.onSuccessEnergy();
								uimanager
										.showToast("鼓励成功");
							}
						}
					}

					public void onFailure(Throwable error, String responseString,
							String url) {
						super.onFailure(error, responseString, url);
					};
				});
	}

    /**
     * Asks whether and how the user can pay energy to this post. It converts the result into a
     * view cache and shows the popup together with the stored author name.
     */
    private void getEnergyData(String news_id) {
        cancelRequest(mTabPostRequestHandle);
        EnergyApi api = new EnergyApi();
        mTabPostRequestHandle = api
                .userCanPayPost(news_id,
                        new DefaultHttpCallback<EnergySelectResultModel>() {
                            @Override
                            public void onSuccess(String responseString,
                                    EnergySelectResultModel result, String url,
                                    boolean networkChange) {
                                super.onSuccess(responseString, result, url, networkChange);
                                EnergySelectViewCache energySelectViewCache = new EnergySelectConverter()
                                        .convertViewCache(result.getResult());
                                if (uimanager != null) {
                                    uimanager
                                            .showEnergyPopup(
                                                    energySelectViewCache,
                                                    mCurNews_uname);
                                }
                            }

                            public void onFailure(Throwable error, String responseString,
                                    String url) {
                                super.onFailure(error, responseString, url);
                            };
                        });
    }

    /**
     * 点赞
     */
    public void clickLike(int news_id, int isLove, int pos) {
        // Same login check as clickEnergy: an empty token posts EmptyParams and returns.
        if (MySharedPreferencesMgr.getString("token", "").equals("")) {
            EventBus.getDefault().post(new EmptyParams());
            return;
        }
        // Without a view or a network connection, only a toast is shown, and the guard and stored
        // position stay as they were.
        if (uimanager != null
                && NetworkUtil.isNetworkAvailable(uimanager.getActivity())) {
            // While a like or unlike request is still pending, further taps are dropped, so two
            // requests never race on mUpdatePos.
            if (!isLikeFinished) {
                return;
            }
            isLikeFinished = false;
            // The position is stored once the request is allowed, and the callbacks read it later
            // to update that row.
            mUpdatePos = pos;
            // isLove 1 means the post is already liked, so the tap unlikes it. Any other value
            // sends a like.
            if (isLove == 1) {
                delLikePostRequest("" + news_id);
            } else {
                addLikePostRequest("" + news_id);
            }
        } else {
            Toast.makeText(JalraBexApp.getInstance(), "请检查网络",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 取消帖子赞
     */
    public void delLikePostRequest(String news_id) {
        cancelRequest(mLikeRequestHandle);
        BBSApi bbsapi = new BBSApi();
        mLikeRequestHandle = bbsapi.unLikePost(news_id,
                new DefaultHttpCallback<IsSuccessResultModel>() {
                    @Override
                    public void onSuccess(String responseString,
                            IsSuccessResultModel result, String url,
                            boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        // The guard is reset before the result is checked, so the next tap is
                        // allowed whether the server accepted the request or not.
                        isLikeFinished = true;
                        IsSuccessEntity entity = result.getResult();
                        if (entity.is_success == 1) {
                            if (getViewCache().mPostModelList != null
                                    && getViewCache().mPostModelList.size() > mUpdatePos) {
                                TabPostItemViewCache cache = getViewCache().mPostModelList
                                        .get(mUpdatePos);
                                cache.isLove = 0;
                                if (cache.loves > 0) {
                                    cache.loves--;
                                }
                                if (cache.loveList != null) {
                                    for (int i = 0; i < cache.loveList.size(); i++) {
                                        // Entries are matched only when a uid is stored, so an
                                        // empty stored uid never matches an entry with an empty
                                        // uid.
                                        if (!MySharedPreferencesMgr
                                                .getString("uid", "").equals(
                                                        "")
                                                && MySharedPreferencesMgr
                                                        .getString("uid", "")
                                                        .equals(cache.loveList
                                                                .get(i).uid)) {
                                            // Stops after the first match, so at most one entry is
                                            // removed and the loop never goes on over shifted
                                            // indices.
                                            cache.loveList.remove(i);
                                            break;
                                        }
                                    }
                                }
                                if (uimanager != null) {
                                    uimanager.updateItemData(cache, mUpdatePos);
                                    NiceCommentDialogActivity.countLike(uimanager.getActivity(), false);
                                }
                            }
                        } else {
                            if (uimanager != null) {
                                uimanager.showToast(
                                        "操作失败");
                            }
                        }
                    }

                    public void onFailure(Throwable error, String responseString,
                            String url) {
                        super.onFailure(error, responseString, url);
                        // A failure also reopens the guard and shows the error message from the
                        // throwable.
                        isLikeFinished = true;
                        if (uimanager != null) {
                            uimanager
                                    .showToast(error.getMessage());
                        }
                    };
                });
    }

    /**
     * 帖子赞
     */
    public void addLikePostRequest(String news_id) {
        cancelRequest(mLikeRequestHandle);
        BBSApi bbsapi = new BBSApi();

        mLikeRequestHandle = bbsapi.likePost(news_id,
                new DefaultHttpCallback<IsSuccessResultModel>() {
                    @Override
                    public void onSuccess(String responseString,
                            IsSuccessResultModel result, String url,
                            boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        isLikeFinished = true;
                        IsSuccessEntity entity = result.getResult();
                        if (entity.is_success == 1) {
                            EventBus.getDefault().post(new ItemListParams(entity.medal_id));
                            if (getViewCache().mPostModelList != null
                                    && getViewCache().mPostModelList.size() > mUpdatePos) {
                                TabPostItemViewCache cache = getViewCache().mPostModelList
                                        .get(mUpdatePos);
                                cache.isLove = 1;
                                cache.loves++;
                                // A post with no likers yet may have a null loveList, so an empty
                                // list is created before adding.
                                if (cache.loveList == null) {
                                    cache.loveList = new ArrayList<PostLoveModel>();
                                }
                                // Inserted at index 0 so the newest liker comes first.
                                cache.loveList.add(
                                        0,
                                        new PostLoveModel(MySharedPreferencesMgr
                                                .getString("uid", ""),
                                                MySharedPreferencesMgr
                                                        .getString("header",
                                                                "")));
                                if (uimanager != null) {
                                    uimanager.updateItemData(cache, mUpdatePos);
                                    NiceCommentDialogActivity.countLike(uimanager.getActivity(), true);
                                }
                            }
                        } else {
                            if (uimanager != null) {
                                uimanager.showToast(
                                        "操作失败");
                            }
                        }
                    }

                    public void onFailure(Throwable error, String responseString,
                            String url) {
                        super.onFailure(error, responseString, url);
                        isLikeFinished = true;
                        if (uimanager != null) {
                            uimanager
                                    .showToast(error.getMessage());
                        }
                    };
                });
    }

    /**
     * 删除帖子
     */
    public void delPost() {
        cancelRequest(mTabPostRequestHandle);
        BBSApi bbsapi = new BBSApi();
        mTabPostRequestHandle = bbsapi.delPost(mShareNews_id,
                new DefaultHttpCallback<IsSuccessResultModel>() {
                    @Override
                    public void onSuccess(String responseString,
                            IsSuccessResultModel result, String url,
                            boolean networkChange) {
                        IsSuccessEntity entity = result.getResult();
                        // A rejected deletion shows a toast and leaves the cached list unchanged.
                        if (entity.is_success != 1) {
                            if (uimanager != null) {
                                uimanager.showToast(
                                        "操作失败");
                            }
                            return;
                        }
                        if (getViewCache().mPostModelList != null
                                && getViewCache().mPostModelList
                                        .size() > mSharePos) {
                            getViewCache().mPostModelList.remove(mSharePos);
                        }
                        if (uimanager != null) {
                            uimanager.updateList();
                            uimanager
                                    .showToast("删除成功");
                        }
                    }

                    public void onFailure(Throwable error, String responseString,
                            String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager
                                    .showToast(error.getMessage());
                        }
                    };
                });
    }

    public void refreshTabPostList() {
        // last_id "0" asks for the first page, and isRefresh makes the callback replace the cached
        // rows instead of appending to them.
        isRefresh = true;
        if (getViewCache().mPostModelList == null) {
            getViewCache().mPostModelList = new ArrayList<TabPostItemViewCache>();
        }
        String last_id = "0";
        getTabPostList(mFragType, last_id, mNews_uid);
    }

    public void loadMoreTabPostList() {
        if (isFirstLoad) { // 首次进入，调用刷新
            isFirstLoad = false;
            refreshTabPostList();
        } else {
            if (getViewCache().mPostModelList == null) {
                getViewCache().mPostModelList = new ArrayList<TabPostItemViewCache>();
            }
            // With hasMore false, no request is sent at all.
            if (hasMore) {
                // The next page starts after the last cached post. For example, if the last row
                // has news_id 812, last_id is "812"; with an empty list it falls back to "0".
                String last_id = "0";
                if (getViewCache().mPostModelList.size() > 0) {
                    last_id = ""
                            + getViewCache().mPostModelList
                                    .get(getViewCache().mPostModelList
                                            .size() - 1).news_id;
                }
                getTabPostList(mFragType, last_id, mNews_uid);
            }
        }
    }

    /*
     * 用户主页
     */
    private void getTabPostList(int n, String last_id, String uid) {
        // Shared by refresh and load-more, so a new page request replaces the handle of one still
        // pending.
        cancelRequest(mTabPostRequestHandle);
        BBSApi bbsapi = new BBSApi();
        mTabPostRequestHandle = bbsapi.tabPostListForUser(n, OFFSET, last_id,
                uid, new DefaultHttpCallback<TabPostResultModel>() {
                    @Override
                    public void onSuccess(String responseString,
                            TabPostResultModel result, String url,
                            boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        // Cleared on success too, so a refresh started by a broadcast also counts
                        // as the first load.
                        isFirstLoad = false;
                        List<TabPostItemViewCache> list = new TabPostItemConverter()
                                .convertList(result.getResult());
                        if (getViewCache().mPostModelList == null) {
                            getViewCache().mPostModelList = new ArrayList<TabPostItemViewCache>();
                        }
                        // An empty page only sets hasMore to false. Even on a refresh it leaves
                        // the existing rows in place.
                        if (list != null && list.size() > 0) {
                            hasMore = true;
                            if (isRefresh) {
                                getViewCache().mPostModelList.clear();
                                // The refresh time is taken from the device clock and shown only
                                // when a refresh brought new data.
                                SimpleDateFormat format = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm");
                                String time = format.format(new Date());
                                if (uimanager != null) {
                                    uimanager
                                            .updateRefreshTime(time);
                                }

                            }
                            getViewCache().mPostModelList.addAll(list);
                        } else {
                            hasMore = false;
                        }
                        // Cleared on every success and failure, so a later page load appends
                        // instead of replacing.
                        isRefresh = false;
                        if (uimanager != null) {
                            uimanager.updateList();
                            uimanager
                                    .updateLoadMore(hasMore);
                        }
                    }

                    public void onFailure(Throwable error, String responseString,
                            String url) {
                        super.onFailure(error, responseString, url);
                        // A failed load keeps the current rows and hasMore, and shows the error
                        // message.
                        isRefresh = false;
                        if (uimanager != null) {
                            uimanager
                                    .showToast(error.getMessage());
                        }
                    };
                });
    }

    /**
     * Stays null until onViewCreated calls receiveCodehot.
     */
    private MyHotBroadcast mybroadReceiverdhot = null;

    /**
     * Listens on the activity for the "delemynote" and "POST" actions. Each call creates a new
     * receiver and stores it in mybroadReceiverdhot.
     */
    public void receiveCodehot() {
        mybroadReceiverdhot = new MyHotBroadcast();
        final IntentFilter filters = new IntentFilter();
        filters.addAction("delemynote");
        filters.addAction("POST");
        uimanager.getActivity().registerReceiver(mybroadReceiverdhot, filters);
    }

    public class MyHotBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "POST" broadcast whose state extra is exactly "sucess" reloads the list from the
            // first page. Any other state is ignored.
            if ("POST".equals(intent.getAction())) {
                String code = intent.getStringExtra("state");
                if ("sucess".equals(code)) {
                    refreshTabPostList();
                }
            } else if ("delemynote".equals(intent.getAction())) {
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！");
                String boardString = intent.getStringExtra("board_type");
                int ftype = intent.getIntExtra("fragment_type", 0);
                int itype = intent.getIntExtra("itemposition", 0);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！boardString" + boardString);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！ftype" + ftype);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！itype" + itype);
                // A removal applies only when the sender names this board ("showtime"),
                // fragment_type equals this list's type, and the position is inside the current list. A
                // missing itemposition reads as 0, and a missing fragment_type reads as 0, which
                // never matches.
                if (HuRunUtils.isNotEmpty(boardString)
                        && boardString.equals(mBoardID)
                        && ftype == mFragType
                        && getViewCache().mPostModelList != null
                        && itype >= 0
                        && itype < getViewCache().mPostModelList.size()) {
                    // Removing the row shifts all later rows down by one, so positions stored for
                    // pending callbacks may now point at a different row.
                    getViewCache().mPostModelList.remove(itype);
                    if (uimanager != null) {
                        uimanager.updateList();
                    }
                }
            }
        }
    }
}
