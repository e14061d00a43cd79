/*
 * Builds and keeps up to date the message-center list of RongCloud conversations, turning each one
 * into a ConversationListEntity that MessageUIManager displays. loadConversations runs
 * LoadConversationsTask, which builds the entries in the background and puts them in
 * viewcache.allItems. updateCaches then sorts them into systemItems and chatItems, and
 * RefreshNamesTask fills in missing private and group names. handleReceiver wraps a broadcast into
 * a Message and runs MessageReceiveTask, which updates the matching cached entry or inserts a new
 * one at the front. friendCache and groupCache hold database lookups for reuse, and updateCaches
 * and MessageReceiveTask lock the same controller instance.
 */
package com.welrozo.joggers.centerpage.bll.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.centerpage.bll.controller.MessageUI.MessageUIManager;
import com.welrozo.joggers.centerpage.ui.viewcache.MessageViewCache;
import com.welrozo.joggers.data.ConversationListEntity;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListController extends BaseController<AbstractUIManager, MessageViewCache> {
	private List<String> pendingIds = new ArrayList<String>();
	/**
	 * Keyed by conversation target id and filled only by fillPrivateEntity; nothing in this class
	 * clears it, so a friend's nickname and header are read once for the controller's lifetime.
	 */
	private Map<String, FriendsListEntity> friendCache = new HashMap<String, FriendsListEntity>();
	private Map<String, MyGroup> groupCache = new HashMap<String, MyGroup>();
	/**
	 * Created in onCreate; both background tasks read from it, so onCreate must run before
	 * loadConversations or handleReceiver.
	 */
	private DBUtils dbUtils;

	@Override
	public void onViewCreated(AbstractUIManager m) {
		// A manager of any other type fails this cast with ClassCastException.
		bindView((MessageUIManager) m);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle args) {
		super.onCreate(savedInstanceState, args);
		dbUtils=new DBUtils(HuPuApp.getAppInstance());
	}

	public void bindView(MessageUIManager m) {
		super.onViewCreated(m);
	}

	@Override
	public void onDestory() {
		super.onDestory();

		pendingIds.clear();
	}

	/**
	 * 打开好友界面
	 */
	public void openFriends() {
		// Without an attached UI manager there is no activity to start from, so the call does
		// nothing.
		if (null != uimanager) {
			Intent it = new Intent(((MessageUIManager) uimanager).getActivity(),
					MyFriendsActivity.class);
			((MessageUIManager) uimanager).getActivity().startActivity(it);
		}
	}

	public void openLogin() {
		if (null != uimanager) {
			Intent it = new Intent(((MessageUIManager) uimanager).getActivity(),
					NewLoginActivity.class);
			((MessageUIManager) uimanager).getActivity().startActivity(it);
		}
	}

	/**
	 * 填充系统信息
	 * 
	 * @param key
	 * @param item
	 * @param ms
	 */
	private void fillSystemEntity(String key,ConversationListEntity item, MessageContent ms) {
		// Matches the system conversation's target id against four fixed keys, setting an icon, a
		// fixed display name and text from getSystemText; any other key leaves the item's fields
		// unset.
		if (key.equals("S10001")) {
			item.setHeaderRes(R.drawable.ic_new_friends);
			item.setContent(getSystemText("S10001", ms));
			item.setName("新的好友");
		} 
		else if (key.equals("S10002")) {
			item.setHeaderRes(R.drawable.ic_notice);
			item.setContent(getSystemText("S10002", ms));
			item.setName("互动提醒");
		} 
		else if (key.equals("S10003")) {
			item.setHeaderRes(R.drawable.ic_group_news);
			item.setContent(getSystemText("S10003", ms));
			item.setName("群组动态");
		}  
		
		else if (key.equals("S10006")) {
			item.setHeaderRes(R.drawable.ic_youdao);
			item.setContent(getSystemText("S10006", ms));
			item.setName("跑步有道");
		}
	}

	/**
	 * Maps the descType of an S10002 extra to fixed text; N5 maps to an empty string, and a
	 * descType not listed here makes get return null.
	 */
	private HashMap<String,String> descTexts = new HashMap<String,String>(){
		{
			put("N1", "你的帖子被喜欢");
			put("N2", "你的帖子有新的回复");
			put("N3", "你的回复被点亮");
			put("N4", "你的回复有新的回复");
			put("N5", "");
		}
	};
	/**
	 * 获得系统消息文字
	 * 
	 * @return
	 */
	private String getSystemText(String key, MessageContent ms) {
		// Returns "" when the extra cannot be parsed, and otherwise the extra's content field.
		// S10001 prefixes user_name and a space, so user_name "Ann" with content "added you" gives
		// "Ann added you". S10002 replaces the content entirely with the descTexts lookup.
		String text = "";
		JSONObject obj = parseExtra(ms);
		if (null != obj) {
			text = obj.optString("content");
			if ("S10001".equals(key)) {
				text = obj.optString("user_name") + " " + text;
			} else if ("S10002".equals(key)) {
				String msgKey = obj.optString("descType");
				text = descTexts.get(msgKey);
			}
		}
		return text;
	}

	/**
	 * 填充jogger项目
	 * 
	 * @param item
	 * @param con
	 * @return
	 */
	private ConversationListEntity fillJoggersEntity(ConversationListEntity item,
			Conversation con) {
		// Returns null unless the extra carries a non-empty is_jogger field; callers use null to
		// fall through to the system, private and group handling.
		JSONObject obj = parseExtra(con.getLatestMessage());

		if (null != obj && !TextUtils.isEmpty(obj.optString("is_jogger"))) {
			item.setConversationType("customJoggers");
			item.setHeader(obj.optString("user_header"));
			item.setContent(obj.optString("content"));
			item.setName(obj.optString("user_name"));
			item.setTarget_url(obj.optString("target_url"));
			item.setConversation(con);
		} else {
			item = null;
		}
		return item;
	}

	/**
	 * 解析消息体里面的数据
	 * 
	 * @param ms
	 * @return
	 */
	private JSONObject parseExtra(MessageContent ms) {
		String extra = "";
		String decoded = "";
		JSONObject obj = null;
		// Only these four content types carry an extra here; any other type keeps the initial
		// empty string, which does not parse as JSON, so null is returned.
		if (ms instanceof TextMessage) {
			TextMessage rm = (TextMessage) ms;
			extra = rm.getExtra();
		} else if (ms instanceof RichContentMessage) {
			RichContentMessage rm = (RichContentMessage) ms;
			extra = rm.getExtra();
		} else if (ms instanceof ImageMessage) {
			ImageMessage rm = (ImageMessage) ms;
			extra = rm.getExtra();
		} else if (ms instanceof VoiceMessage) {
			VoiceMessage rm = (VoiceMessage) ms;
			extra = rm.getExtra();
		}

		// A null extra skips both steps and returns null. A decode failure leaves decoded empty,
		// so the parse fails too, and null therefore means there is no usable Base64 JSON extra.
		if (null != extra) {
			try {
				decoded = new String(Base64.decode(extra, Base64.DEFAULT));
			} catch (final Exception e) {
				e.printStackTrace();
			}

			try {
				obj = new JSONObject(decoded);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return obj;
	}

	class LoadConversationsTask extends
			AsyncTask<Void, Void, List<ConversationListEntity>> {
		@Override
		protected List<ConversationListEntity> doInBackground(Void... params) {

			List<ConversationListEntity> listItemsTmp = new ArrayList<ConversationListEntity>();
			List<Conversation> listConversations = null;
			// Friends and groups are loaded once per run, so the membership checks below test
			// in-memory lists instead of querying per conversation.
			List<FriendsListEntity> friendsList= dbUtils.showAllFriends(1);
			List<MyGroup> groupList = dbUtils.getMyGroups(-2);
			
			// Without a stored im_token or an initialised RongCloud client the list stays null, an
			// empty result is returned, and onPostExecute shows the empty view.
			if (!TextUtils.isEmpty(MySharedPreferencesMgr.getString("im_token",
					"")) && HuPuApp.IS_RONG_INIT) {
				listConversations = RongCloudUtil.getInstance()
						.getConversationList();
			}

			if (null != listConversations) {
				for (int i = 0; i < listConversations.size(); i++) {

					ConversationListEntity item = new ConversationListEntity();
					Conversation con = listConversations.get(i);
					
					// The jogger check runs first, and only a null result leads to the
					// type-specific branches below.
					item = fillJoggersEntity(item, con);
					if (null == item) {
						item = new ConversationListEntity();
						//如果是系统消息及流程
						if (con.getConversationType() == ConversationType.SYSTEM) {
							fillSystemEntity(con.getTargetId(), item, con.getLatestMessage());
						//如果是私信流程
						}else if(con.getConversationType() == ConversationType.PRIVATE){
							//判断联系人列表是否存在改人，，如果不存在，将会话删除
							//防止出现没有名字
							try {
								// Membership is tested with a probe entity carrying the parsed
								// target id. A non-numeric target id throws NumberFormatException,
								// which is caught and keeps the conversation. Target 175701 is
								// never removed.
								if(!friendsList.contains(new FriendsListEntity(-1,Integer.parseInt(con.getTargetId()),
										"", "", ""))&&!con.getTargetId().equals("175701")){
									if(null!=uimanager){
										//删除该会话
										RongCloudUtil.getInstance().removeConversation(((MessageUIManager) uimanager)
												.getActivity(),ConversationType.PRIVATE,con.getTargetId());
									}
									// The conversation is left out of the list even when no UI
									// manager is attached and the remote removal is skipped.
									continue;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						/**
						 * 如果是群组流程
						 */
						}else if (con.getConversationType() == ConversationType.GROUP) {
							//判断群组列表是否存在该群，，如果不存在，将会话删除
							//防止出现没有名字
							try {
								// Probe group carrying only the gid, used for the contains check.
								MyGroup group=new MyGroup();
								group.setGid(con.getTargetId());
								if(!groupList.contains(group)){
									if(null!=uimanager){
										//删除该会话
										RongCloudUtil.getInstance().removeConversation(((MessageUIManager) uimanager)
												.getActivity(),ConversationType.GROUP,con.getTargetId());
									}
									continue;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						// updateCaches dereferences getConversation on every entry, so each added
						// item needs one; jogger items already got it in fillJoggersEntity.
						item.setConversation(con);
					}
					// Private and group entries are added without a name; RefreshNamesTask fills
					// it in later.
					listItemsTmp.add(item);
				}
			}
			return listItemsTmp;
		}

		@Override
		protected void onPostExecute(List<ConversationListEntity> result) {
			// Clears the previous list object before the reference is replaced. With an empty
			// result allItems stays as that cleared list.
			if (null != viewcache.allItems
					&& viewcache.allItems.size() > 0) {
				viewcache.allItems.clear();
			}

			if (null != result && result.size() > 0) {
				viewcache.allItems = result;
				if (null != uimanager) {
					((MessageUIManager) uimanager).setEmptyVisibility(View.GONE);
					((MessageUIManager) uimanager).showAllMessages();
				}
				// The list is shown first; the caches are then split and names are resolved in a
				// second task that ends with notifyNamesChanged.
				updateCaches(result);
				new RefreshNamesTask().execute();
			} else {
				if (null != uimanager) {
					((MessageUIManager) uimanager).setEmptyVisibility(View.VISIBLE);
				}
			}
		}
	}

	class RefreshNamesTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Returns at the first null item or item without a conversation, leaving the remaining
			// items as they are.
			if (null != viewcache.allItems) {
				for (int i = 0; i < viewcache.allItems.size(); i++) {
					ConversationListEntity item = viewcache.allItems.get(i);
					if (item == null) {
						return null;
					}
					Conversation con = item.getConversation();
					if (con == null) {
						return null;
					}

					if (con.getConversationType() == ConversationType.PRIVATE) {
						// Only empty names are filled, so jogger and system entries keep the names
						// they already have.
						if (TextUtils.isEmpty(item.getName())) {
							fillPrivateEntity(item, con);
						}
					} else if (con.getConversationType() == ConversationType.GROUP) {
						if (TextUtils.isEmpty(item.getName())) {
							fillGroupEntity(item, con);
						}
					}

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (null != uimanager)
				((MessageUIManager) uimanager).notifyNamesChanged();
		}
	}
	
	/**
	 * Synchronized on the controller, the same monitor MessageReceiveTask locks, so a rebuild and
	 * an incoming-message update do not interleave.
	 */
	private synchronized void updateCaches(List<ConversationListEntity> items) {
		if (HuRunUtils.isNotEmpty(viewcache.chatItems)) {
			viewcache.chatItems.clear();

		}
		
		if (HuRunUtils.isNotEmpty(viewcache.systemItems)) {
			viewcache.systemItems.clear();

		}

		// Assumes systemItems and chatItems already exist. SYSTEM entries go to systemItems,
		// PRIVATE and GROUP entries go to chatItems, and entries of any other type remain only in
		// allItems.
		if (HuRunUtils.isNotEmpty(items)) {
			for (ConversationListEntity item : items) {
				if (item.getConversation().getConversationType()
						.equals(ConversationType.SYSTEM)) {// 加入到系统缓存集合中 有力于消息的更新
					viewcache.systemItems.add(item);
				}
				if (item.getConversation().getConversationType()
						.equals(ConversationType.PRIVATE)
						|| item.getConversation().getConversationType()
								.equals(ConversationType.GROUP)) {
					viewcache.chatItems.add(item);
				}
			}
		}
	}

	class MessageReceiveTask extends AsyncTask<Message, Void, Void> {
		private int listType=-1;// -1:初始，0,私信和讨论组，1为系统信息
		@Override
		protected Void doInBackground(Message... params) {

			synchronized (MessageListController.this) {
				// Nothing is updated for a missing message or an uninitialised client; listType
				// then stays -1.
				if (null == params || null == params[0] || !HuPuApp.IS_RONG_INIT)
					return null;

				Message msg = params[0];

				// New entries below go only into systemItems and chatItems, never into allItems.
				if (null == viewcache.allItems) {
					viewcache.allItems = new ArrayList<ConversationListEntity>();
				}
				listType=0;
				// For a system message the matching cached entry gets a fresh conversation and
				// recomputed text, and the task returns whether or not the re-read succeeded.
				if (msg.getConversationType() == ConversationType.SYSTEM  ) {
					listType=1;
					for (ConversationListEntity item : viewcache.systemItems) {
						if (item == null) {
							continue;
						}
						Conversation con = item.getConversation();
						if (msg.getTargetId().equals(con.getTargetId())) {
							Conversation nCon = RongCloudUtil.getInstance()
									.getConversation(
											con.getConversationType(),
											con.getTargetId());
							if (nCon != null) {
								item.setContent(getSystemText(
										nCon.getTargetId(),
										nCon.getLatestMessage()));
								item.setConversation(nCon);

							}
							
							return null;
						}
					}
				} else if (msg.getConversationType() == ConversationType.GROUP
						|| msg.getConversationType() == ConversationType.PRIVATE) {
					// For chat messages only the conversation object is replaced; the name and
					// header stay as they were.
					for (ConversationListEntity item : viewcache.chatItems) {
						if (item == null) {
							continue;
						}

						Conversation con = item.getConversation();

						if (msg.getTargetId().equals(con.getTargetId())) {
							Conversation nCon = RongCloudUtil.getInstance()
									.getConversation(
											con.getConversationType(),
											con.getTargetId());

							if (nCon != null) {
								item.setConversation(nCon);
							}

							return null;

						}
					}

				}

				// Reached only when no cached entry matched: the conversation is fetched and
				// turned into a new entry.
				ConversationListEntity item = new ConversationListEntity();
				Conversation conv = RongCloudUtil.getInstance().getConversation(
						msg.getConversationType(), msg.getTargetId());

				if (null != conv && null != conv.getConversationType()) {
					// A jogger entry goes to the front of the list that matches its RongCloud
					// conversation type and needs no name lookup.
					item = fillJoggersEntity(item, conv);
					//如果为跑友的私信
					if (null != item) {
						if (item.getConversation().getConversationType() == ConversationType.SYSTEM) {
							viewcache.systemItems.add(0,item);
						} else if(item.getConversation().getConversationType() == ConversationType.GROUP
								|| item.getConversation().getConversationType() == ConversationType.PRIVATE){
							viewcache.chatItems.add(0, item);
						}

						return null;
					}
					
					//如果为新的陌生人流程 及群信息（群暂时没有获取方式）
					item = new ConversationListEntity();
					
					// System和jogger 系统
					if (conv.getConversationType() == ConversationType.SYSTEM) {
						fillSystemEntity(conv.getTargetId(), item, conv.getLatestMessage());
					}else if (conv.getConversationType() == ConversationType.PRIVATE ) {
						fillPrivateEntity(item, conv);
					} else if (conv.getConversationType() == ConversationType.GROUP) {
						fillGroupEntity(item, conv);
					}

					// An empty name means the sender or group is not in the cache or database, for
					// example a private message from an unknown target id. Such a conversation is
					// marked read, the unread badge is refreshed, and no entry is added.
					if (!item.getName().equals("")) {
						item.setConversation(conv);
					} else {
						RongCloudUtil.getInstance().clearUnreadStatus(
								conv.getConversationType(),
								conv.getTargetId());
						if (null != uimanager) {
							((MessageUIManager) uimanager).refreshUnreadCount();
						}
						return null;
					}

					// Inserted at index 0 so the newest conversation appears first.
					if (item.getConversation().getConversationType() == ConversationType.SYSTEM) {
						viewcache.systemItems.add(0,item);
					} else if(item.getConversation().getConversationType() == ConversationType.GROUP
							|| item.getConversation().getConversationType() == ConversationType.PRIVATE){
						viewcache.chatItems.add(0, item);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The empty view is hidden even when the task returned early; only listType 0 or 1
			// triggers a list refresh.
			if (null != uimanager){
				((MessageUIManager) uimanager).setEmptyVisibility(View.GONE);
				if (listType==0)
					((MessageUIManager) uimanager).showChatMessages();
				else if (listType==1)
					((MessageUIManager) uimanager).showNoticeMessages();
			}
		}
	}

	/**
	 * 填充好友自信息
	 * 
	 * @param item
	 * @param con
	 */
	private void fillPrivateEntity(ConversationListEntity item, Conversation con) {
		// Checks the cache first, then the database; only found friends are cached, so an unknown
		// id queries the database on every call.
		FriendsListEntity friend = friendCache.get(con.getTargetId());
		if (null == friend) {
			friend = dbUtils.getFriend(con.getTargetId());
			if (null != friend) {
				friendCache.put(con.getTargetId(), friend);
				item.setName(friend.nickname);
				item.setHeader(friend.header);
			} else {
				item.setName("");
				item.setHeader("");
			}
		} else {
			item.setName(friend.nickname);
			item.setHeader(friend.header);
		}
		
		// Target 175701 without a friend record gets a fixed header and display name instead of
		// staying empty.
		if(item.getName().equals("")&&con.getTargetId().equals("175701")){
			item.setHeader("http://assets.example/static/bootstrap/img/jog_logo.png");
			item.setName("小助手");
		}
	}

	private void fillGroupEntity(ConversationListEntity item, Conversation con) {
		// Same cache-then-database lookup as fillPrivateEntity, but with no fallback name, so an
		// unknown group's name stays empty.
		MyGroup group = groupCache.get(con.getTargetId());
		if (null == group) {
			group = dbUtils.getGroupInfo(con.getTargetId());
			if (null != group) {
				groupCache.put(con.getTargetId(), group);
				item.setName(group.getName());
				item.setHeader(group.getHeader());
			} else {
				item.setName("");
				item.setHeader("");
			}
		} else {
			item.setName(group.getName());
			item.setHeader(group.getHeader());
		}
	}

	public void loadConversations() {
		// Each call starts a new task; overlapping runs each replace allItems when they finish.
		new LoadConversationsTask().execute();
	}

	public void handleReceiver(Intent intent) {
		// Ignores every other action. The int extra "value" (default 0) is mapped to a
		// ConversationType, and the other extras are copied into a Message built locally instead
		// of read from the client.
		if ("on_msg_receiver".equals(intent.getAction())) {
			String targetId = intent.getStringExtra("targetId");
			int type = intent.getIntExtra("value", 0);
			String extra = intent.getStringExtra("extra");
			MessageContent content = (MessageContent) intent
					.getParcelableExtra("content");
			Message m = new Message();
			m.setTargetId(targetId);
			m.setContent(content);
			m.setConversationType(ConversationType.setValue(type));
			m.setExtra(extra);
			new MessageReceiveTask().execute(m);
		}
	}
}
