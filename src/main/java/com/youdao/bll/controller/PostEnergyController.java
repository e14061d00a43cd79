/*
 * Loads a post's energy records in pages of LIMIT from EnergyApi.postEnergyRecord, using the
 * news_id and uid passed in the fragment arguments. The first non-empty response replaces the
 * whole view cache with the converted result, and later pages append their records. loadMore takes
 * the last record_id as the paging cursor. After each success, PostEnergyUIManager.updateList is
 * told whether more pages remain.
 */
package com.youdao.bll.controller;

import android.os.Bundle;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.bll.api.EnergyApi;
import com.youdao.bll.converter.PostEnergyConverter;
import com.youdao.dal.model.PostEnergyResultModel;
import com.youdao.ui.uimanager.PostEnergyUIManager;
import com.youdao.ui.viewcache.PostEnergyViewCache;
import com.youdao.ui.viewmodel.PostEnergyViewModel;

import java.util.List;

/**
 * 能量榜 controller
 */
public class PostEnergyController extends BaseController<PostEnergyUIManager, PostEnergyViewCache> {

	private String news_id;
	private String news_uid;
	/**
	 * True only when the stored uid equals the post owner's uid; it stays false without fragment
	 * arguments.
	 */
	public boolean isMyPost;
	private final String LIMIT="10";
	private boolean isFirst=true;
	private boolean hasMore=true;
	/**
	 * Paging cursor; an empty string asks for the first page.
	 */
	private String lastId ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState, Bundle fragArgus) {
		super.onCreate(savedInstanceState, fragArgus);
		if(fragArgus != null){
			news_id=fragArgus.getString("news_id");
			news_uid=fragArgus.getString("uid");
			isMyPost = MySharedPreferencesMgr.getString("uid", "").equals(news_uid) ? true : false;
		}
	}
		
	/**
	 * 		加载更多
	 */
	public void loadMore(){
		// With no cached records the cursor resets to "", so the first page is fetched again.
		if(viewcache != null && viewcache.records != null && viewcache.records.size() > 0){
			lastId = viewcache.records.get(viewcache.records.size() - 1).record_id;
		}else{
			lastId = "";
		}
		getPostEnergy(lastId);
	}
	
	/**
	 * Reuses the current cursor, which is "" until loadMore sets it.
	 */
	public void getPostEnergy(){
		getPostEnergy(lastId);
	}
	private HttpRequestHandle mRequestHandle;
	private void getPostEnergy(String id) {
		cancelRequest(mRequestHandle);
		mRequestHandle = new EnergyApi().postEnergyRecord(news_id,news_uid,id,LIMIT, new DefaultHttpCallback<PostEnergyResultModel>() {
			@Override
			public void onSuccess(String responseString, PostEnergyResultModel result, String url, boolean networkChange) {
				super.onSuccess(responseString, result, url, networkChange);
				PostEnergyViewModel model = result.getResult();
				List list = new PostEnergyConverter().convertInfoList(model.records);
				if(list != null && list.size() > 0){
					hasMore = true;
					// isFirst is cleared after any success, empty or not, so only a first page
					// that has records rebuilds the cache.
					if(isFirst){
						viewcache = new PostEnergyConverter().convert(result.getResult());
					}else{
						viewcache.records.addAll(list);
					}
				}else{
					hasMore = false;
				}
				isFirst = false;
				if(uimanager != null){
					uimanager.updateList(hasMore);
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if(uimanager != null){
					uimanager.showToast(error.getMessage());
				}
			}
		});
	}
	
	
}
