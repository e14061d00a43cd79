/*
 * Parses a push payload: title, body and sound come from "aps", and an optional top-level "url" is
 * turned into a Uri.
 */
package com.jalrabex.data;

import android.net.Uri;

import com.jalrabex.common.HupuSchemeComm;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationEntity extends BaseEntity implements Serializable {

	public String strContent;// aps中alert的body,是消息的内容
	public String strTitle;// aps中alert的title,是消息的标题
	public String strSound;// aps中的sound,是消息的提示音文件
	public String strUrl;
	public int i_badge;
	public int i_type;
	public HupuSchemeComm mScheme = new HupuSchemeComm();
	public Uri uri;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {

		JSONObject careeroffer = jsonGet.getJSONObject("aps");
		JSONObject alert = careeroffer.getJSONObject("alert");
		strContent = alert.optString("body", "");
		strTitle = alert.optString("title", "");
		// The default is null, not an empty string, so callers can test whether a sound or URL was
		// sent.
		strSound = careeroffer.optString("sound", null);
		strUrl = jsonGet.optString("url", null);
		// Every URL sets uri, but only one whose scheme equals "joggers", ignoring case, is handed
		// to mScheme for parsing.
		if (strUrl != null) {
			uri = Uri.parse(strUrl);
			if ("joggers".equalsIgnoreCase(uri.getScheme()))
				mScheme.paser(uri);
		}

	}
}
