/*
 * Declares one view action, redrawing the test results, for a concrete ActivityUIManager subclass.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class TestResultUIManager extends ActivityUIManager {

    public abstract void updateResults();

}
