/*
 * Concrete subclasses implement eight abstract view hooks, and the WeightManageUiBase overrides
 * here forward to them; showMessage is the exception and goes to showToast instead. A subclass
 * therefore supplies only the hooks and never handles the base callbacks itself.
 */
package app.weight.view;

/**
 * The weight page's screen: the controller's calls of WeightManageUiBase map onto the views the page shows.
 */
public abstract class WeightManageUi extends WeightManageUiBase {

	public abstract void showWeightInfo();

	public abstract void showScaleInfo();

	public abstract void updateTargetWeight();

	public abstract void showRightButton();

	public abstract void hideRightButton();

	public abstract void showChartInfo();

	public abstract void hideSecondTips();

	public abstract void setTipsText(String msg);

	@Override
	public void showInputWeightPrompt() {
		showWeightInfo();
	}

	@Override
	public void showAutoWeightInput() {
		showScaleInfo();
	}

	@Override
	public void showChartView() {
		showChartInfo();
	}

	/**
	 * Hides the right button and then shows the chart; refreshChart only brings the button back.
	 */
	public void showWeightTips() {
		hideRightButton();
		showChartInfo();
	}

	public void refreshChart() {
		showRightButton();
	}

	@Override
	public void showMessage(String message, int what) {
		showToast(message);
	}

	@Override
	public void showAdvice(String s) {
		setTipsText(s);
	}

	@Override
	public void showTargetUpdated() {
		updateTargetWeight();
	}

	public void disableWeightModify() {
		hideSecondTips();
	}
}
