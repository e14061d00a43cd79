/*
 * Callbacks a post list item uses to report opening a post, sharing, liking and energy taps; the
 * interface also defines three int constants with the values 0 to 2.
 */
package com.youdao.listener;

import com.youdao.ui.viewcache.TabPostItemViewCache;

/**
 * 帖子条目点击监听
 */
public interface PostItemClickListener {
	static final int POST_DETAIL = 0;
	static final int ADD_COMMENT = 1;
	static final int DETAIL_COMMENT = 2;

	public void gotoPostNew(int type, TabPostItemViewCache vc, int position);

	public void clickShare(TabPostItemViewCache vc, int position);

	public void clickLike(int type, final int newsId, int position);
	
	public void clickEnergy(int type, boolean needEnsure, String title,
			String content, int dataId);
}
