/*
 * Groups three argument-less refresh callbacks for time, distance and speed.
 */
package com.welrozo.joggers.running.ui.uimanager;

public interface RunInfoChangedUIManager extends UIManager{
    void updateTime();
    void updateDistance();
    void updateSpeed();
}
