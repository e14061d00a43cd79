/*
 * Shows one group's profile screen: on each resume it asks GroupsInfoController for the group's
 * data, and showView fills the header, the member and manager avatar rows and, for some roles, the
 * post and activity previews from the returned GroupsInfoEntity. Taps on rows, the avatar, the
 * title bar and the popup menu open other group screens, passing gid and entity fields as extras.
 * When the "push_all" preference is "1", a per-group notification switch is shown. Its state lives
 * in mGps, read from the "push_gids" preference. Leaving through backToHome sends that list to
 * SettingController, and the list is saved and applied once a SuccessResponse arrives. A broadcast
 * receiver updates the new-message count, and the header background bitmap is cached through a
 * soft reference and recycled when the view is destroyed.
 */
package com.welrozo.joggers.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.PrefsStore;

import network.NetworkUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.BigImageActivity;
import com.welrozo.joggers.activity.GroupsCardActivity;
import com.welrozo.joggers.activity.GroupsEditInfoActivity;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsInviteActivity;
import com.welrozo.joggers.activity.GroupsManagerActivity;
import com.welrozo.joggers.activity.GroupsMessageActivity;
import com.welrozo.joggers.activity.GroupsRecordActivity;
import com.welrozo.joggers.activity.GroupsSetAdminActivity;
import com.welrozo.joggers.activity.GroupsUsersActivity;
import com.welrozo.joggers.activity.group.AuthGroupActivity;
import com.welrozo.joggers.activity.group.ChangeGroupUsersActivity;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.controller.SettingController;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.widget.GroupsInfoPopup;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.GroupsInfoEntity;
import com.jalrabex.domain.GroupPush;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupsInfoResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.FixGridLayout;
import com.jalrabex.view.callback.IEquipmentsView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * @ClassName com.welrozo.joggers.fragment.GroupsInfoFragment
 * @Description 分组信息fragment
 */
public class GroupsInfoFragment extends BaseFragment implements View.OnClickListener, IGroupsInfoView, GroupsInfoPopup.OnPopupItemClickListener, IEquipmentsView {

    private ImageView title_gohome;
    private Context mContext;
    /**
     * Group id read from the hosting GroupsInformationActivity in onCreateView. It keys the info
     * request, the push-list lookups, the invite extras and the local database delete.
     */
    private String gid;

    //控件
    private TextView groups_title,
            groups_declaration, groups_card_number, groups_address_address, groups_time_date, groups_add_auth, post_count, act_count,
            admin_message;
    private TextView userCount;
    private ImageView groups_icon, iv_vip;
    private LinearLayout mPushLayout;
    private LinearLayout post_images;
    private FixGridLayout ll_groups_admin, ll_groups_users;
    private LinearLayout layout_manager;
    private LinearLayout layout_head;
    private RelativeLayout mPostLayout, mActLayout;
    private LinearLayout title_layout;
    private ImageView title_more;
    private ImageView mPushCheck;
    private LinearLayout act_images;

    /**
     * Measured pixel width of ll_groups_users, refreshed by the pre-draw listener. While it is
     * still 0, both avatar rows assume 200dp.
     */
    private int llUsersWidth = 0;

    private GroupsInfoController mController;
    /**
     * Last group data received in showView. It is null until the first info response, so the
     * title, avatar and menu handlers check it before reading fields.
     */
    private GroupsInfoEntity mEntity;
    private MessageNumberReceiver mnReceiver;
    private GroupsInfoPopup menuPop;
    private SettingController settingController;

    private View l1, l2;
    /**
     * Soft-referenced header background, so the decoded bitmap can be reused when the view is
     * re-created yet still be reclaimed under memory pressure. onDestroyView recycles it and drops
     * the reference.
     */
    private SoftReference<Bitmap> headBGSR;
    private TextView mPost_title;
    /**
     * State of this group's notification switch. setGroupPush sets it before the switch image is
     * chosen, push_check flips it, and showView writes it into every matching mGps entry.
     */
    private boolean isPush = false;
    /**
     * Per-group push settings built by setGroupPush. It stays null when "push_gids" is empty; the
     * loops in showView and setGroupPush then skip it.
     */
    private List<GroupPush> mGps;
    private String gids;
    private DBUtils dbUtils;
    /**
     * Value of the "push_all" preference. Only "1" shows the push switch, loads mGps, and makes
     * backToHome send the list instead of finishing at once.
     */
    private String isReceive = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The cast assumes the fragment is always hosted by GroupsInformationActivity; any other
        // host throws ClassCastException here.
        gid = ((GroupsInformationActivity) getActivity()).gid;
        isReceive = PrefsStore.getInstance(getActivity().getApplicationContext()).getString("push_all", "");
        // setGroupPush must run before the views below are configured, because it decides isPush,
        // which picks the switch background a few steps later.
        if (isReceive.equals("1")) {
            setGroupPush();
        }

