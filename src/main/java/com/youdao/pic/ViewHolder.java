/*
 * Wraps one inflated list-item layout so an adapter can reuse it along with lookups of its child
 * views. The holder is stored as the tag of the view it inflates, which is how get recovers it
 * when handed a recycled view. getView caches each child view by id, and the setters build on
 * getView and return the holder so calls can be chained. URL images load through Glide with a
 * placeholder that callers can replace.
 */
package com.youdao.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ViewHolder
{
	/**
	 * Child views keyed by view id. getView fills it lazily, so each id is searched once per
	 * inflated layout.
	 */
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;
	private RequestManager glideManager;
	private Drawable defaultDrawable;
	
	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		glideManager = Glide.with(context);
		// The placeholder shown while a URL image loads. setDefaultDrawable replaces it for later
		// setImageByUrl calls only.
		defaultDrawable = context.getResources().getDrawable(R.drawable.placeholderfigure);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		ViewHolder holder = null;
		// On reuse, convertView must carry a ViewHolder tag set by this class. Context and
		// layoutId are then ignored and only the position is refreshed.
		if (convertView == null)
		{
			holder = new ViewHolder(context, parent, layoutId, position);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取对于的控件，如果没有则加入views
	 * 
	 * @param viewId
	 * @return
	 */
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			// If the id is absent from the layout, null is stored, and because a stored null reads
			// back as null, the next call searches again.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// where the caller assigns the result.
		return (T) view;
	}

	/**
	 * 为Textview设置字符串
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 为ImageView设置图片
	 * 
	 * @param viewId
	 * @param drawableId
	 * @return
	 */
	public ViewHolder setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 为ImageView设置图片
	 * 
	 * @param viewId
	 * @param bm
	 * @return
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bm)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}
	/**
	 * 设置默认图
	 * @param drawable
	 * @return
	 */
	public ViewHolder setDefaultDrawable(Drawable drawable)
	{
		defaultDrawable = drawable;
		return this;
	}
	/**
	 * 为ImageView设置图片
	 * 
	 * @param viewId
	 * @param url
	 * @return
	 */
	public ViewHolder setImageByUrl(int viewId, String url)
	{
		// The literal "forcamera" loads the camera icon resource, using that same icon as its
		// placeholder. Any other value is loaded as a URL with defaultDrawable as the placeholder.
		if ("forcamera".equals(url))
		{
			glideManager.load(R.drawable.icon_camera_in_layer_white).placeholder( R.drawable.icon_camera_in_layer_white)
				.into((ImageView)getView(viewId));
		} else
		{
			glideManager.load(url).placeholder(defaultDrawable)
				.into((ImageView)getView(viewId));
		}

		return this;
	}

	public int getPosition()
	{
		return mPosition;
	}
}
