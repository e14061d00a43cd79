/*
 * Plain holder for one row of the message list, pairing an IM conversation with the text and
 * images shown for it.
 */
package com.welrozo.joggers.data;

import io.rong.imlib.model.Conversation;

/**
 * 消息列表中的一条会话：IM会话及其显示的名称、头像和内容
 */
public class ConversationListEntity {
	private Conversation conversation;
	/**
	 * Kept apart from the conversation's own type; the message list controller opens target_url
	 * instead of a chat when this equals "customJoggers".
	 */
	private String conversationType;
	/**
	 * An empty name makes the chat screen title use the conversation's target id instead.
	 */
	private String name;
	private String header;
	private int headerRes;
	private String content;
	private String target_url;

	public Conversation getConversation() {
		return conversation;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public String getConversationType() {
		return conversationType;
	}

	public void setConversationType(String conversationType) {
		this.conversationType = conversationType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getHeaderRes() {
		return headerRes;
	}

	public void setHeaderRes(int headerRes) {
		this.headerRes = headerRes;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}
}
