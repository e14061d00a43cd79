/*
 * Declares, as abstract ActivityUIManager methods, the screen updates another user's profile page
 * must supply: profile and lights, like, agree and verification states, message and friend
 * actions, and text messages.
 */
package ui.callbacks;

import com.jalrabex.ui.uimanager.ActivityUIManager;

/**
 * 用户中心页面(他人)的界面回调
 */
public abstract class UserCenterView2 extends ActivityUIManager {
	public abstract void showUserInfo();

	public abstract void showLights();

	public abstract void showZanPrompt();

	public abstract void showAgree();

	public abstract void showPendingVerify();

	public abstract void showSendMessage();

	public abstract void showAddFriend();

	public abstract void hideFriendLayout();

	public abstract void showMessage(String msg);
}
