/*
 * Drives the paged list of live rooms and the navigation out of it. Every onResume resets
 * viewcache.page to 1 and replaces the cached list, then fetches 20 items. A response whose total
 * is at least 20 sets hasMore and advances viewcache.page, so the next getLiveList(viewcache.page)
 * call fetches the following page. goToLiveDetail and goToChatRoom start activities that carry the
 * room id in the "roomId" extra. getLiveDetailById fetches a single room's detail and either
 * passes it to the UI manager or reports a failure message.
 */
package com.welrozo.joggers.weikelive.bll.controller;

import android.content.Intent;
import android.util.Log;

import com.welrozo.joggers.weikelive.bll.api.WkLiveApi;
import com.welrozo.joggers.weikelive.dal.model.LiveDetailResultMode;
import com.welrozo.joggers.weikelive.dal.model.LiveListResultModel;
import com.welrozo.joggers.weikelive.ui.activity.ChatConversationActivity;
import com.welrozo.joggers.weikelive.ui.activity.LiveDetailActivity;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveListUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveListViewcache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;

import java.util.ArrayList;

public class LiveListController extends
		BaseController<LiveListUIManager, LiveListViewcache> {

	/**
	 * Kept so a new page request can cancel the previous one first.
	 */
	HttpRequestHandle livelistRequest;
	/**
	 * Kept separately, so cancelling a detail request does not affect the list request.
	 */
	HttpRequestHandle getLiveDetailByIdRequest;

	@Override
	public void onViewCreated(LiveListUIManager uimanager) {
		super.onViewCreated(uimanager);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting both the page and the list here means that coming back to the screen starts
		// again from page 1 instead of appending to old pages.
		viewcache.page = 1;
		viewcache.livelist = new ArrayList<>();
		getLiveList(viewcache.page);
	}

	public void getLiveList(int page) {
		cancelRequest(livelistRequest);
		// page size is 20
		livelistRequest = new WkLiveApi().getLiveList(20 + "",
				page, new DefaultHttpCallback<LiveListResultModel>() {

					@Override
					public void onSuccess(String responseString, LiveListResultModel resultModel,
							String url, boolean networkChange) {
						super.onSuccess(responseString, resultModel, url, networkChange);
						Log.e("RongLog", "getlIVElIST :" + resultModel.result.total + " " + uimanager );
						// With a total of 20 or more, page moves from 1 to 2 and hasMore is true.
						// A total of 15 leaves page unchanged and sets hasMore to false.
						if (resultModel.result.total >= 20) {
							viewcache.hasMore = true;
							viewcache.page++;
						}else {
							viewcache.hasMore = false;
						}
						// Items are appended after the page bookkeeping. The list is only replaced
						// in onResume.
						viewcache.livelist.addAll(resultModel.result.list);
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

	/**
	 * uimanager is used without a null check, so this must only be called while the view is
	 * attached.
	 */
	public void goToLiveDetail(String id) {
		Intent intent = new Intent(uimanager.getActivity(),
				LiveDetailActivity.class);
		intent.putExtra("roomId", id);
		uimanager.getActivity().startActivity(intent);
	}

	/**
	 * Builds the intent with setClass, but the target receives the same "roomId" extra as the
	 * detail screen.
	 */
	public void goToChatRoom(String id) {

		Intent intent = new Intent();
		intent.setClass(uimanager.getActivity(), ChatConversationActivity.class);
		intent.putExtra("roomId", id);
		uimanager.getActivity().startActivity(intent);
	}

	@Deprecated
	public void getLiveDetailById(String id) {
		cancelRequest(getLiveDetailByIdRequest);
		getLiveDetailByIdRequest = new WkLiveApi().getLiveDetailById(id,
				new DefaultHttpCallback<LiveDetailResultMode>() {

					@Override
					public void onSuccess(String responseString, LiveDetailResultMode resultModel,
							String url, boolean networkChange) {
						super.onSuccess(responseString, resultModel, url, networkChange);
						// A success with no model or no result is treated as a failure and shows a
						// retry prompt instead of navigating.
						if (resultModel != null && resultModel.result != null && uimanager != null) {
							uimanager.goToLiveDetail(resultModel.result);
						} else {
							if (uimanager != null) {
								uimanager.getLiveDetailFail("未获得数据，请重试");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString,
							String url) {
						super.onFailure(error, responseString, url);
						// The failure message has the raw response string appended to a fixed
						// prefix.
						if (uimanager != null) {
							uimanager.getLiveDetailFail("请求失败:"
									+ responseString);
						}
					}

				});

	}
}
