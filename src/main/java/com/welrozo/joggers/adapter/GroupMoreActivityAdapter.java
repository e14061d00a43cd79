/*
 * Lists group running activities. setMYData installs the list, setKeyWord sets a search term, and
 * getView binds each GroupActInfo into a row built by initCommentView. Each row shows an official
 * layout for type 3 and above and a normal layout otherwise, where the target lines depend on type
 * 0, 1 or 2. It colours a status label by the code from getActStatus and shows the straight-line
 * distance from the current location held in HuRunUtils. setKeyWord does not refresh the list, so
 * a new term applies only to rows bound after the next refresh, such as the one setMYData
 * triggers.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.StringUtil;

import java.util.LinkedList;

/** 全部活动 */
public class GroupMoreActivityAdapter extends BaseAdapter {
	private Context mcontext;
	private LinkedList<GroupActInfo> myEntities;
	private String mGid = "";
	private String keyword = "";

	public GroupMoreActivityAdapter(Context context) {
		mcontext = context;
	}

	public void setKeyWord(String key) {
		keyword = key;
	}

	/**
	 * A null list is replaced by an empty one, so the list is non-null after this call.
	 */
	public void setMYData(LinkedList<GroupActInfo> activityInfoEntities,
			String gid) {
		myEntities = activityInfoEntities;
		if (myEntities == null) {
			myEntities = new LinkedList<GroupActInfo>();
		}
		mGid = gid;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myEntities == null ? 0 : myEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return myEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ActivityHolder holder = null;
		// A reused view whose tag is not an ActivityHolder is dropped and a new row is inflated,
		// so the holder always matches this layout.
		if (view == null) {
			holder = new ActivityHolder();
			view = initCommentView(holder);
		} else {
			Object obj = view.getTag();
			if (obj instanceof ActivityHolder) {
				holder = (ActivityHolder) obj;
			} else {
				holder = new ActivityHolder();
				view = initCommentView(holder);
			}
		}
		final GroupActInfo info = myEntities.get(position);
		Glide.with(mcontext).load(info.getImg()).placeholder(R.drawable.placeholderfigure)
				.into(holder.coverImage);
		// A null title leaves the text empty. Otherwise StringUtil.highlight marks the keyword and
		// Html.fromHtml parses the result as HTML.
		String titleInfo = "";
		if (info.getTitle() != null) {
			titleInfo = StringUtil.highlight(info.getTitle(), keyword);
		}
		holder.titleText.setText(Html.fromHtml(titleInfo));
		// The join count appears only above 20, e.g. 21 shows "21人参与", while 20 hides the line.
		if (info.getJoinNum() > 20) {
			holder.joinNumText.setVisibility(View.VISIBLE);
			holder.joinNumText.setText(info.getJoinNum() + "人参与");
		} else {
			holder.joinNumText.setVisibility(View.GONE);
		}
		// Types 3 and above use the official layout; its subtitle and name are each hidden when
		// empty.
		if (info.type >= 3) {
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.officialLayout.setVisibility(View.VISIBLE);
			holder.normalLayout.setVisibility(View.GONE);
			if (HuRunUtils.isNotEmpty(info.getSubTitle())) {
				holder.officialSubtitleText.setText(info.getSubTitle());
				holder.officialSubtitleText.setVisibility(View.VISIBLE);
			} else {
				holder.officialSubtitleText.setVisibility(View.GONE);
			}
			if (HuRunUtils.isNotEmpty(info.getName())) {
				holder.officialNameText.setText(info.getName());
				holder.officialNameText.setVisibility(View.VISIBLE);
			} else {
				holder.officialNameText.setVisibility(View.GONE);
			}
		} else {
			holder.typeIcon.setVisibility(View.GONE);
			holder.officialLayout.setVisibility(View.GONE);
			holder.normalLayout.setVisibility(View.VISIBLE);
			// Type 0 hides all three target lines. Type 1 shows the day count and the total
			// distance target. Type 2 shows the check-in days and the daily distance. Visibility
			// is set in each branch because a recycled row keeps the previous row's state.
			if (info.type == 0) {
				holder.dakaMileText.setVisibility(View.GONE);
				holder.targetDaysText.setVisibility(View.GONE);
				holder.targetText.setVisibility(View.GONE);
			} else if (info.type == 1) {
				holder.targetDaysText.setText(info.days + "天");
				holder.targetText.setText("累积里程"
						+ GroupActInfo.getTarget(info.target) + "km");
				holder.dakaMileText.setVisibility(View.GONE);
				holder.targetDaysText.setVisibility(View.VISIBLE);
				holder.targetText.setVisibility(View.VISIBLE);
			} else if (info.type == 2) {
				holder.targetText.setText("打卡" + info.days + "天");
				holder.dakaMileText.setText("每日"
						+ GroupActInfo.getTarget(info.target) + "km");
				holder.dakaMileText.setVisibility(View.VISIBLE);
				holder.targetDaysText.setVisibility(View.GONE);
				holder.targetText.setVisibility(View.VISIBLE);
			}
		}
		holder.costText.setText(info.getCost(true));
		holder.timeText.setText(info.getTime());

		if (HuRunUtils.isEmpty(info.getPlace())) {
			holder.addressText.setVisibility(View.GONE);
		} else {
			holder.addressText.setVisibility(View.VISIBLE);
			holder.addressText.setText("" + info.getPlace());
		}
		// The status code picks the label's background and text colour. Codes 8 and 1 share one
		// style, 2 has another, and 9, 3 and 11 share a third. Every other code gets the blue
		// label with white text.
		int actStatus = info.getActStatus(info.role);
		if (actStatus == 8
				|| actStatus == 1) {
			holder.statusText
					.setBackgroundResource(R.drawable.sign_group_no);
			holder.statusText.setTextColor(Color.parseColor("#ADADB3"));
		} else if (actStatus == 2) {
			holder.statusText
					.setBackgroundResource(R.drawable.sign_group_in);
			holder.statusText.setTextColor(Color.parseColor("#F7835C"));
		} else if (actStatus == 9
				|| actStatus == 3
				|| actStatus == 11) {
			holder.statusText
					.setBackgroundResource(R.drawable.sign_group_start);
			holder.statusText.setTextColor(Color.parseColor("#FC5D7B"));
		} else {
			holder.statusText
					.setBackgroundResource(R.drawable.label_group_blue);
			holder.statusText.setTextColor(Color.parseColor("#FFFFFF"));
		}

		holder.statusText.setText(info
				.getStatusValue(actStatus));
		// distance is only shown for statuses other than 8 and 1
		if (actStatus != 8 && actStatus != 1) {
			// Both the activity's coordinates and the current coordinates must be non-empty
			// strings before they are parsed as doubles.
			if (HuRunUtils.isNotEmpty(info.getLat())
					&& HuRunUtils.isNotEmpty(info.getLng())
					&& HuRunUtils.isNotEmpty(HuRunUtils.mLat)
					&& HuRunUtils.isNotEmpty(HuRunUtils.mLng)) {
				LatLng p1 = new LatLng(Double.parseDouble(info.getLat()),
						Double.parseDouble(info.getLng()));
				LatLng p2 = new LatLng(Double.parseDouble(HuRunUtils.mLat),
						Double.parseDouble(HuRunUtils.mLng));
				// calculateLineDistance returns metres, so dividing by 1000 gives kilometres, e.g.
				// 1234.5 m becomes "1.23km" after two-decimal formatting.
				float distance = AMapUtils.calculateLineDistance(p2, p1) / 1000;

				holder.distanceText.setText(String.format("%.02fkm", distance));
				holder.distanceText.setVisibility(View.VISIBLE);
			} else {
				holder.distanceText.setVisibility(View.GONE);
			}
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}
		// The owner group line is hidden for every row.
		holder.ownerGroupLayout.setVisibility(View.GONE);
		return view;
	}

