/*
 * Shows one card per gear test result followed by a final "more" page. The constructor appends one
 * empty GearTestViewCache to the list it is given, so the caller's list grows by one and its last
 * index stands for the "more" page. instantiateItem, getPageTitle and updateBackground each treat
 * that last position or child differently. Tapping a card reports its position, gear id and name,
 * and tapping the "more" page calls onPagerLoadMore.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrabex.ui.imageloader.ImageRequest;
import com.youdao.R;
import com.youdao.ui.viewcache.GearTestViewCache;

import java.util.List;

public class TestResultPagerAdapter extends PagerAdapter {
	private ImageRequest.RequestFactory mRequestManager;
	private Context mContext;
	private onPagerItemClickListener mListener;
	private LayoutInflater mInflater;
	private List<GearTestViewCache> mDataList;

	public TestResultPagerAdapter(Context context,
			List<GearTestViewCache> dataList, ImageRequest.RequestFactory requestManager,
			onPagerItemClickListener listener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDataList = dataList;

		// 追加一个空项，用作“更多”页面
		this.mDataList.add(new GearTestViewCache());
		this.mRequestManager = requestManager;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so equality against the view is
		// enough.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The key is the view that was added in instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = null;
		// Every index before the last is a real result. For example, with 3 results the list holds
		// 4 entries, and position 3 shows the "more" layout.
		if (position < mDataList.size() - 1) {
			view = mInflater.inflate(R.layout.test_result_item, null);
			assert (view != null);

			final GearTestViewCache entity = mDataList.get(position);
			ImageView icon = (ImageView) view
					.findViewById(R.id.test_result_item_icon);
			TextView desc = (TextView) view
					.findViewById(R.id.test_result_item_desc);
			TextView likesCount = (TextView) view
					.findViewById(R.id.test_result_item_likes_count);
			TextView hasCount = (TextView) view
					.findViewById(R.id.test_result_item_has_count);

			TextView level = (TextView) view
					.findViewById(R.id.test_result_item_level);
			TextView type = (TextView) view
					.findViewById(R.id.test_result_item_type);

			mRequestManager.load(entity.image).centerCrop()
					.error(R.drawable.placeholderfigure).into(icon);

			desc.setText(entity.name);
			// Counts appear in parentheses, so 12 likes shows as "(12)".
			likesCount.setText("(" + entity.likes + ")");
			hasCount.setText("(" + entity.possess + ")");

			level.setText(entity.level);
			type.setText(entity.funcTag);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onPagerItemClick(position, entity.gearId,
								entity.name);
					}
				}
			});

			container.addView(view);
		} else {
			view = mInflater.inflate(R.layout.test_result_item_more, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onPagerLoadMore();
					}
				}
			});
			container.addView(view);
		}
		return view;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The "more" page gets an empty title; every other page uses its entry's title.
		return position == mDataList.size() - 1 ? ""
				: mDataList.get(position).title;
	}

	public interface onPagerItemClickListener {
		public void onPagerItemClick(int postion, String spuId, String title);

		public void onPagerLoadMore();
	}

	/**
	 * Gives the child at index newpos the highlighted background and every other child the second
	 * background. The last child is searched by the "more" layout id and the others by the card
	 * layout id. Children without the matching id are skipped. The child index i is compared with
	 * newpos directly.
	 */
	public void updateBackground(int newpos, ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View bgView = null;
			if (i != parent.getChildCount() - 1) {
				bgView = parent.getChildAt(i).findViewById(
						R.id.test_result_item_layout);
			} else {
				bgView = parent.getChildAt(i).findViewById(
						R.id.test_result_more_item_layout);
			}
			if (bgView != null) {
				if (i == newpos) {
					bgView.setBackgroundResource(R.drawable.test_result_item_layout_bg);
				} else {
					bgView.setBackgroundResource(R.drawable.test_result_item_layout_bg2);
				}
			}
		}
	}
}
