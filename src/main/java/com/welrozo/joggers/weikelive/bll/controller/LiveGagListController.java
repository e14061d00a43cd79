/*
 * Loads the gag-user list for one live room and lets a single entry be rolled back. onViewCreated
 * reads the room id from the launching intent, creates an empty list and requests the first page.
 * Each successful page is appended to viewcache.list, and the UI manager is asked to redraw. A
 * rollback removes the entry at the given position from the cache and the UI, but only after the
 * server reports success.
 */
package com.welrozo.joggers.weikelive.bll.controller;

import com.welrozo.joggers.weikelive.bll.api.WkLiveApi;
import com.welrozo.joggers.weikelive.dal.model.GagUserResultModel;
import com.welrozo.joggers.weikelive.dal.model.SuccessResultModel;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveGagListUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveGagListViewcache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;

import java.util.ArrayList;

public class LiveGagListController extends
		BaseController<LiveGagListUIManager, LiveGagListViewcache> {

	/**
	 * Holds the latest list request so the next getGagUserList call can cancel it before starting
	 * another.
	 */
	HttpRequestHandle getGagUserRequest;

	@Override
	public void onViewCreated(LiveGagListUIManager uimanager) {
		super.onViewCreated(uimanager);
		// The list has to exist before the first response arrives, because onSuccess appends to it
		// with addAll.
		viewcache.list = new ArrayList<>();
		// The "roomId" extra becomes viewcache.liveId, which is sent with every list and rollback
		// request.
		viewcache.liveId = uimanager.getActivity().getIntent()
				.getStringExtra("roomId");
		// An empty last_uid asks for the first page.
		getGagUserList("");
	}

	/**
	 * last_uid is passed to the API as the paging cursor. Results are always appended, and the
	 * list is only reset in onViewCreated.
	 */
	public void getGagUserList(String last_uid) {
		cancelRequest(getGagUserRequest);
		// page size is 10
		getGagUserRequest = new WkLiveApi().getGagUserList(viewcache.liveId,
				last_uid, 10 + "",
				new DefaultHttpCallback<GagUserResultModel>() {

					@Override
					public void onSuccess(String responseString, GagUserResultModel resultModel,
							String url, boolean networkChange) {
						super.onSuccess(responseString, resultModel, url, networkChange);
						viewcache.list.addAll(resultModel.result.list);
						viewcache.total = resultModel.result.total;
						// hasMore compares the server total with the page size of 10. A total of
						// 25 gives true, while a total of 10 gives false.
						if (resultModel.result.total > 10) {
							viewcache.hasMore = true;
						} else {
							viewcache.hasMore = false;
						}
						// The cache is updated either way, but the redraw happens only while a UI
						// manager is attached.
						if (uimanager != null) {
							uimanager.updateListData();
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString,
							String url) {
						super.onFailure(error, responseString, url);
					}

				});
	}

	/**
	 * pos must be the index of this user in viewcache.list. It is final because the callback
	 * captures it.
	 */
	public void rollbackGagUser(String uid, final int pos) {
		new WkLiveApi().rollbackGagUser(viewcache.liveId, uid,
				new DefaultHttpCallback<SuccessResultModel>() {

					@Override
					public void onSuccess(String responseString, SuccessResultModel resultModel,
							String url, boolean networkChange) {
						super.onSuccess(responseString, resultModel, url, networkChange);
						// The removal is inside the null check, so if no UI manager is attached
						// the cached list keeps the entry.
						if (uimanager != null) {
							viewcache.list.remove(pos);
							uimanager.rollbackUser(pos);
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
