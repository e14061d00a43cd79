/*
 * Shows one group activity's details as a header above a paged comment list, and lets the user
 * join it, quit it or cancel it. setData reads the GroupActInfo held by the host
 * GroupActDetailActivity and fills the header. It picks the control button and the more menu from
 * the time status and the join status, and starts a one-second countdown whose ticks reach
 * mHandler as messages. Server results arrive through showView from ActivityController and
 * GroupsInfoController, or through GroupApi callbacks. Each one changes mActInfo, pushes it to the
 * host with updateInfo, and redraws with setData, so the host and this fragment share one activity
 * object.
 */
package com.welrozo.joggers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EmptyParams;
import app.event.RangeParams;
import app.event.ShareParams;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.group.ActDescActivity;
import com.welrozo.joggers.activity.group.ActJoinMembersActivity;
import com.welrozo.joggers.activity.group.ApplyGroupAuthActivity;
import com.welrozo.joggers.activity.group.EditActDetailActivity;
import com.welrozo.joggers.activity.group.GroupActDetailActivity;
import com.welrozo.joggers.activity.group.GroupActListWebActivity;
import com.welrozo.joggers.activity.group.PoiMapActivity;
import com.welrozo.joggers.adapter.ActCommentAdapter;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.group.bll.api.GroupApi;
import com.welrozo.joggers.group.bll.converter.CollectInfoConverter;
import com.welrozo.joggers.group.dal.model.CollectInfoResultModel;
import com.welrozo.joggers.group.ui.activity.GroupCertificateActivity;
import com.welrozo.joggers.group.ui.viewcache.CollectInfoViewCache;
import com.welrozo.joggers.group.widget.EditUserInfoDialog;
import com.welrozo.joggers.group.widget.SingleDialogPopupView;
import com.welrozo.joggers.packet.ActCommentListResponse;
import com.welrozo.joggers.packet.GroupsActInfoResponse;
import com.welrozo.joggers.view.CountDownPopupWindow;
import com.welrozo.joggers.view.IActView;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.widget.ActCreatePopup;
import com.welrozo.joggers.widget.ActJoinPopup;
import com.welrozo.joggers.widget.ActRankLayout;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.data.ActCommentEntity;
import com.jalrabex.data.SuccessEntity;
import com.jalrabex.dialog.TXLDialog;
import com.jalrabex.domain.ActPopupMsg;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.ui.viewmodel.SuccessResultModel;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.Span;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.utils.Trestle;
import com.jalrabex.widget.HupuSelectPopup;
import com.youdao.view.MyTextView;
import com.youdao.view.PinnedXListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupActDetailNativeFragment extends BaseFragment implements IActView,IGroupsInfoView {
    private Button mBackBtn;
    private Button mShareBtn;
    private Button mMoreBtn;

    /**
     * The tag set on this button picks the click path: 20 posts a sport-screen event through
     * clickStartingControlBtn, and 1 goes to the join flow in clickControlBtn.
     */
    private TextView mControlBtn;// 点击控制按钮
    /**
     * Request codes for the title editor and the description editor; onActivityResult handles both
     * the same way, replacing title and introduction together.
     */
    private final int REQ_UPDATE_TITLE=111, REQ_UPDATE_DESC=222;

    private PinnedXListView mXListView;
    private ActCommentAdapter mCommentAdapter;

    private ImageView mActIcon;// 套图
    private TextView mTimerLabel;
    private TextView mTimerRemark;
    private TextView mActTimer;

    private TextView mActTitle;
    private TextView mActPay;
    private TextView mActTime;
    private TextView mActEndTimer;
    private RelativeLayout mActAddressLayout;
    private TextView mActAddrTxt;

    private RelativeLayout mActCerLayout;
    private RelativeLayout mActRuleLayout;
    private TextView mActRuleLabel;
    private TextView mRuleLabel1;
    private TextView mRuleContent1;
    private TextView mRuleLabel2;
    private TextView mRuleContent2;
    private RelativeLayout mActRuleSelfInfoLayout;
    private ImageView mSelfInfoHeader;
    private TextView mSelfInfoNumber;
    private TextView mSelfInfoLabel1;
    private TextView mSelfInfoContent1;
    private TextView mSelfInfoLabel2;
    private TextView mSelfInfoContent2;
    private TextView mSelfInfoRemark;
    private ActRankLayout mActRankLayout;
    private RelativeLayout mActTopInfoLayout;

    private TextView mCreatorGroup;
    private TextView mCreatorName;
    private RelativeLayout mCreatorLayout;

    private RelativeLayout mJoinLayout;
    private LinearLayout mMemberIconLayout;
    private TextView mMemberCount;
    /**
     * Action code passed to handleGroupAct and later used to read the flag 13 reply; joinAct
     * writes 1, and the more-menu listener writes 2 or 3.
     */
    private int mHandleType;

    private ImageView mActInfoEdit;//活动标题编辑
    private ImageView mActProfileEdit;//活动介绍编辑
    private MyTextView mProfileTxt;
    private ImageView mProfileIcon;
    /**
     * The handler is created with the fragment, so it is bound to that thread's looper; the Timer
     * thread posts ticks here so views are only touched from that looper. Messages 1 to 3 come
     * from mProfileTxt through setHandler, and 10 and 11 come from CountdownTickTask once a
     * second.
     */
    private Handler mHandler=new Handler(){//处理活动介绍和倒计时逻辑
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 hides the expand icon under the introduction; 2 and 3 both show it.
                case 1:
                    mProfileIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    mProfileIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mProfileIcon.setVisibility(View.VISIBLE);
                    break;
                // Tick while the activity is running: one unit is taken off the remaining count
                // per second. At zero the timer stops and startAnim(false) reloads the detail,
                // which redraws the screen in the ended state.
                case 10:
                    mOverMillons--;
                    if (mOverMillons <= 0) {
                        //活动结束
                        mTimer.cancel();
                        startAnim(false);
                    } else {
                        setEndTimerTxt(mOverMillons);
                    }
                    break;
                // Tick before the start. This stops at 1 rather than 0, so with 3 left the ticks
                // show 2 and then switch over on the next one. isStart flips so any tick still
                // queued is handled as a running tick, and startAnim(true) reloads the detail and
                // shows the start popup.
                case 11:
                    mOverMillons--;
                    if (mOverMillons <= 1) {
                        //活动开始
                        mTimer.cancel();
                        isStart = true;
                        startAnim(true);
                    } else {
                        mActTimer.setText(TimeUtil.getOverTime(mOverMillons));
                    }
                    break;
            }
        }
    };

    /**
     * Row that opens the group's full activity list; it is shown only when the activity carries
     * related activities.
     */
    private RelativeLayout mActOtherLayout;//其他层级
    private RelativeLayout mActCommentLayout;//评论层级
    private TextView mCommentLabel;//评论标签

    private LinearLayout mActOtherList;

    /**
     * Host activity, cast once in onAttach; its mActInfo, mGroupId, mGroupName and isFromCreate
     * are read directly throughout.
     */
    private GroupActDetailActivity mActivity;
    /**
     * At most one countdown runs: setData and startTimer both cancel the old Timer before a new
     * one is made.
     */
    private Timer mTimer;
    private ActCreatePopup mCreatePopup;
    private ActJoinPopup mJoinPopup;
    private HupuSelectPopup mSelectPopup;
    private ActivityController mController;
    private GroupsInfoController mGroupController;
    /**
     * Tells CountdownTickTask which message to post: true counts down to the end (10), false
     * counts down to the start (11).
     */
    private boolean isStart;
    /**
     * Remaining count for the countdown, taken from getOverMillions and lowered by one on every
     * one-second tick.
     */
    private long mOverMillons;
    private CountdownTickTask mTimerTask;
    private GroupActInfo mActInfo;
    /**
     * cid of the last comment loaded; sent as the cursor with "next" when the next page is
     * requested.
     */
    private String mLastId;

    private RelativeLayout mActInfoOnOffLayout;//活动介绍是否显示的按钮布局
    private TextView mInfoOnOffState;//是否显示活动介绍状态
    private ImageView mInfoOnOffIcon;//是否显示活动介绍状态图标

    private LinearLayout mActRankTopLayout;
    private ImageView mlocation_iv;
    private ImageView mNavi_address_icon;

    /**
     * Set only when the last page was full (10 for the first page, 20 for later pages); onLoadMore
     * sends no request while it is false.
     */
    private boolean havemore=false;
    /**
     * Whether the collapsible info block is expanded for types 1 and 2; it lives on the fragment,
     * so redraws through setData keep the user's choice.
     */
    private boolean isOpen=false;
    private SingleDialogPopupView mDialogPopup;
    /**
     * Stored details fetched by getLastCollectInfo and used to prefill the sign-up dialog; it
     * stays null until that request succeeds.
     */
    private CollectInfoViewCache mCollectInfo;
    private String mGroupName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GroupActDetailActivity) getActivity();
        mController = new ActivityController(this);
        mGroupController = new GroupsInfoController(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. initView must run before setData, because
        // setData writes to every header view it looks up.
        View rootView = inflater.inflate(R.layout.layout_act_detail, null);
        initView(rootView);
        // Kept as a field so getOtherActItem can pass the group name on to the next detail screen.
        mGroupName = mActivity.mGroupName;
        setData();
        if (mActivity!=null){
            // Right after creating an activity, the host's popup message is shown once above the
            // title, using the share popup that initView built.
            if (mActivity.isFromCreate) {
                if (HuRunUtils.isNotEmpty(mActivity.mPopupMsg)){
                    mCreatePopup.showView(mActTitle,
                                        mActivity.mPopupMsg.title ,
                                        mActivity.mPopupMsg.subtitle,
                                        mActivity.mPopupMsg.content);
                }
            }
        }
        return rootView;
    }

    private void initView(View rootView) {
        // Looks up the fixed bar and the list, builds the header through initHeadView, and creates
        // the three popups that setData and the click handlers use later.
        mBackBtn = (Button) rootView.findViewById(R.id.act_detail_back);
        mShareBtn = (Button) rootView.findViewById(R.id.act_detail_share);
        mMoreBtn = (Button) rootView.findViewById(R.id.act_detail_more);
        mXListView = (PinnedXListView) rootView.findViewById(R.id.act_comment_list);
        mXListView.setPullLoadEnable(true, false);
        mXListView.setOnLoadMoreListener(new LoadMoreListener());
        // The header is inflated and attached with addHeaderView inside initHeadView, before the
        // adapter is set below.
        initHeadView();
        mCommentAdapter = new ActCommentAdapter(mBaseAct, mOnClickCommentListener);
        mXListView.setAdapter(mCommentAdapter);
        mControlBtn = (TextView) rootView.findViewById(R.id.act_cotroller_btn);
        mControlBtn.setOnClickListener(mOnClickListener);
        mBackBtn.setOnClickListener(mOnClickListener);
        mShareBtn.setOnClickListener(mOnClickListener);
        mMoreBtn.setOnClickListener(mOnClickListener);
        // The create and join popups share one listener that opens the share dialog; they differ
        // only in the tag that listener reads for analytics.
        mCreatePopup=new ActCreatePopup(mActivity,mPopupClickListener);
        mJoinPopup=new ActJoinPopup(mActivity,mPopupClickListener);
        mDialogPopup=new SingleDialogPopupView(mActivity,mSingleDialogClickListener);
    }

    private void initHeadView() {
        // Every summary view lives in this header, which scrolls with the comments because it is
        // added as a list header at the end.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_act_detail_top,null);
        mlocation_iv= (ImageView) headView.findViewById(R.id.top_address_icon);
        mActIcon = (ImageView) headView.findViewById(R.id.act_top_icon);
        mTimerLabel= (TextView) headView.findViewById(R.id.act_top_timer_label);
        mTimerRemark= (TextView) headView.findViewById(R.id.act_top_timer_remark);
        mActTimer= (TextView) headView.findViewById(R.id.act_top_timer);
        mActTitle= (TextView) headView.findViewById(R.id.act_top_title);
        mActPay= (TextView) headView.findViewById(R.id.act_top_pay);
        mActInfoEdit = (ImageView) headView.findViewById(R.id.act_top_title_edit);
        mActTime= (TextView) headView.findViewById(R.id.act_top_start_time);
        mActEndTimer= (TextView) headView.findViewById(R.id.act_top_end_timer_layout);
        mActAddressLayout= (RelativeLayout) headView.findViewById(R.id.act_top_address_layout);
        mActAddrTxt= (TextView) headView.findViewById(R.id.top_address_txt);
        mNavi_address_icon= (ImageView) headView.findViewById(R.id.navi_address_icon);
        mActRuleLayout= (RelativeLayout) headView.findViewById(R.id.act_top_rule_layout);
        mActCerLayout= (RelativeLayout) headView.findViewById(R.id.act_top_cer_layout);
        mActRankTopLayout = (LinearLayout) headView.findViewById(R.id.act_top_rank_top_layout);
        mActRankLayout= (ActRankLayout) headView.findViewById(R.id.act_top_rank_layout);
        mActRuleSelfInfoLayout= (RelativeLayout) headView.findViewById(R.id.act_top_self_info);
        mActRuleLabel= (TextView) headView.findViewById(R.id.act_top_rule_label);
        mRuleLabel1= (TextView) headView.findViewById(R.id.rule_label1);
        mRuleContent1= (TextView) headView.findViewById(R.id.rule_content1);
        mRuleLabel2= (TextView) headView.findViewById(R.id.rule_label2);
        mRuleContent2= (TextView) headView.findViewById(R.id.rule_content2);
        mSelfInfoHeader= (ImageView) headView.findViewById(R.id.act_top_self_header);
        mSelfInfoNumber= (TextView) headView.findViewById(R.id.act_top_self_number);
        mSelfInfoLabel1= (TextView) headView.findViewById(R.id.act_top_self_label1);
        mSelfInfoContent1= (TextView) headView.findViewById(R.id.act_top_self_content1);
        mSelfInfoLabel2= (TextView) headView.findViewById(R.id.act_top_self_label2);
        mSelfInfoContent2= (TextView) headView.findViewById(R.id.act_top_self_content2);
        mSelfInfoRemark= (TextView) headView.findViewById(R.id.act_top_self_remark);
        mActInfoOnOffLayout= (RelativeLayout) headView.findViewById(R.id.act_top_state_layout);
        // Hidden at first; setInfoLayout shows it only for activity types 1 and 2 once the
        // activity is running or has ended.
        mActInfoOnOffLayout.setVisibility(View.GONE);
        mInfoOnOffState= (TextView) headView.findViewById(R.id.act_top_info_off_state);
        mInfoOnOffIcon= (ImageView) headView.findViewById(R.id.act_top_info_off_icon);
        mActTopInfoLayout= (RelativeLayout) headView.findViewById(R.id.act_top_info_layout);
        mCreatorGroup= (TextView) headView.findViewById(R.id.top_creater_group);
        mCreatorName= (TextView) headView.findViewById(R.id.top_creater_name);
        mCreatorLayout= (RelativeLayout) headView.findViewById(R.id.act_top_creater_layout);
        mJoinLayout= (RelativeLayout) headView.findViewById(R.id.act_top_menber_layout);
        mMemberIconLayout= (LinearLayout) headView.findViewById(R.id.top_menber_layout);
        mMemberCount= (TextView) headView.findViewById(R.id.top_menber_counts);
        mActProfileEdit= (ImageView) headView.findViewById(R.id.top_profile_update);
        mProfileTxt= (MyTextView) headView.findViewById(R.id.top_profile_txt);
        mProfileTxt.setParams(5,Integer.MAX_VALUE);
        // The introduction view reports its collapsed or expanded state to mHandler as messages 1
        // to 3, which toggle mProfileIcon.
        mProfileTxt.setHandler(mHandler);
        mProfileIcon= (ImageView) headView.findViewById(R.id.top_profile_icon);
        mActOtherLayout= (RelativeLayout) headView.findViewById(R.id.act_top_other_layout);
        mActOtherList= (LinearLayout) headView.findViewById(R.id.act_top_morelist_layout);
        mActCommentLayout= (RelativeLayout) headView.findViewById(R.id.act_top_comment_layout);
        mCommentLabel= (TextView) headView.findViewById(R.id.act_top_comment_label);
        
        // All header taps go through the one mOnClickListener, which tells them apart by comparing
        // the view.
        mActInfoOnOffLayout.setOnClickListener(mOnClickListener);
        mActCerLayout.setOnClickListener(mOnClickListener);
        mActInfoEdit.setOnClickListener(mOnClickListener);
        mCreatorLayout.setOnClickListener(mOnClickListener);
        mJoinLayout.setOnClickListener(mOnClickListener);
        mActProfileEdit.setOnClickListener(mOnClickListener);
        mProfileIcon.setOnClickListener(mOnClickListener);
        mActOtherLayout.setOnClickListener(mOnClickListener);
        mActCommentLayout.setOnClickListener(mOnClickListener);
        mXListView.addHeaderView(headView);
    }

    /**
     * Redraws the whole screen from the host's mActInfo, not from this fragment's field, so
     * callers update the host before calling it. With no activity data it shows a toast and closes
     * the host screen. Otherwise it adopts the object, stops the old countdown and fills each
     * section; setControlBtn also starts a new countdown when the status needs one.
     */
    public void setData(){
        GroupActInfo act=mActivity.mActInfo;
        if (act==null){
            showToast("获取数据失败",100);
            getActivity().finish();
        }else{
            mActInfo=act;
            // A redraw replaces the countdown, so the old Timer is cancelled here; without this
            // each refresh would add another ticking task.
            if (mTimer!=null){
                mTimer.cancel();
            }
            if (HuRunUtils.isNotEmpty(act.img)){
                Glide.with(getActivity()).load(act.getImg()).placeholder(R.drawable.placeholderfigure).into(mActIcon);
            }
            mActTitle.setText(act.title);
            // A cost of exactly 0 gets one text color and any other cost gets the second color;
            // the text itself comes from getCost(false).
            if (act.getCostNumber() == 0) {
                mActPay.setTextColor(Color.parseColor("#EB4F3c"));
            }else {
                mActPay.setTextColor(Color.parseColor("#3bb7d9"));
            }
            mActPay.setText(act.getCost(false));
            setAddressLayout(act);
            mActTime.setText(act.getSTime() + " - " + act.getETime());
            setActInfo(act);
            setRuleData(act);
            setControlBtn(act);
            // Resets the comment list and the paging state from the comments embedded in the
            // detail.
            updateList(act.comment);
            // When the activity collects sign-up details, the user's last stored details are
            // fetched now, so the join dialog can prefill them later.
            if (mActInfo.is_collect_info==1){
                getLastCollectInfo();
            }
        }
    }
    /**
     * Shows the place only when it is non-empty. Without both coordinates the text is drawn in the
     * muted color, the navigation icon is hidden and the plain pin icon is used; with both, the
     * map screen opens on tap.
     */
    private void setAddressLayout(final GroupActInfo act) {
        if(HuRunUtils.isNotEmpty(act.place)){
            mActAddrTxt.setText(act.place);
            mActAddressLayout.setVisibility(View.VISIBLE);
            if (HuRunUtils.isEmpty(act.getLat()) || HuRunUtils.isEmpty(act.getLng())){
                mActAddrTxt.setTextColor(Color.parseColor("#ADADB3"));
                mActAddressLayout.setClickable(false);
                mNavi_address_icon.setVisibility(View.GONE);
                mlocation_iv.setImageResource(R.drawable.ic_act_location);
            }else{
                mActAddrTxt.setTextColor(Color.parseColor("#3bb7d9"));
                mActAddressLayout.setClickable(true);
                mNavi_address_icon.setVisibility(View.VISIBLE);
                mlocation_iv.setImageResource(R.drawable.ic_activity_location_pre);
            }
            // The listener checks the coordinates again, so a tap on a place without coordinates
            // only logs the analytics event and opens nothing.
            mActAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73", "tapLehuoAddress");
                    if (HuRunUtils.isNotEmpty(act.getLat()) && HuRunUtils.isNotEmpty(act.getLng())) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, PoiMapActivity.class);
                        intent.putExtra("lat", act.getLat());
                        intent.putExtra("lng", act.getLng());
                        intent.putExtra("address", act.getAddress());
                        intent.putExtra("place", act.place);
                        startActivity(intent);
                    }
                }
            });
        }else{
            mActAddressLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Fills the creator row, the member avatars, the introduction and the related-activities list;
     * each section is hidden when its data is empty.
     */
    private void setActInfo(GroupActInfo act) {
        if(HuRunUtils.isNotEmpty(act.name)){
            mCreatorGroup.setText(act.gName);
            mCreatorName.setText("发起人:"+act.name);
            mCreatorLayout.setVisibility(View.VISIBLE);
        }else{
            mCreatorLayout.setVisibility(View.GONE);
        }

        // Old avatars are removed first because setData can run many times on the same layout.
        // Each avatar is 33dp square with 5 pixel margins on both sides.
        if (act.joins!=null&&act.joins.size()>0) {
            mMemberIconLayout.removeAllViews();
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(JalraBexActivity.dip2px(getActivity(),33.0F), JalraBexActivity.dip2px(getActivity(),33.0F));
            params.leftMargin=5;
            params.rightMargin=5;
            // At most five avatars are drawn; with 8 joins, icons 0 to 4 are added. The count
            // label shows joinNum from the server, not the list size.
            int size = act.joins.size() >= 5 ? 5 : act.joins.size();
            for (int i = 0; i < size; i++) {
                ImageView icon = new ImageView(getActivity());
                Glide.with(this).load(act.joins.get(i).header).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(getActivity())).into(icon);
                mMemberIconLayout.addView(icon, i ,params);
            }
            mMemberCount.setVisibility(View.VISIBLE);
            mMemberCount.setText(""+act.joinNum);
            mMemberIconLayout.setVisibility(View.VISIBLE);
        }else{
            mMemberCount.setVisibility(View.GONE);
            mMemberIconLayout.setVisibility(View.GONE);
        }

        setProfileTxt(act);

        if (act.activity!=null&&act.activity.size()>0){
            mActOtherList.removeAllViews();
            mActOtherList.setVisibility(View.VISIBLE);
            mActOtherLayout.setVisibility(View.VISIBLE);
            // Up to three related activities are listed; a null entry gives no view from
            // getOtherActItem and is skipped.
            int size = act.activity.size()>=3?3:act.activity.size();
            for (int i = 0; i < size; i++) {
                View view = getOtherActItem(act.activity.get(i));
                if (view!=null)
                    mActOtherList.addView(view);
            }
        }else{
            mActOtherLayout.setVisibility(View.GONE);
            mActOtherList.setVisibility(View.GONE);
        }
    }

    /**
     * reMesure runs before setText so the text view lays out the new introduction again; an empty
     * introduction hides the expand icon as well.
     */
    private void setProfileTxt(GroupActInfo act) {
        if (HuRunUtils.isNotEmpty(act.introduce)) {
            mProfileTxt.setVisibility(View.VISIBLE);
            mProfileTxt.reMesure();
            mProfileTxt.setText(act.introduce);
        }else {
            mProfileTxt.setVisibility(View.GONE);
            mProfileIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the first page of comments embedded in the detail. A page of 10 or more marks more
     * pages and keeps the last cid as the cursor; with 9 the footer is hidden and loading stops.
     * The list stays visible even when empty, because it carries the header.
     */
    public void updateList(LinkedList<ActCommentEntity> list){
        if (list!=null&&list.size()>0) {
            mXListView.setVisibility(View.VISIBLE);
            mCommentAdapter.setData(list);
            mCommentAdapter.notifyDataSetChanged();
            if (list.size() >= 10) {
                havemore = true;
                mLastId=list.get(list.size()-1).cid;
            }else{
                havemore=false;
                mXListView.hideFootview(true);
                mXListView.stopLoadMore();
            }
            mCommentLabel.setVisibility(View.VISIBLE);
        }else{
            mXListView.setVisibility(View.VISIBLE);
            havemore=false;
            mXListView.hideFootview(true);
            mXListView.stopLoadMore();
            mCommentLabel.setVisibility(View.GONE);
        }
    }

    /**
     * timeStatus 8 draws the cancelled state, 1 the ended state, 2 the running state, and any
     * other value the not-started state. The join status from getJoinStatus is passed on as the
     * role that picks the buttons.
     */
    private void setControlBtn(GroupActInfo act){
        int timeStatus = act.getTimeStatus();//活动状态
        int joinStatus = act.getJoinStatus(act.role);//用户状态
        if (timeStatus == 8) {
            cancelSet(act);
        }else if(timeStatus == 1){
            endSet(act);
        }else if(timeStatus == 2){
            startingSet(act, joinStatus);
        }else {
            unStartSet(act,joinStatus);
        }
        // startTimer ignores statuses 8 and 1, so cancelled and ended activities get no countdown.
        startTimer(timeStatus);
    }

    /**
     * Cancelled state: every edit and join control is hidden along with the more menu, and the
     * timer area shows only the cancelled label.
     */
    private void cancelSet(GroupActInfo act){
        mActProfileEdit.setVisibility(View.GONE);
        mActInfoEdit.setVisibility(View.GONE);
        mControlBtn.setVisibility(View.GONE);
        setMoreBtn(false,0);
        mActTimer.setText(getString(R.string.act_cancel_label));
        mTimerRemark.setVisibility(View.INVISIBLE);
        mTimerLabel.setVisibility(View.INVISIBLE);
        mActEndTimer.setVisibility(View.GONE);
        mActCerLayout.setVisibility(View.GONE);
        mActRankTopLayout.setVisibility(View.GONE);
        mActRankLayout.setVisibility(View.GONE);
        mActInfoOnOffLayout.setVisibility(View.GONE);
        mActTopInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ended state: no edit or join controls remain. The certificate row shows only for types 1 and
     * 2 when the user joined, and the ranking and the user's own summary are drawn.
     */
    private void endSet(GroupActInfo act){
        mActProfileEdit.setVisibility(View.GONE);
        mActInfoEdit.setVisibility(View.GONE);
        mControlBtn.setVisibility(View.GONE);
        setMoreBtn(false, 0);
        // isStart is set even though no timer runs here, so it stays consistent with the ended
        // label.
        isStart = true;
        mActTimer.setText(getString(R.string.act_end_label));
        mTimerRemark.setText(act.type == 0 ? getString(R.string.timer_started_lehuo) : getString(R.string.timer_end_remark));
        mTimerRemark.setVisibility(View.VISIBLE);
        mTimerLabel.setVisibility(View.INVISIBLE);
        mActEndTimer.setVisibility(View.GONE);
        if ((act.type == 2 || act.type == 1) && act.isJoin == 1) {
            mActCerLayout.setVisibility(View.VISIBLE);
        } else {
            mActCerLayout.setVisibility(View.GONE);
        }
        mActRankTopLayout.setVisibility(View.VISIBLE);
        mActRankLayout.setVisibility(View.VISIBLE);
        setMyData(act);
        setRankData(act);
        setInfoLayout(act.type);
    }

    /**
     * Running state: the count left until the end is taken with isStart true, and the
     * end-countdown text is drawn at once so it shows before the first tick.
     */
    private void startingSet(GroupActInfo act,int role){
        setStartingControl(act, role);
        mActProfileEdit.setVisibility(View.GONE);
        mActInfoEdit.setVisibility(View.GONE);
        isStart = true;
        // isStart must be set before getOverMillions, because the flag picks which remaining count
        // that call returns.
        mOverMillons = act.getOverMillions(isStart);
        mActEndTimer.setVisibility(View.VISIBLE);
        setEndTimerTxt(mOverMillons);
        mActTimer.setText(getString(R.string.act_ing_label));
        mTimerRemark.setVisibility(View.VISIBLE);
        mTimerRemark.setText(act.type == 0 ? getString(R.string.timer_started_lehuo) : getString(R.string.timer_ing_remark));
        mTimerLabel.setVisibility(View.INVISIBLE);
        mActCerLayout.setVisibility(View.GONE);
        mActRankTopLayout.setVisibility(View.VISIBLE);
        mActRankLayout.setVisibility(View.VISIBLE);
        setMyData(act);
        setRankData(act);
        setInfoLayout(act.type);
    }

    /**
     * Not-started state: the role picks the controls, and the count left until the start fills the
     * big timer, which each tick then lowers.
     */
    private void unStartSet(GroupActInfo act,int role){
        setUnStartControl(act, role);
        isStart = false;
        mOverMillons = act.getOverMillions(isStart);
        mActTimer.setText(TimeUtil.getOverTime(mOverMillons));
        mTimerLabel.setVisibility(View.VISIBLE);
        mTimerRemark.setVisibility(View.VISIBLE);
        setTimerLayout(act);
        mActEndTimer.setVisibility(View.GONE);
        mActCerLayout.setVisibility(View.GONE);
        mActRankTopLayout.setVisibility(View.GONE);
        mActRankLayout.setVisibility(View.GONE);
        mActInfoOnOffLayout.setVisibility(View.GONE);
        mActTopInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 always uses its own remark. Other types choose by whole days left: 5 or more, 3 or 4,
     * and anything below 3 each get a different remark, so day 4 picks the middle one.
     */
    private void setTimerLayout(GroupActInfo act) {
        int day = act.getOverDay(false);
        if (act.type == 0) {
            mTimerRemark.setText(getString(R.string.timer_un_start_lehuo));
        } else {
            if (day >= 5) {
                mTimerRemark.setText(getString(R.string.timer_un_start_remark5));
            } else if (day >= 3) {
                mTimerRemark.setText(getString(R.string.timer_un_start_remark3));
            } else {
                mTimerRemark.setText(getString(R.string.timer_un_start_remark1));
            }
        }
    }

    /**
     * The Timer is a daemon, so it never keeps the process alive. The first tick comes after 200
     * ms and the next ones every 1000 ms; ticks only post messages, so views are not touched on
     * the timer thread.
     */
    private void startTimer(int status){//活动未取消且未结束才开启倒计时
        if (status != 8&&status != 1) {
            if (mTimer!=null){
                mTimer.cancel();
            }
            mTimer = new Timer(true);
            mTimerTask = new CountdownTickTask();
            mTimer.schedule(mTimerTask, 200, 1000);
        }
    }


    /**
     * Types 1 and 3 list days first and distance second, while types 2 and 4 swap that order. Any
     * other type hides the rule block and changes the timer label instead. The target goes through
     * GroupActInfo.getTarget before "km" is added.
     */
    private void setRuleData(GroupActInfo act) {
        if (act.type == 1 || act.type == 3) {
            mActRuleLayout.setVisibility(View.VISIBLE);
            mActRuleLabel.setText(getString(R.string.act_top_competition_label));
            mRuleLabel1.setText(getString(R.string.act_top_day_label));
            mRuleContent1.setText(act.days + "天");
            mRuleLabel2.setText(getString(R.string.act_top_leiji_label));
            mRuleContent2.setText(GroupActInfo.getTarget(act.target) + "km");
        } else if (2 == act.type || act.type == 4) {
            mActRuleLayout.setVisibility(View.VISIBLE);
            mActRuleLabel.setText(getString(R.string.act_top_clock_label));
            mRuleLabel1.setText(getString(R.string.act_top_licheng_label));
            mRuleContent1.setText(GroupActInfo.getTarget(act.target) + "km");
            mRuleLabel2.setText(getString(R.string.act_top_mubiao_label));
            mRuleContent2.setText(act.days + "天");
        } else {
            mActRuleLayout.setVisibility(View.GONE);
            mTimerLabel.setText(getString(R.string.act_top_lehuo_timer_label));
        }
    }

    /**
     * Only types 1 and 2 get the collapse toggle, and its arrow and text follow isOpen. Other
     * types always show the info block with no toggle.
     */
    private void setInfoLayout(int type) {
        if (type==2||type==1) {
            mActInfoOnOffLayout.setVisibility(View.VISIBLE);
            if (isOpen){
                mActTopInfoLayout.setVisibility(View.VISIBLE);
                mInfoOnOffIcon.setImageResource(R.drawable.arrow_up);
                mInfoOnOffState.setText(R.string.act_top_info_close);
            }else{
                mInfoOnOffIcon.setImageResource(R.drawable.arrow_down);
                mInfoOnOffState.setText(R.string.act_top_info_open);
                mActTopInfoLayout.setVisibility(View.GONE);
            }
        }else{
            mActInfoOnOffLayout.setVisibility(View.GONE);
            mActTopInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drawn only when the user has joined and curUser is present; otherwise the own-summary block
     * is hidden and the smaller background is used.
     */
    private void setMyData(GroupActInfo act) {
        if (act.isJoin == 1&&act.curUser!=null) {
            mActRankTopLayout.setBackgroundResource(R.drawable.bg_act_rank_top);
            mActRuleSelfInfoLayout.setVisibility(View.VISIBLE);
            if (HuRunUtils.isNotEmpty(act.curUser.header)) {
                Glide.with(this).load(Uri.parse(act.curUser.header)).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(getActivity())).into(mSelfInfoHeader);
            } else {
                // With no header in the response, the avatar stored in shared preferences under
                // "header" is used instead.
                Glide.with(this).load(MySharedPreferencesMgr.getString("header", "")).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(getActivity())).into(mSelfInfoHeader);
            }

            // Days default to "0" when total_day is empty, so the labels never show an empty
            // number.
            String num = "0";
            if (HuRunUtils.isNotEmpty(act.curUser.total_day)) {
                num = act.curUser.total_day;
            }
            String leiji = act.curUser.getMil(act.curUser.mileage);
            // A rank of 0 or below shows a fixed label. A positive rank shows the rank number only
            // when the mileage parses to something other than 0.0; otherwise the no-ranking text
            // is used. The mileage string must parse as a double here.
            if (act.curUser.rank <= 0) {
                mSelfInfoNumber.setText("我");
            } else {
                if (Double.valueOf(leiji) != 0.0) {
                    mSelfInfoNumber.setText(getString(R.string.act_top_my_rank_number, "" + act.curUser.rank));
                }else {
                    mSelfInfoNumber.setText(getString(R.string.act_top_no_number));
                }
            }

            // Type 1 shows days then distance, and type 2 shows distance then days; for other
            // types the labels and values keep whatever they held before.
            if (act.type == 1) {
                mSelfInfoLabel1.setText(getString(R.string.act_rank_total_sport));
                mSelfInfoLabel2.setText(getString(R.string.act_rank_total_result));
                mSelfInfoContent1.setText(num + "天");
                mSelfInfoContent2.setText(leiji + "km");
            } else if (act.type == 2) {
                mSelfInfoLabel1.setText(getString(R.string.act_rank_total_count));
                mSelfInfoLabel2.setText(getString(R.string.act_rank_total_day));
                mSelfInfoContent1.setText(leiji + "km");
                mSelfInfoContent2.setText(num + "天");
            }

            // The server's own line for the user wins; without it a template is filled with the
            // day count.
            if (HuRunUtils.isNotEmpty(act.curUser.content)){
                mSelfInfoRemark.setText(act.curUser.content);
            }else{
                mSelfInfoRemark.setText(getString(R.string.act_top_self_label, num));
            }
        } else {
            mActRuleSelfInfoLayout.setVisibility(View.GONE);
            mActRankTopLayout.setBackgroundResource(R.drawable.bg_act_rank_top_small);
        }
    }

    /**
     * With no members the rank layout is hidden again, even though the caller just showed it. The
     * first argument passed to setData is null.
     */
    private void setRankData(GroupActInfo act) {
        if (act.members!=null&&act.members.size()>0) {
            mActRankLayout.setListener(mOnAllClickListener);
            mActRankLayout.setData(null, act.members, act.type);
        }else{
            mActRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * While running, roles 3, 9 and 11 keep the more menu. For types 1 and 2 they also get a
     * button tagged 20 that opens the sport screen. The activity's creator gets menu mode 2 and
     * everyone else mode 3; all other roles lose the button and the menu.
     */
    private void setStartingControl(GroupActInfo act,int role){
        switch (role) {
            case 3:
            case 9:
            case 11:
                if (act.type == 2 || act.type == 1) {
                    mControlBtn.setVisibility(View.VISIBLE);
                    // The button text is filled with SRUN_COUNT + 1.
                    mControlBtn.setText(getString(R.string.act_joined_285, HuRunUtils.SRUN_COUNT + 1));
                    mControlBtn.setTag(20);
                } else {
                    mControlBtn.setVisibility(View.GONE);
                }
                if (MySharedPreferencesMgr.getString("uid", "").equals(act.uid)) {
                    setMoreBtn(true,2);
                } else {
                    setMoreBtn(true,3);
                }
                break;
            default:
                mControlBtn.setVisibility(View.GONE);
                setMoreBtn(false, 0);
                break;
        }
    }

    /**
     * Before the start, the role picks the button, the edit icons and the menu. Roles 5 and 12 get
     * a join button tagged 1 and nothing else; role 14 also gets editing and menu mode 2. A role
     * not listed here changes nothing, so the views keep whatever the previous render set.
     */
    private void setUnStartControl(GroupActInfo act,int role){
        switch (role){
            case 3:
                if (act.type==2 || act.type == 1) {
                    mControlBtn.setVisibility(View.VISIBLE);
                    mControlBtn.setText(getString(R.string.act_joined_285, HuRunUtils.SRUN_COUNT + 1));
                    mControlBtn.setTag(20);
                } else {
                    mControlBtn.setVisibility(View.GONE);
                }
                mActProfileEdit.setVisibility(View.VISIBLE);
                mActInfoEdit.setVisibility(View.VISIBLE);
                if (MySharedPreferencesMgr.getString("uid", "").equals(act.uid)) {
                    setMoreBtn(true,2);
                }else {
                    setMoreBtn(true,3);
                }
                break;
            case 5:
                mActProfileEdit.setVisibility(View.GONE);
                mActInfoEdit.setVisibility(View.GONE);
                mControlBtn.setVisibility(View.VISIBLE);
                mControlBtn.setText(getString(R.string.act_member_un_join_yes));
                mControlBtn.setTag(1);
                setMoreBtn(false, 0);
                break;
            case 9:
                mActProfileEdit.setVisibility(View.GONE);
                mActInfoEdit.setVisibility(View.GONE);
                if (act.type == 2 || act.type == 1) {
                    mControlBtn.setVisibility(View.VISIBLE);
                    mControlBtn.setText(getString(R.string.act_joined_285, HuRunUtils.SRUN_COUNT + 1));
                    mControlBtn.setTag(20);
                } else {
                    mControlBtn.setVisibility(View.GONE);
                }
                setMoreBtn(false, 0);
                break;
            // For role 11 only the creator (stored uid equal to act.uid) may edit and gets mode 2;
            // other users get mode 1, which offers only the quit entry.
            case 11:
                if (act.type == 2 || act.type == 1) {
                    mControlBtn.setVisibility(View.VISIBLE);
                    mControlBtn.setText(getString(R.string.act_joined_285, HuRunUtils.SRUN_COUNT + 1));
                    mControlBtn.setTag(20);
                } else {
                    mControlBtn.setVisibility(View.GONE);
                }
                if (MySharedPreferencesMgr.getString("uid", "").equals(act.uid)) {
                    mActProfileEdit.setVisibility(View.VISIBLE);
                    mActInfoEdit.setVisibility(View.VISIBLE);
                    setMoreBtn(true, 2);
                } else {
                    mActProfileEdit.setVisibility(View.GONE);
                    mActInfoEdit.setVisibility(View.GONE);
                    setMoreBtn(true, 1);
                }
                break;
            case 12:
                mActProfileEdit.setVisibility(View.GONE);
                mActInfoEdit.setVisibility(View.GONE);
                mControlBtn.setVisibility(View.VISIBLE);
                mControlBtn.setText(getString(R.string.act_member_un_join_yes));
                mControlBtn.setTag(1);
                setMoreBtn(false, 0);
                break;
            case 14:
                mActProfileEdit.setVisibility(View.VISIBLE);
                mActInfoEdit.setVisibility(View.VISIBLE);
                mControlBtn.setVisibility(View.VISIBLE);
                mControlBtn.setText(getString(R.string.act_member_un_join_yes));
                mControlBtn.setTag(1);
                setMoreBtn(true,2);
                break;
        }
    }

    /**
     * Builds one row for a related activity. Tapping it opens a new detail screen for that
     * activity's aid in the same group, and passes the group name on.
     */
    private View getOtherActItem(final GroupActInfo.ActTag tag){
        View view=null;
        if (tag!=null){
            view=LayoutInflater.from(getActivity()).inflate(R.layout.layout_act_other_item,null);
            TextView title= (TextView) view.findViewById(R.id.item_other_title);
            title.setText(tag.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mBaseAct, GroupActDetailActivity.class);
                    intent.putExtra("gid", mActivity.mGroupId);
                    intent.putExtra("groupname", mGroupName);
                    intent.putExtra("act_id", tag.aid);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Any call that shows the button also rebuilds the popup content for the given mode, so
     * mSelectPopup exists whenever the button is visible.
     */
    private void setMoreBtn(boolean isverity,int mode){
        if (isverity){
            mMoreBtn.setVisibility(View.VISIBLE);
            setSelectPopup(mode);
        }else
            mMoreBtn.setVisibility(View.GONE);
    }

    /**
     * The popup object is created once, but new content is inflated and added on every call. Mode
     * 1 keeps only the quit entry, mode 2 only the cancel entry, and mode 3 shows both with the
     * divider.
     */
    private void setSelectPopup(int mode){
        if (mSelectPopup==null){
            mSelectPopup=new HupuSelectPopup(mBaseAct);
        }
        View mPopView = LayoutInflater.from(mBaseAct).inflate(R.layout.layout_act_detail_more, null);
        TextView outAct= (TextView) mPopView.findViewById(R.id.out_act);
        View lineSelect=mPopView.findViewById(R.id.line_select);
        TextView cancelAct= (TextView) mPopView.findViewById(R.id.cancel_act);
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.out_act) {
                    if (mActInfo!=null){
                        sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                                "tapExit_" + mActInfo.type);
                    }
                    // mHandleType must be set before the confirm dialog, because the flag 13
                    // response is interpreted by it.
                    mHandleType = 2;
                    showOutDialog(mHandleType);
                } else if (v.getId() == R.id.cancel_act) {
                    if (mActInfo!=null){
                        sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                                "tapDetailsCancel_" + mActInfo.type);
                    }
                    // Cancel uses action code 3, read again when the flag 13 reply arrives.
                    mHandleType = 3;
                    showOutDialog(mHandleType);
                }
                // The popup is dismissed after any tap on its content, even one outside the two
                // entries.
                mSelectPopup.dismiss();
            }
        };
        if (mode==1){
            cancelAct.setVisibility(View.GONE);
            lineSelect.setVisibility(View.GONE);
        } else if (mode == 2) {
            outAct.setVisibility(View.GONE);
            lineSelect.setVisibility(View.GONE);
        } else if (mode == 3) {
            cancelAct.setVisibility(View.VISIBLE);
            outAct.setVisibility(View.VISIBLE);
            lineSelect.setVisibility(View.VISIBLE);
        }
        outAct.setOnClickListener(onClickListener);
        cancelAct.setOnClickListener(onClickListener);
        mSelectPopup.addView(mPopView);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the title editor with the whole activity; the result comes back as
            // REQ_UPDATE_TITLE.
            if (v == mActInfoEdit) {
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "tapTitleChange_" + mActInfo.type);
                }
                Intent intent=new Intent();
                intent.setClass(getActivity(),EditActDetailActivity.class);
                intent.putExtra("act_info",mActInfo);
                startActivityForResult(intent,REQ_UPDATE_TITLE);
            }else if(v== mCreatorLayout){
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "tapBelongGroup_"+mActInfo.type);
                }
                // Roles 0, 1 and 2 open the group page directly. Any other role opens the group
                // introduction for a result (101), and the group status it returns is written back
                // in onActivityResult.
                if (mActInfo.role==0||mActInfo.role==1||mActInfo.role==2){
                    Intent intent = new Intent(mBaseAct, GroupsInformationActivity.class);
                    intent.putExtra("gid", mActInfo.gid);
                    intent.putExtra("groupname", mActInfo.gName);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(mBaseAct,GroupsIntroductionActivity.class);
                    intent.putExtra("gid",  mActInfo.gid);
                    intent.putExtra("intent_flag", 0);
                    intent.putExtra("status",  mActInfo.groupStatus);
                    startActivityForResult(intent,101);
                }
            } else if (v == mJoinLayout) {
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "tapActivityHopes_" + mActInfo.type);
                }
                // The member list screen gets the group id, the activity id and the join count
                // only when activity data is present.
                Intent intent=new Intent(mBaseAct, ActJoinMembersActivity.class);
                if (mActInfo!=null){
                    intent.putExtra("gid", mActivity.mGroupId);
                    intent.putExtra("act_id", mActInfo.aid);
                    intent.putExtra("count", mActInfo.joinNum);
                }
                startActivity(intent);
            } else if (v == mActProfileEdit) {
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "tapLetterChange_" + mActInfo.type);
                }
                // Opens the description editor with the activity id, title and current
                // introduction; the result comes back as REQ_UPDATE_DESC.
                Intent intent=new Intent();
                intent.setClass(mBaseAct,ActDescActivity.class);
                intent.putExtra("act_id", mActInfo.aid);
                intent.putExtra("title", mActInfo.title);
                intent.putExtra("desc", mActInfo.introduce);
                startActivityForResult(intent,REQ_UPDATE_DESC);
            }else if(v==mProfileIcon){
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "tapOpenLetter_" + mActInfo.type);
                }
                // Toggles the expanded state and swaps the icon, then sets the text again so the
                // view lays out for the new state.
                if (mProfileTxt.getExpanded()) {
                    mProfileTxt.setExpanded(false);
                    mProfileIcon.setImageResource(R.drawable.dow_dj_press);
                }else {
                    mProfileTxt.setExpanded(true);
                    mProfileIcon.setImageResource(R.drawable.dow_dj_nor);
                }
                mProfileTxt.reMesure();
                mProfileTxt.setText(mActInfo.introduce);
            }else if(v==mActOtherLayout){
                Intent intent=new Intent();
                intent.setClass(mBaseAct, GroupActListWebActivity.class);
                intent.putExtra("gid",mActivity.mGroupId);
                intent.putExtra("groupname", mActivity.mGroupName);
                startActivity(intent);
            }else if(v==mActCommentLayout){
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "tapActivityComment_" + mActInfo.type);
                }
                // With no stored token, an EmptyParams event is posted instead of opening the
                // reply box.
                if (MySharedPreferencesMgr.getString("token", "").equals("")) {
                    EventBus.getDefault().post(new EmptyParams());
                } else {
                    if (mActivity!=null)
                        mActivity.switchReplyLayout(true);
                }
            }else if (v == mControlBtn) {
                // The tag is unboxed to an int, so a button with no tag throws inside the try;
                // that case and any failure in the join flow end in the "parameter error" toast.
                try {
                    if ((Integer) mControlBtn.getTag() == 20) {
                        clickStartingControlBtn();
                    } else {
                        clickControlBtn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("参数错误", 100);
                }
            } else if (v == mActCerLayout) {
                //证书
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "tapCredentialButten_" + mActInfo.type);
                }
                // Opens the certificate page for this activity and group, with two empty string
                // arguments and true.
                GroupCertificateActivity.goPage(mBaseAct, mActInfo.aid, mActInfo.gid, "","",true);
            } else if (v == mBackBtn) {
                if (mActInfo!=null){
                    sendUmeng(mActivity, "GroupRoom73", "ActivityDetails73",
                            "tapActivityBack_" + mActInfo.type);
                }
                // Back and share are handed to the host, which owns the share dialog and the exit
                // logic.
                mActivity.backout();
            } else if (v == mShareBtn) {
                if (mActInfo!=null){
                    sendUmeng(mActivity, "GroupRoom73", "ActivityDetails73",
                            "tapActivityShare_" + mActInfo.type);
                }
                mActivity.showShareDialog();
            } else if (v == mMoreBtn) {
                // Dropped below the more button, moved up by 45 pixels.
                mSelectPopup.showAsDropDown(mMoreBtn,0,-45);
            }else if(v==mActInfoOnOffLayout){
                switchInfoOnOff();
            }
        }

    };

    private View.OnClickListener mPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The share dialog opens first. Tag 0 marks the popup shown after creating an activity
            // and tag 1 the popup shown after joining, and each logs its own event. A missing or
            // non-integer tag only skips the analytics, and both popups are dismissed either way.
            mActivity.showShareDialog();
            try {
                int type = (Integer) v.getTag();
                if (type == 0) {
                    AnalyticsManager.getInstance().sendEvent("Group285", "ActivityDetail", "tapReleaseBoxShare_" + mActInfo.type);
                } else if (type == 1) {
                    AnalyticsManager.getInstance().sendEvent("Group285", "ActivityDetail", "tapJoinBoxShare_" + mActInfo.type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCreatePopup != null) {
                mCreatePopup.dismiss();
            }
            if (mJoinPopup != null) {
                mJoinPopup.dismiss();
            }
        }

    };

    private View.OnClickListener mSingleDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Type 1 is the join-the-group prompt set by showTipDialog. With verity 0 the user
            // fills an application screen whose result (1000) marks the group status; otherwise
            // the join request is sent straight away with an empty message. The dialog closes in
            // every case.
            if (mDialogPopup!=null){
                if (mDialogPopup.getType()==1){
                    if (mDialogPopup.getVerity()==0){
                        Intent intent=new Intent();
                        intent.setClass(mActivity, ApplyGroupAuthActivity.class);
                        intent.putExtra("gid", mActivity.mGroupId);
                        startActivityForResult(intent,1000);
                    }else{
                            mGroupController.applyJoinGroup(mActivity.mGroupId,"");
                    }
                }
                mDialogPopup.dismiss();
            }
        }
    };


    private ActCommentAdapter.OnClickCommentListener mOnClickCommentListener = new ActCommentAdapter.OnClickCommentListener() {

        @Override
        public void onClickItem(ActCommentEntity commentEntity) {
            // Tapping a comment asks the host to open a reply to that comment; the analytics call
            // uses category names that differ from the rest of this fragment.
            if (mActInfo!=null){
                sendUmeng(mActivity, "GroupRoom", "ActivityDetails",
                        "tapActivityDetailsComment_"+mActInfo.type);
            }
            mActivity.reply(commentEntity);
        }

    };

    class LoadMoreListener implements PinnedXListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            // Sends a request only when activity data exists and the last page was full; otherwise
            // the footer's loading state is stopped at once so it does not spin forever.
            SchemeLog.d("QQ","onLoadMore havemore "+havemore);
            if (mActInfo != null&&havemore) {
                if (mActInfo!=null){
                    sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                            "DetailsPullRefresh_" + mActInfo.type);
                }
                mXListView.pullLoad(true);
                // Asks for 20 comments after the cursor mLastId; the reply comes back in showView
                // as an ActCommentListResponse.
                mController.getGroupsActComments(mLastId, "next", 20, mActInfo.aid);
            } else {
                mXListView.stopLoadMore();
            }

        }

    }

    private ActRankLayout.OnAllClickListener mOnAllClickListener=new ActRankLayout.OnAllClickListener() {
        @Override
        public void onAllClick() {
            // Opening the full ranking posts a ShareParams event with the rank URL built from the
            // activity and group ids, titled "活动排名", with false as its last argument.
            String url = ShowUrls.getRankUrl(mActInfo.aid, mActivity.mGroupId);
            EventBus.getDefault().post(new ShareParams(url, "活动排名", false));
        }
    };

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse base) {
        // Handles every controller reply. Comment pages are appended, a fresh detail replaces the
        // activity, requestCode 88 is the group application result, and flag 13 is a join, quit or
        // cancel result chosen by mHandleType. Each branch that changes the activity sends it to
        // the host before redrawing.
        if (!HuRunUtils.isEmpty(base)) {
            if (base instanceof ActCommentListResponse) {
                // Later pages are appended to the activity's own comment list, so the host keeps
                // the whole list after updateInfo. The adapter is then given the combined list.
                if (mActInfo.comment==null){
                    mActInfo.comment=new LinkedList<ActCommentEntity>();
                }
                LinkedList<ActCommentEntity> list = ((ActCommentListResponse) base).commentEntityList;
                if(list!=null&&list.size()>0){
                    mActInfo.comment.addAll(list);
                    mActivity.updateInfo(mActInfo);
                    mCommentAdapter.setData(mActInfo.comment);
                    mCommentAdapter.notifyDataSetChanged();
                    // Later pages hold 20, so a full page of 20 means more may follow and its last
                    // cid becomes the cursor; a page of 7 ends the paging.
                    if (list.size() >= 20) {
                        havemore = true;
                        mLastId=list.get(list.size()-1).cid;
                        mXListView.stopLoadMore();
                    }else{
                        havemore=false;
                        mXListView.stopLoadMore();
                    }
                }else{
                    havemore=false;
                    mXListView.stopLoadMore();
                    // An empty page stops loading; the footer is hidden only when there are no
                    // comments at all.
                    if (mActInfo.comment==null||mActInfo.comment.size()<=0){
                        mXListView.hideFootview(true);
                    }
                }
            } else if (base instanceof GroupsActInfoResponse) {
                // setData reads the host's mActInfo rather than this field, so the new detail goes
                // to the host before the redraw; the redraw also starts a new countdown when the
                // status needs one.
                mActInfo = ((GroupsActInfoResponse) base).mActInfo;
                mActivity.updateInfo(mActInfo);
                setData();
            } else if (requestCode==88){
                // requestCode 88 is handled as the group-apply result. Any other response type
                // under that code counts as a failure. On success, role is set to 0, which the
                // creator click handler treats like roles 1 and 2.
                GroupApplyResponse response = base instanceof GroupApplyResponse ? (GroupApplyResponse) base : null;
                if(response == null){
                    showToast("申请失败,请重试",100);
                }else{
                    mActInfo.role=0;
                    mActivity.updateInfo(mActInfo);
                    showToast("申请加入群成功",100);
                }
            } else {
                if (flag == 13) {
                    // The base is cast to SuccessResponse; the action counts only when is_success
                    // is 1, and anything else shows the failure toast.
                    SuccessEntity successEntity = ((SuccessResponse) base).getInfo();
                    if (successEntity != null && successEntity.getIs_success() == 1) {
                        // Flag 13 results are dispatched by mHandleType. It must be set before
                        // the request is sent: 1 means join, 2 means quit, 3 means cancel. A
                        // handle type left over from an earlier action would apply the wrong local
                        // update.
                        switch (mHandleType) {
                            case 1:
                                joinSuccess(successEntity.msg);
                                break;
                            case 2:
                                showToast("您已退出此活动", 100);
                                // A quit clears isJoin, lowers joinNum by one and removes only the
                                // first join entry whose uid matches the stored uid, before
                                // redrawing.
                                mActInfo.isJoin = 0;
                                mActInfo.joinNum--;
                                if (mActInfo.joins!=null) {
                                    for (int i = 0; i < mActInfo.joins.size(); i++) {
                                        if (MySharedPreferencesMgr.getString("uid", "").equals(mActInfo.joins.get(i).uid)) {
                                            mActInfo.joins.remove(i);
                                            break;
                                        }
                                    }
                                }
                                mActivity.updateInfo(mActInfo);
                                setData();
                                break;
                            case 3:
                                showToast("您已取消此活动", 100);
                                // A cancel sets status to 1 on the local object and redraws from
                                // it; the new time status comes from getTimeStatus.
                                mActInfo.status=1;
                                mActivity.updateInfo(mActInfo);
                                setData();
                                break;
                        }
                    } else {
                        showToast("操作失败", 100);
                    }
                }
            }
        }

    }

    /**
     * Updates the local activity after a join instead of reloading it. Roles -1 and 3 get the
     * message that the user also joined the group, and other roles the plain joined message. The
     * server's popup message, when present, is shown above the title after the redraw.
     */
    private void joinSuccess(ActPopupMsg msg){
        if (mActInfo.role==-1||mActInfo.role==3) {
            showToast("成功参加活动且加群成功", 100);
        } else {
            showToast("您已参加此活动", 100);
        }
        mActInfo.isJoin = 1;
        // joinNum goes up by one here to match the avatar added below; the quit branch in showView
        // undoes both.
        mActInfo.joinNum++;
        GroupActInfo.ActJoin act=new GroupActInfo.ActJoin();
        act.header=MySharedPreferencesMgr.getString("header", "");
        act.uid=MySharedPreferencesMgr.getString("uid", "");
        // The current user is appended locally using the stored header and uid; an activity with
        // no members yet gets its list here. setData then redraws the avatar row and the count.
        if (mActInfo.joins == null) {
            mActInfo.joins = new LinkedList<GroupActInfo.ActJoin>();
        }
        mActInfo.joins.add(act);
        mActivity.updateInfo(mActInfo);
        setData();
        if (msg!=null){
            mJoinPopup.showView(mActTitle,
                            msg.title ,
                            msg.subtitle,
                            msg.content);
        }
    }

    /**
     * Logs the tap, then needs a stored token: without one an EmptyParams event is posted. A cost
     * above 0 first shows a confirmation dialog whose accept button calls joinAct, and a free
     * activity joins at once.
     */
    private void clickControlBtn() {
        if (mActInfo!=null){
            sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73",
                    "tapActivityJoinButten_" + mActInfo.type);
        }
        if (HuRunUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))) {
            EventBus.getDefault().post(new EmptyParams());
        } else {
            if (mActInfo.getCostNumber() > 0) {//付费参加
                showCostDialog();
            } else {
                joinAct();
            }
        }
    }

    /**
     * With way 1 the group check is skipped. Otherwise roles -1 and 3 must join the group first:
     * group status 1 means an application is pending, and any other status shows the join-group
     * prompt. Activities that collect details go through the sign-up dialog and GroupApi; the rest
     * send action 1 through the controller, whose result returns as flag 13.
     */
    private void joinAct() {
        if (mActInfo.way == 1) {
            if (mActInfo.is_collect_info==1){
                showCollectDialog();
            }else{
                mController.setDataLoadingListener(this, "", 0);
                // mHandleType is set before the request, so the flag 13 reply is read as a join.
                mHandleType = 1;
                mController.handleGroupAct(mActivity.mGroupId, mActInfo.aid, mHandleType);
            }
        } else {
            if (mActInfo.role == -1 || mActInfo.role == 3) {
                if (mActInfo.groupStatus == 1) {
                    showToast("请耐心等待群主验证", 100);
                } else {
                    showTipDialog(mActInfo.isverify);
                }
            } else {
                if (mActInfo.is_collect_info == 1) {
                    showCollectDialog();
                } else {
                    mController.setDataLoadingListener(this, "", 0);
                    mHandleType = 1;
                    mController.handleGroupAct(mActivity.mGroupId, mActInfo.aid, mHandleType);
                }
            }
        }
    }

    /**
     * The dialog is prefilled from mCollectInfo, which may still be null, along with the two extra
     * field names and the cost. Confirming sends a GroupApi join with type "1", which goes to
     * joinSuccess directly rather than through showView.
     */
    private void showCollectDialog() {
        final EditUserInfoDialog dialog = new EditUserInfoDialog(mActivity);
        dialog.setData(mCollectInfo,mActInfo.collect_ext_name1,mActInfo.collect_ext_name2,mActInfo.cost);
        dialog.setDialogItemClickListener(new EditUserInfoDialog.OnDialogItemClickListener() {
            @Override
            public void onClickOther() {
                dialog.dismiss();
            }

            @Override
            public void onClickSure(String name, String phone, String sex, String ext1, String ext2) {
                dialog.dismiss();
                joinRequest(mActInfo.aid,mActivity.mGroupId,"1",name,phone,sex,ext1,ext2);
            }
        });
        dialog.show();
    }

    /**
     * Marks the shared dialog as type 1 and stores isverify, so mSingleDialogClickListener knows
     * whether to open the application screen or to apply directly.
     */
    private void showTipDialog(int isverity){
        mDialogPopup.setType(1);
        mDialogPopup.setVerity(isverity);
        mDialogPopup.showView(
                mControlBtn,
                "该活动仅允许群内成员参与\n你可以加入群组再参与该活动",
                "加入群组");
    }

    /**
     * Confirmation for paid activities; accepting calls joinAct, so the group and sign-up checks
     * still apply after the user agrees.
     */
    private void showCostDialog(){
        final TXLDialog dialog = new TXLDialog(mBaseAct,
                R.style.MyWebDialog, "",
                "您现在参与的为付费活动,具体付费方式请与活动发布者联系。\n扑妞建议您与活动创建人仔细了解活动详情后再决定是否参与此活动!",
                "不参加",
                "参加",
                true);
        dialog.show();
        dialog.setListener(new TXLDialog.NewDialogListener() {
            @Override
            public void leftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick() {
                dialog.dismiss();
                joinAct();
            }
        });
    }

    /**
     * Type 2 shows the quit text and any other type the cancel text. Confirming sends the same
     * type as the action code, using the activity's own gid rather than the host's group id, and
     * the reply arrives as flag 13.
     */
    private void showOutDialog(final int type) {
        String message = type == 2 ? getString(R.string.act_quit_tip) : getString(R.string.act_cancel_tip);
        final TXLDialog dialog = new TXLDialog(mBaseAct,
                R.style.MyWebDialog, "",
                message,
                "否",
                "是",
                true);
        dialog.show();
        dialog.setListener(new TXLDialog.NewDialogListener() {
            @Override
            public void leftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick() {
                mController.setDataLoadingListener(GroupActDetailNativeFragment.this, "", 0);
                mController.handleGroupAct(mActInfo.gid, mActInfo.aid, type);
                dialog.dismiss();
            }
        });
    }

    /**
     * Used when the control button holds tag 20: posts a RangeParams event addressed to
     * "SportFragment" with the values 3 and 0.
     */
    private void clickStartingControlBtn() {
        EventBus.getDefault().post(new RangeParams("SportFragment", 3, 0));
    }

    @Override
    public void errorMsg(int flag, int objectId, Throwable throwable, String erroInfo, int type) {
        // Every controller error is shown as a toast of the server's error text; no state is
        // rolled back.
        showToast(erroInfo, 100);
    }

    @Override
    public void onSuccess(int flag, int requestCode, BaseJoggersResponse base, String... targetId) {

    }

    @Override
    public void setActivatedState(boolean activateState) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (resultCode==Activity.RESULT_OK&&data!=null){
            if (requestCode==REQ_UPDATE_DESC||requestCode==REQ_UPDATE_TITLE){
                String title=data.getStringExtra("title");
                String desc = data.getStringExtra("desc");
                mActInfo.title=title;
                mActInfo.introduce=desc;
                mActivity.updateInfo(mActInfo);
                setData();
            } else if (requestCode == 1000) {
                mActInfo.groupStatus=7;
                mActivity.updateInfo(mActInfo);
            }else if(requestCode==101){
                mActInfo.groupStatus=data.getIntExtra("status",mActInfo.groupStatus);
                mActivity.updateInfo(mActInfo);
            }
        }
    }

    /**
     * Runs on the Timer's thread. It reads isStart on every tick, so it posts 10 while the
     * activity runs and 11 while it waits to start.
     */
    private class CountdownTickTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            if (isStart) {
                msg.what = 10;
            } else {
                msg.what = 11;
            }
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Reloads the detail, whose reply redraws the screen and restarts or stops the countdown for
     * the new status. For a start, the countdown popup appears 1000 ms later, centred on the timer
     * view.
     */
    private void startAnim(boolean isStart) {
        mController.getGroupsActDetail(mActivity.mGroupId, mActInfo.aid);
        if (isStart) {
            //延迟弹出倒计时动画窗口
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CountDownPopupWindow(mBaseAct, null).showAtLocation(mActTimer, Gravity.CENTER, 0, 0);
                }
            }, 1000);
        }
    }

    /**
     * Draws "days, hours, minutes" with each number highlighted; getOverEndTime must return at
     * least three parts. Any exception is logged and the text keeps its previous value.
     */
    private void setEndTimerTxt(long time) {
        try {
            String[] txt = TimeUtil.getOverEndTime(time);
            List<Span> spans = new ArrayList<Span>();
            spans.add(new Span.Builder(getString(R.string.act_top_end_timer_label)).foregroundColor(Color.parseColor("#4f4f4f")).build());
            spans.add(new Span.Builder(" ").foregroundColor(Color.parseColor("#4f4f4f")).build());
            spans.add(new Span.Builder(txt[0]).foregroundColor(Color.parseColor("#ffffff")).backgroundColor(Color.parseColor("#000000")).build());
            spans.add(new Span.Builder(" 天 ").foregroundColor(Color.parseColor("#4f4f4f")).build());
            spans.add(new Span.Builder(txt[1]).foregroundColor(Color.parseColor("#ffffff")).backgroundColor(Color.parseColor("#000000")).build());
            spans.add(new Span.Builder(" 时 ").foregroundColor(Color.parseColor("#4f4f4f")).build());
            spans.add(new Span.Builder(txt[2]).foregroundColor(Color.parseColor("#ffffff")).backgroundColor(Color.parseColor("#000000")).build());
            spans.add(new Span.Builder(" 分 ").foregroundColor(Color.parseColor("#4f4f4f")).build());
            CharSequence charSequence = Trestle.getFormattedText(spans);
            mActEndTimer.setText(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips isOpen and updates the arrow, the text and the block to match. On opening, the
     * introduction is set again once the block is visible.
     */
    private void switchInfoOnOff() {
        if (isOpen) {
            isOpen = false;
            mInfoOnOffIcon.setImageResource(R.drawable.arrow_down);
            mInfoOnOffState.setText(R.string.act_top_info_open);
            mActTopInfoLayout.setVisibility(View.GONE);
        } else {
            isOpen = true;
            mActTopInfoLayout.setVisibility(View.VISIBLE);
            setProfileTxt(mActInfo);
            mInfoOnOffIcon.setImageResource(R.drawable.arrow_up);
            mInfoOnOffState.setText(R.string.act_top_info_close);
        }
    }

    @Override
    public void onDestroyView() {
        if (mController != null)
            mController.detachView();
        if (mGroupController!=null){
            mGroupController.detachView();
        }
        if (mTimer!=null)
            mTimer.cancel();
        super.onDestroyView();
    }

    /**
     * One handle shared by joinRequest and getLastCollectInfo: starting either request cancels the
     * other if it is still running.
     */
    HttpRequestHandle mRequestHandle;

    /**
     * Sends a sign-up with the user's entered details through GroupApi. On success the result is
     * read as a SuccessResultModel, and is_success of 1 runs joinSuccess; a failure shows the
     * error's message as a toast.
     */
    private void joinRequest(String actId,String groupId,
                             String type,String user_name,String user_mobile,String user_gender,String field_1,String field_2){
        cancelRequest(this.mRequestHandle);
        this.mRequestHandle = new GroupApi().handleActivity(actId, groupId, type, user_name, user_mobile,
                user_gender, field_1, field_2, new DefaultHttpCallback() {
                    @Override
                    public void onSuccess(String responseString, ResultModel resultModel, String url, boolean networkChange) {
                        handleJoinResult(responseString, (SuccessResultModel) resultModel, url, networkChange);
                    }

                    public void handleJoinResult(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        SuccessEntity successEntity = resultModel.getResult();
                        if (successEntity.is_success==1){
                            joinSuccess(successEntity.msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error,responseString,url);
                        showToast(error.getMessage(),100);
                    }
                }
        );
    }

    /**
     * Fetches the user's last stored sign-up details and converts them into mCollectInfo for the
     * join dialog; failures use the default callback handling and leave the field as it was.
     */
    private void getLastCollectInfo(){
        cancelRequest(this.mRequestHandle);
        this.mRequestHandle = new GroupApi().getLastCollectInfo(new DefaultHttpCallback() {
                    @Override
                    public void onSuccess(String responseString, ResultModel resultModel, String url, boolean networkChange) {
                        handleCollectResult(responseString, (CollectInfoResultModel) resultModel, url, networkChange);
                    }

                    public void handleCollectResult(String responseString, CollectInfoResultModel resultModel, String url, boolean networkChange) {
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        mCollectInfo=new CollectInfoConverter().covert(resultModel.getResult());
                    }
                }
        );
    }

    /**
     * Cancels only a live handle that is not already cancelled; passing true asks for the running
     * request to be interrupted.
     */
    protected void cancelRequest(HttpRequestHandle requestHandle){
        if (requestHandle != null && !requestHandle.isCancelled()){
            requestHandle.cancel(true);
        }
    }

}
