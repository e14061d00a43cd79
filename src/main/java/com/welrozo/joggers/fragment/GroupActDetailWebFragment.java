/*
 * Renders the detail page of a group activity: a header of title, cost, address, schedule, rules,
 * rankings, join prompts, members and intro, with the activity's comments listed below it. setData
 * draws the page from the GroupActInfo held by the host GroupActDetailActivity. setJoinData then
 * picks the ended, ongoing or not-started layout and starts a one-second countdown. Button taps go
 * to ActivityController or GroupsInfoController; their replies come back through showView, which
 * patches mActInfo, pushes it to the host with updateInfo and redraws the affected parts. When the
 * countdown reaches zero it reloads the detail, which runs setData again and restarts the timer
 * for the new state.
 */
package com.welrozo.joggers.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import app.event.ShareParams;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.group.ui.activity.GroupCertificateActivity;
import com.welrozo.joggers.activity.group.ActJoinMembersActivity;
import com.welrozo.joggers.activity.group.ActListActivity;
import com.welrozo.joggers.activity.group.ApplyGroupAuthActivity;
import com.welrozo.joggers.activity.group.GroupActDetailActivity;
import com.welrozo.joggers.activity.group.OrderPayActvity;
import com.welrozo.joggers.activity.group.PoiMapActivity;
import com.welrozo.joggers.activity.group.SureOrderActivity;
import com.welrozo.joggers.activity.group.WantAttendActivity;
import com.welrozo.joggers.activity.order.OrderDetailWebActivity;
import com.welrozo.joggers.adapter.ActCommentAdapter;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.packet.ActCommentListResponse;
import com.welrozo.joggers.packet.GroupsActInfoResponse;
import com.welrozo.joggers.view.CountDownPopupWindow;
import com.welrozo.joggers.view.IActView;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.widget.ActJoinPopup;
import com.welrozo.joggers.widget.ActRankLayout;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.data.ActCommentEntity;
import com.jalrabex.data.SuccessEntity;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.utils.Span;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.utils.Trestle;
import com.jalrabex.widget.HupuAutoTextView;
import com.youdao.view.MyTextView;
import com.youdao.view.PinnedXListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupActDetailWebFragment extends BaseFragment implements IActView, IGroupsInfoView {

	private ActivityController mController;
	private GroupsInfoController mGroupController;
	private GroupActDetailActivity mActivity;
	private GroupActInfo mActInfo;
	/**
	 * Paging cursor for comments: the cid of the last comment received, sent as the anchor of the
	 * next "next" page request.
	 */
	private String mLastId;
	/**
	 * True only while the last page held a full page of comments; onLoadMore requests nothing
	 * while it is false.
	 */
	private boolean havemore = false;
	private int mStatus;
	private Timer mTimer;
	private CountdownTimerTask mMyTask;
	/**
	 * Countdown value that drops by one on each one-second timer tick, set from getOverMillions;
	 * it counts to the end of an ongoing activity or to the start of one not yet begun.
	 */
	private long mOverMillons;
	/**
	 * Read by CountdownTimerTask on the timer thread to choose message 10 or 11, and set to true
	 * in mHandler once a pre-start countdown runs out.
	 */
	private boolean isStart; //活动是否开始
	/**
	 * Set as a side effect of paserURL and read right after it by the poster click, so the two
	 * calls must stay in that order.
	 */
	private Uri mUri;//固定区域点击跳转
	/**
	 * Lets onResume skip the first resume, because onCreateView has just drawn the page from the
	 * host's data.
	 */
	private boolean isFirst = true;
	/**
	 * Which ranking tab setRankData shows after each redraw; the tab clicks call switchRankVisible
	 * directly and leave this field unchanged.
	 */
	private boolean isShowMember = false; //是否显示成员排行，否显示群排名

	private PinnedXListView mXListView;
	private ActCommentAdapter mCommentAdapter;

	private LinearLayout mContrlLayout;
	private TextView mContrlYesBtn;
	private TextView mContrlNoBtn;

	private Button mBackBtn;
	private Button mShareBtn;
	private Button mOrderBtn;

	//头布局
	private TextView mActTitle;
	private TextView mActPay;

	private RelativeLayout mActAddrLayout;
	private TextView mActAddrTxt;
	private ImageView mActAddrIcon;
	private ImageView mActLocIcon;
	private TextView mActTime;
	private TextView mActEndTimer;

	private RelativeLayout mActCerLayout;

	private RelativeLayout mActRuleLayout;
	private TextView mRuleTitleLabel;
	private TextView mRuleContentTxt;
	private LinearLayout mRuleContentLayout;

	private TextView mRuleLabel1;
	private TextView mRuleContent1;

	private TextView mRuleLabel2;
	private TextView mRuleContent2;

	private RelativeLayout mActRankLayout;
	private RelativeLayout mRankGroupsLayout;
	private TextView mRankGroupsLabel;
	private View mRankGroupsLine;
	private RelativeLayout mRankMembersLayout;
	private TextView mRankMembersLabel;
	private View mRankMembersLine;
	private ActRankLayout mActRankGroupsLayout;
	private ActRankLayout mActRankMembersLayout;
	
	private LinearLayout mActUnJoinLayout;
	private LinearLayout mActUnClaimLayout;
	private RelativeLayout mActUnNoticeLayout;
	private TextView mUnClaimRemark;
	private HupuAutoTextView mUnNoticeContent;

	private RelativeLayout mActJoinMembersLayout;
	private TextView mMembersLabel;
	private LinearLayout mActMembersIconLayout;
	private TextView mMembersCount;

	private LinearLayout mActProfileLayout;
	private ImageView mPosterImg;
	private MyTextView mProfileTxt;
	private ImageView mProfileIcon;
	private RelativeLayout mActCommentLayout;
	private TextView mCommentLabel;
	private RelativeLayout mActJoinLayout;

	/**
	 * Popup shown after a successful join (flag 13) when the reply carries a msg; its single click
	 * listener opens sharing.
	 */
	private ActJoinPopup mJoinPopup;

	/**
	 * Casts the host to GroupActDetailActivity, so this fragment only works inside that activity;
	 * any other host throws ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (GroupActDetailActivity) getActivity();
		mController = new ActivityController(this);
		mGroupController = new GroupsInfoController(this);
	}


	/**
	 * The first resume follows onCreateView and is skipped; each later resume, such as a return
	 * from the order, payment or group screens, reloads the detail, and the reply redraws the page
	 * in showView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!isFirst){
			mController.setDataLoadingListener(this, "",0);
			mController.getGroupsActDetail(mActivity.mGroupId, mActInfo.aid);
		}

		isFirst = false;
	}
	/**
	 * Builds the views and fills them at once from the host's data; setData may finish the host if
	 * that data is missing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_act_detail_web, container, false);
		initView(view);
		setData();
		return view;
	}

	/**
	 * initHeadView runs before setAdapter because it adds the header view to the list, and older
	 * ListView versions accept header views only before an adapter is set.
	 */
	private void initView(View view) {
		mBackBtn = (Button) view.findViewById(R.id.act_detail_back);
		mShareBtn = (Button) view.findViewById(R.id.act_detail_share);
		mOrderBtn = (Button) view.findViewById(R.id.act_detail_order);
		mXListView = (PinnedXListView) view.findViewById(R.id.act_comment_list);
		mXListView.setPullLoadEnable(true, false);
		mXListView.setOnLoadMoreListener(new CommentLoadMoreListener());
		initHeadView();
		mCommentAdapter = new ActCommentAdapter(mBaseAct, mOnClickCommentListener);
		mXListView.setAdapter(mCommentAdapter);

		mContrlLayout = (LinearLayout) view.findViewById(R.id.act_detail_contrl_layout);
		mContrlYesBtn = (TextView) view.findViewById(R.id.act_detail_contrl_yes);
		mContrlNoBtn = (TextView) view.findViewById(R.id.act_detail_contrl_no);

		mBackBtn.setOnClickListener(mOnClickListener);
		mShareBtn.setOnClickListener(mOnClickListener);
		mOrderBtn.setOnClickListener(mOnClickListener);
		mContrlYesBtn.setOnClickListener(mOnClickListener);
		mContrlNoBtn.setOnClickListener(mOnClickListener);

		// Created once here and reused for every join reply.
		mJoinPopup = new ActJoinPopup(mActivity, mPopupClickListener);

	}

	/**
	 * Inflates the header with a null parent because it is attached to the list through
	 * addHeaderView, not to a container.
	 */
	private void initHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_act_detail_web_top, null);
		mActTitle = (TextView) view.findViewById(R.id.act_top_title);
		mActPay = (TextView) view.findViewById(R.id.act_top_pay);
		mActAddrLayout = (RelativeLayout) view.findViewById(R.id.act_top_address_layout);
		mActAddrTxt = (TextView) view.findViewById(R.id.top_address_txt);
		mActAddrIcon = (ImageView) view.findViewById(R.id.navi_address_icon);
		mActLocIcon = (ImageView) view.findViewById(R.id.top_address_icon);
		mActTime = (TextView) view.findViewById(R.id.act_top_start_time);
		mActEndTimer = (TextView) view.findViewById(R.id.act_top_end_timer_layout);
		mActCerLayout = (RelativeLayout) view.findViewById(R.id.act_top_cer_layout);
		mPosterImg = (ImageView) view.findViewById(R.id.act_top_poster);
		//规则
		mActRuleLayout = (RelativeLayout) view.findViewById(R.id.act_top_rule_layout);
		mRuleTitleLabel = (TextView) view.findViewById(R.id.act_top_rule_label);
		mRuleContentTxt = (TextView) view.findViewById(R.id.act_top_rule_content_txt);
		mRuleContentLayout = (LinearLayout) view.findViewById(R.id.act_top_rule_content_layout);
		mRuleLabel1 = (TextView) view.findViewById(R.id.rule_label1);
		mRuleContent1 = (TextView) view.findViewById(R.id.rule_content1);
		mRuleLabel2 = (TextView) view.findViewById(R.id.rule_label2);
		mRuleContent2 = (TextView) view.findViewById(R.id.rule_content2);

		//排名
		mActRankLayout = (RelativeLayout) view.findViewById(R.id.act_top_rank_top_layout);
		mRankGroupsLayout = (RelativeLayout) view.findViewById(R.id.act_top_rule_group);
		mRankGroupsLabel = (TextView) view.findViewById(R.id.act_top_rule_group_label);
		mRankGroupsLine = view.findViewById(R.id.act_top_rule_group_line);
		mRankMembersLayout = (RelativeLayout) view.findViewById(R.id.act_top_rule_members);
		mRankMembersLabel = (TextView) view.findViewById(R.id.act_top_rule_members_label);
		mRankMembersLine = view.findViewById(R.id.act_top_rule_members_line);
		mActRankGroupsLayout = (ActRankLayout) view.findViewById(R.id.act_top_rank_group_layout);
		mActRankMembersLayout = (ActRankLayout) view.findViewById(R.id.act_top_rank_members_layout);

		//底部提示布局
		mActJoinLayout = (RelativeLayout) view.findViewById(R.id.act_top_join_state_layout);
		mActUnJoinLayout = (LinearLayout) view.findViewById(R.id.act_top_unjoin_layout);
		mActUnClaimLayout = (LinearLayout) view.findViewById(R.id.act_top_unclaim_layout);
		mUnClaimRemark = (TextView) view.findViewById(R.id.act_top_unclaim_remark);
		mActUnNoticeLayout = (RelativeLayout) view.findViewById(R.id.act_top_unnotice_layout);
		mUnNoticeContent = (HupuAutoTextView) view.findViewById(R.id.act_top_unnotice_content);

		//报名成员
		mActJoinMembersLayout = (RelativeLayout) view.findViewById(R.id.act_top_menber_layout);
		mActMembersIconLayout = (LinearLayout) view.findViewById(R.id.top_menber_layout);
		mMembersLabel = (TextView) view.findViewById(R.id.act_top_menber_label);
		mMembersCount = (TextView) view.findViewById(R.id.top_menber_counts);

		//活动简介
		mActProfileLayout = (LinearLayout) view.findViewById(R.id.act_top_profile_layout);
		mProfileTxt = (MyTextView) view.findViewById(R.id.top_profile_txt);
		mProfileTxt.setParams(5, Integer.MAX_VALUE);
		// mHandler receives messages 1 to 3 through this handler and uses them to hide or show the
		// expand icon mProfileIcon.
		mProfileTxt.setHandler(mHandler);
		mProfileIcon = (ImageView) view.findViewById(R.id.top_profile_icon);

		mActCommentLayout = (RelativeLayout) view.findViewById(R.id.act_top_comment_layout);
		mCommentLabel = (TextView) view.findViewById(R.id.act_top_comment_label);

		// mActAddrLayout gets mTopClickListener here, but setAddress later replaces it with its
		// own listener.
		mActAddrLayout.setOnClickListener(mTopClickListener);
		mActCerLayout.setOnClickListener(mTopClickListener);
		mPosterImg.setOnClickListener(mTopClickListener);
		mRankGroupsLayout.setOnClickListener(mTopClickListener);
		mRankMembersLayout.setOnClickListener(mTopClickListener);
		mUnClaimRemark.setOnClickListener(mTopClickListener);
		mActJoinMembersLayout.setOnClickListener(mTopClickListener);
		mActCommentLayout.setOnClickListener(mTopClickListener);
		mProfileIcon.setOnClickListener(mTopClickListener);

		mXListView.addHeaderView(view);

	}

	/**
	 * Reads the activity data from the host's mActInfo field, not from this fragment's field.
	 * Without it the page shows a toast and finishes the host. With it, it redraws every header
	 * section and the first comment page, and it is also run again after a detail reload.
	 */
	public void setData() {
		GroupActInfo info = null;
		info = ((GroupActDetailActivity) getActivity()).mActInfo;
		if (info == null) {
			showToast("获取数据失败", 100);
			getActivity().finish();
			return;
		} else {
			mActInfo = info;
		}
		// The order button shows for goods activities; for others only when there is a cost and an
		// order id exists. Example: cost 0 and orderStatus "123" still hides it.
		if (mActInfo.isGoods == 1) {
			mOrderBtn.setVisibility(View.VISIBLE);
		} else {
			if(mActInfo.getCostNumber() != 0 && HuRunUtils.isNotEmpty(mActInfo.orderStatus)){
				mOrderBtn.setVisibility(View.VISIBLE);
			}else{
				mOrderBtn.setVisibility(View.GONE);
			}
		}

		mActTitle.setText(mActInfo.title);
		// Zero-cost activities get the #EB4F3c price color and paid ones #3bb7d9.
		if(mActInfo.getCostNumber() == 0){
			mActPay.setTextColor(Color.parseColor("#EB4F3c"));
		}else{
			mActPay.setTextColor(Color.parseColor("#3bb7d9"));
		}
		mActPay.setText(mActInfo.cost_content);
		setAddress(mActInfo);

		mActTime.setText(mActInfo.getSTime() + " - " + mActInfo.getETime());

		// Only the first banner image is shown; the poster click also uses the link of banner 0.
		if(mActInfo.banner != null && mActInfo.banner.size() > 0){
			mPosterImg.setVisibility(View.VISIBLE);
			Glide.with(getActivity())
			.load(mActInfo.banner.get(0).img)
			.placeholder(R.drawable.placeholderfigure)
			.centerCrop().into(mPosterImg);
		}else{
			mPosterImg.setVisibility(View.GONE);
		}

		if(HuRunUtils.isNotEmpty(mActInfo.introduce)){
			mActProfileLayout.setVisibility(View.VISIBLE);
			mProfileTxt.setVisibility(View.VISIBLE);
			// The intro restarts collapsed; reMesure runs before setText so the text is measured
			// again for the collapsed state.
			mProfileTxt.setExpanded(false);
			mProfileTxt.reMesure();
			mProfileTxt.setText(mActInfo.introduce);
		}else{
			mActProfileLayout.setVisibility(View.GONE);
		}

		setRuleData(mActInfo);

		setJoinData(mActInfo);
		updateList(mActInfo.comment);

	}

	/**
	 * Loads the first page of comments that came with the detail. Ten or more comments means more
	 * may exist: for example, 10 comments set havemore and take the 10th comment's cid as mLastId.
	 * Fewer comments, or none, end paging and hide the footer; none also hides the comment label.
	 */
	public void updateList(LinkedList<ActCommentEntity> mArrayList) {
		if (mArrayList == null || mArrayList.size() <= 0) {
			mXListView.setVisibility(View.VISIBLE);
			havemore = false;
			mXListView.hideFootview(true);
			mXListView.stopLoadMore();
			mCommentLabel.setVisibility(View.GONE);
			return;
		}
		mXListView.setVisibility(View.VISIBLE);
		mCommentAdapter.setData(mArrayList);
		mCommentAdapter.notifyDataSetChanged();
		// 数据条数小于每页活动数量的时候不再加载
		if (mArrayList.size() >= 10) {
			havemore = true;
			mLastId = mArrayList.get(mArrayList.size() - 1).cid;
		} else {
			havemore = false;
			mXListView.hideFootview(true);
			mXListView.stopLoadMore();
		}

		mCommentLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the place only when it is not empty. Missing latitude or longitude turns the text to
	 * the muted color, hides the navigation icon and uses the plain location icon. Otherwise the
	 * address opens PoiMapActivity.
	 */
	private void setAddress(final GroupActInfo info){
		if(HuRunUtils.isNotEmpty(info.place)){
			mActAddrTxt.setText(info.place);
			mActAddrLayout.setVisibility(View.VISIBLE);
			if(HuRunUtils.isEmpty(info.getLat()) || HuRunUtils.isEmpty(info.getLng())){
				mActAddrTxt.setTextColor(Color.parseColor("#ADADB3"));
				mActAddrLayout.setClickable(false);
				mActAddrIcon.setVisibility(View.GONE);
				mActLocIcon.setImageResource(R.drawable.ic_act_location);
			}else{
				mActAddrTxt.setTextColor(Color.parseColor("#3bb7d9"));
				mActAddrLayout.setClickable(true);
				mActAddrIcon.setVisibility(View.VISIBLE);
				mActLocIcon.setImageResource(R.drawable.ic_activity_location_pre);
			}
			// The listener checks the coordinates again itself, so a tap when either is empty
			// opens nothing.
			mActAddrLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(HuRunUtils.isNotEmpty(info.getLat()) && HuRunUtils.isNotEmpty(info.getLng())){
						Intent intent = new Intent();
						intent.setClass(mActivity, PoiMapActivity.class);
						intent.putExtra("lat", info.getLat());
						intent.putExtra("lng", info.getLng());
						intent.putExtra("address",info.getAddress());
						intent.putExtra("place",info.place);
						startActivity(intent);
					}
				}
			});
		}else{
			mActAddrLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only activity types 3 and 4 have a rule block; every other type hides it. A non-empty rule
	 * text is shown as is. Otherwise two label and value rows are filled, and the types list them
	 * in opposite orders: type 3 shows days and then target km, type 4 shows target km and then
	 * days. Example: days 21 shows "21天".
	 */
	private void setRuleData(GroupActInfo info){
		if(info.type != 3 && info.type != 4){
			mActRuleLayout.setVisibility(View.GONE);
		}else{
			if(info.type == 3){
				mRuleTitleLabel.setText(getString(R.string.act_top_competition_label));
			}else{
				mRuleTitleLabel.setText(getString(R.string.act_top_clock_label));
			}
			if(HuRunUtils.isNotEmpty(info.rule)){
				mRuleContentTxt.setVisibility(View.VISIBLE);
				mRuleContentTxt.setText(info.rule);
				mRuleContentLayout.setVisibility(View.GONE);
			}else{
				mRuleContentTxt.setVisibility(View.GONE);
				mRuleContentLayout.setVisibility(View.VISIBLE);
				if(info.type == 3){
					mRuleLabel1.setText(getString(R.string.act_top_day_label));
					mRuleContent1.setText(info.days + "天");

					mRuleLabel2.setText(getString(R.string.act_top_leiji_label));
					mRuleContent2.setText(GroupActInfo.getTarget(info.target) + "km");
				}else if(info.type == 4){
					mRuleLabel1.setText(getString(R.string.act_top_licheng_label));
					mRuleContent1.setText(GroupActInfo.getTarget(info.target) + "km");

					mRuleLabel2.setText(getString(R.string.act_top_mubiao_label));
					mRuleContent2.setText(info.days + "天");
				}
			}
		}
	}

	/**
	 * Chooses the layout from the time status: 8 toasts and finishes the host, 1 means ended, 2
	 * means ongoing, and every other value means not started. It runs again after claim, notice
	 * and join replies, so each branch must set the visibility of every section it uses.
	 */
	private void setJoinData(GroupActInfo info){
		int timeStatus = info.getTimeStatus();
		int joinStatus = info.getJoinStatus(info.role);
		if(timeStatus == 8){
			showToast("该活动已取消", 100);
			mActivity.finish();
			return;
		}else if(timeStatus == 1){// 已经结束
			setEndData(info);
		} else if (timeStatus == 2) {// 已经开始
			setIngData(info);
		} else {// 未开始
			setUnStartData(info, joinStatus);
		}
		// startTimer itself ignores statuses 8 and 1, so only ongoing and not-started pages tick.
		startTimer(timeStatus);
	}

	/**
	 * Ended layout: no control buttons, the end label in place of the countdown, rankings, members
	 * and no join prompt.
	 */
	private void setEndData(GroupActInfo info){
		// 1、没有顶部状态按钮 2、显示结束标签 3、显示证书 4、显示排名 5、不显示加入状态提示 6、显示报名成员
		mContrlLayout.setVisibility(View.GONE);
		mActEndTimer.setVisibility(View.VISIBLE);
		mActEndTimer.setText(getString(R.string.act_end_label));
		
		// Reads as (type is neither 3 nor 4) or (not joined): the certificate row shows only for a
		// joined user of a type 3 or 4 activity.
		if(info.type != 3 && info.type != 4 || info.isJoin != 1){
			mActCerLayout.setVisibility(View.GONE);
		}else{
			mActCerLayout.setVisibility(View.VISIBLE);
		}
		mActRankLayout.setVisibility(View.VISIBLE);
		setRankData(info);
		mActJoinLayout.setVisibility(View.GONE);
		setMemebersData(info, true);
	}

	/**
	 * Ongoing layout: sets isStart before taking getOverMillions(true), so the timer ticks toward
	 * the end of the activity with message 10.
	 */
	private void setIngData(GroupActInfo info){
		// 1、没有顶部状态按钮 2、时间显示剩余时间 3、不显示证书 4、显示排名 5、不显示加入状态提示 6、显示报名成员
		mContrlLayout.setVisibility(View.GONE);
		mActEndTimer.setVisibility(View.VISIBLE);
		isStart = true; //进行中活动
		mOverMillons = info.getOverMillions(isStart);
		setEndTimerTxt(mOverMillons, isStart);

		mActCerLayout.setVisibility(View.GONE);
		mActRankLayout.setVisibility(View.VISIBLE);
		setRankData(info);
		mActJoinLayout.setVisibility(View.GONE);
		setMemebersData(info, true);
	}

	/**
	 * Not-started layout. It drives the control buttons from joinStatus and tags each button with
	 * 1 (claim), 2 (join) or 3 (notice) for mOnClickListener. When trends exist it starts the
	 * rotating notice line. A joinStatus not listed below leaves the controls and join prompt as
	 * they were.
	 */
	private void setUnStartData(GroupActInfo info, int joinStatus){
		mOverMillons = info.getOverMillions(false);
		// Any rotation already queued from an earlier call is removed first, so a redraw never
		// runs two rotations at once.
		mAutoHandler.removeMessages(1);
		// Keeps the saved index inside the new trends list before trends.get(mAutoIndex) below.
		// Example: index 4 with 3 trends resets to 0.
		if (info.trends != null && mAutoIndex >= info.trends.size()) {
			mAutoIndex = 0;
		}
		switch (joinStatus) {
		case 3:
		case 9:
			mContrlLayout.setVisibility(View.GONE);
			mActJoinLayout.setVisibility(View.VISIBLE);
			mActUnJoinLayout.setVisibility(View.VISIBLE);
			mActUnClaimLayout.setVisibility(View.GONE);
			mActUnNoticeLayout.setVisibility(View.GONE);
			break;
		case 4://管理员
			mContrlLayout.setVisibility(View.VISIBLE);
			mContrlYesBtn.setText(getString(R.string.act_role_un_claim_yes));
			mContrlNoBtn.setText(getString(R.string.act_role_un_claim_no));
			mContrlYesBtn.setTag(1);
			mContrlNoBtn.setTag(1);
			if(HuRunUtils.isNotEmpty(info.trends) && info.trends.size() > 0){
				mActJoinLayout.setVisibility(View.VISIBLE);
				mActUnJoinLayout.setVisibility(View.GONE);
				mActUnClaimLayout.setVisibility(View.GONE);
				mActUnNoticeLayout.setVisibility(View.VISIBLE);
				mUnNoticeContent.setText(info.trends.get(mAutoIndex));
				mAutoHandler.sendEmptyMessageDelayed(1, SPACE_TIME);
			}else{
				mActJoinLayout.setVisibility(View.GONE);
			}
			break;
		case 5://未加入
		case 14:
			mContrlLayout.setVisibility(View.VISIBLE);
			mContrlYesBtn.setText(getString(R.string.act_member_un_join_yes));
			mContrlNoBtn.setText(getString(R.string.act_member_un_join_no));
			mContrlYesBtn.setTag(2);
			mContrlNoBtn.setTag(2);
			if(HuRunUtils.isNotEmpty(info.trends) && info.trends.size() > 0){
				mActJoinLayout.setVisibility(View.VISIBLE);
				mActUnJoinLayout.setVisibility(View.GONE);
				mActUnClaimLayout.setVisibility(View.GONE);
				mActUnNoticeLayout.setVisibility(View.VISIBLE);
				mUnNoticeContent.setText(info.trends.get(mAutoIndex));
				mAutoHandler.sendEmptyMessageDelayed(1, SPACE_TIME);
			}else{
				mActJoinLayout.setVisibility(View.GONE);
			}
			break;
		case 6://拒绝认领
			mContrlLayout.setVisibility(View.GONE);
			mActJoinLayout.setVisibility(View.VISIBLE);
			mActUnJoinLayout.setVisibility(View.GONE);
			mActUnClaimLayout.setVisibility(View.VISIBLE);
			mActUnNoticeLayout.setVisibility(View.GONE);
			break;
		case 7://未通知
			mContrlLayout.setVisibility(View.VISIBLE);
			mContrlYesBtn.setText(getString(R.string.act_member_un_notice_yes));
			mContrlNoBtn.setText(getString(R.string.act_member_un_notice_no));
			mContrlYesBtn.setTag(3);
			mContrlNoBtn.setTag(3);
			if(HuRunUtils.isNotEmpty(info.trends) && info.trends.size() > 0){
				mActJoinLayout.setVisibility(View.VISIBLE);
				mActUnJoinLayout.setVisibility(View.GONE);
				mActUnClaimLayout.setVisibility(View.GONE);
				mActUnNoticeLayout.setVisibility(View.VISIBLE);
				mUnNoticeContent.setText(info.trends.get(mAutoIndex));
				mAutoHandler.sendEmptyMessageDelayed(1, SPACE_TIME);
			}else{
				mActJoinLayout.setVisibility(View.GONE);
			}
			break;
		}

		mActEndTimer.setVisibility(View.VISIBLE);
		isStart = false;
		setEndTimerTxt(mOverMillons, isStart);

		mActCerLayout.setVisibility(View.GONE);
		mActRankLayout.setVisibility(View.GONE);
		// isStart is false here, so the members label depends on isClaim.
		setMemebersData(info, isStart);
	}

	/**
	 * Shows up to five round avatars of the first joined members plus the total joinNum. The label
	 * uses the "other" text when isEnd is true or the claim is done, and the order text otherwise.
	 * Example: 7 joins gives 5 icons and the count 7.
	 */
	private void setMemebersData(GroupActInfo info, boolean isEnd){
		if(info.joins != null && info.joins.size() > 0){
			mActJoinMembersLayout.setVisibility(View.VISIBLE);
			if(isEnd){
				mMembersLabel.setText(getString(R.string.act_web_members_other_laber));
			}else if(info.isClaim == 1){
				mMembersLabel.setText(getString(R.string.act_web_members_other_laber));
			}else{
				mMembersLabel.setText(getString(R.string.act_web_members_order_label));
			}
			// Cleared first because this runs on every redraw; without it the avatars would pile
			// up.
			mActMembersIconLayout.removeAllViews();

			// Each avatar is 33 dp square through dip2px; the 5 margins are raw pixels, since
			// LayoutParams margins are in pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(JalraBexActivity.dip2px(getActivity(),33),JalraBexActivity.dip2px(getActivity(), 33));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;

			int size = info.joins.size() >= 5 ? 5 : info.joins.size();
			for(int i = 0; i < size; i++){
				ImageView imageView = new ImageView(getActivity());
				Glide.with(this).load(info.joins.get(i).header).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(getActivity())).into(imageView);
				mActMembersIconLayout.addView(imageView, i, layoutParams);
			}
			mMembersCount.setText("" + info.joinNum);
		}else{
			mActJoinMembersLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills both ranking views, then shows the tab that isShowMember selects.
	 */
	private void setRankData(GroupActInfo info){
		mActRankMembersLayout.setListener(mOnAllClickListener);
		mActRankMembersLayout.setData(info.curUser, info.members, info.type);
		mActRankGroupsLayout.setListener(mOnAllClickListener);
		mActRankGroupsLayout.setData(info.curGroup, info.groupRank, info.type);
		switchRankVisible(isShowMember);
	}

	/**
	 * Highlights one tab label and its underline and shows the matching ranking view; the other
	 * tab is dimmed and its view is hidden.
	 */
	private void switchRankVisible(boolean isMembers){
		if(isMembers){
			mRankGroupsLabel.setTextColor(Color.parseColor("#4f4f4f"));
			mRankGroupsLine.setVisibility(View.GONE);
			mRankMembersLabel.setTextColor(Color.parseColor("#3bb7d9"));
			mRankMembersLine.setVisibility(View.VISIBLE);
			mActRankMembersLayout.setVisibility(View.VISIBLE);
			mActRankGroupsLayout.setVisibility(View.GONE);
		}else{
			mRankGroupsLabel.setTextColor(Color.parseColor("#3bb7d9"));
			mRankGroupsLine.setVisibility(View.VISIBLE);
			mRankMembersLabel.setTextColor(Color.parseColor("#4f4f4f"));
			mRankMembersLine.setVisibility(View.GONE);
			mActRankMembersLayout.setVisibility(View.GONE);
			mActRankGroupsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes to payment by order: an existing order id opens the payment screen for that order.
	 * Without one, goods activities open order confirmation and other activities open the attend
	 * form. All three start for request code 1001.
	 */
	private void goOrder(){
		if(mActInfo != null){
			Intent intent = new Intent();
			if(HuRunUtils.isNotEmpty(mActInfo.orderStatus)){
				intent.setClass(mBaseAct, OrderPayActvity.class);
				intent.putExtra("isGoods", mActInfo.isGoods);
				intent.putExtra("orderId", mActInfo.orderStatus);
				intent.putExtra("isFromDetail", true); //从活动详情进入拉起订单详情
			}else{
				if (mActInfo.isGoods == 1) {
					intent.setClass(mBaseAct, SureOrderActivity.class);
					intent.putExtra("gid", mActivity.mGroupId);
					intent.putExtra("act_id", mActInfo.aid);
					intent.putExtra("goodsId", mActInfo.goodsId);
				} else {
					intent.setClass(mBaseAct, WantAttendActivity.class);
					intent.putExtra("gid", mActivity.mGroupId);
					intent.putExtra("act_id", mActInfo.aid);
					intent.putExtra("isClaim", mActInfo.isClaim);
				}
			}
			startActivityForResult(intent, 1001);
		}
	}

	/**
	 * Handles the top bar and the two control buttons. Each button's tag is set by setUnStartData,
	 * so the switch cases must match those tags.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == mBackBtn) {
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapOfficialActivityBack");
				mActivity.backout();
			} else if (view == mShareBtn) {
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapOfficialActivityShera");
				mActivity.showShareDialog();
			} else if (view == mOrderBtn) {
				//购买
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapOfficialActivityOrderButten");
				clickOrderBtn();
			}else if(view == mContrlYesBtn){
				// Claim (1) asks the controller to accept the activity; join (2) and notice (3)
				// first require a stored token and post EmptyParams when it is empty.
				int state = (Integer) view.getTag();
				switch (state) {
				case 1://管理员认领
					sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tabOpenEnterRorButten");
					mController.acceptAct(mActivity.mGroupId, mActInfo.aid);
					break;
				case 2://成员加入
					sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tabEnterRorButten");
					if(HuRunUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))){
						EventBus.getDefault().post(new EmptyParams());
						return;
					}
					// A role of -1 or 3 may act only when way is 1 and isverify is 1. A
					// groupStatus of 1 instead shows the waiting toast, and any other case offers
					// to join the group through showTipDialog.
					if(mActInfo.role == -1 || mActInfo.role == 3){
						if(mActInfo.way == 1 && mActInfo.isverify == 1){
							// A payStatus of 1 joins directly, with the reply arriving as flag 13;
							// otherwise the user is sent to the order flow first.
							if (mActInfo.payStatus == 1) {
								mController.handleGroupAct(mActivity.mGroupId, mActInfo.aid, 1);
							} else{
								goOrder();
							}
						}else if(mActInfo.groupStatus == 1){
							showToast("请耐心等待群主验证", 100);
						}else{
							showTipDialog(mActInfo.isverify);
						}
					}else{
						if (mActInfo.payStatus == 1) {
							mController.handleGroupAct(mActivity.mGroupId, mActInfo.aid, 1);
						} else{
							goOrder();
						}
					}
					break;
				case 3://接受通知
					sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tabEnterRorButten");
					if(HuRunUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))){
						EventBus.getDefault().post(new EmptyParams());
						return;
					}
					if(mActInfo.role == -1 || mActInfo.role == 3){
						if(mActInfo.way == 1 && mActInfo.isverify == 1){
							mController.noticeHolder(mActInfo.gid, mActInfo.aid);
						}else if(mActInfo.groupStatus == 1){
							showToast("请耐心等待群主验证", 100);
						}else{
							showTipDialog(mActInfo.isverify);
						}
					}else{
						mController.noticeHolder(mActInfo.gid, mActInfo.aid);
					}
					break;
				default:
					break;
				}
			}else if(view == mContrlNoBtn){
				// The no-button opens a confirm dialog; tags 1 and 3 share the same prompt text
				// and tag 2 uses the join text.
				int tag = (Integer) view.getTag();
				switch (tag) {
				case 1://拒绝认领
					sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tabClosedEnterRorButten");
					showTipDialog2(getString(R.string.tip_un_claim_no), getString(R.string.tip_ok), getString(R.string.tip_cancel), tag);
					break;
				case 2:
					sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tabRefuseButten");
					showTipDialog2(getString(R.string.tip_un_join_no), getString(R.string.tip_ok), getString(R.string.tip_cancel), tag);
					break;
				case 3:
					sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tabRefuseButten");
					showTipDialog2(getString(R.string.tip_un_claim_no), getString(R.string.tip_ok), getString(R.string.tip_cancel), tag);
					break;
				}
			}
		}
	};

	/**
	 * Used by the join popup: opens sharing, logs the tap with the activity type appended, then
	 * closes the popup.
	 */
	private View.OnClickListener mPopupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mActivity.showShareDialog();
			AnalyticsManager.getInstance().sendEvent("Group285", "ActivityDetail", "tapJoinBoxShare_"+mActInfo.type);
			if(mJoinPopup != null){
				mJoinPopup.dismiss();
			}
		}
	};

	/**
	 * Shared click handler for the header rows; each branch matches the view by identity.
	 */
	private View.OnClickListener mTopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if(view == mPosterImg){
				// A link with the joggers scheme goes through the in-app scheme handler using the
				// mUri that paserURL just stored. Any other non-empty link is posted as a
				// ShareParams event with an empty title.
				String url = mActInfo.banner.get(0).link;
				if(paserURL(url)){
					HupuSchemeComm comm = new HupuSchemeComm();
					comm.paser(mUri);
					SchemeUtil.treatScheme(mBaseAct, comm);
				}else{
					if (url != null && !url.equals("")) {
						SchemeLog.info("runcommunityfragment", "urlString=" + url);
						EventBus.getDefault().post(new ShareParams(url, "", true));
					}
				}
			}else if(view == mRankGroupsLayout){
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapGroupRanking");
				switchRankVisible(false);
			}else if(view == mRankMembersLayout){
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapMemberRanking");
				switchRankVisible(true);
			}else if(view == mUnClaimRemark){//活动列表看到更多活动
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tabBrowseActivityButten");
				Intent intent = new Intent(mBaseAct, ActListActivity.class);
				intent.putExtra("is_my", false);
				// An empty gid and is_my false are passed to the activity list.
				intent.putExtra("gid","");
				startActivity(intent);
			}else if(view == mActJoinMembersLayout){//成员列表
				Intent intent = new Intent(mBaseAct, ActJoinMembersActivity.class);
				if(mActInfo != null){
					intent.putExtra("gid", mActivity.mGroupId);
					intent.putExtra("act_id", mActInfo.aid);
					intent.putExtra("count", mActInfo.joinNum);
				}
				startActivity(intent);
			}else if(view == mActCommentLayout){
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapOfficialActivityComment");
				//评论
				if(MySharedPreferencesMgr.getString("token", "").equals("")){
					EventBus.getDefault().post(new EmptyParams());
				}else{
					mActivity.switchReplyLayout(true);
				}
			}else if(view == mProfileIcon){
				// Flips the intro between expanded and collapsed, swaps the arrow icon, and sets
				// the text again after reMesure so the new state is measured.
				if(mProfileTxt.getExpanded()){
					mProfileTxt.setExpanded(false);
					mProfileIcon.setImageResource(R.drawable.dow_dj_press);
				}else{
					mProfileTxt.setExpanded(true);
					mProfileIcon.setImageResource(R.drawable.dow_dj_nor);
				}
				mProfileTxt.reMesure();
				mProfileTxt.setText(mActInfo.introduce);
			}else if(view == mActCerLayout){
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapOfficialCredentialButten");
				String order = "";
				// The certificate page gets the order id only for goods activities and an empty
				// string otherwise.
				if(mActInfo.isGoods == 1){
					order = mActInfo.orderStatus;
				}
				GroupCertificateActivity.goPage(mBaseAct, mActInfo.aid, mActInfo.gid, order, "", true);
			}
		}
	};

	/**
	 * The "all" link of either ranking view opens the full ranking page built from the activity id
	 * and group id.
	 */
	private ActRankLayout.OnAllClickListener mOnAllClickListener = new ActRankLayout.OnAllClickListener() {

		@Override
		public void onAllClick() {
			sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapRankingMore");
			final String url = ShowUrls.getRankUrl(mActInfo.aid,mActivity.mGroupId);
			EventBus.getDefault().post(new ShareParams(url, "活动排名", false));
		}
	};

	private ActCommentAdapter.OnClickCommentListener mOnClickCommentListener = new ActCommentAdapter.OnClickCommentListener() {

		@Override
		public void onClickItem(ActCommentEntity arg0) {
			sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","tapActivityDetailsComment");
			mActivity.reply(arg0);
		}
	};

	/**
	 * Loads comment pages of 20 after mLastId while havemore holds; otherwise it only stops the
	 * loading footer so it does not spin.
	 */
	class CommentLoadMoreListener implements PinnedXListView.OnLoadMoreListener{
		@Override
		public void onLoadMore() {
			SchemeLog.debug("QQ", "onLoadMore havemore " + havemore);
			if (mActInfo != null && havemore) {
				sendUmeng(mActivity,"GroupRoom73","OfficialDetails73","OfficialDetailsPullRefresh");
				mXListView.pullLoad(true);
				mController.getGroupsActComments(mLastId, "next", 20, mActInfo.aid);
			} else {
				mXListView.stopLoadMore();
			}
		}
	}

	/**
	 * Dispatch checks the response type first, then flag, then requestCode, so a comment or detail
	 * response never reaches the code checks below. An empty response is ignored.
	 */
	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse arg2) {
		if (HuRunUtils.isEmpty(arg2)) {
			return;
		}
		if (arg2 instanceof ActCommentListResponse) {
			// Later pages are appended to the list kept inside mActInfo, which is created here
			// when the first page was empty.
			if (mActInfo.comment == null) {
				mActInfo.comment = new LinkedList<ActCommentEntity>();
			}
			LinkedList<ActCommentEntity> tmp = ((ActCommentListResponse) arg2).commentEntityList;
			if (tmp != null && tmp.size() > 0) {
				mActInfo.comment.addAll(tmp);
				mActivity.updateInfo(mActInfo);
				mCommentAdapter.setData(mActInfo.comment);
				mCommentAdapter.notifyDataSetChanged();
				// 数据条数小于每页活动数量的时候不再加载
				if (tmp.size() >= 20) {
					havemore = true;
					mLastId = tmp.get(tmp.size() - 1).cid;
					mXListView.stopLoadMore();
				} else {
					havemore = false;
					mXListView.stopLoadMore();
				}
			} else {
				havemore = false;
				mXListView.stopLoadMore();
				if(mActInfo.comment == null || mActInfo.comment.size() <= 0){
					mXListView.hideFootview(true);
				}
			}
		}else if(arg2 instanceof GroupsActInfoResponse){//刷新活动详情
			// setData reads the host's mActInfo, so the new info is handed to the host before
			// setData redraws the whole page.
			mActInfo = ((GroupsActInfoResponse)arg2).mActInfo;
			mActivity.updateInfo(mActInfo);
			setData();
			return;
		}else if(flag == 16){//通知请求
			SuccessResponse mSuccessResponse = (SuccessResponse)arg2;
			if(mSuccessResponse.getInfo().getIs_success() == 1){
				showToast("已通知群组", 100);
				mActInfo.isNotice = 1;
				setJoinData(mActInfo);
				mActivity.updateInfo(mActInfo);
			}else{
				showToast("通知群组失败", 100);
			}
		}else if(flag == 10){//群成员认领
			SuccessResponse mSuccessResponse = (SuccessResponse)arg2;
			if(mSuccessResponse.getInfo().getIs_success() == 1){
				showToast("群成员通道已开通", 100);
				mActInfo.isClaim = 1;
				mActivity.updateInfo(mActInfo);
				setJoinData(mActInfo);
			}else{
				showToast("群成员通道开通失败", 100);
			}
		}else if(flag == 13){//活动加入
			SuccessEntity e = ((SuccessResponse)arg2).getInfo();
			if(e.getIs_success() == 1){
				showToast("您已参加此活动", 100);
				mActInfo.isJoin = 1;
				mActivity.updateInfo(mActInfo);
				setJoinData(mActInfo);
				if(e.msg != null){
					mJoinPopup.showView(mActTitle, e.msg.title, e.msg.subtitle, e.msg.content);
				}
			}else{
				showToast("参加活动失败", 100);
			}
		}else if (requestCode == 88) {//加入群组返回
			GroupApplyResponse response = null;
			if (arg2 instanceof GroupApplyResponse) {
				response = (GroupApplyResponse) arg2;
			}
			if (response == null) {
				showToast("申请失败,请重试", 100);
			} else {
				showToast("申请加入群成功", 100);
				// On success the role becomes 0, which the join checks compare against -1 and 3.
				mActInfo.role = 0;
				mActivity.updateInfo(mActInfo);
			}
		}else if(requestCode == 201){//关闭活动
			SuccessResponse mSuccessResponse = (SuccessResponse)arg2;
			if(mSuccessResponse.getInfo().getIs_success() == 1){
				showToast("已关闭官方活动", 100);
				mContrlLayout.setVisibility(View.GONE);
			}else{
				showToast("操作失败", 100);
			}
		}
	}

	@Override
	public void onSuccess(int flag, int requestCode, BaseJoggersResponse mResult, String...arg1) {
	}

	/**
	 * Shows the failure message text arg3 through showTost, and leaves the page as it was.
	 */
	@Override
	public void errorMsg(int flag, int arg1, Throwable arg2, String arg3, int requestCode) {
		showTost(arg3, 100);
	}

	@Override
	public void setActivatedState(boolean isActiviated) {
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * An existing order id opens payment only when the user has not joined and the time status is
	 * 10; every other case shows the order detail page. Without an order id the goods detail URL
	 * is posted as a ShareParams event.
	 */
	private void clickOrderBtn() {
		if (HuRunUtils.isNotEmpty(mActInfo)) {
			if(HuRunUtils.isNotEmpty(mActInfo.orderStatus)){
				if(mActInfo.isJoin != 1 && mActInfo.getTimeStatus() == 10){
					Intent intent = new Intent(mBaseAct, OrderPayActvity.class);
					intent.putExtra("isGoods", mActInfo.isGoods);
					intent.putExtra("orderId", mActInfo.orderStatus);
					Log.v("xyz", "传:" + mActInfo.orderStatus);
					intent.putExtra("isFromDetail", true); //从活动详情进入拉起订单详情
					startActivityForResult(intent, 1001);
				}else{
					OrderDetailWebActivity.goOrderDetailPage(mBaseAct,mActInfo.orderStatus);
				}
			}else{
				String url = ShowUrls.getGoodsDetailUrl(mActInfo.goodsId);
				EventBus.getDefault().post(new ShareParams(url, "商品详情", false));
			}
		}
	}

	private boolean paserURL(String key) {//解析schame信息
		boolean isparser = false;
		if (((key != null) && (!key.equals("")) && (key.length() > 0))) {
			mUri = Uri.parse(key);
			SchemeLog.debug("runcommunityfragment", "url.getScheme()=" + key);
			if (mUri != null) {

				if (mUri.getScheme() == null) {
					key = "http://" + key;
				} else {
					if (mUri.getScheme().equalsIgnoreCase("joggers")) {
						isparser = true;
					}
				}
			}
		}
		return isparser;
	}

	/**
	 * Detaches both controllers so late replies do not reach these views, stops the countdown
	 * thread and drops any queued notice rotation.
	 */
	@Override
	public void onDestroyView() {
		if(mController != null){
			mController.detachView();
		}
		if(mGroupController != null){
			mGroupController.detachView();
		}
		if(mTimer != null){
			mTimer.cancel();
		}
		mAutoHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * The right ("是") button applies for membership. isVerify 0 opens the verification screen for
	 * result 1000; any other value sends applyJoinGroup directly. Both buttons dismiss the dialog.
	 */
	private void showTipDialog(final int isVerify){
		final MyDialog dialog = new MyDialog(mBaseAct, R.style.running_dialog,
				R.drawable.dialog_pop_01, "需要加入群组才可以参加活动哦!是否加入群组?", "否", "是");
		dialog.setListener(new MyDialog.MyDialogListener() {

			@Override
			public void rightButtonClick() {
				if(isVerify == 0){
					Intent intent  = new Intent();
					intent.setClass(mActivity, ApplyGroupAuthActivity.class);
					intent.putExtra("gid", mActivity.mGroupId);
					startActivityForResult(intent, 1000);
				}else{
					mGroupController.applyJoinGroup(mActivity.mGroupId, "");
				}
				dialog.dismiss();
			}

			@Override
			public void leftButtonClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The text arguments go to MyDialog in the order no, then yes, so the right button is the
	 * confirm one; confirming closes the activity through the controller.
	 */
	private void showTipDialog2(String txt, String yesTxt, String noTxt, final int state) {
		final MyDialog dialog = new MyDialog(mBaseAct, R.style.running_dialog,
				R.drawable.dialog_pop_01, txt, noTxt, yesTxt);
		dialog.setListener(new MyDialog.MyDialogListener() {

			@Override
			public void rightButtonClick() {
				mController.closeActivity(mActivity.mGroupId, mActInfo.aid);
				dialog.dismiss();
			}

			@Override
			public void leftButtonClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the verification screen (request 1000) is handled:
		// groupStatus is set to 7 and the host is updated.
		if(resultCode == Activity.RESULT_OK && requestCode == 1000){
			mActInfo.groupStatus = 7;
			mActivity.updateInfo(mActInfo);
		}
	}

	/**
	 * Runs on the Timer's background thread, so it touches no views; it sends message 10 (ongoing)
	 * or 11 (not started) to mHandler, which is tied to the thread that built the fragment.
	 */
	private class CountdownTimerTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			if (isStart) {//已经开始
				msg.what = 10;
			} else {
				msg.what = 11;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles the intro icon messages (1 hides it, 2 and 3 show it) and the countdown ticks. Each
	 * tick subtracts one and redraws the time. At zero the timer stops and the detail is reloaded
	 * through startAnim; a pre-start countdown also flips isStart first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProfileIcon.setVisibility(View.GONE);
				break;
			case 2:
				mProfileIcon.setVisibility(View.VISIBLE);
				break;
			case 3:
				mProfileIcon.setVisibility(View.VISIBLE);
				break;
			case 10: //活动进行中
				mOverMillons--;
				if (mOverMillons <= 0) {//活动结束
					mTimer.cancel();
					startAnim(false);
				} else {
					setEndTimerTxt(mOverMillons, isStart);
				}
				break;
			case 11: //活动未开始
				mOverMillons--;
				if (mOverMillons <= 0) {
					mTimer.cancel();
					isStart = true;
					startAnim(true);
				} else {
					setEndTimerTxt(mOverMillons, isStart);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * mAutoIndex is kept when setJoinData runs again, so the rotation carries on from where
	 * it was, unless it is past the end of the new trends.
	 */
	private int mAutoIndex = 0;
	/**
	 * Delay in milliseconds between two notice lines.
	 */
	private final long SPACE_TIME = 3000;
	/**
	 * Each message animates the notice, moves to the next trend with wrap-around, and queues the
	 * next message, so one message keeps the rotation going. Example: index 2 of 3 trends moves to
	 * 3 and wraps to 0. When trends are empty the chain stops.
	 */
	private Handler mAutoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mActInfo != null && mActInfo.trends != null && mActInfo.trends.size() > 0){
				mUnNoticeContent.startAnim();
				mAutoIndex++;
				if(mAutoIndex >= mActInfo.trends.size()){
					mAutoIndex = 0;
				}
				mUnNoticeContent.setText(mActInfo.trends.get(mAutoIndex));
				mAutoHandler.sendEmptyMessageDelayed(1, SPACE_TIME);
			}
		}
	};

	/**
	 * Reloads the detail; the reply's setData works out the new status and restarts the timer.
	 * When a pre-start countdown has run out, the parameter is true and a countdown popup appears
	 * over the timer text one second later.
	 */
	private void startAnim(boolean isStart){
		mController.getGroupsActDetail(mActivity.mGroupId, mActInfo.aid); //重新加载数据
		if (isStart) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new CountDownPopupWindow(mBaseAct, null).showAtLocation(mActEndTimer, Gravity.CENTER, 0, 0);
				}
			}, 1000);

		}
	}

	/**
	 * Turns the days left into text: 1 or fewer gives "少于1天", and for example 3 gives "3天"; a null
	 * info gives an empty string.
	 */
	private String getJoinOverTime(GroupActInfo info, boolean isStart) {
		if (info == null) {
			return "";
		}
		int overDay = info.getOverDay(isStart);
		String text;
		if (overDay <= 1) {
			text = "少于1天";
		} else {
			text = overDay + "天";
		}
		return text;
	}

	/**
	 * Builds the countdown text as the label, a space, then the three values from getOverEndTime,
	 * each followed by " 天 ", " 时 " or " 分 ". The values use white on black and the rest uses
	 * #4f4f4f. The label is the end label once started, and before the start it depends on whether
	 * the type is 0. Any exception is printed, and the text keeps its last value.
	 */
	private void setEndTimerTxt(long millon, boolean isStart){
		try {
			String[] timer = TimeUtil.getOverEndTime(millon);
			List<Span> spanList = new ArrayList<Span>();
			String text;
			if (isStart) {
				text = getString(R.string.act_top_end_timer_label);
			} else {
				if (mActInfo.type == 0) {
					text = getString(R.string.act_top_lehuo_timer_label);
				} else {
					text = getString(R.string.act_top_timer_label);
				}
			}

			Span span = new Span.Builder(text).foregroundColor(Color.parseColor("#4f4f4f")).build();
			spanList.add(span);
			span = new Span.Builder(" ").foregroundColor(Color.parseColor("#4f4f4f")).build();
			spanList.add(span);
			span = new Span.Builder(timer[0]).foregroundColor(Color.parseColor("#ffffff")).backgroundColor(Color.parseColor("#000000")).build();
			spanList.add(span);
			span = new Span.Builder(" 天 ").foregroundColor(Color.parseColor("#4f4f4f")).build();;
			spanList.add(span);
			span = new Span.Builder(timer[1]).foregroundColor(Color.parseColor("#ffffff")).backgroundColor(Color.parseColor("#000000")).build();
			spanList.add(span);
			span = new Span.Builder(" 时 ").foregroundColor(Color.parseColor("#4f4f4f")).build();;
			spanList.add(span);
			span = new Span.Builder(timer[2]).foregroundColor(Color.parseColor("#ffffff")).backgroundColor(Color.parseColor("#000000")).build();
			spanList.add(span);
			span = new Span.Builder(" 分 ").foregroundColor(Color.parseColor("#4f4f4f")).build();;
			spanList.add(span);

			CharSequence charSequence = Trestle.getFormattedText(spanList);
			mActEndTimer.setText(charSequence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any earlier timer is cancelled, so only one countdown ever ticks. The new daemon timer fires
	 * after 200 ms and then every 1000 ms.
	 */
	private void startTimer(int timeStatus){
		// 已结束 和 删除了的 都不需要倒计时
		if (timeStatus == 8 || timeStatus == 1) {
			return;
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer(true);
		mMyTask = new CountdownTimerTask();
		mTimer.schedule(mMyTask, 200, 1000);
	}

}
