/*
 * Shows the "mine" tab, either as a login entry when logged out or as a panel with nickname, id,
 * level, energy, medal and certificate counts and a header image. The controller drives an inner
 * view implementation whose methods read the controller's view cache and write to the widgets
 * found in onCreateView. Every click on the listed rows is routed to one controller action.
 */
package com.welrozo.joggers.centerpage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.centerpage.bll.controller.UserCenterController;
import com.welrozo.joggers.centerpage.ui.viewcache.UserCenterViewCache;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.utils.GlideCircleTransform;

import ui.callbacks.UserCenterView;

/**
 * 首页“我的”标签：未登录时显示登录入口，登录后显示用户中心信息
 */
public class UserCenterFragment extends BaseFragment<UserCenterController, UserCenterView> implements View.OnClickListener {

	private View loginLayout, infoLayout, certificateHint;
	private ImageView header;
	private TextView nickname, userId, level, energy, medalCount, certificateCount;
	private LinearLayout medalIcons;

	@Override
	public UserCenterController createController() {
		return new UserCenterController();
	}

	@Override
	public UserCenterView createUIManager() {
		// Returns the field initialised at construction, so the controller gets the same view
		// object on every call.
		return uiManager;
	}

	private UserCenterViewCache getViewCache() {
		return controller.getViewCache();
	}

	private final UserCenterView uiManager = new UserCenterView() {
		@Override
		public View onCreateView(LayoutInflater inflater, View container, Bundle bundle) {
			// Inflated without a parent, so the root's layout attributes are not resolved against
			// a container.
			View view = inflater.inflate(R.layout.fragment_user_center, null, false);
			loginLayout = view.findViewById(R.id.center_login_layout);
			infoLayout = view.findViewById(R.id.center_info_layout);
			certificateHint = view.findViewById(R.id.center_certificate_hint);
			header = (ImageView) view.findViewById(R.id.center_header);
			nickname = (TextView) view.findViewById(R.id.center_nickname);
			userId = (TextView) view.findViewById(R.id.center_user_id);
			level = (TextView) view.findViewById(R.id.center_level);
			energy = (TextView) view.findViewById(R.id.center_energy);
			medalCount = (TextView) view.findViewById(R.id.center_medal_count);
			certificateCount = (TextView) view.findViewById(R.id.center_certificate_count);
			medalIcons = (LinearLayout) view.findViewById(R.id.center_medal_icons);
			// Every id listed here must exist in the inflated layout, since each one is given this
			// fragment as its click listener; onClick handles the same set.
			for (int id : new int[]{R.id.center_login_btn, R.id.center_header, R.id.center_messages, R.id.center_friends,
					R.id.center_groups, R.id.center_records, R.id.center_medals, R.id.center_certificates,
					R.id.center_energy_row, R.id.center_level_row, R.id.center_likes, R.id.center_favorites,
					R.id.center_topics, R.id.center_orders, R.id.center_equipment, R.id.center_weight, R.id.center_settings}) {
				view.findViewById(id).setOnClickListener(UserCenterFragment.this);
			}
			return view;
		}

		@Override
		public void onDestoryView() {
			medalIcons.removeAllViews();
		}

		@Override
		public void showLoggedOut() {
			loginLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
		}

		@Override
		public void showLoggedIn() {
			loginLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void refreshViews() {
			UserCenterViewCache cache = getViewCache();
			// Nothing is written until the controller has filled centerInfo.
			if (cache.centerInfo == null) {
				return;
			}
			nickname.setText(cache.centerInfo.nickname);
			userId.setText(cache.userIdText);
			// Without levelInfo, the level text keeps whatever it showed before.
			if (cache.centerInfo.levelInfo != null) {
				level.setText(cache.centerInfo.levelInfo.title);
			}
			energy.setText(cache.centerInfo.total_energy);
			// This also hides the certificate hint, so showCertificateHint must come after any
			// refresh for the hint to stay visible.
			refreshCertificateCount();
			updateMedals();
		}

		@Override
		public void showError(String msg) {
			showToast(msg);
		}

		@Override
		public void showCenterInfo() {
			// Marks the info as loaded in the cache and expects centerInfo to be set already.
			getViewCache().centerInfoLoaded = true;
			setHeader(getViewCache().centerInfo.header);
		}

		@Override
		public void updateMedals() {
			medalCount.setText(getViewCache().medalCountText);
		}

		@Override
		public void updateMedalIcons() {
			// Clears the old icons first so that repeated calls do not stack duplicates.
			medalIcons.removeAllViews();
			for (String icon : getViewCache().medalIcons) {
				ImageView iv = new ImageView(getActivity());
				// Each icon is a square whose side is the row's height at the moment of the call.
				medalIcons.addView(iv, new LinearLayout.LayoutParams(medalIcons.getHeight(), medalIcons.getHeight()));
				Glide.with(UserCenterFragment.this).load(icon).into(iv);
			}
		}

		@Override
		public void showCertificateHint() {
			certificateHint.setVisibility(View.VISIBLE);
		}

		@Override
		public void setHeader(String url) {
			// The default head shows until the image loads, and the result is cropped by the
			// circle transform.
			Glide.with(UserCenterFragment.this).load(url).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(getActivity())).into(header);
		}

		@Override
		public void refreshCertificateCount() {
			certificateCount.setText(getViewCache().certificateCountText);
			certificateHint.setVisibility(View.GONE);
		}

		@Override
		public void clearViews() {
			nickname.setText("");
			userId.setText("");
			level.setText("");
			energy.setText("");
			medalCount.setText("");
			certificateCount.setText("");
			// Only texts and icons are cleared; the header image, the hint and the layout
			// visibility stay as they are.
			medalIcons.removeAllViews();
		}

		@Override
		public void openLogin() {
			startActivity(new Intent(getActivity(), NewLoginActivity.class));
		}
	};

	@Override
	public void onClick(View v) {
		// Ids that are not in the switch do nothing.
		switch (v.getId()) {
			case R.id.center_login_btn:
				controller.showLoginView();
				break;
			case R.id.center_header:
				controller.changeHeader();
				break;
			case R.id.center_messages:
				controller.openMessages();
				break;
			case R.id.center_friends:
				controller.openMyFriends();
				break;
			case R.id.center_groups:
				controller.openMyGroups();
				break;
			case R.id.center_records:
				controller.openRunningRecords();
				break;
			case R.id.center_medals:
				controller.openMyMedals();
				break;
			case R.id.center_certificates:
				controller.saveCertificateCount();
				controller.openMyCertificates();
				break;
			case R.id.center_energy_row:
				controller.openMyEnergy();
				break;
			case R.id.center_level_row:
				controller.openMyLevel();
				break;
			case R.id.center_likes:
				controller.openMyLikes();
				break;
			case R.id.center_favorites:
				controller.openMyFavorites();
				break;
			case R.id.center_topics:
				controller.openMyTopics();
				break;
			case R.id.center_orders:
				controller.openMyOrders();
				break;
			case R.id.center_equipment:
				controller.openMyEquipment();
				break;
			case R.id.center_weight:
				controller.openWeightManage();
				break;
			case R.id.center_settings:
				controller.openSettings();
				break;
		}
	}
}
