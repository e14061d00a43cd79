// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the chat screen's look, with the SDK's defaults.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {

    public IMChattingPageUI(Pointcut pointcut) {
    }

    public int getChattingBackgroundResId() {
        return 0;
    }

    public boolean needHideVoiceView() {
        return false;
    }

    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater,
            YWConversation conversation) {
        return null;
    }
}
