package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * Group target view callbacks, told apart by flag and requestCode only.
 */
public interface IGroupsTargetView extends IViewBase {

	void errorMsg(int flag, Throwable throwable, String msg,
			int requestCode);

	void showView(int flag, BaseJoggersResponse response);
}
