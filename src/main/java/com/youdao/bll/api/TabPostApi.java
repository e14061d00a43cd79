package com.youdao.bll.api;

import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

import net.ellazo.ApiClient;

public class TabPostApi extends ApiClient {
	
	public TabPostApi() {
	}
	
	// Fetches a page of posts for the given news item from "bbs/showtime".
	public HttpRequestHandle tabPostList(int postListType, int offset,
			String news_id, HttpCallback cb) {
		// Both ints are sent as decimal strings, so an offset of 20 goes out as "20".
		return doGet(getDefualtBuilder()
				.addParam("postListType", "" + postListType)
				.addParam("news_id", news_id)
				.addParam("offset", offset + "")
				.setCallback(cb)
				.setPath("bbs/showtime").build());
	}

}
