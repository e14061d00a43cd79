/*
 * Shows one running group's profile page for the gid passed in the intent, and lets the user join
 * the group, answer an invite or toggle push for it. initView binds the views, picks the bottom
 * bar from intent_flag and asks GroupsController for the group details. The details reply fills
 * the header, the manager and member icon rows and, for non-members, the first post's thumbnails
 * and the activity titles. When the "push_all" preference is "1", a per-group push switch is
 * shown; its state lives in mGps and isPush, is built in onCreate and is sent through
 * SettingController only when the back button is tapped. The success reply to that request saves
 * the list to "push_gids", updates each group's notification setting and closes the page.
 */
package com.welrozo.joggers.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.PrefsStore;

import network.NetworkUtil;

import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.ApplyGroupAuthActivity;
import com.welrozo.joggers.activity.group.AuthGroupActivity;
import com.welrozo.joggers.controller.SettingController;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.controller.GroupsController;
import com.jalrabex.data.GroupsInfoEntity;
import com.jalrabex.domain.GroupPush;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.GroupsInfoResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.FixGridLayout;
import com.jalrabex.view.IGroupsView;
import com.jalrabex.view.callback.IEquipmentsView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener and as the callback target for both controllers. The
 * five-argument showView handles group details, invite answers and join requests; the
 * three-argument form handles the push-settings reply.
 */
public class GroupsIntroductionActivity extends JalraBexActivity implements View.OnClickListener, IGroupsView, IEquipmentsView {

    private TextView groups_title;
    private TextView userCount;
    private TextView groups_declaration;
    private TextView groups_card_number;
    private TextView groups_address_address;
    private TextView groups_time_date;
    private TextView groups_add_auth;
    private TextView mPost_title;
    private ImageView groups_icon;
    private ImageView title_gohome;
    private FixGridLayout ll_groups_users;
    private FixGridLayout ll_groups_admin;
    private Button btn_refuse;
    private Button btn_join;
    private LinearLayout ll_invite;
    private Button btn_apply;
    private LinearLayout ll_apply;
    private GroupsController mController;
    private SettingController settingController;
    private Context mContext;
    /**
     * Measured width in pixels of the member icon grid. It stays 0 until the pre-draw listener
     * runs, and the icon builders use 200dp in its place while it is 0.
     */
    private int llUsersWidth = 0;
    private LinearLayout layout_manager;
    private LinearLayout layout_head;
    private String gid;// 需要传递的值
    private String gids;
    private GroupsInfoEntity mEntity;
    private int intent_flag = 0; // 0 是自由加入 ； 1为被别人邀请 2 为进入我的群组
    private ImageView iv_vip;
    private ImageView mPushCheck;
    private LinearLayout mPushLayout;
    private LinearLayout title_layout;

    private LinearLayout post_images;
    private LinearLayout act_images;
    private TextView post_count;
    private TextView act_count;
    private View bottom_hidden;
    private RelativeLayout rl_bottom;
    private RelativeLayout mPostLayout;
    private RelativeLayout mActLayout;
    private View l1;
    private View l2;
    private int groupstatus = 0; // 1 未验证
    /**
     * List position handed back unchanged in the result intent, so the caller can update the
     * matching row.
     */
    private int groupspostion = 0;
    /**
     * Starts at "1" but is replaced in onCreate by the "type" extra, which is null when the extra
     * is absent. It is passed on to ApplyGroupAuthActivity and returned in the result intent.
     */
    private String gType = "1";

    /**
     * Per-group push entries shared by setGroupPush, the switch handler and the push-settings
     * success callback. It stays null when "push_all" is not "1" or when "push_gids" is empty.
     */
    private List<GroupPush> mGps;
    /**
     * Current state of this group's push switch as shown on screen; it decides which switch image
     * is drawn and what is written for this gid on success.
     */
    private boolean isPush = false;
    /**
     * Value of the "push_all" preference. Only "1" shows the push row and routes the back button
     * through the push-settings request.
     */
    private String isReceive = "";

    /**
     * Soft reference to the decoded header background, so a still-live bitmap can be reused
     * instead of decoded again; onDestroy recycles it.
     */
    private SoftReference<Bitmap> headBGSR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initView, which uses intent_flag to choose the bottom bar
        // and gid to request the details.
        if (getIntent() != null) {
            gid = getIntent().getStringExtra("gid");
            intent_flag = getIntent().getIntExtra("intent_flag", 0);
            groupstatus = getIntent().getIntExtra("status", 0);// 0 未申请 1 待验证
            groupspostion = getIntent().getIntExtra("position", 0);
            gType = getIntent().getStringExtra("type");
        }

