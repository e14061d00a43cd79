/*
 * Feeds a sectioned friends list in which each item is either a letter title row (type 0) or a
 * friend row (type 1). The two view types make the list recycle rows by type, so getView can cast
 * the tag to the matching holder. removeItem deletes a friend and drops its title when no friend
 * of that letter is left. getPositionForSection maps an index letter to its first row.
 * getSwipeRightAble allows swiping on friend rows only.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;
import com.welrozo.joggers.view.swipemenu.SwipeRightAble;

public class MyFriendsAdapter extends BaseAdapter implements SwipeRightAble
{
	/**
	 * Holds title and friend rows together, already ordered by sort letters.
	 */
	private List<CityItem> friendsList;

	/** 上下文Context */
	private Context mContext;

	public MyFriendsAdapter(Context pContext)
	{
		mContext = pContext;
		this.friendsList = new ArrayList<CityItem>();
	}

	/**
	 * Copies entries into the adapter's own list, so later changes to msgList have no effect; null
	 * just clears the list.
	 */
	public void setData(List<CityItem> msgList)
	{

		this.friendsList.clear();
		AppLog.logVerbose(getClass(),"list:"+(msgList == null ? 0 : msgList.size()));
		if (msgList != null)
		{
			this.friendsList.addAll(msgList);
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns the internal list itself, so a caller's edits change the adapter without a redraw.
	 */
	public List<CityItem> getData()
	{
		return this.friendsList;
	}

	/**
	 * Position 0 is never removed. For [A-title, Ann, B-title, Bob], removing 1 (Ann) also removes
	 * the A title, because the next row is a title. Removing 3 (Bob), the last row, also removes
	 * the B title.
	 */
	public void removeItem(int position)
	{
		if ((position - 1) >= 0)
		{
			if (this.friendsList.get(position - 1).getType() == 0)
			{
				if ((position + 1) < this.friendsList.size())
				{
					if (this.friendsList.get(position + 1).getType() == 0)
					{
						// The friend is removed before the title so that position - 1 still points
						// at the title.
						this.friendsList.remove(position);
						this.friendsList.remove(position - 1);
					} else
					{
						this.friendsList.remove(position);
					}
				} else if ((position + 1) == friendsList.size())
				{
					this.friendsList.remove(position);
					this.friendsList.remove(position - 1);
				}

			} else
			{
				this.friendsList.remove(position);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return this.friendsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.friendsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Must match the type values 0 and 1 that getItemViewType returns, because the list recycles
	 * views by type.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return ((CityItem) getItem(position)).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TitleHolder titleHolder = null;
		FriendItemHolder friendItemHolder = null;
		CityItem curItem = (CityItem) getItem(position);
		if (null == convertView)
		{
			// Title rows are inflated with the parent, so their XML layout params apply; friend
			// rows are inflated with a null parent.
			switch (getItemViewType(position))
			{
			case 0:
				titleHolder = new TitleHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myfriends_list_title, parent, false);
				titleHolder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(titleHolder);
				break;
			case 1:
				friendItemHolder = new FriendItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myfriends_list, null);
				friendItemHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				friendItemHolder.name = (TextView) convertView.findViewById(R.id.name);
				friendItemHolder.remark = (TextView) convertView.findViewById(R.id.remark);
				friendItemHolder.divider = convertView.findViewById(R.id.line);
				convertView.setTag(friendItemHolder);
				break;
			}
		} else
		{
			switch (getItemViewType(position))
			{
			case 0:
				titleHolder = (TitleHolder) convertView.getTag();
				break;
			case 1:
				friendItemHolder = (FriendItemHolder) convertView.getTag();
				break;
			}
		}

		switch (getItemViewType(position))
		{
		case 0:
			titleHolder.title.setText(curItem.getSortLetters());
			break;
		case 1:

			Glide.with(mContext).load(curItem.getFriend().header).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(mContext)).into(friendItemHolder.icon);
			friendItemHolder.name.setText(curItem.getFriend().nickname);
			if (!TextUtils.isEmpty(curItem.getFriend().remarkname))
			{
				friendItemHolder.remark.setText(curItem.getFriend().remarkname);
				friendItemHolder.remark.setVisibility(View.VISIBLE);
			} else
			{
				friendItemHolder.remark.setVisibility(View.GONE);
			}
			// The divider shows only when the next row has the same sort letters; it is hidden on
			// the last row and before a new section.
			if ((position + 1) >= getCount())
			{
				friendItemHolder.divider.setVisibility(View.INVISIBLE);
			} else
			{
				CityItem nextItem = (CityItem) getItem(position + 1);
				if (curItem.getSortLetters().equals(nextItem.getSortLetters()))
				{
					friendItemHolder.divider.setVisibility(View.VISIBLE);
				} else
				{
					friendItemHolder.divider.setVisibility(View.INVISIBLE);
				}
			}

			break;
		}

		return convertView;
	}

	/**
	 * Compares the first character of each row's sort letters, in upper case, with section as a
	 * char code; for example 'B' (66) finds the first row whose letters start with B, and -1 means
	 * none does.
	 */
	public int getPositionForSection(int section)
	{
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = ((CityItem) getItem(i)).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Negative positions and title rows cannot be swiped.
	 */
	public boolean getSwipeRightAble(int position)
	{
		if (position >= 0 && getItemViewType(position) == 1)
		{
			return true;
		} else
		{
			return false;
		}
	}

	class TitleHolder
	{
		TextView title;
	}

	class FriendItemHolder
	{
		ImageView icon;
		TextView name;
		TextView remark;
		View divider;
	}

}
