/*
 * Callbacks for a group info view: a response or a failure, each tagged with flag and requestCode
 * to tell requests apart.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface IGroupsInfoView extends IViewBase {

	void errorMsg(int flag, int action, Throwable throwable,
			String msg, int requestCode);

	void showView(int flag, int requestCode, BaseJoggersResponse response);

}
