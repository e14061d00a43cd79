/*
 * Lists tag boards, each row showing the board name, a colored left strip for the first eight rows
 * and a nested grid of that board's tags. setMYData keeps the caller's list by reference. getView
 * builds a new TagsGridlistAdapter for the row's tag list on every bind and sets up the grid so
 * that tapping a tag starts TagListActivity with its id and name. The mtagsapter field holds only
 * the adapter of the most recently bound row.
 */
package com.youdao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.view.MyGridView;
import com.youdao.R;
import com.youdao.activity.TagListActivity;
import com.youdao.domain.TagAllInfo;

import java.util.List;

public class TagsAdapter extends BaseAdapter {
	private Context mcontext;
	private List<TagAllInfo> myEntities;
	private TagsGridlistAdapter mtagsapter;

	public TagsAdapter(Context context) {
		this.mcontext = context;
	}

	public void setMYData(List<TagAllInfo> entities) {
		myEntities = entities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows come straight from the list given to setMYData, which must have a non-null tag list
		// and board info for every entry that getView reads.
		return myEntities == null ? 0 : myEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int posloaction, View convertView,
			ViewGroup parent) {
		CommentView holder;
		if (convertView == null) {
			holder = new CommentView();
			convertView = initCommentView(holder);
		} else {
			// A recycled view whose tag is not a CommentView, null included, is replaced by a
			// newly inflated row instead of being cast.
			final Object tag = convertView.getTag();
			if (tag instanceof CommentView) {
				holder = (CommentView) tag;
			} else {
				holder = new CommentView();
				convertView = initCommentView(holder);
			}

		}
		// A new grid adapter on every bind keeps a recycled row from showing the tags of the board
		// it held before.
		mtagsapter = new TagsGridlistAdapter(mcontext);
		mtagsapter.setData(myEntities.get(posloaction).gettagList());
		SchemeLog.debug("tagsadapter",
				"myEntities.get(pos).gettagList()"
						+ myEntities.get(posloaction).gettagList().size());
		holder.tags_gridview.setAdapter(mtagsapter);
		// The grid listener is replaced on every bind: posloaction picks the board and pos picks
		// the tag within that board's list.
		holder.tags_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long position) {
				// The analytics call is guarded because the context may not be a JalraBexActivity.
				// A failure there must not block the navigation below. The event id is "BBS25".
				try{
					((JalraBexActivity)mcontext).sendUmeng(mcontext, "BBS" + 25, "Ask", "AskSearchTag"+ myEntities.get(posloaction).gettagList().get(pos).getTagId());	
				}catch(Exception e){
					
				}
				// The chosen tag's id and name are passed as the "tagid" and "tagname" extras.
				Intent intent = new Intent(mcontext, TagListActivity.class);
				intent.putExtra("tagid", myEntities.get(posloaction).gettagList()
						.get(pos).getTagId());
				intent.putExtra("tagname", myEntities.get(posloaction)
						.gettagList().get(pos).getTagName());
				mcontext.startActivity(intent);
			}
		});
		// Only rows 0 to 7 set a background color here; later rows have it cleared.
		if (posloaction == 0) {
			holder.tags_left.setBackgroundResource(R.color.color_one);
		} else if (posloaction == 1) {
			holder.tags_left.setBackgroundResource(R.color.color_two);
		} else if (posloaction == 2) {
			holder.tags_left.setBackgroundResource(R.color.color_three);
		} else if (posloaction == 3) {
			holder.tags_left.setBackgroundResource(R.color.color_four);
		} else if (posloaction == 4) {
			holder.tags_left.setBackgroundResource(R.color.color_five);
		}

		else if (posloaction == 5) {
			holder.tags_left.setBackgroundResource(R.color.color_six);
		}

		else if (posloaction == 6) {
			holder.tags_left.setBackgroundResource(R.color.color_seven);
		}

		else if (posloaction == 7) {
			holder.tags_left.setBackgroundResource(R.color.color_eight);
		} else {
			holder.tags_left.setBackgroundResource(0);
		}

		// The row label is the board name taken from the entity's board info.
		holder.tags_sign.setText(myEntities.get(posloaction).getTagBoardInfo()
				.getboardName());
		return convertView;
	}

	private View initCommentView(CommentView holder) {
		View convertView = LayoutInflater.from(mcontext).inflate(
				R.layout.layout_tagslitem, null);
		holder.tags_gridview = (MyGridView) convertView
				.findViewById(R.id.tags_gridview);
		holder.tags_sign = (TextView) convertView.findViewById(R.id.tags_sign);
		holder.tags_left = (ImageView) convertView.findViewById(R.id.tags_left);
		// getView looks for this tag to reuse the holder and re-inflates any view that lacks it.
		convertView.setTag(holder);
		return convertView;
	}

	class CommentView {
		MyGridView tags_gridview;
		TextView tags_sign;
		ImageView tags_left;
	}
}
