/*
 * Holds the message screen's conversation lists: an overall list, chat and system sublists, and
 * the list the tab displays.
 */
package com.welrozo.joggers.centerpage.ui.viewcache;

import android.os.Parcel;

import com.welrozo.joggers.data.ConversationListEntity;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页缓存：全部会话、聊天会话、系统通知会话，及消息标签页显示的会话
 */
public class MessageViewCache extends ViewCache {
	/**
	 * allItems and conversations start null, while the two sublists start empty.
	 */
	public List<ConversationListEntity> allItems;
	public List<ConversationListEntity> chatItems = new ArrayList<ConversationListEntity>();
	public List<ConversationListEntity> systemItems = new ArrayList<ConversationListEntity>();
	public List<ConversationListEntity> conversations;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
