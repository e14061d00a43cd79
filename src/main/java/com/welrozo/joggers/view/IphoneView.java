/*
 * Callbacks reporting a request's outcome: onFaile for a failure, onSuccess for a response with
 * optional string params, both keyed by flag and requestCode.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface IphoneView extends IViewBase {

	void onFaile(int flag, int action, Throwable throwable,
			String msg, int requestCode);

	void onSuccess(int flag, int requestCode, BaseJoggersResponse response,String... params);
}
