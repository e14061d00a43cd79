/*
 * Shows an activity list page in the inherited web view under its own top bar of a back arrow and
 * a title. initView inflates that bar into mTopLayout and makes the arrow finish the screen.
 * initData then picks the URL and title from the intent, and loadUrl loads whatever mUrl holds.
 * The four visibility and title setters are empty, so calls to them change nothing on this screen.
 */
package com.welrozo.joggers.activity.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.HupuWebActivity;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.utils.HuRunUtils;

/**
 * 活动列表、我的活动列表
 * 
 * @ClassName: GroupActListWebActivity
 * 
 */
public class GroupActListWebActivity extends HupuWebActivity {
	private ImageView mBtnBack;
	private TextView mTitleTxt;
	private boolean isMy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		initData();
	}

	@Override
	public void initView() {
		super.initView();

		View mLayout = LayoutInflater.from(this).inflate(R.layout.layout_act_stat_top, mTopLayout);

		mBtnBack = (ImageView) mLayout.findViewById(R.id.act_stat_btn_back);
		mTitleTxt = (TextView) mLayout.findViewById(R.id.act_stat_title);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Must run after initView, which assigns mTitleTxt. "is_my" wins over "gid": is_my true with
	 * gid 12 still opens the user's own list, and an empty gid falls back to the full list.
	 */
	private void initData() {
		mGroupId = getIntent().getStringExtra("gid");
		mGroupName = getIntent().getStringExtra("groupname");
		isMy = getIntent().getBooleanExtra("is_my", false);
		if (isMy) {
			mUrl = ShowUrls.getMyActivityUrl();
			mTitleTxt.setText("我的活动");
		} else if (HuRunUtils.isNotEmpty(mGroupId)) {
			mUrl = ShowUrls.getGroupActUrl(mGroupId);
			mTitleTxt.setText("群组活动");
		} else {
			mUrl = ShowUrls.getActListUrl();
			mTitleTxt.setText("全部活动");
		}

	}

	@Override
	public void loadUrl() {
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void setShareVisible(int visible) {

	}

	@Override
	public void setBackVisible(int visible) {

	}

	@Override
	public void setTitle(String title) {

	}

	@Override
	public void setCloseVisible(int visible) {

	}

	private String mGroupId;
	private String mGroupName;
}
