/*
 * Pull-to-refresh header that plays a looping frame animation and shows a random tip. The
 * PtrFrameLayout it is registered with calls onUIRefreshPrepare when a pull starts; that starts
 * the animation and picks a tip. onUIReset stops the animation when the header returns to rest.
 * isAnimationStart keeps a repeated prepare call from restarting the animation or changing the tip
 * partway through. The remaining callbacks only log.
 */
package com.jalrabex.ui.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrabex.R;
import com.jalrabex.common.AppLog;
import com.nineoldandroids.animation.ValueAnimator;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.Random;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {
    /**
     * Frames in play order. The animator's values index into this array, so it needs at least 24
     * entries to cover the values 0 to 23.
     */
    static final int[] ANIM_RES = new int[]{
            R.drawable.pic_refresh_1,
            R.drawable.pic_refresh_2,
            R.drawable.pic_refresh_3,
            R.drawable.pic_refresh_4,
            R.drawable.pic_refresh_5,
            R.drawable.pic_refresh_6,
            R.drawable.pic_refresh_7,
            R.drawable.pic_refresh_8,
            R.drawable.pic_refresh_9,
            R.drawable.pic_refresh_10,
            R.drawable.pic_refresh_11,
            R.drawable.pic_refresh_12,
            R.drawable.pic_refresh_13,
            R.drawable.pic_refresh_14,
            R.drawable.pic_refresh_15,
            R.drawable.pic_refresh_16,
            R.drawable.pic_refresh_17,
            R.drawable.pic_refresh_18,
            R.drawable.pic_refresh_19,
            R.drawable.pic_refresh_20,
            R.drawable.pic_refresh_21,
            R.drawable.pic_refresh_22,
            R.drawable.pic_refresh_23,
            R.drawable.pic_refresh_24};

    /**
     * Tips shown beside the animation. One is picked at random each time a pull starts.
     */
    static final String[] TEXTS = new String[]{
            "跑步后拉伸防腿粗",
            "持续跑步30分钟以上可减肥",
            "选择正确的跑鞋才能健康跑",
            "多看跑步有道学习跑步知识",
            "用示例跑步说明你识货",
            "有问题去问答专区询问",
            "社区活动奖品很丰厚哦",
            "看完跑步有道赶紧去跑步吧",
            "跑步的快乐跑了就懂",
            "分享你的跑步大家为你加油",};
    private TextView tv_text;
    private ImageView iv_anim;
    private ValueAnimator animator;
    final Random random = new Random();
    private int index;
    /**
     * True from startAnimation until stopAnimation, and read by onUIRefreshPrepare.
     */
    private boolean isAnimationStart;

    public RefreshHeader(Context context) {
        super(context);
        initViews(null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        // Inflated straight into this FrameLayout, so the returned view is the header itself and
        // the lookups search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_header, this);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        iv_anim = (ImageView) view.findViewById(R.id.iv_anim);

        // frame indices into ANIM_RES
        animator = ValueAnimator.ofInt(
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23);
        // 960 ms spread over the 23 steps between the 24 values is about 42 ms per frame on
        // average. The default interpolator speeds frames up in the middle of each cycle and slows
        // them at the ends.
        animator.setDuration(960L);
        // Loops until stopAnimation cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt with these values yields whole numbers from 0 to 23, so the lookup stays
                // inside ANIM_RES.
                int animPosition = (int) animation.getAnimatedValue();
                iv_anim.setImageResource(ANIM_RES[animPosition]);
            }
        });

    }

    private void startAnimation() {
        // Cancelling first means a start always begins a fresh cycle from frame 0.
        animator.cancel();
        animator.start();
        isAnimationStart = true;
    }

    private void stopAnimation() {
        // cancel leaves the image on the last frame shown; it does not reset it.
        animator.cancel();
        isAnimationStart = false;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        AppLog.verbose("RefreshHeader", "onUIReset");
        stopAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        AppLog.verbose("RefreshHeader", "onUIRefreshPrepare");
        if (!isAnimationStart) {
            startAnimation();
            // nextInt(TEXTS.length) returns 0 to 9 for the ten tips, always a valid index.
            final int nextInt = random.nextInt(TEXTS.length);
            tv_text.setText(TEXTS[nextInt]);
        }

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        AppLog.verbose("RefreshHeader", "onUIRefreshBegin");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        AppLog.verbose("RefreshHeader", "onUIRefreshComplete");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        AppLog.verbose("RefreshHeader", "onUIPositionChange");
    }
}
