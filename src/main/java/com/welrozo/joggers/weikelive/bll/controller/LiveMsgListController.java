/*
 * Loads a cursor-paged message list, 20 at a time. onViewCreated clears the cursor and the list,
 * then requests the first page. On success, if the total reaches 20, the id of the last returned
 * message becomes the cursor for the next call. Returned items are appended to the cache, and the
 * UI manager is asked to refresh.
 */
package com.welrozo.joggers.weikelive.bll.controller;

import com.welrozo.joggers.weikelive.bll.api.WkLiveApi;
import com.welrozo.joggers.weikelive.dal.model.MsgInfoListResultModel;
import com.welrozo.joggers.weikelive.ui.uimanager.MsgListUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.MsgListViewCache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;

import java.util.ArrayList;

public class LiveMsgListController extends
		BaseController<MsgListUIManager, MsgListViewCache> {

	/**
	 * Holds the latest request so a repeated call can cancel it.
	 */
	HttpRequestHandle msglistRequest;

	@Override
	public void onViewCreated(MsgListUIManager uimanager) {
		super.onViewCreated(uimanager);
		// An empty cursor requests the first page.
		viewcache.last_mid = "";
		viewcache.msgList = new ArrayList<>();
		getMsgList(viewcache.last_mid);
	}

	/**
	 * Callers pass viewcache.last_mid to fetch the page after the last loaded message.
	 */
	public void getMsgList(String last_mid) {
		cancelRequest(msglistRequest);
		// page size is 20
		msglistRequest = new WkLiveApi().getMsgList(20 + "",
				last_mid, new DefaultHttpCallback<MsgInfoListResultModel>() {

					@Override
					public void onSuccess(String responseString,
							MsgInfoListResultModel resultModel, String url,
							boolean networkChange) {
						super.onSuccess(responseString, resultModel, url, networkChange);
						// A total of 20 with 20 items sets last_mid to the 20th item's msgInfo.id.
						// A total of 7 sets hasMore to false and leaves the cursor unchanged.
						if (resultModel.result.total >= 20L) {
							viewcache.hasMore = true;
							// This check keeps get(size - 1) from running on a null or empty list.
							if (resultModel.result.list != null && resultModel.result.list.size() > 0) {
								viewcache.last_mid = resultModel.result.list
										.get(resultModel.result.list.size() - 1).msgInfo.id;
							}
						}else {
							viewcache.hasMore = false;
						}
						
						// A null list is skipped, so the existing items remain and the UI still
						// refreshes.
						if (resultModel.result.list != null) {
							viewcache.msgList.addAll(resultModel.result.list);
						}
						if (uimanager != null) {
							uimanager.updateList();
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString,
							String url) {
						super.onFailure(error, responseString, url);
					}

				});

	}
}
