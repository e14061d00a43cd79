/*
 * Contract for a list screen to end a refresh, end a load-more, say whether more pages exist and
 * replace the list data.
 */
package com.jalrabex.ui.uimanager;

import java.util.List;

public interface RefreshLoadUIManager extends UIManager {
    void stopRefresh();

    void setHasMore(boolean more);

    void stopLoadMore();

    void updateListView(List data);

}
