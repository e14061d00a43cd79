/*
 * Holds one menu button's settings; SwipeMenuListView reads the package-private fields directly
 * when it builds the button.
 */
package com.welrozo.joggers.view.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, icon, colours, width and side margins in pixels.
 */
public class SwipeMenuItem {
    final Context context;
    String title;
    /**
     * Applied in scaled pixels (sp) when the button text is set.
     */
    int titleSize;
    int titleColor;
    Drawable background;
    /**
     * Together with the two margins, this adds to the distance the row must scroll to reveal the
     * menu.
     */
    int width;
    int marginLeft;
    int marginRight;
    /**
     * Drawable resource id drawn above the title; 0 means no icon.
     */
    int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
