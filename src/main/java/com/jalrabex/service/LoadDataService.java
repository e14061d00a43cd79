/*
 * Background service that keeps local run history, medals, friends, groups and profile counters in
 * step with the server. The controllers built in onCreate call back into handleResponse, which
 * picks an AsyncTask per response type; each task writes to the database, the shared preferences
 * or a manager singleton and often ends with a broadcast. Most background writes lock the same
 * interned string literal, so they run one at a time. Startup runs InitTask first and only then
 * asks for custom medals, friends and groups. The post-result callbacks read the draft field, so
 * it must be set before a post is sent.
 */
package com.jalrabex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.jalrabex.JalraBexApp;
import com.jalrabex.R;
import com.jalrabex.controller.GroupsController;
import com.jalrabex.controller.LoadDataController;
import com.jalrabex.controller.SendPostController;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.MedalMuseumAllEntity;
import com.jalrabex.data.MyGroupsTypeEntity;
import com.jalrabex.data.MyHistory;
import com.jalrabex.domain.BatchRunData;
import com.jalrabex.domain.CustomMedalModel;
import com.jalrabex.domain.Drafts;
import com.jalrabex.domain.ModifyHistoryEntity;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BasisDataResponse;
import com.jalrabex.packet.BatchRunResponse;
import com.jalrabex.packet.FriendResponse;
import com.jalrabex.packet.GPSUploadResponse;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.MedalsCustomResponse;
import com.jalrabex.packet.MedalsResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.packet.MyGroupsResponse;
import com.jalrabex.packet.PostBBSResponse;
import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.packet.RunnedResponse;
import com.jalrabex.statis.FileUtils;
import com.jalrabex.statis.LogModel;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NotifyUtils;
import com.jalrabex.utils.DateUtils;
import com.jalrabex.utils.DatabaseHelper;
import com.jalrabex.view.LoadView;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import post.MessageSender;
import manager.MedalManager;
import manager.DidManager;
import manager.RunDataManager;
import manager.DraftDao;
import listener.LoadDataView;
import listener.SendCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Acts as the view for all three controllers, so every request result and error comes back through
 * handleResponse, onError, onPostSuccess and onFriendSynced.
 */
