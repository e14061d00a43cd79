/*
 * Runs a group-post composer screen. It restores a saved draft's text, tags and images, lets the
 * user pick images in a picker activity and edit them in a picture editor, then either hands the
 * post to a MyThread task on a new thread or saves it as a draft. Two index-aligned lists hold
 * source paths and display paths, and mShowImageMap links each source to its display path.
 * onCreate must run before onViewCreated so the draft is known, and picker and editor results come
 * back through onActivityResult under request codes 101 and 1008.
 */
package com.youdao.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;

import app.event.EmptyParams;

import app.store.DraftManager;

import com.welrozo.picture.bll.controller.PictureEditController;
import com.welrozo.picture.ui.viewmodel.PictureCacheViewModel;
import com.welrozo.statistics.utils.DeviceInfo;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.Drafts;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.MyThread;
import com.jalrabex.utils.NotifycationUtils;
import com.youdao.Bimp;
import com.youdao.R;
import com.youdao.pic.ChangePicActivity;
import com.youdao.ui.uimanager.PostGroupUIManager;
import com.youdao.ui.viewcache.PostGroupViewCache;

import de.greenrobot.event.EventBus;

import picture.watermark.WaterInfoStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostGroupController extends
		BaseController<PostGroupUIManager, PostGroupViewCache> {
	private String title;
	private String content;
	private ArrayList<String> mImgSource = new ArrayList<String>();// 原始地址
	private ArrayList<String> mImageItems = new ArrayList<String>();// 显示地址
	private Map<String, String> mShowImageMap = new HashMap<String, String>();// 原始地址--显示地址
	/**
	 * Defaults to the current time in milliseconds and is replaced by the draft id when a draft is
	 * opened; it is passed as the id for both sending and saving.
	 */
	private String mPosiD;
	private String mGroupID;
	private String mBoardId = "groupNews";
	private Drafts mDrafts;
	private String tgs = "";
	/**
	 * Every exit path writes its action under the single key "PostBBSActivity", so only the last
	 * action taken is kept.
	 */
	private Map<String, String> danceMap = new HashMap<String, String>();
	private String ImageIds;
	/**
	 * Key is a display path joined with its list position, and the value is the key returned by
	 * the picture editor: for example "a.jpg" at index 2 is stored as "a.jpg2".
	 */
	private android.support.v4.util.SimpleArrayMap<String, String> keysMap = new android.support.v4.util.SimpleArrayMap<String, String>();
	private boolean isArtwor = false;
	private boolean isNeedRecycle = true;
	/**
	 * Time of the last publish that passed the text and network checks.
	 */
	private long sendTime;
	/**
	 * Index of the image open in the picture editor, or -1 when none is being edited.
	 */
	private int mEditPicCount = -1;

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle extras) {
		super.onCreate(savedInstanceState, extras);
		mPosiD = String.valueOf(System.currentTimeMillis());
		Bundle b = extras;
		// A draft takes priority over the plain extras; with no extras at all, mBoardId stays
		// "groupNews" and mGroupID stays null.
		if (b != null) {
			mDrafts = (Drafts) b.getSerializable("msg_post_draft");
			if (mDrafts != null) {
				mBoardId = mDrafts.getBoardId();
				mGroupID = mDrafts.getGid();
				mPosiD = mDrafts.getId();
				tgs = mDrafts.getTags();
			} else {
				mBoardId = b.getString("boardidtoname");
				mGroupID = b.getString("gid");
			}
		}
	}

	@Override
	public void onViewCreated(PostGroupUIManager uimanager) {
		super.onViewCreated(uimanager);
		// Views are filled only when a draft is restored; a new post starts empty.
		if (mDrafts != null) {
			uimanager.setSyncView(mDrafts.getSynchronize());
			loadData(uimanager);
		}
	}

	private void loadData(PostGroupUIManager _uimanager) {
		mPosiD = mDrafts.getId();
		_uimanager.setEditContent(mDrafts.getContent());

		mBoardId = mDrafts.getBoardId();
		tgs = mDrafts.getTags();

		if (HuRunUtils.isNotEmpty(mDrafts.getImages())) {
			// The stored images string has the form "display1,display2;source1,source2"; any other
			// count of ';' parts returns early, and the image list is then never refreshed.
			String[] strArr = mDrafts.getImages().split(";");
			SchemeLog.info("QQ", "postbbs imgs:" + strArr.length);
			if (strArr.length != 2) {
				return;
			}
			String[] imgsArr = strArr[0].split(",");
			String[] imgSource = strArr[1].split(",");
			// Mismatched halves are cut to the shorter one: 3 display paths and 2 sources give 2
			// images.
			int length = Math.min(imgsArr.length, imgSource.length);
			for (int i = 0; i < length; i++) {
				mImageItems.add(imgsArr[i]);
				mImgSource.add(imgSource[i]);
				mShowImageMap.put(imgSource[i], imgsArr[i]);
			}
		}

		_uimanager.updateImageList(mImageItems);
	}

	public void onKeyBack(String mContent) {
		// The title is always reset to empty, and the content is kept so that clickItemSave can
		// write it to the draft.
		title = "";
		content = mContent;

		danceMap.put("PostBBSActivity", "PostBack");

		if (uimanager == null) {
			return;
		}
		// Empty text closes the screen at once with nothing to save; otherwise the user is offered
		// a menu.
		if (HuRunUtils.isEmpty(mContent)) {
			uimanager.getActivity().finish();
		} else {
			uimanager.showMenuWindow();
		}

	}

	public void clickPublish(String mContent, boolean isTime, boolean isGroup) {
		// The 10 s window starts once the text and network checks pass, so a tap rejected for
		// short text does not block the next one.
		if (uimanager == null || System.currentTimeMillis() - sendTime < 10000) {
			return;
		}
		// Text of fewer than 2 characters is rejected with a toast.
		if (mContent.length() < 2) {
			uimanager.showToast("发帖不能少于2个字哦");
			return;
		}

		danceMap.put("PostBBSActivity", "PostTopic");

		if (!DeviceInfo.isNetWorkEnable(uimanager.getActivity())) {
			uimanager.showToast("网络已断开,请检查网络");
			return;
		}
		sendTime = System.currentTimeMillis();

		// With no stored token, an EmptyParams event is posted and sending stops; sendTime is
		// already set, so repeat taps are still blocked for 10 s.
		String token = MySharedPreferencesMgr.getString("token", "");
		if (token.length() <= 0) {
			EventBus.getDefault().post(new EmptyParams());
			return;
		}

		// Builds the tag list from the two switches: both on gives "[showtime,groupNews]", and
		// both off gives "[]".
		StringBuffer tagsString = new StringBuffer("[");
		if (isTime) {
			tagsString.append("showtime");
		}
		if (isGroup) {
			if (isTime) {
				tagsString.append(",");
			}
			tagsString.append("groupNews");
		}
		tagsString.append("]");

		final String group_content = mContent;

		NotifycationUtils.showSyncNotification(uimanager.getActivity(),
				"发送中...", 100, R.drawable.ic_kong);

		MyThread myTh = new MyThread(uimanager.getActivity(), "", group_content);
		myTh.setParams(mImageItems, mImgSource, isArtwor, mGroupID,
				tagsString.toString(), "" + mPosiD, mBoardId, tgs, ImageIds,
				false, "");
		isNeedRecycle = false;
		new Thread(myTh).start();

		// The screen reports RESULT_OK and closes at once, without waiting for the send thread to
		// finish.
		uimanager.getActivity().setResult(Activity.RESULT_OK);
		uimanager.getActivity().finish();

	}

	public void goChoosePic() {
		if (uimanager == null) {
			return;
		}
		Intent intent = new Intent(uimanager.getActivity(),
				ChangePicActivity.class);
		// The picker gets a copy of the source paths, so its changes do not touch mImgSource until
		// a result returns under code 101.
		intent.putStringArrayListExtra("selectImageList",
				(ArrayList<String>) mImgSource.clone());
		intent.putExtra("picCount", 6);
		intent.putExtra("intentType", 2);
		uimanager.getActivity().startActivityForResult(intent, 101);
		uimanager.getActivity().overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	public void deleteImg(int position) {
		mImgSource.remove(position);
		// The key must be removed before the list shrinks, because it is built from the old
		// position.
		keysMap.remove(mImageItems.get(position) + position);
		mImageItems.remove(position);
		// Each later image moves down one slot, so its key is rebuilt from old index i+1 to i:
		// deleting index 0 of [a,b] turns "b1" into "b0".
		for (int i = position; i < mImageItems.size(); i++) {
			String oldKey = mImageItems.get(i) + (i + 1);
			if (keysMap.containsKey(oldKey)) {
				keysMap.put(mImageItems.get(i) + i, keysMap.remove(oldKey));
			}
		}
		if (uimanager != null) {
			uimanager.updateImageList(mImageItems);
		}
	}

	public void waterImg(int position) {
		mEditPicCount = position;
		String originPath = mImageItems.get(mEditPicCount);
		// An image that was edited before is reopened by its stored editor key rather than by its
		// display path.
		if (keysMap.containsKey(originPath + mEditPicCount)) {
			originPath = keysMap.get(originPath + mEditPicCount);
		}
		if (uimanager != null) {
			PictureEditController.startPostEdit(uimanager.getActivity(), originPath, 1008);
			uimanager.getActivity().overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	public void clickItemSave(boolean isTime, boolean isGroup) {
		danceMap.put("PostBBSActivity", "PostBackWithSave");

		StringBuffer tagsString = new StringBuffer("[");
		if (isTime) {
			tagsString.append("showtime");
		}
		if (isGroup) {
			if (isTime) {
				tagsString.append(",");
			}
			tagsString.append("groupNews");
		}
		tagsString.append("]");

		// The draft is written only when a UI is attached; title and content come from the last
		// onKeyBack call.
		if (uimanager != null) {
			DraftManager.getInstance(uimanager.getActivity()).saveDraftWithImages(
					"" + mPosiD, mBoardId, title, content, mImageItems,
					mImgSource, tgs, false, "", tagsString.toString(),
					mGroupID, "");
			uimanager.getActivity().finish();
		}
	}

	public void clickItemUnSave() {
		danceMap.put("PostBBSActivity", "PostBackWithoutSave");

		if (uimanager != null) {
			uimanager.getActivity().finish();
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK && uimanager != null) {
				// The picker returns source paths. They are copied into mImgSource, and each
				// source that already has an edited display path is then swapped to that path in
				// mImageItems.
				mImageItems = data.getStringArrayListExtra("selectImageList");
				mImgSource.clear();
				if (mImageItems != null && mImageItems.size() > 0) {
					mImgSource.addAll(mImageItems);
					for (String key : mShowImageMap.keySet()) {
						if (mImageItems.contains(key)) {
							int index = mImageItems.indexOf(key);
							mImageItems.set(index, mShowImageMap.get(mImageItems.get(index)));
						} else {
							// An edited file whose source was deselected is deleted, but only when
							// its path contains "hupu/cache".
							if (HuRunUtils.isNotEmpty(mShowImageMap.get(key)) && mShowImageMap.get(key).contains("hupu/cache")) {
								WaterInfoStore.getInstance().deleteWaterFile(uimanager.getActivity(), mShowImageMap.get(key));
							}
						}
					}
				} else {
					// An empty selection deletes every cached edited file.
					for (String key : mShowImageMap.keySet()) {
						if (HuRunUtils.isNotEmpty(mShowImageMap.get(key)) && mShowImageMap.get(key).contains("hupu/cache")) {
							WaterInfoStore.getInstance().deleteWaterFile(uimanager.getActivity(), mShowImageMap.get(key));
						}
					}
				}

				uimanager.updateImageList(mImageItems);
				// A single image opens the editor at once; for a camera shot among several images,
				// the last one is edited.
				if (mImageItems != null && mImageItems.size() == 1) {
					mEditPicCount = 0;
					PictureEditController.startPostEdit(uimanager.getActivity(), mImageItems.get(mEditPicCount),
							1008);
					uimanager.getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else if (mImageItems != null && mImageItems.size() > 1 && data.getBooleanExtra("isFromCamera", false)) {
					mEditPicCount = mImageItems.size() - 1;
					PictureEditController.startPostEdit(uimanager.getActivity(), mImageItems.get(mEditPicCount), 1008);
					uimanager.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		} else if (requestCode == 1008) {
			if (uimanager != null) {
				Bimp.max = 0;
				PictureCacheViewModel pictureModel = PictureEditController.modelFromResult(data, resultCode);
				if (pictureModel != null) {
					String showPath = pictureModel.getEditImagePath();
					String keyPath = pictureModel.getImagePath();
					// The previous edited file for this source is deleted before the mapping is
					// replaced.
					if (mShowImageMap.containsKey(keyPath)) {
						WaterInfoStore.getInstance().deleteWaterFile(uimanager.getActivity(), mShowImageMap.get(keyPath));
					}
					mShowImageMap.put(keyPath, showPath);
					if (mImageItems != null && mImageItems.size() > mEditPicCount) {
						// The edited path replaces the entry at the edited index, and its editor
						// key is recorded so that waterImg can reopen it; the index is then reset
						// to -1.
						mImageItems.set(mEditPicCount, showPath);
						keysMap.put(showPath + mEditPicCount, pictureModel.getKey());
						mEditPicCount = -1;
					}
					uimanager.updateImageList(mImageItems);
				}
			}
		}
		// Whatever branch ran, the return value always comes from the superclass.
		return super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestory() {
		super.onDestory();
	}

}
