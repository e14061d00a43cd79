/*
 * Callbacks a view implements to receive a failed load with its request code, or the response for
 * the overall, weekly or monthly ranking.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

public interface RankFriendView extends IViewBase {

	void onLoadFail(String errorMsg, int requestCode);

	void rankLoad(BaseJoggersResponse response);

	void weekLoad(BaseJoggersResponse response);

	void monthLoad(BaseJoggersResponse response);
}
