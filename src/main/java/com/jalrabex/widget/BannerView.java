/*
 * Shows a horizontally paging image carousel with a row of normal indicator dots and a separate
 * focused dot that slides over them. setData builds one image view and one dot per URL, sizes the
 * overlay row to fit, and hands the views to the pager through an InfiniteLoopAdapter wrapping
 * BannerImageAdapter. Page changes come back through onPageSelected, which reduces the pager
 * position modulo pageCount and animates the focused dot to that slot. Image clicks go through
 * BannerPageClickListener to the listener set with setOnBannerClickListener. startAutoPlay and
 * stopAutoPlay queue and clear delayed messages on a handler that the pager also receives.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrabex.R;
import com.jalrabex.widget.banner.BannerPagerAdapter;
import com.jalrabex.widget.banner.InfiniteLoopAdapter;
import com.jalrabex.widget.banner.InfiniteLoopViewPager;
import com.jalrabex.widget.banner.MyViewPager;
import com.jalrabex.common.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 轮播条
 */
public class BannerView extends LinearLayout implements MyViewPager.OnPageChangeListener {
    /**
     * Dot diameter in dp; with dotMargin on each side a dot takes 6 + 4 + 4 = 14 dp, which is the
     * dotSpacing step the focused dot moves per page.
     */
    private final int dotSize = 6;
    private final int dotMargin = 4;
    /**
     * Padding in dp applied on all sides of both dot rows; it is counted twice in the width given
     * to dotsRunLayout in setData.
     */
    private final int padding = 10;
    private final int dotSpacing = 14;
    /**
     * Delay in milliseconds before the auto-play message is delivered.
     */
    private final int autoPlayInterval = 5000;

    private Context context;
    private LinearLayout dotsLayout;
    private LinearLayout dotsRunLayout;
    private View focusDot;
    private OnBannerClickListener onBannerClickListener;
    /**
     * Image index the focused dot currently sits over, always already reduced modulo pageCount; it
     * is the start point of the next dot animation.
     */
    private int currentIndex = 0;
    InfiniteLoopViewPager pager;
    private int pageCount = 0;
    private List<View> pageViews;
    /**
     * One handler shared by the auto-play methods and the pager, so stopAutoPlay clears anything
     * queued on it by either.
     */
    Handler handler = new BannerHandler(this);

