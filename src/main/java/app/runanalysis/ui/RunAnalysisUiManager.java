/*
 * Abstract display contract with one hook per screen state: totals, details, a message, the target
 * text or its absence, showing or hiding the set-target button, and sharing.
 */
package app.runanalysis.ui;

import com.jalrabex.ui.uimanager.BaseUIManager;

/**
 * 跑步分析（周、月）页面：presenter通过它显示数据
 */
public abstract class RunAnalysisUiManager extends BaseUIManager {

	public abstract void showTotalAnalysis();

	public abstract void showDetailAnalysis();

	public abstract void showMessage(String message);

	public abstract void showNoTarget();

	public abstract void showTarget(String target);

	public abstract void showSetTargetButton();

	public abstract void hideSetTargetButton();

	public abstract void shareAnalysis();
}
