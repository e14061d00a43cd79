/*
 * Shows a group's post list with a header of group activities, pull-to-refresh and load-more, an
 * empty-state screen, and popups for posting, energy rewards, reporting, sharing and deleting. The
 * fragment builds the views and forwards every user action to a GroupPostController. The
 * controller redraws the screen through the anonymous GroupPostUIManager held in mUIManager. When
 * drawing, the fragment reads the controller's view cache: the activity list, the post list and
 * their counts. onAttach must set the Glide manager before the UI manager's onCreateView runs
 * initView, because both the adapter and the activity rows use it.
 */
package com.welrozo.joggers.group.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.adapter.ActRecyclerViewAdapter;
import com.welrozo.joggers.adapter.GroupPostAdapter;
import com.welrozo.joggers.group.bll.controller.GroupPostController;
import com.welrozo.joggers.group.ui.uimanager.GroupPostUIManager;
import com.welrozo.joggers.group.ui.viewcache.GroupPostViewCache;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.listener.DoubleClickListener;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.widget.HupuSelectPopup;
import com.jalrabex.widget.XListView;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.widget.EnergySelectPopup;
import com.youdao.ui.widget.ReportSelectPopup;

import java.util.LinkedList;
import java.util.Map;

/**
 * 群info 帖子列表
 */
public class GroupPostFragment extends BaseFragment<GroupPostController, GroupPostUIManager> implements XListView.IXListViewListener {

    private Button mBtnBack;
    private TextView mTitle;
    private ImageView mAddIcon;
    private XListView mXListView;
    /**
     * Empty-state container, shown in place of the list by showNoDataView and hidden again by
     * showRoomView and updateList.
     */
    private RelativeLayout mNoDataView;
    private RelativeLayout mNoDataActMore;
    private TextView mNoDataLabel;

    /**
     * Created once in initView; it receives the activity header view together with the post list
     * on every setData call.
     */
    private GroupPostAdapter mPostAdapter;

    private TextView mNoDataCreatePost;
    private TextView mNoDataCreateAct;

    /**
     * Drop-down opened from the add icon; setSelectPopup builds it and offers "create post" and
     * "create activity".
     */
    private HupuSelectPopup mPopup;

    private ImageView mTalkIcon;//聊天按钮
    private TextView unreadMsg;//未读消息

    /**
     * Activity header view built by showRoomView and reused unchanged by updateList. Until
     * showRoomView has run it is still null, and updateList passes that null to the adapter.
     */
    private View mActLayout;//活动班级
    /**
     * Shared by the back, add, empty-state and chat views; it tells them apart by object identity,
     * so each branch depends on the fields that initView assigned.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBtnBack) {
                controller.onBackClick();
            } else if (v == mAddIcon) {
                mPopup.showAsDropDown(mAddIcon);
            } else if (v == mNoDataCreatePost) {
                controller.createPostClick();
            } else if (v == mNoDataCreateAct) {
                controller.createActClick();
            } else if (v == mTalkIcon) {
                controller.onTalkIconClick();
                // Hides the unread badge at once, without waiting for the controller to report a
                // new count.
                unreadMsg.setVisibility(View.GONE);
            }

        }

    };

    /**
     * Attached to the title as a touch listener, so a double tap on the title scrolls the list
     * back to its first row.
     */
    private DoubleClickListener mOnDoubleClickListener = new DoubleClickListener() {

        @Override
        public void onDoubleClick() {
            mXListView.setSelection(0);
        }
    };

    /**
     * Row callbacks from GroupPostAdapter. Apart from clickMore, each one forwards its arguments
     * to the controller unchanged.
     */
    private GroupPostAdapter.PostItemClickListener mHotPostClickListener = new GroupPostAdapter.PostItemClickListener() {

        @Override
        public void gotoPostNew(int type, TabPostItemViewCache itemViewCache, int position) {
            controller.gotoPostNew(type, itemViewCache, position);
        }

        @Override
        public void clickLike(int newsId, int isLove, int position) {
            controller.clickLike(newsId, isLove, position);
        }

        @Override
        public void clickMore(TabPostItemViewCache info, int position) {
            // A null row cache opens no dialog. Otherwise the controller turns the row into share
            // parameters, which the share dialog then uses.
            if (info != null) {
                Map<String, Object> params = controller.getShareParams(info, position);
                showShareDialog(params);
            }
        }

        @Override
        public void clickEnergy(int newsId, boolean isEnergy, String uid, String nickname, int position) {
            controller.clickEnergy(newsId, isEnergy, uid, nickname, position);
        }
    };

