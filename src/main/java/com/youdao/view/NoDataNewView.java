/*
 * Builds, in code, a vertical stack centred in itself: an ImageView above a grey TextView, so no
 * layout resource is needed. The constructor makes both children once and keeps them in final
 * fields, and setImage and setText change only those two.
 */
package com.youdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-list placeholder: a picture above a line of text.
 */
public class NoDataNewView extends LinearLayout {
    private final ImageView image;
    private final TextView text;

    /**
     * Passes null attributes to the two-argument constructor, so both ways of creating the view
     * build the same children.
     */
    public NoDataNewView(Context context) {
        this(context, null);
    }

    public NoDataNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        // Opaque grey, written as an ARGB value.
        text.setTextColor(0xff999999);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void setText(CharSequence message) {
        text.setText(message);
    }
}
