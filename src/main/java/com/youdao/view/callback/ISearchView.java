/*
 * A view callback that reports a search response or a failure message, each tagged with its
 * request type.
 */
package com.youdao.view.callback;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface ISearchView extends IViewBase {

    void onSucess(BaseJoggersResponse response, int requestType);

    void onLoadFail(String msg, int requestType);
}
