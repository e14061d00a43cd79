/*
 * Drives a paged list of the signed-in user's own posts: it loads pages of OFFSET items from
 * BBSApi.myPost into the view cache's mPostModelList, keyed by the news_id of the last loaded
 * item, then asks MyPostUIManager to redraw. Like, unlike and delete requests also go through
 * BBSApi and then patch the cached item at the position saved in mUpdatePos or mSharePos when the
 * request began. Every request is stored in the one myPostRequest handle, and the previous handle
 * is passed to cancelRequest first. A broadcast receiver registered in onViewCreated and
 * unregistered in onViewDestoryed refreshes or trims the list, and onActivityResult copies counts
 * back from the detail screen.
 */
package com.youdao.bll.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import app.event.EmptyParams;
import app.event.ItemListParams;

import network.NetworkUtil;

import com.jalrabex.JalraBexApp;
import com.jalrabex.activity.NiceCommentDialogActivity;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.data.IsSuccessEntity;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;
import com.youdao.activity.MessageDraftListActivity;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.converter.TabPostItemConverter;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.TabPostResultModel;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.uimanager.MyPostUIManager;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TabPostViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的文章 controller
 */
public class MyPostController extends BaseController<MyPostUIManager,TabPostViewCache> {
	
	/**
	 * Page size, sent as a string ("10") in the count argument of myPost.
	 */
	private final int OFFSET = 10;
	/**
	 * Set true when a page brings any items and false on an empty page; it starts false, so the
	 * first loadMoreTabPostList call relies on isFirstLoad to get going.
	 */
	private boolean hasMore;
	/**
	 * Marks the pending load as a refresh, so a non-empty success clears the list before
	 * appending.
	 */
	private boolean isRefresh;
	/**
	 * Makes the first loadMoreTabPostList call run a refresh instead, since hasMore is still false
	 * then.
	 */
	private boolean isFirstLoad=true;
	/**
	 * Lets only one like or unlike run at a time; both callbacks of each request set it back to
	 * true.
	 */
	private boolean isLikeFinished = true;
	private int mUpdatePos; //点赞更新的位置
	private int mSharePos; //分享的位置
	
	/**
	 * String form of the news id from the last getShareParams call; delPost deletes this id, so
	 * getShareParams must run first.
	 */
	private String mShareNews_id;
	
	@Override
	public void onViewCreated(MyPostUIManager t) {
		super.onViewCreated(t);
		receiveCodehot();
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10001 is the request code used by gotoPostDetail, and the detail screen returns the row
		// as "itemposition"; for example, position 3 with 5 cached items updates item 3, while -1
		// or 5 is ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == 10001 && data != null){
			int position = data.getIntExtra("itemposition", -1);
			if(position != -1 && getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > position){
				TabPostItemViewCache item = getViewCache().mPostModelList.get(position);
				
				// Missing extras fall back to -1 for isLove and to 0 or false for the rest, and
				// these defaults still overwrite the cached item.
				int isLove = data.getIntExtra("isLove", -1);
				int loveCount = data.getIntExtra("loveCount", 0);
				int commentCount = data.getIntExtra("commentCount", 0);
				boolean isEnergy = data.getBooleanExtra("isEnergy", false);
				int energys = data.getIntExtra("energys", 0);
				item.isLove = isLove;
				item.loves = loveCount;
				item.total_comment = commentCount;
				item.energys = energys;
				item.isEnergy = isEnergy;
				
				if(uimanager != null){
					uimanager.updateItemData(item, position);
				}
			}
		}
		return super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 进入草稿箱列表
	 */
	public void clickDraft(){
		if(uimanager != null){
			Intent intent = new Intent(uimanager.getActivity(),MessageDraftListActivity.class);
			uimanager.getActivity().startActivity(intent);
		}
	}
	
