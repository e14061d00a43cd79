package com.welrozo.joggers.weikelive.bll.controller;

import com.welrozo.joggers.weikelive.bll.api.WkLiveApi;
import com.welrozo.joggers.weikelive.dal.model.MsgInfoListResultModel;
import com.welrozo.joggers.weikelive.ui.uimanager.MsgListUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.MsgListViewCache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;

import java.util.ArrayList;

/**
 * Shows the message list, paged by the cursor last_mid at 20 messages per request.
 */
public class LiveMsgListController extends
		BaseController<MsgListUIManager, MsgListViewCache> {

	HttpRequestHandle msglistRequest;

	@Override
	public void onViewCreated(MsgListUIManager uimanager) {
		super.onViewCreated(uimanager);
		// An empty cursor asks for the first page.
		viewcache.last_mid = "";
		viewcache.msgList = new ArrayList<>();
		getMsgList(viewcache.last_mid);
	}

	public void getMsgList(String last_mid) {
		cancelRequest(msglistRequest);
		// page size is 20
		msglistRequest = new WkLiveApi().getMsgList(20 + "",
				last_mid, new DefaultHttpCallback<MsgInfoListResultModel>() {

					@Override
					public void onSuccess(String url,
							MsgInfoListResultModel t, String rawData,
							boolean isCachedData) {
						super.onSuccess(url, t, rawData, isCachedData);
						// The cursor moves to the id of the last returned message only when total
						// is at least 20 and the list is non-empty. Otherwise last_mid keeps its
						// previous value.
						if (t.result.total >= 20L) {
							viewcache.hasMore = true;
							if (t.result.list != null && t.result.list.size() > 0) {
								viewcache.last_mid = t.result.list
										.get(t.result.list.size() - 1).msgInfo.id;
							}
						}else {
							viewcache.hasMore = false;
						}
						
						if (t.result.list != null) {
							viewcache.msgList.addAll(t.result.list);
						}
						if (uimanager != null) {
							uimanager.updateList();
						}
					}

					@Override
					public void onFailure(Throwable error, String errStatusCode,
							String errorMessage) {
						super.onFailure(error, errStatusCode, errorMessage);
					}

				});

	}
}
