/*
 * Drives a post search screen: once the view exists it loads the tag list, then pages keyword
 * search results into the view cache's mSearchResult, and lets a row be liked, unliked, rewarded
 * with energy, shared, deleted or reported. Row actions store a list position in a field when the
 * request is sent. The callback reads that position back, checking it against the list size.
 * Changes made on the detail screen come back through onActivityResult and patch the matching row
 * in place.
 */
package com.youdao.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.event.EmptyParams;
import app.event.ItemListParams;

import network.NetworkUtil;

import com.jalrabex.JalraBexApp;
import com.jalrabex.activity.NiceCommentDialogActivity;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.data.IsSuccessEntity;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.api.EnergyApi;
import com.youdao.bll.converter.EnergySelectConverter;
import com.youdao.bll.converter.YDPostViewCacheConverter;
import com.youdao.dal.model.ComplaintResultModel;
import com.youdao.dal.model.EnergySelectResultModel;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.LabelsResultModel;
import com.youdao.dal.model.YDPostSearchResultModel;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.uimanager.TagsSearchUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TagsSearchViewCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagsSearchController extends BaseController<TagsSearchUIManager, TagsSearchViewCache> {
	/**
	 * Request code used when opening post detail; onActivityResult only applies the returned
	 * counts when this code comes back.
	 */
	private final int REQ_NEWS_DETAIL = 182;
	/**
	 * Page size sent with each search request, as a string. The same value, parsed back to an int,
	 * decides whether more pages exist: a page shorter than it ends paging.
	 */
	private final String OFFSET = "20";


	/**
	 * Every request in this controller except a like or unlike shares this one handle. Each call
	 * passes the previous handle to cancelRequest before replacing it, so only the newest
	 * request's handle is ever held.
	 */
	private HttpRequestHandle mRequestHandler;
	/**
	 * Kept apart from mRequestHandler, so a like or unlike is not cancelled when a search or other
	 * request starts.
	 */
	private HttpRequestHandle mLikeRequestHandler;
	private String mKeyWords;
	/**
	 * Board id for the tag list request; it stays empty when onCreate gets no param bundle or the
	 * key is absent.
	 */
	private String mBroadId = "";
	/**
	 * 1-based number of the last page requested; onFailure moves it back after a failed load-more.
	 */
	private int mPage = 1;
	/**
	 * Cleared once a page comes back shorter than OFFSET or empty. While false,
	 * loadMoreTabPostList returns at once, and only a later successful page sets it true again.
	 */
	private boolean hasMore = true;
	/**
	 * True while a page-1 request is pending, so its success replaces the old list instead of
	 * appending to it.
	 */
	private boolean isRefresh;
	private int mUpdatePos;
	/**
	 * Goes false when a like or unlike is sent and true again in its callback; clicks in between
	 * are dropped.
	 */
	private boolean isLikeFinished = true;//防止重复点赞

	// 分享
	private String mShareNews_id;
	/**
	 * Row index and news id of the item last passed to getShareParams; delPost and report act on
	 * this item.
	 */
	private int mSharePos;

	// 打赏
	private String mCurNews_id;
	private String mCurNews_uid;
	private String mCurNews_uname;
	/**
	 * Set by clickEnergy before the energy lookup; addEnergy pays with these values, so
	 * clickEnergy must run first.
	 */
	private int mCurEnergyPos;

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle param) {
		super.onCreate(savedInstanceState, param);
		// Without a param bundle mBroadId keeps its empty default.
		if (param != null) {
			mBroadId = param.getString("broadId", "");
		}
	}

	@Override
	public void onViewCreated(TagsSearchUIManager uimanager) {
		super.onViewCreated(uimanager);
		getLables();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == REQ_NEWS_DETAIL) {
				int position = data.getIntExtra("itemposition", -1);
				// The position must still index the current list; -1 means the extra was missing.
				if(position != -1 && getViewCache().mSearchResult != null && getViewCache().mSearchResult.size() > position) {
					TabPostItemViewCache cache = getViewCache().mSearchResult.get(position);
					// Missing extras fall back to -1 for isLove and 0 for the counts, and those
					// defaults are written into the row as they are.
					int isLove = data.getIntExtra("isLove", -1);
					int loveCount = data.getIntExtra("loveCount", 0);
					int commentCount = data.getIntExtra("commentCount", 0);
					boolean isEnergy = data.getBooleanExtra("isEnergy", false);
					int energyCount = data.getIntExtra("energys", 0);
					
					cache.isLove = isLove;
					cache.loves = loveCount;
					cache.total_comment = commentCount;
					cache.energys = energyCount;
					cache.isEnergy = isEnergy;
					if (uimanager != null) {
						uimanager.updateItemData(cache, position);
					}
				}
			}
		}
		// The superclass is called on every path, including results this method ignored.
		return super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Restarts at page 1 with the stored keyword; the old rows stay until the response arrives and
	 * clears them.
	 */
	public void refreshTabPostList() {
		mPage = 1;
		isRefresh = true;
		getSearchList(mKeyWords, mPage + "");
	}

	/**
	 * Advances mPage before the request, and a failed request moves it back, so a retry asks for
	 * the same page. Example: from page 3 it rises to 4, and a failure returns it to 3.
	 */
	public void loadMoreTabPostList() {
		if (!hasMore)
			return;
		mPage++;
		getSearchList(mKeyWords, mPage + "");
	}

	/**
	 * The keyword is stored even when empty, but the search only runs for non-empty input; the
	 * return value tells the caller whether a search began.
	 */
	public boolean startSearch(String keyword) {
		this.mKeyWords = keyword;

		if (HuRunUtils.isEmpty(keyword)) {
			if (uimanager != null)
				uimanager.showToast("请输入搜索内容");
			return false;
		}

		refreshTabPostList();
		return true;
	}

	private void getLables() {
		cancelRequest(mRequestHandler);
		// The result is kept in gTagAllInfo before the UI, if any, is told to show it.
		mRequestHandler = new BBSApi().tagList(mBroadId, new DefaultHttpCallback<LabelsResultModel>() {
			public void onSuccess(String responseString, LabelsResultModel data, String url, boolean networkChange) {
				super.onSuccess(responseString, data, url, networkChange);
				getViewCache().gTagAllInfo = data.getResult();

				if (uimanager != null) 
					uimanager.showLabelList(getViewCache().gTagAllInfo);
			}

			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if (uimanager != null) {
					uimanager.showToast(error.getMessage());
				}
			}
		});
	}
	
	private void getSearchList(String queryWord, String page) {
		cancelRequest(mRequestHandler);
		mRequestHandler = new BBSApi().getSearchNewsList(queryWord, page, OFFSET, new DefaultHttpCallback<YDPostSearchResultModel>() {
			public void onSuccess(String responseString, YDPostSearchResultModel data, String url, boolean networkChange) {
				super.onSuccess(responseString, data, url, networkChange);
				// The converter's output may be null; both null and an empty list go to the else
				// branch.
				List<TabPostItemViewCache> curList = new YDPostViewCacheConverter().convertSearchPostList(data.getResult());
				// The cache list is created on the first success and then reused, so rows are
				// cleared and appended in place.
				if (getViewCache().mSearchResult == null) {
					getViewCache().mSearchResult = new ArrayList<TabPostItemViewCache>();
				}

				if (curList != null && curList.size() > 0) {
					// A refresh drops the old list, also when it returns no items.
					if (isRefresh) {
						getViewCache().mSearchResult.clear();
					}

					// Example: with OFFSET 20, a page of 20 items keeps hasMore true, while a page
					// of 13 sets it false.
					if (curList.size() < Integer.valueOf(OFFSET)) {
						hasMore = false;
					} else {
						hasMore = true;
					}

					getViewCache().mSearchResult.addAll(curList);
				} else {
					if (isRefresh) {
						getViewCache().mSearchResult.clear();
					}
					hasMore = false;
				}
				// Reset after every success so the next page appends.
				isRefresh = false;

				if (uimanager != null) {
					uimanager.updateList();
					uimanager.updateLoadMore(hasMore);
				}
			}

			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				// A failed refresh only clears the flag and leaves mPage at 1; a failed later page
				// is undone by one.
				if (isRefresh) {
					isRefresh = false;
				} else if (mPage > 1) {
					mPage--;
				}
				if (uimanager != null) {
					uimanager.showToast(error.getMessage());
				}
			}

		});
	}

	public void gotoPostDetail(TabPostItemViewCache cache, int position) {
		if (uimanager != null) {
			Intent localIntent = new Intent();
			localIntent.setClass(uimanager.getActivity(), PostDetailActivity.class);
			localIntent.putExtra("news_id", cache.news_id);
			// Type 2 opens detail with one board type, and any other value with the other.
			if (cache.type == 2) {
				localIntent.putExtra("board_type", "hotans");
			} else {
				localIntent.putExtra("board_type", "showtime");
			}
			localIntent.putExtra("fragment_type", cache.broadType);
			// Sent so the detail screen can return it as itemposition to onActivityResult.
			localIntent.putExtra("itemposition", position);

			uimanager.gotoOtherActivity(localIntent, REQ_NEWS_DETAIL);
		}
	}

	public void clickLike(int news_id, int isLove,int position) {
		// Saved when a request is sent so the callback knows which row to update. The callback checks it
		// against the list size before using it.
		// An empty token means no logged-in user. Then only EmptyParams is posted on the bus, and
		// no request is sent.
		if (MySharedPreferencesMgr.getString("token", "").equals("")){
			EventBus.getDefault().post(new EmptyParams());
		}else{
			// A missing UI manager is treated like no network: a toast is shown and nothing is
			// sent.
			if (uimanager == null || !NetworkUtil.isNetworkAvailable(uimanager.getActivity())) {
				android.widget.Toast.makeText(JalraBexApp.getInstance(), "请检查网络", Toast.LENGTH_LONG).show();
				return;
			}
			// While a like or unlike is in flight, further clicks are ignored and mUpdatePos is
			// not overwritten.
			if(isLikeFinished){
				isLikeFinished = false;
				mUpdatePos = position;
				// isLove 1 means the row is already liked, so the click unlikes it; any other
				// value likes it.
				if (isLove == 1) {
					delLikePostRequest(news_id + "");
				} else {// 点赞
					addLikePostRequest(news_id + "");
				}
			}
		}
	}

	public void delLikePostRequest(String news_id) {
		cancelRequest(mLikeRequestHandler);
		mLikeRequestHandler = new BBSApi().unLikePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, IsSuccessResultModel data, String url, boolean networkChange) {
				super.onSuccess(responseString, data, url, networkChange);
				// Reset before anything else in both callbacks, so a later click goes through even
				// when the row update below is skipped.
				isLikeFinished = true;
				IsSuccessEntity entiy = data.getResult();

				if (entiy.is_success == 1) {
					if (getViewCache().mSearchResult != null && getViewCache().mSearchResult.size() > mUpdatePos) {
						TabPostItemViewCache cache = getViewCache().mSearchResult.get(mUpdatePos);
						cache.isLove = 0;
						// The count never drops below zero.
						if (cache.loves > 0) {
							cache.loves--;
						}

						 if (uimanager != null) {
							 uimanager.updateItemData(cache, mUpdatePos);
							 NiceCommentDialogActivity.countLike(uimanager.getActivity(), false);
						 }
					}
				} else {

					if (uimanager != null) {
						uimanager.showToast("操作失败");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				isLikeFinished = true;
				if (uimanager != null)
					uimanager.showToast(error.getMessage());
			}

		});
	}

	public void addLikePostRequest(String news_id) {
		cancelRequest(mLikeRequestHandler);
		mLikeRequestHandler = new BBSApi().likePost(news_id, new DefaultHttpCallback<IsSuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, IsSuccessResultModel data, String url, boolean networkChange) {
				super.onSuccess(responseString, data, url, networkChange);
				isLikeFinished = true;
				IsSuccessEntity entiy = data.getResult();

				if (entiy.is_success == 1) {// 添加成功
					// Posted on every successful like, whether or not the row can still be
					// updated.
					EventBus.getDefault().post(new ItemListParams(entiy.medal_id));
					if (getViewCache().mSearchResult != null && getViewCache().mSearchResult.size() > mUpdatePos) {
						TabPostItemViewCache cache = getViewCache().mSearchResult.get(mUpdatePos);
						cache.isLove = 1;
						cache.loves++;
						if (uimanager != null) {
							uimanager.updateItemData(cache, mUpdatePos);
							NiceCommentDialogActivity.countLike(uimanager.getActivity(), true);
						}
					}
				} else {

					if (uimanager != null) {
						uimanager.showToast("操作失败");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				isLikeFinished = true;
				if (uimanager != null)
					uimanager.showToast(error.getMessage());
			}

		});
	}

	public Map<String, Object> getShareParams(TabPostItemViewCache item, int position) {
		// Recorded so that a delete or report chosen from the share UI targets this row.
		mSharePos = position;
		mShareNews_id = item.news_id + "";

		Map<String, Object> shareParams = new HashMap<String, Object>();
		if (item != null) {
			String shareDes = item.short_desc;
			// The share link is the detail URL template with its {news_id} placeholder replaced.
			String shareUrl = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", mShareNews_id);
			String imageUrl = "";
			// Only the first thumbnail is shared; without one, the image URL is empty.
			if (item.thumb_img != null && item.thumb_img.size() >= 1) {
				imageUrl = item.thumb_img.get(0);
			}
			boolean isShowDelete = false;
			// Delete is offered only when the stored uid is non-empty and equals the post's uid,
			// and report is offered in exactly the opposite case.
			if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", ""))
					&& MySharedPreferencesMgr.getString("uid", "").equals(item.uid)) {
				isShowDelete = true;
			}
			shareParams.put(ShareKeys.shareTitleKey, item.title);
			shareParams.put(ShareKeys.shareDesKey, shareDes);
			shareParams.put(ShareKeys.shareUrlKey, shareUrl);
			shareParams.put(ShareKeys.shareImageUrlKey, imageUrl);
			shareParams.put(ShareKeys.shareIsShowKey, isShowDelete);
			shareParams.put(ShareKeys.shareIsReportKey, !isShowDelete);
			shareParams.put(ShareKeys.shareTypeKey, 2);
			shareParams.put(ShareKeys.shareNewsIdKey, item.news_id);
		}

		return shareParams;
	}

	public void clickEnergy(int news_id, boolean isEnergy, String news_uid, String news_uname, int pos) {
		if (MySharedPreferencesMgr.getString("token", "").equals("")){
			EventBus.getDefault().post(new EmptyParams());
		}else{
			// The target is stored before the checks below, so these fields change even when the
			// click ends in a warning toast.
			mCurNews_id = news_id + "";
			mCurNews_uid = news_uid;
			mCurNews_uname = news_uname;
			mCurEnergyPos = pos;

			// Own posts and posts already rewarded each get a warning toast; only in the remaining
			// case is the server asked what can be paid.
			if (MySharedPreferencesMgr.getString("uid", "").equals(news_uid)) {
				if (uimanager != null) {
					uimanager.showToast(uimanager.getActivity().getResources().getString(R.string.post_energy_warning_self));
				}
			} else {
				if (isEnergy) {
					if (uimanager != null) {
						uimanager.showToast((uimanager.getActivity().getResources().getString(R.string.post_energy_warning_other)));
					}
				} else {
					getEnergyData(mCurNews_id);
				}
			}
		}
	}

	private void getEnergyData(String news_id) {
		cancelRequest(mRequestHandler);
		mRequestHandler = new EnergyApi().userCanPayPost(news_id, new DefaultHttpCallback<EnergySelectResultModel>() {
			@Override
			public void onSuccess(String responseString, EnergySelectResultModel data, String url, boolean networkChange) {
				super.onSuccess(responseString, data, url, networkChange);
				// Nothing is paid here; the converted options are shown in a popup along with the
				// author's name.
				EnergySelectViewCache viewCache = new EnergySelectConverter().convertViewCache(data.getResult());
				if (uimanager != null) {
					uimanager.showEnergyPopup(viewCache, mCurNews_uname);
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if (uimanager != null)
					uimanager.showToast(error.getMessage());
			}

		});
	}

	public void addEnergy(final int energy) {
		cancelRequest(mRequestHandler);
		// Pays the chosen amount to the post stored by the last clickEnergy.
		mRequestHandler = new EnergyApi().pay(mCurNews_uid, mCurNews_id, energy + "", new DefaultHttpCallback<IsSuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, IsSuccessResultModel data, String url, boolean networkChange) {
				super.onSuccess(responseString, data, url, networkChange);
				IsSuccessEntity entiy = data.getResult();

				if (entiy.is_success == 1) {// 添加成功
					if (getViewCache().mSearchResult != null && getViewCache().mSearchResult.size() > mCurEnergyPos) {
						TabPostItemViewCache cache = getViewCache().mSearchResult.get(mCurEnergyPos);
						// Example: a row at 5 energys that is paid 3 shows 8 and is marked as
						// rewarded.
						cache.energys += energy;
						cache.isEnergy = true;
						
						if (uimanager != null) {
							uimanager.updateItemData(cache, mCurEnergyPos);
							uimanager.onSuccessEnergy();
							uimanager.showToast("鼓励成功");
							// Unlike the like flow, this event is posted only when the row is
							// still in range and a UI manager exists.
							EventBus.getDefault().post(new ItemListParams(entiy.medal_id));
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if (uimanager != null)
					uimanager.showToast(error.getMessage());
			}
		});
	}

	public void delPost() {
		cancelRequest(mRequestHandler);
		// Deletes the post recorded by the last getShareParams.
		mRequestHandler = new BBSApi().delPost(mShareNews_id, new DefaultHttpCallback<IsSuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, IsSuccessResultModel data, String url, boolean networkChange) {
				if (data.getResult().is_success != 1) {
					if (uimanager != null) {
						uimanager.showToast("操作失败");
					}
					return;
				}
				// The row is removed by its stored position after a size check; the list is
				// redrawn either way.
				if (getViewCache().mSearchResult != null && getViewCache().mSearchResult.size() > mSharePos) {
					getViewCache().mSearchResult.remove(mSharePos);
				}

				if (uimanager != null) {
					uimanager.updateList();
					uimanager.showToast("删除成功");
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if (uimanager != null)
					uimanager.showToast(error.getMessage());
			}
		});
	}

	/**
	 * Without a login token, EmptyParams is posted instead of showing the report popup.
	 */
	public void clickReport() {
		if("".equals(MySharedPreferencesMgr.getString("token", ""))){
			EventBus.getDefault().post(new EmptyParams());
		}else{
			if (uimanager != null) {
				uimanager.showReportPopup();
			}
		}
		
	}
	public void report(int curSelectedIndex){
		cancelRequest(mRequestHandler);
		// Sends the selected index as the complaint for the post recorded by getShareParams.
		mRequestHandler = new BBSApi().complaint(mShareNews_id, curSelectedIndex, new DefaultHttpCallback<ComplaintResultModel>() {
			@Override
			public void onSuccess(String responseString, ComplaintResultModel data, String url, boolean networkChange) {
				super.onSuccess(responseString, data, url,networkChange);
				if(data != null && data.result.news_id.equals(mShareNews_id)){
					
				}
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
			}
		});
	}
}
