// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the chat screen's behaviour, with the SDK's defaults.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageOperateion {

    public IMChattingPageOperateion(Pointcut pointcut) {
    }

    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {
        return content;
    }

    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String time) {
        return time;
    }

    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return false;
    }
}