	/**
	 * 进入文章详情
	 */
	public void gotoPostDetail(int newsId, int position) {
		if(uimanager != null){
			Intent intent = new Intent();
			intent.setClass(uimanager.getActivity(),PostDetailActivity.class);
			intent.putExtra("news_id", newsId);
			intent.putExtra("itemposition", position);
			// Started for a result with code 10001 so that onActivityResult can copy the detail
			// screen's counts back into this row.
			uimanager.gotoOtherActivity(intent,10001);
		}
	}
	
	/**
	 * 获取分享的参数
	 */
	public Map<String,Object> getShareParams(TabPostItemViewCache item,int position){
		// Saved for delPost, which deletes the post with this id and removes the row at this
		// position.
		mSharePos = position;
		mShareNews_id = item.news_id+"";
		Map<String,Object> data = new HashMap<String, Object>();
		if(item != null){
			// For news_id 42, each "{news_id}" in the template becomes "42".
			final String url = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", mShareNews_id);
			final String title = item.title;
			// First thumbnail, or an empty string when there is none.
			final String thumbImage = item.thumb_img != null && item.thumb_img.size() >= 1 ? item.thumb_img.get(0) : "";
			final String desc = item.short_desc;
			// The delete option is shown only when a stored uid exists and equals the post
			// author's uid.
			final boolean isShowDelete = HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", "")) && MySharedPreferencesMgr.getString("uid", "").equals(item.uid)?true:false;
			final int news_id = item.news_id;
			data.put(ShareKeys.shareTitleKey, title);
			data.put(ShareKeys.shareDesKey, desc);
			data.put(ShareKeys.shareUrlKey, url);
			data.put(ShareKeys.shareImageUrlKey, thumbImage);
			data.put(ShareKeys.shareIsShowKey, isShowDelete);
			data.put(ShareKeys.shareTypeKey, 2);
			data.put(ShareKeys.shareNewsIdKey, news_id);
		}
		return data;
	}
	
