package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * Message view callbacks. showView also receives extra string params.
 */
public interface IMsgView extends IViewBase {

	void errorMsg(int requestCode, int action, Throwable throwable,
			String exception, int loadType);

	void showView(int requestCode, int loadType, BaseJoggersResponse response,
			String... params);

}
