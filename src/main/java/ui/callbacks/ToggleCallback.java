package ui.callbacks;

import com.jalrabex.ui.uimanager.ActivityUIManager;

/**
 * 提供activity需要实现的回调
 */
public abstract class ToggleCallback extends ActivityUIManager {
	/**
	 * Implemented by the activity; receives the new running state.
	 */
	public abstract void onModeChanged(boolean isRunning);
	/**
	 * Implemented by the activity; receives the new silent state.
	 */
	public abstract void onStateChanged(boolean isSilent);
}
