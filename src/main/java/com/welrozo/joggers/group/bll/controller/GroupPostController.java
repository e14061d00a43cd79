/*
 * Runs a group's page: it loads the group room (activities plus a first page of posts), pages in
 * older posts, and handles likes, energy, sharing, deleting and reporting posts, along with
 * navigation to post, chat and activity screens. Every request except report passes the stored
 * mGroupRoomRequestHandle to cancelRequest and then replaces it with its own handle. Each callback
 * updates items in viewcache and pushes them to uimanager. The fields mUpdatePos, mCurEnergyPos
 * and mSharePos carry the tapped list position from the click to the response. Two broadcast
 * receivers registered in onViewCreated trigger refreshes or unread-badge updates, and
 * onViewDestoryed unregisters them.
 */
package com.welrozo.joggers.group.bll.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.event.EmptyParams;
import app.event.ItemListParams;

import network.NetworkUtil;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.ActListActivity;
import com.welrozo.joggers.activity.group.ChangeActActivity;
import com.welrozo.joggers.activity.group.GroupActDetailActivity;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.group.bll.api.GroupApi;
import com.welrozo.joggers.group.bll.converter.GroupPostConverter;
import com.welrozo.joggers.group.dal.model.GroupPostListResultModel;
import com.welrozo.joggers.group.dal.model.GroupPostRoomResultModel;
import com.welrozo.joggers.group.ui.uimanager.GroupPostUIManager;
import com.welrozo.joggers.group.ui.viewcache.GroupPostViewCache;
import com.welrozo.joggers.untils.RongCloudUtil;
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
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.api.EnergyApi;
import com.youdao.bll.converter.EnergySelectConverter;
import com.youdao.bll.converter.TabPostItemConverter;
import com.youdao.dal.model.ComplaintResultModel;
import com.youdao.dal.model.EnergySelectResultModel;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.activity.PostGroupActivity;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the paging cursor (mLastId, isLast), the user's role in the group and the pending item
 * positions between a user action and its network response.
 */
public class GroupPostController extends BaseController<GroupPostUIManager, GroupPostViewCache> {

    /**
     * Taken from the "gid" argument and sent with every group request, post and activity intent,
     * chat intent and unread-count lookup.
     */
    private String mGroupId;
    private String mGroupName;

    /**
     * Page size passed to groupPostList on each load-more.
     */
    private final int OFFSET = 10;
    /**
     * Set by onRefresh so that a successful room load with data reports a refresh time; cleared
     * only after such a load, so an empty room leaves it true.
     */
    private boolean mHaveLoadNewest = false;
    /**
     * True once the room had no posts or a load-more page came back empty; onLoadMore then stops
     * the footer instead of sending a request.
     */
    private boolean isLast = false;
    /**
     * Paging cursor holding the news_id of the last post in the list, as text; "0" after a room
     * load with no posts.
     */
    private String mLastId = "";
    /**
     * False while a like or unlike request is outstanding, so clickLike drops further taps until a
     * callback sets it back to true.
     */
    private boolean isLikeFinished=true;

    /**
     * Board name put on post-screen intents and compared with the board_type of "delemynote"
     * broadcasts.
     */
    private String getboard_id = "groupNews";
    private MsgNumReceiver msgNumReceiver;

