/*
 * Parses a parent comment: a visibility flag, the author, the comment and thumbnail images, the
 * thumbnail size and the text.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class ParentComentInfoEntity extends BaseEntity {

	public int isShow;
	public UserInfoEntity userInfo;
	public String commentImg;
	public String thumbImg;
	public String thumbSize;
	public String commentContent;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		isShow = jsonGet.getInt("isShow");
		// The user info is read as text and parsed again into a new JSONObject, so it must hold
		// valid JSON object text. Otherwise the parse throws.
		String userInfoString = jsonGet.getString("userInfo");
		userInfo = new UserInfoEntity();
		userInfo.paser(new JSONObject(userInfoString));
		commentImg = jsonGet.getString("commentImg");
		thumbImg = jsonGet.getString("thumbImg");
		thumbSize = jsonGet.getString("thumbSize");
		commentContent = jsonGet.getString("commentContent");
	}

}
