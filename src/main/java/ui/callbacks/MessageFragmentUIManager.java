/*
 * Declares a UI manager base whose subclasses must supply refresh().
 */
package ui.callbacks;

import com.jalrabex.ui.uimanager.BaseUIManager;

public abstract class MessageFragmentUIManager extends BaseUIManager {
	public abstract void refresh();
}
