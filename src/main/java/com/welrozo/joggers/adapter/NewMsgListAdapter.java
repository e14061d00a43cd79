/*
 * Shows news messages in a PinnedHeaderListView as rows with a cropped image, a title, the content
 * and an add time, loading images through the RequestManager passed in. It implements the
 * pinned-section adapter interface but marks no position as a header and puts every row in section
 * 0. setData stores the list by reference and redraws.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.jalrabex.domain.YdNewsMsg;
import com.jalrabex.view.PinnedHeaderListView;

import java.util.List;

/**
 * 
* @ClassName: NewMsgListAdapter 
* @Description: 新消息列表 
*
 */
public class NewMsgListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	private Context mContext;//上下文对象
	private List<YdNewsMsg> entityList; //列表数据源
	private Drawable defSmallDrawable; //默认图片
	private RequestManager requestManager;
	
	public NewMsgListAdapter(Context context, RequestManager requestManager) {
		mContext = context;
		this.requestManager = requestManager;
		// The placeholder drawable is loaded once here and shared by every row's image request.
		defSmallDrawable = context.getResources().getDrawable(R.drawable.placeholderfigure);
	}

	/**
	 * 
	* @Title: setData 
	* @Description: 设置列表数据,并更新列表UI
	* @param entityList   List<YdNewsMsg>
	 */
	public void setData(List<YdNewsMsg> entityList){
		this.entityList = entityList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return entityList == null ? 0 : entityList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is read before the view is set up. The list only asks for positions below
		// getCount, which is zero while no list is set.
		YdNewsMsg msg = entityList.get(position);
		NewsViewHolder holder;
		if(convertView == null){
			holder = new NewsViewHolder();
			convertView = initCommentView(holder);
		}else{
			holder = (NewsViewHolder) convertView.getTag();
		}
		holder.newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// skipMemoryCache(true) keeps these bitmaps out of Glide's memory cache, so rows scrolled
		// back into view load again. centerCrop fills the view.
		requestManager.load(msg.getImg())
				.centerCrop()
				.skipMemoryCache(true)
				.placeholder(defSmallDrawable)
				.into(holder.newsImage);
		holder.titleText.setText(msg.getTitle());
		holder.descText.setText(msg.getContent());
		holder.timeText.setText(msg.getAdd_time());
		return convertView;
	}

	
	/**
	 * 
	* @ClassName: NewsViewHolder 
	* @Description: 列表item ViewHolder
	*
	 */
	public static class NewsViewHolder{
		//新闻标题
		private TextView titleText;
		//新闻内容
		private TextView descText;
		//新闻图片
		private ImageView newsImage;
		//发布时间
		private TextView timeText;
		//查看全版文
		private TextView findAllText;
	}
	
	@Override
	public boolean isSectionHeader(int position) {
		// No position is a header, so every row is drawn as a news row.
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
	
	private View initCommentView(NewsViewHolder holder) {
		// Inflated without a parent, so the XML root's layout params are dropped.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.new_msg_item, null);
		holder.titleText = (TextView) convertView.findViewById(R.id.news_name);
		holder.descText = (TextView) convertView.findViewById(R.id.news_desc);
		holder.newsImage = (ImageView) convertView.findViewById(R.id.news_img);
		holder.timeText = (TextView) convertView.findViewById(R.id.news_time);
		holder.findAllText = (TextView) convertView.findViewById(R.id.find_all);
		convertView.setTag(holder);
		return convertView;
	}
}
