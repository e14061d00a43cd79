// Stand-in for the picker library's base picker (library not served by any registry): a panel
// shown at the bottom of the activity over a dimmed background.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import ui.anim.AnimResolver;

public class a_2 {
    protected final Context context;
    protected final ViewGroup b;
    private final FrameLayout root;
    private final ViewGroup decor;
    private boolean cancelable;

    public a_2(Context context) {
        this.context = context;
        decor = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.argb(0x60, 0, 0, 0));
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && cancelable) {
                    f();
                }
                return true;
            }
        });
        b = new FrameLayout(context);
        b.setClickable(true);
        root.addView(b, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    protected View b(int id) {
        return b.findViewById(id);
    }

    /** Lifts the panel by offset pixels from the bottom. */
    public void a(int offset) {
        ((FrameLayout.LayoutParams) b.getLayoutParams()).bottomMargin = offset;
        b.requestLayout();
    }

    public void b(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void d() {
        if (e()) {
            return;
        }
        decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        b.startAnimation(AnimationUtils.loadAnimation(context, AnimResolver.getAnim(Gravity.BOTTOM, true)));
    }

    public boolean e() {
        return root.getParent() != null;
    }

    public void f() {
        decor.removeView(root);
    }
}