public class LoadDataService extends Service implements LoadView,
		LoadDataView, SendCallback {

	Context context;

	LoadDataController loadDataController;

	GroupsController groupsController;

	SendPostController sendPostController;

	private DatabaseHelper databaseHelper;

	private ExecutorService executor;

	Handler syncHandler = new MessageHandler(this);

	/**
	 * Queue of friends not yet synced; onFriendSynced drops its head after each confirmed sync.
	 */
	ArrayList<FriendsListEntity> friendsList;

	int pendingFriendId;

	/**
	 * Count of friends still to sync; reaching zero makes onFriendSynced request the full friend
	 * list again.
	 */
	int friendsLeft;

	/**
	 * GPS log entries whose uploads are counted by gpsUploadCount; the log file is deleted only
	 * once every entry has been answered.
	 */
	List<LogModel> logList;

	private int gpsUploadCount;

	/**
	 * Gates the "upload_sucess" broadcast sent after saving a run or a batch of runs.
	 */
	boolean broadcastEnabled = true;

	/**
	 * A single receiver instance is registered under seven separate filters in registerReceivers.
	 */
	BroadcastReceiver uploadReceiver = new ConnectReceiver(
			this);

	/**
	 * Kept so uploadPendingHistory can see whether an earlier pending-history upload is still
	 * running.
	 */
	private UploadPendingHistoryTask pendingHistoryTask;

	boolean uploading;

	/**
	 * Draft being posted, read by onError and onPostSuccess; it is null until assigned.
	 */
	Drafts draft;

	long draftTime;

	Handler delayHandler = new Handler();

	/**
	 * Returns null, so clients cannot bind to this service; it can only be started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * The controllers, context and databaseHelper are assigned before InitTask starts: its
	 * background step reads context, and its onPostExecute uses loadDataController and
	 * databaseHelper.
	 */
	@Override
	public void onCreate() {
		loadDataController = new LoadDataController(this);
		groupsController = new GroupsController(this);
		sendPostController = new SendPostController(this);
		context = getApplicationContext();
		databaseHelper = new DatabaseHelper(context);
		executor = ((JalraBexApp) getApplication()).getExecutor();
		new InitTask().execute();
		registerReceivers();
		super.onCreate();
	}

	/**
	 * Each call adds one more filter to the same receiver. The one unregisterReceiver call in
	 * onDestroy removes all seven registrations at once.
	 */
	private void registerReceivers() {
		registerReceiver(uploadReceiver, new IntentFilter(
				"intent_download_history_all"));
		registerReceiver(uploadReceiver, new IntentFilter(
				"intent_download_history"));
		registerReceiver(uploadReceiver, new IntentFilter(
				"intent_upload_history"));
		registerReceiver(uploadReceiver, new IntentFilter("intent_post_bbs"));
		registerReceiver(uploadReceiver,
				new IntentFilter("connect_change"));
		registerReceiver(uploadReceiver, new IntentFilter(
				"intent_sync_friends_groups"));
		registerReceiver(uploadReceiver, new IntentFilter("intent_upload_gps"));
	}

	/**
	 * Cancels notification id 100, the same id that the post success and failure paths show, so no
	 * stale post status stays visible.
	 */
	@Override
	public void onDestroy() {
		loadDataController.detachView();
		unregisterReceiver(uploadReceiver);
		NotifyUtils.cancelNotification(context, 100);
		executor = null;
	}

	/**
	 * Starts a new upload only when no earlier task exists or the last one has left the RUNNING
	 * state, so two uploads of the same pending histories never overlap.
	 */
	public void uploadPendingHistory() {

		if (pendingHistoryTask == null
				|| pendingHistoryTask.getStatus() != AsyncTask.Status.RUNNING) {
			pendingHistoryTask = new UploadPendingHistoryTask();
			pendingHistoryTask.execute();
		}

	}

	@Override
	public void setLoading(boolean loading) {

	}

	/**
	 * Dispatches on the concrete response type. Database writes go to AsyncTasks, while the
	 * preference-only cases are handled inline on the calling thread. A null response is ignored.
	 */
	@Override
	public void handleResponse(BaseJoggersResponse response) {

		if (response != null) {
			if (response instanceof HistoryResponse) {
				new UploadHistoryTask((HistoryResponse) response).execute();
			} else if (response instanceof ModifyHistoryResponse) {
				new UploadModifyHistoryTask(
						((ModifyHistoryResponse) response).getModifyHistory())
						.execute();
			} else if (response instanceof RunnedResponse) {
				RunnedEntity runnedEntity = ((RunnedResponse) response)
						.getRunnedEntity();
				if (runnedEntity != null) {
					new UploadRunnedTask(runnedEntity).execute();
				}
			} else if (response instanceof BatchRunResponse) {
				BatchRunData batchRunData = ((BatchRunResponse) response)
						.getBatchRunData();
				// Run statistics are requested straight away and are not chained to the save, so
				// that request runs while the batch is still being written.
				new UploadBatchRunTask(batchRunData).execute();
				loadDataController.getRunDataStatistics();
			} else if (response instanceof RunDataResponse) {
				new UploadRunDataTask((RunDataResponse) response).execute();
			} else if (response instanceof MedalsCustomResponse) {
				new CustomMedalsTask((MedalsCustomResponse) response).execute();
			} else if (response instanceof MedalsResponse) {
				new DownloadMedalsTask((MedalsResponse) response).execute();
			} else if (response instanceof BasisDataResponse) {
				// Each one-time flag is copied from the server only while the local value is not
				// 1. Once it is stored as 1 it is never overwritten here, and any other server
				// value is copied again on the next response.
				if (MySharedPreferencesMgr.getInt(
						"user_isgetfirstrun", 0) != 1) {
					MySharedPreferencesMgr.setInt(
							"user_isgetfirstrun",
							((BasisDataResponse) response).getBasisDataEntity().firstrun);
				}

				if (MySharedPreferencesMgr.getInt(
						"distance_duble", 0) != 1) {
					MySharedPreferencesMgr
							.setInt("distance_duble",
									((BasisDataResponse) response)
											.getBasisDataEntity().DoubleRun);
				}
				if (MySharedPreferencesMgr.getInt(
						"user_isgettargetrun", 0) != 1) {
					// The targetrun value is stored twice: once as the flag and once as the
					// distance target itself.
					MySharedPreferencesMgr.setInt(
							"user_isgettargetrun",
							((BasisDataResponse) response).getBasisDataEntity().targetrun);
					MySharedPreferencesMgr
							.setInt("distance_target",
									((BasisDataResponse) response)
											.getBasisDataEntity().targetrun);
				}
				if (MySharedPreferencesMgr.getInt(
						"user_isgetbirthrun", 0) != 1) {
					MySharedPreferencesMgr
							.setInt("user_isgetbirthrun",
									((BasisDataResponse) response)
											.getBasisDataEntity().getbirth);
				}

				if (MySharedPreferencesMgr.getInt(
						"user_isgetchirisrun", 0) != 1) {
					MySharedPreferencesMgr.setInt(
							"user_isgetchirisrun",
							((BasisDataResponse) response).getBasisDataEntity().getchirisrun);
				}
				if (MySharedPreferencesMgr.getInt(
						"user_isnightrun", 0) != 1) {
					MySharedPreferencesMgr.setInt("user_isnightrun",
							((BasisDataResponse) response).getBasisDataEntity().isgetnightrun);
				}

				// The daily counter is trusted only when the server's date matches today.
				// Otherwise it resets to 0 and records today, so yesterday's count never carries
				// over.
				if (DateUtils.getTodayDate()
						.equals(((BasisDataResponse) response)
								.getBasisDataEntity().todaydate)) {
					MySharedPreferencesMgr.setInt(
							"user_numbyday",
							((BasisDataResponse) response).getBasisDataEntity().todaytimes);
				} else {
					MySharedPreferencesMgr.setInt(
							"user_numbyday", 0);
					MySharedPreferencesMgr
							.setString("user_numbydaydate",
									DateUtils.getTodayDate());
				}

				Calendar cal = Calendar.getInstance();
				int weeknum = cal.get(Calendar.WEEK_OF_YEAR);
				// The week key is the current year, "-", then the unpadded week number; in week 7
				// it is the year followed by "-7". The server's weekdate must use the same format,
				// or the weekly count resets to 0.
				String thisWeek = DateUtils.getCurrentYear() + "-"
						+ weeknum;
				if (thisWeek
						.equals(((BasisDataResponse) response)
								.getBasisDataEntity().weekdate)) {
					MySharedPreferencesMgr
							.setInt("user_numberbyweek",
									((BasisDataResponse) response)
											.getBasisDataEntity().numberweek);
					MySharedPreferencesMgr
							.setString("user_weekdate",
									thisWeek);
				} else {
					MySharedPreferencesMgr
							.setInt("user_numberbyweek", 0);
					MySharedPreferencesMgr
							.setString("user_weekdate",
									thisWeek);
				}
			} else if (response instanceof FriendResponse) {
				new SyncFriendsTask(
						((FriendResponse) response).friendsListArrayList)
						.execute();
			} else if (response instanceof MyGroupsResponse) {
				List<MyGroupsTypeEntity> groups = ((MyGroupsResponse) response)
						.getMyGroupList();
				new SyncGroupsTask(groups).execute();
			} else if (response instanceof GPSUploadResponse) {
				// Each GPS response counts one uploaded log entry. With three entries in logList,
				// the third response makes the count equal the size and deletes the file. An empty
				// or null list deletes it on the first response.
				if (HuRunUtils.isNotEmpty(logList)) {
					gpsUploadCount++;
					if (gpsUploadCount == logList.size()) {
						FileUtils.deleteFile();
					}
				} else {
					FileUtils.deleteFile();
				}
			}

		}
	}

	@Override
	public void onError(String msg, int err) {

		// Both branches below are checked independently of this one. Error 10008 still sends
		// "upload_sucess" so listeners stop waiting.
		if (err == 10008) {
			Toast.makeText(JalraBexApp.getAppContext(), msg, 1000).show();
			sendBroadcast(new Intent("upload_sucess"));
		}

		// On this error the draft is written back through DraftDao and the user is notified with
		// id 100. A POST broadcast then carries the server message as its state, and
		// PostNotifyTask runs one second later. The draft field must not be null here.
		if (err == 100039) {
			NotifyUtils.showNotification(this, "发送失败,已存入草稿", 100,
					R.drawable.ic_failure_min);

			DraftDao
					.getInstance(context)
					.saveDraft(draft.getId() + "", draft.getBoardId(),
							draft.getTitle(), draft.getContent(),
							draft.getImages(), draft.getTags(), draft.getTag(),
							draft.getImageIds(), draft.getSynchronize(),
							draft.getGid());

			Intent intent = new Intent();
			intent.setAction("POST");
			intent.putExtra("state", msg);
			sendBroadcast(intent);
			delayHandler.postDelayed(new PostNotifyTask(this), 1000);
		} else if (err == 8) {
			Intent intent = new Intent();
			intent.setAction("intent_notify");
			sendBroadcast(intent);
		}
	}

	/**
	 * Responses other than PostBBSResponse are ignored. A successful post adds one to "cardcount"
	 * (4 becomes 5), replaces notification 100 with the success icon and marks the draft as sent.
	 */
	@Override
	public void onPostSuccess(BaseJoggersResponse response) {
		if (response instanceof PostBBSResponse) {
			Intent intent = new Intent();
			NotifyUtils.cancelNotification(context, 100);
			int currentcardcount = MySharedPreferencesMgr.getInt(
					"cardcount", 0);

			currentcardcount = currentcardcount + 1;
			MySharedPreferencesMgr.setInt("cardcount", currentcardcount);
			NotifyUtils.showNotification(this, "发送成功", 100, R.drawable.ic_success_min);
			MessageSender messageSender = new MessageSender(getApplicationContext());
			messageSender.markSent(0, draft.getId());
			intent.setAction("POST");
			intent.putExtra("state", "sucess");
			Toast.makeText(JalraBexApp.getAppContext(), "发送成功", 500).show();

			// The post is shared to the draft's group only when its synchronize value contains
			// "groupNews". This is done before the POST broadcast goes out.
			if (HuRunUtils.isNotEmpty((Object) draft.getSynchronize())
					&& draft.getSynchronize().contains("groupNews")) {
				shareToGroups((PostBBSResponse) response);
			}
			sendBroadcast(intent);
			// PostDelayTask runs ten seconds later on the main thread's handler.
			delayHandler.postDelayed(new PostDelayTask(this), 10 * 1000);
		}
	}

	/**
	 * Builds a rich group message for the new post. The detail URL comes from filling "{news_id}"
	 * in the template, and title and image fall back to the draft content and a fixed logo.
	 */
	public void shareToGroups(PostBBSResponse response) {
		String url = ApiUrls.newsDetailUrlTemplate.replace(
				"{news_id}", response.news_id);

		String title = response.title;
		if (HuRunUtils.isEmpty((Object) title)) {
			title = draft.getContent();
		}
		String img = response.img;
		if (HuRunUtils.isEmpty((Object) img)) {
			img = "http://app.example/static/backend/logo.png";
		}
		RichContentMessage msg = RichContentMessage.obtain(title,
				draft.getContent(), img);
		// The extra field is a pipe-separated string: the literal "2", the news id, then the
		// detail URL.
		msg.setExtra("2"
				+ "|"
				+ response.news_id
				+ "|"
				+ url);

		sendGroupMessage(msg, draft.getGid());
	}

	/**
	 * Sends through RongIM to the group with the given id. Any exception thrown while sending is
	 * caught and reported with a toast, so a sharing failure never affects the post result.
	 */
	public void sendGroupMessage(RongIMClient.MessageContent content, String gid) {
		try {
			RongIM.getInstance().getRongIMClient()
					.sendMessage(RongIMClient.ConversationType.GROUP, gid, content,
							new GroupMessageCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "同步群组消息失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Initialises DidManager off the main thread. Once that finishes, onPostExecute starts the
	 * custom-medal request and the friend and group sync, so those never start before
	 * initialisation.
	 */
	private class InitTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// String literals are interned, so every block in this class synchronized on
			// "accessibility" shares one monitor. The writes guarded by it never run at the same
			// time.
			synchronized ("accessibility") {
				DidManager.getInstance().init(context);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			loadDataController.getCustomMedals();
			syncFriendsAndGroups();
			super.onPostExecute(result);
		}
	}

	/**
	 * Saves downloaded history under the shared lock, then broadcasts "intent_notify" on the main
	 * thread so screens reload.
	 */
	public class UploadHistoryTask extends AsyncTask<Void, Void, Boolean> {

		private HistoryResponse historyResponse;

		public UploadHistoryTask(HistoryResponse historyResponse) {
			this.historyResponse = historyResponse;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			synchronized ("accessibility") {
				RunDataManager.getInstance().saveHistory(context, historyResponse, true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onHistoryUploadDone(result);
		}

		protected void onHistoryUploadDone(Boolean result) {
			super.onPostExecute(result);
			Intent intent = new Intent();
			intent.setAction("intent_notify");
			sendBroadcast(intent);
		}
	}

	/**
	 * Loads unsent histories in the background and hands them to the controller on the main thread
	 * for upload.
	 */
	class UploadPendingHistoryTask extends
			AsyncTask<Void, Void, Void> {

		ArrayList<MyHistory> histories;

		@Override
		protected Void doInBackground(Void... params) {
			// A blank or whitespace-only token selects the local, logged-out histories; any other
			// token selects the user's histories.
			if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
				histories = DatabaseHelper.getInstance(LoadDataService.this)
						.getLocalHistories(0);
			} else {
				histories = DatabaseHelper.getInstance(LoadDataService.this)
						.getUserHistories(0);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			uploadHistories(result);
		}

		protected void uploadHistories(Void result) {

			loadDataController.sendUploadRequest(
					LoadDataService.this.getApplicationContext(), histories);

			super.onPostExecute(result);
		}
	}

	/**
	 * Stores a modified history record and then broadcasts "intent_notify". This task's write is
	 * not wrapped in the shared lock.
	 */
	public class UploadModifyHistoryTask extends AsyncTask<Void, Void, Boolean> {

		private ModifyHistoryEntity modifyEntity;

		public UploadModifyHistoryTask(ModifyHistoryEntity modifyEntity) {
			this.modifyEntity = modifyEntity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			RunDataManager.getInstance().saveModifyHistory(context, modifyEntity);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onModifyUploadDone(result);
		}

		protected void onModifyUploadDone(Boolean result) {
			super.onPostExecute(result);
			Intent intent = new Intent();
			intent.setAction("intent_notify");
			sendBroadcast(intent);
		}
	}

	/**
	 * Saves one finished run under the shared lock. Afterwards uploadPendingHistory is triggered,
	 * so any locally queued histories are sent next.
	 */
	private class UploadRunnedTask extends AsyncTask<Void, Void, Void> {

		private RunnedEntity runnedEntity;

		UploadRunnedTask(RunnedEntity runnedEntity) {
			this.runnedEntity = runnedEntity;

		}

		@Override
		protected Void doInBackground(Void... params) {

			synchronized ("accessibility") {
				AppLog.log("zz", "上传跑步记录2");
				RunDataManager.getInstance().saveRunned(context, runnedEntity);
				if (broadcastEnabled) {
					sendBroadcast(new Intent("upload_sucess"));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onUploadRunnedDone(result);
		}

		protected void onUploadRunnedDone(Void result) {
			uploadPendingHistory();
			super.onPostExecute(result);
		}

	}

	/**
	 * Saves a batch of runs under the shared lock and broadcasts success when broadcastEnabled is
	 * set. There is no main-thread follow-up.
	 */
	private class UploadBatchRunTask extends AsyncTask<Void, Void, Void> {

		BatchRunData batchRunData;

		public UploadBatchRunTask(BatchRunData batchRunData) {
			this.batchRunData = batchRunData;
		}

		@Override
		protected Void doInBackground(Void... params) {

			synchronized ("accessibility") {
				RunDataManager.getInstance().saveBatchRun(context, batchRunData);
				if (broadcastEnabled) {
					sendBroadcast(new Intent("upload_sucess"));
				}
			}
			return null;
		}
	}

	/**
	 * Replaces the local group table with the server's list.
	 */
	class SyncGroupsTask extends AsyncTask<Void, Void, Boolean> {

		List<MyGroupsTypeEntity> groups;

		@Override
		protected Boolean doInBackground(Void... params) {
			return syncGroups(params);
		}

		public SyncGroupsTask(List<MyGroupsTypeEntity> groups) {
			this.groups = groups;
		}

		protected Boolean syncGroups(Void... params) {
			synchronized ("accessibility") {

				// Groups are cleared before saving, so a null or empty server list leaves no
				// groups stored locally.
				databaseHelper.clearGroups();

				if (groups != null && groups.size() > 0) {
					List<MyGroup> mygroups = new ArrayList<MyGroup>();
					for (int i = 0; i < groups.size(); i++) {
						// Entries without a group entity are skipped. For example, three entries
						// with one null entity store two groups.
						if (groups.get(i).getMyGroupEntity() != null) {
							mygroups.add(groups.get(i).getMyGroupEntity());
						}
					}
					databaseHelper.saveGroups(mygroups);
				}
			}
			return null;
		}
	}

	// 用服务器返回的好友列表替换本地好友
	class SyncFriendsTask extends AsyncTask<Void, Void, Boolean> {

		List<FriendsListEntity> friends;

		@Override
		protected Boolean doInBackground(Void... params) {
			return syncFriends(params);
		}

		SyncFriendsTask(List<FriendsListEntity> friends) {
			this.friends = friends;
		}

		protected Boolean syncFriends(Void... params) {
			synchronized ("accessibility") {
				AppLog.log("zz", "同步好友");
				// Clearing first makes this a full replacement; a null or empty list leaves the
				// friend table empty.
				databaseHelper.clearFriends(0);
				if (friends != null && friends.size() > 0) {
					databaseHelper.saveFriends(friends);
				}

				AppLog.log("zz", "同步好友完成");
			}
			return null;
		}
	}

	/**
	 * Handles only type 2 with status 144. It marks the pending friend as synced, pops the queue
	 * head and either posts message 2 for the next friend or, when the count reaches zero,
	 * requests the full friend list.
	 */
	@Override
	public void onFriendSynced(int type, int status, BaseJoggersResponse feed,
			String... extra) {
		if (type == 2 && status == 144) {
			databaseHelper.updateFriendSyncState(0, pendingFriendId, "true");
			friendsLeft--;
			friendsList.remove(0);
			if (friendsLeft == 0) {
				loadDataController.getFriends(-1);
			} else {
				syncHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Runs only when a token is stored. It loads the unsynced friends, sets friendsLeft to their
	 * number, posts message 2 to start the chain and separately requests the user's groups.
	 */
	final void syncFriendsAndGroups() {

		if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
			friendsList = databaseHelper.getUnsyncedFriends(0);
			// With no unsynced friends, friendsLeft starts at 0. Message 2 is still posted, and
			// onFriendSynced only decrements after a confirmed sync.
			friendsLeft = friendsList.size();
			syncHandler.sendEmptyMessage(2);
			loadDataController.getMyGroups();
		}

	}

	/**
	 * Saves run data under the shared lock using the application context. Nothing is broadcast
	 * afterwards.
	 */
	public class UploadRunDataTask extends AsyncTask<Void, Void, Void> {

		private RunDataResponse runDataResponse;

		public UploadRunDataTask(RunDataResponse runDataResponse) {
			this.runDataResponse = runDataResponse;
		}

		@Override
		protected Void doInBackground(Void... params) {

			synchronized ("accessibility") {
				RunDataManager.getInstance().saveRunData(getApplicationContext(),
						runDataResponse);
			}
			return null;
		}
	}

	/**
	 * Logs the custom medal data version and stores the new medals. This write runs without the
	 * shared lock.
	 */
	private class CustomMedalsTask extends AsyncTask<Void, Void, Void> {

		private MedalsCustomResponse customMedalResponse;

		public CustomMedalsTask(MedalsCustomResponse customMedalResponse) {
			this.customMedalResponse = customMedalResponse;
		}

		@Override
		protected Void doInBackground(Void... params) {

			CustomMedalModel customMedalModel = customMedalResponse
					.getCustomMedalModel();

			AppLog.d("t0",
					"customMedel version:" + customMedalModel.getDataDv());
			databaseHelper
					.saveCustomMedals(0, customMedalModel.getNewMedal());

			return null;
		}
	}

	/**
	 * Seeds the personal-best preferences from the server's medal data, then stores the full medal
	 * list.
	 */
	private class DownloadMedalsTask extends AsyncTask<Void, Void, Void> {

		private MedalsResponse medalsResponse;

		public DownloadMedalsTask(MedalsResponse medalsResponse) {
			this.medalsResponse = medalsResponse;
		}

		@Override
		protected Void doInBackground(Void... params) {

			synchronized ("accessibility") {
				AppLog.log("zz", "下载勋章");

				MedalMuseumAllEntity medalEntity = medalsResponse
						.getMedalResponse();
				// Each record is copied only when the local value is still empty or 0 and the
				// server value is non-empty or non-zero, so a best already stored on the device is
				// never replaced. The single & evaluates both sides every time.
				if ((MySharedPreferencesMgr.getString(
						"distance_allbestdistance", "")
						.equals("") & HuRunUtils
						.isNotEmpty((Object) medalEntity.farthestvalue))) {
					MySharedPreferencesMgr
							.setString("distance_allbestdistance",
									medalEntity.farthestvalue);
					MySharedPreferencesMgr.setString(
							"distance_allbestdistancedate",
							medalEntity.farthestdate);
				}

				if ((MySharedPreferencesMgr.getInt("distance_allbesttime", 0) == 0 & (medalEntity.longestvalue != 0))) {
					MySharedPreferencesMgr.setInt("distance_allbesttime",
							medalEntity.longestvalue);
					MySharedPreferencesMgr.setString(
							"distance_allbesttimedate",
							medalEntity.longestdate);
				}

				// From the five-kilometre record onward, each copied best is also pushed into
				// MedalManager along with its date. The longest-distance and longest-time records
				// are stored in preferences only.
				if ((MySharedPreferencesMgr.getInt("distance_allbestfive", 0) == 0 & (medalEntity.bestfvalue != 0))) {
					MySharedPreferencesMgr.setInt("distance_allbestfive",
							medalEntity.bestfvalue);
					MySharedPreferencesMgr.setString("distance_allbestfivedate",
							medalEntity.bestfdate);

					MedalManager.getInstance().setBestFive(medalEntity.bestfvalue);
					MedalManager.getInstance().setBestFiveDate(medalEntity.bestfdate);
				}

				if ((MySharedPreferencesMgr.getInt("distance_allbetten", 0) == 0 & (medalEntity.besttvalue != 0))) {
					MySharedPreferencesMgr.setInt("distance_allbetten",
							medalEntity.besttvalue);
					MySharedPreferencesMgr.setString("distance_allbettendate",
							medalEntity.besttdate);

					MedalManager.getInstance().setBestTen(medalEntity.besttvalue);
					MedalManager.getInstance().setBestTenDate(medalEntity.besttdate);
				}

				if ((MySharedPreferencesMgr.getInt("distance_allbesthalfma", 0) == 0 & (medalEntity.besthvalue != 0))) {
					MySharedPreferencesMgr.setInt("distance_allbesthalfma",
							medalEntity.besthvalue);
					MySharedPreferencesMgr.setString(
							"distance_allbesthalfmadate",
							medalEntity.besthdate);

					MedalManager.getInstance().setBestHalfMarathon(medalEntity.besthvalue);
					MedalManager.getInstance().setBestHalfMarathonDate(medalEntity.besthdate);
				}

				if ((MySharedPreferencesMgr.getInt("distance_allbestma", 0) == 0 & (medalEntity.bestmvalue != 0))) {
					MySharedPreferencesMgr.setInt("distance_allbestma",
							medalEntity.bestmvalue);
					MySharedPreferencesMgr.setString("distance_allbestmadate",
							medalEntity.bestmdate);

					MedalManager.getInstance().setBestMarathon(medalEntity.bestmvalue);
					MedalManager.getInstance().setBestMarathonDate(medalEntity.bestmdate);
				}
				// The medal list is saved whether or not any best record was copied.
				databaseHelper.saveMedals(0, medalEntity.medallist);
				AppLog.log("zz", "下载勋章完成");
			}

			return null;
		}
	}

}