    /**
     * Single handle shared by all requests except report, so starting a like while the room is
     * loading hands the room request to cancelRequest.
     */
    HttpRequestHandle mGroupRoomRequestHandle;

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        // With no arguments, both the group id and the name stay null.
        if (arguments != null) {
            mGroupId = arguments.getString("gid");
            mGroupName = arguments.getString("groupname");
        }
    }

    @Override
    public void onViewCreated(GroupPostUIManager uimanager) {
        super.onViewCreated(uimanager);
        // Registers the receivers that onViewDestoryed unregisters, then sets the title and starts
        // the first room load.
        receiveCode();
        uimanager.setTitle(mGroupName);
        onRefresh();
        // The loading view shown here is hidden by removeLoading in the room callback, on both
        // success and failure.
        uimanager.showLoading("");
    }

    /**
     * Re-reads the group's unread message count each time the screen resumes.
     */
    public void onResume(GroupPostUIManager uimanager) {
        checkMsgViewShow(uimanager);
    }

    /**
     * If the name is unchanged, returns early. A null or empty new name is ignored. Otherwise the
     * name is stored and the title redrawn; for example, current "A" and new "" leave the title
     * "A".
     */
    public void updateGroupName(String groupName) {
        if (HuRunUtils.isNotEmpty(mGroupName) && mGroupName.equals(groupName)) {
            return;
        }
        if (!HuRunUtils.isEmpty(groupName)) {
            mGroupName = groupName;
            if (uimanager != null) {
                uimanager.setTitle(mGroupName);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Code 100 comes from gotoPostNew and carries the post's latest like, comment and
            // energy state back; code 200 comes from onOfficeActItemClick and reloads the whole
            // room.
            if (requestCode == 100 && data != null) {
                int position = data.getIntExtra("itemposition", -1);
                // The index must lie inside the list: position 3 with 5 posts updates item 3,
                // while 5 with 5 posts, or -1 when the extra is missing, is ignored.
                if (position != -1 && viewcache.postList != null && viewcache.postList.size() > position) {
                    TabPostItemViewCache viewCache = viewcache.postList.get(position);
                    // Missing extras still overwrite the item, with isLove -1, counts 0 and
                    // isEnergy false.
                    int isLoves = data.getIntExtra("isLove", -1);
                    int loves = data.getIntExtra("loveCount", 0);
                    int comments = data.getIntExtra("commentCount", 0);
                    boolean isEnergy = data.getBooleanExtra("isEnergy", false);
                    int energys = data.getIntExtra("energys", 0);
                    viewCache.isLove = isLoves;
                    viewCache.loves = loves;
                    viewCache.total_comment = comments;
                    viewCache.energys = energys;
                    viewCache.isEnergy = isEnergy;
                    if (uimanager != null) {
                        uimanager.updateItemData(viewCache, position);
                    }
                }
            } else if (requestCode == 200) {
                onRefresh();
            }
        }
        // Always delegates to the base class and returns its answer, whatever was handled above.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkMsgViewShow(GroupPostUIManager uiManager) {
        int unreadCount = 0;
        // When RongIM has no instance, the count stays 0 and the badge is hidden.
        if (RongIM.getInstance() != null) {
            unreadCount = RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, mGroupId);
        }
        if (unreadCount > 0) {
            uiManager.setUnReadMsg(View.VISIBLE);
        } else {
            uiManager.setUnReadMsg(View.GONE);
        }
    }

    /**
     * Reloads the whole room rather than just the posts; the room callback replaces viewcache and
     * resets the cursor.
     */
    public void onRefresh() {
        mHaveLoadNewest = true;
        getGroupsRoom(mGroupId);
    }

    public void onLoadMore() {
        // Needs a non-null postList because the page callback appends to it; before any room load,
        // the footer just stops as if at the end.
        if (!isLast && viewcache.postList != null) {
            getGroupPostList(mGroupId, mLastId, OFFSET);
        } else {
            if (uimanager != null) {
                uimanager.stopLoadMore(true);
            }
        }
    }

    public void onBackClick() {
        if (uimanager != null) {
            uimanager.getActivity().finish();
        }
    }

    public void createPostClick() {
        if (uimanager != null) {
            // Opens the post composer for this group, tagged with the group board name.
            Intent intent = new Intent(uimanager.getActivity(), PostGroupActivity.class);
            intent.putExtra("boardidtoname", getboard_id);
            intent.putExtra("gid", mGroupId);
            uimanager.getActivity().startActivity(intent);
        }
    }


    //创建活动
    public void createActClick() {
        if (uimanager != null) {
            // mRole comes from the last successful room load and is 0 before one, so roles 1 and 2
            // may open the activity editor and everyone else gets a toast.
            if (mRole == 1 || mRole == 2) {
                Intent intent = new Intent(uimanager.getActivity(), ChangeActActivity.class);
                intent.putExtra("gid", mGroupId);
                uimanager.getActivity().startActivity(intent);
            } else {
                uimanager.showToast("只有管理员才可以发布活动");

            }
        }
    }

    public void onTalkIconClick() {
        if (uimanager != null) {
            // Reconnects the chat service with the saved token before opening the group
            // conversation; CLEAR_TOP reuses an existing chat screen in the task.
            RongCloudUtil.getInstance().reconnectWithSavedToken();
            Intent intent = new Intent(uimanager.getActivity(), PrivateChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("target_id", mGroupId);
            intent.putExtra("chat_title", mGroupName);
            intent.putExtra("chat_type", "group");

            uimanager.getActivity().startActivity(intent);
        }
    }

    public void onMoreClick() {
        if (uimanager != null) {
            // Passes mRole on so the activity list can apply the same role checks.
            ActListActivity.gotoActListActivity(uimanager.getActivity(), mGroupId, mGroupName, mRole);
        }
    }

    /**
     * 点击官方活动
     *
     * @param actId
     */

    public void onOfficeActItemClick(String actId) {
        if (uimanager != null) {
            Intent intent = new Intent();
            intent.setClass(uimanager.getActivity(), GroupActDetailActivity.class);
            intent.putExtra("gid", mGroupId);
            intent.putExtra("groupname", mGroupName);
            intent.putExtra("act_id", actId);
            // Started for result 200, so an OK result from the detail screen reloads the room;
            // onNormalActItemClick below starts the same screen without a result.
            uimanager.getActivity().startActivityForResult(intent, 200);

        }
    }

    public void onNormalActItemClick(String actId) {
        if (uimanager != null) {
            Intent intent = new Intent();
            intent.setClass(uimanager.getActivity(), GroupActDetailActivity.class);
            intent.putExtra("gid", mGroupId);
            intent.putExtra("groupname", mGroupName);
            intent.putExtra("act_id", actId);
            uimanager.getActivity().startActivity(intent);
        }
    }

    private int mSharePos;
    private String mShareNews_id;

    public Map<String, Object> getShareParams(TabPostItemViewCache itemViewCache, int pos) {
        // Records the position and news id that delPost and report act on later, so this must run
        // before either of them.
        mSharePos = pos;
        mShareNews_id = itemViewCache.news_id + "";
        Map<String, Object> shareMap = new HashMap<String, Object>();
        if (itemViewCache != null) {
            // The share link is the detail URL template with {news_id} replaced by the post id.
            String url = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", mShareNews_id);
            String img = "";
            // Uses the first thumbnail, or an empty string when there is none.
            if (itemViewCache.thumb_img != null && itemViewCache.thumb_img.size() >= 1) {
                img = itemViewCache.thumb_img.get(0);
            }

            boolean isHolder = false;
            // The user counts as the holder only when a uid is stored and equals the post author's
            // uid; for example, uid "7" on a post by "7" gives show true and report false.
            if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", ""))) {
                isHolder = MySharedPreferencesMgr.getString("uid", "").equals(itemViewCache.uid);
            }
            shareMap.put(ShareKeys.shareTitleKey, itemViewCache.title);
            shareMap.put(ShareKeys.shareDesKey, itemViewCache.short_desc);
            shareMap.put(ShareKeys.shareUrlKey, url);
            shareMap.put(ShareKeys.shareImageUrlKey, img);
            shareMap.put(ShareKeys.shareIsShowKey, isHolder);
            shareMap.put(ShareKeys.shareIsReportKey, !isHolder);
            // Type 2 and the news id go with every post share from this page.
            shareMap.put(ShareKeys.shareTypeKey, 2);

            shareMap.put(ShareKeys.shareNewsIdKey, itemViewCache.news_id);
        }
        return shareMap;
    }

    private String mCurNews_id;
    private String mCurNews_uid;
    private String mCurNews_uname;
    private int mCurEnergyPos;

    public void clickEnergy(int news_id, boolean isEnergy, String news_uid, String news_uname, int position) {
        // Without a token, posts EmptyParams on the EventBus and does nothing else.
        if (MySharedPreferencesMgr.getString("token", "").equals("")) {
            EventBus.getDefault().post(
                    new EmptyParams());
        } else {
            // The target is stored before the checks, so addEnergy uses the last post the user
            // tapped even if a toast was shown.
            mCurNews_id = news_id + "";
            mCurNews_uid = news_uid;
            mCurNews_uname = news_uname;
            mCurEnergyPos = position;
            // Energy on the user's own post is refused with a toast, as is a second round of
            // energy on a post already energized; only other cases fetch the options.
            if (MySharedPreferencesMgr.getString("uid", "").equals(news_uid)) {
                if (uimanager != null) {
                    uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_self));
                }
            } else {
                if (isEnergy) {
                    if (uimanager != null) {
                        uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_other));
                    }
                } else {
                    getEnergyData(mCurNews_id);
                }
            }
        }
    }

    /**
     * Must follow clickEnergy, because the payee, post id and list position come from the fields
     * it set.
     */
    public void addEnergy(final int energy) {
        cancelRequest(mGroupRoomRequestHandle);
        mGroupRoomRequestHandle = (new EnergyApi()).pay(mCurNews_uid, mCurNews_id, energy + "", new DefaultHttpCallback<IsSuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                IsSuccessEntity entity = result.getResult();
                // On success, adds the chosen amount to the item (energys 5 plus energy 3 gives 8)
                // and marks it energized. The medal event, redraw and toasts happen only when the
                // index is still in range and uimanager is present.
                if (entity.is_success == 1) {
                    if (getViewCache().postList != null && getViewCache().postList.size() > mCurEnergyPos) {
                        TabPostItemViewCache itemViewCache = getViewCache().postList.get(mCurEnergyPos);
                        itemViewCache.energys += energy;
                        itemViewCache.isEnergy = true;
                        if (uimanager != null) {
                            EventBus.getDefault().post(
                                    new ItemListParams(entity.medal_id));
                            uimanager.updateItemData(itemViewCache, mCurEnergyPos);
                            uimanager.onSuccessEnergy();
                            uimanager.showToast("鼓励成功");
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

    /**
     * Fetches the amounts the user may give on this post and shows them in a popup titled with the
     * author name from clickEnergy.
     */
    private void getEnergyData(String newstId) {
        cancelRequest(mGroupRoomRequestHandle);
        mGroupRoomRequestHandle = (new EnergyApi()).userCanPayPost(newstId, new DefaultHttpCallback<EnergySelectResultModel>() {
            @Override
            public void onSuccess(String responseString, EnergySelectResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                EnergySelectViewCache viewCache = (new EnergySelectConverter()).convertViewCache(result.getResult());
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
     * Type 1 opens the detail with is_comment, type 2 with comment_more, and any other type with
     * neither; request code 100 lets onActivityResult copy the counts back.
     */
    public void gotoPostNew(int type, TabPostItemViewCache viewCache, int position) {
        if (uimanager != null) {
            Intent intent = new Intent();
            intent.setClass(uimanager.getActivity(), PostDetailActivity.class);
            intent.putExtra("news_id", viewCache.news_id + "");
            intent.putExtra("board_type", getboard_id);
            intent.putExtra("itemposition", position);
            intent.putExtra("gid", mGroupId);
            // Holder status here comes from the view cache, not from the per-post uid check used
            // for sharing.
            intent.putExtra("isholder", viewcache.isHolder());
            if (type == 1) {
                intent.putExtra("is_comment", true);
            } else if (type == 2) {
                intent.putExtra("comment_more", true);
            }
            uimanager.getActivity().startActivityForResult(intent, 100);
        }


    }

    private int mUpdatePos;

    public void clickLike(int news_id, int isLove, int position) {
        // The position is kept for the response handlers, and only when a request is sent, since
        // isLikeFinished blocks a second request.
        if ("".equals(MySharedPreferencesMgr.getString("token", ""))) {
            EventBus.getDefault().post(
                    new EmptyParams());
        } else {
            // A missing uimanager or no network both show the failure toast; taps made while a
            // request is pending are dropped without any message.
            if (uimanager != null && NetworkUtil.isNetworkAvailable(uimanager.getActivity())) {
                if(isLikeFinished) {
                    isLikeFinished=false;
                    mUpdatePos = position;
                    if (isLove == 1) {
                        delLikePostRequest(news_id + "");
                    } else {
                        addLikePostRequest(news_id + "");
                    }
                }
            } else {
                Toast.makeText(JalraBexApp.getInstance(), "操作失败", Toast.LENGTH_LONG).show();
            }

        }
    }

    public void delLikePostRequest(String newId) {
        cancelRequest(mGroupRoomRequestHandle);
        mGroupRoomRequestHandle = (new BBSApi()).unLikePost(newId, new DefaultHttpCallback<IsSuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                // The flag is reset before the result is checked, so a rejected request still
                // allows another tap.
                isLikeFinished=true;
                if (result.getResult().is_success == 1) {
                    if(viewcache.postList!=null&&viewcache.postList.size()>mUpdatePos) {

                        TabPostItemViewCache itemViewCache = viewcache.postList.get(mUpdatePos);

                        itemViewCache.isLove = 0;
                        // Count is floored at zero: 0 stays 0, and 3 becomes 2.
                        if (itemViewCache.loves > 0) {
                            itemViewCache.loves--;
                        }

                        if(itemViewCache.loveList!=null){
                            for(int i=0;i<itemViewCache.loveList.size();i++){
                                // Removes only the first love entry whose uid matches the stored
                                // uid, then breaks so the loop never runs past a shifted index;
                                // nothing is removed when no uid is stored.
                                if(!MySharedPreferencesMgr.getString("uid","").equals("")&&MySharedPreferencesMgr.getString("uid","").equals(itemViewCache.loveList.get(i).uid)){
                                    itemViewCache.loveList.remove(i);
                                    break;
                                }
                            }
                        }

                        if (uimanager != null) {
                            uimanager.updateItemData(itemViewCache, mUpdatePos);
                            // Reports the unlike (false) to NiceCommentDialogActivity, as the like
                            // path does with true.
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
                isLikeFinished=true;
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }

    public void addLikePostRequest(String newId) {
        cancelRequest(mGroupRoomRequestHandle);
        mGroupRoomRequestHandle = (new BBSApi()).likePost(newId, new DefaultHttpCallback<IsSuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                isLikeFinished=true;
                IsSuccessEntity entity=result.getResult();
                if (entity.is_success == 1) {
                    // The medal event is posted on any successful like, even when the item is no
                    // longer in range.
                    EventBus.getDefault().post(
                            new ItemListParams(entity.medal_id));
                    if(getViewCache().postList!=null&&getViewCache().postList.size()>mUpdatePos) {

                        TabPostItemViewCache itemViewCache = getViewCache().postList.get(mUpdatePos);

                        itemViewCache.isLove = 1;
                        itemViewCache.loves++;

                        // Creates the love list when the item had none, so the current user can be
                        // added.
                        if(itemViewCache.loveList==null){
                            itemViewCache.loveList=new ArrayList<>();
                        }

                        // Prepends the current user's uid and avatar so they appear first among
                        // the likers.
                        itemViewCache.loveList.add(0,new PostLoveModel(MySharedPreferencesMgr.getString("uid", ""),MySharedPreferencesMgr.getString("header", "")));

                        if (uimanager != null) {
                            uimanager.updateItemData(itemViewCache, mUpdatePos);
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
                isLikeFinished=true;
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
            }
        });
    }


    /**
     * Deletes the post recorded by the last getShareParams call and removes the item at its
     * recorded position, then redraws the list with the current isLast.
     */
    public void delPost() {
        cancelRequest(mGroupRoomRequestHandle);
        mGroupRoomRequestHandle = (new BBSApi()).delPost(mShareNews_id, new DefaultHttpCallback<IsSuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
                // Any result other than 1 shows a failure toast and leaves the list untouched.
                if (result.getResult().is_success != 1) {
                    if (uimanager != null) {
                        uimanager.showToast("操作失败");
                    }
                    return;
                }
                if (getViewCache().postList != null && getViewCache().postList.size() > mSharePos) {
                    getViewCache().postList.remove(mSharePos);
                }
                if (uimanager != null) {
                    uimanager.updateList(isLast);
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

    private int mRole;

    private void getGroupsRoom(String gid) {
        cancelRequest(mGroupRoomRequestHandle);
        // The loading view is removed explicitly on both success and failure, through the
        // removeLoading override below.
        mGroupRoomRequestHandle = (new GroupApi()).groupRoom(gid, new DefaultHttpCallback<GroupPostRoomResultModel>() {
            @Override
            protected void removeLoading() {
                if (uimanager != null) {
                    uimanager.removeLoading();
                }
            }

            @Override
            public void onSuccess(String responseString, GroupPostRoomResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                removeLoading();
                // The converter result replaces the whole viewcache, dropping any pages appended
                // by load-more.
                viewcache = (new GroupPostConverter()).covert(result.getResult());
                mRole = viewcache.role;
                int activityNum = viewcache.activityNum;
                // The room counts as having data when either list is non-empty; for example, 0
                // activities and 4 posts show the room view with the cursor set to the 4th post's
                // id.
                if ((viewcache.actList != null && viewcache.actList.size() != 0)
                        || (viewcache.postList != null && viewcache.postList.size() != 0)) {

                    if (mHaveLoadNewest) {
                        // The refresh time is formatted as year-month-day hour:minute for the
                        // pull-to-refresh header.
                        String date = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date());
                        if (uimanager != null) {
                            uimanager.refreshSuccess(date);
                        }
                    }

                    if (viewcache.postList != null && viewcache.postList.size() > 0) {
                        mLastId = viewcache.postList.get(viewcache.postList.size() - 1).news_id + "";
                        isLast = false;
                    } else {
                        // Activities with no posts mean there is nothing to page, so load-more
                        // ends at once.
                        isLast = true;
                        mLastId = "0";
                    }

                    if (uimanager != null) {
                        uimanager.showRoomView(isLast);
                    }
                    mHaveLoadNewest = false;

                } else {
                    if (uimanager != null) {
                        // Both lists empty: the empty view gets the role and activityNum; mLastId,
                        // isLast and mHaveLoadNewest keep their old values.
                        uimanager.showNoDataView(mRole, activityNum);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.showToast(error.getMessage());
                }
                removeLoading();
            }
        });
    }

    public void getGroupPostList(String gid, String lastNewsId, int offset) {

        cancelRequest(mGroupRoomRequestHandle);
        // Asks for up to offset posts after lastNewsId, in the "next" direction.
        mGroupRoomRequestHandle = (new GroupApi()).groupPostList(gid, lastNewsId, "next", offset, new DefaultHttpCallback<GroupPostListResultModel>() {
            @Override
            public void onSuccess(String responseString, GroupPostListResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                List<TabPostItemViewCache> postList = (new TabPostItemConverter()).convertList(result.getResult().postlist);
                // A non-empty page moves the cursor to its last post and appends it; an empty page
                // marks the end. In both cases stopLoadMore gets the final isLast.
                if (postList != null && postList.size() > 0) {
                    isLast = false;
                    mLastId = postList.get(postList.size() - 1).news_id + "";
                    viewcache.postList.addAll(postList);
                    if (uimanager != null) {
                        uimanager.updateList(isLast);
                    }
                } else {
                    isLast = true;
                }
                if (uimanager != null) {
                    uimanager.stopLoadMore(isLast);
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
     * 投诉举报
     *
     * @param code
     */
    public void report(int code) {
        (new BBSApi()).complaint(mShareNews_id, code, new DefaultHttpCallback<ComplaintResultModel>() {
            @Override
            public void onSuccess(String responseString, ComplaintResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                // The success toast shows only when the response names the post from the last
                // getShareParams call; this request is not stored in the shared handle.
                if (result != null && result.result.news_id.equals(mShareNews_id)) {
                    uimanager.showToast("投诉成功提交");
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                uimanager.showToast("投诉未能提交");
            }
        });
    }

    /**
     * 显示投诉的pop
     */
    public void clickReport() {
        // The same login gate as likes and energy: without a token, the report popup is not shown.
        if ("".equals(MySharedPreferencesMgr.getString("token", ""))) {
            EventBus.getDefault().post(
                    new EmptyParams());
        } else {
            if (uimanager != null) {
                uimanager.showReportPopup();
            }
        }
    }


    //////////////////////////////////////////////////接接收信息////////////////////////////////////////////////////////////////////////////////

    private MyBroadcast mybroadReceiver = null;

    /**
     * One receiver listens for the post actions ("POST", "delemynote") and the other for the chat
     * message actions; both need uimanager's activity to register.
     */
    private void receiveCode() {
        mybroadReceiver = new MyBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("POST");
        intentFilter.addAction("delemynote");

        uimanager.getActivity().registerReceiver(mybroadReceiver, intentFilter);

        msgNumReceiver =new MsgNumReceiver();
        IntentFilter filter= new IntentFilter();
        filter.addAction("com.welrozo.joggers.action.RongNewMsgReceived");
        filter.addAction("com.welrozo.joggers.action.msgLogout");

        uimanager.getActivity().registerReceiver(msgNumReceiver, filter);

    }

    @Override
    public void onViewDestoryed() {
        // Each receiver is unregistered only if it was created and uimanager is still present.
        if (mybroadReceiver != null && uimanager != null) {
            uimanager.getActivity().unregisterReceiver(mybroadReceiver);
        }

        if (msgNumReceiver != null && uimanager != null) {
            uimanager.getActivity().unregisterReceiver(msgNumReceiver);
        }
        super.onViewDestoryed();
    }

    /**
     * A new chat message re-reads the unread count; a message logout hides the badge directly.
     */
    class MsgNumReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welrozo.joggers.action.RongNewMsgReceived")) {

                if (uimanager != null) {
                    checkMsgViewShow(uimanager);
                }
            } else if (intent.getAction().equals("com.welrozo.joggers.action.msgLogout")) {
                if (uimanager != null) {
                    uimanager.setUnReadMsg(View.GONE);
                }

            }
        }
    }

    public class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("POST")) {
                // Refreshes only when the "state" extra equals "sucess", spelled as in the code.
                if (intent.getStringExtra("state").equals("sucess")) {
                    onRefresh();
                }
            } else if (intent.getAction().equals("delemynote")) {
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！");
                // Only board_type affects behaviour; fragment_type and itemposition, defaulting to
                // 0, are just logged.
                String boardString = intent.getStringExtra("board_type");
                int ftype = intent.getIntExtra("fragment_type", 0);
                int itype = intent.getIntExtra("itemposition", 0);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！boardString" + boardString);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！ftype" + ftype);
                SchemeLog.debug("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！itype" + itype);
                // Refreshes only for broadcasts tagged with this page's board ("groupNews");
                // deletions on other boards are ignored.
                if (HuRunUtils.isNotEmpty(boardString) && boardString.equals(getboard_id)) {
                    onRefresh();
                }
            }

        }
    }
}
