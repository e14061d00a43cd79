/*
 * Fills a ListView with groups and highlights the search keyword inside each name. The type passed
 * to setMYData picks the mode for every row. Type 0 shows only a check mark for selected groups.
 * Any other type shows a join button or a status label chosen from the group's status. Taps on the
 * verified badge, or on an enabled join button, go to OnAgreeGroupClickListener.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表（推荐、已认证、同城、搜索结果）：type 0 为选择群组，只显示勾选；其余显示加入按钮或状态
 */
public class GroupSearchAdapter extends BaseAdapter {

	public interface OnAgreeGroupClickListener {
		void onAgreeGroupClick(int position);

		void onRenzClick();
	}

	private Context mContext;
	private List<GroupRecommend> mGroups = new ArrayList<GroupRecommend>();
	private int type;
	/**
	 * The keyword is empty rather than null so that highlight always has a string to match
	 * against; setKeyWord keeps this by mapping null to "". A new keyword only shows on the next
	 * bind, because setKeyWord does not refresh the list.
	 */
	private String keyword = "";
	private OnAgreeGroupClickListener mListener;

	public GroupSearchAdapter(Context context) {
		mContext = context;
	}

	public void setOnGroupClickListener(OnAgreeGroupClickListener listener) {
		mListener = listener;
	}

	public void setKeyWord(String key) {
		keyword = key == null ? "" : key;
	}

	public void setMYData(List<GroupRecommend> groups, int type) {
		mGroups = groups == null ? new ArrayList<GroupRecommend>() : groups;
		// type applies to the whole list, not to each group.
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_search, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_group_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_group_name);
			holder.slogan = (TextView) convertView.findViewById(R.id.item_group_slogan);
			holder.members = (TextView) convertView.findViewById(R.id.item_group_members);
			holder.auth = (TextView) convertView.findViewById(R.id.item_group_auth);
			holder.join = (TextView) convertView.findViewById(R.id.item_group_join);
			holder.check = (ImageView) convertView.findViewById(R.id.item_group_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupRecommend group = mGroups.get(position);
		Glide.with(mContext).load(group.getHeader()).placeholder(R.drawable.group_image_nor)
				.transform(new GlideCircleTransform(mContext)).into(holder.icon);
		String name = group.getName() == null ? "" : group.getName();
		// highlight returns markup that Html.fromHtml renders; a null name is replaced with ""
		// before that call.
		holder.name.setText(Html.fromHtml(StringUtil.highlight(name, keyword)));
		holder.slogan.setText(group.getSlogan());
		holder.members.setText(group.getJoinNum() + "人");
		holder.auth.setVisibility(group.isAuthenticate() ? View.VISIBLE : View.GONE);
		// The badge listener is set on every row, but a hidden badge cannot be tapped.
		holder.auth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRenzClick();
				}
			}
		});
		if (type == 0) {
			holder.join.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the check mark's space on rows that are not
			// checked.
			holder.check.setVisibility(group.isCheck() ? View.VISIBLE : View.INVISIBLE);
			// Returning here skips the status logic, so selection mode never shows the join
			// button.
			return convertView;
		}
		holder.check.setVisibility(View.GONE);
		holder.join.setVisibility(View.VISIBLE);
		int status = group.getStatus();
		// Status 0, and status 1, 4 or 10, show fixed text and drop the listener, so a recycled
		// row that once had a join button cannot report a click. Every other status gets a
		// clickable 加入 button.
		if (status == 0) {
			holder.join.setText("已加入");
			holder.join.setOnClickListener(null);
		} else if (status == 1 || status == 4 || status == 10) {
			holder.join.setText("等待验证");
			holder.join.setOnClickListener(null);
		} else {
			holder.join.setText("加入");
			holder.join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onAgreeGroupClick(position);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView slogan;
		TextView members;
		TextView auth;
		TextView join;
		ImageView check;
	}
}
