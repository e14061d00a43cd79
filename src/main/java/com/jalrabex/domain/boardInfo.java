/*
 * Describes one board: its id, name, image, description and total post count. Accessors use the
 * lowercase prefixes getboard, setboard, gettotal and settotal.
 */
package com.jalrabex.domain;

public class boardInfo {
	private String boardId;
	private String boardName;
	private String boardImg;
	private String boardDesc;
	/**
	 * totalPost is an int and nothing keeps it non-negative or in step with the real posts.
	 */
	private int totalPost;

	public String getboardId() {
		return boardId;
	}

	public void setboardId(String boardId) {
		this.boardId = boardId;
	}

	public String getboardName() {
		return boardName;
	}

	public void setboardName(String boardName) {
		this.boardName = boardName;
	}

	public String getboardImg() {
		return boardImg;
	}

	public void setboardImg(String boardImg) {
		this.boardImg = boardImg;
	}

	public String getboardDesc() {
		return boardDesc;
	}

	public void setboardDesc(String boardDesc) {
		this.boardDesc = boardDesc;
	}

	public int gettotalPost() {
		return totalPost;
	}

	public void settotalPost(int totalPost) {
		this.totalPost = totalPost;
	}
}
