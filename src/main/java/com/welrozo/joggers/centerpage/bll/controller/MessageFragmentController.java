/*
 * Routes taps on message-list entries to the matching screen and keeps the conversation list in
 * the view cache. onCreate builds the DBUtils used for group lookups and for storing member info,
 * so it must run before any group conversation is tapped. A tap first clears the conversation's
 * unread status. It then either hands a custom entry's link to SchemeUtil and broadcasts
 * "msg_num_change", or opens a chat or system-message activity according to the RongCloud
 * conversation type. Tapping a group also starts a request for the group's IM users, whose results
 * are written to the database on an AsyncTask, and reads the group record through an in-memory
 * cache that sits in front of the database.
 */
package com.welrozo.joggers.centerpage.bll.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.activity.msg.SysMsgListActivity;
import com.welrozo.joggers.activity.msg.YdMsgListActivity;
import com.welrozo.joggers.centerpage.dal.model.IMUserInfoResultModel;
import com.welrozo.joggers.centerpage.ui.viewcache.MessageViewCache;
import com.welrozo.joggers.data.ConversationListEntity;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.SchemeUtil;

import app.user.http.UserHttpApi;
import ui.callbacks.MessageFragmentUIManager;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller for the message list. It treats the attached view as a MessageFragmentUIManager, and it remembers
 * which group conversations have been opened until onDestory.
 */
public class MessageFragmentController extends BaseController<AbstractUIManager, MessageViewCache> {

	/**
	 * Created in onCreate and null until then; both the group branch of onConversationClick and
	 * InsertUserInfoTask depend on onCreate having run.
	 */
	private DBUtils dbUtils;
	/**
	 * Target ids of group conversations opened since creation, each held once; emptied in
	 * onDestory.
	 */
	private List<String> pendingGroupIds = new ArrayList<String>();
	private Map<String, FriendsListEntity> friendsByTargetId = new HashMap<String, FriendsListEntity>();
	/**
	 * Group records read from the database, keyed by target id; only non-null lookups are stored,
	 * so a group missing from the database is looked up again on every tap.
	 */
	private Map<String, MyGroup> groupsByTargetId = new HashMap<String, MyGroup>();
	
	@Override
	public void onViewCreated(AbstractUIManager uimanager) {
		// The cast makes a view that is not a MessageFragmentUIManager fail here with
		// ClassCastException, before any tap handler runs.
		bindView((MessageFragmentUIManager) uimanager);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		dbUtils = new DBUtils(HuPuApp.getAppInstance());
	}
	
	public void bindView(MessageFragmentUIManager view) {
		super.onViewCreated(view);
	}

	@Override
	public void onViewDestoryed() {
		super.onViewDestoryed();
	}

