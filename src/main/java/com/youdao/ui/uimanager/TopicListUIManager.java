/*
 * Declares paired view actions for a main topic list and a search list, each with its own
 * load-more update. It also covers refresh time and scrolling back to the top.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class TopicListUIManager extends ActivityUIManager {

    public abstract void updateList();

    public abstract void updateSearchList();

    public abstract void updateLoadMore(boolean hasMore);

    /**
     * The search list's load-more state is updated separately from the main list's updateLoadMore.
     */
    public abstract void updateSearchLoadMore(boolean hasMore);

    public abstract void updateRefreshTime(String time);

    public abstract void goBackTop();
}
