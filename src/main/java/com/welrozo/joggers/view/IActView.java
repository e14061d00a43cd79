package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * Callbacks for a view that receives request results, keyed by requestCode and loadType.
 */
public interface IActView extends IViewBase {

	void errorMsg(int requestCode, int action, Throwable throwable,
			String exception, int loadType);

	void onSuccess(int requestCode, int loadType, BaseJoggersResponse response,
			String... params);

	void showView(int requestCode, int loadType, BaseJoggersResponse response);
}
