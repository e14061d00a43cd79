/*
 * Saves a post draft and then announces it by broadcast. The constructor takes the context, title
 * and content, and setParams must be called before run. Otherwise most fields stay null, while the
 * board ID and tag string stay empty.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.content.Intent;

import app.store.DraftManager;

import java.util.ArrayList;

public class MyThread implements Runnable {
	private String cid;

	// 打tag
	private boolean isTag;
	private String imageIds;
	private String tgs = "";
	private String groupid;
	private String showtime;
	String title;
	String content;
	private String mPosiD;
	private String mBoardId = "";

	private Context context;

	public MyThread(Context context, String title, String content) {
		this.context = context;
		this.title = title;
		this.content = content;

	}

	// 图片路径
	ArrayList<String> mImgItems;
	// 图片链接
	ArrayList<String> mSourceImgs;
	boolean isArtwor;

	public void setParams(ArrayList<String> mImgItems,
			ArrayList<String> mSourceImgs, boolean isArtwor, String groupid,
			String showtime, String mPosiD, String mBoardId, String tgs,
			String imageIds, boolean isTag, String cid) {
		this.mImgItems = mImgItems;
		this.mSourceImgs = mSourceImgs;
		this.isArtwor = isArtwor;
		this.groupid = groupid;
		this.showtime = showtime;
		this.mPosiD = mPosiD;
		this.mBoardId = mBoardId;
		this.tgs = tgs;
		this.imageIds = imageIds;
		this.isTag = isTag;
		this.cid = cid;
	}

	@Override
	public void run() {

		// Appending an empty string turns a null post ID into the text "null". The draft is stored
		// before the broadcast below is sent.
		DraftManager.getInstance(context).setCurrentDraft(mPosiD + "", mBoardId, title,
				content, mImgItems, mSourceImgs, groupid, showtime, tgs, isTag,
				imageIds, cid);
		Intent intent = new Intent();
		// The broadcast carries only the isArtwor flag, so any receiver has to read the rest from
		// the draft just saved.
		intent.setAction("intent_post_bbs");
		intent.putExtra("isArtwor", isArtwor);
		context.sendBroadcast(intent);
	}

}
