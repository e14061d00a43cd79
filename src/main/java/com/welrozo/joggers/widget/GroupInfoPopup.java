/*
 * Shows a group's details in a full-screen popup: its avatar, name, total mileage, badge, join
 * button, gender counts, activity title, slogan and up to seven member avatars. Every click is
 * passed to a JoinGroupListener together with the group most recently passed to showGroup, and the
 * popup never dismisses itself. showGroup fills every field from the group and opens the popup
 * only while it is hidden.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;

public class GroupInfoPopup extends PopupWindow {

	private Context mContext;
	LayoutInflater inflater;
	/**
	 * Set by showGroup and read by every click handler, so clicks before the first showGroup pass
	 * null to the listener.
	 */
	private GroupRecommend groupRecommend;

	private ImageView pop_head;
	private ImageView pop_isauth;
	private TextView pop_gname;
	private TextView pop_totalmiles;
	private TextView pop_slgon;

	private TextView pop_joingroup;
	private TextView pop_joinnum;
	private TextView pop_malenum;
	private TextView pop_femalenum;
	private TextView pop_act_title;

	private LinearLayout pop_layout_slgon;
	private LinearLayout pop_layout_act;
	private LinearLayout pop_layout_members;
	private LinearLayout pop_layout_groupinfo;

	private JoinGroupListener mListener;

	/**
	 * Loaded once and reused as the placeholder for every member avatar.
	 */
	private Drawable defaultMemberHeader;

	@SuppressWarnings("deprecation")
	public GroupInfoPopup(Context context, JoinGroupListener listener) {
		this.mListener = listener;
		mContext = context;
		defaultMemberHeader = mContext.getResources().getDrawable(
				R.drawable.icon_def_head);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_groupinfo, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		pop_gname = (TextView) view.findViewById(R.id.pop_gname);
		pop_totalmiles = (TextView) view.findViewById(R.id.pop_totalmiles);
		pop_slgon = (TextView) view.findViewById(R.id.pop_slgon);
		pop_act_title = (TextView) view.findViewById(R.id.pop_act_title);

		pop_head = (ImageView) view.findViewById(R.id.pop_groupheader);
		pop_isauth = (ImageView) view.findViewById(R.id.pop_isauth);

		pop_joingroup = (TextView) view.findViewById(R.id.pop_joingroup);
		pop_joinnum = (TextView) view.findViewById(R.id.pop_joinnum);
		pop_malenum = (TextView) view.findViewById(R.id.pop_malenum);
		pop_femalenum = (TextView) view.findViewById(R.id.pop_femalenum);

		pop_layout_slgon = (LinearLayout) view
				.findViewById(R.id.pop_layout_slgon);
		pop_layout_act = (LinearLayout) view.findViewById(R.id.pop_layout_act);
		pop_layout_members = (LinearLayout) view
				.findViewById(R.id.pop_layout_members);
		pop_layout_groupinfo = (LinearLayout) view
				.findViewById(R.id.pop_layout_groupinfo);

		// Setting a null listener still makes these views clickable, so taps inside the panel are
		// consumed there instead of reaching the root's dismiss handler.
		view.findViewById(R.id.relative_diy).setOnClickListener(null);
		view.findViewById(R.id.popdiy_viewgroup).setOnClickListener(null);

		pop_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.goToGroupInfo(groupRecommend);
				}
			}
		});

		pop_layout_groupinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.goToGroupInfo(groupRecommend);
				}
			}
		});
		pop_joingroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.joinGroup(groupRecommend);
				}
			}
		});
		pop_layout_members.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.goToGroupMembers(groupRecommend);
				}
			}
		});
		// A tap on the backdrop only calls the listener, which is responsible for closing the
		// popup.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.dismissPopup();
				}
			}
		});

		// 设置外部可点击
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public interface JoinGroupListener {
		void joinGroup(GroupRecommend groupRecommend);

		void goToGroupInfo(GroupRecommend groupRecommend);

		void goToGroupMembers(GroupRecommend groupRecommend);

		void dismissPopup();
	}

	/**
	 * If the popup is already visible, the call does nothing and the stored group stays unchanged.
	 */
	public void showGroup(View view, GroupRecommend groupRecommend) {
		if (!this.isShowing()) {
			this.groupRecommend = groupRecommend;
			Glide.with(mContext)
					.load(this.groupRecommend.getHeader())
					.placeholder(R.drawable.group_image_nor)
					.transform(new BitmapTransformation[] { new GlideCircleTransform(
							mContext) }).into(pop_head);
			pop_gname.setText(this.groupRecommend.getName());
			pop_totalmiles.setText((this.groupRecommend.getTotalMileage()) + "km");
			if (this.groupRecommend.isAuthenticate()) {
				pop_isauth.setVisibility(View.VISIBLE);
			} else {
				pop_isauth.setVisibility(View.GONE);
			}
			// Status 1 disables the button and shows the pending-verification text. Every other
			// status gives an enabled join button.
			if (this.groupRecommend.getStatus() == 1) {
				pop_joingroup.setText("等待验证");
				pop_joingroup.setEnabled(false);
				pop_joingroup.setBackgroundResource(R.drawable.btn_test_next_disable);
			} else {
				pop_joingroup.setText("加入群组");
				pop_joingroup.setEnabled(true);
				pop_joingroup.setBackgroundResource(R.drawable.btn_group_join_press);
			}
			pop_malenum.setText("" + this.groupRecommend.getMaleNum());
			pop_femalenum.setText("" + this.groupRecommend.getFemaleNum());
			// A missing title makes the activity row INVISIBLE, so it keeps its space. A missing
			// slogan below uses GONE and collapses its row.
			if (HuRunUtils.isEmpty(this.groupRecommend.getTitle())) {
				pop_layout_act.setVisibility(View.INVISIBLE);
			} else {
				pop_layout_act.setVisibility(View.VISIBLE);
				pop_act_title.setText(this.groupRecommend.getTitle());
			}
			if (HuRunUtils.isEmpty(this.groupRecommend.getSlogan())) {
				pop_layout_slgon.setVisibility(View.GONE);
			} else {
				pop_layout_slgon.setVisibility(View.VISIBLE);
				pop_slgon.setText(this.groupRecommend.getSlogan());
			}
			// A join count of 0 hides the members row but keeps its space. A positive count with a
			// null or empty member list leaves the earlier avatars and count text as they were.
			if (this.groupRecommend.getJoinNum() == 0) {
				pop_layout_members.setVisibility(View.INVISIBLE);
			} else {
				pop_layout_members.setVisibility(View.VISIBLE);
				if (this.groupRecommend.getMembers() != null
						&& this.groupRecommend.getMembers().size() > 0) {

					int count = this.groupRecommend.getMembers().size();
					// At most seven avatars are shown. With 10 members, only indices 0 to 6 are
					// inflated.
					int cou = count > 7 ? 7 : count;
					// Removes every child except the last, which comes from the layout, so avatars
					// from an earlier group do not pile up.
					if (pop_layout_members.getChildCount() > 1) {
						pop_layout_members.removeViews(0,
								pop_layout_members.getChildCount() - 1);
					}

					for (int i = 0; i < cou; i++) {
						GroupRecommend.Member member = this.groupRecommend.getMembers().get(i);
						View view2 = inflater.inflate(R.layout.item_member,
								null);
						ImageView header = (ImageView) view2
								.findViewById(R.id.item_header);
						ImageView isauth = (ImageView) view2
								.findViewById(R.id.item_type);
						Glide.with(mContext)
								.load(member.getHeader())
								.placeholder(defaultMemberHeader)
								.transform(new BitmapTransformation[] { new GlideCircleTransform(
										mContext) }).into(header);
						isauth.setImageResource(member.getGenderIcon());
						// Inserting at index i keeps the avatars in list order, ahead of the child
						// that is kept from the layout.
						pop_layout_members.addView(view2, i);
					}
					// The count shown is the group's join number, not the number of avatars drawn.
					// For example, 25 members can show 7 avatars with "25".
					pop_joinnum.setText("" + this.groupRecommend.getJoinNum());
				}
			}

			this.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

}
