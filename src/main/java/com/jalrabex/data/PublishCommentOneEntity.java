/*
 * Reads the reply to posting a comment: the new comment's fields come from the nested result
 * object, and the parent comment comes from a top-level string.
 */
package com.jalrabex.data;

import com.jalrabex.utils.HuRunUtils;

import org.json.JSONObject;

public class PublishCommentOneEntity extends BaseEntity {

	public int new_comment_id = -1;
	public int floor = 0;
	public String comment_img;
	public String thumb_img;
	public String thumb_size;
	public String comment_content;
	public ParentComentInfoEntity parentComentInfo;

	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject result = obj.optJSONObject("result");
		new_comment_id = result.optInt("new_comment_id");
		floor = result.optInt("floor");
		comment_img = result.optString("comment_img");
		thumb_img = result.optString("thumb_img");
		thumb_size = result.optString("thumb_size");
		comment_content = result.optString("comment_content");
		
		// The parent comment arrives as JSON text rather than an object, so it is parsed a second
		// time. getString throws if the key is absent.
		String parent = obj.getString("parentComentInfo");
		if (HuRunUtils.isNotEmpty(parent)) {
			parentComentInfo = new ParentComentInfoEntity();
			parentComentInfo.paser(new JSONObject(parent));
		}
	}
}
