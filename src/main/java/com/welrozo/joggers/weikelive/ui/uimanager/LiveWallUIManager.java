/*
 * Declares abstract callbacks for a wall screen on top of ActivityUIManager, with no state or
 * method bodies. Each of its twelve methods has a counterpart with the same name and signature in
 * ChatConversationUIManager, but neither class extends the other.
 */
package com.welrozo.joggers.weikelive.ui.uimanager;

import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.jalrabex.ui.uimanager.ActivityUIManager;

import java.util.List;

public abstract class LiveWallUIManager extends ActivityUIManager {

	public abstract void getHistorySuccess();

	public abstract void getHistoryFail();

	public abstract void setUserRole(int role);

	public abstract void showQuote(LiveMsgModel liveMsgModel);

	public abstract void hideQuote();

	public abstract void addMessage(LiveMsgModel msg);

	public abstract void initListData(List<LiveMsgModel> list);

	public abstract void refrshItem(int postion);

	public abstract void stopLive();
	
	public abstract void showAudiencePage();

	public abstract void showSpeakerPage();

	public abstract void sendAudTextMessage(String msg);

}
