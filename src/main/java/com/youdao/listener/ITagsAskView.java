/*
 * Declares one callback that hands a decoded server response to a view.
 */
package com.youdao.listener;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface ITagsAskView extends IViewBase {
	public void showView(BaseJoggersResponse response);
}
