/*
 * Drives an equipment search screen: it loads hot searches and saved history at start, fetches
 * suggestions as the user types, and on submit records the keyword in history and opens the result
 * screen. The hot-search and suggestion requests share one request handle, so starting either
 * cancels whichever is still pending. History is read and written in AsyncTasks off the main
 * thread. Each callback writes its data into viewcache first and then tells uimanager to redraw
 * from it.
 */
package com.youdao.bll.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.domain.HistoryData;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.youdao.bll.api.EquipApi;
import com.youdao.dal.model.EquipSearchResultModel;
import com.youdao.dal.model.EquipSearchSuggestResultModel;
import com.youdao.manager.EquipManager;
import com.youdao.ui.activity.EquipSearchResultActivity;
import com.youdao.ui.uimanager.EquipSearchUIManager;
import com.youdao.ui.viewcache.EquipSearchViewCache;

import java.util.List;

public class EquipSearchController extends
		BaseController<EquipSearchUIManager, EquipSearchViewCache> {

	private String mKeyword;
	private HttpRequestHandle mRequestHandler;
	
	/**
	 * The history save runs in the background and is not awaited, so the result screen may open
	 * before the keyword is written. EquipManager's held data is cleared before either step.
	 */
	public void goSearch(String keyword) {
		mKeyword = keyword;
		EquipManager.getInstance().clearData();
		new SaveHisDataTask(keyword).execute();
		if (uimanager != null) {
			uimanager.hideEditSoft();
			EquipSearchResultActivity.gotoResultActivity(uimanager.getActivity(), keyword);
		}
	}
	
	public void getSearchList(String content) {
		getSuggestSearch(content);
	}

	/**
	 * The file is deleted synchronously, then GetHisDataTask reloads history so the layout is
	 * redrawn from whatever remains. Nothing happens when no uimanager is attached.
	 */
	public void clearHistory() {
		if (uimanager != null) {
			EquipManager.deleteFile(uimanager.getActivity());
			new GetHisDataTask().execute();
		}
	}

	public void getInitData() {
		getHotSearch();
		new GetHisDataTask().execute();
	}

	private void getHotSearch() {
		// Because both request types share mRequestHandler, typing right after getInitData drops a
		// hot-search response that has not arrived yet.
		cancelRequest(mRequestHandler);
		
		mRequestHandler = new EquipApi().hotSearch(
				new DefaultHttpCallback<EquipSearchResultModel>() {
					public void onSuccess(String responseString,
							EquipSearchResultModel model, String url,
							boolean networkChange) {
						super.onSuccess(responseString, model, url, networkChange);
						// A null result keeps the previous hotData, but the hot layout is still
						// shown.
						if (model.getResult() != null) {
							viewcache.hotData = model.getResult();
						}
						if (uimanager != null) {
							uimanager.showHotLayout();
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString,
							String url) {
						super.onFailure(error, responseString, url);
						if (uimanager != null) {
							uimanager.showToast(error.getMessage());
						}
					}
				});
	}

	class GetHisDataTask extends AsyncTask<Void, Void, HistoryData> {

		@Override
		protected HistoryData doInBackground(Void... params) {
			HistoryData data = null;
			if (uimanager != null) {
				data = EquipManager.getHistoryData(uimanager.getActivity());
			}
			return data;
		}

		@Override
		protected void onPostExecute(HistoryData result) {
			// The old list is cleared in place first. When no history is read, that emptied list
			// stays in the cache, so the layout shows no entries.
			if (viewcache != null && viewcache.historyData != null) {
				viewcache.historyData.clear();
			}
			if (result != null) {
				viewcache.historyData = result.getList();
			}
			if (uimanager != null) {
				uimanager.showHistoryLayout();
			}
			super.onPostExecute(result);
		}
	}

	class SaveHisDataTask extends AsyncTask<Void, Void, Void> {

		private String mData;

		public SaveHisDataTask(String data) {
			mData = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Without an attached uimanager there is no context, so the keyword is silently not
			// saved.
			if (uimanager != null) {
				EquipManager.putHistoryData(uimanager.getActivity(), mData);
			}
			return null;
		}
	}

	private void getSuggestSearch(String content) {
		cancelRequest(mRequestHandler);
		mRequestHandler = new EquipApi().searchSuggest(content,
				new DefaultHttpCallback<EquipSearchSuggestResultModel>() {
					@Override
					public void onSuccess(String responseString,
							EquipSearchSuggestResultModel model, String url,
							boolean networkChange) {
						super.onSuccess(responseString, model, url, networkChange);
						Log.d("cfl", "22content = " + responseString);
						// A null result leaves the previous suggestions in place, and the list is
						// still redrawn.
						if (model.getResult() != null) {
							viewcache.searchSuggestInfos = model.getResult();
						}
						if (uimanager != null) {
							uimanager.showSuggestList();
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString, String url) {
						super.onFailure(error, responseString, url);
						Log.d("cfl", "content = " + responseString);
						if (uimanager != null) {
							uimanager.showToast(error.getMessage());
						}
					}
				});

	}

}
