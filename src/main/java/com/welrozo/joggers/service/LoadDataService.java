/*
 * Background Android service that keeps local running history, medals, friends, groups and forum
 * posts in step with the server. Work arrives as broadcasts handled by one receiver, and as
 * callbacks from LoadDataController, GroupsController and SendPostController, which this service
 * serves as view. Responses are routed by type in onLoadSucess to AsyncTasks that write to the
 * local store. Most of those writes, and the medal callbacks, synchronize on the string literal
 * "accessibility"; because string literals are interned, they share one monitor and their guarded
 * work never overlaps. Several multi-step flows keep state in fields between calls: friend remarks
 * go out one at a time through mHandler and showView, GPS log uploads are counted against
 * logModels, and a post's Drafts object is kept from the request until its success or failure
 * callback.
 */
package com.welrozo.joggers.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.controller.LoadDataController;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.manager.MedalManager;
import com.welrozo.joggers.manager.RunRecordManager;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.controller.GroupsController;
import com.jalrabex.controller.SendPostController;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.MyHistory;
import com.jalrabex.db.DraftAndTagDao;
import com.jalrabex.domain.BatchRunData;
import com.jalrabex.domain.Drafts;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.domain.ModifyHistoryEntity;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.download.PatchService;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BasisDataResponse;
import com.jalrabex.packet.BatchRunResponse;
import com.jalrabex.packet.FriendResponse;
import com.jalrabex.packet.GPSUploadResponse;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.MedalsResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.packet.MyGroupsResponse;
import com.jalrabex.packet.PostBBSResponse;
import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.packet.RunnedResponse;
import com.jalrabex.statis.FileUtils;
import com.jalrabex.statis.LogModel;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.ui.viewmodel.GetMedalResultModel;
import com.jalrabex.ui.viewmodel.GetMedals;
import com.jalrabex.ui.viewmodel.GetMyMedal;
import com.jalrabex.ui.viewmodel.GetMyMedalResultModel;
import com.jalrabex.ui.viewmodel.PatchVersionModel;
import com.jalrabex.ui.viewmodel.PatchVersionResultModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NotifycationUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.IGroupsView;
import com.jalrabex.view.callback.ILoadDataView;
import com.jalrabex.view.callback.TabulationView;

import net.ellazo.HotRepairApi;
import network.NetworkUtil;
import app.store.DraftManager;
import app.store.PrefsStore;
import app.user.http.UserHttpApi;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 描述：这里为下载跑步信息的后台服务
 *
 */
public class LoadDataService extends Service implements IGroupsView,ILoadDataView,TabulationView {

    private LoadDataController mController;
    private Context mContext;
    /**
     * Cleared by a full download and set again by an upload or network-change broadcast; while
     * true, SaveBatchRunTask and SaveRunnedTask broadcast upload_sucess after saving.
     */
    private boolean isUpdateTotalHis = true; // 是否需要更新统计数据...
    private DBUtils dbUtils;
    private GroupsController groupsController;
    private SendPostController mTabulationContoller;
    /**
     * Time in ms of the last accepted history download request; any request within 3000 ms of it
     * is dropped.
     */
    private long time;
    private boolean isArtwor;
    /**
     * GPS log files queued by a connect_change broadcast; count tallies GPSUploadResponse results
     * against this list's size, so the files are deleted once each one has been answered.
     */
    private List<LogModel> logModels;
    private int count;
    /**
     * Kept so willUploadHisTask can see whether a read is already running.
     */
    private ReadUnuploadedHistoryTask readWillUploadHisTask;
    /**
     * Notification id shared by the post success and failure notifications, so each replaces or
     * cancels the same entry.
     */
    private static final int UPLOAD = 100;
    /**
     * Draft being posted; set on intent_post_bbs and read later by PostBbsTask, DateLoad,
     * syncGroupMsg and onLoadFail.
     */
    private Drafts drafts;
    private ExecutorService mExecutor;
    /**
     * Uid of the friend whose remark call is in flight; showView marks this uid submitted when the
     * call answers.
     */
    int remarkUid;
    /**
     * Friends with remarks not yet sent, consumed from index 0; unsubmitlength mirrors its size
     * and is decremented alongside it.
     */
    ArrayList<FriendsListEntity> unsubmitfriends;
    int unsubmitlength;

