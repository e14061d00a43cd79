/*
 * Callback for a loaded response, a plain success flag, or an error with request type.
 */
package com.jalrabex.view.callback;

import com.jalrabex.packet.BaseJoggersResponse;

public interface ILoadDataView extends IViewBase {
	public void onLoadSucess(BaseJoggersResponse response);
	public void onLoadFail(String errorMsg, int requestType);
	public void onLoadSucess(boolean ifOK);
}
