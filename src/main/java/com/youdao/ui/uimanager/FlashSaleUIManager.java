/*
 * Declares the flash-sale screen's view actions for a concrete ActivityUIManager subclass: load a
 * URL into a web view, set the title and share channel, toggle the close, back and share controls,
 * and show a tip.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class FlashSaleUIManager extends ActivityUIManager {
    public abstract void showWebView(String url);

    /**
     * Visibility arrives as an int code, not a boolean, and setBackVisible and setShareVisible
     * take the same form.
     */
    public abstract void setCloseVisible(int visible);

    public abstract void setBackVisible(int visible);

    public abstract void setTitle(String title);

    public abstract void setShareVisible(int visible);

    public abstract void setShareChannel(String channel);

    public abstract void showTip();
}
