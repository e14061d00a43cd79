/*
 * Feeds a list whose position 0 is a topic header (background bitmap, title, description, view
 * count) and whose other positions show posts from a list of TabPostItemViewCache, shifted by one.
 * Callers set the posts and header fields with setMYData and the bitmap with setBg; the list then
 * calls getCount and getView. Clicks on a post row go to a MyOnClickListener made for that row. It
 * either opens a user center itself or forwards the post's list index to the
 * OnDetailItemClickListener. updateItemData and updateTopicItemData refresh an existing holder's
 * views in place, and the pinned-header methods report that there are no sections.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.PinnedHeaderListView;
import com.youdao.R;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.view.HotPostPictureView;

import java.util.Date;
import java.util.List;

public class TopicDetailAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedSectionedHeaderAdapter {
	private Context mContext;

	/**
	 * Loaded once per adapter from the application's resources, not from mContext. Every row is
	 * handed these same drawable objects.
	 */
	private final Drawable LIKE_IMAGE_DRAWABLE_PRESS = JalraBexApp
			.getAppInstance().getResources()
			.getDrawable(R.drawable.ic_community_like_press);
	private final Drawable LIKE_IMAGE_DRAWABLE_UNPRESS = JalraBexApp
			.getAppInstance().getResources()
			.getDrawable(R.drawable.ic_community_like_unpress);

	private final Drawable DEFAULT_HEAD_DRAWABLE = JalraBexApp.getAppInstance()
			.getResources().getDrawable(R.drawable.icon_def_head);

	private final Drawable ENERGY_IMAGE_SELECTED = JalraBexApp.getAppInstance()
			.getResources().getDrawable(R.drawable.ic_energy_selected);
	private final Drawable ENERGY_IMAGE_UNSELECT = JalraBexApp.getAppInstance()
			.getResources().getDrawable(R.drawable.ic_energy_unselect);

	/**
	 * Post at index i is shown at list position i + 1, because position 0 is always the header.
	 * Stays null until setMYData is called.
	 */
	private List<TabPostItemViewCache> myEntities;
	private String mTopicName;
	private String mTopicDesc;
	/**
	 * View count for the header; getView shows it only from 1000 upward.
	 */
	private int mPv;
	private Bitmap mBitmap;

	public interface OnDetailItemClickListener {
		/**
		 * Codes passed as the first argument of gotoPostNew: POST_DETAIL for a row click,
		 * ADD_COMMENT for the reply icon.
		 */
		int POST_DETAIL = 0;
		int ADD_COMMENT = 1;
		int DETAIL_COMMENT = 2;

		void gotoPostNew(int type, TabPostItemViewCache entity, int pos);

		void clickShare(TabPostItemViewCache entity, int pos);

		void clickLike(int newsId, int isLove, int pos);

		void clickEnergy(int newsId, boolean isEnergy, String uid, String name,
				int pos);
	}

	private OnDetailItemClickListener mListener;
	/**
	 * Read only once, in the constructor, so a later change to the preference does not affect an
	 * adapter that already exists.
	 */
	private boolean isShowEnergy = false;

	private View mTopicView;

	private RequestManager requestManager;

	public TopicDetailAdapter(Context context,
			OnDetailItemClickListener listener, RequestManager rm) {
		mContext = context;
		requestManager = rm;
		mListener = listener;
		// Bounds are set once to each like drawable's minimum size; the head and energy drawables
		// get no explicit bounds.
		LIKE_IMAGE_DRAWABLE_PRESS.setBounds(0, 0,
				LIKE_IMAGE_DRAWABLE_PRESS.getMinimumWidth(),
				LIKE_IMAGE_DRAWABLE_PRESS.getMinimumHeight());
		LIKE_IMAGE_DRAWABLE_UNPRESS.setBounds(0, 0,
				LIKE_IMAGE_DRAWABLE_UNPRESS.getMinimumWidth(),
				LIKE_IMAGE_DRAWABLE_UNPRESS.getMinimumHeight());
		// Only a stored value of exactly 1 turns energy on; a missing key falls back to 0, which
		// hides it.
		isShowEnergy = (MySharedPreferencesMgr.getInt(
				"enable_pay_energy", 0) == 1) ? true : false;
	}

	/**
	 * Stores the caller's list reference and does not notify the list of the change, so the caller
	 * must trigger a refresh after calling it.
	 */
	public void setMYData(List<TabPostItemViewCache> entity, String topic_name,
			String topic_desc, int pv) {
		myEntities = entity;
		mTopicName = topic_name;
		mTopicDesc = topic_desc;
		mPv = pv;
	}

	public void setBg(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public List<TabPostItemViewCache> getData() {
		return myEntities;
	}

	/**
	 * Clears the field only after recycling it, so a second call does nothing. A header row bound
	 * afterwards gets a null bitmap.
	 */
	public void recycleBitmap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public int getCount() {
		// One extra row for the header, so a null list still yields 1 row (header only); 3 posts
		// yield 4 rows.
		return myEntities == null ? 1 : myEntities.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		// Rows are not exposed through getItem or getItemId; callers reach the posts through
		// getData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The header is inflated anew on every call and never reuses convertView; its tag is a
		// TopicCommentView.
		if (position == 0) {
			TopicCommentView topicCommentView = new TopicCommentView();
			convertView = getTopicView(topicCommentView);
			topicCommentView.bg_bitmap.setImageBitmap(mBitmap);
			topicCommentView.bg_space
					.setBackgroundColor(Color.parseColor("#19000000"));
			topicCommentView.topic_title.setText(HuRunUtils
					.getShowTopicTxt(mTopicName));
			topicCommentView.topic_desc.setText(mTopicDesc);

			// For example, mPv 999 hides the count and 1000 shows "1000".
			if (mPv < 1000) {
				topicCommentView.topic_pv.setVisibility(View.GONE);
			} else {
				topicCommentView.topic_pv.setVisibility(View.VISIBLE);
				topicCommentView.topic_pv.setText(mPv + "");
			}

		} else {
			int entitiesPosition = position - 1;
			CommentView holder;
			// No getViewTypeCount override exists here, so a recycled header view can arrive as
			// convertView; the instanceof check makes sure only post rows are reused.
			if (convertView == null || !(convertView.getTag() instanceof CommentView)) {
				holder = new CommentView();
				convertView = initCommentView(holder);
			}
			else {
				holder = (CommentView) convertView.getTag();
			}
			


			// A new listener is made on every bind so that recycled views point at this row's
			// index instead of the previous one.
			MyOnClickListener myOnClickListener = new MyOnClickListener(
					entitiesPosition);

			if (HuRunUtils.isNotEmpty(myEntities.get(entitiesPosition).hearder)) {
				holder.item_user_icon.setVisibility(View.VISIBLE);
				loadRounedImage(holder.item_user_icon,
						myEntities.get(entitiesPosition).hearder,
						DEFAULT_HEAD_DRAWABLE);
			} else
				holder.item_user_icon.setVisibility(View.GONE);

			holder.item_user_icon.setOnClickListener(myOnClickListener);
			holder.item_username
					.setText(myEntities.get(entitiesPosition).nickname);
			holder.item_username.setOnClickListener(myOnClickListener);
			// add_time is in seconds; multiplying by 1000L turns it into milliseconds in long
			// arithmetic, because 1,500,000,000 × 1000 would overflow an int.
			holder.item_signtime.setText(TimeUtil
					.getTimeStr(myEntities.get(entitiesPosition).add_time * 1000L));

			// Posts of type 1 show a title, if there is one, and fold after 4 lines. Any other
			// type hides the title and folds after 5 lines.
			if (myEntities.get(entitiesPosition).type == 1) {
				if (HuRunUtils.isNotEmpty(myEntities.get(entitiesPosition).title)) {
					holder.item_title.setVisibility(View.VISIBLE);
					holder.item_title
							.setText(myEntities.get(entitiesPosition).title);
				} else {
					holder.item_title.setVisibility(View.GONE);
				}

				// The line count is measured against the item_content view before dealContent sets
				// the text. Above the limit, the item_control view is shown.
				if (HuRunUtils.getLineCount(holder.item_content,
						myEntities.get(entitiesPosition).content) > 4) {
					holder.item_control.setVisibility(View.VISIBLE);
					holder.item_content.setMaxLines(4);
				} else {
					holder.item_control.setVisibility(View.GONE);
				}

				HuRunUtils.dealContent(mContext, holder.item_content,
						myEntities.get(entitiesPosition).content);
			} else {

				holder.item_title.setVisibility(View.GONE);

				if (HuRunUtils.getLineCount(holder.item_content,
						myEntities.get(entitiesPosition).content) > 5) {
					holder.item_control.setVisibility(View.VISIBLE);
					holder.item_content.setMaxLines(5);
				} else {
					holder.item_control.setVisibility(View.GONE);
					holder.item_content.setMaxLines(Integer.MAX_VALUE);
				}

				HuRunUtils.dealContent(mContext, holder.item_content,
						myEntities.get(entitiesPosition).content);
			}

			// Pictures are shown only when the thumbnail list is non-null and non-empty; the
			// middle, source and info lists go along with it unchecked.
			if (myEntities.get(entitiesPosition).thumb_img != null
					&& myEntities.get(entitiesPosition).thumb_img.size() > 0) {

				holder.item_img_layout.setVisibility(View.VISIBLE);
				holder.item_img_layout.setData(
						myEntities.get(entitiesPosition).thumb_img,
						myEntities.get(entitiesPosition).middle_img,
						myEntities.get(entitiesPosition).sourceImg,
						myEntities.get(entitiesPosition).imginfo);

			} else {
				holder.item_img_layout.setVisibility(View.GONE);
			}

			Drawable likeImg = null;

			if (myEntities.get(entitiesPosition).isLove == 1)
				likeImg = LIKE_IMAGE_DRAWABLE_PRESS;
			else
				likeImg = LIKE_IMAGE_DRAWABLE_UNPRESS;

			holder.item_like_ic.setImageDrawable(likeImg);
			holder.item_like_ic.setOnClickListener(myOnClickListener);
			holder.item_like_count.setText(HuRunUtils
					.getCountShow(myEntities.get(entitiesPosition).loves));
			holder.item_reply_ic.setOnClickListener(myOnClickListener);
			holder.item_reply_count
					.setText(HuRunUtils
							.getCountShow(myEntities.get(entitiesPosition).total_comment));

			if (isShowEnergy) {
				holder.item_energy_count.setVisibility(View.VISIBLE);
				holder.item_energy_ic.setVisibility(View.VISIBLE);
				holder.item_energy_count
						.setText(HuRunUtils
								.getCountShow(myEntities.get(entitiesPosition).energys));

				// The current user's own post always shows the selected icon, whatever isEnergy
				// says. Here the click listeners are attached anyway, unlike in updateItemData.
				if (MySharedPreferencesMgr.getString("uid", "")
						.equals(myEntities.get(entitiesPosition).uid)) {
					holder.item_energy_ic.setImageDrawable(ENERGY_IMAGE_SELECTED);
				} else {
					if (myEntities.get(entitiesPosition).isEnergy)
						holder.item_energy_ic.setImageDrawable(ENERGY_IMAGE_SELECTED);
					else
						holder.item_energy_ic.setImageDrawable(ENERGY_IMAGE_UNSELECT);
				}
				holder.item_energy_ic.setOnClickListener(myOnClickListener);
				holder.item_energy_count.setOnClickListener(myOnClickListener);
			} else {
				holder.item_energy_count.setVisibility(View.GONE);
				holder.item_energy_ic.setVisibility(View.GONE);

			}

			holder.item_more_ctrl.setOnClickListener(myOnClickListener);

			// A click on the row body falls through to the default case in MyOnClickListener and
			// opens the post detail.
			convertView.setOnClickListener(myOnClickListener);
		}

		return convertView;

	}

	/**
	 * Inflated with a null parent, so the layout root's layout_ parameters are not applied from a
	 * parent. The filled holder is stored as the view's tag so that getView can reuse it.
	 */
	private View initCommentView(CommentView mCommentView) {
		View commentView = LayoutInflater.from(mContext).inflate(
				R.layout.item_post_tab_layout, null);
		mCommentView.item_user_icon = (ImageView) commentView
				.findViewById(R.id.item_user_icon);
		mCommentView.item_user_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mCommentView.item_username = (TextView) commentView
				.findViewById(R.id.item_username);
		mCommentView.item_signtime = (TextView) commentView
				.findViewById(R.id.item_signtime);
		mCommentView.item_title = (TextView) commentView
				.findViewById(R.id.item_title);
		mCommentView.item_content = (TextView) commentView
				.findViewById(R.id.item_content);
		mCommentView.item_control = (TextView) commentView
				.findViewById(R.id.item_control);
		mCommentView.item_img_layout = (HotPostPictureView) commentView
				.findViewById(R.id.item_img_layout);
		// The picture view loads its images through the adapter's shared RequestManager.
		mCommentView.item_img_layout.setRequestManager(requestManager);

		mCommentView.item_like_ic = (ImageView) commentView
				.findViewById(R.id.item_like_ic);
		mCommentView.item_like_count = (TextView) commentView
				.findViewById(R.id.item_like_count);
		mCommentView.item_reply_ic = (ImageView) commentView
				.findViewById(R.id.item_reply_ic);
		mCommentView.item_reply_count = (TextView) commentView
				.findViewById(R.id.item_reply_count);
		mCommentView.item_energy_count = (TextView) commentView
				.findViewById(R.id.item_energy_count);
		mCommentView.item_energy_ic = (ImageView) commentView
				.findViewById(R.id.item_energy_ic);
		mCommentView.item_more_ctrl = (ImageView) commentView
				.findViewById(R.id.item_more_ctrl);
		commentView.setTag(mCommentView);
		return commentView;
	}

	private View getTopicView(TopicCommentView mTopicCommentView) {

		View topicView = LayoutInflater.from(mContext).inflate(
				R.layout.item_topic_detail, null);

		mTopicCommentView.bg_bitmap = (ImageView) topicView
				.findViewById(R.id.bg_bitmap);
		mTopicCommentView.bg_space = (ImageView) topicView
				.findViewById(R.id.bg_space);
		mTopicCommentView.topic_title = (TextView) topicView
				.findViewById(R.id.topic_title);
		mTopicCommentView.topic_desc = (TextView) topicView
				.findViewById(R.id.topic_desc);
		mTopicCommentView.topic_pv = (TextView) topicView
				.findViewById(R.id.pv_txt);
		topicView.setTag(mTopicCommentView);

		return topicView;
	}

	/**
	 * Dispatches on the clicked view's id. pos is an index into myEntities, not a list position,
	 * and the entity is read at click time, so it reflects the list as it is when the click
	 * happens.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		int pos = -1;

		public MyOnClickListener(int entitiesPosition) {
			pos = entitiesPosition;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.item_user_icon:
			case R.id.item_username: { // 点击用户进入个人中心
				// Opens the user's own center only when a stored uid exists and matches the post's
				// uid; an empty stored uid always goes to toOtherCenter.
				if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString(
						"uid", ""))
						&& MySharedPreferencesMgr.getString(
								"uid", "").equals(
								myEntities.get(pos).uid)) {
					HuRunUtils.toMyselfCenter(myEntities.get(pos).uid, mContext);
				} else {
					HuRunUtils.toOtherCenter(myEntities.get(pos).uid, mContext);
				}
				break;
			}
			case R.id.item_like_ic: { // 点赞

				if (mListener != null) {
					mListener.clickLike(myEntities.get(pos).news_id,
							myEntities.get(pos).isLove, pos);
				}
				break;
			}

			case R.id.item_reply_ic: { // 回复

				if (mListener != null) {
					mListener.gotoPostNew(OnDetailItemClickListener.ADD_COMMENT,
							myEntities.get(pos), pos);
				}
				break;
			}

			case R.id.item_energy_ic:
			case R.id.item_energy_count: { // 能量

				if (mListener != null) {
					mListener.clickEnergy(myEntities.get(pos).news_id,
							myEntities.get(pos).isEnergy,
							myEntities.get(pos).uid,
							myEntities.get(pos).nickname, pos);
				}
				break;
			}

			case R.id.item_more_ctrl: { // 分享

				if (mListener != null) {
					mListener.clickShare(myEntities.get(pos), pos);

				}
				break;
			}

			// Any id not matched above, including the row view itself, opens the post detail.
			default: {
				// 跳转到帖子详情
				if (mListener != null) {
					mListener.gotoPostNew(OnDetailItemClickListener.POST_DETAIL,
							myEntities.get(pos), pos);
				}
				break;
			}
			}

		}

	}

	/**
	 * Holder for a post row, stored as the row view's tag. The like and energy fields are public
	 * so callers can pass the holder to updateItemData.
	 */
	public static class CommentView {

		ImageView item_user_icon; // 用户头像
		TextView item_username; // 用户昵称
		TextView item_signtime; // 帖子发表时间
		HotPostPictureView item_img_layout;
		TextView item_control;
		TextView item_title;
		TextView item_content;
		ImageView item_reply_ic; // 回复按钮
		TextView item_reply_count;
		public ImageView item_like_ic;
		public TextView item_like_count;
		public TextView item_energy_count;
		public ImageView item_energy_ic;
		ImageView item_more_ctrl;// 更多按钮

	}

	/**
	 * An inner class, so each instance holds a reference to its adapter; it is the header row's
	 * tag.
	 */
	public class TopicCommentView {
		public ImageView bg_bitmap;
		public ImageView bg_space;
		public TextView topic_title; // 话题标题
		public TextView topic_desc; // 话题的描述
		public TextView topic_pv;
	}

	@Override
	public boolean isSectionHeader(int position) {

		return false;
	}

	@Override
	public int getSectionForPosition(int position) {

		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		return null;
	}

	/**
	 * Loads url as a bitmap center-cropped to the view, bypassing Glide's memory cache. The
	 * default drawable is shown while loading and on error.
	 */
	private void loadRounedImage(final ImageView imageView, String url,
			Drawable defaultDrawable) {
		requestManager.load(url).asBitmap()
				.placeholder(defaultDrawable)
				.error(defaultDrawable).centerCrop().skipMemoryCache(true)
				.into(new ImageViewTarget<Bitmap>(imageView) {

					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
								.create(mContext.getResources(),
										resource);
						// Half the width, using integer division, makes a square bitmap a circle:
						// width 120 gives radius 60.
						circularBitmapDrawable
								.setCornerRadius(resource.getWidth() / 2);
						circularBitmapDrawable.setAntiAlias(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

	/**
	 * Refreshes only the like, reply-count and energy views of an already-bound holder; pos must
	 * be the index in myEntities. On the current user's own post, the energy views lose their
	 * click listeners, so own posts cannot be given energy from a refreshed row.
	 */
	public void updateItemData(int pos, CommentView mCommentView,
			TabPostItemViewCache entity) {
		if (entity != null) {

			MyOnClickListener myOnClickListener = new MyOnClickListener(pos);

			Drawable likeImg = null;
			if (entity.isLove == 1)
				likeImg = LIKE_IMAGE_DRAWABLE_PRESS;
			else
				likeImg = LIKE_IMAGE_DRAWABLE_UNPRESS;

			mCommentView.item_like_ic.setImageDrawable(likeImg);
			mCommentView.item_like_ic.setOnClickListener(myOnClickListener);
			mCommentView.item_like_count.setText(HuRunUtils
					.getCountShow(entity.loves));

			mCommentView.item_reply_count.setText(HuRunUtils
					.getCountShow(entity.total_comment));

			if (isShowEnergy) {
				mCommentView.item_energy_count.setVisibility(View.VISIBLE);
				mCommentView.item_energy_ic.setVisibility(View.VISIBLE);
				mCommentView.item_energy_count.setText(HuRunUtils
						.getCountShow(entity.energys));
				if (MySharedPreferencesMgr.getString("uid", "")
						.equals(entity.uid)) {
					mCommentView.item_energy_ic
							.setImageDrawable(ENERGY_IMAGE_SELECTED);
					mCommentView.item_energy_ic.setOnClickListener(null);
					mCommentView.item_energy_count.setOnClickListener(null);
				} else {
					if (entity.isEnergy)
						mCommentView.item_energy_ic
								.setImageDrawable(ENERGY_IMAGE_SELECTED);
					else
						mCommentView.item_energy_ic
								.setImageDrawable(ENERGY_IMAGE_UNSELECT);
					mCommentView.item_energy_ic
							.setOnClickListener(myOnClickListener);
					mCommentView.item_energy_count
							.setOnClickListener(myOnClickListener);
				}
			} else {
				mCommentView.item_energy_count.setVisibility(View.GONE);
				mCommentView.item_energy_ic.setVisibility(View.GONE);

			}

		}
	}

	/**
	 * alpha runs from 0 (invisible) to 255 (opaque), for example 128 gives half-transparent text
	 * in the fixed near-white color. Unlike getView, this always sets the view count text, even
	 * below 1000, and leaves its visibility unchanged.
	 */
	public void updateTopicItemData(TopicCommentView mTopicCommentView, int alpha) {

		mTopicCommentView.topic_title.setTextColor(Color.argb(alpha, 245, 247,
				250));
		mTopicCommentView.topic_desc.setTextColor(Color.argb(alpha, 245, 247,
				250));
		mTopicCommentView.topic_pv.setTextColor(Color.argb(alpha, 245, 247,
				250));

		mTopicCommentView.topic_title.setText(HuRunUtils
				.getShowTopicTxt(mTopicName));
		mTopicCommentView.topic_desc.setText(mTopicDesc);
		mTopicCommentView.topic_pv.setText(mPv + "");

	}

}
