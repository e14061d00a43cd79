/*
 * Reuses WebForGroupActivity for two pages. It writes the url and title extras into its own intent
 * before the parent's onCreate runs. A missing rank_type counts as 1, the rank list, while any
 * other value, such as 2, gives my rank.
 */
package com.welrozo.joggers.activity.group;

import android.os.Bundle;

import com.welrozo.joggers.activity.WebForGroupActivity;
import com.jalrabex.common.ShowUrls;

/**
 * 排行榜页：rank_type 1 为排行榜，其余为我的排名，网页内容来自 ShowUrls
 */
public class RankActActivity extends WebForGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean rankList = getIntent().getIntExtra("rank_type", 1) == 1;
		getIntent().putExtra("url", rankList ? ShowUrls.getRankListUrl() : ShowUrls.getMyRankUrl());
		getIntent().putExtra("groupname", rankList ? "排行榜" : "我的排名");
		super.onCreate(savedInstanceState);
	}
}
