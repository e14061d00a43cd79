/*
 * Drives a grid of chosen image paths for a post, followed by an add-picture cell while there are
 * fewer than six images. setData replaces the contents of a list the adapter owns, getCount adds
 * the extra cell, and getView fills either the add cell or an image cell with a delete badge. Taps
 * go to one STPClickListner: chooseImg from the add cell, and waterImg or deleteImg with the
 * image's position. With no listener set, taps do nothing.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.view.FooterView;

import java.util.ArrayList;
import java.util.List;

public class ShowTimePostAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list = new ArrayList<String>();
	private STPClickListner mListner;
	private FooterView footerView;// 加载更多
	private boolean footerViewEnable = false;
	
	public ShowTimePostAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<String> list){
		// An empty or null list is replaced by a new empty list. Otherwise the existing list is
		// cleared and refilled, so the caller's list is never kept.
		if(HuRunUtils.isEmpty(list)){
			this.list = new ArrayList<String>();
		}else{
			this.list.clear();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
			// Below six images one extra cell is the add cell, so 3 paths give 4 cells; with 6 or
			// more paths the count equals the size and no add cell appears.
			return list.size()<6?list.size()+1:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentView holder;
			if (convertView == null) {
				holder = new CommentView();
				convertView = initCommentView(holder);
			} else {
				holder = (CommentView) convertView.getTag();
				// A recycled view with no holder tag is not reused, and a new cell is inflated in
				// its place.
				if (holder == null) {
					holder = new CommentView();
					convertView = initCommentView(holder);
				}
			}
					SchemeLog.warn("QQ","adpter postion:"+position+" size:"+list.size());
					// Positions past the last path are the add cell; with 3 paths only position 3
					// takes this branch.
					if(position>=list.size()){
						// The badge must be hidden here because a recycled image cell arrives with
						// it visible.
						holder.item_delete.setVisibility(View.GONE);
						Glide.with(mContext).load(R.drawable.post_addpic).placeholder(R.drawable.post_addpic).override(100,100).centerCrop().into(holder.item_img);
						holder.item_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if(mListner!=null)
									mListner.chooseImg();
							}
						});
					}else{
						String imagePath = list.get(position);
						Glide.with(mContext).load(imagePath).placeholder(R.drawable.bg_def_small).override(100,100).centerCrop().into(holder.item_img);
						holder.item_delete.setVisibility(View.VISIBLE);
						// Image-cell listeners are replaced on every bind, so the position they
						// report matches the path now shown.
						holder.item_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if(mListner!=null)
									mListner.waterImg(position);
							}
						});
						holder.item_delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mListner!=null){
									SchemeLog.info("QQ","bbspost delete:"+position);
									mListner.deleteImg(position);
								}
							}
						});
					}
		return convertView;
	}
	
	private View initCommentView(CommentView holder){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_bbsimg, null);
		holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
		holder.item_delete = (ImageView) convertView.findViewById(R.id.item_delete);
		convertView.setTag(holder);
		return convertView;
	}

	class CommentView {
		ImageView item_img;
		ImageView item_delete;
	}
	
	public interface STPClickListner{
		void chooseImg();
		void deleteImg(int posittion);
		void waterImg(int position);
	}
	
	public void setSTPListner(STPClickListner listner){
		this.mListner = listner;
	}
}
