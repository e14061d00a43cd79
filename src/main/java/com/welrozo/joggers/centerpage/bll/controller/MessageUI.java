/*
 * Declares the callbacks a message screen's activity view must provide: choosing a filter, marking
 * load start and end, switching between all, chat and notice lists, toggling the empty view, and
 * refreshing names and unread counts.
 */
package com.welrozo.joggers.centerpage.bll.controller;

import com.jalrabex.ui.uimanager.ActivityUIManager;

/**
 * 消息页(MessageHomeActivity)的界面回调
 */
public class MessageUI {

	public abstract static class MessageUIManager extends ActivityUIManager {
		public abstract void setFilter(int filter);

		public abstract void onLoadStart();

		public abstract void onLoadEnd();

		public abstract void showAllMessages();

		public abstract void showChatMessages();

		public abstract void showNoticeMessages();

		public abstract void setEmptyVisibility(int visibility);

		public abstract void notifyNamesChanged();

		public abstract void refreshUnreadCount();
	}
}
