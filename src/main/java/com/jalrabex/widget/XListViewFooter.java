/*
 * Footer for a list that shows a progress bar and a status text, and can collapse its content to
 * zero height. initView inflates the layout and finds the three child views every other method
 * uses; the rest only toggle their visibility, text and height.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.R;

/**
 * 列表底部加载更多
 */
public class XListViewFooter extends LinearLayout {
    /**
     * Values for setState; any other value acts like STATE_NORMAL.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    
	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private View mTxtNoMore;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 设置文本（已加载完毕）
	 * @param msg
	 */
	public void setFooterText(String msg){
		mTxtNoMore.setVisibility(View.VISIBLE);
		((TextView)mTxtNoMore).setText(msg);
	}

	public void setState(int state) {
		// Hidden first so READY keeps the spinner's space empty; LOADING shows it with the
		// load-more text, and any other state removes it and shows the all-loaded text.
		mProgressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY)
		{
			// nearly loaded.
		} 
		else if (state == STATE_LOADING)
		{
			// loading...
			mProgressBar.setVisibility(View.VISIBLE);
			mTxtNoMore.setVisibility(View.VISIBLE);
			((TextView)mTxtNoMore).setText("加载更多");
		}
		else 
		{
			// show normal footer
			mProgressBar.setVisibility(View.GONE);
			mTxtNoMore.setVisibility(View.VISIBLE);
			((TextView)mTxtNoMore).setText("已加载完毕");
		}
	}
	
	public void setBottomMargin(int height) {
		// Negative margins are ignored.
		if (height < 0) return ;
		// The cast needs the content view's params to be LinearLayout.LayoutParams, else
		// ClassCastException.
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	

	
	public void normal() {
		mProgressBar.setVisibility(View.GONE);
	}
	
	
	public void loading() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hide(boolean bNoMore) {
		// With bNoMore the footer stays visible with text and no spinner; otherwise content height
		// drops to 0, which show undoes.
		if (bNoMore) {
			show();
			mTxtNoMore.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}else{
			LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
			lp.height = 0;
			mContentView.setLayoutParams(lp);
		}
	}
	
	public void show() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		// Restores wrap-content height and swaps the text for the spinner.
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mProgressBar.setVisibility(View.VISIBLE);
		mTxtNoMore.setVisibility(View.GONE);
	}
	
	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer1, null);
		addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mTxtNoMore = moreView.findViewById(R.id.xlistview_footer_text);
	}
	

	

}
