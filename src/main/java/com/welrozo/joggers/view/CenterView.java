/*
 * View callback for data loads: success delivers a BaseJoggersResponse and failure a message, each
 * tagged with an int type.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface CenterView extends IViewBase{
    /**
     * 数据加载成功
     */
    void centerLoad(BaseJoggersResponse param, int type);

    /**
     * 数据加载失败
     */
    void onLoadFail(String msg, int type);


}
