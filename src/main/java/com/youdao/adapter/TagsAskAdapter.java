/*
 * Renders a feed whose first row, when any boards are present, is a horizontal strip of board
 * cards; every later row is one post. setData supplies both lists, and getCount adds one row for
 * the board strip. getView turns a list position into a post index by taking away that one-row
 * offset held in mCount. It binds the avatar, title, first-comment preview and comment count, and
 * opens a user centre when the avatar is tapped. Board cards open their stored link.
 * updateItemData rebinds only the comment fields of a holder that is already bound.
 */
package com.youdao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.ShareParams;

import com.bumptech.glide.Glide;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.R;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.domain.PostCommentInfo;
import com.youdao.domain.TagsAskBoardsInfo;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class TagsAskAdapter extends BaseAdapter {
	private Activity mActivity;
	private LinkedList<CommunityHotPostInfo> mPostList;
	private LinkedList<TagsAskBoardsInfo> mBoardsList;
	/**
	 * Offset from list position to post index. It is 1 while the board row is shown and 0
	 * otherwise, and is recomputed on every bind.
	 */
	private int mCount = 0;
	public TagsAskAdapter(Activity mActivity){
		this.mActivity = mActivity;
	}
	
	/**
	 * Stores the given list references and does not notify observers, so the caller must trigger
	 * the refresh after calling this.
	 */
	public void setData(LinkedList<TagsAskBoardsInfo> boardList,LinkedList<CommunityHotPostInfo> posts) {
		mBoardsList = boardList;
		this.mPostList = posts;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(mBoardsList != null && mBoardsList.size() > 0){
			count ++;
		}
		if(mPostList != null){
			return count + mPostList.size();
		}else{
			return count;
		}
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
	  * Row holder reused through the view tag; one inflated layout carries both the board strip
	  * and the post block, and getView toggles which one is visible.
	  */
	 public class CommentView {
	    LinearLayout broadsLayout;
		RelativeLayout postLayout;
		ImageView icon;
		public TextView content;
		TextView title;  
		public TextView count;
	 }
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every recycled row has both layouts, so the visibility of each must be set on every
		// bind, or a reused row could show the wrong block.
		CommentView holder;
		if (convertView == null) {
			holder = new CommentView();
			convertView = initCommentView(holder);
		} else {
			holder = (CommentView) convertView.getTag();
		}
		if(mBoardsList != null && mBoardsList.size() > 0 && position == 0){
			holder.broadsLayout.setVisibility(View.VISIBLE);
			holder.postLayout.setVisibility(View.GONE);
			mCount = 1;
			// The strip is cleared before cards are re-added, so rebinding a recycled row does not
			// stack duplicate board cards.
			holder.broadsLayout.removeAllViews();
			for(int i = 0; i < mBoardsList.size();i++){
				holder.broadsLayout.addView(getBroadItemView(mBoardsList.get(i)));
			}
		}else{
			holder.broadsLayout.setVisibility(View.GONE);
			holder.postLayout.setVisibility(View.VISIBLE);
			// Example: with boards present, position 1 maps to post 0 and position 6 maps to post
			// 5; with no boards, position 0 maps to post 0.
			mCount = (mBoardsList != null && mBoardsList.size() > 0) ? 1 : 0;
			final int postIndex = position - mCount;
			Glide.with(mActivity).load( mPostList.get(postIndex).getHeader()).placeholder(R.drawable.icon_def_head)
			.transform(new GlideCircleTransform(mActivity)).into(holder.icon);
			holder.title.setText(mPostList.get(postIndex).getTitle());
			// Only the first comment is previewed, and its HTML markup from getReplyString is
			// rendered through Html.fromHtml.
			if (mPostList.get(postIndex).getComments() != null
					&& mPostList.get(postIndex).getComments().size() > 0) {
				holder.content.setText(Html
						.fromHtml(getReplyString(mPostList.get(postIndex)
								.getComments().get(0))));
				holder.content.setVisibility(View.VISIBLE);
			} else {
				holder.content.setVisibility(View.GONE);
			}
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("" + (mPostList.get(postIndex).getTotal_comment()));
			
			// A new listener is attached on every bind and captures this row's postIndex,
			// replacing the one left by the row's earlier use.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
	                if(mActivity!=null&&mActivity instanceof JalraBexActivity){
	                    ((JalraBexActivity) mActivity).sendUmeng(mActivity,"BBS25","Ask","AskHeader");
	                }
					// The stored uid is compared with the post author's uid, so a user tapping
					// their own avatar is sent to their own centre instead of someone else's; an
					// empty stored uid never equals a non-empty author uid.
					String uid = MySharedPreferencesMgr.getString("uid","");
					if(uid.equals(mPostList.get(postIndex).getUid())){
						HuRunUtils.toMyselfCenter(mPostList.get(postIndex).getUid(),mActivity);
					}else{
						HuRunUtils.toOtherCenter(mPostList.get(postIndex).getUid(), mActivity);
					}
					
				}
			});
		}
		return convertView;
	}

	/**
	 * Inflates the combined row layout without a parent, fills the holder and stores it as the
	 * view's tag, which getView reads back on recycle.
	 */
	private View initCommentView(CommentView view) {
		View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_tags_ask_item,
				null);
		view.broadsLayout = (LinearLayout) v
				.findViewById(R.id.ask_item_broads_layout);  
		view.postLayout = (RelativeLayout) v.findViewById(R.id.ask_item_post_layout);
		view.icon = (ImageView) v.findViewById(R.id.ask_item_post_icon);
		view.title = (TextView) v.findViewById(R.id.ask_item_post_title);
		view.content = (TextView) v.findViewById(R.id.ask_item_post_content);
		view.count = (TextView) v.findViewById(R.id.ask_item_post_count);
		v.setTag(view);
		return v;
	}
	
	private View getBroadItemView(final TagsAskBoardsInfo info){
		 View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_tags_ask_broad_item, null);
		 ImageView icon = (ImageView) v.findViewById(R.id.ask_item_broad_icon);
		 Glide.with(mActivity).load( info.getImg())
					.placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(mActivity)).into(icon);
		 TextView label = (TextView) v.findViewById(R.id.ask_item_broad_label);
		 label.setText(info.getName());
		 TextView content = (TextView) v.findViewById(R.id.ask_item_broad_content);
		 content.setText(info.getDesc());
		 // The link is kept in the tag and read back when clicked; a link that parses into a
		 // scheme URI is handled in-app, and anything else is posted on the event bus as share
		 // params.
		 v.setTag(info.getLink());
		 v.setOnClickListener(new View.OnClickListener() {  
			  
			@Override  
			public void onClick(View v) {   
				Uri uri = SchemeUtil.paserURL(v.getTag().toString());
				if (uri != null) {
					HupuSchemeComm uriComm = new HupuSchemeComm();
					uriComm.paser(uri);
					// 处理scheme
					SchemeUtil.treatScheme(mActivity, uriComm);
				} else {
					EventBus.getDefault().post(new ShareParams(v.getTag().toString(), "", true));
				}
			}  
		});
		 return v;
	}
	
	/**
	 * Builds HTML: the nickname in colour, then the content with its first tag replaced by a
	 * colour-open. For example, a content value of "<at x>Tom</at> hi" becomes " <font
	 * color='#318bb9'>Tom：</font> hi". If the content has no '<', substring gets -1 and throws,
	 * and a null content also throws. In both cases the catch appends a coloured colon and the raw
	 * content instead.
	 */
	private String getReplyString(final PostCommentInfo info) {
		StringBuffer buff = new StringBuffer();
		buff.append("<font color='#318bb9'>" + info.nickname + "</font>");
		String content = info.content;
		try {
			String at = content.substring(content.indexOf("<"),
					content.indexOf(">") + 1);
			// replace swaps every occurrence of the extracted tag text, not only the first one.
			content = content
					.replace(at, " <font color='#318bb9'>")
					.replace("</at>", "：</font>");
			buff.append(" " + content);
		} catch (Exception e) {
			buff.append("<font color='#318bb9'>：</font>");
			buff.append(info.content);
		}
		return buff.toString();
	}
	
	/**
	 * *只刷新holdview
	 * **/
	public void updateItemData(final int position,final CommentView view, final CommunityHotPostInfo info) {
		// A null info leaves the holder untouched; the avatar, title and click listener are not
		// rebound here.
		if (info != null) {
			// /动态刷新画面
			if (info.getComments() != null
					&& info.getComments().size() > 0) {
				final CommunityHotPostInfo data = info;
				
				view.content.setText(Html
						.fromHtml(getReplyString(data
								.getComments().get(0))));
				view.content.setVisibility(View.VISIBLE);
			} else {
				view.content.setVisibility(View.GONE);
			}
			view.count.setVisibility(View.VISIBLE);
			view.count.setText("" + (info.getTotal_comment()));
		}
	}
}
