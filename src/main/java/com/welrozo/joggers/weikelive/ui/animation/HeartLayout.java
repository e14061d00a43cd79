/*
 * Each addFlower call adds a new flower image at the bottom centre and animates it over two
 * seconds: up by the layout's height, sideways by a random drift, and to full transparency. It
 * then removes the image. Calls can overlap, with each flower running its own animation.
 */
package com.welrozo.joggers.weikelive.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;

import java.util.Random;

/**
 * 点赞飘花：每次 addFlower 从底部中间飘起一朵花，向上飘出并渐隐后移除
 */
public class HeartLayout extends RelativeLayout {

    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFlower() {
        final ImageView flower = new ImageView(getContext());
        flower.setImageResource(R.drawable.wk_like_press);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(flower, lp);
        // The drift lies within a quarter of the width either way: for a width of 400, between
        // -100 and 100 pixels.
        float drift = (random.nextFloat() - 0.5f) * getWidth() / 2;
        flower.animate().translationY(-getHeight()).translationX(drift).alpha(0f).setDuration(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing each flower on end keeps finished flowers from piling up in the
                        // layout.
                        removeView(flower);
                    }
                }).start();
    }
}
