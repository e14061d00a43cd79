/*
 * Feeds a list widget with community channel rows. setData copies the given channels into an
 * internal list, and getView fills each row's title and background image from that list. Row views
 * are recycled through a holder kept in the view tag. Images load through the RequestManager
 * passed to the constructor.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.youdao.R;
import com.youdao.domain.CommunityChannelsInfo;

import java.util.LinkedList;

public class CommunityChannelsAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<CommunityChannelsInfo> mDataList;
	private RequestManager requestManager;

	public CommunityChannelsAdapter(Context mContext,
			RequestManager requestManager) {
		super();
		this.mContext = mContext;
		this.requestManager = requestManager;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to mList itself do not
	 * reach the adapter. It does not call notifyDataSetChanged, so the caller must refresh the
	 * view.
	 */
	public void setData(LinkedList<CommunityChannelsInfo> mList) {
		if (mDataList == null) {
			mDataList = new LinkedList<CommunityChannelsInfo>();
		}
		mDataList.clear();
		mDataList.addAll(mList);
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no data is set or the position is at or past the
		// end.
		return mDataList != null && mDataList.size() > position ? mDataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mDataList != null && mDataList.size() > position ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentView mCommentView = null;
		// A recycled row already carries the holder that initCommentView stored in its tag, so
		// findViewById runs only once per inflated row.
		if (convertView == null) {
			mCommentView = new CommentView();
			convertView = initCommentView(mCommentView);
		} else {
			mCommentView = (CommentView) convertView.getTag();
		}
		mCommentView.channels_title.setText(mDataList.get(position).getTitle());
		// skipMemoryCache(true) makes these backgrounds bypass the image memory cache. The
		// placeholder shows until the load finishes, which also clears an old image left on a
		// recycled row.
		requestManager.load(mDataList.get(position).getBg_img()).placeholder(R.drawable.placeholderfigure).centerCrop().skipMemoryCache(true).into(mCommentView.channels_bg);
		return convertView;
	}

	private View initCommentView(CommentView mMallView) {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.community_channels_item_layout, null);
		mMallView.channels_bg = (ImageView) mView
				.findViewById(R.id.channels_item_bg);
		mMallView.channels_title = (TextView) mView
				.findViewById(R.id.channels_item_title);
		mView.setTag(mMallView);
		return mView;
	}

	static class CommentView {
		ImageView channels_bg;
		TextView channels_title;

	}

}
