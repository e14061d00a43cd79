/*
 * Decodes the home page body: the "result" object holds four arrays (focusPicture, hotPost,
 * channels, showtime) that Gson turns into typed lists, with showtime reusing the focus picture
 * type. Each list starts empty and is replaced only when its string was read. Getters therefore
 * return the empty default for any part that was not decoded.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.common.AppLog;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.CommunityChannelsInfo;
import com.youdao.domain.CommunityFocusPictureInfo;
import com.youdao.domain.CommunityHotPostInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 首页封包
 */
public class CommunityResponse extends BaseJoggersResponse {
	/**
	 * Getters return these lists themselves, so changes made by callers are seen by later calls.
	 */
	private LinkedList<CommunityFocusPictureInfo> focuslist = new LinkedList<CommunityFocusPictureInfo>();
	private LinkedList<CommunityHotPostInfo> hotpostlist = new LinkedList<CommunityHotPostInfo>();
	private LinkedList<CommunityChannelsInfo> channelslist = new LinkedList<CommunityChannelsInfo>();
	private LinkedList<CommunityFocusPictureInfo> showtimelist = new LinkedList<CommunityFocusPictureInfo>();

	public CommunityResponse(String content) {
		super(content);
	}

	@Override
	protected void decodeBody(final String paramString) {
		Gson mGson = new Gson();
		if (HuRunUtils.isNotEmpty(paramString)) {
			String result = null;
			String focuspicturestr = null;
			String hotpoststr = null;
			String channelsstr = null;
			String showtimestr = null;
			// getString throws at the first missing key. Later strings stay null, and the lists
			// for them keep their initial empty values.
			try {
				// The result string is parsed again for each key. Example: if "channels" is
				// missing, focusPicture and hotPost are decoded while channels and showtime stay
				// empty.
				result = new JSONObject(paramString).getString("result");
				focuspicturestr = new JSONObject(result)
						.getString("focusPicture");
				hotpoststr = new JSONObject(result).getString("hotPost");
				channelsstr = new JSONObject(result).getString("channels");
				showtimestr = new JSONObject(result).getString("showtime");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Logs the raw focus picture string, which may be null.
			AppLog.logVerbose(getClass(), "focusPicture:"+focuspicturestr);
			// The null checks keep the empty defaults; only JSONException is caught, so a Gson
			// parse error in any array propagates.
			if (focuspicturestr != null)
			focuslist = mGson.fromJson(focuspicturestr,
					new TypeToken<LinkedList<CommunityFocusPictureInfo>>() {
					}.getType());
			if (hotpoststr != null)
			hotpostlist = mGson.fromJson(hotpoststr,
					new TypeToken<LinkedList<CommunityHotPostInfo>>() {
					}.getType());
			if (channelsstr != null)
			channelslist = mGson.fromJson(channelsstr,
					new TypeToken<LinkedList<CommunityChannelsInfo>>() {
					}.getType());
			if (showtimestr != null)
			showtimelist = mGson.fromJson(showtimestr,
					new TypeToken<LinkedList<CommunityFocusPictureInfo>>() {
					}.getType());
		}
	}

	public LinkedList<CommunityFocusPictureInfo> getFocusPicture() {
		return focuslist;
	}

	public LinkedList<CommunityHotPostInfo> getHotPost() {
		return hotpostlist;
	}

	public LinkedList<CommunityChannelsInfo> getChannels() {
		return channelslist;
	}

	public LinkedList<CommunityFocusPictureInfo> getShowtimelist() {
		return showtimelist;
	}
}
