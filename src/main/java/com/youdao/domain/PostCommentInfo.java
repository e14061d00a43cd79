/*
 * Serializable pair of a commenter's nickname and the comment content, with public fields and two
 * constructors.
 */
package com.youdao.domain;

import java.io.Serializable;

public class PostCommentInfo implements Serializable {

	public String content;
	public String nickname;

	/**
	 * Leaves both fields null, for callers that assign them afterwards.
	 */
	public PostCommentInfo () {
		super();
	};
	
	/**
	 * Takes nickname first and content second, the reverse of the field order. Both are strings,
	 * so swapped arguments still compile without error.
	 */
	public PostCommentInfo(String nickname, String content) {
		super();
		this.nickname = nickname;
		this.content = content;
	}
}
