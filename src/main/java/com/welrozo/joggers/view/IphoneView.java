package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * Callbacks for the result of a request, with extra string params passed on success.
 */
public interface IphoneView extends IViewBase {

	void onFaile(int requestCode, int action, Throwable throwable,
			String exception, int loadType);

	void onSuccess(int requestCode, int loadType, BaseJoggersResponse response,String... params);
}
