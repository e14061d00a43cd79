package com.welrozo.joggers.centerpage.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.PraiseOfListActivity;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.centerpage.dal.model.CenterInfoResultModel;
import com.welrozo.joggers.centerpage.dal.model.FriendStatusResultModel;
import com.welrozo.joggers.centerpage.dal.model.PraiseInfoResultModel;
import com.welrozo.joggers.centerpage.ui.viewcache.UserCenterViewCache;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.AppLog;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.uimanager.UIManager;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.ui.viewmodel.GetMyMedalResultModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import app.user.http.UserHttpApi;
import ui.callbacks.UserCenterView2;
import usercenter.binding.CenterInfoBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心页面(他人)
 *
 */
public class UserCenterController extends BaseController {

    String centerUid;
    HttpRequestHandle centerInfoRequest;
    HttpRequestHandle friendStatusRequest;
    HttpRequestHandle agreeFriendRequest;
    HttpRequestHandle medalOrPraiseRequest;
    HttpRequestHandle praiseRequest;
    private String token ;
    private int addFriendType = 0;
    private int fromPrivateChat = 0;
    private boolean isSelf = false;

    @Override
    public void onViewCreated(UIManager manager) {
        // Both overloads end in bindView. The manager must be a UserCenterView2, or the cast
        // throws ClassCastException.
        bindView((UserCenterView2)manager);
    }

    @Override
    public void onViewCreated(AbstractUIManager b_) {
        bindView((UserCenterView2)b_);
    }

