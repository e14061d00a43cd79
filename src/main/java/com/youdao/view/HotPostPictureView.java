/*
 * Lays out a post's thumbnails as square cells a third of the screen width each. A tap opens
 * BigImageActivity with the full list of larger URLs, the tapped index and, when given, the image
 * infos. setData rebuilds the row on each call. setRequestManager and setUmengValue are optional
 * and only need to come before the bind or tap that uses them.
 */
package com.youdao.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.domain.ImgInfo;
import com.welrozo.statistics.HuPuMountInterface;
import com.youdao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a post in a row; a tap opens them large, from the tapped one on.
 */
public class HotPostPictureView extends LinearLayout {

	/**
	 * Named by string and resolved in this app's package through setClassName(Context, String).
	 */
	private static final String BIG_IMAGE_ACTIVITY = "com.welrozo.joggers.activity.BigImageActivity";

	private RequestManager requestManager;
	private Context umengContext;
	private String umengLabel;

	public HotPostPictureView(Context context) {
		super(context);
	}

	public HotPostPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRequestManager(RequestManager requestManager) {
		this.requestManager = requestManager;
	}

	public void setUmengValue(Context context, String label) {
		this.umengContext = context;
		this.umengLabel = label;
	}

	public void setData(List<String> thumbImgs, List<String> middleImgs, final List<String> sourceImgs,
			final List<ImgInfo> imgInfos) {
		// Clears the previous post's pictures so a rebound, recycled view does not stack them; a
		// null thumb list leaves the row empty.
		removeAllViews();
		if (thumbImgs == null) {
			return;
		}
		// The large list must match the thumbs one to one, so sources are used only when their
		// count equals the thumbs', then middles, else the thumbs themselves. For example, 3
		// thumbs, 2 sources and 3 middles open the middles.
		final ArrayList<String> bigImgs = new ArrayList<String>(
				sourceImgs != null && sourceImgs.size() == thumbImgs.size() ? sourceImgs
						: middleImgs != null && middleImgs.size() == thumbImgs.size() ? middleImgs : thumbImgs);
		// For example, a 1080 px wide screen gives 360 px cells.
		int size = getResources().getDisplayMetrics().widthPixels / 3;
		for (int i = 0; i < thumbImgs.size(); i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(image, new LayoutParams(size, size));
			(requestManager != null ? requestManager : Glide.with(getContext())).load(thumbImgs.get(i))
					.placeholder(R.drawable.bg_def_small).centerCrop().into(image);
			final int position = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (umengContext != null) {
						// Counted only after setUmengValue has supplied a context.
						HuPuMountInterface.onEvent(umengContext, "BBS", umengLabel);
					}
					Intent intent = new Intent();
					intent.setClassName(getContext(), BIG_IMAGE_ACTIVITY);
					intent.putExtra("position", position);
					intent.putStringArrayListExtra("imgs", bigImgs);
					if (imgInfos != null) {
						intent.putExtra("imginfos", new ArrayList<ImgInfo>(imgInfos));
					}
					getContext().startActivity(intent);
				}
			});
		}
	}
}
