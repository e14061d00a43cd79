/*
 * Declares, as abstract methods on an ActivityUIManager, the screen operations a contrast list
 * needs: taking a RunningRecoveryModel, showing data, error or empty states, refreshing one item,
 * opening the calendar and scrolling to a position.
 */
package com.welrozo.joggers.running.ui.uimanager;

import com.welrozo.joggers.running.dal.model.RunningModel;
import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class ContrastListUIManager extends ActivityUIManager{
    public abstract void setResult(RunningModel.RunningRecoveryModel model);
    public abstract void showContrastData();
    public abstract void showErrorData(String error);
    public abstract void showEmpty();
    public abstract void updateItemView(int index);
    public abstract void showCalendar();
    public abstract void scollToPosition(int evaPosi);

}
