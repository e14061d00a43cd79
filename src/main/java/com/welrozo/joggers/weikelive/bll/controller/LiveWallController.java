/*
 * Runs the message wall of one live room: it reads the room, speaker and host ids from the
 * launching intent, picks the current user's role, loads history from the server and then listens
 * on the event bus for chat messages. Each sent message for this room becomes a LiveMsgModel, and
 * its Base64 JSON extra decides whether the message is shown, updates an earlier item or ends the
 * live. The liveMsgList in viewcache is the shared state: history pages are put at its front, live
 * messages at its end, and the positions the UI passes in index into it. Messages the current user
 * sent are also reported to the server through addUserMsg. Event registration starts in
 * onViewCreated and is removed on back press or destroy.
 */
package com.welrozo.joggers.weikelive.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welrozo.joggers.activity.BigImageActivity;
import com.welrozo.joggers.untils.RongCloudEvent;
import com.welrozo.joggers.weikelive.bll.api.WkLiveApi;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgListModel;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgListResultModel;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.welrozo.joggers.weikelive.dal.model.LivelikeModel;
import com.welrozo.joggers.weikelive.dal.model.MessageExtraModel;
import com.welrozo.joggers.weikelive.dal.model.QuesContentInfo;
import com.welrozo.joggers.weikelive.dal.model.SuccessInfo;
import com.welrozo.joggers.weikelive.dal.model.SuccessResultModel;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveWallUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveWallViewcache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.viewmodel.WkUserInfo;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.youdao.pic.ChangePicActivity;

import de.greenrobot.event.Subscribe;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes its state through the inherited viewcache and drives the screen through the
 * inherited uimanager, which several methods check for null first.
 */
public class LiveWallController extends BaseController<LiveWallUIManager, LiveWallViewcache> {

	/**
	 * Kept so that each new history request cancels the one still pending.
	 */
	HttpRequestHandle liveMsgListRequest;
	HttpRequestHandle addUserMsgRequest;

	@Override
	public void onViewCreated(LiveWallUIManager manager) {
		super.onViewCreated(manager);
		// Room, speaker and host ids come only from intent extras; liveStatus falls back to 2 when
		// the extra is missing.
		viewcache.liveId = manager.getActivity().getIntent().getStringExtra("roomId");
		viewcache.speakerId = manager.getActivity().getIntent().getStringExtra("speakerId");
		viewcache.hostId = manager.getActivity().getIntent().getStringExtra("hostId");
		viewcache.liveStatus = manager.getActivity().getIntent().getIntExtra("liveStatus", 2);
		viewcache.liveMsgList = new ArrayList<LiveMsgModel>();
		// Falls back to an empty string, so the equals checks below give no role match when no uid
		// is stored.
		viewcache.userId = MySharedPreferencesMgr.getString("uid", "");
		// Registering before the first history call lets live messages arrive while history loads;
		// they are appended while history is prepended, so the order stays right.
		registerEvent();
		if (uimanager != null) {
			// Speaker gets role 1 and the speaker page; host gets role 2 and plain listeners get
			// role 0, both on the audience page.
			if (viewcache.userId.equals(viewcache.speakerId)) {
				uimanager.showSpeakerPage();
				uimanager.setUserRole(1);
				viewcache.userRole = 1;
			} else {
				uimanager.showAudiencePage();
				if (viewcache.userId.equals(viewcache.hostId)) {
					uimanager.setUserRole(2);
					viewcache.userRole = 2;
				} else {
					uimanager.setUserRole(0);
					viewcache.userRole = 0;
					//---------欢迎inserModel----------
					viewcache.isAsk = true;
					viewcache.iconType = 1;
					// Type 1 with msg_type 1 is the same pair that onEventMainThread displays as a
					// welcome item.
					MessageExtraModel extra = new MessageExtraModel();
					extra.type = 1;
					extra.msg_type = 1;
					RongCloudEvent.getInstance().setExtraModel(extra);
				}
			}
			// The UI is handed the same list object that all later adds and edits go into.
			uimanager.initListData(viewcache.liveMsgList);
		}
		//请求数据列表
		getLiveMsgList("1", "", "prev");
	}

