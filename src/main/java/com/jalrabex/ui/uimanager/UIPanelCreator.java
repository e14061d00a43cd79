/*
 * Pairs a controller with a UI manager, each with a getter and a factory method.
 */
package com.jalrabex.ui.uimanager;

public interface UIPanelCreator<CONTROLLER, UIMANAGER> {
    CONTROLLER getController();

    UIMANAGER getUIManager();

    CONTROLLER createController();

    UIMANAGER createUIManager();
}
