/*
 * A drop-down popup of group actions whose buttons depend on the caller's role. Each show method
 * picks which items are visible and the exit label, then anchors the popup below the given view. A
 * click on any item dismisses the popup and calls the matching listener method.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrozo.joggers.R;

/**
 * 群组主页右上角菜单：群主可编辑、邀请、设置管理员、转让和解散；管理员可编辑、邀请和退出；成员可邀请和退出
 */
public class GroupsInfoPopup extends PopupWindow implements View.OnClickListener {

	public interface OnPopupItemClickListener {
		void onEditClick();

		void onInviteClick();

		void onSetAdminClick();

		void onExitClick();

		void onTranseClick();
	}

	/**
	 * Must be non-null, because onClick calls it directly.
	 */
	private OnPopupItemClickListener mListener;
	private TextView editText, inviteText, adminText, transeText, exitText;

	public GroupsInfoPopup(Context context, OnPopupItemClickListener listener) {
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_groups_info, null);
		editText = (TextView) view.findViewById(R.id.groups_pop_edit);
		inviteText = (TextView) view.findViewById(R.id.groups_pop_invite);
		adminText = (TextView) view.findViewById(R.id.groups_pop_admin);
		transeText = (TextView) view.findViewById(R.id.groups_pop_transe);
		exitText = (TextView) view.findViewById(R.id.groups_pop_exit);
		editText.setOnClickListener(this);
		inviteText.setOnClickListener(this);
		adminText.setOnClickListener(this);
		transeText.setOnClickListener(this);
		exitText.setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Outside touches and focus let the popup close on a tap elsewhere or on the back key.
		setOutsideTouchable(true);
		setFocusable(true);
		// A transparent background, so only the inflated layout shows.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show4Host(View anchor) {
		// The host's exit item carries the dissolve-group label instead of the leave label.
		show(anchor, true, true, "解散群组");
	}

	public void show4Admin(View anchor) {
		show(anchor, true, false, "退出群组");
	}

	public void show4User(View anchor) {
		show(anchor, false, false, "退出群组");
	}

	private void show(View anchor, boolean canEdit, boolean isHost, String exitLabel) {
		// Invite and exit are never hidden, so the plain user menu shows only those two.
		editText.setVisibility(canEdit ? View.VISIBLE : View.GONE);
		adminText.setVisibility(isHost ? View.VISIBLE : View.GONE);
		transeText.setVisibility(isHost ? View.VISIBLE : View.GONE);
		exitText.setText(exitLabel);
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the popup is already closed when the listener runs.
		dismiss();
		if (v == editText) {
			mListener.onEditClick();
		} else if (v == inviteText) {
			mListener.onInviteClick();
		} else if (v == adminText) {
			mListener.onSetAdminClick();
		} else if (v == transeText) {
			mListener.onTranseClick();
		} else {
			// Only the five items have this click listener, so this branch is the exit item.
			mListener.onExitClick();
		}
	}
}
