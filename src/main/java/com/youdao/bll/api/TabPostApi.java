package com.youdao.bll.api;

import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

import ee.a_2;

public class TabPostApi extends a_2 {
	
	public TabPostApi() {
	}
	
	// Fetches a page of posts for the given news item from "bbs/showtime".
	public HttpRequestHandle tabPostList(int postListType, int offset,
			String news_id, HttpCallback cb) {
		// Both ints are sent as decimal strings, so an offset of 20 goes out as "20".
		return doGet(getDefualtBuilder()
				.a("postListType", "" + postListType)
				.a("news_id", news_id)
				.a("offset", offset + "")
				.a(cb)
				.a("bbs/showtime").a());
	}

}