    private EnergySelectPopup mEnergyPopup;
    /**
     * Confirm handler for the energy popup. It logs an analytics event first and then sends the
     * popup's selected value to the controller.
     */
    private View.OnClickListener mEnergyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AnalyticsManager.getInstance().sendEvent("interact", "rewardCount", "rewardPost");
            // Stays 0 only when the popup is missing, and in that case addEnergy is never called,
            // so the controller only ever receives a value the popup produced.
            int count = 0;
            if (mEnergyPopup != null) {
                count = mEnergyPopup.getSelectValue();
                controller.addEnergy(count);
            }
        }
    };


    /**
     * Stores the group id and name in the arguments Bundle under "gid" and "groupname", so they
     * survive fragment re-creation by the platform.
     */
    public static GroupPostFragment newInstance(String gid, String groupName) {
        GroupPostFragment fragment = new GroupPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("groupname", groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*群space*/
    public GroupPostFragment() {
    }

    /**
     * Glide request manager bound to the host activity in onAttach, so image loads follow that
     * activity's lifecycle.
     */
    private RequestManager mGlideManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView in the fragment lifecycle, so the manager exists by the time
        // initView passes it to the adapter.
        mGlideManager = Glide.with(activity);
    }

    @Override
    public GroupPostController createController() {
        return new GroupPostController();
    }

    @Override
    public GroupPostUIManager createUIManager() {
        // Returns the single anonymous manager field instead of building a new one, so every
        // callback the controller makes lands in the same object that owns the views.
        return mUIManager;
    }

    /**
     * Shortcut to the controller's view cache, the shared state that showRoomView and updateList
     * read from.
     */
    private GroupPostViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRefresh() {
        // Turns load-more back on before asking the controller for a fresh first page.
        mXListView.setPullLoadEnable(true, false);
        controller.onRefresh();
    }


    @Override
    public void onLoadMore() {
        controller.onLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume(uimanager);
        // Casts the host activity to GroupsInformationActivity and reads its groupname field, so
        // this fragment may only be hosted by that activity. Otherwise the cast throws.
        controller.updateGroupName(((GroupsInformationActivity) getActivity()).groupname);
    }

    private ReportSelectPopup mReportPopup;//举报
    /**
     * Maps the five report options to reasons 1 to 5. A click on any other view sends no report
     * but still closes the popup.
     */
    private View.OnClickListener mReportClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.report_select_1) {
                controller.report(1);
            } else if (vId == R.id.report_select_2) {
                controller.report(2);
            } else if (vId == R.id.report_select_3) {
                controller.report(3);
            } else if (vId == R.id.report_select_4) {
                controller.report(4);
            } else if (vId == R.id.report_select_5) {
                controller.report(5);
            }
            if (mReportPopup != null) {
                mReportPopup.dismiss();
            }
        }
    };

    /**
     * Callbacks through which the controller drives the screen. Everything except onCreateView
     * relies on the views that initView assigned.
     */
    private GroupPostUIManager mUIManager = new GroupPostUIManager() {
        @Override
        public View onCreateView(LayoutInflater inflater, View container,
                                 Bundle savedInstanceState) {
            // Inflated without a parent, so layout parameters come from the fragment container
            // when the platform attaches the view.
            View view = inflater.inflate(R.layout.layout_group_zone, null, false);
            initView(view);
            return view;
        }

        @Override
        public void showRoomView(boolean loadmore) {
            mXListView.setPullLoadEnable(true, true);
            mXListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
            // Builds a fresh activity header from the cache on every call, using the activity
            // list, post count, activity count and the cache's holder flag.
            mActLayout = getActLayout(getActivity(), getViewCache().actList, getViewCache().pNum, getViewCache().activityNum, getViewCache().isHolder());
            mPostAdapter.setData(mActLayout, getViewCache().postList);
            mPostAdapter.notifyDataSetChanged();
            // The same flag that says whether this was a load-more is passed on as stopLoadMore's
            // parameter.
            stopLoadMore(loadmore);
        }

        @Override
        public void showNoDataView(int role, int activCount) {
            mXListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
            // The "more activities" row appears only when the activity count is positive; a count
            // of 0 or less hides it.
            if (activCount <= 0) {
                mNoDataActMore.setVisibility(View.GONE);
            } else {
                mNoDataActMore.setVisibility(View.VISIBLE);
            }
            // Roles 1 and 2 get the creator text and the create-activity button. Any other role
            // gets the member text with the button hidden.
            if (role == 1 || role == 2) {
                mNoDataLabel.setText(getString(R.string.group_zone_no_data_creator));
                mNoDataCreateAct.setVisibility(View.VISIBLE);
            } else {
                mNoDataLabel.setText(getString(R.string.group_zone_no_data_member));
                mNoDataCreateAct.setVisibility(View.GONE);
            }
        }

        @Override
        public void updateList(boolean loadmore) {
            mXListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
            // Unlike showRoomView, this keeps the existing header and only rebinds the post list.
            mPostAdapter.setData(mActLayout, getViewCache().postList);
            mPostAdapter.notifyDataSetChanged();
            stopLoadMore(loadmore);
        }

        @Override
        public void stopLoadMore(boolean isnodata) {
            // Always ends the footer's loading state. When the flag is true, the footer is also
            // set to state 3 and hidden.
            mXListView.stopLoadMore();
            if (isnodata) {
                mXListView.mFooterView.setState(3);
                mXListView.hidFootview();
            }
        }

        @Override
        public void refreshSuccess(String time) {
            // Shows the time string supplied by the controller, then collapses the refresh header.
            mXListView.setRefreshTime(time);
            mXListView.stopRefresh();
        }

        @Override
        public void updateItemData(TabPostItemViewCache cache, int position) {
            updatePosData(cache, position);
        }

        @Override
        public void showEnergyPopup(EnergySelectViewCache cache, String itemData) {
            if (cache != null && mEnergyPopup != null) {
                // Opens the popup only when there is both a cache and a popup, so a call that
                // comes before initView, or with no data, does nothing.
                mEnergyPopup.showPopup(mXListView, itemData, cache);
            }
        }

        @Override
        public void showReportPopup() {
            if (mReportPopup != null) {
                mReportPopup.showView(mXListView);
            }
        }

        @Override
        public void onSuccessEnergy() {
            if (mEnergyPopup != null) {
                mEnergyPopup.dismiss();
            }
        }

        @Override
        public void onDestoryView() {
            // Dismisses each popup that is still showing, so none of them stays attached to a
            // window whose view has been destroyed.
            if (mEnergyPopup != null && mEnergyPopup.isShowing()) {
                mEnergyPopup.dismiss();
            }
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
            if (mReportPopup != null && mReportPopup.isShowing()) {
                mReportPopup.dismiss();
            }
        }

        @Override
        public void setTitle(String title) {
            // A null or empty title falls back to the fixed "群空间" text.
            if (HuRunUtils.isNotEmpty(title)) {
                mTitle.setText(title);
            } else {
                mTitle.setText("群空间");
            }
        }

        @Override
        public void setUnReadMsg(int un_msg_count) {
            unreadMsg.setText("");
            unreadMsg.setVisibility(un_msg_count);

        }
    };


    /**
     * Builds the list header. The activity rows come first, then the "more" row, then either the
     * post-count label or a spacer. Example: two activities and pNum 12 give two rows, a visible
     * "more" row, and the label formatted with "12".
     */
    private View getActLayout(Context context, LinkedList<GroupActInfo> list, int pNum, int actNums, boolean isCreator) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_act_list, null);
        LinearLayout actListLayout = (LinearLayout) view.findViewById(R.id.group_act_list);
        RelativeLayout actMoreView = (RelativeLayout) view.findViewById(R.id.group_act_more);
        View marginTopView = view.findViewById(R.id.group_act_more_down);
        TextView PCount = (TextView) view.findViewById(R.id.group_post_top);
        // The "more" row always forwards to controller.onMoreClick, whether it is visible or not.
        actMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.onMoreClick();
            }
        });
        if (list != null && list.size() > 0) {
            // Clears the container before adding rows. Null entries return a null view from
            // getActItemView and are skipped.
            actListLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View itemView = getActItemView(context, list.get(i), isCreator);
                if (itemView != null) {
                    actListLayout.addView(itemView);
                }
            }
            actMoreView.setVisibility(View.VISIBLE);
        } else {
            // With no activities loaded but a positive total, the empty container and the "more"
            // row are still shown. With a zero total the container is hidden, and the "more" row
            // keeps its layout default.
            if (actNums > 0) {
                actListLayout.setVisibility(View.VISIBLE);
                actMoreView.setVisibility(View.VISIBLE);
            } else {
                actListLayout.setVisibility(View.GONE);
            }
        }
        // A positive post count shows the label and hides the spacer. Zero or less does the
        // reverse, so exactly one of the two is visible.
        if (pNum > 0) {
            PCount.setVisibility(View.VISIBLE);
            marginTopView.setVisibility(View.GONE);
            PCount.setText(context.getResources().getString(R.string.group_post_label, pNum + ""));
        } else {
            marginTopView.setVisibility(View.VISIBLE);
            PCount.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Fills one non-official activity row, using the adapter's view holder on a freshly inflated
     * view. A click passes the activity id to the controller.
     */
    private View getNormalActItemView(Context context, final GroupActInfo info) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_item_activity, null);
        ActRecyclerViewAdapter.ActViewHolder holder = new ActRecyclerViewAdapter.ActViewHolder(view);
        holder.parentConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.onNormalActItemClick(info.aid);
            }
        });

        // Uses the activity-bound Glide manager from onAttach and shows the placeholder until the
        // image arrives.
        mGlideManager.load(info.getImg())
                .placeholder(getResources().getDrawable(R.drawable.placeholderfigure))
                .into(holder.img);

        holder.name.setText(info.getTitle());

        // The participant count appears only above 20: 21 shows "21人参与", while 20 hides it.
        if (info.getJoinNum() > 20) {
            holder.joinNum.setVisibility(View.VISIBLE);
            holder.joinNum.setText(info.getJoinNum() + "人参与");
        } else {
            holder.joinNum.setVisibility(View.GONE);
        }

        if (info.type >= 3) {
            holder.groupType.setVisibility(View.VISIBLE);
            holder.item_layout_official.setVisibility(View.VISIBLE);
            holder.item_layout_normal.setVisibility(View.GONE);
            if (HuRunUtils.isNotEmpty(info.getSubTitle())) {
                holder.item_act_official_subtitle.setText(info.getSubTitle());
                holder.item_act_official_subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.item_act_official_subtitle.setVisibility(View.GONE);
            }
            if (HuRunUtils.isNotEmpty(info.getName())) {
                holder.item_act_official_name.setText(info.getName());
                holder.item_act_official_name.setVisibility(View.VISIBLE);
            } else {
                holder.item_act_official_name.setVisibility(View.GONE);
            }
        } else {
            holder.groupType.setVisibility(View.GONE);
            holder.item_layout_official.setVisibility(View.GONE);
            holder.item_layout_normal.setVisibility(View.VISIBLE);
            // Type 0 hides the mileage, days and target fields. Type 1 shows days plus a
            // cumulative distance target. Type 2 shows check-in days plus a daily distance.
            if (info.type == 0) {
                holder.item_activity_daka_mile.setVisibility(View.GONE);
                holder.item_activity_target_days.setVisibility(View.GONE);
                holder.item_activity_target.setVisibility(View.GONE);
            } else if (info.type == 1) {
                // 里程
                holder.item_activity_target_days.setText(info.days + "天");
                holder.item_activity_target.setText("累积里程" + GroupActInfo.getTarget(info.target)
                        + "km");

                holder.item_activity_daka_mile.setVisibility(View.GONE);

                holder.item_activity_target_days.setVisibility(View.VISIBLE);
                holder.item_activity_target.setVisibility(View.VISIBLE);
            } else if (info.type == 2) {
                // 次數
                holder.item_activity_target.setText("打卡" + info.days
                        + "天");

                holder.item_activity_daka_mile.setText("每日" + GroupActInfo.getTarget(info.target) + "km");

                holder.item_activity_daka_mile.setVisibility(View.VISIBLE);
                holder.item_activity_target_days.setVisibility(View.GONE);
                holder.item_activity_target.setVisibility(View.VISIBLE);
            }
        }

        // Both the cost text and the time text come from GroupActInfo's own formatting.
        holder.cost.setText(info.getCost(true));

        holder.time.setText(info.getTime());

        if (HuRunUtils.isEmpty(info.getPlace())) {
            holder.item_activity_address.setVisibility(View.GONE);
        } else {
            holder.item_activity_address.setVisibility(View.VISIBLE);
            holder.item_activity_address.setText("" + info
                    .getPlace());
        }
        // The status code comes from the activity for the item's role. Codes 8 and 1, code 2, and
        // codes 9, 3 and 11 each get their own badge and text colour; any other code gets the blue
        // badge with white text.
        int statu = info.getActStatus(info.role);

        if (statu == 8 || statu == 1) {
            holder.status.setBackgroundResource(R.drawable.sign_group_no);
            holder.status.setTextColor(Color.parseColor("#ADADB3"));
        } else if (statu == 2) {
            holder.status.setBackgroundResource(R.drawable.sign_group_in);
            holder.status.setTextColor(Color.parseColor("#F7835C"));
        } else if (statu == 9 || statu == 3 || statu == 11) {

            holder.status.setBackgroundResource(R.drawable.sign_group_start);
            holder.status.setTextColor(Color.parseColor("#FC5D7B"));
        } else {
            holder.status.setBackgroundResource(R.drawable.label_group_blue);
            holder.status.setTextColor(Color.parseColor("#FFFFFF"));
        }
        holder.status.setText(info.getStatusValue(statu));

        // Distance is shown only when both the activity's coordinates and the stored current
        // location are present; otherwise the field is hidden.
        if (HuRunUtils.isNotEmpty(info.getLat()) && HuRunUtils.isNotEmpty(info.getLng()) && HuRunUtils.isNotEmpty(HuRunUtils.mLat) && HuRunUtils.isNotEmpty(HuRunUtils.mLng)) {
            LatLng actLng = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLng()));
            LatLng nowLng = new LatLng(Double.parseDouble(HuRunUtils.mLat), Double.parseDouble(HuRunUtils.mLng));
            // calculateLineDistance returns metres, so dividing by 1000 gives kilometres. For
            // example, 1530 m becomes 1.53 and is shown as "1.53km".
            float distance = AMapUtils.calculateLineDistance(nowLng, actLng) / 1000;
            holder.item_activity_distance.setText(String.format("%.02fkm", distance));
            holder.item_activity_distance.setVisibility(View.VISIBLE);
        } else {
            holder.item_activity_distance.setVisibility(View.GONE);
        }

        // The group-owner marker is always hidden in these header rows.
        holder.item_groupowner.setVisibility(View.GONE);

        //... 其他不显示
        return view;
    }

    /**
     * Fills an official activity row: title, subtitle and, when there are joined members, a member
     * count with up to five circular avatars. A click passes the activity id to the controller.
     */
    private View getOfficeActItemView(Context context, final GroupActInfo info, boolean isCreator) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_activity, null);
        TextView name = (TextView) view.findViewById(R.id.office_activity_name);
        TextView content = (TextView) view.findViewById(R.id.office_activity_content);
        RelativeLayout other = (RelativeLayout) view.findViewById(R.id.office_activity_other_layout);
        TextView menberLabel = (TextView) view.findViewById(R.id.office_activity_menber_label);
        TextView menberCount = (TextView) view.findViewById(R.id.office_activity_menber_counts);
        LinearLayout menberLayout = (LinearLayout) view.findViewById(R.id.office_activity_menber_layout);
        name.setText(info.title);
        content.setText(info.getSubTitle());
        // With a null or empty joins list, the whole member section is hidden.
        if (info.joins != null && info.joins.size() > 0) {
            other.setVisibility(View.VISIBLE);
            menberCount.setText(info.joins.size() + "");

            // isClaim 0 picks the "order" member label; any other value picks the other label.
            if (info.isClaim == 0) {
                menberLabel.setText(R.string.act_web_members_order_label);
            } else {
                menberLabel.setText(R.string.act_web_members_other_laber);
            }
            menberLayout.removeAllViews();
            // Each avatar is 33dp square after dip-to-pixel conversion, while the side margins are
            // 5 raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(JalraBexActivity.dip2px(getActivity(), 33.0F), JalraBexActivity.dip2px(getActivity(), 33.0F));
            params.leftMargin = 5;
            params.rightMargin = 5;
            int lenght;
            // Limits the avatars to at most five. With 7 members, the count reads "7" but only the
            // first five avatars are drawn.
            if (info.joins.size() >= 5) {
                lenght = 5;
            } else {
                lenght = info.joins.size();
            }
            for (int i = 0; i < lenght; i++) {
                ImageView imageview = new ImageView(getActivity());
                // Each avatar is loaded through a Glide request tied to this fragment, shown with
                // a default head placeholder and cropped to a circle.
                Glide.with(this).load(Uri.parse(info.joins.get(i).header))
                        .placeholder(R.drawable.icon_def_head)
                        .transform(new GlideCircleTransform(getActivity())).into(imageview);
                menberLayout.addView(imageview, i, params);
            }
        } else {
            other.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.onOfficeActItemClick(info.aid);
            }
        });
        return view;
    }

    /**
     * Chooses the row layout: null info gives null, type 3 or above gives the official row, and
     * anything lower gives the normal row.
     */
    private View getActItemView(Context context, GroupActInfo info, boolean isCreator) {
        if (info == null) {
            return null;
        } else {
            if (info.type >= 3) {
                return getOfficeActItemView(context, info, isCreator);
            } else {
                return getNormalActItemView(context, info);
            }
        }
    }


    /**
     * Builds the share dialog from the controller's parameters. Its delete and report actions
     * close the dialog first and then continue elsewhere.
     */
    private void showShareDialog(Map<String, Object> params) {
        final ShareDialog dialog = ShareDialog.getDoubleDialog(getActivity(), params);
        dialog.setUmengKeyValue("BBSShowtime");
        dialog.setListener(new ShareDialog.ShareDialogDelListener() {

            @Override
            public void onDelClick() {
                dialog.dismiss();
                // Deleting takes a second step: the share dialog closes and a confirmation dialog
                // opens.
                showDelDialog();
            }
        });
        dialog.setReportListener(new ShareDialog.ShareDialogReportListener() {

            @Override
            public void onReportClick() {
                dialog.dismiss();
                controller.clickReport();
            }
        });
        dialog.goDialogShow();
    }

    private void showDelDialog() {
        // Confirmation dialog whose left button cancels and whose right button deletes. Only the
        // right button reaches controller.delPost.
        final MyDialog dialog = new MyDialog(getActivity(), R.style.running_dialog, R.drawable.dialog_pop_01, getResources().getString(R.string.del_post), "取消", "删除");
        dialog.setListener(new MyDialog.MyDialogListener() {

            @Override
            public void rightButtonClick() {
                controller.delPost();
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
     * Builds the add-icon popup by reusing a layout whose two text views are relabelled. The view
     * with id out_act creates a post and the one with id cancel_act creates an activity.
     */
    private void setSelectPopup() {
        mPopup = new HupuSelectPopup(getActivity());
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.layout_act_detail_more, null);
        TextView joinAct = (TextView) content.findViewById(R.id.out_act);
        View line = content.findViewById(R.id.line_select);
        TextView outAct = (TextView) content.findViewById(R.id.cancel_act);
        joinAct.setText("我要发帖");
        outAct.setText("发布活动");

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.out_act) {
                    controller.createPostClick();
                } else if (v.getId() == R.id.cancel_act) {
                    controller.createActClick();
                }
                // Dismisses the popup after any click, including clicks on neither option.
                mPopup.dismiss();
            }
        };
        outAct.setVisibility(View.VISIBLE);
        joinAct.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        joinAct.setOnClickListener(listener);
        outAct.setOnClickListener(listener);
        mPopup.addView(content);
    }

    /**
     * Refreshes one post row in place instead of rebinding the whole list. It finds the row's
     * child view from the adapter position, the first visible position and the header count, plus
     * one.
     */
    private void updatePosData(TabPostItemViewCache cache, int position) {
        int startPos = mXListView.getFirstVisiblePosition();
        // Example: position 3, first visible position 2 and one header view give 3 - (2 - 1) + 1 =
        // 3, so child 3 is used. A negative index means the row has scrolled above the screen, and
        // the method returns.
        if (position - (startPos - mXListView.getHeaderViewsCount()) + 1 < 0) {
            return;
        }
        View view = mXListView.getChildAt(position - (startPos - mXListView.getHeaderViewsCount()) + 1);
        // the row is not on screen
        if (view == null) {
            return;
        }
        // The row's tag must be a PostItemViewHolder set by the adapter. The like, reply and
        // energy views are looked up again before the adapter updates them from the new cache.
        GroupPostAdapter.PostItemViewHolder viewHolder = (GroupPostAdapter.PostItemViewHolder) view.getTag();
        viewHolder.likeIcon = (ImageView) view.findViewById(R.id.item_like_ic);
        viewHolder.likeCount = (TextView) view.findViewById(R.id.item_like_count);
        viewHolder.replyCount = (TextView) view.findViewById(R.id.item_reply_count);
        viewHolder.energyCount = (TextView) view.findViewById(R.id.item_energy_count);
        viewHolder.energyIcon = (ImageView) view.findViewById(R.id.item_energy_ic);

        mPostAdapter.updateItemData(position, viewHolder, cache);
    }

    /**
     * Binds every view, attaches the listeners and creates the three popups. The UI manager's
     * other callbacks can only be used after this has run.
     */
    private void initView(View mRootView) {
        mBtnBack = (Button) mRootView.findViewById(R.id.group_zone_back);
        mTitle = (TextView) mRootView.findViewById(R.id.group_zone_title);
        mAddIcon = (ImageView) mRootView.findViewById(R.id.group_zone_add);
        mXListView = (XListView) mRootView.findViewById(R.id.group_zone_list);
        mXListView.setXListViewListener(this);
        // Load-more starts disabled; showRoomView and onRefresh enable it once data is expected.
        mXListView.setPullLoadEnable(false, true);
        mXListView.setOnItemClickListener(null);
        mNoDataView = (RelativeLayout) mRootView.findViewById(R.id.group_zone_no_data);
        mNoDataActMore = (RelativeLayout) mRootView.findViewById(R.id.group_zone_act_more);
        mNoDataActMore.setVisibility(View.GONE);
        mNoDataLabel = (TextView) mRootView.findViewById(R.id.no_data_label);
        mNoDataCreatePost = (TextView) mRootView.findViewById(R.id.no_data_create_post);
        mNoDataCreateAct = (TextView) mRootView.findViewById(R.id.no_data_create_act);
        mNoDataCreateAct.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
        // Needs mGlideManager, which onAttach has already set.
        mPostAdapter = new GroupPostAdapter(getActivity(), mHotPostClickListener, mGlideManager);
        mXListView.setAdapter(mPostAdapter);

        mNoDataCreatePost.setOnClickListener(mOnClickListener);
        mNoDataCreateAct.setOnClickListener(mOnClickListener);
        mBtnBack.setOnClickListener(mOnClickListener);
        mAddIcon.setOnClickListener(mOnClickListener);
        mTitle.setOnTouchListener(mOnDoubleClickListener);

        unreadMsg = (TextView) mRootView.findViewById(R.id.unread_msg);
        mTalkIcon = (ImageView) mRootView.findViewById(R.id.talk_icon);
        mTalkIcon.setOnClickListener(mOnClickListener);

        // The popups are created once per view, after the views exist, so the listeners above can
        // safely check them for null.
        setSelectPopup();

        mEnergyPopup = new EnergySelectPopup(LayoutInflater.from(getActivity()), mEnergyOnClickListener);

        mReportPopup = new ReportSelectPopup(LayoutInflater.from(getActivity()), mReportClickListener);
    }
}
