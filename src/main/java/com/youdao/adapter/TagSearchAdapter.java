/*
 * Lists search results as single lines of styled text, one per CommunityHotPostInfo title, and
 * keeps the caller's list by reference.
 */
package com.youdao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youdao.R;
import com.youdao.domain.CommunityHotPostInfo;

import java.util.LinkedList;

public class TagSearchAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<CommunityHotPostInfo> mList;
	public TagSearchAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(LinkedList<CommunityHotPostInfo> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
			return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {	
		// getItem and getItemId return no data; entries are read only inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {	
		return 0;
	}

	@Override
	public View getView(final int posloaction, View convertView, ViewGroup parent) {
		CommentView holder;
			if (convertView == null) {
				holder = new CommentView();
				convertView = initCommentView(holder);
			} else {
				holder = (CommentView) convertView.getTag();
			}
			
			// Titles mark matches with <b> tags, and both tags are rewritten to a font tag before
			// Html.fromHtml, so "run <b>shoes</b>" shows "shoes" in #3bb7d9 and not in bold.
			String content = mList.get(posloaction).getTitle().replace("<b>", "<font color='#3bb7d9'>");
			holder.contentView.setText(Html.fromHtml(content.replace("</b>", "</font>")));
		return convertView;
	}

		/**
		 * Storing the holder as the view's tag lets getView get it back from a recycled row.
		 */
		private View initCommentView(CommentView holder) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_search_item, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.tag_search_item_content);
			convertView.setTag(holder);
			return convertView;
		}

		class CommentView {
			TextView contentView;
		}

}
