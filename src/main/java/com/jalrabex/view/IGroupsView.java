/*
 * Callback contract for a view that receives either an error or a response, each tagged with its
 * request code.
 */
package com.jalrabex.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface IGroupsView extends IViewBase {

    void errorMsg(int requestCode, int errorCode, Throwable errorMessage,String msg, int msgId);

    void showView(int flag, int requestCode, BaseJoggersResponse response, String... msg);

}
