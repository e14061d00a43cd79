/*
 * Declares abstract callbacks for a live list screen; goToLiveDetail receives a LiveDetailModel
 * and getLiveDetailFail a String.
 */
package com.welrozo.joggers.weikelive.ui.uimanager;

import com.welrozo.joggers.weikelive.dal.model.LiveDetailModel;
import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class LiveListUIManager extends ActivityUIManager {

	public abstract void updateList();

	public abstract void goToLiveDetail(LiveDetailModel liveDetailModel);

	public abstract void getLiveDetailFail(String type);
}
