/*
 * Declares one view action, refreshing the energy record list with a has-more flag.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class PostEnergyUIManager extends ActivityUIManager {

    public abstract void updateList(boolean hasMore);

}
