/*
 * Renders a ranking board: a header whose labels and divider depend on a rank type, an optional
 * highlighted top entry, and one inflated row per list item. Rows accept member or group records
 * and choose their rank badge, divider and text fields from the same rank type. setData rebuilds
 * the whole board on each call. The "look all" view appears once the list reaches ten entries, and
 * its click is passed to a registered OnAllClickListener.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.domain.GroupActInfo.ActGroupRank;
import com.jalrabex.domain.GroupActInfo.ActMembers;
import com.jalrabex.domain.GroupActInfo.BaseRank;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

public class ActRankLayout extends LinearLayout {

	private Context mContext;
	private View mTopView;
	private View mTopLine1, mTopLine2;
	private RelativeLayout mTopLineLayout;
	private TextView mTopLabel1, mTopLabel2;
	private LinearLayout mContentLayout;

	/**
	 * Shown only by setData, and only when a non-null list holds ten or more entries. Its click is
	 * routed through mOnClickListener.
	 */
	private View mLookAllView;

	public ActRankLayout(Context context) {
		super(context);
		initView(context);
	}

	public ActRankLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ActRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Passing this as the root attaches the layout inside this LinearLayout, so the lookups
		// below search this view's own children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_act_rank, this);
		mTopView = view.findViewById(R.id.act_rank_top);
		mTopLine1 = view.findViewById(R.id.act_rank_top_line1);
		mTopLine2 = view.findViewById(R.id.act_rank_top_line2);
		mTopLineLayout = (RelativeLayout) view
				.findViewById(R.id.act_rank_top_line_layout);
		mTopLabel1 = (TextView) view.findViewById(R.id.act_rank_top_label1);
		mTopLabel2 = (TextView) view.findViewById(R.id.act_rank_top_label2);
		// The header stays hidden until setData receives a rank type that needs it.
		mTopView.setVisibility(GONE);
		mTopLineLayout.setVisibility(GONE);
		mContentLayout = (LinearLayout) view
				.findViewById(R.id.act_rank_content);
		mLookAllView = view.findViewById(R.id.act_rank_all);
		mLookAllView.setOnClickListener(mOnClickListener);
	}

	/**
	 * 设置数据
	 * 
	 * @param top
	 *            置顶显示的排名
	 * @param actRankList
	 *            排行列表
	 * @param rankType
	 *            排行榜类型
	 * */
	public void setData(BaseRank top, LinkedList actRankList, int rankType) {
		// Returns early so nothing is drawn when the content container is missing.
		if (mContentLayout == null) {
			return;
		}
		// Every call starts from an empty container, so repeated calls replace the old rows
		// instead of adding to them.
		mContentLayout.removeAllViews();
		// Rank type 1 shows divider 1 with the sport and result labels, and type 2 shows divider 2
		// with the count and day labels. Any other value, such as 0, 3 or -1, hides the header.
		if (rankType < 3) {
			mTopView.setVisibility(VISIBLE);
			mTopLineLayout.setVisibility(VISIBLE);
			if (rankType == 1) {
				mTopLine1.setVisibility(VISIBLE);
				mTopLine2.setVisibility(GONE);
				mTopLabel1.setText(getResources().getString(
						R.string.act_rank_total_sport));
				mTopLabel2.setText(getResources().getString(
						R.string.act_rank_total_result));
			} else if (rankType == 2) {
				mTopLabel1.setText(getResources().getString(
						R.string.act_rank_total_count));
				mTopLabel2.setText(getResources().getString(
						R.string.act_rank_total_day));
				mTopLine1.setVisibility(GONE);
				mTopLine2.setVisibility(VISIBLE);
			} else {
				mTopView.setVisibility(GONE);
				mTopLineLayout.setVisibility(GONE);
			}
		} else {
			mTopView.setVisibility(GONE);
			mTopLineLayout.setVisibility(GONE);
		}
		// The top entry is added first, with the highlight colour, and only when its rank is
		// positive. A member with rank 0 is therefore left out. A top object of any other type is
		// ignored.
		if (top != null) {
			if (top instanceof ActGroupRank) {
				@SuppressWarnings("unchecked")
				ActGroupRank groupRank = (ActGroupRank) top;
				if (groupRank.rank > 0) {
					View itemView = getItemView(top, rankType, true);
					mContentLayout.addView(itemView);
				}
			} else if (top instanceof ActMembers) {
				@SuppressWarnings("unchecked")
				ActMembers member = (ActMembers) top;
				if (member.rank > 0) {
					View itemView = getItemView(top, rankType, true);
					mContentLayout.addView(itemView);
				}
			}
		}
		// When the list is null, the "look all" view keeps whatever visibility it had before. A
		// list of 10 shows it and a list of 9 hides it.
		if (actRankList != null) {
			/** 10条及以上时显示查看全部 **/
			if (actRankList.size() >= 10) {
				mLookAllView.setVisibility(VISIBLE);
			} else {
				mLookAllView.setVisibility(GONE);
			}
			for (int i = 0; i < actRankList.size(); i++) {
				View itemView = getItemView(actRankList.get(i), rankType, false);
				mContentLayout.addView(itemView);
			}
		}
	}

	/**
	 * Builds one row. isHead picks the highlight name colour. Rank types 1 and 3 show a rank badge
	 * and divider 2, while all other types hide the badge area and use divider 1. Data that is
	 * neither a member nor a group record gives a row with no filled-in text.
	 */
	private View getItemView(Object data, int rankType, boolean isHead) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_act_rank_item, null);
		ImageView rankTag = (ImageView) view
				.findViewById(R.id.rank_item_number_tag);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.rank_item_number_layout);
		ImageView rankIc = (ImageView) view
				.findViewById(R.id.rank_item_number_ic);
		TextView rankTxt = (TextView) view
				.findViewById(R.id.rank_item_number_txt);
		ImageView header = (ImageView) view.findViewById(R.id.rank_item_header);
		TextView name = (TextView) view.findViewById(R.id.rank_item_name);
		if (isHead) {
			name.setTextColor(Color.parseColor("#3cb8d9"));
		} else {
			name.setTextColor(Color.parseColor("#4f4f4f"));
		}
		TextView top = (TextView) view.findViewById(R.id.rank_item_center);
		TextView bottom = (TextView) view.findViewById(R.id.rank_item_ring);
		View line1 = view.findViewById(R.id.rank_item_line1);
		View line2 = view.findViewById(R.id.rank_item_line2);
		// The middle text is hidden for types 3 and above, so rows of those types show only the
		// bottom value.
		if (rankType >= 3) {
			top.setVisibility(GONE);
		} else {
			top.setVisibility(VISIBLE);
		}
		// Ranks 1 to 3 get crown and number images from setRankTag, and any other rank is shown as
		// plain text. A member of rank 2 gets the second crown, while rank 5 shows "5".
		if (rankType == 1 || rankType == 3) {
			line1.setVisibility(GONE);
			line2.setVisibility(VISIBLE);
			if (data instanceof ActMembers) {
				@SuppressWarnings("unchecked")
				ActMembers member = (ActMembers) data;
				/** 前三名显示名次图标 **/
				if (member.rank > 0 && member.rank <= 3) {
					rankTag.setVisibility(VISIBLE);
					rankIc.setVisibility(VISIBLE);
					rankTxt.setVisibility(GONE);
					setRankTag(rankTag, rankIc, member.rank);
				} else {
					rankTag.setVisibility(GONE);
					rankIc.setVisibility(GONE);
					rankTxt.setVisibility(VISIBLE);
					rankTxt.setText("" + member.rank);
				}
				setIcon(header, member.header);
				name.setText(HuRunUtils.isNotEmpty(member.nickname) ? member.nickname
						: "unknown");
				// A member row with 12 days reads "12天" above its mileage with "km" added. When
				// the day value fails HuRunUtils.isNotEmpty, the row falls back to "0天".
				String dayStr = HuRunUtils.isNotEmpty(member.total_day) ? member.total_day
						+ "天"
						: "0天";
				top.setText(dayStr);
				bottom.setText(member.getMil(member.total_mileage) + "km");
			} else if (data instanceof ActGroupRank) {
				@SuppressWarnings("unchecked")
				ActGroupRank groupRank = (ActGroupRank) data;
				if (groupRank.rank > 0 && groupRank.rank <= 3) {
					rankTag.setVisibility(VISIBLE);
					rankIc.setVisibility(VISIBLE);
					rankTxt.setVisibility(GONE);
					setRankTag(rankTag, rankIc, groupRank.rank);
				} else {
					rankTag.setVisibility(GONE);
					rankIc.setVisibility(GONE);
					rankTxt.setVisibility(VISIBLE);
					rankTxt.setText("" + groupRank.rank);
				}
				setIcon(header, groupRank.header);
				name.setText(HuRunUtils.isNotEmpty(groupRank.name) ? groupRank.name
						: "unknown");
				bottom.setText(groupRank.getMil(groupRank.mileage) + "km");
			}
		} else {
			line1.setVisibility(VISIBLE);
			line2.setVisibility(GONE);
			rankTag.setVisibility(GONE);
			relativeLayout.setVisibility(GONE);
			if (data instanceof ActMembers) {
				ActMembers member;
				@SuppressWarnings("unchecked")
				ActMembers memberTmp = (ActMembers) data;
				member = memberTmp;
				setIcon(header, member.header);
				name.setText(HuRunUtils.isNotEmpty(member.nickname) ? member.nickname
						: "unknown");
				// Types below 3 show mileage in the middle and days below, the reverse of the
				// rank-badge branch. For types 3 and above the middle is cleared, though it is
				// already hidden.
				if (rankType < 3) {
					top.setText(member.getMil(member.total_mileage) + "km");
					bottom.setText(HuRunUtils.isNotEmpty(member.total_day) ? member.total_day
							+ "天"
							: "0天");
				} else {
					top.setText("");
					bottom.setText(member.getMil(member.total_mileage) + "km");
				}
			} else if (data instanceof ActGroupRank) {
				@SuppressWarnings("unchecked")
				ActGroupRank groupRank = (ActGroupRank) data;
				setIcon(header, groupRank.header);
				name.setText(HuRunUtils.isNotEmpty(groupRank.name) ? groupRank.name
						: "unknown");
				bottom.setText(groupRank.getMil(groupRank.mileage) + "km");
			}
		}
		return view;
	}

	/**
	 * Sets both badge images for ranks 1, 2 and 3, and hides both for any other rank.
	 */
	private void setRankTag(ImageView numberTag, ImageView numberIc, int rank) {
		switch (rank) {
		case 1:
			numberTag.setImageResource(R.drawable.ic_huangguan1);
			numberIc.setImageResource(R.drawable.ic_capability_list_one);
			break;
		case 2:
			numberTag.setImageResource(R.drawable.ic_huangguan2);
			numberIc.setImageResource(R.drawable.ic_capability_list_two);
			break;
		case 3:
			numberTag.setImageResource(R.drawable.ic_huangguan3);
			numberIc.setImageResource(R.drawable.ic_capability_list_three);
			break;
		default:
			numberTag.setVisibility(GONE);
			numberIc.setVisibility(GONE);
			break;
		}
	}

	/**
	 * Loads only when the URL passes HuRunUtils.isEmpty. Glide shows the default head while
	 * loading and crops the result to a circle, and an empty URL leaves the image view as the
	 * layout set it.
	 */
	private void setIcon(ImageView iv, String url) {
		if (!HuRunUtils.isEmpty(url)) {
			Glide.with(mContext)
					.load(Uri.parse(url))
					.placeholder(R.drawable.icon_def_head)
					.transform(new BitmapTransformation[] { new GlideCircleTransform(
							mContext) }).into(iv);
		}
	}

	private OnAllClickListener mListener;

	public void setListener(OnAllClickListener listener) {
		mListener = listener;
	}

	/**
	 * Only the "look all" view is registered with this listener. Its click is dropped when no
	 * OnAllClickListener has been set.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.act_rank_all:
				if (mListener != null) {
					mListener.onAllClick();
				}
				break;
			default:
				break;
			}
		}
	};

	public interface OnAllClickListener {
		public void onAllClick();
	}
}
