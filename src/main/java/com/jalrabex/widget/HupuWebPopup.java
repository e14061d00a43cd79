/*
 * setData rebuilds the popup's vertical list from the items, one row each with an icon and the
 * name. The icon is loaded by Glide from item.icon, falls back to the defaultIcon resource, and
 * otherwise stays blank. A click sends an analytics event with keyValue twice and the item name,
 * then passes the item's scheme to the listener. The popup is not dismissed here. showWebPopup
 * shows it below the anchor.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.data.WebDataEntity;

import java.util.List;

/**
 * Menu of a web page: one row per item; a click reports the item's scheme and counts the click
 * under the popup's key.
 */
public class HupuWebPopup extends PopupWindow {
    private final Context context;
    private final OnWebItemClickListener listener;
    private final LinearLayout layout;
    private String keyValue;
    private List<WebDataEntity.WebItem> items;

    public interface OnWebItemClickListener {
        void onItemClick(String scheme);
    }

    public HupuWebPopup(Context context, OnWebItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the transparent background drawable, let
        // a touch outside or the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public boolean hasData() {
        // This is false before the first setData and after an empty list.
        return items != null && !items.isEmpty();
    }

    public void setData(List<WebDataEntity.WebItem> items) {
        // Old rows are removed first, so each call replaces the whole menu. items must not be
        // null, because the loop reads it.
        this.items = items;
        layout.removeAllViews();
        // The unit is 10 dp. The icon is 20 dp square, and the row has 20 dp of padding on its
        // right.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (final WebDataEntity.WebItem item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            ImageView icon = new ImageView(context);
            if (!TextUtils.isEmpty(item.icon)) {
                Glide.with(context).load(item.icon).into(icon);
            } else if (item.defaultIcon != 0) {
                icon.setImageResource(item.defaultIcon);
            }
            row.addView(icon, new LinearLayout.LayoutParams(padding * 2, padding * 2));
            TextView name = new TextView(context);
            name.setText(item.name);
            name.setTextColor(0xff333333);
            name.setPadding(padding, 0, 0, 0);
            row.addView(name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // keyValue is read at click time, so a setKeyValue made after setData still
                    // applies. Before any call it is null.
                    AnalyticsManager.getInstance().sendEvent(keyValue, keyValue, item.name);
                    listener.onItemClick(item.scheme);
                }
            });
            layout.addView(row);
        }
    }

    public void showWebPopup(View anchor) {
        showAsDropDown(anchor);
    }
}
