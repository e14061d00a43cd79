/*
 * Declares the abstract callbacks for a live detail screen built on ActivityUIManager;
 * implementations supply all behaviour, since the class defines no fields or bodies.
 */
package com.welrozo.joggers.weikelive.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class LiveDetailUIManager extends ActivityUIManager {

	public abstract void showOhterLive();

	public abstract void hideOhterLive();

	public abstract void showPayPicker();

	public abstract void showMoreLive();

	public abstract void hideMoreLive();

	public abstract void addUserToChatSuccess();

	public abstract void initViewData();

	public abstract void goToChat();

	public abstract void showAlertDailog(String string);
}