        settingController = new SettingController(this);
        menuPop = new GroupsInfoPopup(mContext, this);
        View view = inflater.inflate(R.layout.layout_groups_info, container, false);
        mPostLayout = (RelativeLayout) view.findViewById(R.id.group_post);
        mActLayout = (RelativeLayout) view.findViewById(R.id.group_act);
        l1 = view.findViewById(R.id.l1);
        l2 = view.findViewById(R.id.l2);
        LinearLayout groups_record = (LinearLayout) view.findViewById(R.id.groups_record);
        LinearLayout groups_card = (LinearLayout) view.findViewById(R.id.groups_card);
        LinearLayout groups_manager = (LinearLayout) view.findViewById(R.id.groups_manager);
        LinearLayout groups_users = (LinearLayout) view.findViewById(R.id.groups_users);
        title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
        admin_message = (TextView) view.findViewById(R.id.admin_message);
        title_more = (ImageView) view.findViewById(R.id.title_more);
        title_gohome = (ImageView) view.findViewById(R.id.title_gohome);
        userCount = (TextView) view.findViewById(R.id.user_count);
        title_gohome.setOnClickListener(this);
        groups_title = (TextView) view.findViewById(R.id.groups_title);
        groups_declaration = (TextView) view.findViewById(R.id.groups_declaration);
        groups_card_number = (TextView) view.findViewById(R.id.groups_card_number);
        groups_address_address = (TextView) view.findViewById(R.id.groups_address_address);
        groups_time_date = (TextView) view.findViewById(R.id.groups_time_date);
        groups_icon = (ImageView) view.findViewById(R.id.groups_icon);
        layout_manager = (LinearLayout) view.findViewById(R.id.layout_manager);
        layout_head = (LinearLayout) view.findViewById(R.id.layout_head);
        ll_groups_users = (FixGridLayout) view.findViewById(R.id.ll_groups_users);
        ll_groups_admin = (FixGridLayout) view.findViewById(R.id.ll_groups_admin);
        mPushCheck = (ImageView) view.findViewById(R.id.push_check);
        mPushLayout = (LinearLayout) view.findViewById(R.id.groups_push);
        groups_add_auth = (TextView) view.findViewById(R.id.groups_add_auth);
        post_images = (LinearLayout) view.findViewById(R.id.post_images);
        act_images = (LinearLayout) view.findViewById(R.id.act_images);
        post_count = (TextView) view.findViewById(R.id.post_count);
        act_count = (TextView) view.findViewById(R.id.act_count);
        mPost_title = (TextView) view.findViewById(R.id.tv_post);
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
        title_layout.setOnClickListener(this);
        title_layout.setOnClickListener(this);
        if (isReceive.equals("1")) {
            mPushLayout.setVisibility(View.VISIBLE);
        } else {
            mPushLayout.setVisibility(View.GONE);
        }

        if (isPush) {
            mPushCheck.setBackgroundResource(R.drawable.set_btn_switchon);
        } else {
            mPushCheck.setBackgroundResource(R.drawable.set_btn_switchoff);
        }
        title_more.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_head.getLayoutParams();
        // The header height is fixed at dip2px(260), whatever the layout file declares.
        lp.height = JalraBexActivity.dip2px(mContext, 260);
        layout_head.setLayoutParams(lp);
        groups_record.setOnClickListener(this);
        groups_card.setOnClickListener(this);
        groups_manager.setOnClickListener(this);
        groups_users.setOnClickListener(this);
        admin_message.setOnClickListener(this);
        title_more.setOnClickListener(this);
        groups_icon.setOnClickListener(this);
        mPushCheck.setOnClickListener(this);

