package ui.callbacks;

import com.jalrabex.ui.uimanager.ActivityUIManager;

/**
 * 提供activity需要实现的回调
 */
public abstract class CertificateListUIManager extends ActivityUIManager {
	/**
	 * Implemented by the activity; called once the first page is loaded, with whether more may follow.
	 */
	public abstract void onFirstPageLoaded(boolean hasMore);
	/**
	 * Implemented by the activity; called once a further page is loaded, with whether more may follow.
	 */
	public abstract void onNextPageLoaded(boolean hasMore);
}
