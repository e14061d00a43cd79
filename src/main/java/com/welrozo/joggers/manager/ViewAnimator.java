/*
 * Provides one shared helper that plays short view animations. The four horizontal slides and the
 * two fades each start an animation and set the view's final visibility at once. flipCard runs a
 * two-part 3D flip of a container. The first half ends in FlipAnimationListener, which posts a
 * FlipSwitchTask to the container; that task swaps which of the running_before_layout and
 * running_after_layout children is visible and plays the second half. getInstance creates the
 * helper lazily, without locking.
 */
package com.welrozo.joggers.manager;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.animation.Rotate3dAnimation;

import com.welrozo.joggers.R;

/**
 * 动画集合类
 *
 */
public class ViewAnimator {
    private static ViewAnimator instance;


    public static ViewAnimator getInstance() {
        if (instance == null) {
            instance = new ViewAnimator();
        }
        return instance;
    }

    /**
     * 按钮渐变消失效果
     */
    public void fadeOutButton(Button button) {
        // Alpha runs from fully opaque to transparent over 1000 ms, and GONE is set right after
        // the animation starts, not when it ends.
        Animation mShowAction = new AlphaAnimation(1.0f, 0.0f);
        mShowAction.setDuration(1000);
        button.startAnimation(mShowAction);
        button.setVisibility(View.GONE);
    }

    /**
     * Layout渐变出现效果
     */
    public void fadeInLayout(RelativeLayout layout) {
        // The layout is made VISIBLE at once while alpha climbs from 0 to 1 over 1000 ms, so it
        // fades in from transparent.
        Animation mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mShowAction.setDuration(1000);
        layout.startAnimation(mShowAction);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * TextView 向左滑动消失特效
     */
    public void slideOutLeft(TextView textView) {
        // Moves the text from its place to 300 pixels left over 800 ms. The slide-in methods use
        // the same distance in reverse: they start 300 pixels to one side and end in place.
        Animation mShowAction = new TranslateAnimation(0.0f, -300.0f, 0.0f,
                0.0f);
        mShowAction.setDuration(800);
        textView.startAnimation(mShowAction);
        textView.setVisibility(View.GONE);

    }

    /**
     * TextView 向右滑动消失特效
     */
    public void slideOutRight(TextView textView) {
        Animation mShowAction = new TranslateAnimation(0.0f, 300.0f, 0.0f,
                0.0f);
        mShowAction.setDuration(800);
        textView.startAnimation(mShowAction);
        textView.setVisibility(View.GONE);
    }

    /**
     * TextView 向左滑动显示特效
     */
    public void slideInLeft(TextView textView) {
        Animation mShowAction = new TranslateAnimation(-300.0f, 0.0f, 0.0f, 0.0f);
        mShowAction.setDuration(800);
        textView.startAnimation(mShowAction);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * TextView 向右滑动显示特效
     */
    public void slideInRight(TextView textView) {
        Animation mShowAction = new TranslateAnimation(300.0f, 0.0f, 0.0f, 0.0f);
        mShowAction.setDuration(800);
        textView.startAnimation(mShowAction);
        textView.setVisibility(View.VISIBLE);
    }


    /**
     * 相机左右滑动显示时间,暂停按钮，距离的特效
     */
    public void flipCard(ViewGroup container, int layoutIndex, float trenchIndex, float moveIndex) {
        // The pivot is the container's centre; for example, a container 600 by 400 pixels gives
        // 300 and 200. fillAfter holds the end pose of this half until the second half starts.
        float centerX = (float) container.getWidth() / 2.0f;
        float centerY = (float) container.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(trenchIndex, moveIndex, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // Only the end callback does any work: it queues the second half instead of starting it
        // inside the callback.
        rotation.setAnimationListener(new FlipAnimationListener(layoutIndex, container));
        container.startAnimation(rotation);
    }


    /**
     * the listener for the first half of the animation
     */
    private final class FlipAnimationListener implements Animation.AnimationListener {

        private ViewGroup container;
        private final int layoutIndex;

        private FlipAnimationListener(int layoutIndex, ViewGroup container) {
            this.layoutIndex = layoutIndex;
            this.container = container;
        }

        /**
         * Posting puts the view swap and the new animation on the container's message queue, so
         * they run after this end callback has returned.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // start the second half of the rotation
            container.post(new FlipSwitchTask(layoutIndex, container));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * switches the views of the container and runs the second half of the rotation
     */
    private final class FlipSwitchTask implements Runnable {

        private final int layoutIndex;
        private ViewGroup container;
        private RelativeLayout beforeLayout, afterLayout;

        /**
         * Both layouts are looked up when the task is created, which happens at the end of the
         * first half. The container must hold both ids, or run fails on a null layout.
         */
        public FlipSwitchTask(int layoutIndex, ViewGroup container) {
            this.layoutIndex = layoutIndex;
            this.container = container;
            beforeLayout = (RelativeLayout) this.container.findViewById(R.id.running_before_layout);
            afterLayout = (RelativeLayout) this.container.findViewById(R.id.running_after_layout);
        }

        @Override
        public void run() {
            float centerX = (float) this.container.getWidth() / 2.0f;
            float centerY = (float) this.container.getHeight() / 2.0f;
            // The second half pivots 10 pixels higher than the first; for example, a height of 400
            // gives 200 for the first half and 190 here.
            centerY = centerY - 10.0f;
            // building the back animation
            Rotate3dAnimation rotation;

            // A layoutIndex of 0 or more shows the before layout and turns from -90 to -180. A
            // negative value, such as -1, shows the after layout and turns from -90 to 0.
            if (layoutIndex > -1) {
                afterLayout.setVisibility(View.GONE);
                beforeLayout.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(-90.0f, -180.0f, centerX, centerY, 310.0f, false);
            } else {
                beforeLayout.setVisibility(View.GONE);
                afterLayout.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(-90.0f, 0.0f, centerX, centerY, 310.0f, false);
            }

            // Lasts the same 500 ms as the first half but decelerates, so the flip slows into its
            // end pose, which fillAfter then keeps.
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            container.startAnimation(rotation);
        }
    }
}
