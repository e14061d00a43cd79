/*
 * Callback through which HomeActivity's receiver hands new IM messages and logouts to a single
 * listener.
 */
package com.welrozo.joggers.activity.msg;

import io.rong.imlib.model.MessageContent;

/**
 * 首页收到新的IM消息或退出登录时通知消息标签页
 */
public interface OnMsgReceivedListener {
	void onMsgReceived(String targetId, int conversationType, String conversationTitle, String extra, MessageContent content);

	void onLogout();
}
