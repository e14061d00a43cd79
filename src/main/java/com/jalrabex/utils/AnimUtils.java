package com.jalrabex.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /** Moves the view by the given pixels and keeps it where it ends. */
    public static void translate(View view, Context context, float fromX, float toX, float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(300);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }
}