	/**
	 * 能量：未登录时要求登录，否则提示不能给自己的文章加能量
	 */
	public void clickEnergy(final int newsId,final boolean isEnergy,String uid,String header,final int energys) {
		// An empty stored token means nobody is signed in; an EmptyParams event is posted and
		// nothing else happens.
		if(MySharedPreferencesMgr.getString("token", "").equals("")){
			EventBus.getDefault().post(new EmptyParams());
			return;
		}
		// When signed in and a UI is attached, the warning is always shown and no request is sent.
		if(uimanager != null){
			uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_self));
			return;
		}
	}
	
	/**
	 * 点赞 取消点赞
	 */
	public void clickLike(int newsId,int isLove,int position) {
		if(MySharedPreferencesMgr.getString("token", "").equals("")){
			EventBus.getDefault().post(new EmptyParams());
			return;
		}
		// Without a UI or a network, only the "check network" toast appears.
		if(uimanager != null && NetworkUtil.isNetworkAvailable(uimanager.getActivity())){
			// A tap while a like request is pending is dropped with no message.
			if(isLikeFinished){
				isLikeFinished = false;
				// The like callbacks read mUpdatePos to find the item, so it is set only when a
				// request is started.
				mUpdatePos = position;
				// isLove 1 means the post is already liked, so the tap removes the like.
				if(isLove == 1){
					delLikePostRequest(newsId+"");
				}else{
					addLikePostRequest(newsId+"");
				}
			}
		}else{
			Toast.makeText(JalraBexApp.getInstance(), "请检查网络", Toast.LENGTH_LONG).show();
		}
		
	}

	HttpRequestHandle myPostRequest;
	
	/**
	 * 取消点赞
	 */
	public void delLikePostRequest(String id){
		// Deletes, likes and list loads all share this handle, so starting one passes any earlier
		// request of another kind to cancelRequest.
		cancelRequest(myPostRequest);
		myPostRequest = new BBSApi().unLikePost(id, new DefaultHttpCallback<IsSuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
				super.onSuccess(responseString, result, url, networkChange);
				isLikeFinished = true;
				IsSuccessEntity model = result.getResult();
				// is_success 1 marks success; any other value shows the failure toast.
				if(model.is_success == 1){
					// The size check skips the update if the list shrank since the tap.
					if(getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > mUpdatePos ){
						TabPostItemViewCache item = getViewCache().mPostModelList.get(mUpdatePos);
						item.isLove = 0;
						// The count is kept from going below zero.
						if(item.loves > 0){
							item.loves--;
						}
						if(item.loveList != null){
							// Removes only the first entry whose uid matches the stored uid; if no
							// uid is stored, nothing is removed.
							for(int i=0;i<item.loveList.size();++i){
								if(!MySharedPreferencesMgr.getString("uid", "").equals("") && MySharedPreferencesMgr.getString("uid", "").equals(item.loveList.get(i).uid)){
									item.loveList.remove(i);
									break;
								}
							}
						}
						if(uimanager != null){
							uimanager.updateItemData(item, mUpdatePos);
							NiceCommentDialogActivity.countLike(uimanager.getActivity(), false);
						}
					}
				}else{
					if(uimanager != null){
						uimanager.showToast("操作失败");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				isLikeFinished = true;
				if(uimanager != null){
					uimanager.showToast(error.getMessage());
				}
			}
		});
	}
	
	
	/**
	 * 点赞
	 */
	public void addLikePostRequest(String id){
		cancelRequest(myPostRequest);
		myPostRequest = new BBSApi().likePost(id, new DefaultHttpCallback<IsSuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
				super.onSuccess(responseString, result, url, networkChange);
				isLikeFinished = true;
				IsSuccessEntity model = result.getResult();
				if(model.is_success == 1){
					// A successful like posts an ItemListParams event carrying the medal_id from
					// the response.
					EventBus.getDefault().post(new ItemListParams(model.medal_id));
					if(getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > mUpdatePos ){
						TabPostItemViewCache item = getViewCache().mPostModelList.get(mUpdatePos);
						item.isLove = 1;
						item.loves += 1;
						if(item.loveList == null){
							item.loveList = new ArrayList<PostLoveModel>();
						}
						// The current user's uid and header go to the front of the liker list.
						item.loveList.add(0,new PostLoveModel(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr.getString("header", "")));
						if(uimanager != null){
							uimanager.updateItemData(item, mUpdatePos);
							NiceCommentDialogActivity.countLike(uimanager.getActivity(), true);
						}
					}
				}else{
					if(uimanager != null){
						uimanager.showToast("操作失败");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				isLikeFinished = true;
				if(uimanager != null){
					uimanager.showToast(error.getMessage());
				}
			}
		});
	}
	
	/**
	 * 删除文章
	 */
	public void delPost(){
		cancelRequest(myPostRequest);
		myPostRequest = new BBSApi().delPost(mShareNews_id,new DefaultHttpCallback<IsSuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, IsSuccessResultModel result, String url, boolean networkChange) {
				IsSuccessEntity model = result.getResult();
				if(model.is_success != 1){
					if(uimanager != null){
						uimanager.showToast("操作失败");
					}
					return;
				}
				// Removes the row saved by getShareParams only if that index is still inside the
				// list.
				if(getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > mSharePos ){
					getViewCache().mPostModelList.remove(mSharePos);
				}
				if(uimanager != null){
					uimanager.updateList();
					uimanager.showToast("删除成功");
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
		
	/**
	 * 获取动态列表
	 */
	public void refreshTabPostList() {
		// Last id "0" asks for the newest page.
		isRefresh = true;
		if(getViewCache().mPostModelList == null){
			getViewCache().mPostModelList = new ArrayList<TabPostItemViewCache>();
		}
		getMyPostList("0");
	}
	
	public void loadMoreTabPostList(){
		if(isFirstLoad){
			isFirstLoad = false;
			refreshTabPostList();
			return;
		}
		if(getViewCache().mPostModelList == null){
			getViewCache().mPostModelList = new ArrayList<TabPostItemViewCache>();
		}
		// After an empty page, further load-more calls send nothing until a refresh succeeds.
		if(hasMore){
			int last_id = 0;
			if(getViewCache().mPostModelList.size() > 0 ){
				// For example, if the last cached item has news_id 57, the request asks for items
				// after "57".
				last_id = getViewCache().mPostModelList.get(getViewCache().mPostModelList.size()-1).news_id;
			}
			getMyPostList(""+last_id);
		}
	}

	private void getMyPostList(final String last_id) {
		cancelRequest(myPostRequest);
		myPostRequest = new BBSApi().myPost(last_id,OFFSET+"", new DefaultHttpCallback<TabPostResultModel>() {
			@Override
			public void onSuccess(String responseString, TabPostResultModel result, String url, boolean networkChange) {
				super.onSuccess(responseString, result, url, networkChange);
				// Set here as well, so a refresh started directly from outside still stops the
				// first load-more from forcing another refresh.
				isFirstLoad=false;
				List<TabPostItemViewCache> list = new TabPostItemConverter().convertList(result.getResult());
				if(getViewCache().mPostModelList == null){
					getViewCache().mPostModelList = new ArrayList<TabPostItemViewCache>();
				}
				// A null or empty page keeps the current items, even during a refresh, and only
				// sets hasMore false.
				if(list != null && list.size() > 0){
					hasMore = true;
					if(isRefresh){
						getViewCache().mPostModelList.clear();
						// The refresh time shown is now, formatted as year-month-day hour:minute.
						SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String t = fo.format(new Date());
						if(uimanager != null){
							uimanager.updateRefreshTime(t);
						}
					}
					getViewCache().mPostModelList.addAll(list);
				}else{
					hasMore = false;
				}
				// This is cleared on every success and failure, so the next page is appended.
				isRefresh = false;
				if(uimanager != null){
					uimanager.updateList();
					uimanager.updateLoadMore(hasMore);
				}
			}
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				isRefresh = false;
				if(uimanager != null){
					uimanager.showToast(error.getMessage());
				}
			}
		});
	}
	
	@Override
	public void onViewDestoryed() {
		if(uimanager != null){
			// Unregisters the receiver registered by receiveCodehot in onViewCreated.
			uimanager.getActivity().unregisterReceiver(mybroadReceiverdhot);
		}
		super.onViewDestoryed();
	}
	
	/********************************************广播**********************************************/
	
	private MyHotBroadcast mybroadReceiverdhot=null;
	
	/**
	 * 广播类
	 * 
	 */
	public class MyHotBroadcast extends BroadcastReceiver{
	
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收广播
			if(intent.getAction().equals("POST")){
				String state =intent.getStringExtra("state");
				// "sucess" is matched exactly as spelled here.
				if("sucess".equals(state)){
					refreshTabPostList();
				}
			}else if(intent.getAction().equals("delemynote")){
				SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
				String boardString=intent.getStringExtra("board_type");
				// Both extras default to 0 when absent.
				int ftype=intent.getIntExtra("fragment_type", 0);
				int itype=intent.getIntExtra("itemposition", 0);
				SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01boardString"+boardString);
				SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01ftype"+ftype);
				SchemeLog.debug("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01itype"+itype);
				List<TabPostItemViewCache> postList = getViewCache().mPostModelList;
				// Only fragment_type 1 with an in-range index removes a row; for example
				// itemposition 2 with 5 rows removes the third.
				if(ftype==1 && postList != null && itype >= 0 && itype < postList.size()){
				postList.remove(itype);
				if(uimanager != null){
					uimanager.updateList();
				}
				}
			}
		}
		
	}
	
	/**
	 * Needs uimanager to be set, which holds after super.onViewCreated; the receiver is kept in
	 * mybroadReceiverdhot for unregistering.
	 */
	public void receiveCodehot(){
		mybroadReceiverdhot =new MyHotBroadcast();
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("delemynote");
		intentFilter.addAction("POST");
		// onReceive has no branch for this action, so such broadcasts change nothing.
		intentFilter.addAction("double_click_showtime_top");
		uimanager.getActivity().registerReceiver(mybroadReceiverdhot, intentFilter);
	}

}
