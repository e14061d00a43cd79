/*
 * Declares, as abstract methods on a BaseUIManager, the screen updates the user's own profile page
 * must supply: switching between signed-in and signed-out states, filling in the profile, medal
 * and certificate parts, showing errors and opening sign-in.
 */
package ui.callbacks;

import com.jalrabex.ui.uimanager.BaseUIManager;

/**
 * 我的页面(用户中心)的界面回调
 */
public abstract class UserCenterView extends BaseUIManager {
	public abstract void showLoggedOut();

	public abstract void showLoggedIn();

	public abstract void refreshViews();

	public abstract void showError(String msg);

	public abstract void showCenterInfo();

	public abstract void updateMedals();

	public abstract void updateMedalIcons();

	public abstract void showCertificateHint();

	public abstract void setHeader(String header);

	public abstract void refreshCertificateCount();

	public abstract void clearViews();

	public abstract void openLogin();
}
