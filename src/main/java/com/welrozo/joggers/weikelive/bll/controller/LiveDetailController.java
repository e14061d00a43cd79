/*
 * Drives the live-lesson detail screen. On view creation it reads roomId and from out of the
 * launching Intent, loads the detail through WkLiveApi, copies it into the view cache and tells
 * the UI manager which sections to show. Joining branches on price: a paid lesson first creates an
 * order and then shows the pay picker, while a free one joins the chatroom directly. It also
 * navigates to other lessons, chat and login, reads a raw HTML resource, and handles strings
 * passed up from a web view.
 */
package com.welrozo.joggers.weikelive.bll.controller;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.event.ImageParams;
import app.event.ShareParams;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.weikelive.bll.api.WkLiveApi;
import com.welrozo.joggers.weikelive.dal.model.LiveDetailModel;
import com.welrozo.joggers.weikelive.dal.model.LiveDetailResultMode;
import com.welrozo.joggers.weikelive.dal.model.LiveModel;
import com.welrozo.joggers.weikelive.dal.model.SuccessResultModel;
import com.welrozo.joggers.weikelive.ui.activity.ChatConversationActivity;
import com.welrozo.joggers.weikelive.ui.activity.LiveDetailActivity;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveDetailUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveDetailViewcache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.SchemeUtil;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class LiveDetailController extends BaseController<LiveDetailUIManager, LiveDetailViewcache> {
	/**
	 * Handle of the latest detail request; getLiveDetailById cancels it before replacing it, so
	 * this controller starts a new detail load only after stopping the previous one.
	 */
	HttpRequestHandle getLiveDetailByIdRequest;
	/**
	 * Same rule for joining: addUserToChatroom cancels the previous join before starting another.
	 */
	HttpRequestHandle addToroomRequest;
	
	@Override
	public void onViewCreated(LiveDetailUIManager uimanager) {
		super.onViewCreated(uimanager);
		// goToLiveDetail below puts roomId into the Intent when it opens another detail screen.
		String roomId = uimanager.getActivity().getIntent().getStringExtra("roomId");
		// Kept so goToChat can tell whether this screen was opened from a chat.
		viewcache.from = uimanager.getActivity().getIntent().getStringExtra("from");
		getLiveDetailById(roomId);
	}
	

	
	/**
	 * Turns the server model into display-ready view-cache fields; it expects detail and
	 * detail.userInfo to be present, and onSuccess checks detail before calling.
	 */
	private void convertData(LiveDetailModel liveDetail) {
		viewcache.live_roomId = liveDetail.detail.id;
		viewcache.isJoined = liveDetail.detail.isJoined();
		viewcache.moreLives = liveDetail.moreLive;
		viewcache.otherLives = liveDetail.otherLive;
		viewcache.live_userheader = liveDetail.detail.userInfo.header;
		viewcache.live_format_username = liveDetail.detail.userInfo.nickname + "  主讲";
		viewcache.live_detailContent = liveDetail.detail.content;
		viewcache.live_format_startTime = "直播时间 " + liveDetail.detail.formatStartTime1();
		// Count plus suffix, so a joinNum of 12 becomes "12人已参与".
		viewcache.live_joinNum = liveDetail.detail.joinNum + "人已参与";
		viewcache.live_statusMsg = liveDetail.detail.statusMsg;
		viewcache.live_title = liveDetail.detail.title;
		// live_price later decides, in getOrderIdOrAddToChatRoom, whether joining needs an order.
		viewcache.live_price = liveDetail.detail.getPrice();
		viewcache.joinPeople = liveDetail.detail.joinPeople;
		viewcache.live_imageUrl = liveDetail.detail.imageUrl;
	}
	
	public void getLiveDetailById(String roomId) {
		cancelRequest(getLiveDetailByIdRequest);
		getLiveDetailByIdRequest = new WkLiveApi().getLiveDetailById(roomId, new DefaultHttpCallback<LiveDetailResultMode>() {

			@Override
			public void onSuccess(String responseString, LiveDetailResultMode resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				// A reply without result or detail is treated as a missing lesson: a toast is
				// shown and the screen is closed.
				if(resultModel != null && resultModel.result!= null && resultModel.result.detail != null) {
					convertData(resultModel.result);
					// uimanager may be gone by the time the reply arrives, so each UI call is
					// guarded.
					if(uimanager != null) {
						uimanager.initViewData();
						// A section is hidden when its list is null or empty and shown otherwise.
						if(viewcache.otherLives == null || viewcache.otherLives.size() == 0) {
							uimanager.hideOhterLive();
						} else {
							uimanager.showOhterLive();
						}
						
						if(viewcache.moreLives == null || viewcache.moreLives.size() == 0) {
							uimanager.hideMoreLive();
						} else {
							uimanager.showMoreLive();
						}
					}
				} else if(uimanager != null){
					uimanager.showToast("微课不存在，请重试");
					uimanager.getActivity().finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if(uimanager != null) {
					uimanager.showToast("请求失败:" + responseString);
					uimanager.getActivity().finish();
				}
			}
		});
	}
	
	public void addUserToChatroom(String roomId) {
		cancelRequest(addToroomRequest);
		addToroomRequest = new WkLiveApi().addUserToChatroom(roomId, new DefaultHttpCallback<SuccessResultModel>() {
			@Override
			public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				Log.i("RongLog", "addToChat " + resultModel.result + " " + resultModel.error+" " +resultModel.toString());
				if(uimanager != null) {
					// A non-null result means the join worked; otherwise the server's error text,
					// if present, is shown in a dialog, and with neither nothing is shown.
					if(resultModel.result != null) {
						uimanager.addUserToChatSuccess();
					} else if(resultModel.error!= null){
						uimanager.showAlertDailog(resultModel.error.text);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if(uimanager != null) {
					// The failure body may still be JSON carrying a server error, so parsing it
					// lets that text be shown; bad JSON leaves m null and falls through to the
					// generic toast.
					SuccessResultModel m = null;
					try {
						m = new Gson().fromJson(responseString, SuccessResultModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if(m != null && m.result == null && m.error != null) {
						uimanager.showAlertDailog(m.error.text);
					} else {
						uimanager.showToast("参与失败:" + responseString);
					}
				}
			}
		});
	}
	
	public void getOrderId(String roomId) {
		// roomId serves as both goodsId and aid, quantity is "1", atype is "liveSignUp", and the
		// consignee, shipping, gid and mark fields are empty. Its handle is not stored, so nothing
		// cancels it.
		new WkLiveApi().getOrderId(roomId, "1", "", "", roomId, "", "", "liveSignUp",
				new DefaultHttpCallback<SuccessResultModel>() {
					@Override
					public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
						super.onSuccess(responseString, resultModel, url, networkChange);
						// No result means no order: the error text is shown if the server gave
						// one, and the method stops before the pay picker.
						if(resultModel.result == null) {
							if(uimanager != null && resultModel.error != null) {
								uimanager.showAlertDailog(resultModel.error.text);
							}
							return;
						}
						Log.i("RongLog", "getOrderId:" + resultModel.result.order_id + " ");
						// The order id is stored in the view cache before the pay picker is shown.
						viewcache.orderId = resultModel.result.order_id;
						if(uimanager != null) {
							uimanager.showPayPicker();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String responseString, String url) {
						super.onFailure(error, responseString, url);
						if(uimanager != null) {
							uimanager.showToast("请求失败:" + responseString);
						}
					}
		});
	}
	
	public void getOrderIdOrAddToChatRoom(String roomId) {
		// A price above zero needs an order first; a price of 0 joins the chatroom directly.
		if(viewcache.live_price > 0) {
			getOrderId(roomId);
		} else {
			addUserToChatroom(roomId);
		}
	}
	
	public void goToLiveDetail(String roomId) {
		Intent intent = new Intent(uimanager.getActivity(), LiveDetailActivity.class);
		intent.putExtra("roomId", roomId);
		uimanager.getActivity().startActivity(intent);
	}
	
	public void goToChat(String roomId) {
		// When this screen came from a chat for the same room, it is closed instead of opening a
		// second chat screen; any other case, including a different room, starts
		// ChatConversationActivity.
		if(viewcache != null && HuRunUtils.isNotEmpty(viewcache.from) && viewcache.from.equals("chat") && viewcache.live_roomId.equals(roomId)) {
			uimanager.getActivity().finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(uimanager.getActivity(), ChatConversationActivity.class);
			intent.putExtra("roomId", roomId);
			uimanager.getActivity().startActivity(intent);
		}
	}
	
	public void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(uimanager.getActivity(), NewLoginActivity.class);
		uimanager.getActivity().startActivity(intent);
	}
	
	public void goAnatherDetail(LiveModel item) {
		if(item == null) {
			return;
		}
		
		// Tapping the lesson already shown does nothing.
		if(viewcache.live_roomId.equals(item.id)) {
			return;
		}
		
		// Lessons the user has joined open straight into chat; others open their detail page.
		if(item.isJoined()) {
			goToChat(item.id);
		} else {
			goToLiveDetail(item.id);
		}
		
	}
	
	public String getHtml() {
		try {
			if(uimanager == null || uimanager.getActivity() == null) {
				return "";
			}
			
			InputStream in = uimanager.getActivity().getResources().openRawResource(R.raw.news);
			// The buffer is sized by available() and filled by one read, then decoded as UTF-8;
			// any exception, or a missing activity, yields "".
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			String text = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 处理H5传递过来的字符串
	 */
	public boolean parseWebView(String str) {
		// Returns true for every non-empty input, whether it is handled here, posted as an event
		// or passed on; false only for null or empty.
		if (!TextUtils.isEmpty(str)) {
			final Uri uri = SchemeUtil.paserURL(str);
			if (uri != null) {
				final HupuSchemeComm comm = new HupuSchemeComm();
				comm.paser(uri);
				if (comm.mode.equals("topic")
						&& !TextUtils.isEmpty(comm.id)
						&& comm.mUri.contains("joggers://topic/image")) // 大图
				{
					String mIamge = comm.mUri.substring(22);
					ArrayList<String> pics = new ArrayList<String>();
					pics.add(mIamge);
					EventBus.getDefault().post(new ImageParams(pics, 0));
					return true;
				}
				// A profile or invite link without an id only shows a toast; every other parsed
				// scheme goes to SchemeUtil.treatScheme.
				if (("profile".equals(comm.mode) || "invite".equals(comm.mode))
						&& TextUtils.isEmpty(comm.id)) {
					if (uimanager != null)  {
						uimanager.showToast("无此用户");
					}
						
					return true;
				} else {
					if (uimanager != null && uimanager.getActivity() != null) {
						SchemeUtil.treatScheme(uimanager.getActivity(), comm);
					}
					return true;
				}
			} else { // 第三方应用的链接处理
				// A string that does not parse as a scheme is posted on the event bus as
				// ShareParams with an empty second field and true.
				EventBus.getDefault().post(new ShareParams(str, "", true));
				return true;
			}
		}
		return false;
	}
}