    /**
     * 下载广播的接收器
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //下载跑步数据的全部信息
            if (action.equals("intent_download_history_all")) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // 执行上传
                    isUpdateTotalHis = false;
                    // When sendUploadAllRequest returns false, statistics are requested here
                    // directly; when it returns true, the statistics request comes later from
                    // onLoadSucess on a BatchRunResponse.
                    if(!mController.sendUploadAllRequest(getApplicationContext())){
                        mController.getRunDataStatistics();
                    }

                    // Medals are refreshed on every full download that has network, whatever the
                    // upload result.
                    getAllMedals();
                }
            }
            //下载跑步数据的历史信息
            else if (action.equals("intent_download_history")) {
                // 3s 之内只执行一次
                if ((System.currentTimeMillis() - time) > 3000) {
                    // The timestamp is taken before the network check, so an offline attempt still
                    // blocks another one for 3 s.
                    time = System.currentTimeMillis();
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // 根据是否有token确定登录标志
                        int loginFlag = (MySharedPreferencesMgr.getString(
                                "token", "").trim()
                                .equals("")) ? 0 : 1;
                        // A stored time_line value means only changes since then are requested; an
                        // empty one falls back to paging by record id.
                        String modifyTime = PrefsStore.getInstance(JalraBexApp.getAppInstance()).getString("time_line", "");
                        if (HuRunUtils.isEmpty(modifyTime)) {
                            long did = HistoryManager.getInstance().getLatestDid(LoadDataService.this, 0, loginFlag);
                            long did2 = HistoryManager.getInstance().getLatestDeletedDid(did, 0);
                            // With did2 of 0 or less the request asks for "prev" records; any
                            // positive id asks for "next" records from it; both ask for 10.
                            if (did2 <= 0) {
                                mController.sendHistoryRequest(did2, "prev", 10);
                            } else {
                                mController.sendHistoryRequest(did2, "next", 10);
                            }
                        } else {
                            mController.sendModifyHistoryRequest(modifyTime);
                        }

                    } else {
                        // 如果当前页面是Main 需要发送一条设置上传完成的广播。
                        Intent mIntend = new Intent();
                        // Offline, intent_notify is still sent so a listening screen can stop
                        // waiting for the refresh.
                        mIntend.setAction("intent_notify");
                        sendBroadcast(mIntend);
                    }
                }
            }
            //判断网络连接的变化
            else if (action.equals("connect_change")
                    || action.equals("intent_upload_history")) {
                if (action.equals("connect_change")) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // 如果网络状态改变，则上传本地日志
                        logModels = FileUtils.getGpsFileModel(LoadDataService.this);
                        count = 0;
                        if (HuRunUtils.isNotEmpty(logModels)) {
                            for (int i = 0; i < logModels.size(); i++) {
                                if (HuRunUtils.isNotEmpty(logModels.get(i))) {
                                    // Each answered upload comes back as a GPSUploadResponse in
                                    // onLoadSucess.
                                    mController.uploadLog(logModels.get(i));
                                }

                            }
                        }

                    }
                }
                // Runs for both connect_change and intent_upload_history.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    isUpdateTotalHis = true;
                    // Without a token upload_sucess is broadcast at once, as it is when offline;
                    // with a token and network only the flag is set here.
                    if (MySharedPreferencesMgr.getString("token",
                            "").trim().equals("")) {
                        LoadDataService.this.sendBroadcast(new Intent(
                                "upload_sucess"));
                    }
                } else {
                    LoadDataService.this.sendBroadcast(new Intent(
                            "upload_sucess"));
                }
            } else if (action.equals("intent_post_bbs")) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    isArtwor = intent.getBooleanExtra("isArtwor", false);
                    // The draft is captured before the background task starts, and the same object
                    // is reused by the success and failure callbacks.
                    drafts = DraftManager
                            .getInstance(mContext).getDraft();
                    // Image compression runs off the main thread; the post request is sent from
                    // onPostExecute.
                    new PostBbsTask().execute();
                }

            } else if ("intent_sync_friends_groups".equals(action)) {
                // Runs with or without network; syncFriendsGroups itself only checks for a token.
                syncFriendsGroups();

            } else if (action.equals("his")) {
                // Same 3 s throttle and shared time field as intent_download_history, but always
                // pages by record id and never uses time_line.
                if ((System.currentTimeMillis() - time) > 3000) {
                    time = System.currentTimeMillis();
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        int loginFlag = (MySharedPreferencesMgr.getString(
                                "token", "").trim()
                                .equals("")) ? 0 : 1;
                        long did = HistoryManager.getInstance().getLatestDid(LoadDataService.this, 0, loginFlag);
                        long did2 = HistoryManager.getInstance().getLatestDeletedDid(did, 0);
                        if (did2 <= 0) {
                            mController.sendHistoryRequest(did2, "prev", 10);
                        } else {
                            mController.sendHistoryRequest(did2, "next", 10);
                        }
                    } else {
                        // 如果当前页面是Main 需要发送一条设置上传完成的广播。
                        Intent mIntend = new Intent();
                        mIntend.setAction("intent_notify");
                        sendBroadcast(mIntend);
                    }
                }
            } else if (action.equals("intent_upload_gps")) {
                // Only uploadType 0, also the default when the extra is absent, is handled; other
                // values are ignored.
                int type = intent.getIntExtra("uploadType", 0);
                if (type == 0) {
                    if (HuRunUtils.isNotEmpty(GpsReportManager.getInstance(LoadDataService.this).getModel())) {
                        mController.uploadLog(GpsReportManager.getInstance(LoadDataService.this).getModel());
                    }
                }
            } else if (action.equals("download_patch_file")) {
            }
        }

    };

    /**
     * 处理列表刷新通知与好友备注提交的Handler
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 broadcasts intent_notify; what 2 advances the friend-remark chain started by
            // syncFriendsGroups and continued from showView.
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    intent.setAction("intent_notify");
                    sendBroadcast(intent);
                    break;
                case 2:
                    // Sends the remark of the head entry; the entry is removed only when showView
                    // sees the reply, and errorMsg does nothing, so after a failed call no further
                    // remark is sent in this chain.
                    if (unsubmitfriends.size() > 0) {
                        FriendsListEntity entity = unsubmitfriends.get(0);
                        remarkUid = entity.uid;
                        groupsController.remarkFriendName(remarkUid + "",entity.remarkname);
                    } else {
                        // With nothing left to submit, the friend list is fetched; its response is
                        // stored by SaveFriendsTask.
                        mController.getFriends(-1);
                    }
                    break;

            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; work is driven by start commands and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        // The controllers take this service as their view, so their results come back through
        // DateLoad, onLoadSucess, onLoadFail and showView.
        mController = new LoadDataController(this);
        groupsController = new GroupsController(this);
        mTabulationContoller = new SendPostController(this);
        mContext = getApplicationContext();
        dbUtils = new DBUtils(mContext);
        // Uses the application's executor, which onDestroy shuts down.
        mExecutor = ((JalraBexApp)getApplication()).getExecutor();
        // Local history is loaded first; medal and friend/group sync start from that task's
        // onPostExecute.
        new InitLocalDataTask().execute();
        registReceiver();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The patch check runs on every start command, not only the first.
        getHotRepair();
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * 注册广播
     */
    private void registReceiver() {
        // One receiver with one filter per action; all of them are removed by the single
        // unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter("intent_download_history_all"));
        registerReceiver(receiver, new IntentFilter("intent_download_history"));
        registerReceiver(receiver, new IntentFilter("intent_upload_history"));
        registerReceiver(receiver, new IntentFilter("intent_post_bbs"));
        registerReceiver(receiver, new IntentFilter("connect_change"));
        registerReceiver(receiver, new IntentFilter("intent_sync_friends_groups"));
        registerReceiver(receiver, new IntentFilter("intent_upload_gps"));
        registerReceiver(receiver, new IntentFilter("download_patch_file"));
    }
    @Override
    public void onDestroy() {
        mController.detachView();
        unregisterReceiver(receiver);
        // Clears any post notification still showing.
        NotifycationUtils.cancelNotification(mContext, UPLOAD);
        mExecutor.shutdown();
    }

