/*
 * A view callback that receives board data or a board failure with its request type, plus label
 * data, with each response passed as BaseJoggersResponse.
 */
package com.youdao.view.callback;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface TabulationMainView extends IViewBase {

    void getBoardData(BaseJoggersResponse response);

    void getBoardDataFail(String msg, int requestType);

    void getLableData(BaseJoggersResponse response);

}
