/*
 * Callbacks for a history view that shows one response or reports a failed load with its load
 * type.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface IHistoryView extends IViewBase {

	void errorMsg(Throwable throwable, String msg, int loadType);

	void showView(BaseJoggersResponse response);
}
