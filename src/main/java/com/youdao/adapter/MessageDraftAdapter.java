/*
 * Backs a list of drafts. setData copies the given drafts into a list the adapter owns, and
 * getView binds each draft into a recycled row held by ViewHolder. Every row has a left area that
 * fills the row and a right area whose width is mRightWidth, plus title, content, spacer, tick
 * image and two divider views. The isInManager flag, set through setisInManager, decides whether
 * the tick shows each draft's selection state. Taps on the title, content or right area go to the
 * registered onRightItemClickListener with the row position, and dealContent turns at and topic
 * markup into colored text.
 */
package com.youdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.domain.Drafts;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;

import java.util.ArrayList;

public class MessageDraftAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<Drafts> mDrafts;
	/**
	 * Pixel width given to the right area of every row; the one-argument constructor leaves it 0,
	 * which makes that area zero wide.
	 */
	private int mRightWidth = 0;
	private boolean isInManager = false;
	public MessageDraftAdapter(Context context)
	{
		super();
		this.mContext = context;
	}

	public MessageDraftAdapter(Context context, int count, int rightWidth)
	{
		super();
		this.mContext = context;
		this.mRightWidth = rightWidth;
	}
	
	/**
	 * The drafts in the passed list are copied into mDrafts, so later changes to the caller's list
	 * don't reach the adapter; null leaves an empty list.
	 */
	public void setData(ArrayList<Drafts> lists)
	{
		if(mDrafts == null)
		{
			mDrafts = new ArrayList<Drafts>();
		}
		mDrafts.clear();
		if(lists!=null){
			mDrafts.addAll(lists);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Throws if called before setData, since mDrafts is created there.
	 */
	public Drafts getItemFromList(int position)
	{
		return mDrafts.get(position);
	}

	/**
	 * Returns the adapter's own list, so changes made through it show only after the next
	 * notifyDataSetChanged.
	 */
	public ArrayList<Drafts> getDatasFromList()
	{
		return mDrafts;
	}

	@Override
	public int getCount()
	{
		if(mDrafts == null){
			return 0;
		}
		return mDrafts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = initView(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Layout params are rebuilt on each bind so the left area takes the full width and the
		// right area exactly mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		// Reset to visible first because a recycled row may have hidden it; outside the showtime
		// case it stays visible only when both title and content have text.
		holder.tv_item_space.setVisibility(View.VISIBLE);

		// Drafts whose board id is showtime show their content, run through dealContent, in the
		// title view, and never use the content view or spacer.
		if("showtime".equals(mDrafts.get(position).getBoardId())){
			holder.tv_item_content.setVisibility(View.GONE);
			holder.tv_item_space.setVisibility(View.GONE);
			if(HuRunUtils.isEmpty(mDrafts.get(position).getContent())){
				holder.tv_item_title.setVisibility(View.GONE);
			}else{
				holder.tv_item_title.setVisibility(View.VISIBLE);
				dealContent(mContext, holder.tv_item_title, mDrafts.get(position).getContent());
			}
		}else{
			if(HuRunUtils.isEmpty(mDrafts.get(position).getTitle())){
				holder.tv_item_title.setVisibility(View.GONE);
				holder.tv_item_space.setVisibility(View.GONE);
			}else{
				holder.tv_item_title.setVisibility(View.VISIBLE);
				holder.tv_item_title.setText(mDrafts.get(position).getTitle());
			}

			if(HuRunUtils.isEmpty(mDrafts.get(position).getContent())){
				holder.tv_item_content.setVisibility(View.GONE);
				holder.tv_item_space.setVisibility(View.GONE);
			}else{
				holder.tv_item_content.setVisibility(View.VISIBLE);
				dealContent(mContext, holder.tv_item_content, mDrafts.get(position).getContent());
			}
		}
		
		// In manager mode each row shows a pressed or normal tick depending on isIfShowImg;
		// outside it the tick is hidden.
		if (isInManager)
		{
			holder.img_item_tick.setVisibility(View.VISIBLE);
			if (mDrafts.get(position).isIfShowImg())
			{// 已选中
				holder.img_item_tick.setBackgroundResource(R.drawable.ic_choose_delete_press);
			} else
			{// 未选中
				holder.img_item_tick.setBackgroundResource(R.drawable.ic_choose_delete_nor);
			}
		} else
		{
			holder.img_item_tick.setVisibility(View.GONE);
		}
		
		// Every row but the last gets the short divider and the last gets the long one; both are
		// set each time because rows are recycled.
		if(getCount() > 0)
		{
			if(position != getCount()-1)
			{
				holder.v_short.setVisibility(View.VISIBLE);
				holder.v_long.setVisibility(View.GONE);
			}else{
				holder.v_long.setVisibility(View.VISIBLE);
				holder.v_short.setVisibility(View.GONE);
			}
		}
		
		// Listeners are replaced on every bind so each one captures the position of the row it now
		// shows; a null mListener makes the taps do nothing.
		holder.tv_item_title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener!= null){
					mListener.onItemClick(position);
				}
			}
			
		});

		holder.tv_item_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener!= null){
					mListener.onItemClick(position);
				}
			}

		});
		
		holder.item_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	private View initView(ViewHolder holder)
	{
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_draft, null);

		holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
		holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);

		holder.tv_item_title = (TextView)convertView.findViewById(R.id.tv_item_title);
		holder.tv_item_content = (TextView)convertView.findViewById(R.id.tv_item_content);
		holder.tv_item_space = convertView.findViewById(R.id.tv_item_space);

		holder.img_item_tick = (ImageView)convertView.findViewById(R.id.img_item_tick);
		holder.v_long = convertView.findViewById(R.id.v_long);
		holder.v_short = convertView.findViewById(R.id.v_short);
		
		convertView.setTag(holder);
		return convertView;
	}

	public class ViewHolder
	{
		public ImageView img_item_tick;
		public TextView tv_item_title;
		public TextView tv_item_content;
		public View tv_item_space;

		public RelativeLayout item_left;
		public RelativeLayout item_right;

		View v_short,v_long;
	}
	
	
	/**
	 * Switching mode redraws all rows so the ticks appear or disappear at once.
	 */
	public void setisInManager(boolean b)
	{
		this.isInManager = b;
		notifyDataSetChanged();
	}
	
	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener)
	{
		mListener = listener;
	}

	public interface onRightItemClickListener
	{
		void onRightItemClick(View v, int position);

		void onItemClick(int position);
	}
	
	/**
	 * 处理@人和话题的显示，并给链接文字着色
	 * @param tv_content	要展示的TextView
	 * @param content 	要显示的content值
	 */
	public static void dealContent(Context context, TextView tv_content,String content){
		// Every quote followed by > gains an @ after it, so <at href="x">Tom becomes <at
		// href="x">@Tom; after HuRunUtils.getTopicContent, at tags are renamed to a tags so
		// Html.fromHtml turns them into URLSpans.
		tv_content.setText(Html.fromHtml(HuRunUtils.getTopicContent(content.replaceAll("\">","\">@")).replaceAll("<at", "<a").replaceAll("</at>","</a>")));

		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv_content.getText();
		// The text is copied and every span from fromHtml is cleared, URL spans included, then a
		// color span is laid over each former link range, so only those ranges differ from plain
		// text.
		if (text instanceof Spannable) {//去掉原有样式，只给链接部分着色
			int end = text.length();
			Spannable sp = (Spannable) tv_content.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();//should clear old spans
			for (URLSpan url : urls) {
				ForegroundColorSpan span_yellow = new ForegroundColorSpan(Color.parseColor("#3bb7d9"));
				style.setSpan(span_yellow, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_content.setText(style);
		}
	}

}
