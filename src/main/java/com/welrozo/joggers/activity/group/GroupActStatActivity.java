/*
 * Shows the statistics page of one activity in the inherited web view, with the same back-arrow
 * and title bar as the list screen. initData runs after initView because it writes the title; it
 * builds the page URL from the "act_id" and "gid" extras, and loadUrl loads it. The visibility and
 * title setters are empty, so calls to them change nothing.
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

public class GroupActStatActivity extends HupuWebActivity {

	private String mGroupId, mActId;
	private ImageView mBtnBack;
	private TextView mTitleTxt;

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

	private void initData() {
		mGroupId = getIntent().getStringExtra("gid");
		mActId = getIntent().getStringExtra("act_id");

		mTitleTxt.setText("活动统计");
		// getStatisticsUrl takes the activity id first and the group id second.
		mUrl = ShowUrls.getStatisticsUrl(mActId, mGroupId);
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
}
