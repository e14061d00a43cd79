/*
 * Shows a paging carousel where each page holds up to pageSize images side by side, with normal
 * indicator dots and a sliding focused dot. adjustPagerSize sets pageSize and a width taken from
 * HuRunUtils and sizes the pager; it has to come before setData, which groups the URLs into pages,
 * builds one horizontal row and one dot per page, and installs the pager adapter. Selecting a page
 * animates the focused dot to that page's slot, and clicking an image reports its index in the
 * whole data list to the listener set with setOnItemClickListener.
 */
package com.jalrabex.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrabex.R;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.common.AppLog;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 轮播条
 */
public class HupuBannerView extends LinearLayout implements ViewPager.OnPageChangeListener {
	/**
	 * Dot diameter in dp; with dotMargin on both sides each dot spans 6 + 4 + 4 = 14 dp, the
	 * dotSpacing step the focused dot slides per page.
	 */
	private final int dotSize = 6;
	private final int dotMargin = 4;
	private final int padding = 10;
	private final int dotSpacing = 14;
	private final int autoPlayInterval = 5000;
	
	private Context context;
	private LinearLayout dotsLayout;
	private LinearLayout dotsRunLayout;
	private ViewPager pager;
	private View focusDot;
	private OnHupuBannerClickListener onItemClickListener;

	/**
	 * Images per page; starts at 1, so setData puts one image on each page if adjustPagerSize was
	 * never called.
	 */
	private int pageSize = 1;
	private int pageCount = 0;
	/**
	 * Page the focused dot sits over and the start point of its next animation.
	 */
	private int currentPosition = 0;
	/**
	 * Stays 0 until adjustPagerSize sets it; page rows take their height from it.
	 */
	private int screenWidth;										//手机屏幕宽度
	
	Handler handler = new HupuBannerHandler(this);
	List<View> pageViews;
	
