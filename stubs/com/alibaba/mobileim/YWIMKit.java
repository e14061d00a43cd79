// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the chat kit of one account; it holds no conversations.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {

    public void setEnableNotification(boolean enable) {
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return null;
    }

    public IYWContactService getContactService() {
        return new IYWContactService() {
            public IYWContact getContactProfileInfo(String userId, String appKey) {
                return null;
            }
        };
    }
}
