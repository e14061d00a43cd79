package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * Callbacks for a view that receives request results, keyed by flag and requestCode.
 */
public interface IActView extends IViewBase {

	void errorMsg(int flag, int action, Throwable throwable,
			String msg, int requestCode);

	void onSuccess(int flag, int requestCode, BaseJoggersResponse response,
			String... params);

	void showView(int flag, int requestCode, BaseJoggersResponse response);
}