        isReceive = PrefsStore.getInstance(getApplicationContext()).getString("push_all", "");// 是否开启推送

        // setGroupPush has to run before initView, because initView reads isPush to choose the
        // switch image.
        if (isReceive.equals("1")) {
            setGroupPush();
        }
        settingController = new SettingController(this);

        initView();
    }

    /**
     * Builds mGps, the per-group push switches stored as JSON under "push_gids". The value "-2"
     * starts a fresh list holding only this group, switched on, and sets isPush. Any other
     * non-empty value is parsed as JSON. An empty value leaves mGps null. If the parsed list lacks
     * this gid, an entry switched on is appended and isPush is set.
     */
    private void setGroupPush() {
        gids = PrefsStore.getInstance(getApplicationContext()).getString("push_gids", "");
        if (!gids.equals("-2") && HuRunUtils.isNotEmpty(gids)) {
            mGps = HuRunUtils.fromJson(gids, new TypeToken<List<GroupPush>>() {
            }.getType());
        } else if (gids.equals("-2")) {
            mGps = new ArrayList<GroupPush>();
            isPush = true;
            GroupPush groupPush = new GroupPush();
            groupPush.setGid(gid);
            groupPush.setIs_open("1");
            mGps.add(groupPush);
        }

        // Marks whether this gid already had an entry; when it did, isPush takes that entry's
        // stored state instead of defaulting to on.
        boolean isNoBack = false;
        if (HuRunUtils.isNotEmpty(mGps)) {
            for (int i = 0; i < mGps.size(); i++) {
                if (mGps.get(i).getGid().equals(gid)) {
                    isNoBack = true;
                    // Only an is_open of exactly "1" counts as on. Example: "push_gids" of "-2"
                    // gives the list [gid:"1"], this loop finds it and isPush ends true.
                    isPush = mGps.get(i).getIs_open().equals("1") ? true : false;
                    break;
                }
            }
            if (!isNoBack) {
                isPush = true;
                GroupPush groupPush = new GroupPush();
                groupPush.setGid(gid);
                groupPush.setIs_open("1");
                mGps.add(groupPush);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        mContext = this;
        setContentView(R.layout.layout_groups_info);
        title_gohome = (ImageView) findViewById(R.id.title_gohome);
        title_gohome.setOnClickListener(this);

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        bottom_hidden = findViewById(R.id.bottom_hidden);
        rl_bottom.setVisibility(View.VISIBLE);
        bottom_hidden.setVisibility(View.INVISIBLE);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        mPostLayout = (RelativeLayout) findViewById(R.id.group_post);
        mActLayout = (RelativeLayout) findViewById(R.id.group_act);
        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);

        // intent_flag 1 (invited) shows the accept and refuse buttons, 2 (own group) hides the
        // whole bottom bar, and any other value shows the apply button.
        if (intent_flag == 1) {
            ll_apply.setVisibility(View.GONE);
            ll_invite.setVisibility(View.VISIBLE);
        } else {
            if (intent_flag == 2) {
                ll_invite.setVisibility(View.GONE);
                ll_apply.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
            } else {
                ll_invite.setVisibility(View.GONE);
                ll_apply.setVisibility(View.VISIBLE);
            }
        }
        groups_icon = (ImageView) findViewById(R.id.groups_icon);
        groups_title = (TextView) findViewById(R.id.groups_title);
        groups_declaration = (TextView) findViewById(R.id.groups_declaration);
        groups_card_number = (TextView) findViewById(R.id.groups_card_number);
        groups_address_address = (TextView) findViewById(R.id.groups_address_address);
        groups_time_date = (TextView) findViewById(R.id.groups_time_date);
        ll_groups_users = (FixGridLayout) findViewById(R.id.ll_groups_users);
        btn_refuse = (Button) findViewById(R.id.btn_refuse);
        btn_join = (Button) findViewById(R.id.btn_join);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        LinearLayout groups_record = (LinearLayout) findViewById(R.id.groups_record);
        LinearLayout groups_card = (LinearLayout) findViewById(R.id.groups_card);
        LinearLayout groups_users = (LinearLayout) findViewById(R.id.groups_users);

        groups_record.setOnClickListener(this);
        groups_card.setOnClickListener(this);
        groups_users.setOnClickListener(this);
        groups_icon.setOnClickListener(this);
        btn_refuse.setOnClickListener(this);
        btn_join.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        title_layout.setOnClickListener(this);

        layout_manager = (LinearLayout) findViewById(R.id.layout_manager);
        layout_head = (LinearLayout) findViewById(R.id.layout_head);
        ll_groups_users = (FixGridLayout) findViewById(R.id.ll_groups_users);
        ll_groups_admin = (FixGridLayout) findViewById(R.id.ll_groups_admin);
        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) layout_head
                .getLayoutParams();
        // The header gets a fixed height of 260dp whatever its layout file says.
        headParams.height = JalraBexActivity.dip2px(
                mContext, 260);
        layout_head.setLayoutParams(headParams);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        mPushCheck = (ImageView) findViewById(R.id.push_check);
        mPushLayout = (LinearLayout) findViewById(R.id.groups_push);
        groups_add_auth = (TextView) findViewById(R.id.groups_add_auth);
        post_images = (LinearLayout) findViewById(R.id.post_images);
        act_images = (LinearLayout) findViewById(R.id.act_images);
        post_count = (TextView) findViewById(R.id.post_count);
        act_count = (TextView) findViewById(R.id.act_count);
        mPost_title = (TextView) findViewById(R.id.tv_post);

        // Records the grid's width before every draw; returning true lets the draw go ahead.
        // addUserListIcon and addGroupManagerIcon read this width to decide how many icons fit.
        ll_groups_users.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        llUsersWidth = ll_groups_users.getMeasuredWidth();
                        return true;
                    }
                });

        if (isReceive.equals("1")) {
            mPushLayout.setVisibility(View.VISIBLE);
        } else {
            mPushLayout.setVisibility(View.GONE);
        }
        // isPush was already set by setGroupPush, so the switch opens in the stored state for this
        // group, or on for a group with no entry yet.
        if (isPush) {
            mPushCheck.setBackgroundResource(R.drawable.set_btn_switchon);
        } else {
            mPushCheck.setBackgroundResource(R.drawable.set_btn_switchoff);
        }
        mPushCheck.setOnClickListener(this);
        iv_vip.setOnClickListener(this);
        mController = new GroupsController(this);

        mController.setDataLoadingListener(this);

        mController.getGroupsInfo(gid);

        // A reference cleared by the garbage collector, or a recycled bitmap, forces a new decode.
        // The new decode uses RGB_565, 2 bytes per pixel, and requests downsampling by 3 to keep
        // the background small in memory.
        Bitmap headBG = headBGSR == null ? null : headBGSR.get();
        if (headBG == null || headBG.isRecycled()) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inSampleSize = 3;
            op.inJustDecodeBounds = false;
            headBG = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_groups_info_head, op);
            headBGSR = new SoftReference<Bitmap>(headBG);
        }

        android.graphics.drawable.Drawable drawable = new BitmapDrawable(
                headBG);

        // setBackground exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_head.setBackground(drawable);
        } else {
            layout_head.setBackgroundDrawable(drawable);
        }

        userCount = (TextView) findViewById(R.id.user_count);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Recycles the header bitmap only if it is still alive and not yet recycled, then drops
        // the reference so a later initView would decode again.
        if (headBGSR != null) {
            if (headBGSR.get() != null && !headBGSR.get().isRecycled()) {
                headBGSR.get().recycle();
            }
            headBGSR = null;
        }
        // Both controllers are detached so their callbacks no longer reach this activity.
        mController.detachView();
        settingController.detachView();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout:
                Intent mIntent = new Intent(this, AuthGroupActivity.class);
                // Opens AuthGroupActivity with type 2 when the title area is tapped.
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
                break;
            case R.id.groups_icon:
                // The full-size viewer opens only when the details have loaded and include a
                // header URL; otherwise a toast says no avatar is set.
                if (mEntity == null || HuRunUtils.isEmpty(mEntity.getHeader())) {
                    showToast("未设置头像");
                } else {
                    ArrayList<String> image_urls = new ArrayList<String>();
                    if (mEntity != null)
                        image_urls.add(mEntity.getHeader());
                    Intent intent = new Intent(mContext, BigImageActivity.class);
                    intent.putStringArrayListExtra("imgs", image_urls);
                    startActivity(intent);
                }
                break;

            case R.id.groups_record:// 跑步记录
                Intent record = new Intent(mContext, GroupsRecordActivity.class);
                // The next screens are started even before the details arrive; they then receive
                // no gid or other extras.
                if (mEntity != null)
                    record.putExtra("gid", mEntity.getGid());
                startActivity(record);
                break;
            case R.id.groups_card:// 群名片
                Intent card = new Intent(mContext, GroupsCardActivity.class);
                if (mEntity != null) {
                    card.putExtra("gid", mEntity.getGid());
                    card.putExtra("groupname", mEntity.getName());
                    card.putExtra("gicon", mEntity.getHeader());
                }
                startActivity(card);
                break;
            case R.id.groups_users:// 组人员列表
                Intent users = new Intent(mContext, GroupsUsersActivity.class);
                if (mEntity != null) {
                    users.putExtra("gid", mEntity.getGid());
                    users.putExtra("role", mEntity.getRole());
                    users.putExtra("from_introduction", 1);
                }
                startActivity(users);
                break;
            case R.id.push_check:
                // The first list entry is touched here only when it belongs to this gid. The entry
                // for this gid is set from isPush in the push-settings success callback.
                isPush = isPush ? false : true;
                if (isPush) {
                    mPushCheck.setBackgroundResource(R.drawable.set_btn_switchon);
                    if (HuRunUtils.isNotEmpty(mGps) && HuRunUtils.isNotEmpty(mGps.get(0)) && mGps.get(0).getGid().equals(gid)) {
                        mGps.get(0).setIs_open("1");
                    }
                } else {
                    mPushCheck.setBackgroundResource(R.drawable.set_btn_switchoff);
                    if (HuRunUtils.isNotEmpty(mGps) && HuRunUtils.isNotEmpty(mGps.get(0)) && mGps.get(0).getGid().equals(gid)) {
                        mGps.get(0).setIs_open("0");
                    }
                }
                break;
            case R.id.btn_refuse:
                mController.dealInvite(89, gid,
                        "0");// 1：同意、0：拒绝
                break;
            case R.id.btn_join:
                mController.dealInvite(89, gid,
                        "1");// 1：同意、0：拒绝
                break;
            case R.id.btn_apply:
                if (HuRunUtils.isEmpty(mEntity)) {
                    showToast("无法加入群");
                    break;
                }
                // myToken is inherited; an empty token sends the user to login instead of sending
                // a request.
                if (myToken.equals("")) {
                    startActivity(new Intent(mContext, NewLoginActivity.class));
                } else {
                    // isverify "1" applies at once with an empty message, and the reply comes back
                    // to showView as request code 88. Any other value opens ApplyGroupAuthActivity
                    // with request code 1, whose result is handled in onActivityResult.
                    if ("1".equals(mEntity.isverify)) {
                        mController.applyJoinGroup(gid, "");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, ApplyGroupAuthActivity.class);
                        intent.putExtra("gid", gid);
                        intent.putExtra("type", gType);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.title_gohome:
                // With push enabled, the page does not close here when the network is up; it
                // closes in the push-settings success callback. On an error reply only a toast is
                // shown and the page stays open. Without a network the toggled state is dropped
                // and the page closes at once.
                if (isReceive.equals("1")) {
                    if (NetworkUtil.isNetworkAvailable(HuPuApp.getAppInstance())) {
                        settingController.setPushRequest(MySharedPreferencesMgr.getString("uid", ""), mGps);
                    } else {
                        showToast("无网络,设置失败");
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the loaded details into the header and info rows; a null entity changes nothing.
     */
    private void setGroupsInfoValue(GroupsInfoEntity mEntity) {
        if (mEntity != null) {
            groups_title.setText(mEntity.getName());
            // An authenticate value of "1" shows the verified badge; any other value shows the
            // unverified one.
            if (mEntity.getAuthenticate().equals("1")) {
                iv_vip.setImageResource(R.drawable.ic_vip_yes);
            } else {
                iv_vip.setImageResource(R.drawable.ic_vip_no);
            }
            groups_declaration.setText(mEntity.getSlogan());
            groups_card_number.setText(mEntity.getGid());
            groups_address_address.setText(mEntity.getProvince() + " "
                    + mEntity.getCity());
            // addtime has to be a numeric string, since Long.parseLong throws on anything else,
            // including an empty value.
            groups_time_date.setText(DateAndTimeUtil.formatDate(
                    Long.parseLong(mEntity.getAddtime()), "yyyy-MM-dd"));
            Glide.with(mContext).load(mEntity.getHeader())
                    .placeholder(R.drawable.group_image_nor)
                    .transform(new GlideCircleTransform(mContext)).into(groups_icon);
            groups_add_auth.setText(mEntity.getVerify());
            post_count.setText(mEntity.getPostNum());
            act_count.setText(mEntity.getActNum());
            if (HuRunUtils.isNotEmpty(mEntity.getJoinNum())) {
                userCount.setText("" + mEntity.getJoinNum());
            } else {
                userCount.setText("0");
            }

            // The post and activity rows and their dividers are only ever hidden here and never
            // shown again, so a count of "0" hides them for the rest of the page's life.
            if (mEntity.getPostNum().equals("0")) {
                mPostLayout.setVisibility(View.GONE);
                l1.setVisibility(View.GONE);
            }
            if (mEntity.getActNum().equals("0")) {
                mActLayout.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the member grid with round avatars, then adds a plus icon for inviting when asked. The
     * count starts as width / 40dp minus 1. If that count minus 1 is still greater than the member
     * count, every member is shown; otherwise the count minus 1 is used. Example with the 200dp
     * fallback: 200/40 - 1 = 4; with 2 members 3 > 2, so 2 icons; with 5 members 3 icons. Rounding
     * in dip2px can shift these numbers slightly.
     */
    private void addUserListIcon(boolean isShowAdd) {
        ll_groups_users.setChildWidthHeight(JalraBexActivity.dip2px(mContext, 35),
                JalraBexActivity.dip2px(mContext, 35), 0);
        ll_groups_users.removeAllViews();
        if (llUsersWidth == 0) {
            llUsersWidth = JalraBexActivity.dip2px(mContext, 200);
        }

        int i = 0;
        int userMBBN = (llUsersWidth / JalraBexActivity.dip2px(mContext, 40)) - 1;
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.GroupsUserInfo> userinfo = mEntity.getMembers();
            // getMembers is read without a null check, so the loaded entity must carry a member
            // list.
            if (userinfo.size() > 0) {
                if (userMBBN - 1 > userinfo.size()) {
                    userMBBN = userinfo.size();
                } else {
                    userMBBN = userMBBN - 1;
                }
                for (i = 0; i < userMBBN; i++) {
                    View layout = new ImageView(mContext);
                    ll_groups_users.addView(layout);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            JalraBexActivity.dip2px(mContext, 35),
                            JalraBexActivity.dip2px(mContext, 35));
                    params.setMargins(JalraBexActivity.dip2px(mContext, 5), 0, 0, 0);
                    Glide.with(mContext).load(userinfo.get(i).getHeader())
                            .placeholder(R.drawable.icon_def_head)
                            .transform(new GlideCircleTransform(mContext)).into((ImageView) layout);
                }
            }
        }
        // The plus icon appears only on the user's own group (intent_flag 2) and only when the
        // caller passes true, that is, for members with role 0, 1 or 2.
        if (2 == intent_flag && isShowAdd) {
            View layout = new ImageView(mContext);
            Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_grou_plus_nor)).into((ImageView) layout);
            ll_groups_users.addView(layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    JalraBexActivity.dip2px(mContext, 35),
                    JalraBexActivity.dip2px(mContext, 35));
            params.setMargins(JalraBexActivity.dip2px(mContext, 5), 0, 0, 0);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageAddM");
                    Intent intent = new Intent();
                    intent.setClass(mContext, GroupsInviteActivity.class);
                    intent.putExtra("intent_type", 0);
                    // mEntity is read when the plus icon is tapped, and the icon is only built
                    // after the details have loaded.
                    intent.putExtra("groupname", mEntity.getName());
                    intent.putExtra("gid", gid);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the manager grid using the same fit rule as the member grid. Each tile shows a round
     * avatar and a label: "群主" for role "1" and "管理员" for any other role.
     */
    private void addGroupManagerIcon() {
        ll_groups_admin.setChildWidthHeight(JalraBexActivity.dip2px(mContext, 35),
                JalraBexActivity.dip2px(mContext, 55), 0);
        ll_groups_admin.removeAllViews();
        if (llUsersWidth == 0) {
            llUsersWidth = JalraBexActivity.dip2px(mContext, 200);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int i = 0;

        int userMBBN = (llUsersWidth / JalraBexActivity.dip2px(mContext, 40)) - 1;
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.Manager> mgInfo = mEntity.getManage();
            if (mEntity.getManage() != null && mgInfo.size() > 0) {

                if (userMBBN - 1 > mgInfo.size()) {
                    userMBBN = mgInfo.size();
                } else {
                    userMBBN = userMBBN - 1;
                }
                for (i = 0; i < userMBBN; i++) {

                    View mView = inflater.inflate(
                            R.layout.group_manager_icon_item, null);
                    ImageView head = (ImageView) mView
                            .findViewById(R.id.user_icon_item);
                    // An empty header URL loads the default group image directly, so that tile
                    // still gets the round transform.
                    if (HuRunUtils.isNotEmpty(mgInfo.get(i).header)) {

                        Glide.with(mContext).load(Uri.parse(mgInfo.get(i).header))
                                .placeholder(R.drawable.group_image_nor)
                                .transform(new GlideCircleTransform(mContext)).into(head);
                    } else {
                        Glide.with(mContext).load(Integer.valueOf(R.drawable.group_image_nor))
                                .transform(new GlideCircleTransform(mContext)).into(head);
                    }
                    TextView title = (TextView) mView
                            .findViewById(R.id.user_tv_item);
                    title.setText(mEntity.getManage().get(i).role.equals("1") ? "群主" : "管理员");
                    ll_groups_admin.addView(mView);
                }
            }
        }
    }

    /**
     * Shows at most three thumbnails from only the first post in the list, plus that post's title
     * rendered from HTML.
     */
    private void addGroupPostImage() {
        post_images.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.PostList> postList = mEntity.getPostList();
            if (postList.size() > 0) {
                int i = 0;
                // Caps the thumbnails at three. Example: a post with 5 images shows 3, and one
                // with 2 shows 2.
                int count = postList.get(0).thumb_img.length > 3 ? 3 : postList.get(0).thumb_img.length;
                mPost_title.setText(Html.fromHtml(postList.get(0).title));
                for (i = 0; i < count; i++) {

                    View mView = inflater.inflate(R.layout.groups_post_item,
                            null);
                    ImageView head = (ImageView) mView
                            .findViewById(R.id.post_icon_item);
                    Glide.with(mContext).load(Uri.parse(postList.get(0).thumb_img[i]))
                            .placeholder(R.drawable.placeholderfigure).into(head);
                    mView.setBackgroundColor(getResources().getColor(R.color.red));
                    mLp.leftMargin = 5;
                    // Each tile is a square one third of the row's current width; for example, a
                    // 300px row gives 100 by 100 tiles.
                    mLp.width = post_images.getWidth() / 3;
                    mLp.height = post_images.getWidth() / 3;
                    post_images.addView(mView, mLp);
                }
            }
        }
    }

    /**
     * Adds one inflated row per activity and sets its title; all earlier rows are cleared first,
     * so repeated calls do not stack.
     */
    public void addGroupAct() {
        act_images.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.ActivityInfo> log = mEntity.getActivity();
            if (log.size() > 0) {
                int count = log.size();
                for (int i = 0; i < count; i++) {
                    View mView = inflater.inflate(R.layout.groups_act_item, null);
                    TextView mTitle = (TextView) mView.findViewById(R.id.act_tv);
                    mTitle.setText(log.get(i).title);
                    // the last item drops its trailing child view
                    if (i == count - 1) {
                        ((RelativeLayout) mView).removeViewAt(((RelativeLayout) mView).getChildCount() - 1);
                    }
                    act_images.addView(mView);
                }
            }
        }
    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    /**
     * Only flag 1 is handled, and every other flag is ignored. A details reply arriving after the
     * page has started finishing is not shown. Such a reply falls through to the request-code
     * branch instead.
     */
    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse reponse,
                         String... args) {
        if (flag == 1) {
            if (reponse instanceof GroupsInfoResponse && !isFinishing()) {
                mEntity = ((GroupsInfoResponse) reponse).getGiEntity();
                if (mEntity == null) {
                    showToast("请重试");
                } else {
                    setGroupsInfoValue(mEntity);

                    // A status that is missing or not numeric keeps the value from the intent's
                    // "status" extra.
                    try {
                        groupstatus = Integer.parseInt(mEntity.status);
                    } catch (NumberFormatException e) {
                    }
                    addGroupManagerIcon();
                    // For free-join or own-group entries, roles "0", "1" and "2" are treated as
                    // members: the bottom bar goes away and the plus icon is offered. Any other
                    // role is a non-member, who sees posts, activities and the apply button but no
                    // push row. Invite entries (intent_flag 1) only get the member icons.
                    if ((intent_flag == 0 || intent_flag == 2) && mEntity != null) {
                        if ("0".equals(mEntity.getRole())
                                || "1".equals(mEntity.getRole()) || "2".equals(mEntity.getRole())) {
                            rl_bottom.setVisibility(View.GONE);
                            bottom_hidden.setVisibility(View.GONE);
                            addUserListIcon(true);// 显示加号
                        } else {

                            addGroupPostImage();
                            addGroupAct();

                            mPushLayout.setVisibility(View.GONE);
                            // Status 1 means a join request is already waiting, so the button is
                            // relabelled and made unclickable.
                            if (groupstatus == 1) {
                                btn_apply.setText("等待验证");
                                btn_apply.setClickable(false);
                                rl_bottom.setVisibility(View.VISIBLE);
                                bottom_hidden.setVisibility(View.INVISIBLE);
                                addUserListIcon(false);
                            } else {
                                btn_apply.setClickable(true);
                                btn_apply.setText("申请加入");
                                rl_bottom.setVisibility(View.VISIBLE);
                                bottom_hidden.setVisibility(View.INVISIBLE);
                                addUserListIcon(false);// 不显示加号
                            }

                        }
                    } else {
                        addUserListIcon(false);
                    }
                }
            } else {
                // Request code 89 answers dealInvite from the refuse and join buttons. Request
                // code 88 answers applyJoinGroup.
                if (requestCode == 89) {
                    showToast("处理成功");
                    finish();
                } else if (requestCode == 88) {
                    // A reply of any other type is treated as a failed request, and the page
                    // closes after the toast.
                    GroupApplyResponse mGR = reponse instanceof GroupApplyResponse ? (GroupApplyResponse) reponse : null;
                    if (mGR == null) {
                        showToast("申请失败,请重试");
                        finish();
                    } else {
                        showToast("申请加入群成功");

                        Intent mIntent = new Intent();
                        mIntent.putExtra("position", groupspostion);
                        mIntent.putExtra("gid", gid);
                        // The apply status from the server is returned so the calling list can
                        // update the row at groupspostion.
                        mIntent.putExtra("status", mGR.getApplyStatus());// 0 未申请 1待验证
                        mIntent.putExtra("type", gType);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void errorMsg(int flag, int requestCode, Throwable throwable,
                         String errString, int code) {
        SchemeLog.info("QQ", "groupIntroduction errorMsg " + errString);
        showToast(errString);

    }

    @Override
    public void showView(int type, int requestCode, BaseJoggersResponse response) {
        if (response instanceof SuccessResponse) {
            if (((SuccessResponse) response).getSucess() == 1) {

                // The null check lives in the loop condition, because mGps is null when
                // "push_gids" was empty.
                for (int i = 0; mGps != null && i < mGps.size(); i++) {
                    if (mGps.get(i).getGid().equals(gid)) {
                        if (isPush) {
                            mGps.get(i).setIs_open("1");
                        } else {
                            mGps.get(i).setIs_open("0");
                        }
                    }
                }

                PrefsStore.getInstance(HuPuApp.getAppInstance()).saveString("push_gids", HuRunUtils.toJson(mGps));
                if (HuRunUtils.isNotEmpty(mGps)) {
                    for (int i = 0; i < mGps.size(); i++) {
                        RongCloudUtil.getInstance().updateGroupNotification(mGps.get(i).getGid(),
                                mGps.get(i).getIs_open(), 0);
                    }
                }
                finish();
            } else {
                finish();
            }

        }

    }

    @Override
    public void errorMsg(int type, int requestCode, Throwable throwable, String errString) {
        SchemeLog.info("QQ", "groupIntroduction errorMsg flag  " + requestCode + " " + errString);
        showToast(errString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the ApplyGroupAuthActivity started by the apply button. Its status,
        // defaulting to 1 (pending), is passed back to this page's caller together with position,
        // gid and type, and the page then closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent mIntent = new Intent();
            mIntent.putExtra("position", groupspostion);
            mIntent.putExtra("gid", gid);
            mIntent.putExtra("status", data.getIntExtra("status", 1));// 0 未申请 1待验证
            mIntent.putExtra("type", gType);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

}
