/*
 * Connects the RongCloud IM SDK to the app through a single instance that init creates. That
 * instance registers itself as the SDK's provider of user, group and group-member info, and as its
 * listener for conversation clicks, sends, received messages and connection changes. It also
 * replaces the default input extension module with ChatExtensionModule. Display info comes from
 * fixed system ids, the signed-in user's preferences, and the friend and IM-user tables behind
 * DBUtils. Received messages are rebroadcast inside the app package, and outgoing ones are stamped
 * with the current user and, when one is set, a Base64 JSON extra. Static state is shared with the
 * static helpers, so joinChatRoom must run before sendMessage or quitChatRoom, because those two
 * read the room id it stores.
 */
package com.welrozo.joggers.untils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.event.ShareParams;
import app.event.SizeParams;

import network.NetworkUtil;

import com.google.gson.Gson;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.weikelive.dal.model.MessageExtraModel;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import de.greenrobot.event.EventBus;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Iterator;
import java.util.List;

public final class RongCloudEvent implements
		Handler.Callback,
		RongIM.ConversationBehaviorListener,
		RongIM.GroupInfoProvider,
		RongIM.GroupUserInfoProvider,
		RongIM.OnSendMessageListener,
		RongIM.UserInfoProvider,
		RongIMClient.ConnectionStatusListener,
		RongIMClient.OnReceiveMessageListener {

	/**
	 * Set once by init; getInstance returns null until init has run.
	 */
	private static RongCloudEvent instance;
	/**
	 * Context given to init, used for broadcasts, the package name and public-service profiles,
	 * unlike the per-call context the click callbacks receive.
	 */
	private Context context;
	private DBUtils dbUtils;
	private Handler handler;
	/**
	 * Static, so once setExtraModel is called the model is attached to every later voice, text or
	 * image send until it is set to null.
	 */
	private static MessageExtraModel extraModel = null;

	/**
	 * Sender info stamped onto each outgoing message in onSend; sendMessage rebuilds it from
	 * preferences when it is still null.
	 */
	private static UserInfo currentUserInfo;
	/**
	 * Room targeted by sendMessage and quitChatRoom; only one room is kept, so a later
	 * joinChatRoom overwrites it.
	 */
	private static String chatRoomId;

	public static void init(Context context) {

		// The check is repeated inside the lock so two threads racing past the first check still
		// create only one instance; later calls ignore their context.
		if (instance == null) {
			synchronized (RongCloudEvent.class) {

				if (instance == null) {
					instance = new RongCloudEvent(context);
				}
			}
		}
	}

	private RongCloudEvent(Context context) {
		this.context = context;
		initProviders();
		// The Handler binds to the calling thread's Looper, so init must run on a thread that has
		// one; onSend posts its toast through it.
		handler = new Handler(this);
		initListeners();
		
		// Read receipts are enabled for private one-to-one conversations only.
		RongIM.getInstance().setReadReceiptConversationTypeList(Conversation.ConversationType.PRIVATE);
		// 设置会话页面在左下角是否显示消息记录
		RongIM.getInstance().enableNewComingMessageIcon(true);

		// 设置会话页面在左下角是否显示消息未读数
		RongIM.getInstance().enableUnreadMessageIcon(true);
	}

	public static RongCloudEvent getInstance() {
		return instance;
	}

	private void initProviders() {
		RongIM.setUserInfoProvider(this, true);
		RongIM.setGroupInfoProvider(this, true);
		RongIM.setConversationBehaviorListener(this);

		RongIM.getInstance().setSendMessageListener(this);
		RongIM.setGroupUserInfoProvider(this, true);
		dbUtils = new DBUtils(context);
	}

	private void initListeners() {

		RongIM.setOnReceiveMessageListener(this);

		RongIM.setConnectionStatusListener(this);// 连接状态的监听器.

		// 用自定义扩展模块替换默认扩展模块
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance()
				.getExtensionModules();
		// The module is only found inside the loop and is removed after the loop ends, so the list
		// is not changed while it is being iterated; if no default module is present, no custom
		// module is registered.
		if (moduleList != null) {
			IExtensionModule defaultModule = null;
			Iterator<IExtensionModule> iterator = moduleList.iterator();
			while (iterator.hasNext()) {
				IExtensionModule module = iterator.next();
				if (module instanceof DefaultExtensionModule) {
					defaultModule = module;
					break;
				}
			}
			if (defaultModule != null) {
				RongExtensionManager.getInstance().unregisterExtensionModule(
						defaultModule);
				RongExtensionManager.getInstance().registerExtensionModule(
						new ChatExtensionModule());

			}
		}
	}

	// 监听接收到消息时触发
	@Override
	public boolean onReceived(Message message, int left) {
		
		UserInfo userInfo = message.getContent().getUserInfo();
		Intent intent = new Intent();
		// Restricting the broadcast to the app's own package keeps both intents from reaching
		// other apps.
		intent.setAction("com.welrozo.joggers.action.RongNewMsgReceived");
		intent.setPackage(context.getPackageName());
		intent.putExtra("received_targetId", message.getTargetId());
		intent.putExtra("received_conversationType_value", message
				.getConversationType().getValue());
		intent.putExtra("received_conversationType_name", message
				.getConversationType().getName());
		intent.putExtra("received_extra", message.getExtra());
		intent.putExtra("received_message", message.getContent());
		context.sendBroadcast(intent);
		// The message screen (MessageListController.handleReceiver) takes the same message under its own names.
		Intent msgIntent = new Intent("on_msg_receiver");
		msgIntent.setPackage(context.getPackageName());
		msgIntent.putExtra("targetId", message.getTargetId());
		msgIntent.putExtra("value", message.getConversationType().getValue());
		msgIntent.putExtra("extra", message.getExtra());
		msgIntent.putExtra("content", message.getContent());
		context.sendBroadcast(msgIntent);
		// Returns false after both broadcasts for every message.
		return false;
	}

	/**
	 * 根据userId获取用户信息，用于在聊天界面和会话列表页面显示昵称和头像
	 */
	@Override
	public UserInfo getUserInfo(String userId) {
		SchemeLog.info("RongCloudEvent", "getUserInfo:" + userId);
		UserInfo userInfo = null;

		// A null or empty id returns null without any lookup.
		if (!TextUtils.isEmpty(userId)) {

			// Four fixed system ids get fixed display names and no portrait, and only these are
			// pushed into the SDK's user cache here.
			if (userId.equals("S10001")) {
				userInfo = new UserInfo(userId, "新的朋友", null);
			}

			if (userId.equals("S10003")) {
				userInfo = new UserInfo(userId, "群组消息", null);
			}

			if (userId.equals("S10002")) {
				userInfo = new UserInfo(userId, "有道消息", null);
			}
			if (userId.equals("S10006")) {
				userInfo = new UserInfo(userId, "跑步有道", null);
			}
			if (userInfo != null) {
				SchemeLog.info("RongCloudEvent",
						"getUserInfo.....:" + userInfo.getName() + " userId: "
								+ userInfo.getUserId());
				RongIM.getInstance().refreshUserInfoCache(userInfo);
			} else {

				// Lookup order for other ids: the signed-in user from preferences, then the friend
				// table, then the IM user table. For example, an id that is not a friend but has
				// an IM user row takes that row's nickname and header.
				if (userId.equals(MySharedPreferencesMgr.getString("uid", ""))) {
					userInfo = new UserInfo(userId,
							MySharedPreferencesMgr.getString("nickname", ""),
							Uri.parse(MySharedPreferencesMgr.getString("header",
									"")));
				} else {
					FriendsListEntity friend = dbUtils.getFriend(userId);
					if (friend != null) {
						SchemeLog.info("QQ", "friendId:" + userId
								+ " nickName:" + friend.nickname);
						userInfo = new UserInfo(userId, friend.nickname,
								Uri.parse(friend.header));
					} else {
						IMUserInfoEntity groupUser = dbUtils
								.selectIMUserInfo(userId);
						if (groupUser != null) {
							SchemeLog.info("QQ", "groupUser:" + userId
									+ " nickName:" + groupUser.getNickname());
							userInfo = new UserInfo(userId,
									groupUser.getNickname(),
									Uri.parse(groupUser.getHeader()));
						} else {
							SchemeLog.info("RongCloudEvent",
									"groupUser nullllll :" + userId);
							// When no source knows the id, the id itself becomes the display name,
							// with no portrait.
							userInfo = new UserInfo(userId, userId, null);
						}
					}
				}
			}
		}
		return userInfo;
	}

	/**
	 * 提供Group,例如id,name
	 * 使用自定义的GroupInfoProvider，SDK 在需要时将会通过该接口提供的方法获取群组信息。
	 */
	@Override
	public Group getGroupInfo(String groupId) {
		MyGroup group = dbUtils.getGroupInfo(groupId);
		Group myGroup;
		if (group != null) {
			myGroup = new Group(groupId, group.getName(),
					Uri.parse(group.getHeader()));
		} else {
			// An unknown group falls back to its id as the name, with no portrait.
			myGroup = new Group(groupId, groupId, null);
		}
		return myGroup;

	}

	/**
	 * 点击用户头像成功回调此方法
	 */

	@Override
	public boolean onUserPortraitClick(Context context,
			final Conversation.ConversationType conversationType, final UserInfo userInf0) {
		if (userInf0 != null) {
			if (conversationType
					.equals(Conversation.ConversationType.PUBLIC_SERVICE)
					|| conversationType
							.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
				// Public-service conversations open the SDK's profile page using the context
				// stored at init rather than the callback's context.
				RongIM.getInstance().startPublicServiceProfile(this.context,
						conversationType, userInf0.getUserId());
			} else {

				if (MySharedPreferencesMgr.getString("uid", "").equals(
						userInf0.getUserId())) {
					// Tapping your own portrait goes to your own centre; other users open
					// CenterActivity only when the network is available, and otherwise a toast is
					// shown.
					HuRunUtils.toMyselfCenter(userInf0.getUserId(), context);
				} else {
					if (NetworkUtil.isNetworkAvailable(context)) {
						Intent intent = new Intent(context, CenterActivity.class);
						intent.putExtra("is_my_center", false);
						intent.putExtra("center_uid", userInf0.getUserId());
						// The flag is added only while RongCloudUtil.initCount is exactly 1.
						if(1 == RongCloudUtil.initCount){
							intent.putExtra("from_private_chat", 1);
						}
						context.startActivity(intent);
					} else {
						Toast.makeText(HuPuApp.getAppInstance(), "亲，网络不给力",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		}
		// Returns false on every path, including a null user, where nothing happens.
		return false;
	}

	/**
	 * 头像长点击回调
	 */
	@Override
	public boolean onUserPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		SchemeLog.info("RongCloudEvent", "----onUserPortraitLongClick");

		// Returns true, so long presses on portraits are consumed after logging.
		return true;
	}

	/**
	 * 点击IM消息时回调这个方法，在这里可以处理 点击IM中分享的跳转
	 */
	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		SchemeLog.info("RongCloudEvent", "----onMessageClick");

		if (message.getContent() instanceof LocationMessage) {

		}

		else if (message.getContent() instanceof RichContentMessage) {
			RichContentMessage rich = (RichContentMessage) message.getContent();
			SchemeLog.info("Begavior", "RichContentMessage extra:"
					+ rich.getExtra());
			// The extra is read as '|'-separated fields: the type, then a payload, then an
			// optional third field.
			String extraData = rich.getExtra() == null ? "" : rich.getExtra().trim();

			if (!TextUtils.isEmpty(extraData)) {
				try {
					// Type 5 expects the payload 'actId,gid'; for example '5|77,12' starts the
					// activity with act_id '77' and gid '12' and returns true, while a payload
					// without a comma returns false.
					String[] strings = extraData.split("\\|");
					if (Integer.valueOf(strings[0]) == 5
							&& !TextUtils.isEmpty(strings[1])) {
						String[] params = strings[1].split(",");
						if (params.length < 2) {
							return false;
						} else {
							Intent intent = new Intent();
							intent.setAction("hupu.action.GroupActDetailActivity");
							intent.putExtra("gid", params[1]);
							intent.putExtra("act_id", params[0]);
							context.startActivity(intent);
							return true;
						}
						
					} else {
						// Type 2 posts SizeParams with the payload parsed as an int; any other
						// type with a non-empty third field posts ShareParams with it. Every type
						// except 5 returns true, even when nothing is posted.
						if (Integer.valueOf(strings[0]) == 2
								&& !TextUtils.isEmpty(strings[1])) {
							EventBus.getDefault().post(
									new SizeParams(Integer.valueOf(strings[1]),
											0));

						} else if (!TextUtils.isEmpty(strings[2])) {
							EventBus.getDefault().post(
									new ShareParams(strings[2], "", true));
						}
						return true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		}

		else if (message.getContent() instanceof ImageMessage) {
		}

		SchemeLog.debug("RongCloudEvent", message.getObjectName() + ":"
				+ message.getMessageId() + " " + message.getExtra());
		return false;
	}

	/**
	 * 点击Url回调此方法
	 */
	@Override
	public boolean onMessageLinkClick(Context context, String url) {
		SchemeLog.debug("RongCloudEvent", "onMessageLinkClick:" + url);
		return false;
	}

	/**
	 * 长点击IM消息时回调这个方法
	 */
	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		SchemeLog.info("RongCloudEvent", "----onMessageLongClick: "+message.getExtra());
		// While the 'isChart' preference is true, long presses are consumed with a toast;
		// otherwise the SDK handles them.
		if (MySharedPreferencesMgr.getBoolean("isChart", false)) {
			Toast.makeText(HuPuApp.getAppInstance(), "亲还是待在小黑屋好好面壁思过吧！", Toast.LENGTH_SHORT).show();
			return true;
		} 
		return false;
	}

	/**
	 * 当连接状态改变时回调这个方法，可以在这里做服务器连接不可用时，处理掉线问题或者实现踢出 当前用户功能
	 */
	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
		SchemeLog.debug("RongCloudEvent", "onChanged:" + connectionStatus);
		if (connectionStatus
				.getMessage()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
						.getMessage())) {
		}
	}

	@Override
	public Message onSend(Message message) {
		SchemeLog.error("QQ", "onSend "+message.getContent().toString());
		// The current user is stamped on before the 'isChart' check, so this also happens for
		// messages that are then dropped.
		message.getContent().setUserInfo(currentUserInfo);
		if (MySharedPreferencesMgr.getBoolean("isChart", false)) {
			if(handler!=null){
				// The toast is posted through the handler so it runs on the thread the handler is
				// bound to.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(HuPuApp.getAppInstance(), "亲还是待在小黑屋好好面壁思过吧！", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
			
 			// Returns null instead of the message while 'isChart' is true.
 			return null;
		} else {
			MessageContent messageContent = message.getContent();
			if (messageContent instanceof VoiceMessage) {
				VoiceMessage voiceMessage = (VoiceMessage) messageContent;
				String voicebase64 = voiceMessage.getBase64();
				Log.d("RongCloudEvent", "voicebase64:"+voicebase64+" currentExtraMode: "+extraModel);
				Log.d("RongCloudEvent", "voice :"+voiceMessage.getDuration()+" "+voiceMessage.getUri().getPath());
				if(extraModel!=null){
					// The model is serialised to JSON and then Base64-encoded with DEFAULT flags,
					// which wrap lines. Message types other than voice, text and image get no
					// extra.
					String	extraStr = new Gson().toJson(extraModel);
					voiceMessage.setExtra(new String(Base64.encode(extraStr.getBytes(), Base64.DEFAULT)));
				}
			}else if (messageContent instanceof TextMessage) {
				TextMessage textMessage = (TextMessage) messageContent;
				if(extraModel!=null){
					String	extraStr = new Gson().toJson(extraModel);
					textMessage.setExtra(new String(Base64.encode(extraStr.getBytes(), Base64.DEFAULT)));
				}
			}else if(messageContent instanceof ImageMessage){
				ImageMessage imageMessage = (ImageMessage) messageContent;
				if(extraModel!=null){
					String	extraStr = new Gson().toJson(extraModel);
					imageMessage.setExtra(new String(Base64.encode(extraStr.getBytes(), Base64.DEFAULT)));
				}
			}
			
			return message;
		}
		
		
	}

	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
		AppLog.info("RongCloudEvent", "onSent message:" + message.toString());
		AppLog.error("RongCloudEvent",
				"onSent errorcode:" + errorCode + " " + message.getTargetId() + " "
						+ message.getMessageId() + " " + message.getUId() + " "
						+ message.getSenderUserId());

		// Logs the result code and ids only, and returns false on every call.
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// The handler is used only for post, so no messages reach this callback.
		return false;
	}

	@Override
	public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
		GroupUserInfo groupUserInfo = null;

		// Only the IM user table is consulted, and the group-specific nickname is that table's
		// global nickname, with groupId used only to label the result. When no row exists, null is
		// returned.
		if (dbUtils != null) {
			IMUserInfoEntity groupUser = dbUtils.selectIMUserInfo(userId);
			if ((groupUser != null) && RongIM.getInstance() != null) {
				UserInfo userInfo = new UserInfo(userId,
						groupUser.getNickname(),
						Uri.parse(groupUser.getHeader()));
				// Each resolved member is also pushed into the SDK's user cache with the same
				// nickname and header.
				RongIM.getInstance().refreshUserInfoCache(userInfo);
				groupUserInfo = new GroupUserInfo(groupId, userId,
						groupUser.getNickname());
			}

		}
		return groupUserInfo;
	}

	public static void setCurrentUserInfo(UserInfo info) {
		currentUserInfo = info;
		// Also hands the user to RongContext, so its instance must already exist.
		RongContext.getInstance().setCurrentUserInfo(currentUserInfo);
	}

	public static void setExtraModel(MessageExtraModel extraModel) {
		RongCloudEvent.extraModel = extraModel;
	}

	public static void sendMessage(MessageContent messageContent) {
		// Falls back to the stored uid, nickname and header, defaulting to empty strings, but does
		// not pass them to RongContext the way setCurrentUserInfo does.
		if(currentUserInfo==null){
			String uid = MySharedPreferencesMgr.getString("uid", "");
			String nickname = MySharedPreferencesMgr.getString("nickname", "");
			String header = MySharedPreferencesMgr.getString("header", "");
			currentUserInfo = new UserInfo(uid, nickname, Uri.parse(header));
		}
		// Always sends as a CHATROOM message to the room stored by joinChatRoom.
		Message message = Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, messageContent);
		RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback(){
			@Override
			public void onAttached(Message message)
			{
				//消息成功存到本地数据库的回调
			}

			@Override
			public void onSuccess(Message message)
			{
				//消息通过网络到达服务器的回调
			}

			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode)
			{
				//消息发送失败的回调
			}
		});
	}

	public static void joinChatRoom(String chatRoomId, int messageCount, RongIMClient.OperationCallback callback) {
		// The id is stored before joining, so sendMessage and quitChatRoom target this room even
		// if the join callback reports failure.
		RongCloudEvent.chatRoomId = chatRoomId;
		RongIMClient.getInstance().joinChatRoom(RongCloudEvent.chatRoomId, messageCount,
				callback);
	}

	public static void quitChatRoom(RongIMClient.OperationCallback callback) {
		// The stored id is not cleared after quitting.
		RongIMClient.getInstance().quitChatRoom(RongCloudEvent.chatRoomId, callback);
	}


}
