/*
 * Drives a screen for composing a post from text, picked images, @-mentions, #topics and category
 * labels, then either publishes it or saves it as a draft. onCreate reads launch extras, and
 * onViewCreated fills the view from a draft or from preselected images and loads labels from a
 * cache or the network. Images are tracked as parallel lists of original and display paths. Edited
 * copies are linked back to their originals through two maps, and results from the picker (101),
 * the editor (1008) and the ActivityParams flow (200) update these lists. Mentions collected in
 * the view cache are turned into link markup by setContent before content is handed to the
 * publishing worker or to DraftManager.
 */
package com.youdao.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;

import app.event.ActivityParams;
import app.event.EmptyParams;

import app.store.DraftManager;

import network.NetworkUtil;

import com.welrozo.picture.bll.controller.PictureEditController;
import com.welrozo.picture.ui.viewmodel.PictureCacheViewModel;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.db.DraftAndTagDao;
import com.jalrabex.domain.Drafts;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.MyThread;
import com.jalrabex.utils.NotifycationUtils;
import com.jalrabex.utils.cache.ConfigCache;
import com.youdao.Bimp;
import com.youdao.R;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.converter.TopicDetailConverter;
import com.youdao.dal.model.PostBBSCategoryResultModel;
import com.youdao.dal.model.TopicListResultModel;
import com.youdao.pic.ChangePicActivity;
import com.youdao.ui.uimanager.PostBBSUIManager;
import com.youdao.ui.viewcache.PostBBSViewCache;
import com.youdao.ui.viewcache.TopicItemViewCache;

import de.greenrobot.event.EventBus;

