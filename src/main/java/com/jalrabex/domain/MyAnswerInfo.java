/*
 * Describes one of the user's comments: comment id, news id, title, content, add time and
 * thumbnail path and size. Equality and hashing rest on news_id alone, so sets and maps treat two
 * answers with the same news id as one entry.
 */
package com.jalrabex.domain;

public class MyAnswerInfo {

	private String comment_id;
	private int news_id;	
	private String title;
	private String comment_content;
	/**
	 * add_time is a boxed Long, so it can be null and unboxing it without a check throws
	 * NullPointerException.
	 */
	private Long add_time;
	/**
	 * 缩略图路径
	 */
	private String thumb_img;
	/**
	 * 缩略图尺寸，挑规则
	 */
	private String thumb_size;
	public String getCommentId() {
		return comment_id;
	}

	public void setCommentId(String comment_id) {
		this.comment_id = comment_id;
	}

	public int getNews_id() {		
        return news_id;
}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}
	
	public String getTitle() {		
		return title;
}

public void setTitle(String title) {
	this.title = title;
}

	public String getCommentContent() {
		return comment_content;
	}

	public void setCommentContent(String comment_content) {
		this.comment_content = comment_content;
	}

	public Long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(Long add_time) {
		this.add_time = add_time;
	}
	
	public String getThumb_img() {
		return thumb_img;
	}
	
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	public String getThumbsize() {
		return thumb_size;
	}
	public void setThumbsize(String thumb) {
		thumb_size=thumb;
	}
	/**
	 * Same instance gives true. Otherwise, only an object of exactly this class whose news_id
	 * matches gives true. For a different news_id, Object.equals compares identity, which the
	 * first branch already covered, so the result is false.
	 */
	@Override  
	public boolean equals(Object object) {  
	    boolean sameSame = false;  
	    if (this == object) {  
	        sameSame = true;  
	    } else if (object != null && getClass() == object.getClass()) {  
	        MyAnswerInfo data = (MyAnswerInfo) object;  
	        sameSame = this.news_id == data.getNews_id() ? true : super.equals(object)  ;  
	    }  
	    return sameSame;  
	}  
	 
	/**
	 * news_id is returned as the hash, so objects that are equal under equals always share a hash
	 * code.
	 */
	@Override  
	public int hashCode() {  
	    int hashno;
		hashno = news_id;
		return hashno;  
	}
}
