/*
 * Callbacks for a message view, keyed by flag and requestCode; a shown response may come with
 * extra string params.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface IMsgView extends IViewBase {

	void errorMsg(int flag, int action, Throwable throwable,
			String msg, int requestCode);

	void showView(int flag, int requestCode, BaseJoggersResponse response,
			String... params);

}
