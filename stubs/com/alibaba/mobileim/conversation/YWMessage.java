// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: a chat message.
package com.alibaba.mobileim.conversation;

public interface YWMessage {
}
