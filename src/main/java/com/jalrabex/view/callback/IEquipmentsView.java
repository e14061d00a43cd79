/*
 * Callback for a tagged response, or an error with its throwable and message.
 */
package com.jalrabex.view.callback;

import com.jalrabex.packet.BaseJoggersResponse;

public interface IEquipmentsView extends IViewBase {
	public void showView(int type,int code,BaseJoggersResponse response);
	public void errorMsg(int type,int code, Throwable error ,String content);
}
