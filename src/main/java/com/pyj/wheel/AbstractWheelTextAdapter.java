/*
 * Builds each wheel item view from a layout resource or, when that resource is 0, as a centered
 * TextView with the set text size and a fixed color, then fills its text view with getItemText.
 * Subclasses supply only getItemText and the item count. A passed convertView is reused as it is,
 * with only its text reset.
 */
package com.pyj.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items shown as text: each item is the given layout (or a plain TextView when it is 0)
 * whose text view shows getItemText(index).
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    /**
     * Text size in sp, read only when a plain TextView is created, so a change affects only items
     * made afterwards.
     */
    private int textSize = 16;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    /**
     * An itemTextResource of 0 means the item view itself is the TextView.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    /**
     * Affects only later getItem calls; views built earlier keep their text until rebuilt.
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (itemResource == 0) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                text.setTextColor(0xff333333);
                view = text;
            } else {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            }
        }
        // With itemTextResource 0 the whole item view is cast to TextView, so a layout whose root
        // is not a TextView needs a non-zero text id.
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(index));
        return view;
    }
}
