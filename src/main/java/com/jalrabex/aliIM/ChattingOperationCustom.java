/*
 * Chat-page behaviour overrides bound to the operation pointcut; each method ignores its arguments
 * and returns a constant.
 */
package com.jalrabex.aliIM;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;

public class ChattingOperationCustom extends IMChattingPageOperateion {

    public ChattingOperationCustom(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * The original system content and the conversation are not consulted, so every system message
     * in every chat gets the same returned text.
     */
    @Override
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String originSystemContent) {
        // 定制消息的显示内容
        return "";
    }


    @Override
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String defaultTimeString) {
        // 自定义时间显示文案
        return "";
    }

    /**
     * Returned for every fragment, so double-click enlarging applies on all chat pages.
     */
    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        // 启用文本类消息双击放大功能
        return true;
    }
}
