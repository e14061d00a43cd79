/*
 * Declares two abstract callbacks for a list screen: updateListData, and rollbackUser, which takes
 * a list position.
 */
package com.welrozo.joggers.weikelive.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class LiveGagListUIManager extends ActivityUIManager {

	public abstract void updateListData();
	
	public abstract void rollbackUser(int postion);
}
