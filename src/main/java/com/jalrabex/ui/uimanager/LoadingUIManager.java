/*
 * Contract for showing a loading indicator with a message, and for removing it.
 */
package com.jalrabex.ui.uimanager;

public interface LoadingUIManager extends UIManager {
    void showLoading(String msg);

    void removeLoading();
}