	/**
	 * 获取直播间的所有消息，包括发言和注入。。
	 */
	public void getLiveMsgList(String pageEntity, final String msgId, String direction) {
		cancelRequest(liveMsgListRequest);
		WkLiveApi api = new WkLiveApi();
		
		// The liveId, msgId and direction arguments decide which page comes back; the "4" is
		// passed unchanged on every call.
		liveMsgListRequest = api.getLiveMsgAllList(viewcache.liveId, pageEntity, msgId, "4", direction, new DefaultHttpCallback<LiveMsgListResultModel>() {
			
			@Override
			public void onSuccess(String responseString, LiveMsgListResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				if (resultModel.result != null && resultModel.result.msgList != null && resultModel.result.msgList.size() > 0) {
					// 后台传回的时间是秒数，而RongCloud 所用时间是毫秒数;
					List<LiveMsgModel> list = resultModel.result.msgList;
					// Walking backwards and inserting at index 0 keeps the page order: for a page
					// [a,b,c], c goes in first, then b, then a, giving [a,b,c, ...older list].
					for (int i = list.size() - 1; i >= 0; i--) {
						LiveMsgModel model = list.get(i);
						// For example, an addtime of 1500 becomes 1500000, which matches the
						// millisecond sentTime used for live messages.
						model.addtime *= 1000;
						viewcache.liveMsgList.add(0, model);
					}
				}
				Log.e("RongLog", "getLiveMsgList success:" + viewcache.liveMsgList.size());
				// Called even when the page is empty or has no result, so the UI can end its
				// loading state either way.
				uimanager.getHistorySuccess();
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				Log.e("RongLog", "getLiveMsgList fail:" + responseString);
				uimanager.getHistoryFail();
			}
		});
	}
	
