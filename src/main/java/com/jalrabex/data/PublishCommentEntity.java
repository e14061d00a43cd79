/*
 * Holds the id the server assigns to a newly published comment.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class PublishCommentEntity extends BaseEntity {
	/**
	 * paser always overwrites this initial -1. optInt returns 0 for a missing key, so after
	 * parsing a 0 marks an absent id.
	 */
	public int new_comment_id = -1;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		new_comment_id = jsonGet.optInt("new_comment_id");
	}

}
