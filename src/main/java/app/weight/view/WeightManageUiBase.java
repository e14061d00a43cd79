/*
 * Declares abstract screen operations for the weight page: manual and automatic entry, chart view,
 * messages, advice and target confirmation.
 */
package app.weight.view;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class WeightManageUiBase extends ActivityUIManager {

	public abstract void showInputWeightPrompt();

	public abstract void showAutoWeightInput();

	public abstract void showChartView();

	public abstract void showMessage(String message, int what);

	public abstract void showAdvice(String s);

	public abstract void showTargetUpdated();
}
