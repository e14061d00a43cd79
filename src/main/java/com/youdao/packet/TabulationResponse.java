/*
 * Parses a tab's post list: decodeBody reads the "result" object, then its lowercase "postlist"
 * field, and maps that with Gson into TabPostItemModel items that getHotPost returns.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewmodel.TabPostItemModel;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * <p>TabulationResponse class.</p>
 *
 */
public class TabulationResponse extends BaseJoggersResponse {

	private LinkedList<TabPostItemModel> postList;
	private int postListType;

	/**
	 * <p>Constructor for TabulationResponse.</p>
	 *
	 * @param response a {@link java.lang.String} object.
	 */
	public TabulationResponse(String response) {
		super(response);
	}

	/** {@inheritDoc} */
	@Override
	protected void decodeBody(String responseBody) {
		Gson gson = new Gson();
		if (HuRunUtils.isNotEmpty(responseBody)) {
			String result = null;
			try {
				// result is reused for both lookups, and the value handed to Gson is the text of
				// the "postlist" field. A body without "result" leaves result null, so postList
				// becomes null.
				result = new JSONObject(responseBody).getString("result");
				// 查看需要被解析的字段
				result = new JSONObject(result).getString("postlist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postList = gson.fromJson(result,
					new TypeToken<LinkedList<TabPostItemModel>>() {
					}.getType());
		}

	}
	public int getPostListType() {
		return postListType;
	}
	/**
	 * <p>getHotPost.</p>
	 *
	 * @return a {@link java.util.LinkedList} object.
	 */
	public LinkedList<TabPostItemModel> getHotPost() {
		return postList;
	}
}
