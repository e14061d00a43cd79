// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: a conversation.
package com.alibaba.mobileim.conversation;

public interface YWConversation {

    String getConversationId();

    YWConversationType getConversationType();

    Object getConversationBody();
}
