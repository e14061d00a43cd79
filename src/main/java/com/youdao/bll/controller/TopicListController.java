/*
 * Controller for a paged topic list with a search mode. Paging uses a cursor: a refresh sends last
 * id "0", and a load-more sends the topic_id of the last item in the active list, which is the
 * search list when keywords is non-empty and the normal list otherwise. Responses pass through
 * TopicDetailConverter into the view cache. A non-empty page sets hasMore and an empty one clears
 * it. isFirstLoad turns the first load-more into a refresh, and isRefresh marks the next response
 * as replacing the list. A receiver registered with the view scrolls the list to the top when a
 * broadcast's fragType matches mFragType.
 */
package com.youdao.bll.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.converter.TopicDetailConverter;
import com.youdao.dal.model.TopicSearchListResultModel;
import com.youdao.ui.activity.PostBBSActivity;
import com.youdao.ui.activity.TopicDetailActivity;
import com.youdao.ui.uimanager.TopicListUIManager;
import com.youdao.ui.viewcache.TopicItemViewCache;
import com.youdao.ui.viewcache.TopicListViewCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopicListController extends BaseController<TopicListUIManager,TopicListViewCache>{
	private final int OFFSET = 20;
	/**
	 * While true, loadMoreTopicList issues a refresh instead of a paged request; cleared by that
	 * call or by any successful response.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set by refreshTopicList and reset after each handled response; tells the result handlers to
	 * reset the list instead of appending.
	 */
	private boolean isRefresh = false;
	/**
	 * True only when the last page had items; while false, loadMoreTopicList sends nothing.
	 */
	private boolean hasMore = false;
	HttpRequestHandle mTopicListRequestHandle;
	/**
	 * 用来判断是从哪个fragment进入
	 */
	public int mFragType = 4;
	public String mBroadID;
	
	/**
	 * An empty value means normal mode, as checked by isSearching.
	 */
	private String keywords = "";			//搜索关键词
	
	private MyBroadcast myBroadcast = null;
	
	@Override
	public void onCreate(Bundle savedInstantceState, Bundle bundle) {
		super.onCreate(savedInstantceState, bundle);
		if(bundle != null){
			mBroadID = bundle.getString("board_id");
		}
	}
	
	@Override
	public void onViewCreated(TopicListUIManager uiManager) {
		super.onViewCreated(uiManager);
		receiveBroadCast();
	}
	
	@Override
	public void onViewDestoryed() {
		if(uimanager != null){
			// Unregisters the receiver that onViewCreated registered on the same activity.
			uimanager.getActivity().unregisterReceiver(myBroadcast);
		}
		super.onViewDestoryed();
	}
	
	public void setKeywords(String str) {
		keywords = str;
	}
	
	/**
	 * 判断是否在搜索状态
	 * @return
	 */
	public boolean isSearching(){
		return HuRunUtils.isNotEmpty(keywords);
	}
	
	/**
	 * 刷新topic列表(下拉显示新内容)
	 */
	public void refreshTopicList() {
		isRefresh = true;
		// Last id "0" requests the first page.
		getTopicList(keywords, "0");
	}
	
	/**
	 * 加载更多topic列表
	 */
	public void loadMoreTopicList() {
		if(isFirstLoad){
			isFirstLoad = false;
			refreshTopicList();
		}else if(hasMore){		//有更多数据
			//获取lastId
			String lastID = "0";
			// The cursor comes from the list currently shown; if that list is empty, "0" is sent
			// and the first page is fetched again.
			if(isSearching()){		//搜索状态
				if(getViewCache().searchList != null && getViewCache().searchList.size() > 0){
					lastID = getViewCache().searchList.get(getViewCache().searchList.size()-1).topic_id;
				}
				
			}else{			//普通状态
				if(getViewCache().list != null && getViewCache().list.size() > 0){
					lastID = getViewCache().list.get(getViewCache().list.size()-1).topic_id;
				}
			}
			
			getTopicList(keywords, lastID);
		}
	}
	
	/**
	 * item点击事件处理
	 * @param item
	 */
	public void onItemClick(TopicItemViewCache item){
		if(uimanager != null){
			// An item with topic_id "-1" opens the new-post page with the item's name instead of a
			// topic detail.
			if("-1".equals(item.topic_id)){		//新建帖子
				AnalyticsManager.getInstance().sendEvent("newtopic","newtopic", "newtopic");
				PostBBSActivity.goPage(uimanager.getActivity(), false, item.name);
			}else{
				AnalyticsManager.getInstance().sendEvent("topiclist", "topiclist", "slidetopiclist");
				Intent intent = new Intent();
				intent.setClass(uimanager.getActivity(), TopicDetailActivity.class);
				intent.putExtra("broad_id", mBroadID);
				intent.putExtra("fragmenttype", mFragType);
				intent.putExtra("topic_id", item.topic_id);
				intent.putExtra("topic_name", item.name);
				intent.putExtra("topic_desc", item.short_desc);
				uimanager.getActivity().startActivity(intent);
			}
			
		}
	}
	
	/**
	 * 获取topic列表
	 * @param withName
	 * @param lastid
	 */
	private void getTopicList(String withName,String lastid){
		cancelRequest(mTopicListRequestHandle);
		BBSApi pApi = new BBSApi();
		// The keyword is captured so the placeholder row uses the text that was actually sent,
		// even if setKeywords changes it before the response arrives.
		final String keyword = withName;
		mTopicListRequestHandle = pApi.getTopicList(withName, lastid, new DefaultHttpCallback<TopicSearchListResultModel>() {
			
			@Override
			public void onSuccess(String responseString, TopicSearchListResultModel result, String url, boolean networkChange) {
				super.onSuccess(responseString, result, url, networkChange);
				isFirstLoad = false;
				//获取数据
				TopicDetailConverter converter = new TopicDetailConverter();
				List<TopicItemViewCache> itemList = converter.convertTopicItem(result.getResult());
				// The mode is decided by keywords at the time the response arrives, not when the
				// request was sent.
				if(isSearching()){		//搜索状态
					dealSearchResult(itemList, keyword);
				}else{		//普通状态
					dealInitResult(itemList);
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString,
					String url) {
				super.onFailure(error, responseString, url);
				if(uimanager != null){
					uimanager.showToast(error.getMessage());
				}
			}
		});
	}
	
	/**
	 * 搜索状态下处理搜索结果
	 * @param itemList
	 */
	private void dealSearchResult(List<TopicItemViewCache> itemList,String keyword){
		if(getViewCache().searchList == null){
			getViewCache().searchList = new ArrayList<TopicItemViewCache>();
		}
		//如果是刷新初始化searchList
		if(isRefresh){
			// A search refresh always clears the list and puts the placeholder row first, even
			// when the page is empty, so that row heads the results.
			getViewCache().searchList.clear();
			getViewCache().searchList.add(getViewCache().getDefaultItem(keyword));
		}
		//处理结果数据
		if(itemList != null && itemList.size() > 0){
			hasMore = true;
			getViewCache().searchList.addAll(itemList);
		}else{
			hasMore = false;
		}
		//清空刷新状态
		isRefresh = false;
		//通知适配器更新
		if(uimanager != null){
			uimanager.updateSearchList();
			uimanager.updateSearchLoadMore(hasMore);
		}
	}
	
	/**
	 * 初始化情况下处理搜索结果
	 * @param itemList
	 */
	private void dealInitResult(List<TopicItemViewCache> itemList){
		if(getViewCache().list == null){
			getViewCache().list = new ArrayList<TopicItemViewCache>();
		}
		//处理结果数据
		if(itemList != null && itemList.size() > 0){
			hasMore = true;
			// Unlike search mode, an empty page during a refresh keeps the old items; only a
			// non-empty page clears the list and updates the shown refresh time.
			if(isRefresh){		//刷新状态
				getViewCache().list.clear();
				//更新刷新时间
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				if(uimanager != null){
					uimanager.updateRefreshTime(time);
				}
			}
			
			getViewCache().list.addAll(itemList);
		}else{
			hasMore = false;
		}
		//清空刷新状态
		isRefresh = false;
		//通知适配器更新
		if(uimanager != null){
			uimanager.updateList();
			uimanager.updateLoadMore(hasMore);
		}
		
	}
	
	/**
	 * 注册广播接收者
	 */
	public void receiveBroadCast(){
		// Needs uimanager to be set, which is why it runs from onViewCreated.
		myBroadcast = new MyBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("double_click_showtime_top");
		uimanager.getActivity().registerReceiver(myBroadcast, filter);
	}
	
	/**
	 * 自定义广播接受者
	 *
	 */
	public class MyBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("double_click_showtime_top".equals(action)){
				int type = intent.getIntExtra("fragType", -1);
				// Only the list whose mFragType equals the broadcast's fragType extra scrolls to
				// the top; a missing extra reads as -1.
				if(type == mFragType){
					if(uimanager != null){
						uimanager.goBackTop();
					}
				}
			}
		}
	}
	
}
