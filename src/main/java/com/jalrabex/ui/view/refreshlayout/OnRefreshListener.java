package com.jalrabex.ui.view.refreshlayout;

/**
 * Called when a pull gesture starts a refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