	/**
	 * 进入聊天界面
	 */
	public void onConversationClick(ConversationListEntity entity) {
		// A missing entity, conversation or attached view returns silently, so nothing is cleared,
		// opened or broadcast.
		if (entity == null){
			return;
		}
		Conversation c = entity.getConversation();
		if (c == null){
			return;
		}
		if (uimanager == null){
			return;
		}
		// Unread status is cleared before any navigation, for every conversation type, including
		// types that match none of the branches below.
		RongCloudUtil.getInstance().clearUnreadStatus(c.getConversationType(), c.getTargetId());
		// Entries typed "customJoggers" skip the RongCloud type check and open their target url;
		// the broadcast then lets "msg_num_change" receivers recount unread messages.
		if(!TextUtils.isEmpty(entity.getConversationType()) 
				&& entity.getConversationType().equals("customJoggers")){
			SchemeUtil.paserURL(((MessageFragmentUIManager)uimanager).getActivity(), entity.getTarget_url());
			Intent intent = new Intent();
			intent.setAction("msg_num_change");
			((MessageFragmentUIManager) uimanager).getActivity().sendBroadcast(intent);
		}else{
			if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
				Intent intent = new Intent(((MessageFragmentUIManager) uimanager).getActivity(),
						PrivateChatActivity.class);
				intent.putExtra("target_id", c.getTargetId());
				// When the entity has no name (null or empty), the target id becomes the chat
				// title.
				if(TextUtils.isEmpty(entity.getName())){
					intent.putExtra("chat_title", c.getTargetId());
				}else{
					intent.putExtra("chat_title", entity.getName());
				}
				// Only for this one target id is the entity's header image passed to the chat
				// screen.
				if ("175701".equals(c.getTargetId())) {
					intent.putExtra("headImg", entity.getHeader());
				}
				intent.putExtra("chat_type", "private");
				((MessageFragmentUIManager) uimanager).getActivity().startActivity(intent);
				
			}else if (c.getConversationType() == Conversation.ConversationType.SYSTEM) {
				// A system conversation with this target id opens YdMsgListActivity; every other
				// system id opens SysMsgListActivity.
				if (c.getTargetId().equals("S10006")) {
					Intent intent = new Intent(
							((MessageFragmentUIManager) uimanager).getActivity(),
							YdMsgListActivity.class);
					intent.putExtra("targetId",
							c.getTargetId());
					((MessageFragmentUIManager) uimanager).getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(
							((MessageFragmentUIManager) uimanager).getActivity(),
							SysMsgListActivity.class);
					intent.putExtra("targetId",
							c.getTargetId());
					((MessageFragmentUIManager) uimanager).getActivity().startActivity(intent);
				}
			}else if (c.getConversationType() == Conversation.ConversationType.GROUP) {
				// The contains check keeps each group id in the list only once, however many times
				// it is tapped.
				if(!pendingGroupIds.contains(c.getTargetId())){
					pendingGroupIds.add(c.getTargetId());
				}
				// The request runs asynchronously; the chat screen below opens without waiting for
				// the member info to arrive.
				loadGroupUserInfo(c.getTargetId());
				Intent intent = new Intent(((MessageFragmentUIManager) uimanager).getActivity(),
						PrivateChatActivity.class);
				intent.putExtra("target_id", c.getTargetId());
				if(TextUtils.isEmpty(entity.getName())){
					intent.putExtra("chat_title", c.getTargetId());
				}else{
					intent.putExtra("chat_title", entity.getName());
				}
				intent.putExtra("chat_type", "group");
				// Cache first, database second: the first tap on a group reads the database and
				// caches a found record, and later taps use the cached value.
				MyGroup group = groupsByTargetId.get(c.getTargetId());
				if (group == null) {
					group = dbUtils.getGroupInfo(c.getTargetId());
					if (group != null) {
						groupsByTargetId.put(c.getTargetId(), group);
					}
				}
				// With no group record in the cache or the database, chat_no_input is set to 1 for
				// the chat screen.
				if(group == null){
					intent.putExtra("chat_no_input", 1);
				}
				((MessageFragmentUIManager) uimanager).getActivity().startActivity(intent);
			}
		}
	}
	
	
	
	/**
	 * Handle of the latest group-user request; each call cancels the previous one, so after quick
	 * taps on two groups only the second group's response is processed.
	 */
	HttpRequestHandle userInfoRequest;
	private void loadGroupUserInfo(final String groupId) {
		this.cancelRequest(userInfoRequest);
		UserHttpApi api = new UserHttpApi();
		userInfoRequest = api.getGroupImUser(groupId, new DefaultHttpCallback() {
			@Override
			public void onSuccess(String responseString, ResultModel result, String url,  boolean networkChange) {
				// The callback is the raw DefaultHttpCallback, so the result arrives as
				// ResultModel and is cast to IMUserInfoResultModel here.
				handleUserInfoResult(responseString, (IMUserInfoResultModel)result, url, networkChange);
			}

			public void handleUserInfoResult(String responseString,IMUserInfoResultModel model,String url,
					boolean networkChange){
				super.onSuccess(responseString, model, url, networkChange);
				List<IMUserInfoEntity> userinfoList = model.getResult();
				// A null or empty member list starts no task.
				if(userinfoList != null && userinfoList.size()>0){
					InsertUserInfoTask task = new InsertUserInfoTask(userinfoList);
					task.execute();
				}
			}
		});
	}

	
	/**
	 * Writes IM user records off the main thread; as an inner class it reads the controller's
	 * dbUtils.
	 */
	class InsertUserInfoTask extends AsyncTask<Void, Void, Void> {
		List<IMUserInfoEntity> userInfos;
		
		InsertUserInfoTask(List<IMUserInfoEntity> userInfos){
			this.userInfos = userInfos;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Rows are inserted or updated, so the same members arriving again after a repeated
			// tap refresh existing records.
			dbUtils.insertOrUpdateIMUserInfo(userInfos);
			return null;
		}

	}
	
	public void showToast(String message) {
		if(uimanager != null){
			((MessageFragmentUIManager)uimanager).showToast(message);
		}
		
	}
	
	public void setConversations(List<ConversationListEntity> conversations){
		// The cache is updated even with no view attached; the refresh only runs when a view is
		// present.
		viewcache.conversations = conversations;
		if(uimanager != null){
			((MessageFragmentUIManager)uimanager).refresh();
		}
	}


	@Override
	public void onDestory() {
		// Emptied before the base class tears down, so a reused controller starts with no
		// remembered groups.
		pendingGroupIds.clear();
		super.onDestory();
	}
}
