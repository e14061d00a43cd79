/*
 * Declares the callbacks that a chat conversation screen manager must implement on top of
 * ActivityUIManager; the class has no fields and no method bodies. Several methods take a
 * LiveMsgModel or a list of them. Every method of LiveWallUIManager appears here with the same
 * name and signature, but neither class extends the other.
 */
package com.welrozo.joggers.weikelive.ui.uimanager;

import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.jalrabex.ui.uimanager.ActivityUIManager;

import java.util.List;

public abstract class ChatConversationUIManager extends ActivityUIManager {

	public abstract void initTitle();

	public abstract void updateLiveStatus(String status);

	public abstract void stopLive();

	public abstract void stopLiveInWall();

	public abstract void getHistorySuccess();

	public abstract void getHistoryFail();

	public abstract void updateJoinNum();

	public abstract void setUserRole(int role);

	public abstract void showQuesView();

	public abstract void showQuesNum();

	public abstract void showQuote(LiveMsgModel liveMsgModel);

	public abstract void hideQuote();

	public abstract void addMessage(LiveMsgModel msg);

	/**
	 * The int type argument goes only to the implementation; nothing here gives it a range or
	 * meaning.
	 */
	public abstract void refreshList(List<LiveMsgModel> list,int type);

	public abstract void initListData(List<LiveMsgModel> list);

	/**
	 * refrshItem takes a single list position, while refreshList and initListData take whole
	 * lists.
	 */
	public abstract void refrshItem(int postion);

	public abstract void initGiftView();

	public abstract void updateGiftView(String giftid);

	public abstract void showSpeakerPage();

	public abstract void showAudiencePage();

	public abstract void sendAudTextMessage(String msg);

}
