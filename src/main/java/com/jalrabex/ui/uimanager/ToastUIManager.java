/*
 * Contract for showing a short text message to the user.
 */
package com.jalrabex.ui.uimanager;

public interface ToastUIManager extends UIManager{
    void showToast(String content);
}