	private View initCommentView(ActivityHolder holder) {
		View rowView;
		// Inflated with no parent, so the root XML's layout params are not applied. The holder
		// stored as the tag lets getView reuse the looked-up views.
		rowView = LayoutInflater.from(mcontext).inflate(
				R.layout.fragment_item_activity, null);
		holder.coverImage = (ImageView) rowView
				.findViewById(R.id.item_activity_img);
		holder.titleText = (TextView) rowView
				.findViewById(R.id.item_activity_name);
		holder.joinNumText = (TextView) rowView
				.findViewById(R.id.item_activity_joinnum);
		holder.costText = (TextView) rowView
				.findViewById(R.id.item_activity_cost);
		holder.timeText = (TextView) rowView
				.findViewById(R.id.item_activity_time);
		holder.addressText = (TextView) rowView
				.findViewById(R.id.item_activity_address);

		holder.statusText = (TextView) rowView.findViewById(R.id.item_activity_status);
		holder.typeIcon = (ImageView) rowView.findViewById(R.id.item_activity_type);
		holder.ownerGroupLayout = (LinearLayout) rowView.findViewById(R.id.item_activity_ownergroup);
		holder.groupHeaderImage = (ImageView) rowView.findViewById(R.id.item_activity_groupheader);
		holder.groupNameText = (TextView) rowView.findViewById(R.id.item_activity_groupName);
		holder.distanceText = (TextView) rowView.findViewById(R.id.item_activity_distance);
		holder.normalLayout = (LinearLayout) rowView.findViewById(R.id.item_layout_normal);
		holder.officialLayout = (LinearLayout) rowView.findViewById(R.id.item_layout_official);
		holder.officialNameText = (TextView) rowView.findViewById(R.id.item_act_official_name);
		holder.officialSubtitleText = (TextView) rowView.findViewById(R.id.item_act_official_subtitle);
		holder.targetText = (TextView) rowView.findViewById(R.id.item_activity_target);
		holder.targetDaysText = (TextView) rowView.findViewById(R.id.item_activity_target_days);
		holder.dakaMileText = (TextView) rowView.findViewById(R.id.item_activity_daka_mile);
		rowView.setTag(holder);
		return rowView;
	}

	class ActivityHolder {
		ImageView coverImage;
		TextView titleText;
		TextView joinNumText;
		TextView costText;
		TextView timeText;
		TextView dakaMileText;
		TextView targetDaysText;
		TextView targetText;
		TextView addressText;
		TextView officialSubtitleText;
		TextView officialNameText;
		TextView statusText;
		ImageView typeIcon;
		LinearLayout ownerGroupLayout;
		LinearLayout normalLayout;
		LinearLayout officialLayout;
		ImageView groupHeaderImage;
		TextView groupNameText;
		TextView distanceText;
	}
}
