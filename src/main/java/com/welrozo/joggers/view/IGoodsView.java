package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * Goods view callbacks. Failures and results are keyed by requestCode.
 */
public interface IGoodsView extends IViewBase {

	void errorMsg(int requestCode, int action, Throwable throwable,
			String exception, int loadType);

	void showView(int requestCode, int loadType, BaseJoggersResponse response);
}