	public HupuBannerView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	public HupuBannerView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		initView(context);
	}
	
	/**
	 * Must run before setData, since each page row reads pageSize and screenWidth when built. A
	 * width of 1080 px with 3 per page gives a pager 360 px tall.
	 */
	public void adjustPagerSize(Activity activity, int pageSize){
		this.pageSize = pageSize;
		screenWidth = HuRunUtils.getPingMuWidth(activity);
		if(pager != null){
			ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
			// The existing params object is changed in place; nothing is resized when the pager is
			// missing.
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth / pageSize;
		}
	}
	
	/**
	 * 初始化布局
	 * @param context
	 */
	private void initView(Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.layout_hupu_banner_view, this, true);
		pager = (ViewPager)view.findViewById(R.id.bv_vp_pager);
		dotsLayout = (LinearLayout)view.findViewById(R.id.bv_ll_dots);
		dotsRunLayout = (LinearLayout)view.findViewById(R.id.bv_ll_dots_run);
		
		dotsLayout.setPadding(dp2px(context, padding), dp2px(context, padding), dp2px(context, padding), dp2px(context, padding));
		dotsRunLayout.setPadding(dp2px(context, padding), dp2px(context, padding), dp2px(context, padding), dp2px(context, padding));
		
		//此View必须设定，否则不知道高度是多少
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 设置图片数据
	 * @param data
	 */
	public void setData(List<String> data) {
		// Old dots are cleared before the empty check, so a null or empty list leaves no dots and
		// the old adapter stays.
		if (dotsRunLayout != null && dotsRunLayout.getChildCount() > 0) {
			dotsRunLayout.removeAllViews();
		}
		if (dotsLayout != null && dotsLayout.getChildCount() > 0){
			dotsLayout.removeAllViews();
		}
		
		if (data == null || data.size() == 0) {
			return;
		}
		
		//向上取整，根据图片数量和每页张数计算页数
		pageCount = (int) Math.ceil((double) data.size() / pageSize);//记录数量
		// Pages are the image count over pageSize rounded up: 7 images with 3 per page give ceil(7
		// / 3) = 3 pages, one row and one dot each.
		pageViews = new ArrayList<View>();//布局集合
		
		// The loop runs once per page, not per image; the logged URL is the one at the page index.
		for (int i = 0; i < pageCount; i++) {
			AppLog.logVerbose(getClass(), "url:"+ data.get(i));
			
			pageViews.add(createPageLayout(data, i, pageSize, screenWidth));
			View view1 = new View(context);
			dotsLayout.addView(view1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(context, dotSize), dp2px(context, dotSize));
			lp.setMargins(dp2px(context, dotMargin), 0, dp2px(context, dotMargin), 0);
			view1.setLayoutParams(lp);
			view1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dot_normal));
		}

		//适配dotsRunLayout的宽高
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)dotsRunLayout.getLayoutParams();
		// One 14 dp step per page plus padding on both sides, e.g. 3 pages give 3 * 14 + 2 * 10 =
		// 62 dp; the cast needs a RelativeLayout parent.
		layoutParams.width = dp2px(context, pageCount * dotSpacing + 2 * padding);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dotsRunLayout.setLayoutParams(layoutParams);
		
		focusDot = new View(context);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dp2px(context, dotSize), dp2px(context, dotSize));
		layoutParam.setMargins(dp2px(context, dotMargin), 0, dp2px(context, dotMargin), 0);
		focusDot.setLayoutParams(layoutParam);
		focusDot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dot_focused));
		dotsRunLayout.addView(focusDot);

        // Reset because the new focused dot starts over the first slot, so the next animation must
        // start from 0.
        currentPosition = 0;
        HupuBannerAdapter adapter = new HupuBannerAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
	}
	
	/**
	 * 初始化图片展示控件
	 * @param data
	 * @param position
	 * @return
	 */
	private LinearLayout createPageLayout(List<String> data, int position, int pageSize, int screenWidth) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);	
		// This padding and the image padding below use the raw value as pixels, without dp2px.
		layout.setPadding(padding, 0, padding, 0);
		// Row height is screenWidth / pageSize, matching the pager height set in adjustPagerSize.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, screenWidth / pageSize);
		layout.setLayoutParams(params);
		
		// One params object with weight 1 is shared by every image, so each row splits into
		// pageSize equal slots.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1.0f;
	
		for (int i = 0; i < pageSize; i++) {
			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
			simpleDraweeView.setPadding(padding, 0, padding, 0);
			simpleDraweeView.setLayoutParams(layoutParams);
			
			// The index in the whole list is position * pageSize + i; with 7 images and 3 per
			// page, page 2 covers 6, 7 and 8, so the slots for 7 and 8 are hidden. INVISIBLE keeps
			// their space, so the last image stays as wide as on full pages.
			if((position * pageSize + i) >= data.size()){
				simpleDraweeView.setVisibility(View.INVISIBLE);
			}else{
				simpleDraweeView.setImageURI(Uri.parse(data.get(position * pageSize + i)));
				// Clicks report the index in the whole data list, not the page number.
				simpleDraweeView.setOnClickListener(new HupuPageClickListener(position * pageSize + i));
			}
			
			layout.addView(simpleDraweeView);
		}
		
		return layout; 
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	/**
	 * 页面切换时移动指示点
	 */
	@Override
	public void onPageSelected(int position) {
		focusDot.clearAnimation();
		// Offsets are absolute from the first slot, with the pager position used directly: going
		// from page 0 to page 2 at density 2 runs from 0 to 56 px, and fill-after holds the dot
		// there after 200 ms.
		Animation animation = new TranslateAnimation(dp2px(context, dotSpacing) * currentPosition, dp2px(context, dotSpacing) * position, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		focusDot.startAnimation(animation);
		currentPosition = position;
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
        return (int) (dp * scale + 0.5f);
    }
	
	public void setOnItemClickListener(OnHupuBannerClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	class HupuPageClickListener implements OnClickListener{
		int position;

		HupuPageClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Clicks do nothing until a listener is set.
			if(onItemClickListener != null){
				onItemClickListener.onItemClick(position);
			}
		}
	}
	
	public interface OnHupuBannerClickListener{
		/**
		 * Receives the index of the clicked image in the list given to setData.
		 */
		void onItemClick(int position);
	}
	
}
