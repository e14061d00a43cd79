/*
 * Lets implementers write onGroupsResponse and onError while callers use RecommendGroupView's
 * showView and errorMsg. The default methods forward each call with its arguments unchanged, and
 * the type becomes apiCode.
 */
package com.welrozo.joggers.view;

import com.jalrabex.packet.BaseJoggersResponse;

/**
 * RecommendGroupView under the names the recommended-groups list uses.
 */
public interface GroupResponseListener extends RecommendGroupView {
    void onGroupsResponse(BaseJoggersResponse response, int apiCode);

    void onError(Throwable error, String content, int apiCode);

    @Override
    default void showView(BaseJoggersResponse response, int type) {
        onGroupsResponse(response, type);
    }

    @Override
    default void errorMsg(Throwable exception, String msg, int code) {
        onError(exception, msg, code);
    }
}