    /**
     * 构造函数
     * @param context
     */
    public BannerView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initView(context);
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    /**
     * 初始化布局
     * @param context
     */
    private void initView(Context context) {

        // Inflating with attachToRoot true adds the layout's children to this view, so the lookups
        // below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_view, this, true);
        pager = (InfiniteLoopViewPager)view.findViewById(R.id.bv_vp_pager);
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
        // Old dots are cleared before the empty check, so a null or empty list leaves no dots
        // while the pager keeps whatever adapter it had.
        if (dotsRunLayout != null && dotsRunLayout.getChildCount() > 0) {
            dotsRunLayout.removeAllViews();
        }
        if (dotsLayout != null && dotsLayout.getChildCount() > 0){
            dotsLayout.removeAllViews();
        }

        if (data == null || data.size() == 0) {
            return;
        }

        //记录数量
        pageCount = data.size();
        //布局集合
        pageViews = new ArrayList<View>();
        AppLog.logVerbose(getClass(), "size" + pageCount);
        //生成页面Layout
        for (int i = 0; i < pageCount; i++) {
            AppLog.logVerbose(getClass(), "url:"+ data.get(i));
            // Each image gets a matching normal dot in dotsLayout, so both hold pageCount entries
            // in the same order.
            pageViews.add(createPage(data.get(i), i));
            View view1 = new View(context);
            dotsLayout.addView(view1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(context, dotSize), dp2px(context, dotSize));
            lp.setMargins(dp2px(context, dotMargin), 0, dp2px(context, dotMargin), 0);
            view1.setLayoutParams(lp);
            view1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dot_normal));
        }

        //适配dotsRunLayout的宽高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)dotsRunLayout.getLayoutParams();
        // The cast requires dotsRunLayout's parent in the layout to be a RelativeLayout. The width
        // is one 14 dp step per image plus padding on both sides, e.g. 4 images give 4 * 14 + 2 *
        // 10 = 76 dp, so the sliding dot has room to reach the last slot.
        layoutParams.width = dp2px(context, pageCount * dotSpacing + 2 * padding);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dotsRunLayout.setLayoutParams(layoutParams);

        // The focused dot is the only child of dotsRunLayout and starts over the first normal dot;
        // onPageSelected moves it from there.
        focusDot = new View(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dp2px(context, dotSize), dp2px(context, dotSize));
        layoutParam.setMargins(dp2px(context, dotMargin), 0, dp2px(context, dotMargin), 0);
        focusDot.setLayoutParams(layoutParam);
        focusDot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dot_focused));
        dotsRunLayout.addView(focusDot);

        BannerImageAdapter adapter = new BannerImageAdapter();
        InfiniteLoopAdapter infiniteLoopAdapter = new InfiniteLoopAdapter(adapter);
        // The pager receives the shared handler together with a looping adapter wrapping the
        // adapter backed by pageViews.
        pager.setHandlerAndAdapter(handler, infiniteLoopAdapter);
        pager.setOnPageChangeListener(this);
    }

    /**
     * 初始化图片展示控件
     * @param data
     * @param position
     * @return
     */
    private SimpleDraweeView createPage(final String data, int position) {

        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        // The square side comes from this view's current size through computeImageSize, and the
        // same value is used for width and height.
        int imageSize = computeImageSize(getWidth(), getHeight());
        setViewSize(simpleDraweeView, imageSize, imageSize);
        simpleDraweeView.setImageURI(Uri.parse(data));
        simpleDraweeView.setOnClickListener(new BannerPageClickListener(position));

        return simpleDraweeView;
    }

    /**
     * 适配ImageSize
     * @param width
     * @param height
     * @return
     */
    private int computeImageSize(int width, int height) {
        int shorterEdgeSize;
        // Uses half the height in landscape and a third in portrait, capped by the width: a
        // portrait view of 1080 by 900 px gives min(900 / 3, 1080) = 300.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // Landscape mode
            shorterEdgeSize = height / 2;
        } else {
            shorterEdgeSize = height / 3;
        }
        return Math.min(shorterEdgeSize, width);
    }

    private static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // New params, of type AbsListView.LayoutParams, are set only when the view has none or the
        // current ones differ.
        if (params == null ||
            params.height != width ||
            params.width != height) {
            view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        }
    }

    /**
     * 轮播页面适配器
     */
    private class BannerImageAdapter extends BannerPagerAdapter {
        @Override
        public int getCount() {
            // Counts the real images; the looping wrapper is built on this adapter.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a view to its key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in pageViews so it can be added again later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page views are built once in setData and reused. A view can have only one parent, so
            // it is detached from any earlier container first, otherwise addView throws
            // IllegalStateException.
            View imageView = pageViews.get(position);
            // Replaces the listener set in createPage with one for the position passed in here.
            imageView.setOnClickListener(new BannerPageClickListener(position));
            ViewGroup parent = (ViewGroup) imageView.getParent();
            if (parent != null){
                parent.removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }
    }

    private class BannerPageClickListener implements OnClickListener {
        int position;

        private BannerPageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is set; the reported position is the one fixed
            // when this listener was created.
            if (onBannerClickListener != null) {
                onBannerClickListener.onBannerClick(position);
            }

        }
    }

    public void startAutoPlay(){
        try{
            // Queues one empty message with what 0 after autoPlayInterval; what happens on
            // delivery is up to the handler.
            handler.sendEmptyMessageDelayed(0, autoPlayInterval);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopAutoPlay(){
        // Passing null removes every pending callback and message on this handler, not only the
        // auto-play one.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 页面切换时移动指示点
     */
    @Override
    public void onPageSelected(int position) {

        // Reduces the looping pager position to an image index; pageCount is nonzero here because
        // the listener is attached only after non-empty data. Position 7 with 3 images gives index
        // 1.
        int index = position % pageCount;

        Animation animation = null;
        focusDot.clearAnimation();
        if (index > currentIndex) {
            // Offsets are measured from the dot's laid-out place over the first slot, so both ends
            // are absolute: moving from index 0 to 2 at density 2 runs from 0 to 2 * 28 = 56 px.
            animation = new TranslateAnimation(dp2px(context, dotSpacing) * currentIndex, dp2px(context, dotSpacing) * index, 0, 0);
        } else {
            animation = new TranslateAnimation(dp2px(context, dotSpacing) * currentIndex, dp2px(context, dotSpacing) * index, 0, 0);
        }

        // Fill-after keeps the dot at the end offset; without it the dot would jump back to the
        // first slot when the 200 ms animation ends.
        animation.setFillAfter(true);
        animation.setDuration(200);
        focusDot.setAnimation(animation);
        animation.startNow();
        // Stored so the next page change starts from where this animation ends.
        currentIndex = index;

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17 px.
        return (int) (dp * scale + 0.5f);
    }

    public interface OnBannerClickListener {
        /**
         * Receives the index of the clicked image within the list given to setData.
         */
        void onBannerClick(int position);
    }
}