    /**
     * 读取未上传的历史记录并提交，任务正在执行时不重复启动
     */
    public void willUploadHisTask() {
        // Only a RUNNING task blocks a new read, so calls made during a run are dropped rather
        // than queued; a finished task is replaced.
        if (readWillUploadHisTask == null
                || readWillUploadHisTask.getStatus() != AsyncTask.Status.RUNNING) {
            readWillUploadHisTask = new ReadUnuploadedHistoryTask();
            readWillUploadHisTask.execute();
        }
    }

    /*获取所有的徽章信息*/
    private void getAllMedals(){
        // Skipped without a token. The stored medal_dataDv is sent with the request and is updated
        // only after a successful save, so a failed save makes the next request send the same
        // dataDv.
        String token = MySharedPreferencesMgr.getString("token", "");
        if(!TextUtils.isEmpty(token)){
            String dataDv = MySharedPreferencesMgr.getString("medal_dataDv","");
            UserHttpApi userHttpApi  = new UserHttpApi();
            userHttpApi.getMedals(dataDv, new DefaultHttpCallback<GetMedalResultModel>(){

                @Override
                public void onSuccess(String responseString, GetMedalResultModel entity, String url,boolean networkChange) {
                    super.onSuccess(responseString, entity, url, networkChange);
                    if(entity!=null && entity.result!=null){
                        // Saving the full list and then requesting the user's own medals both
                        // happen under the shared lock, so the status request in getMyMedals is
                        // issued only after the full list is stored.
                        synchronized ("accessibility") {
                            saveAllMedals(entity.result);
                            getMyMedals();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String responseString, String url) {
                    super.onFailure(error, responseString, url);
                }

            });
        }
    }


    private void getMyMedals(){
        UserHttpApi userHttpApi  = new UserHttpApi();
        userHttpApi.getMyMedal("", new DefaultHttpCallback<GetMyMedalResultModel>(){

            @Override
            public void onSuccess(String responseString, GetMyMedalResultModel entity, String url,boolean networkChange) {
                super.onSuccess(responseString, entity, url, networkChange);
                if(entity!=null && entity.result!=null){
                    // Same shared lock as the background save tasks.
                    synchronized ("accessibility") {
                        updateMyMedalStatus(entity.result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }

        });
    }

    private void saveAllMedals(GetMedals allMedals){
        GetMedals.BasisData basisData = allMedals.basisData;
        if(allMedals==null)
            return;
        if(basisData==null)
            return;
        if (allMedals.medals == null || TextUtils.isEmpty(allMedals.dataDv))
            return;
        // Each flag is copied from the server only while the stored value is not "1"; once a flag
        // reads "1" locally it stays, whatever the server later sends.
        String medal = MySharedPreferencesMgr.getString("user_isgetannrun", "0");
        if (!medal.equals("1")) {
            MySharedPreferencesMgr.setString("user_isgetannrun", basisData.isGetAnnRun);
        }
        medal = MySharedPreferencesMgr.getString("user_isgetbirthrun","0");
        if(!medal.equals("1")){
            MySharedPreferencesMgr.setString("user_isgetbirthrun",basisData.isGetBirthRun);
        }
        medal = MySharedPreferencesMgr.getString("user_isgetchirisrun","0");
        if(!medal.equals("1")){
            MySharedPreferencesMgr.setString("user_isgetchirisrun", basisData.isGetChirisRun);
        }
        medal = MySharedPreferencesMgr.getString("user_isgetcityrun","0");
        if(!medal.equals("1")){
            MySharedPreferencesMgr.setString("user_isgetcityrun", basisData.isGetCityRun);
        }
        medal = MySharedPreferencesMgr.getString("user_isgetfirstrun","0");
        if(!medal.equals("1")){
            MySharedPreferencesMgr.setString("user_isgetfirstrun", basisData.isGetFirstRun);
        }
        medal = MySharedPreferencesMgr.getString("user_isgettargetrun","0");
        if(!medal.equals("1")){
            MySharedPreferencesMgr.setString("user_isgettargetrun", basisData.isGetTargetRUn);
        }
        medal = MySharedPreferencesMgr.getString("user_isnightrun", "0");
        if(!medal.equals("1")) {
            MySharedPreferencesMgr.setString("user_isnightrun", basisData.isGetNightRun);
        }
        medal = MySharedPreferencesMgr.getString("user_isgetdoublerun", "0");
        if(!medal.equals("1")) {
            MySharedPreferencesMgr.setString("user_isgetdoublerun", basisData.isGetDoubleRun);
        }
        medal = MySharedPreferencesMgr.getString("user_isgetfiftyrun", "0");
        if(!medal.equals("1")) {
            MySharedPreferencesMgr.setString("user_isgetfiftyrun", basisData.isGetFiftyRun);
        }

        String nowdate = TimeUtil.getNowDateShort();
        String runDate = MySharedPreferencesMgr.getString("user_rundatetoday", "");
        // Today's run count is taken from the server only when no run date is stored and the
        // server's date is today; then any stored date other than today resets the count to 0.
        // Example: empty stored date and server date today with times 3 gives user_numbyday 3; a
        // stored date from an earlier day skips the copy and resets the count to 0.
        if ((TextUtils.isEmpty(runDate)) && nowdate.equals(basisData.runInfoToday.date)) {
            MySharedPreferencesMgr.setString("user_rundatetoday", basisData.runInfoToday.date);
            MySharedPreferencesMgr.setInt("user_numbyday", basisData.runInfoToday.times);
        }
        if (!nowdate.equals(MySharedPreferencesMgr.getString("user_rundatetoday", ""))) {
            MySharedPreferencesMgr.setInt("user_numbyday", 0);
        }

        int[] page = HuRunUtils.getCustomYearAndWeek(new Date(), 2);
        // The two values from getCustomYearAndWeek are joined with a hyphen to match the format
        // compared against runThisWeek.date.
        String nowweekdate = page[0] + "-" + page[1];

        AppLog.info("zwb","loaddataService nowweekdate:"+nowweekdate+" entity.w:"+basisData.runThisWeek.date+" num:"+basisData.runThisWeek.days.size());

        // In a matching week the count is the size of days and the days are concatenated with no
        // separator, e.g. days 1, 3, 5 give user_numberbyweek 3 and user_weekrunday "135"; any
        // other week resets both.
        if (nowweekdate.equals(basisData.runThisWeek.date)) {
            MySharedPreferencesMgr.setInt("user_numberbyweek", basisData.runThisWeek.days.size());
            String rundays = "";
            if (HuRunUtils.isNotEmpty(basisData.runThisWeek.days)) {
                for (int i = 0; i < basisData.runThisWeek.days.size(); i++) {
                    rundays = rundays + basisData.runThisWeek.days.get(i);
                }
            }
            MySharedPreferencesMgr.setString("user_weekrunday", rundays);
        } else {
            MySharedPreferencesMgr.setInt("user_numberbyweek", 0);
            MySharedPreferencesMgr.setString("user_weekrunday", "");
        }
        // The computed week is stored whether or not it matched.
        MySharedPreferencesMgr.setString("user_weekdate", nowweekdate);
        boolean isSaved = DBUtils.getInstance(null).saveOrUpdateMedals(0,allMedals.medals,false);
        // On success dataDv is stored so later requests send it; on failure the whole fetch is
        // retried after 1 s through the main-thread handler, with no retry limit.
        if(isSaved){
            MySharedPreferencesMgr.setString("medal_dataDv", allMedals.dataDv);
        }else{
            if(handler!=null){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllMedals();
                    }
                },1000);
            }
        }
        AppLog.error("zwb", "LoadDataService allmedal isSaved? "+isSaved);
    }

    private void updateMyMedalStatus(GetMyMedal myMedal){
        // Medal statuses are written before the runRecords check, so they are saved even when the
        // response carries no records.
        DBUtils.getInstance(null).saveOrUpdateMedals(0,myMedal.medals,true);
        if(myMedal.runRecords==null){
            return;
        }
        GetMyMedal.RunRecords runRecords = myMedal.runRecords;
        // Each record is stored as value plus date only when present with a non-empty value;
        // absent records keep their earlier stored values.
        if (runRecords.farthest_record != null && !TextUtils.isEmpty(runRecords.farthest_record.value)) {
            MySharedPreferencesMgr.setString("medal_best_distance", runRecords.farthest_record.value);
            MySharedPreferencesMgr.setString("medal_best_distance_time", runRecords.farthest_record.date);
        }
        if (runRecords.longest_record != null && !TextUtils.isEmpty(runRecords.longest_record.value)) {
            MySharedPreferencesMgr.setString("medal_best_time", runRecords.longest_record.value);
            MySharedPreferencesMgr.setString("medal_best_time_time", runRecords.longest_record.date);
        }
        if (runRecords.max_speed != null && !TextUtils.isEmpty(runRecords.max_speed.value)) {
            MySharedPreferencesMgr.setString("medal_best_speed", runRecords.max_speed.value);
            MySharedPreferencesMgr.setString("medal_best_speed_time", runRecords.max_speed.date);
        }
        if (runRecords.max_run_days != null && !TextUtils.isEmpty(runRecords.max_run_days.value)) {
            MySharedPreferencesMgr.setString("medal_max_rundays", runRecords.max_run_days.value);
            MySharedPreferencesMgr.setString("medal_max_rundays_time", runRecords.max_run_days.date);
        }
        if (runRecords.tmp_run_days != null && !TextUtils.isEmpty(runRecords.tmp_run_days.value)) {
            String lastSaveTime = MySharedPreferencesMgr
                    .getString("medal_maxtemp_rundays_time", "0");
            // tmp_run_days.date is read as seconds and compared with the last stored one; only a
            // newer date overwrites. Example: stored "1000" and new "2000" update all three keys,
            // with user_numbydaydate formatted from 2000000 ms. An empty stored value counts as 0.
            long lastimemillis = 0;
            if (!TextUtils.isEmpty(lastSaveTime)) {
                lastimemillis = Long.parseLong(lastSaveTime);
            }
            long newtimemillis = Long.parseLong(runRecords.tmp_run_days.date);
            if (newtimemillis > lastimemillis) {
                MySharedPreferencesMgr.setString("user_numbydaydate",
                        TimeUtil.getFormatTime(newtimemillis * 1000, "yyyy-MM-dd"));
                MySharedPreferencesMgr.setString("medal_maxtemp_rundays",
                        runRecords.tmp_run_days.value);
                MySharedPreferencesMgr.setString("medal_maxtemp_rundays_time",
                        runRecords.tmp_run_days.date);
            }
        }
        if (runRecords.max_month_mileage != null && !TextUtils.isEmpty(runRecords.max_month_mileage.value)) {
            MySharedPreferencesMgr.setString("medal_max_month_mileage", runRecords.max_month_mileage.value);
            MySharedPreferencesMgr.setString("medal_max_monthmileage_time", runRecords.max_month_mileage.date);
        }
        if (runRecords.best_five!=null && !TextUtils.isEmpty(runRecords.best_five.value)) {
            MySharedPreferencesMgr.setString("medal_best_five_km", runRecords.best_five.value);
            MySharedPreferencesMgr.setString("medal_best_five_km_time", runRecords.best_five.date);
        }
        if (runRecords.best_ten!=null && !TextUtils.isEmpty(runRecords.best_ten.value)) {
            MySharedPreferencesMgr.setString("medal_best_ten_km", runRecords.best_ten.value);
            MySharedPreferencesMgr.setString("medal_best_ten_km_time", runRecords.best_ten.date);
        }
        if (runRecords.best_halfm!=null && !TextUtils.isEmpty(runRecords.best_halfm.value)) {
            MySharedPreferencesMgr.setString("medal_best_half_marathon", runRecords.best_halfm.value);
            MySharedPreferencesMgr.setString("medal_best_half_marathon_time", runRecords.best_halfm.date);
        }
        if (runRecords.best_mara!=null && !TextUtils.isEmpty(runRecords.best_mara.value)) {
            MySharedPreferencesMgr.setString("medal_best_all_marathon", runRecords.best_mara.value);
            MySharedPreferencesMgr.setString("medal_best_all_marathon_time", runRecords.best_mara.date);
        }
    }

    @Override
    public void setActivatedState(boolean state) {
    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    private class InitLocalDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            synchronized ("accessibility") {
                HistoryManager.getInstance().getHistoryList(mContext);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Medal and friend/group sync start only after the local history load has finished.
            getAllMedals();
            syncFriendsGroups();
            super.onPostExecute(result);
        }
    }

    /*
    保存从服务器拉取的跑步历史
     */
    public class SaveHistoryTask extends AsyncTask<Void, Void, Boolean> {

        private HistoryResponse historyResponse;

        public SaveHistoryTask(HistoryResponse elem) {
            historyResponse = elem;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            synchronized ("accessibility") {
                RunRecordManager.getInstance().saveHistory(mContext, historyResponse.getHistoryAllEntity(),true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // intent_notify tells listeners to reload once the save is done; onPostExecute runs on
            // the main thread.
            super.onPostExecute(result);
            Intent intent = new Intent();
            intent.setAction("intent_notify");
            sendBroadcast(intent);
        }

    }

    /**
     * 保存修改过的数据
     *
     */
    public class SaveModifyHistoryTask extends AsyncTask<Void, Void, Boolean> {

        private ModifyHistoryEntity modifyHistory;
        public SaveModifyHistoryTask(ModifyHistoryEntity modifyHistory) {
            this.modifyHistory = modifyHistory;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Unlike the other save tasks, this one does not take the shared lock.
            RunRecordManager.getInstance().modifyHistory(mContext, modifyHistory);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Intent intent = new Intent();
            intent.setAction("intent_notify");
            sendBroadcast(intent);
        }

    }

    /**
     * 保存批量上传后返回的跑步数据
     *
     */
    private class SaveBatchRunTask extends AsyncTask<Void, Void, Void> {

        BatchRunData batchRunData;
        public SaveBatchRunTask(BatchRunData batchRunData) {
            this.batchRunData = batchRunData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized ("accessibility") {
                RunRecordManager.getInstance().syncBatchRuns(mContext, batchRunData);
                // upload_sucess is broadcast from the background thread, before the lock is
                // released, and only while isUpdateTotalHis is set.
                if (isUpdateTotalHis) {
                    LoadDataService.this.sendBroadcast(new Intent(
                            "upload_sucess"));
                }
            }
            return null;
        }

    }

    /**
     * 存储服务器的跑一次跑步的完整信息
     *
     */
    private class SaveRunnedTask extends AsyncTask<Void, Void, Void> {

        private RunnedEntity runnedEntity;

        SaveRunnedTask(RunnedEntity entity) {
            runnedEntity = entity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized ("accessibility") {
                // 存储的成功与否暂时不进行判断
                RunRecordManager.getInstance().saveRun(mContext, runnedEntity);
                if (isUpdateTotalHis) {
                    LoadDataService.this.sendBroadcast(new Intent(
                            "upload_sucess"));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After one run is stored, anything still unuploaded is read and sent, so each saved
            // upload response starts the next read-and-upload.
            willUploadHisTask();
            super.onPostExecute(result);
        }
    }

    /**
     * 保存接口调用成功返回的数据
     *
     */
    public class SaveRunDataTask extends AsyncTask<Void, Void, Void> {

        private RunDataResponse runDataResponse;

        public SaveRunDataTask(RunDataResponse res) {
            this.runDataResponse = res;
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized ("accessibility") {
                RunRecordManager.getInstance().syncChartData(getApplicationContext(), runDataResponse);
            }
            return null;
        }

    }

    /**
     * 读取未提交的信息
     *
     */
    class ReadUnuploadedHistoryTask extends
            AsyncTask<Void, Void, Void> {
        ArrayList<MyHistory> histories;

        @Override
        protected Void doInBackground(Void... params) {
            // No token selects showWillUpdateHistory, a token selects showWillUpdateHistory_sina;
            // both are called with 0.
            if (MySharedPreferencesMgr.getString("token", "").trim()
                    .equals("")) {
                histories = DBUtils.getInstance(LoadDataService.this)
                        .showWillUpdateHistory(0);
            }else{
                histories = DBUtils.getInstance(LoadDataService.this).showWillUpdateHistory_sina(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread with whatever list the query returned, empty or null
            // included.
            mController.sendUploadRequest(
                    getApplicationContext(), histories);
            super.onPostExecute(result);
        }

    }

    /**
     * 同步群组信息的记录
     *
     */
    class SaveGroupsTask extends AsyncTask<Void, Void, Boolean> {

        List<MyGroup> groups;

        public SaveGroupsTask(List<MyGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... useless) {
            synchronized ("accessibility") {
                // Groups are replaced, not merged: all rows are deleted before the new list is
                // inserted, within one hold of the lock.
                dbUtils.deleteAllGroups();
                dbUtils.inserOrUpdateGroup(groups);
            }
            return null;
        }
    }

    /**
     * 同步好友信息的记录
     *
     */
    class SaveFriendsTask extends AsyncTask<Void, Void, Boolean> {

        List<FriendsListEntity> friends;

        SaveFriendsTask(List<FriendsListEntity> friends) {
            this.friends = friends;
        }

        @Override
        protected Boolean doInBackground(Void... useless) {
            synchronized ("accessibility") {
                // 存储的成功与否暂时不进行判断
                AppLog.error("zz", "同步好友");
                // Local friends are cleared even when the server list is null or empty, leaving
                // none stored.
                dbUtils.deleteAllFriends(0);
                if (friends != null && friends.size() > 0) {
                    dbUtils.saveMy2Friends(friends);
                }
                AppLog.error("zz", "同步好友完成");
            }
            return null;
        }

    }

    /**
     * 发帖子的任务
     */
    class PostBbsTask extends AsyncTask<Void, Void, File[]> {


        @Override
        protected File[] doInBackground(Void... params) {
            // drafts is read on the background thread; it was set on the main thread just before
            // execute.
            File[] images = DraftManager.getInstance(mContext)
                    .compressImages(mContext, drafts.getImages());
            return images;
        }

        @Override
        protected void onPostExecute(File[] images) {
            super.onPostExecute(images);
            // The current location from HuRunUtils is attached at send time; the result returns
            // through DateLoad or onLoadFail.
            mTabulationContoller.sendPostBbs(drafts.getBoardId() + "",
                    drafts.getTitle(), drafts.getContent(), images,
                    drafts.getTags(), drafts.getSynchronize(),
                    drafts.getGid(), HuRunUtils.mLat, HuRunUtils.mLng, drafts.getCid());
        }

    }

    /**
     * medal_id JSON from the last successful post, passed to checkHasNewMedal.
     */
    private String postBackMedal = "";
    /**
     * Created with the service on the main thread, so the delayed runnables posted here run there.
     */
    Handler handler  = new Handler();
    @Override
    public void DateLoad(BaseJoggersResponse response) {
        if (response instanceof PostBBSResponse) {
            postBackMedal = ((PostBBSResponse) response).medal_id;
            Intent intent = new Intent();
            NotifycationUtils.cancelNotification(mContext, UPLOAD);
            // cardcount is a running count of successful posts kept in preferences.
            int score = MySharedPreferencesMgr.getInt(
                    "cardcount",0);
            score = score + 1;
            MySharedPreferencesMgr.setInt("cardcount",score);
            NotifycationUtils.showSyncNotification(this,
                    "发送成功", UPLOAD,
                    R.drawable.ic_success_min);
            // The posted draft is deleted by id; on failure onLoadFail saves it back instead.
            new DraftAndTagDao(getApplicationContext()).deleteDraft(
                    0, drafts.getId());
            intent.setAction("POST");
            intent.putExtra("state", "sucess");
            Toast.makeText(JalraBexApp.getInstance(), "发送成功", Toast.LENGTH_SHORT).show();
            // Only drafts whose synchronize value contains groupNews are also sent as a group chat
            // message.
            if (HuRunUtils.isNotEmpty(drafts.getSynchronize()) && drafts.getSynchronize().contains("groupNews")) {
                syncGroupMsg((PostBBSResponse) response);
            }
            sendBroadcast(intent);
            checkHasNewMedal(mContext, postBackMedal);
            // The success notification is removed after 10 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotifycationUtils.cancelNotification(mContext, UPLOAD);
                }
            }, 10000);
            DraftManager.getInstance(mContext).deleteCachedFiles();
        }
    }

    private void checkHasNewMedal(Context ctx,String medalIds){
        if(!TextUtils.isEmpty(medalIds)){
            // medalIds is a JSON array of id strings; each non-empty id is marked obtained with
            // the current time in seconds and its model collected. A null parse result leaves the
            // list empty and shows no popup.
            ArrayList<String> medalIdList = new Gson().fromJson(medalIds, new TypeToken<ArrayList<String>>() {}.getType());
            ArrayList<MedalModel> medalModel = new ArrayList<MedalModel>();
            if(medalIdList==null){

            }else {
                for (int i = 0; i < medalIdList.size(); i++) {
                    String medalId = medalIdList.get(i);
                    if (!TextUtils.isEmpty(medalId)) {
                        DBUtils.getInstance(JalraBexApp.getAppInstance()).updateMedalStatus(0,medalId, 1, System.currentTimeMillis() / 1000, true);
                        medalModel.add(DBUtils.getInstance(JalraBexApp.getAppInstance()).getChooseMedal(0,medalId));
                    }
                }
            }

            if(medalModel!=null && medalModel.size()>0){
                MedalManager.getInstance(HuPuApp.getAppInstance()).setMedals(medalModel);
                Intent intent1 = new Intent();
                intent1.setClass(ctx, DiyPopuwindowActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // Service context rather than an Activity.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("canShare",true);//控制是不是给用户拿到分享的权利
                intent1.putExtra("isGet",true);
                startActivity(intent1);
            }
        }
    }

    public void syncGroupMsg(PostBBSResponse obj) {
        // {news_id} in the template is replaced with the new post's id; title and image fall back
        // to fixed defaults when empty.
        String groupNewsDetailUrl = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", obj.news_id);
        String title = obj.title;
        if (HuRunUtils.isEmpty(title)) {
            title = "跑步有道";
        }
        String imgUrl = obj.img;
        if (HuRunUtils.isEmpty(imgUrl)) {
            imgUrl = "http://static.example/backend/logo.png";
        }
        RichContentMessage richContentMessage = RichContentMessage.obtain(title, drafts.getContent(), imgUrl);
        richContentMessage.setExtra("2|" + obj.news_id + "|" + groupNewsDetailUrl);//类型|帖子id|帖子链接|
        sendRongMsg(richContentMessage, drafts.getGid());
    }

    public void sendRongMsg(MessageContent msgContent, String groupId) {
        try {
            // Both callbacks ignore their results; only an exception thrown by the call itself
            // reaches the toast.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, groupId, msgContent, "", "", new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer a, RongIMClient.ErrorCode b) {
                }

                @Override
                public void onSuccess(Integer integer) {

                }
            }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "同步群组消息失败", Toast.LENGTH_SHORT).show();
        }

    }

    private void syncFriendsGroups() {
        // Any non-empty token enables the sync; without one nothing happens.
        int isToken = MySharedPreferencesMgr.getString("token","").length();
        if (isToken > 0) {
            unsubmitfriends = dbUtils.getUnsubmitRemark(0);
            unsubmitlength = unsubmitfriends.size();
            // Starts the remark chain through mHandler; the group request is sent at once rather
            // than after the chain ends.
            mHandler.sendEmptyMessage(2);
            mController.getMyGroups();
        }
    }

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse obj,
                         String... values) {
        switch (flag) {
            case 2:
                // Only the reply to request 144 under flag 2 advances the chain: the head entry is
                // marked submitted and removed, then the next one is sent, or the friend list
                // fetched when none remain. Example: 2 pending remarks mean two remark calls, then
                // getFriends(-1).
                if (requestCode == 144) {
                    dbUtils.updateFriendByUid(0,remarkUid, "true");
                    unsubmitlength--;
                    unsubmitfriends.remove(0);
                    if (unsubmitlength == 0) {
                        mController.getFriends(-1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void errorMsg(int flag, int requestCode, Throwable e,
                         String msg, int code) {
    }

    /*
    根据返回的数据类型分别保存或处理
     */
    @Override
    public void onLoadSucess(BaseJoggersResponse entity) {
        if(entity!=null){
            // Each response type goes to its own save task; MedalsResponse and BasisDataResponse
            // are accepted and ignored.
            if(entity instanceof HistoryResponse){
                new SaveHistoryTask((HistoryResponse) entity).execute();
            }else if (entity instanceof ModifyHistoryResponse){
                new SaveModifyHistoryTask(((ModifyHistoryResponse) entity).getModifyHistory()).execute();
            }else if (entity instanceof RunnedResponse) {
                RunnedEntity runnedEntity = ((RunnedResponse) entity)
                        .getRunnedEntity();
                if (runnedEntity != null) {
                    new SaveRunnedTask(runnedEntity).execute();
                }
            } else if (entity instanceof BatchRunResponse){
                BatchRunData batchRunData = ((BatchRunResponse) entity).getBatchRunData();
                // The batch is saved in the background while statistics are requested again in
                // parallel.
                new SaveBatchRunTask(batchRunData).execute();
                // 需要重新拉取统计数据
                mController.getRunDataStatistics();
            } else if (entity instanceof RunDataResponse) { // 返回的统计数据
                new SaveRunDataTask((RunDataResponse) entity).execute();
            }else if (entity instanceof MedalsResponse){

            }else if (entity instanceof BasisDataResponse){

            } else if (entity instanceof FriendResponse) { // 好友列表
                new SaveFriendsTask(((FriendResponse) entity).friendsListArrayList)
                        .execute();
            } else if (entity instanceof MyGroupsResponse) { // 群组
                List<MyGroup> groups = ((MyGroupsResponse) entity)
                        .getMyGroupsList();
                new SaveGroupsTask(groups).execute();
            }else if(entity instanceof GPSUploadResponse){
                // While a GPS batch is tracked, the files are deleted only when the response count
                // reaches the number sent, e.g. 3 files need 3 responses; with no batch tracked,
                // as after an intent_upload_gps upload, they are deleted at once.
                if (HuRunUtils.isNotEmpty(logModels)) {
                    count++;
                    if (count == logModels.size()) {
                        FileUtils.deleteFile();
                        logModels = null;
                        count = 0;
                    }
                } else {
                    FileUtils.deleteFile();
                }
            }
        }
    }

    @Override
    public void onLoadSucess(boolean flag) {

    }

    @Override
    public void onLoadFail(String msg, int requestType) {
        // requestType 10008 shows the server message and still broadcasts upload_sucess so
        // listeners stop waiting.
        if (requestType == 10008) {
            Toast.makeText(JalraBexApp.getInstance(), msg, Toast.LENGTH_SHORT)
                    .show();
            sendBroadcast(new Intent(
                    "upload_sucess"));
        }
        if (requestType == 100039) {// 发送失败，存入草稿
            NotifycationUtils.showSyncNotification(LoadDataService.this, "发送失败,已存入草稿", UPLOAD,
                    R.drawable.ic_failure_min);
            // The draft is saved back under its own id from the fields kept in drafts, and the
            // cached compressed images are removed.
            DraftManager.getInstance(mContext).saveDraftPlain(drafts.getId() + "", drafts.getBoardId(),
                    drafts.getTitle(), drafts.getContent(),
                    drafts.getImages(),
                    drafts.getTags(), drafts.getTag(), drafts.getImageIds(), drafts.getSynchronize(), drafts.getGid(), drafts.getCid());
            DraftManager.getInstance(mContext).deleteCachedFiles();
            Intent intent = new Intent();
            intent.setAction("POST");
            intent.putExtra("state", msg);
            sendBroadcast(intent);
            // The failure notification is cleared after 1 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotifycationUtils.cancelNotification(mContext, UPLOAD);
                }
            }, 1000);
        } else if (requestType == 8) {
            // requestType 8 only broadcasts intent_notify.
            Intent intent = new Intent();
            intent.setAction("intent_notify");
            sendBroadcast(intent);
        }
    }


    /**
     * 检查补丁版本，有新版本时启动补丁下载
     */
    private void getHotRepair() {
        // 判断补丁文件是不是存在，不存在的话重置补丁版本
        File file = new File(Environment.getExternalStorageDirectory() + "/hupu/download/patch_" + JalraBexApp.getAppVersionCode() + ".jar");
        // Without the patch file the stored version resets to 0, so the server check treats any
        // patch as newer.
        if (!file.exists()) {
            MySharedPreferencesMgr.setInt("patch_version", 0);
        }
        final int currentPatchVersion = MySharedPreferencesMgr
                .getInt("patch_version",0);
        new HotRepairApi().checkHotRepair(currentPatchVersion,new DefaultHttpCallback<PatchVersionResultModel>(){
            @Override
            public void onSuccess(String responseString, PatchVersionResultModel entity, String url,boolean networkChange) {
                super.onSuccess(responseString, entity, url, networkChange);
                // Any exception while reading the response, a null entity included, is caught and
                // printed.
                try{
                    PatchVersionModel patchVersionModel = entity.getResult();
                    if (patchVersionModel!= null && patchVersionModel.patchList != null && patchVersionModel.patchList.size() > 0) {
                        PatchVersionModel.PatchVersionInfo patchVersionInfo = patchVersionModel.patchList.get(0);
                        if (patchVersionInfo.fileList != null && patchVersionInfo.fileList.size() > 0) {
                            int patchVersion = patchVersionInfo.patchVersion;
                            // Only the first patch and its first file are used, and only when
                            // newer than the current version; the new version is saved before the
                            // download service starts with the url, MD5 and file name.
                            if (patchVersion > currentPatchVersion) {
                                MySharedPreferencesMgr.setInt("patch_version", patchVersion);
                                String downUrl = patchVersionInfo.fileList.get(0).patchUrl;
                                String md5code = patchVersionInfo.fileList.get(0).md5Hash;
                                Intent intent = new Intent(mContext, PatchService.class);
                                intent.putExtra("Key_Down_Url", downUrl);
                                intent.putExtra("Key_File_MD5", md5code);
                                intent.putExtra("Key_File_Name", "patch_" + JalraBexApp.getAppVersionCode() + ".jar");
                                startService(intent);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