    @Override
    public void onCreate(Bundle sis, Bundle data) {
        super.onCreate(sis, data);

        token = MySharedPreferencesMgr.getString("token","");
        if (data != null) {
            centerUid = data.getString("center_uid");
            // Both launch values default to 0 when absent.
            addFriendType = data.getInt("addfriendtype", 0);
            fromPrivateChat = data.getInt("from_private_chat", 0);
            AppLog.error("zwb", "UserCenterController uid:"+centerUid);
            // The page counts as the user's own when the uid is empty or equals the stored "uid".
            if ( centerUid.equals(MySharedPreferencesMgr.getString("uid", "")) || centerUid.equals("")) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
    }

    public void bindView(UserCenterView2 view) {
        // The base controller must receive the view before loading starts, because every callback
        // goes through uimanager and viewcache.
        super.onViewCreated(view);
        loadCenterInfo(centerUid);
        if (isSelf){
            ((UserCenterView2) uimanager).setupSelfProfile();
        }
    }

    @Override
    public void onViewDestoryed() {
        super.onViewDestoryed();
        // Cancels every request this controller may have started, so no callback reaches a
        // destroyed view.
        cancelRequest(centerInfoRequest);
        cancelRequest(friendStatusRequest);
        cancelRequest(agreeFriendRequest);
        cancelRequest(medalOrPraiseRequest);
        cancelRequest(praiseRequest);
    }

    /**
     * 加载用户信息
     */
    private void loadCenterInfo(String uid) {
        // Only the latest info request may bind. Reloading after login cancels any earlier request
        // still in flight.
        cancelRequest(centerInfoRequest);
        centerInfoRequest = new UserHttpApi().getUserCenterInfo(uid,"0", new DefaultHttpCallback<CenterInfoResultModel>() {
            @Override
            public void onSuccess(String content, CenterInfoResultModel model, String url, boolean cached) {
                super.onSuccess(content, model, url, cached);

                AppLog.info("zwb", "content:" + content + "  model:" + model);
                new CenterInfoBinder().bindCenterInfo(model, (UserCenterViewCache) viewcache, false);
                ((UserCenterView2) uimanager).showUserInfo();

                // Medals are fetched only after the info has been bound, and with the same uid.
                loadMedals(uid);

                showFriendState(((UserCenterViewCache) viewcache).userInfo.friendstatus);

                if (((UserCenterViewCache) viewcache).isLiked)
                    ((UserCenterView2) uimanager).updateLikeView();
                else
                    ((UserCenterView2) uimanager).updateUnlikeView();
            }

            @Override
            public void onFailure(Throwable e, String errorNo, String strMsg) {
                super.onFailure(e, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("数据加载出错 " + errorNo);
            }

            @Override
            public void onNetworkError(NetworkError networkError, String errorNo, String strMsg) {
                super.onNetworkError(networkError, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("网络异常,请检查后重试");

            }
        });

    }

    //获取用户勋章列表
    private void loadMedals(String uid) {
        cancelRequest(medalOrPraiseRequest);
        medalOrPraiseRequest = new UserHttpApi().getMyMedal(uid, new DefaultHttpCallback<GetMyMedalResultModel>() {
            @Override
            public void onSuccess(String content, GetMyMedalResultModel model, String url, boolean cached) {
                super.onSuccess(content, model, url, cached);
                ((UserCenterViewCache) viewcache).medalIcons = new ArrayList<String>();
                if (model != null && model.result != null && model.result.medals != null) {
                    List<MedalModel> list = model.result.medals;
                    // Walks the list from the end, so icons come out in reverse server order. With
                    // 20 eligible medals, entries 19 down to 8 are kept, in that order.
                    for (int i = list.size()-1; i >= 0; i--) {//逆向遍历
                        String id = list.get(i).medal_id;
                        // Medals with these ids or an empty id get no icon and do not count toward
                        // the 12.
                        if (id.equals("116")||id.equals("117")||id.equals("118")||id.equals("119")||TextUtils.isEmpty(id))
                            continue;
                        String icon = DBUtils.getInstance(JalraBexApp.getAppInstance()).getChooseMedalIcon(0, id, true);//获取勋章图标
                        ((UserCenterViewCache) viewcache).medalIcons.add(icon );
                        // Checked after each add, so the list stops at exactly 12 icons.
                        if (((UserCenterViewCache) viewcache).medalIcons.size() == 12) break;
                    }
                }
            }
        });
    }

    private void loadFriendStatus(String uid) {
        cancelRequest(friendStatusRequest);
        friendStatusRequest = new UserHttpApi().requestAddFriend(uid, addFriendType + "", new DefaultHttpCallback<FriendStatusResultModel>() {
            @Override
            public void onSuccess(String content, FriendStatusResultModel model, String url, boolean cached) {
                super.onSuccess(content, model, url, cached);
                AppLog.info("zwb", "requestAddFriend :" + model + " " + content);
                ((UserCenterViewCache) viewcache).userInfo.friendstatus = model.result.status;
                showFriendState(((UserCenterViewCache) viewcache).userInfo.friendstatus);

            }

            @Override
            public void onFailure(Throwable e, String errorNo, String strMsg) {
                super.onFailure(e, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("数据加载出错");
            }

            @Override
            public void onNetworkError(NetworkError networkError, String errorNo, String strMsg) {
                super.onNetworkError(networkError, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("网络异常,请检查后重试");
            }
        });
    }

    public void agreeAddFriend(String uid) {
        cancelRequest(agreeFriendRequest);
        agreeFriendRequest = new UserHttpApi().confirmAddFriend(uid, new DefaultHttpCallback<FriendStatusResultModel>() {
            @Override
            public void onSuccess(String content, FriendStatusResultModel model, String url, boolean cached) {
                super.onSuccess(content, model, url, cached);
                AppLog.info("zwb", "agreeAddFriend :" + model + " " + content);
                ((UserCenterViewCache) viewcache).userInfo.friendstatus = model.result.status;
                showFriendState(((UserCenterViewCache) viewcache).userInfo.friendstatus);
            }

            @Override
            public void onFailure(Throwable e, String errorNo, String strMsg) {
                super.onFailure(e, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("数据加载出错");

            }

            @Override
            public void onNetworkError(NetworkError networkError, String errorNo, String strMsg) {
                super.onNetworkError(networkError, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("网络异常,请检查后重试");

            }
        });
    }


    private void thumbsUp(String touid) {
        // Shares medalOrPraiseRequest with loadMedals. A like tapped while medals are still
        // loading cancels that medal request, and the reverse is also true.
        cancelRequest(medalOrPraiseRequest);
        medalOrPraiseRequest = new UserHttpApi().thumbsUpUser(touid, new DefaultHttpCallback<PraiseInfoResultModel>() {
            @Override
            public void onSuccess(String content, PraiseInfoResultModel model, String url, boolean cached) {
                super.onSuccess(content, model, url, cached);
                AppLog.info("zwb", "thumbsUserUp :" + model + " " + content);
                ((UserCenterViewCache) viewcache).userInfo.lights = "" + model.result.thumbs;
                ((UserCenterViewCache) viewcache).isLiked = true;
                ((UserCenterView2) uimanager).updateLikeView();
            }

            @Override
            public void onFailure(Throwable e, String errorNo, String strMsg) {
                super.onFailure(e, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("数据加载出错");

            }

            @Override
            public void onNetworkError(NetworkError networkError, String errorNo, String strMsg) {
                super.onNetworkError(networkError, errorNo, strMsg);
                ((UserCenterView2) uimanager).showError("网络异常,请检查后重试");

            }
        });
    }

    /**
     * Status codes are 0 for add, 1 for request sent, 2 for message and 3 for accept. Any other
     * value leaves the buttons unchanged.
     */
    private void showFriendState(int state) {
        if (state == 0) {
            ((UserCenterView2) uimanager).showAddFriendButton();
        } else if (state == 1) {
            ((UserCenterView2) uimanager).showRequestSentButton();
        } else if (state == 2) {
            ((UserCenterView2) uimanager).showMessageButton();
        } else if (state == 3) {
            ((UserCenterView2) uimanager).showAcceptFriendButton();
        }
    }

    /**
     * Uses the same codes as showFriendState. Code 1 only logs nothing and does nothing.
     */
    private void handleFriendAction(int state) {
        if (state == 0) {
            AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapApplyFriend");

            // Sends the add-friend request with addFriendType from the launch data. The returned
            // status then redraws the button.
            loadFriendStatus(centerUid);
        } else if (state == 1) {

        } else if (state == 2) {
            AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapSendMessage");
            // When the page was opened from a private chat (flag 1), finishing returns to that
            // chat instead of stacking a second one.
            if (fromPrivateChat==1){
                ((UserCenterView2) uimanager).getActivity().finish();
            }else {
                Intent msgIntent = new Intent((((UserCenterView2) uimanager).getActivity()), PrivateChatActivity.class);
                // If PrivateChatActivity is already in the task, the activities above it are
                // cleared.
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                msgIntent.putExtra("target_id", centerUid);
                msgIntent.putExtra("chat_title", ((UserCenterViewCache) viewcache).userInfo.nickname);
                msgIntent.putExtra("chat_type", "private");
                (((UserCenterView2) uimanager).getActivity()).startActivity(msgIntent);
            }
        } else if (state == 3) {
            AnalyticsManager.getInstance().sendEvent("Friends","NewFriend","TapNewFriendAccept");

            agreeAddFriend(centerUid);
        }
    }


    public void onFriendActionClick() {
        //检查用户状态
        if (TextUtils.isEmpty(token)) {
            onLoginClick();
            return;
        }
        handleFriendAction(((UserCenterViewCache) viewcache).userInfo.friendstatus);
    }

    public void onLikeClick() {
        //检查用户状态
        if (TextUtils.isEmpty(token)) {
            onLoginClick();
            return;
        }
        // Before the user has liked, a tap sends a like. After that, a tap opens the list of
        // likers.
        if (!((UserCenterViewCache) viewcache).isLiked){
            AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapLike");
            thumbsUp(centerUid);

        }else
            onViewLikesClick();
    }

    public void onViewLikesClick(){
        AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapViewLike");
        Intent in1 = new Intent(((UserCenterView2) uimanager).getActivity(), PraiseOfListActivity.class);
        in1.putExtra("uid", ((UserCenterViewCache) viewcache).userInfo.uid);
        ((UserCenterView2) uimanager).getActivity().startActivity(in1);
    }

    public void onLoginClick() {
        AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapLogin");
        // Request code 101 must match the check in onActivityResult.
        Intent loginintent = new Intent(((UserCenterView2) uimanager).getActivity(), NewLoginActivity.class);
        ((UserCenterView2) uimanager).getActivity().startActivityForResult(loginintent,
                101);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info("zwb", "onActivityResult:" + requestCode + " resultCode:" + resultCode);
        // After a successful login, the info is loaded again, so friend status and like state are
        // fetched once more.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loadCenterInfo(centerUid);
            return true;
        }
        // Any other result is passed on to the base controller.
        return super.onActivityResult(requestCode, resultCode, data);
    }

}