        // The controller is created after the views exist, so the response it delivers to showView
        // can write to them.
        mController = new GroupsInfoController(this);

        //注册一个接收消息增加广播
        mnReceiver = new MessageNumberReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast.action.groups.message.number");
        // Registered on the activity rather than the fragment, so onDestroyView must unregister
        // it. Registering twice without that would leak a receiver that writes to stale views.
        getActivity().registerReceiver(mnReceiver, filter);


        // Reads the width before every draw and returns true so drawing goes ahead.
        // addUserListIcon and addGroupManagerIcon turn this width into a slot count.
        ll_groups_users.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                llUsersWidth = ll_groups_users.getMeasuredWidth();
                return true;
            }
        });


        Bitmap bm = null;
        if (headBGSR == null) {
            bm = null;
        } else {
            bm = headBGSR.get();
        }

        // Decodes again only when the soft reference has been cleared or the cached bitmap was
        // recycled. After a recycle in onDestroyView, headBGSR is null, so a re-created view
        // always decodes fresh.
        if (bm == null || bm.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 3;
            // inJustDecodeBounds ends up false, so decodeResource returns pixels. RGB_565 stores 2
            // bytes per pixel instead of 4, and an inSampleSize of 3 asks for a subsampled image,
            // both cutting memory.
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_groups_info_head, options);
            headBGSR = new SoftReference<Bitmap>(bm);
        }

        BitmapDrawable bd = new BitmapDrawable(bm);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // setBackground exists only from API 16 (JELLY_BEAN); older releases need
        // setBackgroundDrawable.
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_head.setBackground(bd);
        } else {
            layout_head.setBackgroundDrawable(bd);
        }
        // Used only by DeleteGroupTask to remove the group locally after an exit or dismiss.
        dbUtils = new DBUtils(getActivity().getApplicationContext());
        return view;
    }

    /**
     * Builds mGps and isPush from "push_gids". The sentinel "-2" yields a new list holding only
     * this group, switched on. Any other non-empty value is parsed with Gson as a List of
     * GroupPush. An empty value leaves mGps null and isPush false.
     */
    private void setGroupPush() {
        boolean isHas = false;
        gids = PrefsStore.getInstance(getActivity().getApplicationContext()).getString("push_gids", "");
        if (!gids.equals("-2") && HuRunUtils.isNotEmpty(gids)) {
            mGps = (List<GroupPush>) HuRunUtils.fromJson(gids, new TypeToken<List<GroupPush>>() {
            }.getType());
        } else if (gids.equals("-2")) {
            mGps = new ArrayList<>();
            isPush = true;
            GroupPush gp = new GroupPush();
            gp.setGid(gid);
            gp.setIs_open("1");
            mGps.add(gp);
        }

        // If this group is not in the saved list it is appended switched on, and isPush is set.
        if (HuRunUtils.isNotEmpty(mGps)) {
            // Only the first entry whose gid matches is read, and any is_open other than "1"
            // counts as off. In the "-2" case the loop finds the entry just added, so no duplicate
            // is appended.
            for (int i = 0; i < mGps.size(); i++) {
                if (mGps.get(i).getGid().equals(gid)) {
                    isHas = true;
                    isPush = mGps.get(i).getIs_open().equals("1") ? true : false;
                    break;
                }
            }
            if (!isHas) {
                isPush = true;
                GroupPush gp = new GroupPush();
                gp.setGid(gid);
                gp.setIs_open("1");
                mGps.add(gp);
            }
        }
    }


    @Override
    public void onResume() {
        // Runs on every resume, so the screen reloads after returning from the edit, manager,
        // member or auth screens it opens. The response is handled in showView.
        mController.getGroupsInfo(gid);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            // Pairs with the registration in onCreateView; skipped when the fragment is already
            // detached from its activity.
            getActivity().unregisterReceiver(mnReceiver);
        }
        if (mController != null) {
            // Detaches the fragment from the controller before the views it would update are
            // released.
            mController.detachView();
        }
        if (headBGSR != null) {
            if (headBGSR.get() != null && !headBGSR.get().isRecycled()) {
                // Recycling frees the pixels right away instead of waiting for the soft reference
                // to be cleared. Nulling the field then forces a fresh decode next time.
                headBGSR.get().recycle();
            }
            headBGSR = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout:
                // Does nothing until the first info response has set mEntity.
                if (mEntity == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), AuthGroupActivity.class);
                // Picks the type extra for AuthGroupActivity. Role "1" with authenticate "1" gives
                // 2. Role "1" unauthenticated gives 3 when isSubmit is "0", otherwise it stays 1.
                // Any other role gives 2.
                int type = 1;
                if (mEntity.getRole().equals("1")) {
                    if (mEntity.getAuthenticate().equals("1")) {
                        sendUmeng(getActivity(), "GroupInfo", "GroupPage", "TapGroupPageWaitIdentification");
                        type = 2;
                    } else {
                        sendUmeng(getActivity(), "GroupInfo", "GroupPage", "TapGroupPageIdentification");
                        if (mEntity.getIsSubmit().equals("0")) {
                            type = 3;
                        }
                    }
                } else {
                    type = 2;
                }
                intent.putExtra("type", type);
                intent.putExtra("gid", gid);
                startActivity(intent);
                break;
            case R.id.groups_icon:
                ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageHead");
                // Opens the header image full size as a one-item list. Without a header URL it
                // shows a toast instead.
                if (mEntity != null && !HuRunUtils.isEmpty(mEntity.getHeader())) {
                    ArrayList<String> imgs = new ArrayList<String>();
                    if (mEntity != null) {
                        imgs.add(mEntity.getHeader());
                    }
                    Intent in = new Intent(getActivity(), BigImageActivity.class);
                    in.putStringArrayListExtra("imgs", imgs);
                    startActivity(in);
                } else {
                    showToast("未设置头像", 0);
                }
                break;
            case R.id.admin_message:
                //点击群消息
                ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageMessage");
                intent = new Intent(mContext, GroupsMessageActivity.class);
                // The gid extra is added only once info has loaded; before that, the screens
                // opened from these rows get no extras.
                if (mEntity != null) intent.putExtra("gid", mEntity.getGid());
                startActivity(intent);
                break;
            case R.id.groups_record:
                ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageRecord");
                intent = new Intent(mContext, GroupsRecordActivity.class);
                if (mEntity != null) intent.putExtra("gid", mEntity.getGid());
                startActivity(intent);
                break;
            case R.id.groups_card:
                ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageCard");
                intent = new Intent(mContext, GroupsCardActivity.class);
                if (mEntity != null) {
                    intent.putExtra("gid", mEntity.getGid());
                    intent.putExtra("groupname", mEntity.getName());
                    intent.putExtra("gicon", mEntity.getHeader());
                }
                startActivity(intent);
                break;
            case R.id.groups_users:
                ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageMember");
                intent = new Intent(mContext, GroupsUsersActivity.class);
                if (mEntity != null) {
                    intent.putExtra("gid", mEntity.getGid());
                    intent.putExtra("groupname", mEntity.getName());
                    intent.putExtra("role", mEntity.getRole());
                }
                startActivity(intent);
                break;
            case R.id.groups_manager:
                ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageManage");
                intent = new Intent(mContext, GroupsManagerActivity.class);
                if (mEntity != null) {
                    intent.putExtra("gid", mEntity.getGid());
                    intent.putExtra("role", mEntity.getRole());
                    intent.putExtra("gicon", mEntity.getHeader());
                    intent.putExtra("groupname", mEntity.getName());
                    intent.putExtra("intent_province", mEntity.getProvince());
                    intent.putExtra("intent_city", mEntity.getCity());
                    intent.putExtra("intent_declaration", mEntity.getSlogan());
                    intent.putExtra("intent_verify", mEntity.isverify);
                }
                startActivity(intent);
                break;
            case R.id.push_check:
                // Only the switch image and, when the first list entry belongs to this group, that
                // entry change here. The value that gets saved is written into every entry for gid
                // in showView after the request succeeds.
                isPush = !isPush;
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
            case R.id.title_gohome:
                backToHome();
                break;
            case R.id.title_more:
                if (mEntity != null) {
                    ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageMore");
                    // Role "1" gets the host menu and "2" the admin menu. Any other role, or no
                    // data yet, gets the user menu.
                    if ("1".equals(mEntity.getRole())) {
                        menuPop.show4Host(v);
                    } else if ("2".equals(mEntity.getRole())) {
                        menuPop.show4Admin(v);
                    } else {
                        menuPop.show4User(v);
                    }
                } else {
                    menuPop.show4User(v);
                }
                break;
            default:
                break;
        }

    }



    /**
     * Fills the header from entity, and role "1" or "2" shows the management row. The role is read
     * from mEntity and the other values from entity, so callers pass mEntity itself, as showView
     * does. Nothing is shown while mEntity is null.
     */
    private void setGroupsInfoValue(GroupsInfoEntity entity) throws Exception {
        if (mEntity != null) {
            if ("1".equals(mEntity.getRole()) || "2".equals(mEntity.getRole())) {
                layout_manager.setVisibility(View.VISIBLE);
            } else {
                layout_manager.setVisibility(View.GONE);
            }
            //设置主标题显示的名字
            groups_title.setText(entity.getName());
            //人数
            if (HuRunUtils.isNotEmpty(entity.getJoinNum())) {
                // A missing join count is shown as "0" rather than left blank.
                userCount.setText(entity.getJoinNum() + "");
            } else {
                userCount.setText("0");
            }
            // An authenticate value of "1" shows the verified badge; any other value shows the
            // plain one.
            if (entity.getAuthenticate().equals("1")) {
                iv_vip.setImageResource(R.drawable.ic_vip_yes);
            } else {
                iv_vip.setImageResource(R.drawable.ic_vip_no);
            }
            //群宣言
            groups_declaration.setText(entity.getSlogan());
            //群卡号
            groups_card_number.setText(entity.getGid());
            //地址
            groups_address_address.setText(entity.getProvince() + " " + entity.getCity());
            //时间
            groups_time_date.setText(DateAndTimeUtil.formatDate(Long.parseLong(entity.getAddtime()), "yyyy-MM-dd"));
            // An empty header still goes through Glide, so the default image gets the same circle
            // crop as a real one.
            if (HuRunUtils.isEmpty(entity.getHeader())) {
                Glide.with(mContext).load(R.drawable.group_image_nor).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(groups_icon);
            } else {
                Glide.with(mContext).load(entity.getHeader()).placeholder(R.drawable.group_image_nor).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(groups_icon);
            }
            //认证状态
            groups_add_auth.setText(entity.getVerify());

            post_count.setText(entity.getPostNum());
            act_count.setText(entity.getActNum());
        }
    }

    /**
     * Ends the screen. When push settings are in use, the list is sent to the server first, and
     * the activity is finished from showView's SuccessResponse branch rather than here.
     */
    public void backToHome() {
        if (getActivity() != null) {
            ((JalraBexActivity) getActivity()).sendUmeng(HuPuApp.getAppInstance(), "GroupInfo", "GroupPage", "TapGroupPageBack");

            if (isReceive.equals("1")) {
                // Without a network connection the changed switch is not sent or saved, and the
                // screen closes anyway.
                if (!NetworkUtil.isNetworkAvailable(HuPuApp.getAppInstance())) {
                    showToast("无网络,设置失败", 1000);
                    getActivity().finish();
                } else {
                    // The request carries the stored "uid" and the whole mGps list, not just this
                    // group's entry.
                    settingController.setPushRequest(MySharedPreferencesMgr.getString("uid", ""), mGps);
                }
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Rebuilds the member avatar row. Each slot is taken as 40dp and one slot is held back; one
     * more is held back for the invite button unless all members fit. For a width of 200dp there
     * are 5 slots, and minus 1 leaves 4. With 2 members, 4-1=3 > 2, so both are shown; with 10
     * members, 3 are shown. The invite button follows either way.
     */
    private void addUserListIcon() {
        //设置子控件的宽度高度
        ll_groups_users.setChildWidthHeight(JalraBexActivity.dip2px(mContext, 35), JalraBexActivity.dip2px(mContext, 35), 0);
        //移除所有的子控件
        ll_groups_users.removeAllViews();
        if (llUsersWidth == 0) {
            llUsersWidth = JalraBexActivity.dip2px(mContext, 200);
        }
        //最多显示的头像数量
        int maxCount = llUsersWidth / JalraBexActivity.dip2px(mContext, 40);
        maxCount--;


        LayoutInflater flater = LayoutInflater.from(mContext);
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.GroupsUserInfo> users = mEntity.getMembers();
            if (users.size() > 0) {
                // In the else branch, size is at least maxCount-1, so the decremented count never
                // indexes past the list.
                if (maxCount - 1 > users.size()) {
                    maxCount = users.size();
                } else {
                    maxCount--;
                }
                for (int i = 0; i < maxCount; i++) {
                    View view = flater.inflate(R.layout.groups_user_icon_item, null);
                    ImageView iconView = (ImageView) view.findViewById(R.id.user_icon_item);


                    // Each member header string is parsed as a Uri and circle-cropped, with the
                    // default group image shown while it loads.
                    Glide.with(mContext).load(Uri.parse(users.get(i).getHeader()))
                            .placeholder(R.drawable.group_image_nor).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(iconView);

                    ll_groups_users.addView(view);
                }
            }
        }

        // add the invite button
        View view = flater.inflate(R.layout.groups_user_icon_item, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.user_icon_item);
        Glide.with(mContext).load(R.drawable.ic_grou_plus_nor).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(iconView);

        // The invite slot is always appended last. Its click reads mEntity.getName(), which is set
        // because this method runs only from showView after mEntity is assigned.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageAddM");
                Intent intent = new Intent();
                intent.setClass(mContext, GroupsInviteActivity.class);
                intent.putExtra("intent_type", 0);
                intent.putExtra("groupname", mEntity.getName());
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        });
        ll_groups_users.addView(view);
    }


    /**
     * Rebuilds the manager row with the same slot rule as addUserListIcon, but with taller 35x55dp
     * children and no invite button. Each avatar gets a text label from the manager's role.
     */
    private void addGroupManagerIcon() {
        //设置子控件的宽度高度
        ll_groups_admin.setChildWidthHeight(JalraBexActivity.dip2px(mContext, 35), JalraBexActivity.dip2px(mContext, 55), 0);
        //移除所有的子控件
        ll_groups_admin.removeAllViews();


        if (llUsersWidth == 0) {
            llUsersWidth = JalraBexActivity.dip2px(mContext, 200);
        }
        //最多显示的头像数量
        int maxCount = llUsersWidth / JalraBexActivity.dip2px(mContext, 40);
        maxCount--;


        LayoutInflater flater = LayoutInflater.from(mContext);
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.Manager> users = mEntity.getManage();
            // A null or empty manage list leaves the row empty after removeAllViews.
            if (mEntity.getManage() != null && users.size() > 0) {
                if (maxCount - 1 > users.size()) {
                    maxCount = users.size();
                } else {
                    maxCount--;
                }

                for (int i = 0; i < maxCount; i++) {
                    View view = flater.inflate(R.layout.group_manager_icon_item, null);
                    ImageView iconView = (ImageView) view.findViewById(R.id.user_icon_item);
                    //加载头像
                Glide.with(mContext).load(Uri.parse(users.get(i).header))
                        .placeholder(R.drawable.group_image_nor).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(iconView);
                    TextView textView2 = (TextView) view.findViewById(R.id.user_tv_item);
                    // Role "1" is labelled "群主"; every other manager role gets "管理员".
                    textView2.setText(mEntity.getManage().get(i).role.equals("1") ? "群主" : "管理员");

                    ll_groups_admin.addView(view);
                }
            }
        }
    }

    /**
     * Previews only the first post: its HTML title and at most three thumbnails. For example, 5
     * thumbnails show 3 and 2 show 2. Each is sized a third of post_images' current width, with a
     * 5px left margin.
     */
    private void addGroupPostImage() {
        post_images.removeAllViews();
        LayoutInflater flater = LayoutInflater.from(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.PostList> post = mEntity.getPostList();
            if (post.size() > 0) {
                int maxCount = (post.get(0).thumb_img).length > 3 ? 3 : (post.get(0).thumb_img.length);
                mPost_title.setText(Html.fromHtml(post.get(0).title));
                for (int i = 0; i < maxCount; i++) {
                    View view = flater.inflate(R.layout.groups_post_item, null);
                    ImageView postImage = (ImageView) view.findViewById(R.id.post_icon_item);
                    Glide.with(mContext).load(Uri.parse(post.get(0).thumb_img[i]))
                            .placeholder(R.drawable.placeholderfigure).into(postImage);
                    view.setBackgroundColor(getResources().getColor(R.color.red));
                    lp.leftMargin = 5;
                    lp.width = post_images.getWidth() / 3;
                    lp.height = post_images.getWidth() / 3;
                    // The same LayoutParams object is passed to every addView, with identical
                    // values each time.
                    post_images.addView(view, lp);
                }
            }
        }


    }

    /**
     * Adds one row per activity, with no limit on count. The last row has its final child view
     * removed, so it differs from the rows above it.
     */
    public void addGroupAct() {
        act_images.removeAllViews();
        LayoutInflater flater = LayoutInflater.from(mContext);
        if (mEntity != null) {
            LinkedList<GroupsInfoEntity.ActivityInfo> act = mEntity.getActivity();
            if (act.size() > 0) {
                int maxCount = act.size();
                for (int i = 0; i < maxCount; i++) {
                    View view = flater.inflate(R.layout.groups_act_item, null);
                    TextView act_tv = (TextView) view.findViewById(R.id.act_tv);
                    act_tv.setText(act.get(i).title);
                    if (i == (maxCount - 1)) {
                        ((RelativeLayout) view).removeViewAt(((RelativeLayout) view).getChildCount() - 1);
                    }
                    act_images.addView(view);
                }
            }
        }


    }


    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse data) {
        if (data instanceof SuccessResponse) {
            SuccessResponse srs = (SuccessResponse) data;
            if (srs.getSucess() == 1) {
                // The loop condition also covers a null mGps.
                for (int i = 0; mGps != null && i < mGps.size(); i++) {
                    if (mGps.get(i).getGid().equals(gid)) {
                        if (isPush) {
                            mGps.get(i).setIs_open("1");
                        } else {
                            mGps.get(i).setIs_open("0");
                        }
                    }
                }
                // The list is stored as JSON under "push_gids", which setGroupPush parses on the
                // next visit.
                PrefsStore.getInstance(HuPuApp.getAppInstance()).saveString("push_gids", HuRunUtils.toJson(mGps));
                if (HuRunUtils.isNotEmpty(mGps)) {
                    for (int i = 0; i < mGps.size(); i++) {
                        // Every stored group's flag is pushed to RongCloudUtil, not only this
                        // group's.
                        RongCloudUtil.getInstance().updateGroupNotification(mGps.get(i).getGid(), mGps.get(i).getIs_open(), 0);
                    }
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                // On failure the activity closes without saving, so the switch change is lost.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        switch (flag) {
            case 0:
                if (data instanceof GroupsInfoResponse) {
                    GroupsInfoResponse response = (GroupsInfoResponse) data;
                    mEntity = response.getGiEntity();
                    try {
                        // Any exception from the steps below is caught and printed, and the steps
                        // after the failing one do not run.
                        setGroupsInfoValue(mEntity);
                        ((GroupsInformationActivity) getActivity()).updateGroupName(mEntity.getName());
                        addUserListIcon();
                        addGroupManagerIcon();
                        // Post and activity previews are built only for roles "-1" and "3"; every
                        // other role hides both blocks and their neighbouring views.
                        if (mEntity.getRole().equals("-1") || mEntity.getRole().equals("3")) {
                            addGroupPostImage();
                            addGroupAct();
                        } else {
                            mPostLayout.setVisibility(View.GONE);
                            l1.setVisibility(View.GONE);
                            mActLayout.setVisibility(View.GONE);
                            l2.setVisibility(View.GONE);
                        }
                        if (mEntity.getRole().equals("1")) {
                            // Role "1" sees the badge prompt only once: the "prom_key1" flag
                            // defaults to true and is cleared right after showing.
                            if (MySharedPreferencesMgr.getBoolean("prom_key1", true)) {
                                showProm();
                                MySharedPreferencesMgr.setBoolean("prom_key1", false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else  if (requestCode == 77/*退出群*/) {
                    // The local delete runs in the background while the toast appears immediately.
                    // DeleteGroupTask then closes the activity.
                    new DeleteGroupTask().execute();
                    if (getActivity() != null) {
                        ((JalraBexActivity) getActivity()).showToast("退出成功");
                    }
                } else if (requestCode == 78/*解散群*/) {
                    new DeleteGroupTask().execute();
                    if (getActivity() != null) {
                        ((JalraBexActivity) getActivity()).showToast("群组已解散");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void errorMsg(int flag, int code, Throwable arg2, String errorMsg, int requestCode) {
        // Both error callbacks only show the message; no state is reset and the screen stays open.
        showToast(errorMsg, 1);
    }

    @Override
    public void onEditClick() {
        Intent intent = new Intent(mContext, GroupsEditInfoActivity.class);
        if (mEntity != null) {
            intent.putExtra("gid", mEntity.getGid());
            intent.putExtra("role", mEntity.getRole());
            intent.putExtra("gicon", mEntity.getHeader());
            intent.putExtra("groupname", mEntity.getName());
            intent.putExtra("intent_province", mEntity.getProvince());
            intent.putExtra("intent_city", mEntity.getCity());
            intent.putExtra("intent_declaration", mEntity.getSlogan());
            intent.putExtra("intent_verify", mEntity.isverify);
        }
        startActivity(intent);
    }


    /**
     * Shows a full-screen overlay with vip_img placed 35px above the badge's position in the
     * window. If iv_vip is null, the location stays {0,0} and the top margin becomes -35.
     */
    public void showProm() {
        LinearLayout popView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.group_info_prom, null);

        PopupWindow popup = new PopupWindow(popView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView vip_img = (ImageView) popView.findViewById(R.id.vip_img);
        int[] _location = new int[2];

        if (iv_vip != null) {
            iv_vip.getLocationInWindow(_location);//获取在当前窗口内的绝对坐标
        }

        params.topMargin = _location[1] - 35;
        params.leftMargin = _location[0];


        vip_img.setLayoutParams(params);
        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Focus, outside touch and a background drawable are all set, so touches outside the
        // content also close the popup.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(iv_vip,Gravity.CENTER,0,0);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the overlay's root view closes it.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });

    }


    @Override
    public void onInviteClick() {
        Intent intent = new Intent();
        intent.setClass(mContext, GroupsInviteActivity.class);
        intent.putExtra("intent_type", 0);
        if (mEntity != null) {
            intent.putExtra("groupname", mEntity.getName());
            intent.putExtra("gicon", mEntity.getHeader());
        }
        intent.putExtra("gid", gid);
        startActivity(intent);
    }

    @Override
    public void onSetAdminClick() {
        Intent intent = new Intent();
        if (mEntity != null) intent.putExtra("gid", mEntity.getGid());
        intent.setClass(mContext, GroupsSetAdminActivity.class);
        startActivity(intent);
    }

    @Override
    public void onExitClick() {
        if (mEntity != null) {
            if ("1".equals(mEntity.getRole())) {
                mController.deleteGroups(gid);
            } else {
                mController.exitGroups(gid);
            }
        }
    }

    @Override
    public void onTranseClick() {
        if (mEntity != null) {
            ((JalraBexActivity) getActivity()).sendUmeng(mContext, "GroupInfo", "GroupPage", "TapGroupPageMember");
            Intent intent = new Intent(mContext, ChangeGroupUsersActivity.class);
            if (mEntity != null) {
                intent.putExtra("gid", mEntity.getGid());
                intent.putExtra("groupname", mEntity.getName());
                intent.putExtra("role", mEntity.getRole());
            }
            startActivity(intent);
        }

    }

    @Override
    public void errorMsg(int type, int requestCode, Throwable arg2, String errorMsg) {
        showToast(errorMsg, 1);
    }

    /**
     * 处理管理员消息显示
     */
    class MessageNumberReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // groupId holds the count from "message_number", 0 when it is absent, and is shown
            // followed by "条新消息".
            if ("broadcast.action.groups.message.number".equals(intent.getAction())) {
                int groupId = intent.getIntExtra("message_number", 0);
                admin_message.setText(groupId + "条新消息");
            }
        }

    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        // Always reports not activated.
        return false;
    }


    /**
     * Removes the group from the local database off the main thread. It then closes the hosting
     * activity if the fragment is still attached.
     */
    class DeleteGroupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            dbUtils.deleteGroup(gid);
            return null;
        }

        @Override
        protected void onPostExecute(Void at) {
            // The fragment may have been detached while the delete ran, so the activity is checked
            // before finishing.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


}
