/*
 * Loads a user's certificates page by page. The first request fills the banner, user, description
 * and list, and each later one asks for the page before the last shown certificate id and appends
 * it. The loading flag blocks overlapping requests, and hasMore, set from whether a full page came
 * back, gates loadMore.
 */
package com.welrozo.joggers.centerpage.bll.controller;

import android.os.Bundle;

import com.welrozo.joggers.centerpage.dal.model.CertificateListResultModel;
import com.welrozo.joggers.centerpage.ui.viewcache.CertificateListViewCache;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;

import app.user.http.UserHttpApi;
import ui.callbacks.CertificateListUIManager;
import usercenter.binding.CertificateListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书列表页：首页加载横幅、用户和证书，之后按最后一张证书的id向前翻页
 */
public class CertificateListController extends BaseController<CertificateListUIManager, CertificateListViewCache> {
	/**
	 * A page with fewer than this many entries means there is nothing further to load.
	 */
	private static final int PAGE_SIZE = 20;
	private String uid = "";
	private HttpRequestHandle request;
	private boolean loading = false;
	/**
	 * Starts false, so loadMore does nothing until the first page has arrived.
	 */
	private boolean hasMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle data) {
		super.onCreate(savedInstanceState, data);
		if (data != null && data.getString("uid") != null) {
			uid = data.getString("uid");
		}
	}

	@Override
	public void onViewCreated(CertificateListUIManager uimanager) {
		super.onViewCreated(uimanager);
		// An empty id asks for the first page.
		load("", true);
	}

	@Override
	public void onViewDestoryed() {
		// Cancels the latest request so its callback does not touch a view that is gone.
		cancelRequest(request);
		super.onViewDestoryed();
	}

	public void loadMore() {
		if (!loading && hasMore) {
			List<GroupCertificateViewCache> certificates = viewcache.certificates;
			// hasMore is only true after a page of at least PAGE_SIZE entries, so the list is
			// non-empty here and its last id is the paging cursor.
			load(certificates.get(certificates.size() - 1).id, false);
		}
	}

	private void load(String id, final boolean first) {
		loading = true;
		request = new UserHttpApi().getCertificateList(uid, id, "prev", "" + PAGE_SIZE,
				new DefaultHttpCallback<CertificateListResultModel>() {
					@Override
					public void onSuccess(String responseString, CertificateListResultModel model, String url, boolean networkChange) {
						super.onSuccess(responseString, model, url, networkChange);
						loading = false;
						CertificateListViewCache page = new CertificateListConverter().toViewCache(model.result);
						// On a null conversion, loading is already cleared but hasMore and the
						// view stay as they were.
						if (page == null) {
							return;
						}
						List<GroupCertificateViewCache> list = page.certificates != null ? page.certificates
								: new ArrayList<GroupCertificateViewCache>();
						// For example, 20 returned entries set hasMore to true and 7 set it to
						// false.
						hasMore = list.size() >= PAGE_SIZE;
						if (first) {
							viewcache.banner = page.banner;
							viewcache.user = page.user;
							viewcache.desc = page.desc;
							// Copied so later appends go into a list this controller owns.
							viewcache.certificates = new ArrayList<GroupCertificateViewCache>(list);
							uimanager.onFirstPageLoaded(hasMore);
						} else {
							viewcache.certificates.addAll(list);
							uimanager.onNextPageLoaded(hasMore);
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString, String url) {
						super.onFailure(error, responseString, url);
						loading = false;
						uimanager.showToast("数据加载出错");
					}

					@Override
					public void onNetworkError(NetworkError error, String responseString, String url) {
						super.onNetworkError(error, responseString, url);
						loading = false;
						uimanager.showToast("网络异常,请检查后重试");
					}
				});
	}
}
