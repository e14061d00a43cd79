package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * Group target view callbacks, told apart by action and loadType only.
 */
public interface IGroupsTargetView extends IViewBase {

	void errorMsg(int action, Throwable throwable, String exception,
			int loadType);

	void showView(int loadType, BaseJoggersResponse response);
}
