package com.welrozo.joggers.weikelive.bll.listener;

import android.net.Uri;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.imkit.plugin.IPluginModule;

import java.util.List;

/**
 * Extends TextWatcher, so an implementation must also supply beforeTextChanged, onTextChanged and
 * afterTextChanged for the input text, alongside the click, key, menu and plugin callbacks
 * declared here.
 */
public interface IinputClickListener extends TextWatcher {
    /**
     * 图片选择回调
     *
     * @param list
     * @param isSource
     */
    void onImageResult(List<Uri> list, boolean isSource);

    /**
     * input 被点击
     *
     * @param v
     */
    void onEditTextClick(EditText v);

    /**
     * 键盘监听
     *
     * @param v
     * @param keyCode
     * @param event
     * @return
     */
    boolean onKey(View v, int keyCode, KeyEvent event);

    /**
     * emot菜单点击
     *
     * @param v 附加View
     * @param emotPlugGroup emot参数布局
     */
    void onEmoticonToggleClick(View v, ViewGroup emotPlugGroup);

    /**
     * 语音输入触摸回调
     * @param v
     * @param event
     */
    void onVoiceInputToggleTouch(View v, MotionEvent event);

    /**
     * 发送消息回调
     * @param v
     * @param content
     */
    void onSendToggleClick(View v, String content);

    /**
     * 布局切换
     *
     * @param v
     * @param attachAndActionGroup
     */
    void onSwitchToggleClick(View v, ViewGroup attachAndActionGroup);

    /**
     * 拓展菜单被点击
     * @param type
     * @param index
     */
    void onMenuClick(int type, int index);

    /**
     * 收起扩展功能
     */
    void onExtensionCollapsed();

    /**
     * 拓展扩展功能
     *
     * @param chatExtensionHeight
     */
    void onExtensionExpanded(int chatExtensionHeight);

    /**
     * 拓展功能回调
     *
     * @param pluginModule
     * @param index
     */
    void onPluginClicked(IPluginModule pluginModule, int index);
}
