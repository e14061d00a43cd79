/*
 * Lets the user turn push notifications on or off as a whole and open a per-group screen, then
 * sends the choices to the server through SettingController when leaving. On start it draws the
 * switch from the saved "push_all" preference in PrefsStore and asks the server for the current
 * settings. Replies and failures come back through the IEquipmentsView callbacks showView and
 * errorMsg, which update preferences, apply group notification states and close the screen. The
 * group list exists only after GroupPushSetActivity returns it in onActivityResult, so the group
 * request is sent only after that screen has returned data.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.PrefsStore;

import network.NetworkUtil;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.SettingController;
import com.welrozo.joggers.packet.GetPushResponse;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.GroupPush;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.callback.IEquipmentsView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushSettingActivity extends JalraBexActivity implements
        OnClickListener, IEquipmentsView {

    private ImageView mIv_SettingNoti;
    private RelativeLayout mLayout_Group;
    private ImageView mBackImage;
    private SettingController mController;
    /**
     * Request code that ties the GroupPushSetActivity launch to its result in onActivityResult.
     */
    private static final int GROUP_PUSH = 0x98;
    /**
     * Current state of the master switch; it starts from the saved preference and is flipped
     * locally by taps, with nothing sent until the user leaves.
     */
    boolean isCheck;
    /**
     * Per-group choices returned by GroupPushSetActivity; it stays null until that screen returns
     * RESULT_OK, and while null or empty no group request is sent.
     */
    List<GroupPush> gps;
    String gids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_notify_layout);
        initView();
    }

    private void initView() {

        mIv_SettingNoti = (ImageView) findViewById(R.id.setting_notification);
        mLayout_Group = (RelativeLayout) findViewById(R.id.accept_push_layout);
        mIv_SettingNoti.setOnClickListener(this);
        mLayout_Group.setOnClickListener(this);
        ( (TextView) findViewById(R.id.layout_title_text)).setText("消息设置");
        mBackImage = (ImageView) findViewById(R.id.layout_title_gohome);
        mBackImage.setBackgroundResource(R.drawable.btn_goback);
        mBackImage.setOnClickListener(this);
        mController = new SettingController(PushSettingActivity.this);
        // Only the stored string "1" counts as on; the "-1" default for a missing key and any
        // other value leave the switch off.
        isCheck = PrefsStore.getInstance(getApplicationContext()).getString("push_all", "-1").equals("1") ? true : false;
        mController.setDataLoadingListener(this);
        // The fetch starts before the switch is drawn from the cached flag, so the saved state
        // shows until the reply in showView may force it off.
        mController.getPushRequest(MySharedPreferencesMgr.getString("uid", ""));
        if (isCheck) {
            mIv_SettingNoti.setBackgroundResource(R.drawable.set_btn_switchon);
            mLayout_Group.setVisibility(View.VISIBLE);
        } else {
            mIv_SettingNoti.setBackgroundResource(R.drawable.set_btn_switchoff);
            mLayout_Group.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIv_SettingNoti) {
            if (isCheck) {
                mIv_SettingNoti
                        .setBackgroundResource(R.drawable.set_btn_switchoff);
                mLayout_Group.setVisibility(View.GONE);
            } else {
                mIv_SettingNoti
                        .setBackgroundResource(R.drawable.set_btn_switchon);
                mLayout_Group.setVisibility(View.VISIBLE);
            }
            // Only the local state flips here; the new value is sent when the back arrow or back
            // key is used.
            isCheck = isCheck ? false : true;
        } else if (view == mLayout_Group) {
            Intent intent = new Intent();
            intent.setClass(PushSettingActivity.this,
                    GroupPushSetActivity.class);
            startActivityForResult(intent, GROUP_PUSH);
        } else if (view == mBackImage) {
            // With a network the master flag is sent and, when on and groups were chosen, the
            // group list too; the screen then stays open until showView or errorMsg finishes it.
            // Without a network nothing is sent and the screen closes with a failure toast.
            if (NetworkUtil.isNetworkAvailable(this)) {
                mController.setPushAllRequest(
                        isCheck ? "1" : "0");
                if(isCheck&&HuRunUtils.isNotEmpty(gps)){
                    mController.setPushRequest(
                            MySharedPreferencesMgr.getString("uid", ""), gps);
                }
            } else {
                showToast("设置失败");
                finish();
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Same save-on-leave path as the back arrow; the event is consumed so the default back
            // handling does not close the screen before the server replies.
            if (NetworkUtil.isNetworkAvailable(this)) {
                mController.setPushAllRequest(
                        isCheck ? "1" : "0");
                if(isCheck&&HuRunUtils.isNotEmpty(gps)){
                    mController.setPushRequest(
                            MySharedPreferencesMgr.getString("uid", ""), gps);
                }
            } else {
                showToast("设置失败");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == GROUP_PUSH && resultCode == RESULT_OK) {
            // Replaces any earlier selection with the serialized list stored under the key "gids".
            gps = (List<GroupPush>) data.getSerializableExtra("gids");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setActivatedState(boolean isActivated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    public void showView(int type, int requestCode,
                         BaseJoggersResponse response) {
        // A SuccessResponse answers a save: a success value of 1 caches the chosen groups as JSON
        // under "push_gids" and applies each group's notification state locally before closing;
        // any other value shows a failure toast and closes.
        if (response instanceof SuccessResponse) {

            if (((SuccessResponse) response).getSucess() == 1) {
                PrefsStore.getInstance(getApplicationContext()).saveString("push_gids",
                        HuRunUtils.toJson(gps));
                // 刷新融云设置
                if (HuRunUtils.isNotEmpty(gps))
                    for (int i = 0; i < gps.size(); i++) {
                        // Each group's is_open value is applied so local notifications match what
                        // the server just accepted.
                        RongCloudUtil.getInstance().updateGroupNotification(gps.get(i).getGid(),
                                gps.get(i).getIs_open(), 0);
                    }
                finish();
            } else {
                showToast("设置失败");
                finish();
            }
        } else if (response instanceof GetPushResponse) {

            // requestCode tells the two GetPushResponse cases apart: 142 carries the group push
            // setting, 30 carries the master receive flag.
            if (requestCode == 142) {

                GetPushResponse getPushResponse = (GetPushResponse) response;
                // Only status 200 counts as success; otherwise a fetch-failure toast is shown and
                // the screen stays open.
                if (getPushResponse.getStatusInfo().getCode() == 200) {
                    if (HuRunUtils.isNotEmpty(getPushResponse.getPushSetting())) {
                        // A first-time setting stores the marker "-2" instead of a group list;
                        // otherwise the server's group_receive value is cached as is.
                        if(getPushResponse.getPushSetting().isIs_first()){
                            PrefsStore.getInstance(getApplicationContext()).saveString("push_gids",
                                    "-2");
                        }else{
                            PrefsStore.getInstance(getApplicationContext()).saveString("push_gids",
                                    getPushResponse.getPushSetting().getGroup_receive());
                        }
                    }
                    else {
                        // When there is no push setting at all, the cached groups are cleared and
                        // the master switch is forced off, both in preferences and on screen.
                        PrefsStore.getInstance(getApplicationContext()).saveString("push_gids",
                                "");
                        PrefsStore.getInstance(getApplicationContext()).saveString("push_all",
                                "0");
                        isCheck = false;
                        if (!isCheck) {
                            mIv_SettingNoti
                                    .setBackgroundResource(R.drawable.set_btn_switchoff);
                            mLayout_Group.setVisibility(View.GONE);
                        } else {
                            mIv_SettingNoti
                                    .setBackgroundResource(R.drawable.set_btn_switchon);
                            mLayout_Group.setVisibility(View.VISIBLE);
                        }
                    }

                } else {

                    showToast("获取失败");
                }

            } else if (requestCode == 30) {
                GetPushResponse getPushResponse = (GetPushResponse) response;
                if (getPushResponse.getStatusInfo().getCode() == 200) {
                    if (HuRunUtils.isNotEmpty(getPushResponse.getReceive())) {
                        // The receive flag is cached as its decimal string, so 1 becomes "1", the
                        // only value initView reads as on.
                        PrefsStore.getInstance(getApplicationContext()).saveString("push_all",
                                String.valueOf(getPushResponse.getReceive()));
                        // A receive value of 1 removes quiet hours; any other value starts quiet
                        // hours at the current local time as HH:mm:ss, e.g. "21:05:30".
                        if(getPushResponse.getReceive()==1){
                            RongCloudUtil.getInstance().removeQuietHours();
                        }else{
                            SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
                            RongCloudUtil.getInstance().setQuietHours(df.format(new Date()), 1439);
                        }
                    }
                } else {

                    showToast("设置失败");
                }
                // This branch closes the screen whether or not the status was 200.
                finish();

            }
        }
    }

    @Override
    public void errorMsg(int type, int requestCode, Throwable e,
                         String msg) {
        // Any request error ends the screen with a failure toast, so an error on the initial fetch
        // also closes it.
        showToast("设置失败");
        finish();

    }

    @Override
    protected void onDestroy() {
        mController.detachView();
        super.onDestroy();
    }
}
