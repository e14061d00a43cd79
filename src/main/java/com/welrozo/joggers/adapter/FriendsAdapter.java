/*
 * Supplies rows for a friends list. setData installs the caller's list and refreshes the view.
 * getView binds each entry's avatar and nickname into a row whose left part fills the row width
 * and whose right part has the fixed width passed to the constructor. A tap on the right part is
 * passed, with the row position, to the listener set through setOnRightItemClickListener.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 好友列表的适配器
 */
public class FriendsAdapter extends BaseAdapter {
	Context myContext;
	ArrayList<FriendsListEntity> friendsListArrayList;
	private int mRightWidth = 0;
	private onRightItemClickListener mListener = null;

	public FriendsAdapter(Context context, int rightWidth) {
		myContext = context;
		mRightWidth = rightWidth;
	}

	/**
	 * Keeps a reference to the given list rather than a copy, so changes the caller makes later
	 * show up after the next refresh.
	 */
	public void setData(ArrayList<FriendsListEntity> friendsListEntities) {
		friendsListArrayList = friendsListEntities;
		notifyDataSetChanged();
	}
	/**
	 * Rows are read through this method, because getItem below returns null and getItemId returns
	 * 0 for every position.
	 */
	public FriendsListEntity getItemData(int postion){
		return friendsListArrayList == null ? null : friendsListArrayList.get(postion);
	}
	@Override
	public int getCount() {
		return friendsListArrayList == null ? 0 : friendsListArrayList.size();
	}

	@Override
	public Object getItem(int position) {
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Removes the entry from the shared list, then passes that same list to setData only so that
	 * notifyDataSetChanged runs.
	 */
	public void removeItem(int position) {
		friendsListArrayList.remove(position);
		setData(friendsListArrayList);
	}
	/**
	 * Appending "" turns the uid field into its string form, e.g. 1024 becomes "1024".
	 */
	public String getUid(int position){
		return friendsListArrayList.get(position).uid + "";
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		FriendsItemHolder holder = null;
		// Inflating against parent with attachToRoot false keeps the row's XML layout params. The
		// holder stored as the tag saves the findViewById lookups when the row is reused.
		if (view == null) {
			view = LayoutInflater.from(myContext).inflate(
					R.layout.item_friends_list, parent, false);
			holder = new FriendsItemHolder();
			holder.itemLeft = (RelativeLayout) view.findViewById(R.id.item_left);
			holder.itemRight = (RelativeLayout) view
					.findViewById(R.id.item_right);

			holder.headImage = (ImageView) view.findViewById(R.id.img_item_head);
			holder.nameText = (TextView) view.findViewById(R.id.txt_item_name);
			view.setTag(holder);
		} else {
			holder = (FriendsItemHolder) view.getTag();
		}
		// Both parts get their layout params again on every bind, so recycled rows always carry
		// the current right width.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.itemLeft.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.itemRight.setLayoutParams(params2);
		Glide.with(myContext).load(friendsListArrayList.get(position).header)
				.placeholder(R.drawable.icon_def_head)
				.transform(new BitmapTransformation[]{new GlideCircleTransform(myContext)}).into(holder.headImage);
		holder.nameText.setText(friendsListArrayList.get(position).nickname);
		// A new listener is set on each bind so that a recycled row reports its current position,
		// not the one it was first built for.
		holder.itemRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return view;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	static class FriendsItemHolder {
		RelativeLayout itemLeft;
		RelativeLayout itemRight;
		ImageView headImage;
		TextView nameText;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
