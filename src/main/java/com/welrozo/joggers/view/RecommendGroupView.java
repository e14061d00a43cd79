/*
 * Callbacks a view implements to receive a failed request's exception, message and code, or a
 * response tagged with a type.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface RecommendGroupView extends IViewBase {
    void errorMsg(Throwable exception, String msg, int code);
    void showView(BaseJoggersResponse response, int type);
}