import picture.watermark.WaterInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostBBSController extends BaseController<PostBBSUIManager, PostBBSViewCache>{

	/**
	 * Replaced by "showtime" at the end of onCreate, and later by the draft's board id when a
	 * draft is loaded.
	 */
	private String mBoardId = "";
	private String mGroupID;
	/**
	 * Post id passed as a string to both the publishing worker and draft saving; a new post gets
	 * the current millis, a loaded draft keeps its own id.
	 */
	private String mPosiD; 
	/**
	 * Draft tags, passed unchanged to publishing and draft saving.
	 */
	private String tgs = "";
	/**
	 * Request handles are kept so cancelRequest can drop a pending request before a new one is
	 * issued.
	 */
	private HttpRequestHandle mPostRequestHandle;
	private HttpRequestHandle mTopicRequestHandle;
	
	private boolean isNeedRecycle = true;
	private boolean isYoudaoPage = false;
	/**
	 * Display paths in on-screen order; a slot holds the edited copy once that image has been
	 * edited. Kept index-aligned with mImgSource.
	 */
	private ArrayList<String> mImageItems = new ArrayList<String>();
	/**
	 * Original picked paths in the same order; passed back to the picker so the current selection
	 * is preselected.
	 */
	private ArrayList<String> mImgSource = new ArrayList<String>();
	/**
	 * Maps an original path to its latest edited path, so edits survive a new pick and replaced
	 * edited files can be deleted.
	 */
	private Map<String, String> mShowImageMap = new HashMap<String, String>();
	/**
	 * Keyed by display path plus slot index, e.g. "/p/e.jpg" at slot 2 gives "/p/e.jpg2"; the
	 * value is the editor's key used when that slot is edited again.
	 */
	private SimpleArrayMap<String, String> keysMap = new SimpleArrayMap<String, String>();
	private boolean isArtwor = false;
	private String ImageIds;
	/**
	 * -1 means no edit is pending; an editor result (1008) is written into this slot.
	 */
	private int mEditPicCount = -1;   //被编辑图片的index
	
	/*BBS需要传递的字段*/
	private String topicText;
	private String title;
	private String content;
	/**
	 * Holds a single "PostBBSActivity" entry that each exit or publish action overwrites with its
	 * own label.
	 */
	private Map<String, String> danceMap = new HashMap<String, String>();
	
	/*AT和Topic需要的内容*/
	private boolean isAddTopic = false;
	private boolean isAddFriend = false;
	private DraftAndTagDao dao;
	private Drafts mDrafts;
	/**
	 * Loaded on first use and reused while non-empty, so later opens skip the network or database.
	 */
	private List<TopicItemViewCache> mTopicDatas;
	private List<FriendsListEntity> mFriendDatas;
	/**
	 * Position returned by inserting the "##" placeholder; the chosen topic is inserted back at
	 * this position.
	 */
	private int addTopicIndex;
	/**
	 * Editor position received by clickAddFriend, where the chosen mention is inserted.
	 */
	private int addAtIndex;
	
	/*cache*/
	ConfigCache mCache = null;
	private static final String LABEL_CACHE_KEY = "post_bbs_label_cache";
	
	/**
	 * Time of the last publish that passed all checks; starts at 0, so the first attempt is never
	 * throttled.
	 */
	private long sendTime;
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	private static final long MAX_UPLOAD_FILE_SIZE = 1024 * 1024 * 10;//最大上传的文件大小
	
	@Override
	public void onCreate(Bundle savedInstanceState, Bundle extras) {
		super.onCreate(savedInstanceState, extras);
		
		// Without extras every field keeps its default: no draft, no topic, an empty image list.
		if(extras != null){
			mDrafts = (Drafts) extras.getSerializable("msg_post_draft");
			topicText = extras.getString("topicText");
			// Wraps a topic in '#' on both sides: "run" and "run#" become "#run#", and "#run"
			// becomes "#run#"; "#run#" and empty text are left alone.
			if(HuRunUtils.isNotEmpty(topicText) && !(topicText.startsWith("#")&&topicText.endsWith("#"))){ //话题格式化
				if(topicText.startsWith("#") && !topicText.endsWith("#")){
					topicText += "#";
				}else if(!topicText.startsWith("#")&&topicText.endsWith("#")){
					topicText = "#" + topicText;
				}else{
					topicText = "#" + topicText + "#";
				}
			}
			
			isYoudaoPage = extras.getBoolean("isYouDaoPage", false);
			
			// A missing list comes back as null and is replaced by an empty one, so later size
			// checks are always safe.
			mImageItems = extras.getStringArrayList("selectImageList");
			if(mImageItems == null){
				mImageItems = new ArrayList<String>();
			}
		}
		// Set after the extras are read, so every new post uses this board; only loadData replaces
		// it.
		mBoardId = "showtime"; 
		mPosiD = String.valueOf(System.currentTimeMillis());
		
	}
	
	@Override
	public void onViewCreated(PostBBSUIManager uimanager) {
		super.onViewCreated(uimanager);
		// The cache must exist before getPostLabel reads from it at the end of this method.
		mCache = new ConfigCache(uimanager.getActivity());
		uimanager.setDataView(topicText);
		// A draft takes priority over preselected images; with neither, only labels are loaded.
		if(mDrafts!=null){
			loadData(uimanager);
		}else if(mImageItems!=null&&mImageItems.size()>0){
			loadImageData(uimanager);
		}
		
		getPostLabel();
		
	}
	
	private void loadData(PostBBSUIManager uimanager) {
		// Reusing the draft id means a later save or publish carries the same id as the loaded
		// draft.
		mPosiD = mDrafts.getId();
		// dealDraftContent also refills mAtList with the mentions found in the stored markup.
		uimanager.setEditContent(dealDraftContent(mDrafts.getContent()));
		mBoardId = mDrafts.getBoardId();
		tgs = mDrafts.getTags();
		
		/*此处需要处理Tag*/
		setShowLabel(mDrafts.getCid());
		
		// Stored as "display1,display2;source1,source2". Any other number of ';' groups returns
		// early, skipping updateImageList.
		if(HuRunUtils.isNotEmpty(mDrafts.getImages())){
			String draftPath = mDrafts.getImages();
			String[] paths = draftPath.split(";");
			SchemeLog.d("QQ", "postbbs imgs:"+paths.length);
			if(paths.length!=2){
				return;
			}
			String[] showPaths = paths[0].split(",");
			String[] sourcePaths = paths[1].split(",");
			// Pairs are cut to the shorter list: "e1,e2;s1" gives size 1, so only e1 with s1 is
			// restored.
			int size = showPaths.length<=sourcePaths.length?showPaths.length:sourcePaths.length;
			for(int i=0;i<size;i++){
				mImageItems.add(showPaths[i]);
				mImgSource.add(sourcePaths[i]);
				mShowImageMap.put(sourcePaths[i], showPaths[i]);
			}
		}
		uimanager.updateImageList(mImageItems);
	}
	
	private void loadImageData(PostBBSUIManager uimanager) {
		// The picked paths become the originals; mImageItems is then rewritten where an edited
		// copy exists.
		mImgSource.clear();
		mImgSource.addAll(mImageItems);
		
		// A still-selected original gets its edited path back in its slot. A dropped one has its
		// edited file deleted when the path contains the cache folder marker. Map entries are not
		// removed.
		for(String key : mShowImageMap.keySet()){
			
			if(mImageItems.contains(key)){
				int index = mImageItems.indexOf(key);
				mImageItems.set(index, mShowImageMap.get(mImageItems.get(index)));
			}else{
				if(HuRunUtils.isNotEmpty(mShowImageMap.get(key)) && mShowImageMap.get(key).contains("hupu/cache")){
					WaterInfoStore.getInstance().deleteWaterFile(uimanager.getActivity(), mShowImageMap.get(key));
				}
			}
		}
		
		uimanager.updateImageList(mImageItems);
		// A single image opens the editor at once; recording slot 0 lets the 1008 result land
		// there.
		if(mImageItems!=null&&mImageItems.size()==1){  //单张图片直接进入编辑状态
			mEditPicCount = 0;
			PictureEditController.startPostEdit(uimanager.getActivity(), mImageItems.get(mEditPicCount), 
					1008);
			uimanager.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result of the picker started by goChoosePic; the returned list replaces the whole
		// selection.
		if(requestCode==101){
			if(resultCode == Activity.RESULT_OK){
				if(uimanager == null)
					return super.onActivityResult(requestCode, resultCode, data);
				mImageItems = data.getStringArrayListExtra("selectImageList");
				mImgSource.clear();
				if(mImageItems!=null&&mImageItems.size()>0){
					mImgSource.addAll(mImageItems);
					for(String key : mShowImageMap.keySet()){
						
						if(mImageItems.contains(key)){
							int index = mImageItems.indexOf(key);
							mImageItems.set(index, mShowImageMap.get(mImageItems.get(index)));
						}else{
							
							if(HuRunUtils.isNotEmpty(mShowImageMap.get(key)) && mShowImageMap.get(key).contains("hupu/cache")){
								WaterInfoStore.getInstance().deleteWaterFile(uimanager.getActivity(), mShowImageMap.get(key));
							}
						}
					}
				}else{
					// An empty selection deletes every edited file kept under the cache folder.
					for(String key : mShowImageMap.keySet()){
						if(HuRunUtils.isNotEmpty(mShowImageMap.get(key)) && mShowImageMap.get(key).contains("hupu/cache")){
							WaterInfoStore.getInstance().deleteWaterFile(uimanager.getActivity(), mShowImageMap.get(key));
						}
					}
				}
				uimanager.updateImageList(mImageItems);
				if(mImageItems!=null&&mImageItems.size()==1){  //单张图片直接进入编辑状态
					mEditPicCount = 0;
					PictureEditController.startPostEdit(uimanager.getActivity(), mImageItems.get(mEditPicCount), 
							1008);
					uimanager.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(mImageItems!=null&&mImageItems.size()>1&&data.getBooleanExtra("isFromCamera", false)){  //从摄像头拍摄照片之后，传递了这个参数
					mEditPicCount = mImageItems.size()-1;   //拍摄之后为刚拍摄的照片进入编辑页面
					PictureEditController.startPostEdit(uimanager.getActivity(), mImageItems.get(mEditPicCount), 
							1008);
					uimanager.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}else if(requestCode == 1008){  //编辑图片
			if(uimanager == null)
				return super.onActivityResult(requestCode, resultCode, data);
			Bimp.max = 0;
			// A null model leaves the lists and the view untouched.
			PictureCacheViewModel model = PictureEditController.modelFromResult(data, resultCode);
			if (model != null)
			{
				String edit = model.getEditImagePath();
				String ycImgPath = model.getImagePath();
				
				// Deletes the previous edited file of the same original, so each original keeps
				// only its latest edit.
				if(mShowImageMap.containsKey(ycImgPath)){
					WaterInfoStore.getInstance().deleteWaterFile(uimanager.getActivity(), mShowImageMap.get(ycImgPath));
				}
				mShowImageMap.put(ycImgPath, edit);
				
				// Writes the edited path into the slot recorded when the editor was opened, saves
				// the editor key for re-editing, then clears the pending index.
				if(mImageItems!=null&&mImageItems.size()>mEditPicCount){
					mImageItems.set(mEditPicCount, edit);
					
					keysMap.put(edit + mEditPicCount, model.getKey());
					mEditPicCount = -1;
				}
				uimanager.updateImageList(mImageItems);
			}
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				if(uimanager == null)
					return super.onActivityResult(requestCode, resultCode, data);
				DraftManager.getInstance(uimanager.getActivity()).saveDraftWithImages(
						"" + mPosiD, mBoardId, title, content, mImageItems,
						mImgSource, tgs, false, "", "", mGroupID, getCid());
				uimanager.getActivity().finish();
				

			}}
		
		// Every branch, handled or not, ends by delegating to the base class.
		return super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void clickZxing(String content){
		
		// Stored in the field so the request-200 result can save this prepared content.
		this.content = setContent(content);
		
		if(uimanager == null)
			return;
		
		EventBus.getDefault().post(new ActivityParams(uimanager.getActivity(), true, this.content, true, 200));
		uimanager.getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
	public void clickPublish(String content){
		
		if(uimanager == null)
			return;
		
		// Calls within 10,000 ms of the last accepted publish are dropped without a message.
		if (System.currentTimeMillis() - sendTime < 10 * 1000) {
			return;
		}
		
		// The length check uses the raw text, before mentions are expanded into markup.
		if(content.length()<2){
			uimanager.showToast("发帖不能少于2个字哦");
			return;
		}
		
		content = setContent(content);
		
		danceMap.put("PostBBSActivity", "PostTopic");
	
		if (!NetworkUtil.isNetworkAvailable(uimanager.getActivity())) {
			uimanager.showToast("网络已断开,请检查网络");
			return;
		}
		// Set only after validation and the network check pass, so rejected attempts don't start
		// the throttle.
		sendTime = System.currentTimeMillis();

		// A non-empty stored token counts as signed in; otherwise an EmptyParams event is posted
		// and nothing is sent.
		if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
			NotifycationUtils.showSyncNotification(uimanager.getActivity(),
					"发送中...", 100, R.drawable.ic_kong);
			// The upload runs as a Runnable on a new thread while a notification shows progress,
			// and the screen closes immediately.
			MyThread thread = new MyThread(uimanager.getActivity(), "", content);
			
			thread.setParams(mImageItems, mImgSource, isArtwor, mGroupID, "",
					"" + mPosiD, mBoardId, tgs, ImageIds, false, getCid());
			isNeedRecycle = false;
			
			new Thread(thread).start();
			
			uimanager.getActivity().finish();

		} else {
			EventBus.getDefault().post(new EmptyParams());
		}
	}

	private String setContent(String content) {
		for (PostBBSViewCache.AtFriendInfo atinfo : getViewCache().mAtList) {
			String atLabel = "";
			if(HuRunUtils.isNotEmpty(atinfo.uid)){
				atLabel = "<at href=\"joggers://profile/" + atinfo.uid + "\">" + atinfo.name.substring(1, atinfo.name.length()) + "</at>";
			}else{
				atLabel = "<at href=\"joggers://profile/\">" + atinfo.name.substring(1, atinfo.name.length()) + "</at>";
			}
			// 昵称按字面匹配和替换
			content = content.replaceAll(Pattern.quote(atinfo.name), Matcher.quoteReplacement(atLabel));
		}
		return content;
	}

	/**
	 * The friend list always closes first; the topic button then closes an open topic list, or
	 * opens it from cached data or by fetching.
	 */
	public void clickAddTopic() {
		closeFriendList();
		if (!closeTopicList()) {
			if (mTopicDatas != null && mTopicDatas.size() > 0) {
				showTopicList();
			} else {
				getTopicList();
			}
		}

	}

	/**
	 * Returns true whenever the list was open, even if there is no view left to hide.
	 */
	public boolean closeTopicList() {
		if (isAddTopic) {
			isAddTopic = false;
			if(uimanager == null)
				return true;
			uimanager.hideTopicList();
			return true;
		} else {
			return false;
		}
	}

	private void showTopicList() {
		if(uimanager == null)
			return;
		uimanager.showTopicList(mTopicDatas);
		// A "##" placeholder is inserted and the cursor is placed at the index it returns.
		addTopicIndex = uimanager.addTopic("##");
		uimanager.setSelection(addTopicIndex);
		isAddTopic = true;
	}

	public void addTopicItem(TopicItemViewCache item) {

		if(uimanager == null)
			return;

		uimanager.setSelection(addTopicIndex);
		// The topic name has its surrounding '#' removed by getTopicName before insertion at the
		// saved position.
		uimanager.addTopic(getTopicName(item.name));

	}

	/**
	 * Toggles the friend list; the first open loads friends from the database in the background.
	 */
	public void clickAddFriend(int index) {
		addAtIndex = index;
		if (isAddFriend) {
			closeFriendList();
		} else if (mFriendDatas != null && mFriendDatas.size() > 0) {
			showFriendList();
		} else {
			new GetDBDataTask().execute();
		}

	}

	public void showFriendList() {
		
		if(uimanager == null)
			return;
		
		uimanager.showFriendList(mFriendDatas);
		isAddFriend = true;
	}

	public void closeFriendList() {
		if(uimanager == null)
			return;
		uimanager.hideFriendList();
		isAddFriend = false;
	}

	public void addFriendItem(FriendsListEntity item) {
		
		closeFriendList();
		
		if(uimanager == null)
			return;
		
		// Mentions are stored as "@nickname" with the uid, and are inserted with a trailing space
		// at the saved position.
		String atLabel = "@" + item.nickname;
		PostBBSViewCache.AtFriendInfo atinfo = new PostBBSViewCache.AtFriendInfo();
		atinfo.uid = String.valueOf(item.uid);
		atinfo.name = atLabel;
		getViewCache().mAtList.add(atinfo);
		uimanager.sureAtFriend(atLabel + " ", addAtIndex);

	}

	public void clickFriendSure(String friendString) {

		closeFriendList();

		if (HuRunUtils.isEmpty(friendString))
			return;

		// A typed name is matched against loaded friends off the main thread before the mention is
		// inserted.
		new GetUIDDBTask(friendString).execute();

	}

	public void clickFriendCancel() {

		if(uimanager == null)
			return;
		
		uimanager.cancelAtFriend();

	}

	public void goChoosePic() {

		if(uimanager == null)
			return;
		
		Intent intent = new Intent(uimanager.getActivity(),
				ChangePicActivity.class);
		// An ArrayList clone is a shallow copy, so the picker can't change mImgSource through this
		// list.
		intent.putStringArrayListExtra("selectImageList",
				(ArrayList<String>) mImgSource.clone());
		intent.putExtra("picCount", 6);
		intent.putExtra("intentType", 2);
		uimanager.getActivity().startActivityForResult(intent,
				101);
		uimanager.getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		
	}

	/**
	 * The keysMap keys contain the slot index, so entries after the removed slot are moved down by
	 * one. For example, deleting slot 1 from [a,b,c] re-keys "c2" to "c1". mImageItems is removed
	 * last because the keys are computed from it.
	 */
	public void deleteImg(int position) {
		
		mImgSource.remove(position);
		keysMap.remove(mImageItems.get(position) + position);
		for(int i = position + 1; i < mImageItems.size(); i++){
			String oldKey = mImageItems.get(i) + i;
			if(keysMap.containsKey(oldKey)){
				keysMap.put(mImageItems.get(i) + (i - 1), keysMap.remove(oldKey));
			}
		}
		mImageItems.remove(position);
		if(uimanager == null)
			return;
		uimanager.updateImageList(mImageItems);
		
	}

	/**
	 * Re-editing passes the stored editor key for this slot if one exists, otherwise the displayed
	 * path.
	 */
	public void waterImg(int count) {
		
		this.mEditPicCount = count;
		String path = mImageItems.get(mEditPicCount); //二次编辑时，传递原图
		if(keysMap.containsKey(path + mEditPicCount)){
			path = keysMap.get(path + mEditPicCount);
		}
		
		if(uimanager == null)
			return;
		
		PictureEditController.startPostEdit(uimanager.getActivity(), path, 
				1008);
		uimanager.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
	}

	public void onKeyBack(String str) {

		// The title is cleared and the content prepared so a later clickItemSave has both ready.
		title = "";
		content = setContent(str);
		danceMap.put("PostBBSActivity", "PostBack");
		
		if(uimanager == null)
			return;
	
		// Empty text closes the screen without offering to save; otherwise the save menu is shown.
		if(HuRunUtils.isEmpty(str)){
			uimanager.getActivity().finish();
		}else{
			uimanager.showMenuWindow();
		}
	}

	public void clickItemSave() {
		danceMap.put("PostBBSActivity", "PostBackWithSave");
		
		if(uimanager == null)
			return;
		// Saves the content prepared by onKeyBack together with both image lists and the joined
		// label ids.
		DraftManager.getInstance(uimanager.getActivity()).saveDraftWithImages(
				"" + mPosiD, mBoardId, title, content, mImageItems, mImgSource,
				tgs, false, "", "", mGroupID, getCid());
		uimanager.getActivity().finish();
		
	}

	public void clickItemUnSave() {
		danceMap.put("PostBBSActivity", "PostBackWithoutSave");
		if(uimanager == null)
			return;
		uimanager.getActivity().finish();
	}

	//固定at样式，此类方法存在漏洞，一处@出现多次，会造成误删
	public void dealAtList() {

		// Keeps the first entry of each name and removes later ones. The check is a substring test
		// on the joined names, so "@Al" after "@Alice" also counts as a repeat.
		String noRepeatString = "";
		
		Iterator<PostBBSViewCache.AtFriendInfo> iterator = getViewCache().mAtList.iterator();
		while (iterator.hasNext()) {
			PostBBSViewCache.AtFriendInfo atinfo = iterator.next();
			if(HuRunUtils.isEmpty(noRepeatString) || !noRepeatString.contains(atinfo.name)){
				noRepeatString += atinfo.name;
				
			}else{
				iterator.remove();
			}
		}
	}

	/**
	 * Loads all friends on a background thread and opens the list on the main thread.
	 */
	class GetDBDataTask extends AsyncTask<Void, Void, List<FriendsListEntity>> {
		/**
		 * 在子线程中运行
		 */
		@Override
		protected List<FriendsListEntity> doInBackground(Void... params) {

			if(uimanager == null)
				return null;
	
			return DBUtils.getInstance(uimanager.getActivity()).showAllFriends(0);
		}

		/**
		 * 所有任务执行完毕 进行一些收尾操作
		 */
		@Override
		protected void onPostExecute(List<FriendsListEntity> result) {

			if (mFriendDatas == null)
				mFriendDatas = new ArrayList<FriendsListEntity>();
			// The list is filled in place, so other references to mFriendDatas see the new data.
			mFriendDatas.clear();
			mFriendDatas.addAll(result);
			if(uimanager == null)
				return;
			
			showFriendList();
		}
	}

	class GetUIDDBTask extends AsyncTask<Void, Void, String> {

		String txt;

		public GetUIDDBTask(String txt) {
			this.txt = txt;
		}

		/**
		 * 在子线程中运行
		 */
		@Override
		protected String doInBackground(Void... result) {
			// Takes the uid of the first friend whose nickname equals the text exactly; with no
			// match or no loaded friends the uid is empty.
			String uid = "";
			if (HuRunUtils.isNotEmpty(txt)) {
				if(mFriendDatas == null)
					return "";
				for (FriendsListEntity fi : mFriendDatas) {
					if (txt.equals(fi.nickname)) {
						uid += fi.uid;
						break;
					}
				}
			}
			return uid;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if(uimanager == null)
				return;
	
			// The mention is added even without a uid; setContent then builds a profile link with
			// no id.
			String atLabel = "@" + txt;
			PostBBSViewCache.AtFriendInfo atinfo = new PostBBSViewCache.AtFriendInfo();
			atinfo.uid = result;
			atinfo.name = atLabel;
			getViewCache().mAtList.add(atinfo);
			uimanager.sureAtFriend(atLabel + " ", addAtIndex);
		}
	}
	
	
	private void getTopicList() {
		// Any pending topic request is cancelled before the new one is issued.
		cancelRequest(mTopicRequestHandle);
		BBSApi bbsApi = new BBSApi();
		 
		mTopicRequestHandle = bbsApi.topicList(
				new  DefaultHttpCallback<TopicListResultModel>
				() {
					@Override
					public void onSuccess(String responseString, TopicListResultModel tags,
							String url, boolean networkChange) {
						super.onSuccess(responseString, tags, url, networkChange);
						TopicDetailConverter topicDetailConverter  = new TopicDetailConverter();
						
						List<TopicItemViewCache> temptopicDetailViewModels = topicDetailConverter.convertList(tags.getResult());
						
						
						if (mTopicDatas == null)
							mTopicDatas = new ArrayList<TopicItemViewCache>();
						// Cached topics are replaced, then the list is opened with the placeholder
						// inserted.
						mTopicDatas.clear();
						mTopicDatas.addAll(temptopicDetailViewModels);
						showTopicList();
					}
					@Override
					public void onFailure(Throwable error, String responseString,
							String url) {
						super.onFailure(error, responseString, url);
						if(uimanager == null)
							return;
						uimanager.showToast(error.getMessage());
					}
				});
	}
	
	/**
	 * 返回文件大小
	 * 
	 * @param filepath
	 * 文件的绝对路径
	 * @return
	 */
	private long getFileSize(String filepath) {
		// Returns -1 for a null or empty path, a missing path or a directory; otherwise the length
		// in bytes.
		if (filepath==null||filepath.equals(""))
			return -1;
		File file = new File(filepath);
		return (file.exists() && file.isFile() ? file.length() : -1);
	}
	
	/**
	 * 得到输入话题的话题名(去掉#)
	 */
	private String getTopicName(String str){
		if(HuRunUtils.isNotEmpty(str)){
			// "#run#" gives "run"; a lone "#" is kept because its length is 1; null or empty gives
			// "".
			if(str.length() > 1 && str.startsWith("#")&&str.endsWith("#")){
				str = str.substring(1, str.length()-1);
			}
		} else {
			str = "";
		}
		return str;
	}
	
	/**
	 * 处理草稿中的文字内容（包括Html标签）
	 */
	private String dealDraftContent(String str) {
		// Stored form is an at tag for profile/42 wrapping "Amy". The first replace turns every
		// `">` into `">@`, then the tags are renamed to a/`</a>`. Each `<a href` up to `</a>` is
		// collected, and from each the uid "42" is cut between "profile/" and `">`, and the name
		// "@Amy" from the '@' on.
		str = str.replaceAll("\">", "\">@");
		str = str.replaceAll("<at", "<a");
		str = str.replaceAll("</at>", "</a>");
		List<String> ats = new ArrayList<String>();

		String rest = str;
		while (rest.indexOf("<a") != -1 && rest.indexOf("</a>") != -1) {
			ats.add(rest.substring(rest.indexOf("<a href"),
					rest.indexOf("</a>")));
			rest = rest.substring(rest.indexOf("</a>") + 1);
		}

		if (ats != null && ats.size() > 0) {
			for (String tmp : ats) {
				PostBBSViewCache.AtFriendInfo atinfo = new PostBBSViewCache.AtFriendInfo();
				atinfo.uid = tmp.substring(tmp.indexOf("profile/") + "profile/".length(),
						tmp.indexOf("\">"));
				atinfo.name = tmp.substring(tmp.indexOf("@"));
				getViewCache().mAtList.add(atinfo);
			}
		}

		// Stripping the tags leaves the visible "@Amy" in the text for editing.
		return str.replaceAll("<a href=\"[^\"]*\">", "").replace("</a>", "");
	}
	
	/**
	 * 整理标签，在文本框内,需要处理的标签
	 * @param str
	 * @return
	 */
	public String getTopicContent(String str){
		//正则表达式，处理话题内容
		String pat = "#([^#^@]+?)#";
		// The non-greedy pattern pairs each '#' with the next one and allows no '#', '^' or '@'
		// inside. "go #run# now" becomes "go " + link(#run#) + " now", since $0 is the whole match
		// including the '#' signs.
		Pattern p = Pattern.compile(pat);
		Matcher m = p.matcher(str);
		str = m.replaceAll("<a href=\"topic:t\">$0</a>");
		return str;
	}
	
	/** Escapes typed text so that Html.fromHtml shows its &, < and > as they are. */
	public static String escapeHtml(String text) {
		// '&' is replaced first so the "&lt;" and "&gt;" produced afterwards are not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 整理at列表，不超出上面所写的漏洞，去掉多于的@
	 * @param str
	 * @return
	 */
	public String getAtContent(String str){
		// Duplicates are removed first. Each name is escaped the same way as the text and quoted,
		// so it matches literally in text already passed through escapeHtml.
		dealAtList();
		for(PostBBSViewCache.AtFriendInfo atinfo : getViewCache().mAtList){
			if(HuRunUtils.isNotEmpty(atinfo) && HuRunUtils.isNotEmpty(atinfo.name)){
				Pattern p = Pattern.compile(Pattern.quote(escapeHtml(atinfo.name)));
				Matcher m = p.matcher(str);
				str = m.replaceAll("<a href=\"friend:a\">$0</a>");
			}
		}
		return str;
	}

	/**
	 * 获取海玩图标签
	 */
	public void getPostLabel(){
		// The network is used only when the cache is empty; a successful request fills the cache,
		// so later screens read from it.
		String cacheData = mCache.getContentCache(LABEL_CACHE_KEY);
		if(HuRunUtils.isNotEmpty(cacheData)){
			getViewCache().parseLabel(cacheData);
			if(uimanager != null){
				uimanager.notifyLabelList();
			}
		}else{
			requestPostLable();
		}
	}
	
	/**
	 * 获取海玩图标签
	 */
	private void requestPostLable(){
		cancelRequest(mPostRequestHandle);
		mPostRequestHandle = new BBSApi().getPublishCategoryList(
			new DefaultHttpCallback<PostBBSCategoryResultModel>(){
				@Override
				public void onSuccess(String responseString, PostBBSCategoryResultModel labelsResult,
				        String url, boolean networkChange)
				{
					super.onSuccess(responseString, labelsResult, url, networkChange);
					// The raw response is cached as-is and parsed again by parseLabel on the next
					// cached load.
					mCache.setUrlCache(responseString,LABEL_CACHE_KEY);
					if(getViewCache().mLabelList==null)
						getViewCache().mLabelList = new ArrayList<>();
					getViewCache().mLabelList.clear();
					// A null result leaves the label list empty, and the view is still notified.
					if(labelsResult.getResult()!=null){
						getViewCache().mLabelList.addAll(labelsResult.getResult());
					}
					if(uimanager != null){
						uimanager.notifyLabelList();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String responseString, String url)
				{
					super.onFailure(error, responseString, url);
					if(uimanager != null){
						uimanager.showToast(error.getMessage());
					}
				}
				
			});
	}
	
	/**
	 * 添加标签
	 */
	public void addLabel(String id){
		//处理标签,选中之后进行标签填加
		if(!getViewCache().labels.contains(id)){
			getViewCache().labels.add(id);
		}
		
	}
	
	/**
	 * 去除标签
	 */
	public void removeLabel(String id){
		// remove with a String argument removes the first equal element, not an element by index.
		if(getViewCache().labels.contains(id)){
			getViewCache().labels.remove(id);
		}
	}
	
	/**
	 * 获取当前选中标签
	 */
	private String getCid(){
		
		// Joins the selected ids with commas: ["3","7"] gives "3,7"; an empty or null list gives
		// "".
		String labels = "";
		
		if(getViewCache().labels != null){
			
			StringBuffer sb = new StringBuffer();
			
			for(int i = 0; i < getViewCache().labels.size(); i++){
				sb.append(getViewCache().labels.get(i));
				if(i != getViewCache().labels.size() - 1){
					sb.append(",");
				}
			}
			
			labels = sb.toString();
		}
		
		return labels;
	}
	
	/**
	 * 设置草稿标签样式
	 */
	private void setShowLabel(String cids){
		// "3,7" replaces the selection with ["3","7"]; an empty value leaves the current selection
		// unchanged.
		if(HuRunUtils.isNotEmpty(cids)){
			
			getViewCache().labels.clear();
			
			String[] ids = cids.split(",");
			for(int i = 0; i < ids.length; i++){
				getViewCache().labels.add(ids[i]);
			}
			
		}
	}

}
