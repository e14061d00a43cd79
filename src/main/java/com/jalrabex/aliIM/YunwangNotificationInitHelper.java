/*
 * Notification settings handed to the IM SDK through overridden callbacks. The three flags are
 * static, so the instance setters change the answers of every instance. init resets sound and
 * vibration to true only when the kit exists, and leaves the quiet flag as it was.
 */
package com.jalrabex.aliIM;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.jalrabex.R;

public class YunwangNotificationInitHelper  extends IMNotification {
	private static boolean mNeedVibrator = true;
	private static boolean mNeedSound = true;
	/**
	 * Starts false as a static boolean default until setNeedQuiet is called.
	 */
	private static boolean mNeedQuiet;
	public YunwangNotificationInitHelper(Pointcut pointcut) {
		super(pointcut);
	}
	
	public static void init(){
        YWIMKit mIMKit = ImKitManager.getInstance().getIMKit();
		if(mIMKit!=null){
			//通知消息通过setEnableNotification设置
			mIMKit.setEnableNotification(true);
			mNeedSound = true;
			mNeedVibrator = true;
		}
	}
	
	public void setNeedQuiet(boolean needQuiet) {
		this.mNeedQuiet = needQuiet;
	}

	public void setNeedVibrator(boolean needVibrator) {
		this.mNeedVibrator = needVibrator;
	}

	public void setNeedSound(boolean needSound) {
		this.mNeedSound = needSound;
	}
	
	@Override
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		// The flags ignore the conversation and the message, so every incoming message gets the
		// same answer.
		return this.mNeedQuiet;
	}
	
	@Override
	public boolean needVibrator(YWConversation conversation, YWMessage message) {
		return this.mNeedVibrator;
	}

	@Override
	public boolean needSound(YWConversation conversation, YWMessage message) {
		return this.mNeedSound;
	}

	@Override
	public CharSequence getNotificationTips(YWConversation conversation, YWMessage message,
			int count, IMSmilyCache smilyCache) {
		return null;
	}

	@Override
	public Intent getCustomNotificationIntent(YWConversation conversation,
			YWMessage message, int count) {
		return null;
	}


	@Override
	public int getNotificationIconResID() {
		return R.drawable.icon_launcher;
	}

	@Override
	public String getAppName() {
		return "我的OpenIM";
	}

	@Override
	public int getNotificationSoundResId() {
		return 0; 
	}
	
	@Override
	public String getTicker(YWConversation conversation, YWMessage msg, int didShowMsgCount) {
		return null;
	}
}
