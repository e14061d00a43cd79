/*
 * Lets the user pick one of their groups and share content into that group's chat. Groups are
 * first loaded from the local database, sorted by pinyin initial and split by letter header rows.
 * They are then fetched from the server through the controller, saved to the database and loaded
 * again. Tapping a group sends either an image built from a local file on a background task, or a
 * rich-content card after a confirmation dialog; a successful send opens the group chat and
 * finishes this screen. The search box filters the loaded list, and the side bar jumps to a letter
 * section.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.adapter.ShareIMAdapter;
import com.welrozo.joggers.controller.RecommendGroupController;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.RecommendGroupView;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.welrozo.joggers.view.sortlistview.CleanWithIconEditText;
import com.welrozo.joggers.view.sortlistview.GroupPinyinComparator;
import com.welrozo.joggers.view.sortlistview.SideBar;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.dialog.ShareInAppDialog;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.MyGroupsResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.NewImageUtils;
import com.jalrabex.utils.PinyinHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 分享给群组
 * 
 */
public class ShareGroupActivity extends JalraBexActivity implements
		View.OnClickListener, RecommendGroupView {

	private ImageView layout_title_gohome, 
	layout_title_adduser;

	private TextView layout_title_text;
	private SwipeMenuListView list_view;
	/**
	 * Group rows only (type 2), sorted, with no header rows; this is the list that searching
	 * scans.
	 */
	private List<CityItem> noTitleList;
	/**
	 * Same rows as noTitleList plus letter header rows; shown whenever the search text is empty.
	 */
	private List<CityItem> sortList;

	private ShareIMAdapter mAdapter;
	private RecommendGroupController mController;

	private CleanWithIconEditText et_search;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private GroupPinyinComparator pinyinComparator;
	private SideBar side_bar;
	private LinearLayout layout_main;
	private Context mContext;
	private String shareDes;
	private String shareImageUrl;
	private String shareUrl;
	private String shareTitle;
	/**
	 * Chooses the send path on tap: 1 sends an image file, any other value sends a rich-content
	 * card.
	 */
	private int shareType;
	private String shareNewsId;
	private int mShareType;
	private String shareImagePath;

	/**
	 * Height gap between the root view and the main layout at the first layout pass, taken as the
	 * keyboard-hidden baseline; -1 until then.
	 */
	private int noKeyboard = -1;
	private boolean isShareClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShareClick = false;
		mContext = this;
		setContentView(R.layout.layout_myfriends);
		initGetIntent();
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_adduser = (ImageView) findViewById(R.id.layout_title_gother);
		layout_title_adduser.setVisibility(View.GONE);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_gohome.setOnClickListener(this);
		list_view = (SwipeMenuListView) findViewById(R.id.list_view);
		noTitleList = new ArrayList<CityItem>();
		sortList = new ArrayList<CityItem>();
		mAdapter = new ShareIMAdapter(mContext);
		list_view.setAdapter(mAdapter);
		list_view.setTypeFlag(3);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				MyGroup myGroup = ((CityItem) mAdapter.getItem(position))
						.getGroup();
				final String targetId = String.valueOf(myGroup.getGid());
				final String title = myGroup.getName();
				// Reconnects with the saved token before either send path starts.
				RongCloudUtil.getInstance().reconnectWithSavedToken();
				
				// A blank description becomes a single space and a blank title a fixed default, so
				// both the dialog and the rich message get non-empty text.
				if( TextUtils.isEmpty(shareDes) ){
					shareDes = " ";
				}
				
				if( TextUtils.isEmpty(shareTitle) ){
					shareTitle = "晨风运动";
				}
				
				// Image sharing reads and re-encodes a file, so it runs on a background task; the
				// card path only needs the user's confirmation first.
				if (shareType == 1) {
					new ShareImageTask().execute(shareImagePath,targetId,title);
				}else{

					dialog = new ShareInAppDialog(mContext,
							R.style.running_dialog, targetId,shareTitle,shareDes,shareImageUrl);
					dialog.setListener(new ShareInAppDialog.AppShareDialogListener() {
						
						@Override
						public void rightButtonClick() {
							// The last argument becomes the first two fields of the message extra,
							// for example type 2 and news id "15" give "2|15".
							shareImgTextMessage(shareTitle, shareDes, targetId,title, shareImageUrl,shareUrl,shareType+"|"+shareNewsId);
							dialog.dismiss();
						}
						
						@Override
						public void leftButtonClick() {
							isShareClick = false;
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		pinyinComparator = new GroupPinyinComparator();
		side_bar = (SideBar) findViewById(R.id.side_bar);
		// This local TextView is the letter overlay handed to the side bar; it is separate from
		// the dialog field used by the item click listener.
		TextView dialog = (TextView) findViewById(R.id.dialog);
		side_bar.setTextView(dialog);
		side_bar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						sendUmeng(mContext, "Friends24", "Friend",
								"slideFriendByLetter");

						// Returns -1 when no row has that letter, in which case the list is not
						// scrolled.
						int position = mAdapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							list_view.setSelection(position);
						}

					}
				});
		list_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Clears search focus when the list is touched; returning false still lets the
				// list scroll and handle clicks.
				et_search.getEditView().clearFocus();
				return false;
			}
		});
		et_search = (CleanWithIconEditText) findViewById(R.id.et_search);
		et_search.setMainBackgroundDrawable(getResources().getDrawable(
				R.drawable.input));
		et_search.cleanStartFocus();
		et_search.setIconDrawable(getResources().getDrawable(
				R.drawable.ellipse_two));
		et_search.getHintView().setText("搜索");
		et_search.getEditView().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				sendUmeng(mContext, "Friends24", "Friend", "tapFriendSearch");
				// Filters again on every text change, so the list always matches the current
				// search text.
				filterData(s.toString());

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mController = new RecommendGroupController(this);
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		layout_main.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Example: root 1920 and layout 1800 at first layout store 120 as the
						// baseline; with the keyboard open the layout shrinks to 1000, the gap
						// becomes 920, and the side bar hides until the gap is back to 120.
						final int heightDiff = layout_main.getRootView().getHeight() - layout_main.getHeight();
						if( noKeyboard < 0) {
							noKeyboard = heightDiff;
						}
						if (heightDiff != noKeyboard) {
							side_bar.setVisibility(View.GONE);
						} else {
							side_bar.setVisibility(View.VISIBLE);
						}
					}
				});
		layout_title_text.setText(getString(R.string.share_im_group_title));
		// The argument 1 makes the task, once cached groups are shown, ask the server for fresh
		// ones.
		new LoadSortedGroupsTask().execute(1);
	}
	
	
	/**
	 * Kept as a field so the listener callbacks can dismiss the dialog they belong to.
	 */
	ShareInAppDialog dialog;
	/**
	 * Missing string extras stay null, and shareType defaults to 1, so an intent without it takes
	 * the image path.
	 */
	public void initGetIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			shareTitle = intent.getStringExtra("shareTitle");
			shareDes = intent.getStringExtra(ShareKeys.shareDesKey);
			shareImageUrl = intent.getStringExtra("shareImageUrl");
			shareUrl = intent.getStringExtra("shareUrl");
			shareType = intent.getIntExtra("shareType", 1);
			shareImagePath =  intent.getStringExtra("shareImagePath");
			shareNewsId =  intent.getStringExtra(ShareKeys.shareNewsIdKey);
		}
		SchemeLog.info("t2","title:"+shareTitle+" "+shareDes+" "+shareImageUrl+" "+shareUrl+" "+shareType);
	}
	
	/**
	 * Parameters in order: image path, group id, chat title.
	 */
	class ShareImageTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			shareImgMessage(params[0],params[1],params[2]);
			return null;
		}
		
	}
	
	/**
	 * Wraps plain text in a text message and sends it through the same group send path as the
	 * card.
	 */
	public void shareTextMessage(String content,String targetId, String title){
		TextMessage msg = TextMessage.obtain(content);
		sendRongMsg(msg, targetId,title);
	}
	
	
	/**
	 * Runs on the background task; it writes a full-size copy and a thumbnail to the cache
	 * directory, then sends both as one image message.
	 */
	public void shareImgMessage(String imagePath,String targetId, final String title){
		// Fixed file names, so each image share overwrites the files of the previous one.
		File sourceImage = new File(getCacheDir(),"source.jpg");
		File thumbImage = new File(getCacheDir(),"thumb.jpg");
		InputStream is = null;
		FileOutputStream fos = null;
		FileOutputStream fos1 = null;
		try {
			is = new FileInputStream(imagePath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				throw new IOException("decode failed");
			}
			sourceImage.createNewFile();
			fos = new FileOutputStream(sourceImage);
			// Quality 100 keeps the full-size copy as close to the decoded bitmap as JPEG allows.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				throw new IOException("compress failed");
			}
			fos.close();
			Matrix matrix = new Matrix();
			// Scales to fit inside 160x160 while keeping the aspect ratio, e.g. 1200x800 scales by
			// 160/1200 to about 160x107.
			matrix.setRectToRect(
					new RectF(0,0,bitmap.getWidth(),bitmap.getHeight()),
					new RectF(0,0,160,160),
					Matrix.ScaleToFit.CENTER);
			Bitmap tb = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
			thumbImage.createNewFile();
			fos1 = new FileOutputStream(thumbImage);
			if (!tb.compress(Bitmap.CompressFormat.JPEG, 60, fos1)) {
				throw new IOException("compress failed");
			}
			fos1.close();
		} catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		} finally {
			NewImageUtils.closeQuietly(is);
			NewImageUtils.closeQuietly(fos);
			NewImageUtils.closeQuietly(fos1);
		}
		ImageMessage imageMsg = ImageMessage.obtain(Uri.fromFile(thumbImage), Uri.fromFile(sourceImage));
		// The push text is the group title followed by a fixed new-message suffix.
		RongIM.getInstance().getRongIMClient().sendImageMessage(Conversation.ConversationType.GROUP, targetId, imageMsg,title+"有一条新消息", "", new RongIMClient.SendImageMessageCallback() {
			
			@Override
			public void onError(Message arg0, RongIMClient.ErrorCode arg1) {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onProgress(Message arg0, int arg1) {
			}
			
			@Override
			public void onSuccess(Message message) {
				// On success this reconnects, opens the group chat for the message's target and
				// closes this screen.
				RongCloudUtil.getInstance().reconnectWithSavedToken();
				Intent intent = new Intent(ShareGroupActivity.this,PrivateChatActivity.class);
				intent.putExtra("target_id", message.getTargetId());
				intent.putExtra("chat_title", title);
				intent.putExtra("chat_type", "group");
				startActivity(intent);
				ShareGroupActivity.this.finish();
			}
			
			@Override
			public void onAttached(Message arg0) {
			}
		});
	}
	
	/**
	 * The extra carries type, news id and link joined by "|", e.g. "2|15|" followed by the url.
	 */
	public void shareImgTextMessage(String title, String des,String targetId, String chatTitle,String imageUrl,String url,String typeAndNewsId){
		SchemeLog.info("t2","title:"+title+" "+des+" "+targetId+" "+imageUrl+" "+typeAndNewsId);
		RichContentMessage msg = RichContentMessage.obtain( title, des, imageUrl);
		msg.setExtra(typeAndNewsId+"|"+url);
		sendRongMsg(msg, targetId, chatTitle);
	}
	

	/**
	 * Every share is sent as a group conversation. On success it reconnects, opens the chat for
	 * the group and finishes. The second callback does nothing.
	 */
	public void sendRongMsg(MessageContent msg, final String targetId, final String title) {
		Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;
		try {
			RongIM.getInstance().getRongIMClient().sendMessage(conversationType, targetId, msg,
					"", "", new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Integer arg0) {
							RongCloudUtil.getInstance().reconnectWithSavedToken();
							Intent intent = new Intent(ShareGroupActivity.this,
									PrivateChatActivity.class);
							intent.putExtra("target_id", targetId);
							intent.putExtra("chat_title", title);
							intent.putExtra("chat_type", "group");
							startActivity(intent);
							ShareGroupActivity.this.finish();
						}

						@Override
						public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
							Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
						}
					}, new RongIMClient.ResultCallback<Message>() {
						@Override
						public void onSuccess(Message arg0) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode arg0) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
					ShareGroupActivity.this.finish();
				}
			});
		}

	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == layout_title_gohome) {
			finish();

		}

	}

	/**
	 * Expects a list sorted by letter and inserts a type-0 header each time the letter changes;
	 * e.g. letters A, A, B give header A, A, A, header B, B. An empty list returns an empty list.
	 */
	private List<CityItem> addTittle(List<CityItem> allCityItem) {
		List<CityItem> list = new ArrayList<CityItem>();
		String str = "";
		for (int i = 0; i < allCityItem.size(); i++) {
			CityItem cityItem = allCityItem.get(i);
			String indexStr = cityItem.getSortLetters();
			// Compared only with the previous row, so an unsorted input would produce repeated
			// headers for the same letter.
			if (!indexStr.equals(str)) {
				CityItem cit = new CityItem();
				cit.setSortLetters(indexStr);
				cit.setType(0);
				list.add(cit);
				str = indexStr;
			}
			list.add(allCityItem.get(i));
		}
		return list;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			// Empty search restores the full list with its headers.
			mAdapter.setData(sortList);
		} else {
			List<CityItem> filterDatas = new ArrayList<CityItem>();
			filterDatas.clear();
			for (CityItem sort : noTitleList) {

				String name = sort.getGroup().getName();
				// A row matches if its name contains the text (case-sensitive) or the name's
				// pinyin starts with it.
				if (name.indexOf(filterStr.toString()) != -1
						|| PinyinHelper.getInstance().getPinyins(name, "")
								.startsWith(filterStr.toString())) {
					filterDatas.add(sort);
				}
			}
			// 根据a-z进行排序
			Collections.sort(filterDatas, pinyinComparator);
			List<CityItem> addTittle = addTittle(filterDatas);
			mAdapter.setData(addTittle);
		}
	}

	@Override
	public void setActivatedState(boolean state) {
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(BaseJoggersResponse rsp, int typeFlag) {
		// Only responses with flag 139 are handled; all others are ignored.
		if (typeFlag == 139) {
			MyGroupsResponse users = (MyGroupsResponse) rsp;
			List<MyGroup> lists = users.getMyGroupsList();
			new SaveGroupsTask().execute(lists);
		}

	}

	class SaveGroupsTask extends AsyncTask<List<MyGroup>, Void, Void> {

		@Override
		protected Void doInBackground(List<MyGroup>... arg0) {
			// A null or empty list skips the database write, but onPostExecute still reloads from
			// the database.
			if (arg0[0] != null && arg0[0].size() > 0) {
				DBUtils.getInstance(mContext).inserOrUpdateGroup(
						arg0[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Reloads with 0 so that this refresh does not trigger another server request and the
			// fetch–save–reload cycle runs once.
			new LoadSortedGroupsTask().execute(0);
		}
	}

	class LoadSortedGroupsTask extends AsyncTask<Integer, Void, Integer> {

		private List<CityItem> loadedNoTitleList;
		private List<CityItem> loadedSortList;

		@Override
		protected Integer doInBackground(Integer... params) {
			List<CityItem> noTitleList = new ArrayList<CityItem>();
			List<MyGroup> list = DBUtils.getInstance(mContext).getMyGroups(-2);

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					CityItem hus = new CityItem();
					hus.setGroup(list.get(i));
					String py = PinyinHelper.getInstance().getPinyins(
							list.get(i).getName(), "");
					// Groups whose name gives an empty pinyin string are left out of the list
					// entirely.
					if (!TextUtils.isEmpty(py) && py.length() > 0) {
						String c = py.substring(0, 1).toUpperCase();
						// The first pinyin character, upper-cased, is the section letter; anything
						// outside A–Z, such as a leading digit "3", goes into the "#" section.
						if (c.matches("[A-Z]")) {
							hus.setSortLetters(c.toUpperCase());
						} else {
							hus.setSortLetters("#".toUpperCase());
						}

						// Type 2 marks group rows, as opposed to the type-0 headers added by
						// addTittle.
						hus.setType(2);
						noTitleList.add(hus);
					}
				}
			}
			// 根据a-z进行排序源数据
			Collections.sort(noTitleList, pinyinComparator);
			// Results are kept in the task and assigned to the activity only in onPostExecute, on
			// the UI thread where the adapter and filterData read them.
			loadedNoTitleList = noTitleList;
			loadedSortList = addTittle(noTitleList);
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			noTitleList = loadedNoTitleList;
			sortList = loadedSortList;
			mAdapter.setData(sortList);
			// Only the initial load (argument 1) goes on to request groups from the server.
			if (result == 1) {
				mController.getMyGroups();
			}
		}

	}

	@Override
	public void errorMsg(Throwable error, String errormsg, int typeFlag) {
	}

	@Override
	protected void onDestroy() {
		// Detaches the controller before the activity is torn down.
		mController.detachView();
		super.onDestroy();
	}
}