	/**
	 * 上报用户在直播间发送的消息。
	 */
	public void addUserMsg(String quoteId, String icon, String content, String msgType, String imId, String imageFlg, String voiceSec) {
		WkLiveApi api = new WkLiveApi();
		// The request handle is stored but not cancelled, and the callbacks only defer to the base
		// class, so the outcome of the report never reaches the UI.
		addUserMsgRequest = api.addUserMsg(viewcache.liveId, quoteId, icon, content, msgType, imId, imageFlg, voiceSec, new DefaultHttpCallback<SuccessResultModel>() {
			
			@Override
			public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
			}
		});
	}
	
	/**
	 * Asks the server whether the user may ask a question; only when canQues is 1 is the text sent
	 * through the UI. Otherwise a toast shows the server's error text, or a fixed fallback when
	 * there is none.
	 */
	public void getUserCanQues(String text) {
		WkLiveApi api = new WkLiveApi();
		api.getUserCanQues(viewcache.liveId, "0", new DefaultHttpCallback<SuccessResultModel>() {
			
			@Override
			public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				if (uimanager != null) {
					if (resultModel.result.canQues == 1) {
						uimanager.sendAudTextMessage(text);
					} else {
						if (resultModel.error != null && !TextUtils.isEmpty(resultModel.error.text)) {
							uimanager.showToast(resultModel.error.text);
						} else {
							uimanager.showToast("不可提问");
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				Log.e("RongLog", "onFailure:" + responseString);
				if (uimanager != null) {
					// The failure body is parsed with Gson because it can still carry the error
					// text; when parsing fails, resultModel stays null and the fallback toast is
					// shown.
					Gson gson = new Gson();
					SuccessResultModel resultModel = null;
					try {
						resultModel = gson.fromJson(responseString, SuccessResultModel.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
					if (resultModel != null && resultModel.error != null && !TextUtils.isEmpty(resultModel.error.text)) {
						uimanager.showToast(resultModel.error.text);
					} else {
						uimanager.showToast("不可提问");
					}
				}
			}
		});
	}
	
	/**
	 * Enters reply mode with iconType 2 and keeps the quoted message's imId; replyMid is later
	 * sent as quoteId in addUserMsg. The position must be a valid index into liveMsgList.
	 */
	public void replyPosition(int position) {
		viewcache.iconType = 2;
		LiveMsgModel model = viewcache.liveMsgList.get(position);
		viewcache.replyMid = model.imId;
		viewcache.replyLiveMsgModel = model;
		if (uimanager != null) {
			uimanager.showQuote(model);
		}
	}
	
	public void addLight(final int position) {
		final LiveMsgModel model = viewcache.liveMsgList.get(position);
		String msgId = model.imId;
		WkLiveApi api = new WkLiveApi();
		api.addLight(viewcache.liveId, msgId, new DefaultHttpCallback<SuccessResultModel>() {
			
			@Override
			public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				// The like is applied to the local copy only after the server accepts it.
				model.light += 1;
				model.isLight = "1";
				// The index is looked up again rather than reusing position, because history pages
				// prepended during the request shift positions; if the model is no longer in the
				// list, the refresh is skipped.
				int index = viewcache.liveMsgList.indexOf(model);
				if (uimanager != null && index >= 0) {
					uimanager.refrshItem(index);
				}
				LivelikeModel likeModel = new LivelikeModel();
				likeModel.likeImId = model.imId;
				likeModel.sendUserId = viewcache.userId;
				// Other subscribers learn of the like through a LivelikeModel posted on the event
				// bus.
				EventBus.getDefault().post(likeModel);
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
			}
		});
	}
	
	/**
	 * Tells the server that the voice message with this imId was played; the response is not used.
	 */
	public void readVoice(String imId) {
		WkLiveApi api = new WkLiveApi();
		api.addVoiceRead(imId, new DefaultHttpCallback<SuccessResultModel>() {
			
			@Override
			public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
			}
		});
	}
	
	/**
	 * Handles only messages whose target is this room and whose status is SENT; all others are
	 * logged and dropped.
	 */
	@Subscribe
	public final void onEventMainThread(final Message message) {
			Log.i("RongLog", "Event message" + " targetId: " + message.getTargetId() + " liveId:" + viewcache.liveId + " id:" + message.getMessageId() + " muid:" + message.getUId() + ", " + message.getObjectName() + ", " + message.getSentStatus());
			Log.w("RongLog", " Event mesage sentTime:" + message.getSentTime() + " receiveTime:" + message.getReceivedTime()+" "+message.getReceivedStatus().isDownload());
			if (message.getTargetId().equals(viewcache.liveId)) {
				Log.e("RongLog", "Event message" + "sent:" + TimeUtil.getFormatTime(message.getSentTime(), "yyyy-MM-dd HH:mm:ss") + " receive:" + TimeUtil.getFormatTime(message.getReceivedTime(), "yyyy-MM-dd HH:mm:ss"));
				if (message.getSentStatus().equals(Message.SentStatus.SENT)) {
					LiveMsgModel liveMmodel = new LiveMsgModel();
					liveMmodel.userInfo = new WkUserInfo();
					liveMmodel.quesContent = new QuesContentInfo();
					String content = "";
					String sendUserId = "";
					boolean isVaildSend = false;
					// Text, voice and image are the three content kinds handled, with msgType "0",
					// "1" and "2"; any other kind leaves the model empty apart from sender and id
					// fields.
					MessageContent msgContent = message.getContent();
					MessageExtraModel extraModel = null;
					if (msgContent instanceof TextMessage) {
						TextMessage textMessage = (TextMessage)msgContent;
						String extra = textMessage.getExtra();
						Log.i("RongLog", "extra:" + extra + "  content:" + textMessage.getContent());
						// The extra is Base64 text holding MessageExtraModel JSON, and it is
						// decoded before Gson reads it.
						if (!TextUtils.isEmpty(extra)) {
							Log.i("RongLog", "extra:" + new String(Base64.decode(extra, Base64.DEFAULT)));
							String extraStr = new String(Base64.decode(extra, Base64.DEFAULT));
							Gson gson = new Gson();
							extraModel = gson.fromJson(extraStr, MessageExtraModel.class);
						}
						content = textMessage.getContent();
						liveMmodel.content = content;
						liveMmodel.msgType = "0";
						if (textMessage.getUserInfo() != null) {
							liveMmodel.userInfo.nickname = textMessage.getUserInfo().getName();
							if (textMessage.getUserInfo().getPortraitUri() != null) {
								liveMmodel.userInfo.header = textMessage.getUserInfo().getPortraitUri().toString();
							}
							sendUserId = textMessage.getUserInfo().getUserId();
						}
					} else if (msgContent instanceof VoiceMessage) {
						VoiceMessage voiceMessage = (VoiceMessage)msgContent;
						String extra = voiceMessage.getExtra();
						Log.i("RongLog", "voice path:" + voiceMessage.getUri().getPath());
						Log.i("RongLog", "extra voice :" + extra + "  uri:" + voiceMessage.getUri().toString()+" duration:"+voiceMessage.getDuration()+" base64: "+ voiceMessage.getBase64());
						if (!TextUtils.isEmpty(extra)) {
							Log.i("RongLog", "extra:" + new String(Base64.decode(extra, Base64.DEFAULT)));
							String extraStr = new String(Base64.decode(extra, Base64.DEFAULT));
							Gson gson = new Gson();
							extraModel = gson.fromJson(extraStr, MessageExtraModel.class);
						}
						// For voice, content holds the Base64 of the local audio file for the
						// report below and falls back to the label if encoding throws; the wall
						// item keeps only the label and the file URI.
						content = "音频";
						try {
							content = FileUtils.encodeBase64File(voiceMessage.getUri().getPath());
						} catch (Exception e) {
							e.printStackTrace();
						}
						liveMmodel.content = "音频";
						liveMmodel.msgType = "1";
						liveMmodel.voicePath = voiceMessage.getUri();
						liveMmodel.voiceSec = voiceMessage.getDuration();
						if (voiceMessage.getUserInfo() != null) {
							liveMmodel.userInfo.nickname = voiceMessage.getUserInfo().getName();
							if (voiceMessage.getUserInfo().getPortraitUri() != null) {
								liveMmodel.userInfo.header = voiceMessage.getUserInfo().getPortraitUri().toString();
							}
							sendUserId = voiceMessage.getUserInfo().getUserId();
						}
					} else if (msgContent instanceof ImageMessage) {
						ImageMessage imageMessage = (ImageMessage)msgContent;
						String extra = imageMessage.getExtra();
						Log.i("RongLog", "wall extra:" + extra + "  Image content:" + imageMessage.getRemoteUri());
						if (!TextUtils.isEmpty(extra)) {
							Log.i("RongLog", "wall extra:" + new String(Base64.decode(extra, Base64.DEFAULT)));
							String extraStr = new String(Base64.decode(extra, Base64.DEFAULT));
							Gson gson = new Gson();
							extraModel = gson.fromJson(extraStr, MessageExtraModel.class);
						}
						// For images, both the wall item and the report carry the remote URI
						// string, which showClickedImage later opens.
						content = imageMessage.getRemoteUri().toString();
						liveMmodel.content = content;
						liveMmodel.msgType = "2";
						if (imageMessage.getUserInfo() != null) {
							liveMmodel.userInfo.nickname = imageMessage.getUserInfo().getName();
							if (imageMessage.getUserInfo().getPortraitUri() != null) {
								liveMmodel.userInfo.header = imageMessage.getUserInfo().getPortraitUri().toString();
							}
							sendUserId = imageMessage.getUserInfo().getUserId();
						}
					}
					liveMmodel.userInfo.uid = sendUserId;
					// Same role numbering as onViewCreated: speaker 1, host 2, everyone else 0.
					if (sendUserId.equals(viewcache.speakerId)) {
						liveMmodel.userInfo.role = 1;
					} else if (sendUserId.equals(viewcache.hostId)) {
						liveMmodel.userInfo.role = 2;
					} else {
						liveMmodel.userInfo.role = 0;
					}
					liveMmodel.imId = message.getUId();
					// sentTime is already in milliseconds, so it is not scaled like server
					// history.
					liveMmodel.addtime = message.getSentTime();
					liveMmodel.icon = 0;
					Log.e("RongLog", "wall extraMode:" + extraModel + " iconType:" + viewcache.iconType);
					// Only extras with type 1 are acted on. Without one, isVaildSend stays false,
					// so the message is not added to the wall, though it is still reported if the
					// current user sent it.
					if (extraModel != null && extraModel.type == 1) {
						if (extraModel.msg_type == 1) { //欢迎语
							liveMmodel.icon = 1;
							isVaildSend = true;
						} else if (extraModel.msg_type == 2) { // 回答
							liveMmodel.icon = 2;
							// An answer copies the quoted question into quesContent, makes it the
							// current replyMid and marks every list item with that imId as
							// replied, linking it back through replyImId.
							liveMmodel.quesContent.content = extraModel.ques_msg.content;
							liveMmodel.quesContent.userInfo = extraModel.userInfo;
							liveMmodel.quesContent.msgType = extraModel.ques_msg.msgType;
							liveMmodel.quesContent.imId = extraModel.ques_msg.imId;
							viewcache.replyMid = extraModel.ques_msg.imId;
							for (int i = 0; i < viewcache.liveMsgList.size(); i++) {
								if (viewcache.liveMsgList.get(i).imId.equals(extraModel.ques_msg.imId)) {
									viewcache.liveMsgList.get(i).isReply = "1";
									viewcache.liveMsgList.get(i).replyImId = message.getUId();
									if (uimanager != null) {
										uimanager.refrshItem(i);
									}
								}
							}
							isVaildSend = true;
						} else if (extraModel.msg_type == 3) {
							
						} else if (extraModel.msg_type == 4) { // 点赞id
							// A like message adds one to each item with the liked imId; isLight is
							// set only when the like came from the current user.
							String likeMid = extraModel.light_msg.imId;
							for (int i = 0; i < viewcache.liveMsgList.size(); i++) {
								if (viewcache.liveMsgList.get(i).imId.equals(likeMid)) {
									viewcache.liveMsgList.get(i).light += 1;
									if (message.getSenderUserId().equals(viewcache.userId)) {
										viewcache.liveMsgList.get(i).isLight = "1";
									}
									if (uimanager != null) {
										uimanager.refrshItem(i);
									}
								}
							}
						} else if (extraModel.msg_type == 5) {
							
						} else if (extraModel.msg_type == 6) { // 结束直播type
							if (uimanager != null) {
								// An end-live message stops the live for every client except the
								// one that sent it.
								if (!viewcache.userId.equals(sendUserId)) {
									uimanager.stopLive();
								}
							}
						}
					} 
					// Only welcome and answer messages are appended to the wall.
					if (isVaildSend) {
						viewcache.liveMsgList.add(liveMmodel);
						if (uimanager != null) {
							uimanager.addMessage(liveMmodel);
						}
					}
					if (message.getSenderUserId().equals(viewcache.userId)) {
						// The report quotes replyMid, which comes from the last replyPosition or
						// the last answer seen, and sends icon and voiceSec as strings.
						addUserMsg(viewcache.replyMid, liveMmodel.icon + "", content, liveMmodel.msgType, message.getUId(), "0", liveMmodel.voiceSec+"");
					}
					// Once an answer is on the wall, the quote bar is hidden.
					if (liveMmodel.icon == 2) {
						if (uimanager != null) {
							uimanager.hideQuote();
						}
					}
					
					Log.i("RongLog", "Wall SentStatus1:" + message.getSentStatus().name() + " rId:" + viewcache.replyMid + " " + message.getSentStatus().equals(Message.SentStatus.SENT));
				}
			}
	}
	
	@Subscribe
	public final void onEventMainThread(Event.OnMessageSendErrorEvent message) {
		// Routes the failed message through the main handler, which ignores it unless its status
		// is SENT.
		onEventMainThread(message.getMessage());
		Log.i("RongLog", "Event.OnMessageSendErrorEvent");
	}
	
	@Subscribe
	public final void onEventMainThread(Event.OnReceiveMessageEvent event) {
		// Received messages go through the same path as sent ones, so the room and SENT checks
		// apply to them too.
		Message message = event.getMessage();
		RLog.i("RongLog", "OnReceiveMessageEvent" + ", " + message.getMessageId() + ", " + message.getObjectName() + ", " + message.getReceivedStatus());
		message.getConversationType();
		message.getTargetId();
		onEventMainThread(event.getMessage());
	}

	@Override
	public boolean onBackPress() {
		Log.i("RongLog", "onBackPress");
		// Unregistering here as well as in onDestory stops events from reaching the screen while
		// it closes; the isRegistered checks make the second call do nothing.
		unregisterEvent();
		return super.onBackPress();
	}

	@Override
	public void onDestory() {
		unregisterEvent();
		super.onDestory();
	}
	
	private void registerEvent() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	private void unregisterEvent() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	 /**
	  * Opens the item's content as a single image in BigImageActivity, which assumes the item is
	  * an image message; errors such as a bad position are caught and only printed.
	  */
	 public void showClickedImage(int position){
		if (uimanager!=null)
		 uimanager.showToast("show photo position "+position);
		try {
			 String url =viewcache.liveMsgList.get(position).content;

			Log.i("RongLog","showImage:"+url);
			 if (!TextUtils.isEmpty(url)){
				 ArrayList<String> imgList = new ArrayList<String>();
				 imgList.add(url);
				 Intent intent = new Intent(uimanager.getActivity(),BigImageActivity.class);
				 intent.putStringArrayListExtra("imgs",imgList);
				 uimanager.getActivity().startActivity(intent);
			 }
		}catch (Exception e){
			e.printStackTrace();
		}
	 }

	/**
	 * Opens the picker for one picture; request code 101 is the one onActivityResult matches.
	 */
	public void goToChoosePhoto() {
		Intent intent = new Intent(uimanager.getActivity(), ChangePicActivity.class);
		intent.putExtra("picCount", 1);
		uimanager.getActivity().startActivityForResult(intent, 101);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==Activity.RESULT_OK){

			switch (requestCode){

				case 101:

					ArrayList<String> stringArrayList = data.getStringArrayListExtra("selectImageList");

					List<Uri> uriList = new ArrayList<Uri>();

					if (stringArrayList!=null&&stringArrayList.size()>0){

						for (int i = 0;i<stringArrayList.size();i++){
							uriList.add(Uri.parse("file://"+stringArrayList.get(i)));
						}

					}

					SendImageManager.getInstance().sendImages(Conversation.ConversationType.CHATROOM, viewcache.liveId, uriList, false);

					break;
			}

		}

		return super.onActivityResult(requestCode, resultCode, data);
	}


}
