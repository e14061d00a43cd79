/*
 * Declares, with no state or code of its own, four search-screen view actions that a concrete
 * ActivityUIManager subclass must supply.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class EquipSearchUIManager extends ActivityUIManager {

    public abstract void showSuggestList();

    public abstract void showHotLayout();

    public abstract void showHistoryLayout();

    public abstract void hideEditSoft();
}
