package com.jalrabex.view.callback;

import com.jalrabex.packet.BaseJoggersResponse;

/**
 * Callback that receives a loaded response, or an error message with its request type.
 */
public interface TabulationView extends IViewBase {
	public void DateLoad(BaseJoggersResponse response);
	public void onLoadFail(String errorMsg, int requestType);
}
