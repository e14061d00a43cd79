/*
 * Declares a single abstract callback, updateList, with no state.
 */
package com.welrozo.joggers.weikelive.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class MsgListUIManager extends ActivityUIManager {

	public abstract void updateList();
}
