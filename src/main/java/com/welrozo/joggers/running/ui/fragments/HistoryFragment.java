/*
 * Shows the user's runs as a month-grouped pinned-header list with total distance, run count, time
 * and calories, and keeps that list in step with the server. Half a second after the view is
 * built, a handler message picks one of several paths. It can reload the local list, send queued
 * deletions, upload unsent runs, or download history through HistoryController by did or by the
 * stored time_line. Controller replies come back through showView, which saves them through
 * RunRecordManager or HistoryManager and reruns HistoryAsyncTask; that task rebuilds the grouped
 * cache that showData binds to the adapter. Deletions are sent to the server only when logged in,
 * online and the run has a positive did; otherwise they are applied locally, and when logged in
 * but offline they are queued in the delete_key and delete_did preferences.
 */
package com.welrozo.joggers.running.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.PrefsStore;
import app.store.SocialRequests;
import app.store.TimeoutTimer;

import com.amap.api.location.CoordinateConverter;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.InLoginActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.activity.dialog.BannerDialogUtil;
import com.welrozo.joggers.adapter.History2Adapter;
import com.welrozo.joggers.controller.HistoryController;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.manager.MedalManager;
import com.welrozo.joggers.manager.RunRecordManager;
import com.welrozo.joggers.newview2.PinnedHeaderListView;
import com.welrozo.joggers.packet.DelHistoryResponse;
import com.welrozo.joggers.packet.NewsMedalsResponse;
import com.welrozo.joggers.runanalysis.ui.activity.RunAnalysisActivity;
import com.welrozo.joggers.running.bll.controller.RunningEventBusController;
import com.welrozo.joggers.running.bll.converter.OlderDataConverter;
import com.welrozo.joggers.running.bll.converter.RunMainViewCacheConverter;
import com.welrozo.joggers.running.dal.db.RunHistoryConverterDao;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.eventbus.UploadCompleteEvent;
import com.welrozo.joggers.running.eventbus.UploadEvent;
import com.welrozo.joggers.running.eventbus.UploadRunningDataEvent;
import com.welrozo.joggers.running.ui.activity.AmapRunFinishActivity;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.view.IHistoryView;
import com.jalrabex.JalraBexApp;
import com.jalrabex.banner.BannerApi;
import com.jalrabex.banner.BannerModel;
import com.jalrabex.banner.BannerModelResult;
import com.jalrabex.banner.BannersModel;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.data.NewMedalEntity;
import com.jalrabex.db.BaseDao;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.db.RunHistoryHelper;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.domain.BatchRunData;
import com.jalrabex.domain.DelHisInfo;
import com.jalrabex.domain.DelHistory;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BatchRunResponse;
import com.jalrabex.packet.DeletesHistoryResponse;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.packet.RunnedResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NewImageUtils;
import com.jalrabex.utils.SchemeUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the IHistoryView that HistoryController reports to through showView and errorMsg, and
 * as the adapter's ImageClickListener that opens the unuploaded-run prompt. Most server flows end
 * by calling loadHistoryTask, so the list is always redrawn from local storage rather than
 * straight from a reply.
 */
public class HistoryFragment extends BaseFragment implements View.OnClickListener, History2Adapter.ImageClickListener, IHistoryView {
    /**
     * Broadcast action passed to the TimeoutTimer and also registered in registerReceiver, so a
     * timeout arrives in mCompentReceiver's third branch, which toasts, stops the timer and
     * reloads the local list.
     */
    private static final String ACTION = "downLoadHisAction";
    /**
     * Page size for every sendHistoryRequest here. showView separately treats a reply with fewer
     * than 10 entries as the last page, so the two numbers must be changed together.
     */
    public static final int PAGE = 10;
    /**
     * Broadcast action that, when received, reloads the local list; the name is used exactly as
     * spelled when registering.
     */
    public static final String UPlOAD = "upload";
    /**
     * Direction string for history requests that fetch the records after a given did; the other
     * direction used here is the literal "prev".
     */
    public static final String NEXT = "next";

    private Button mBtn_title;
    private Button btn_chart;
    private PinnedHeaderListView mXlistView;
    private TextView mTotalKm, mTotalCount, mTotalTime, mTotalCal;
    private Button btn_history_close, btn_history_to_login;
    Button btn_retrun;
    Button btn_navbar_medal;
    private History2Adapter mAdapter;
    private CoordinateConverter coordinateConverter;
    private HistoryController mController;
    private DBUtils db;
    /**
     * Group and child index of the row whose delete button was last tapped. deleteHistorySucess
     * reads the grouped cache at these indexes, so they must still point at the same run when a
     * server delete confirmation arrives later through showView.
     */
    private int mGroupId, mChildId;
    /**
     * The single load task; loadHistoryTask checks it so a second load is not started while this
     * one runs.
     */
    public HistoryAsyncTask historyTask;
    LinearLayout pop_layout;
    /**
     * Database helper used only to store medals received in a NewsMedalsResponse.
     */
    private DBUtils DBmedal;
    RelativeLayout layout_title_bar;
    public View view_2;
    /**
     * Started with 4 before each history download and stopped on a history or modify-history
     * reply, on an error, or when its own ACTION broadcast fires.
     */
    private TimeoutTimer manager;
    int scroll_firstVItem = 0;

    boolean scroll_up = false;
    boolean scroll_down = false;
    public ImageView historylist_nonedata_img;
    public RelativeLayout lay_history_login;//登陆信息

    public boolean is_lay_history_login_show = false;//登陆信息显示值

    /**
     * Filled on the background thread of HistoryAsyncTask with the full local history and then
     * grouped by month through HistoryManager.
     */
    private List<HistoryEntity> mData = new ArrayList<HistoryEntity>();
    private int page = 1;
    /**
     * Run count from the totals computed in showData's query callback; the item click uses it to
     * give the tapped run its ordinal number.
     */
    private int runTotalCount;
    /**
     * True for pull-to-refresh and automatic syncs, false for load-more. showView uses it to
     * choose between ending the refresh and ending load-more, and RunRecordManager.saveHistory
     * receives it too.
     */
    public boolean isRefesh = false;

    /**
     * Did of the last run deleted while logged in. When a deletion empties the local list,
     * deleteHistorySucess requests the next page after this did.
     */
    private long finalDid = 0;
    /**
     * Handles only message 1, which onCreateView posts 500 ms after building the view. Its checks
     * run in this order: offline, a fresh login upload flag, queued deletions, pending uploads,
     * then the download or local reload.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The message is delayed, so the fragment may already be detached; without an activity
            // nothing runs.
            if (msg.what == 1 && getActivity() != null) {
                // Offline, only the stored history is shown; no requests are sent.
                if (!HuRunUtils.isNetWorkConnected(getActivity())) {
                    loadHistoryTask(null);
                } else {
                    // A static flag raised by the login screen is consumed once here: the local
                    // list is reloaded and the flag cleared so later messages take the normal
                    // path.
                    if (InLoginActivity.isUploadLoadHistory) {
                        loadHistoryTask(null);
                        InLoginActivity.isUploadLoadHistory = false;
                    } else {
                        // Queued offline deletions go first. The stored value is a comma list of
                        // order ids, so "12,34" is sent as "[12,34]". Upload and download wait for
                        // the DeletesHistoryResponse, which posts UploadRunningDataEvent.
                        String des = PrefsStore.getInstance(
                                getActivity()).getString(
                                "delete_key", "");
                        if (HuRunUtils
                                .isNotEmpty(des)) {
                            String or = "[" + des
                                    + "]";
                            mController
                                    .deleteHisIds(or);
                        } else {

                            // Only a false result from sendUploadRequest lets this branch go on to
                            // a download or a local reload now; a true result skips the rest of
                            // it.
                            if (!mController
                                    .sendUploadRequest(JalraBexApp
                                            .getAppInstance())) {// 数据上传

                                // 先判断是否登陆
                                boolean islogin = !MySharedPreferencesMgr
                                        .getString("token", "")
                                        .trim().equals("");
                                if (islogin) {// 如果登陆了 上传发送下载历史记录请求
                                    // The static isDownLoadHistory flag decides between a server
                                    // download and a plain local reload; showView clears it after
                                    // a history or modify reply.
                                    if (HomeActivity.isDownLoadHistory) {
                                        // 开始下载历史记录
                                        ((HistoryActivity) getActivity())
                                                .loadDataStarted();
                                        // 启动超时类
                                        manager.startTimer(4);
                                        // Passes null here, whereas the login-result path in
                                        // onActivityResult passes this fragment and sets the
                                        // loading status to true.
                                        mController
                                                .setDataLoadingListener(null);
                                        // Marks the coming reply as a refresh, so showView ends
                                        // the refresh animation instead of load-more.
                                        isRefesh = true;
                                        // 判断是否timeline 重置
                                        String timeLine = PrefsStore
                                                .getInstance(
                                                        JalraBexApp
                                                                .getAppInstance())
                                                .getString(
                                                        "time_line",
                                                        "");

                                        if (HuRunUtils
                                                .isEmpty(timeLine)) {

                                            // islogin is always true inside this branch, so the
                                            // third argument is always 1. The second argument, 0,
                                            // is the one the refresh paths use; load-more passes
                                            // 1.
                                            long myLatestDid = HistoryManager
                                                    .getInstance()
                                                    .getLatestDid(
                                                            getActivity(),
                                                            0,
                                                            islogin ? 1
                                                                    : 0);
                                            long dleDid = HistoryManager
                                                    .getInstance()
                                                    .getLatestDeletedDid(
                                                            myLatestDid,
                                                            0);
                                            // The adjusted did picks the direction. For example, 0
                                            // asks for "prev" from 0, and 1502 asks for "next"
                                            // after 1502.
                                            if (dleDid <= 0) {// 下拉刷新 请求prev
                                                // 根据最新偶的记录刷新历史
                                                // 向服务器发送请求
                                                mController
                                                        .sendHistoryRequest(
                                                                dleDid,
                                                                "prev", PAGE); // 发送请求
                                            } else {// 请求最新的记录 next
                                                mController
                                                        .sendHistoryRequest(
                                                                dleDid,
                                                                "next", PAGE);
                                            }

                                        } else {
                                            mController
                                                    .sendModifyHistoryRequest(timeLine);
                                        }

                                    } else {
                                        loadHistoryTask(null);
                                    }
                                } else {
                                    loadHistoryTask(null);
                                }
                            }

                        }
                    }

                    /*
                     * 刷新完了之后 发送获取勋章信息的请求
                     */

                    if (!MySharedPreferencesMgr
                            .getString(
                                    "token",
                                    "")
                            .trim()
                            .equals(""))// 登录状态下发送请求
                    {
                        mController.getmedalNewRecordMedal();
                    }

                }
            }

        }
    };

    public HistoryFragment() {
        bQuit = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the bundled condensed typeface from assets for the four total fields. It needs those
     * TextViews to be found first, which is why onCreateView calls it after the findViewById
     * calls.
     */
    private void initFont() {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Helvetica Condensed Bold.ttf");

        mTotalKm.setTypeface(tf);
        mTotalCount.setTypeface(tf);
        mTotalTime.setTypeface(tf);
        mTotalCal.setTypeface(tf);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The order of setup matters: views, adapter and controller must exist before the delayed
        // message fires, and registerReceiver also registers with EventBus, which onDestroyView
        // undoes.
        View view = inflater.inflate(R.layout.layout_3history, container, false);
        RunningEventBusController.init();


        DBmedal = DBUtils.getInstance(getActivity());
        // Kept in the dao field, which deleteHistorySucess uses to read and save totals and chart
        // day values.
        dao = new RunDatabaseHelper(HuPuApp.getAppInstance());
        mTotalKm = (TextView) view.findViewById(R.id.tv_total_km);
        mTotalCount = (TextView) view.findViewById(R.id.tv_history_total_count);
        mTotalTime = (TextView) view.findViewById(R.id.tv_history_total_time);
        mTotalCal = (TextView) view.findViewById(R.id.tv_history_cal);
        mXlistView = (PinnedHeaderListView) view.findViewById(R.id.activity_list);

        mXlistView.setPullLoadEnable(true);

        mAdapter = new History2Adapter(getActivity());
        mAdapter.setItemClickListener(this);

        view_2 = view.findViewById(R.id.view_2);
        historylist_nonedata_img = (ImageView) view.findViewById(R.id.historylist_nonedata_img);

        btn_navbar_medal = (Button) view.findViewById(R.id.btn_right);
        lay_history_login = (RelativeLayout) view.findViewById(R.id.lay_history_login);
        btn_history_close = (Button) view.findViewById(R.id.btn_history_close);
        btn_history_to_login = (Button) view.findViewById(R.id.btn_history_to_login);

        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        mBtn_title = (Button) view.findViewById(R.id.btn_title);
        btn_chart = (Button) view.findViewById(R.id.btn_chart);
        mController = new HistoryController(this);
        btn_chart.setOnClickListener(this);
        view_2.setOnClickListener(this);
        btn_history_close.setOnClickListener(this);
        btn_history_to_login.setOnClickListener(this);
        mBtn_title.setOnClickListener(this);
        btn_navbar_medal.setOnClickListener(this);
        // The list stays hidden until HistoryAsyncTask or showData makes it visible, or shows the
        // no-data image instead.
        mXlistView.setVisibility(View.GONE);

        // Measures pop_layout with UNSPECIFIED specs of size 0, so it gets a measured size from
        // its content before any layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        pop_layout.measure(w, h);


        initFont();
        registerReceiver();
        // Taken from the HuPuApp application instance; showData and the request-code-100 result
        // replace it with the JalraBexApp instance.
        db = DBUtils.getInstance(HuPuApp.getAppInstance());

        coordinateConverter = new CoordinateConverter(getActivity());

        mXlistView.setAdapter(mAdapter);

        // The timer gets the application context and the ACTION string, which ties its timeout
        // broadcast to mCompentReceiver.
        manager = new TimeoutTimer(
                getActivity().getApplicationContext(), ACTION);


        // listView item 点击事件监听
        mXlistView
                .setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

                    @Override
                    public void onSectionClick(AdapterView<?> arg0,
                                               View arg1, int arg2, long arg3) {

                    }

                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int groupPosition, int childPosition,
                                            long arg4) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Runningrecord", "TapRunrecord");
                        mBaseAct.sendUmeng(getActivity(), "Record",
                                "Runningrecord", "TapRunrecord");

                        // The tapped run is read from HistoryManager's grouped cache by section
                        // and row, the same structure the adapter was given in showData.
                        HistoryEntity e = HistoryManager.getInstance().getGroupedHistory().get(groupPosition).get(childPosition);

                        // Orders every stored run by updatetime, newest first, so the loop below
                        // walks from the newest run down to the tapped one.
                        List<HistoryEntity> entities = HistoryManager.getInstance().getHistoryList(HuPuApp.getAppInstance());
                        Collections.sort(entities, new Comparator<HistoryEntity>() {
                            public int compare(HistoryEntity arg0, HistoryEntity arg1) {
                                //按 updatetime 倒序排列
                                return arg1.updatetime.compareTo(arg0.updatetime);
                            }
                        });

                        // The tapped run's medal ids are handed to MedalManager before the finish
                        // screen opens.
                        MedalManager.getInstance(getActivity().getApplicationContext()).setMedalIds(e.medal);

                        OlderDataConverter olderDataConverter = new OlderDataConverter();

                        // Converts the stored history entity into the RunningModel recovery form
                        // that the finish screen and speed converter take.
                        RunningModel.RunningRecoveryModel runningRecoveryModel = olderDataConverter.convertToNew(e);

                        // badIndex counts the entries with overSpeed 0 that sort before the tapped
                        // record. For
                        // example, with 20 runs in total and the tapped run third newest, runCount
                        // becomes 20 - 2 = 18. If no order_id matches, badIndex ends equal to the
                        // list size.
                        int badIndex = 0;
                        for (HistoryEntity tmp : entities) {
                            if (e.order_id.equals(tmp.order_id)) {
                                break;
                            }
                            if (tmp.overSpeed == 0) {
                                badIndex++;
                            }
                        }

                        // runTotalCount is the summed count set by showData's query callback, so
                        // the ordinal depends on that callback having run.
                        runningRecoveryModel.runCount = runTotalCount - badIndex;
                        RunMainViewCacheConverter runMainViewCacheConverter = new RunMainViewCacheConverter();
                        // Builds the speed tab items for the finish screen from the same recovery
                        // model.
                        ArrayList<SpeedTabItemViewModel> speedTabItemViewModels = (ArrayList<SpeedTabItemViewModel>) runMainViewCacheConverter.convertSpeedList(runningRecoveryModel);

                        AmapRunFinishActivity.goPage(getActivity(), runningRecoveryModel, speedTabItemViewModels, true);
                    }
                });

        // The positions are saved in mGroupId and mChildId before the dialog opens, because the
        // dialog and deleteHistorySucess read those fields rather than the callback arguments.
        mAdapter.setOnRightItemClickListener(new History2Adapter.OnDeleteItemListener() {
            @Override
            public void deleteItem(int groupPosition, int childPosition) {
                mGroupId = groupPosition;
                mChildId = childPosition;
                deleteItemShow(groupPosition, childPosition);
            }
        });


        // delay to load data
        handler.sendEmptyMessageDelayed(1, 500);

        // Requests the banner every time the view is created.
        loadBanner();

        return view;
    }

    /**
     * Shows a confirmation dialog. The left button performs the delete and the right button only
     * dismisses it.
     */
    public void deleteItemShow(int groupPosition, int childPosition) {
        final MyDialog myDialog = new MyDialog(getActivity(),
                R.style.running_dialog, R.drawable.dialog_pop_01, "确定删除?",
                getString(R.string.ok), getString(R.string.app_cancel));
        myDialog.setListener(new MyDialog.MyDialogListener() {
            @Override
            public void rightButtonClick() {
                myDialog.dismiss();
            }

            @Override
            public void leftButtonClick() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Runningrecord", "RunrecordLeft");
                try {
                    // When called from the adapter's delete listener, the fields and the
                    // parameters hold the same positions, so this entity and the one that gives
                    // tempId below are the same run.
                    HistoryEntity e = HistoryManager.getInstance().getGroupedHistory().get(mGroupId).get(mChildId);
                    MedalManager.getInstance(getActivity().getApplicationContext()).setMedalIds(e.medal);
                    mBaseAct.sendUmeng(getActivity(), "Record",
                            "Runningrecord", "RunrecordLeft");
                    // Closes the swiped-open delete button on the previously opened row before the
                    // row data changes.
                    mXlistView.hiddenRight(mXlistView.mPreItemView);
                    // order_id must parse as a long; a non-numeric value throws
                    // NumberFormatException, which the IndexOutOfBoundsException catch below does
                    // not handle.
                    long tempId = Long
                            .parseLong(HistoryManager
                                    .getInstance()
                                    .getGroupedHistory()
                                    .get(groupPosition)
                                    .get(childPosition).order_id);
                    boolean islogin = !MySharedPreferencesMgr
                            .getString("token", "").trim()
                            .equals("");

                    // Logged out, the run is removed locally at once and nothing is sent or
                    // queued.
                    if (!islogin) {
                        deleteHistorySucess(tempId);
                    } else {
                        long tempDid = Long.parseLong(HistoryManager
                                .getInstance()
                                .getGroupedHistory()
                                .get(groupPosition)
                                .get(childPosition).did);
                        // Saved so that deleteHistorySucess can fetch the next page after this did
                        // if the list becomes empty.
                        finalDid = tempDid;

                        if (HuRunUtils
                                .isNetWorkConnected(getActivity())) {
                            // A did of zero or less is removed locally only, with no server
                            // request.
                            if (tempDid <= 0) {
                                deleteHistorySucess(tempId);
                            } else {
                                // The server's answer comes back as DelHistoryResponse in
                                // showView, which calls deleteHistorySucess with the returned
                                // order id only when is_success is 1.
                                mController
                                        .sendDelHisRequest(tempId);

                                // showView and errorMsg reverse these two calls with
                                // loadDataComplete and setLoadStatus(true).
                                loadDataStarted();
                                setLoadStatus(false);
                            }
                        } else {
                            // Offline, the run is removed locally now and its order id is appended
                            // to delete_key. For example, an empty value becomes "12", and
                            // deleting 34 next gives "12,34"; the handler and the refresh paths
                            // later send this as "[12,34]".
                            deleteHistorySucess(tempId);
                            // 将删除的数据存放本地
                            String deleteKeys = PrefsStore
                                    .getInstance(
                                            getActivity()
                                                    .getApplicationContext())
                                    .getString("delete_key", "");
                            if (!HuRunUtils
                                    .isNotEmpty(deleteKeys)) {
                                deleteKeys = tempId + "";
                            } else {
                                deleteKeys = deleteKeys
                                        + "," + tempId;
                            }
                            PrefsStore.getInstance(
                                    getActivity()
                                            .getApplicationContext())
                                    .saveString(
                                            "delete_key",
                                            deleteKeys);

                            // delete_did keeps the matching dids in the same order as delete_key,
                            // built the same way.
                            String deleteDids = PrefsStore
                                    .getInstance(
                                            getActivity()
                                                    .getApplicationContext())
                                    .getString("delete_did", "");
                            if (!HuRunUtils
                                    .isNotEmpty(deleteDids)) {
                                deleteDids = tempDid + "";
                            } else {
                                deleteDids = deleteDids
                                        + "," + tempDid;
                            }
                            PrefsStore.getInstance(
                                    getActivity()
                                            .getApplicationContext())
                                    .saveString(
                                            "delete_did",
                                            deleteDids);
                        }
                    }
                } catch (IndexOutOfBoundsException ex) {
                }

                myDialog.dismiss();

            }
        });
        myDialog.show();
    }

    /**
     * Starts a new HistoryAsyncTask unless the previous one is still running according to
     * isRunning. A call made during a running load is dropped, not queued, and the method is
     * synchronized so two callers cannot both create a task.
     */
    public synchronized void loadHistoryTask(
            List<HistoryEntity> mEntitys) {
        // 防止重复加载
        if (!HistoryFragment.this.isRunning(historyTask)) {
            historyTask = new HistoryAsyncTask(mEntitys);
            historyTask.execute();
        }
    }

    /**
     * Reads the stored history on a background thread, regroups it by month in HistoryManager,
     * then on the main thread shows either the list or the no-data image.
     */
    public class HistoryAsyncTask extends
            AsyncTask<Void, Void, Boolean> {
        List<HistoryEntity> mEntitys;
        List<HistoryEntity> list;

        public HistoryAsyncTask(List<HistoryEntity> mEntitys) {
            this.mEntitys = mEntitys;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread; mData is cleared and refilled, and the grouped cache is
            // rebuilt from it before the adapter is told to redraw in showData.
            list = HistoryManager.getInstance().getHistoryList(
                    JalraBexApp.getAppInstance());
            mData.clear();
            mData.addAll(list);
            // An empty list returns false, so onPostExecute shows the no-data image instead of the
            // list.
            if (HuRunUtils.isNotEmpty(list)) {
                HistoryManager
                        .getInstance()
                        .groupHistoryByMonth(
                                mData,
                                2);
                return true;
            }
            return false;
        }

        /**
         * Runs on the main thread. The activity's loading indicator is ended only if the fragment
         * is still attached.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (getActivity() != null) {
                ((HistoryActivity) getActivity()).loadDataComplete();
            }
            if (result) {
                mXlistView.setVisibility(View.VISIBLE);
                historylist_nonedata_img.setVisibility(View.GONE);
                showData();
            } else {
                historylist_nonedata_img.setVisibility(View.VISIBLE);
                historylist_nonedata_img
                        .setBackgroundResource(R.drawable.historylist_nonedata_img_bg);
                mXlistView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Only a RUNNING task is cancelled and cleared; a pending or finished task stays
        // referenced.
        if (null != historyTask) {
            if (historyTask.getStatus() == AsyncTask.Status.RUNNING) {
                historyTask.cancel(true);
                historyTask = null;
            }
        }

        if (null != mController) {
            // The controller is detached before the views go away.
            mController.detachView();
        }
        // One unregisterReceiver call removes every filter the receiver was registered with,
        // covering all three registrations in registerReceiver.
        getActivity().unregisterReceiver(mCompentReceiver);
        // Balances EventBus.register in registerReceiver; both run once per view lifecycle.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 加载当前页面的banner
     */
    public void loadBanner() {
        // Requests banners under the "finishRun" key. On success it builds two parallel lists, so
        // index i in each list belongs to the same banner.
        new BannerApi().getBanner(new DefaultHttpCallback<BannerModelResult>() {
            @Override
            public void onSuccess(String responseString, BannerModelResult bannerModelResult, String url, boolean networkChange) {
                super.onSuccess(responseString, bannerModelResult, url, networkChange);
                BannersModel data = bannerModelResult.getResult();
                // A null result shows no dialog.
                if (data != null) {
                    List<String> bannerPicList = new ArrayList<>();
                    List<String> schemeList = new ArrayList<>();
                    for (BannerModel bannerModel : data.banner) {
                        bannerPicList.add(bannerModel.img);
                        schemeList.add(bannerModel.link);
                    }


                    BannerDialogUtil.showBannerDialog(getContext(), new BannerDialogUtil.ClickCallBack() {

                        @Override
                        public void close() {

                        }

                        @Override
                        public void schemeGo(String scheme) {
                            //点击图片的回调
                            Uri uri = SchemeUtil.paserURL(scheme);
                            if (uri != null) {
                                //处理应用内scheme
                                HupuSchemeComm comm = new HupuSchemeComm();
                                comm.paser(uri);
                                SchemeUtil.treatScheme(getContext(), comm);
                            } else if (!"".equals(scheme)) {
                                //跳转外部网页，此为普通的webview页面
                                Intent intent = new Intent(getContext(),  WebActivity.class);
                                intent.putExtra("url",scheme);
                                startActivity(intent);
                            }

                        }
                    }, bannerPicList, schemeList);
                }
            }
        }, "finishRun");
    }

    /**
     * Used for request code 100. An empty id JSON from buildIdJson means the next records are
     * fetched from the latest adjusted did in "prev" direction; otherwise the ids are sent for
     * deletion. Both requests are sent only when logged in, while the medal request goes out
     * whenever online.
     */
    public void loadData() {
        String json = HistoryManager.getInstance()
                .buildIdJson(page);
        boolean islogin = !MySharedPreferencesMgr
                .getString("token", "").trim().equals("");
        if (!HuRunUtils.isNetWorkConnected(getActivity())) {
            loadHistoryTask(null);
        } else {
            if (HuRunUtils.isEmpty(json)) {// 关联db 取数据
                // The login state picks the first argument: 1 when logged in, 0 when not.
                long myLatestDid = db.getHisDid(islogin ? 1 : 0, 0, true);

                long dleDid = HistoryManager.getInstance()
                        .getLatestDeletedDid(myLatestDid, 0);
                if (islogin) {
                    SocialRequests.getInstance(getActivity().getApplicationContext()).loadFileList(dleDid, "prev", PAGE, mBaseAct);
                }

            } else {
                if (islogin) {
                    SocialRequests.getInstance(getActivity().getApplicationContext()).requestDeleteByDids(json, mBaseAct);
                }
            }
            mController.getmedalNewRecordMedal();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title:


                // The back title button reports an event and closes the hosting activity.
                sendUmeng(getActivity(), "Record", "Runningrecord", "tapRecordBack");
                getActivity()
                        .finish();
                break;
            case R.id.btn_chart:
                ((HistoryActivity) getActivity()).initFragment(1);
                break;
            case R.id.btn_right:
                // Without a token the login screen opens with request code 2, whose RESULT_OK
                // starts a download in onActivityResult; with a token the run analysis screen
                // opens.
                if (MySharedPreferencesMgr.getString("token", "").equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewLoginActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    RunAnalysisActivity.goToRunAnalysis(getActivity());
                }
                break;


            case R.id.btn_history_to_login:
                // Opened without a result, so onActivityResult is not reached from this button.
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_history_close:
                // Hidden only until the next onResume, which shows it again if the user is still
                // logged out.
                lay_history_login.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so a login done elsewhere hides the banner on return.
        if (HuRunUtils.islogin()) {
            lay_history_login.setVisibility(View.GONE);
        } else {
            lay_history_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Computes and shows the totals, then binds the grouped cache to the adapter and installs the
     * refresh and load-more listeners. Totals are the stored total from getTotalRun(0) plus
     * computeTotalRun over unuploaded runs; for example, 40 km stored plus 5.5 km unuploaded shows
     * 45.50.
     */
    public void showData() {
        // Sets a static flag on HomeActivity each time the list is redrawn.
        HomeActivity.isHistoryUpdate = true;
        db = DBUtils.getInstance(JalraBexApp.getAppInstance());
        RunHistoryConverterDao runHistoryConverterDao = new RunHistoryConverterDao();
        runHistoryConverterDao.queryAllUnUpload(false, new BaseDao.DataCallback<List<HistoryEntity>>() {
            @Override
            public void onCompleted(List<HistoryEntity> datas) {
                RunDatabaseHelper runDatabaseHelper = new RunDatabaseHelper(JalraBexApp.getAppInstance());
                TotalRun totalRun = RunHistoryHelper.getInstance().computeTotalRun(datas, 0);
                TotalRun loadTotalRun = runDatabaseHelper.getTotalRun(0);
                TotalRun totalRun_local = new TotalRun();
                //求和得到当前总跑量
                totalRun_local.setTotalCal(loadTotalRun.getTotalCal() + totalRun.getTotalCal());
                totalRun_local.setTotalCount(loadTotalRun.getTotalCount() + totalRun.getTotalCount());
                totalRun_local.setTotalDis(loadTotalRun.getTotalDis() + totalRun.getTotalDis());
                totalRun_local.setTotalTime(loadTotalRun.getTotalTime() + totalRun.getTotalTime());
                // The "%1$.2f" format always shows two decimals, so 45.5 appears as "45.50".
                mTotalKm.setText(String.format("%1$.2f", Double.valueOf(totalRun_local.getTotalDis())));
                mTotalCal.setText(String.valueOf(totalRun_local.getTotalCal()) + " kcal");
                mTotalCount.setText(String.valueOf(totalRun_local.getTotalCount()));
                mTotalTime.setText(HuRunUtils.sedToTime(Long.valueOf(totalRun_local.getTotalTime())));
                // Updated only here, inside the query callback; the item click reads it.
                runTotalCount = totalRun_local.getTotalCount();
            }

            @Override
            public void onFailue(Throwable e) {

            }

            @Override
            public void onCompletedAsync(List<HistoryEntity> datas) {

            }
        });

        historylist_nonedata_img.setVisibility(View.GONE);
        mXlistView.setVisibility(View.VISIBLE);
        HistoryManager history = HistoryManager.getInstance();
        // The adapter is given HistoryManager's month headers and grouped rows, which
        // HistoryAsyncTask has just rebuilt.
        mAdapter.setData(history.getMonths(),
                history.getGroupedHistory());
        mAdapter.notifyDataSetChanged();


        // A new listener replaces the old one every time showData runs.
        mXlistView
                .setXListViewListener(new PinnedHeaderListView.IXListViewListener() {

                    @Override
                    public void onRefresh() {
                        String dateTime = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm").format(new Date());

                        // Logged out or offline, the refresh stops at once and only the refresh
                        // time is updated.
                        boolean islogin = HuRunUtils
                                .islogin();
                        if (!islogin) { // 未登录 不走网络请求
                            mXlistView
                                    .stopRefresh();
                            mXlistView.setRefreshTime(dateTime);
                        } else { // 登录状态下

                            if (!HuRunUtils
                                    .isNetWorkConnected(JalraBexApp
                                            .getAppInstance())) { // 无网

                                mBaseAct.showToast(getString(R.string.data_his));
                                mXlistView
                                        .stopRefresh();
                                mXlistView.setRefreshTime(dateTime);
                            } else { // 有网
                                // Online: queued deletions are sent first. Otherwise
                                // isDownLoadHistory is raised and an upload is posted, and the
                                // UploadEvent and UploadCompleteEvent handlers below, which check
                                // that flag, go on to the download; the refresh animation ends
                                // when the reply reaches showView.
                                isRefesh = true;
                                mController.setDataLoadingListener(null);
                                String des = PrefsStore.getInstance(JalraBexApp.getAppInstance()).getString("delete_key", "");

                                if (HuRunUtils
                                        .isNotEmpty(des)) {
                                    String json = "[" + des + "]";
                                    mController
                                            .deleteHisIds(json);
                                } else {
                                    HomeActivity.isDownLoadHistory = true;
                                    EventBus.getDefault().post(new UploadRunningDataEvent());
                                }
                                mXlistView.setRefreshTime(dateTime);
                            }
                        }

                    }

                    @Override
                    public void onLoadMore() {
                        // Marks the reply as load-more, so showView ends load-more and pages by
                        // the reply size.
                        isRefesh = false;
                        String dateTime = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm").format(new Date());
                        if (!HuRunUtils
                                .isNetWorkConnected(JalraBexApp
                                        .getAppInstance())) {
                            // 无网
                            mBaseAct.showToast(getString(R.string.data_his));
                            // Offline, load-more ends with 0 and the stored list is left as it is.
                            mXlistView.stopLoadMore(0);
                            mXlistView.setLoadTime(dateTime);

                        } else {
                            //先提交数据
                            EventBus.getDefault().post(new UploadRunningDataEvent());
                            boolean mFlag = false;
                            String des = PrefsStore
                                    .getInstance(
                                            JalraBexApp
                                                    .getAppInstance())
                                    .getString(
                                            "delete_key",
                                            "");
                            if (HuRunUtils
                                    .isNotEmpty(des)) {
                                String json = "[" + des
                                        + "]";
                                // mFlag stops the page request in the same call when queued
                                // deletions were sent instead.
                                mFlag = true;
                                mController
                                        .deleteHisIds(json);
                            }
                            if (!mFlag) {
                                boolean islogin = !MySharedPreferencesMgr
                                        .getString(
                                                "token",
                                                "")
                                        .trim()
                                        .equals("");

                                // Second argument 1 here versus 0 on the refresh paths; the result
                                // is the did the next page starts after.
                                long myLatestDid = HistoryManager
                                        .getInstance()
                                        .getLatestDid(
                                                JalraBexApp
                                                        .getAppInstance(),
                                                1,
                                                islogin ? 1
                                                        : 0);
                                long dleDid = HistoryManager
                                        .getInstance()
                                        .getLatestDeletedDid(
                                                myLatestDid,
                                                1);
                                if (islogin) {
                                    mController
                                            .setDataLoadingListener(null);
                                    mController
                                            .sendHistoryRequest(
                                                    dleDid, NEXT, PAGE); // 根据最后一条删除的记录查询
                                } else {
                                    // Logged out, load-more ends without a request.
                                    mXlistView.stopLoadMore(0);
                                }

                                mXlistView.setLoadTime(dateTime);
                            }


                        }

                    }
                });


    }

    /**
     * Shows a full-screen guide overlay and places its image 22 dp below the third visible row's
     * window position. With fewer than three visible rows, the location stays {0, 0}, so the image
     * sits 22 dp from the top. Any tap on the layout closes it.
     */
    public void showProm() {

        LayoutInflater li = LayoutInflater.from(getActivity());


        LinearLayout pop_layout = (LinearLayout) li.inflate(
                R.layout.pop_promt, null);

        final PopupWindow popMenu = new PopupWindow(pop_layout);
        ImageView img = new ImageView(getActivity());
        img.setBackgroundResource(R.drawable.guide);

        LinearLayout.LayoutParams p_two = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 2 is the third child currently laid out in the list, not the third data row.
        View child_two = mXlistView.getChildAt(2);

        int[] location_two = new int[2];
        if (child_two != null) {
            child_two.getLocationInWindow(location_two);
        }

        p_two.topMargin = location_two[1] + HuRunUtils.convertDipOrPx(getActivity(), 22);
        pop_layout.addView(img, p_two);

        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // On older Android versions a PopupWindow only closes on outside touches when a background
        // drawable is set, so an empty BitmapDrawable is supplied.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.showAtLocation(mXlistView, Gravity.CENTER, 0, 0);

        pop_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popMenu.isShowing()) {
                    popMenu.dismiss();
                }
            }
        });
    }

    /**
     * Removes one run: it adjusts the weekly chart and stored totals, drops the row from the
     * cache, deletes its database rows, redraws, and refetches if nothing is left. The entity is
     * read at mGroupId and mChildId, while the database deletes use id, so both must refer to the
     * same run. The chart and totals are adjusted before removeHistoryItem, because that call
     * shifts the positions.
     */
    public void deleteHistorySucess(long id) {

        if (MySharedPreferencesMgr
                .getString("token", "").trim().equals("")) {
        }

        // Totals are read before any change so the subtraction below starts from the stored
        // values.
        TotalRun totalRun = dao.loadTotalRun(null, 0);
        List<List<HistoryEntity>> groupedHistory = HistoryManager
                .getInstance().getGroupedHistory();
        // Only runs with overSpeed 0 change the chart; other runs skip straight to removal.
        if (groupedHistory.get(mGroupId).get(mChildId).overSpeed == 0) {

            RunHistoryConverterDao runHistoryConverterDao = new RunHistoryConverterDao();
            HistoryEntity historyEntity = null;
            try {
                // A failed lookup is printed and leaves the entity null, which skips the chart
                // update.
                historyEntity = runHistoryConverterDao.queryByRunId(id + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String updateTime = null;

            if (historyEntity != null) {
                updateTime = historyEntity.updatetime;
            }

            if (HuRunUtils.isNotEmpty(updateTime)) {
                float mileage = Float
                        .parseFloat(historyEntity.mileage);
                // updatetime holds seconds and Date takes milliseconds, hence the multiplication
                // by 1000.
                Date date = new Date(Long.valueOf(updateTime) * 1000);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar gives the day of week from 1 to 7; together with the week key from
                // changeWeekType it selects the chart cell whose value is reduced.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                String weekMonthType = DateHelper
                        .changeWeekType(date);
                double dayValue = dao
                        .getChartDayValue(1, dayOfWeek,
                                weekMonthType);
                BigDecimal bd = new BigDecimal(dayValue);
                // The day value is rounded half-up to 2 decimals before subtracting. For example,
                // 8.456 becomes 8.46 and minus a 3.2 km run leaves about 5.26; if the run were 9
                // km, the difference would not be positive and the cell would be set to 0.
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                double value = bd.doubleValue();
                if (dayValue > 0 && (float) value - mileage > 0) {
                    dao.updateChartDayValue(1,
                            weekMonthType, value - mileage,
                            dayOfWeek, null);
                } else {
                    dao.updateChartDayValue(1,
                            weekMonthType, 0d, dayOfWeek,
                            null);
                }
            }

        }

        // Totals change only for a run with overSpeed 0 and a non-null did above -1, so a did of
        // "0" still counts. For example, 10 runs, 42.5 km, 3000 kcal and 14400 s minus a run of
        // 5.0 km, 400 kcal and 1800 s give 9 runs, 37.5 km, 2600 kcal and 12600 s.
        if (groupedHistory.get(mGroupId).get(mChildId).overSpeed == 0
                && groupedHistory.get(mGroupId).get(
                mChildId).did != null
                && Long.parseLong(groupedHistory
                .get(mGroupId).get(mChildId).did) > -1) {
            double totalDis = totalRun.getTotalDis() - Double.parseDouble(groupedHistory.
                    get(mGroupId).get(mChildId).mileage);
            long totalCal = totalRun.getTotalCal() - groupedHistory.get(mGroupId).get(mChildId).calorie;
            int totalCount = totalRun.getTotalCount() - 1;
            // elapsedtime and the stored total are both in seconds.
            long totalTime = totalRun.getTotalTime() - Long.parseLong(groupedHistory.
                    get(mGroupId).get(mChildId).elapsedtime);

            // Each total is clamped at 0, and once the count reaches 0 every other total is zeroed
            // too, so no remainder is left when there are no runs.
            if (totalCal < 0) {
                totalCal = 0;
            }
            if (totalDis < 0) {
                totalDis = 0;
            }
            if (totalCount < 0) {
                totalCount = 0;
            }
            if (totalTime < 0) {
                totalTime = 0;
            }
            if (totalCount == 0) {
                totalCal = 0;
                totalDis = 0;
                totalTime = 0;
            }
            totalRun.setTotalCal(totalCal);
            totalRun.setTotalCount(totalCount);
            totalRun.setTotalDis(totalDis);
            totalRun.setTotalTime(totalTime);
            dao.saveTotalRun(null, totalRun, 0);


        }


        // 总跑量修改后 从buffer里面删除元素
        HistoryManager.getInstance().removeHistoryItem(mGroupId, mChildId);
        RunHistoryConverterDao recoderDao = new RunHistoryConverterDao();


        // The callbacks are empty, so the outcome of this delete is not acted on.
        recoderDao.delete(String.valueOf(id), new BaseDao.DataCallback() {
            @Override
            public void onCompleted(Object o) {

            }

            @Override
            public void onFailue(Throwable e) {

            }

            @Override
            public void onCompletedAsync(Object o) {

            }
        });
        // The list reads run_history_temp and run_history_sina too, so the run goes from both.
        db.deleteHistory(0, String.valueOf(id));
        db.deleteHistory_sina(0, String.valueOf(id));
        // removeHistoryItem above works by position; this second removal goes by id.
        HistoryManager.getInstance().removeHistoryById(id);

        // Redraws the totals and the list from the updated cache before the emptiness check below.
        showData();

        List<HistoryEntity> entities = HistoryManager.getInstance().
                getHistoryList(JalraBexApp.getAppInstance());

        // If the list is now empty, the next page after finalDid is requested; when the user is
        // logged out that is the last did stored by an earlier logged-in delete, or 0.
        if (HuRunUtils
                .isEmpty(entities)) {// 刷新
            mController.sendHistoryRequest(
                    finalDid, NEXT, PAGE); // 获取最新的数据
        }


    }

    public void deleteHistoryFail() {
        mBaseAct.showToast("删除数据失败");
    }

    /**
     * The medal list is always stored in MedalManager, but the popup opens only when the list is
     * non-empty.
     */
    public void showMedalDialog(NewMedalEntity newmedalEntity) {
        MedalManager.getInstance(HuPuApp.getAppInstance()).setMedals(newmedalEntity.newmedallist);
        if (HuRunUtils.isNotEmpty(newmedalEntity.newmedallist)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DiyPopuwindowActivity.class);
            intent.putExtra("isGet", true);
            intent.putExtra("canShare", true);
            startActivity(intent);
        }
    }

    public void stopRefresh() {
        if (HuRunUtils.isNotEmpty(mXlistView))
            mXlistView.stopRefresh();
    }

    /**
     * Reports an event, then ends load-more with curPage; showView passes 3 for a short or empty
     * reply and 0 for a full page.
     */
    public void stopLoadMore(int curPage) {
        mBaseAct.sendUmeng(JalraBexApp.getAppInstance(), "Record",
                "Runningrecord", "RunrecordUp");
        if (HuRunUtils.isNotEmpty(mXlistView))
            mXlistView.stopLoadMore(curPage);
    }


    /**
     * Request code 100 reloads through loadData. Code 2 is the login started from btn_right, and
     * RESULT_OK starts a download. Code 10 only reloads the local list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports the same event for every request code before dispatching.
        mBaseAct.sendUmeng(JalraBexApp.getAppInstance(), "Record",
                "Runningrecord", "RunrecordDown");
        if (requestCode == 100) {
            db = DBUtils.getInstance(JalraBexApp.getAppInstance());
            loadData();
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                // After a successful login this fragment becomes the controller's data-loading
                // listener with loading status true. The same choice as the handler follows, with
                // the login argument fixed at 1.
                mController
                        .setDataLoadingListener(this);
                mController.setDataLoadingStatus(true);

                String timeLine = PrefsStore
                        .getInstance(
                                JalraBexApp
                                        .getAppInstance())
                        .getString(
                                "time_line",
                                "");

                if (HuRunUtils
                        .isEmpty(timeLine)) {

                    long myLatestDid = HistoryManager
                            .getInstance()
                            .getLatestDid(
                                    JalraBexApp
                                            .getAppInstance(),
                                    0,
                                    1);
                    long dleDid = HistoryManager
                            .getInstance()
                            .getLatestDeletedDid(
                                    myLatestDid,
                                    0);
                    if (dleDid <= 0) {// 请求prev
                        // 根据最新偶的记录刷新历史
                        // 向服务器发送请求
                        mController
                                .sendHistoryRequest(
                                        dleDid,
                                        "prev", PAGE); // 发送请求
                    } else {// 请求最新的记录 next
                        mController
                                .sendHistoryRequest(
                                        dleDid,
                                        NEXT,
                                        PAGE);
                    }
                } else {
                    mController
                            .sendModifyHistoryRequest(timeLine);
                }

            }
        } else if (requestCode == 10) {
            loadHistoryTask(null);
        }
        // The super call runs after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void itemCick(int groupId,
                         int childPositon, View view) {
        // A tap on a row's image opens the unuploaded-run prompt next to that row.
        showUnuploadProm(groupId, childPositon, view);
    }

    /**
     * Builds a full-screen popup with a guide background and places the upload_dialog layout
     * relative to the tapped row. The background bitmap is kept in the cache SoftReference and
     * decoded again only after it is cleared or recycled.
     */
    public void showUnuploadProm(int groupId,
                                 int childPositon, View view_) {

        LayoutInflater li = LayoutInflater.from(getActivity());


        LinearLayout pop_layout = (LinearLayout) li.inflate(R.layout.pop_promt, null);
        Bitmap bmp = null;
        if (cache == null) {

        } else {
            bmp = cache.get();
        }

        if ((bmp == null) || (bmp.isRecycled())) {
            bmp = NewImageUtils.decodeRawResource(getResources(), R.drawable.guidebg, null);
            cache = new SoftReference<Bitmap>(bmp);
            BitmapDrawable bmpDraw = new BitmapDrawable(bmp);
            // setBackground exists only from Jelly Bean, so older versions fall back to
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                pop_layout.setBackground(bmpDraw);
            } else {
                pop_layout.setBackgroundDrawable(bmpDraw);
            }
        } else {
            BitmapDrawable bmpDraw = new BitmapDrawable(bmp);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                pop_layout.setBackground(bmpDraw);
            } else {
                pop_layout.setBackgroundDrawable(bmpDraw);
            }
        }
        final PopupWindow popMenu = new PopupWindow(pop_layout);
        LinearLayout view = (LinearLayout) li.inflate(R.layout.upload_dialog, null);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        if (view_ != null) {
            view_.getLocationInWindow(location);
        }
        // Placed convertDipOrPx(52) above the tapped row's window y and convertDipOrPx(42) from
        // the left; with a null row the location stays {0, 0}.
        params.topMargin = location[1] - HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 52);
        params.leftMargin = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 42);
        pop_layout.addView(view, params);

        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.showAtLocation(mXlistView, Gravity.CENTER, 0, 0);

        pop_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popMenu.isShowing()) {
                    popMenu.dismiss();
                }
            }
        });
    }

    @Override
    public void setActivatedState(boolean bActived) {

    }

    @Override
    public boolean getActivatedState() {
        // Always false; setActivatedState above stores nothing.
        return false;
    }

    /**
     * Handles each controller reply by its type and does nothing once the fragment is detached.
     * Most branches end with loadHistoryTask, so the list is redrawn from local storage after each
     * save.
     */
    @Override
    public void showView(BaseJoggersResponse response) {

        if (getActivity() == null) {
            return;
        }
        // A null info shows the failure toast, and is_success 1 removes the run locally. Any other
        // value leaves the run in place without a message.
        if (response instanceof DelHistoryResponse) {
            final DelHisInfo info = ((DelHistoryResponse) response)
                    .getInfo();
            loadDataComplete();
            setLoadStatus(true);
            if (info == null) {
                deleteHistoryFail();
            } else {
                if (info.getIs_success() == 1) {
                    deleteHistorySucess(info.getOrder_id());
                }
            }
        } else if (response instanceof HistoryResponse) {
            // For load-more, an empty reply or fewer than 10 entries ends with 3 and a full page
            // ends with 0 and keeps paging on. For example, 7 entries end with 3, and 10 entries
            // end with 0.
            manager.stopTimer();

            if (isRefesh) {
                stopRefresh();
            } else {

                if (HuRunUtils.isEmpty(((HistoryResponse) response).getHistoryAllEntity().list)) {
                    // 无数据
                    stopLoadMore(3);
                } else if (((HistoryResponse) response).getHistoryAllEntity().list.size() < 10) {
                    stopLoadMore(3);
                } else {
                    stopLoadMore(0);
                    mXlistView.setPullLoadEnable(true);
                }
            }

            // 保存到本地
            RunRecordManager.getInstance().saveHistory(JalraBexApp.getAppInstance(),
                    ((HistoryResponse) response).getHistoryAllEntity(),
                    isRefesh);
            loadHistoryTask(null);
            HomeActivity.isDownLoadHistory = false;
            // Clearing flag lets the next BatchRunResponse start another download.
            flag = false;

        } else if (response instanceof ModifyHistoryResponse) {
            manager.stopTimer();
            if (isRefesh) {
                stopRefresh();
            } else {
                // 修改时间线
                if (HuRunUtils.isEmpty(((ModifyHistoryResponse) response).getModifyHistory())) {
                    // 无数据
                    stopLoadMore(3);
                } else if (((ModifyHistoryResponse) response).getModifyHistory().getAdd().size() < 10) {
                    stopLoadMore(3);
                } else {
                    stopLoadMore(0);
                    mXlistView.setPullLoadEnable(true);
                }
            }
            flag = false;
            // 保存到本地
            RunRecordManager
                    .getInstance()
                    .modifyHistory(
                            JalraBexApp
                                    .getAppInstance(),
                            ((ModifyHistoryResponse) response)
                                    .getModifyHistory());
            loadHistoryTask(null);
            HomeActivity.isDownLoadHistory = false;
        } else if (response instanceof BatchRunResponse) {
            BatchRunData data = ((BatchRunResponse) response)
                    .getBatchRunData();
            // Synced runs are stored first. If flag is false, a download follows: on refresh it
            // goes by did or timeline and sets flag, so a second batch reply does not download
            // again; on load-more the next page is requested without setting flag.
            RunRecordManager
                    .getInstance()
                    .syncBatchRuns(
                            JalraBexApp
                                    .getAppInstance(),
                            data);

            if (!flag) {
                if (isRefesh) { // 下拉刷新

                    boolean islogin = !MySharedPreferencesMgr
                            .getString(
                                    "token",
                                    "").trim()
                            .equals("");

                    if (islogin) {// 如果登陆了 上传发送下载历史记录请求
                        String timeLine = PrefsStore
                                .getInstance(
                                        JalraBexApp
                                                .getAppInstance())
                                .getString(
                                        "time_line",
                                        "");
                        if (HuRunUtils
                                .isEmpty(timeLine)) {
                            long myLatestDid = HistoryManager
                                    .getInstance()
                                    .getLatestDid(
                                            JalraBexApp
                                                    .getAppInstance(),
                                            0,
                                            islogin ? 1
                                                    : 0);
                            long dleDid = HistoryManager
                                    .getInstance()
                                    .getLatestDeletedDid(
                                            myLatestDid,
                                            0);
                            if (dleDid <= 0) {// 下拉刷新 请求prev
                                // 根据最新偶的记录刷新历史
                                // 向服务器发送请求
                                mController
                                        .sendHistoryRequest(
                                                dleDid,
                                                "prev", PAGE); // 发送请求
                            } else {// 请求最新的记录 next
                                mController
                                        .sendHistoryRequest(
                                                dleDid,
                                                NEXT,
                                                PAGE);
                            }

                        } else {
                            mController
                                    .sendModifyHistoryRequest(timeLine);
                        }
                        flag = true;
                    } else {
                        mXlistView.stopRefresh();
                    }
                } else {
                    String dateTime = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm").format(new Date());
                    // 从数据库获取最新did
                    boolean islogin = !MySharedPreferencesMgr
                            .getString("token", "").trim()
                            .equals("");

                    long myLatestDid = HistoryManager
                            .getInstance().getLatestDid(
                                    JalraBexApp
                                            .getAppInstance(),
                                    1, islogin ? 1 : 0);
                    long dleDid = HistoryManager
                            .getInstance()
                            .getLatestDeletedDid(myLatestDid,
                                    1);
                    if (islogin) {
                        mController
                                .setDataLoadingListener(null);
                        mController.sendHistoryRequest(
                                dleDid, NEXT, PAGE); // 根据最后一条删除的记录查询
                    } else {
                        mXlistView.stopLoadMore(0);
                    }

                    mXlistView.setLoadTime(dateTime);
                }
            }

        } else if (response instanceof RunnedResponse) {
            // After saving the returned run, the same upload-or-download decision as the handler
            // is made, without the queued-deletion check.
            RunnedEntity runned = ((RunnedResponse) response)
                    .getRunnedEntity();

            if (runned != null && getActivity() != null) {

                RunRecordManager.getInstance().saveRun(JalraBexApp.getAppInstance(),
                        runned);
                if (!mController.sendUploadRequest(JalraBexApp
                        .getAppInstance())) {// 数据上传

                    // 先判断是否登陆
                    boolean islogin = !MySharedPreferencesMgr
                            .getString("token", "").trim()
                            .equals("");
                    if (islogin) {// 如果登陆了 上传发送下载历史记录请求
                        if (HomeActivity.isDownLoadHistory) {
                            // 开始下载历史记录
                            ((HistoryActivity) getActivity())
                                    .loadDataStarted();
                            // 启动超时类
                            manager.startTimer(4);
                            mController
                                    .setDataLoadingListener(null);
                            isRefesh = true;
                            // 判断是否timeline 重置
                            String timeLine = PrefsStore
                                    .getInstance(
                                            JalraBexApp
                                                    .getAppInstance())
                                    .getString(
                                            "time_line",
                                            "");

                            if (HuRunUtils
                                    .isEmpty(timeLine)) {

                                long myLatestDid = HistoryManager
                                        .getInstance()
                                        .getLatestDid(
                                                getActivity(),
                                                0,
                                                islogin ? 1
                                                        : 0);
                                long dleDid = HistoryManager
                                        .getInstance()
                                        .getLatestDeletedDid(
                                                myLatestDid,
                                                0);
                                if (dleDid <= 0) {// 下拉刷新 请求prev
                                    // 根据最新偶的记录刷新历史
                                    // 向服务器发送请求
                                    mController
                                            .sendHistoryRequest(
                                                    dleDid,
                                                    "prev", PAGE); // 发送请求
                                } else {// 请求最新的记录 next
                                    mController
                                            .sendHistoryRequest(
                                                    dleDid,
                                                    NEXT, PAGE);
                                }
                            } else {
                                mController
                                        .sendModifyHistoryRequest(timeLine);
                            }

                        } else {
                            // With no download pending, the refresh ends and the stored list is
                            // reloaded.
                            mXlistView.stopRefresh();
                            loadHistoryTask(null);
                        }
                    } else {
                        loadHistoryTask(null);
                    }
                }

            }
        } else if (response instanceof NewsMedalsResponse) {
            NewMedalEntity entity = ((NewsMedalsResponse) response)
                    .getNewsMedalEntity();
            if (entity != null) {
                if (entity.newmedallist != null) {
                    if (entity.newmedallist.size() > 0) {

                        // Every received medal is marked as obtained before being saved and shown.
                        for (int i = 0; i < entity.newmedallist.size(); i++) {
                            entity.newmedallist.get(i).isGet = true;
                        }
                        DBmedal.saveOrUpdateMedals(0,
                                entity.newmedallist, true);
                        showMedalDialog(entity);
                    }
                }
            }
        } else if (response instanceof DeletesHistoryResponse) {
            String tag = "tag";
            SchemeLog.error(tag, "showView  DeletesHistoryResponse");
            List<DelHistory> delsHistory = ((DeletesHistoryResponse) response).getDelsHistory();

            // The delete results are recorded, then the upload is posted, continuing the chain
            // started when queued deletions were sent from the handler or the list listeners.
            HistoryManager.getInstance().recordDeleteResults(getActivity(), delsHistory);
            EventBus.getDefault().post(new UploadRunningDataEvent());
        }
    }

    /**
     * Guards the BatchRunResponse branch so one refresh does not start two downloads; it is
     * cleared by the history and modify-history replies.
     */
    boolean flag = false;

    /**
     * Each of the three registered actions reloads the stored list; only the timeout action also
     * toasts, ends the activity's loading state and stops the timer.
     */
    BroadcastReceiver mCompentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("intent_notify")) {
                loadHistoryTask(null);
            } else if (intent.getAction().equals(UPlOAD)) {
                loadHistoryTask(null);
            } else if (intent.getAction().equals(ACTION)) {// 启动超时 执行广播
                mBaseAct.showToast("网络超时");
                ((HistoryActivity) getActivity())
                        .loadDataComplete();
                manager.stopTimer();
                loadHistoryTask(null);
            }

        }
    };
    /**
     * Assigned in onCreateView; deleteHistorySucess reads and saves totals and chart values
     * through it.
     */
    RunDatabaseHelper dao;
    /**
     * Soft reference to the decoded guide background, so memory pressure can free it between
     * prompts.
     */
    SoftReference<Bitmap> cache;

    /**
     * The same receiver is registered once per action, and the fragment is registered with
     * EventBus. Registering the same subscriber twice makes EventBus throw, so this must run once
     * per view and be balanced by onDestroyView.
     */
    private void registerReceiver() {
        getActivity().registerReceiver(mCompentReceiver, new IntentFilter("intent_notify"));
        getActivity().registerReceiver(mCompentReceiver, new IntentFilter(UPlOAD));
        getActivity().registerReceiver(mCompentReceiver, new IntentFilter(ACTION));
        EventBus.getDefault().register(this);
    }

    /**
     * Ends the loading state; if the fragment is still added, it shows the message, stops the
     * timer and reloads the stored list so the user still sees local data.
     */
    @Override
    public void errorMsg(Throwable ex, String msg, int loadType) {

        loadDataComplete();
        setLoadStatus(true);
        if (isAdded()) {
            mBaseAct.showToast(msg);
            ((HistoryActivity) getActivity())
                    .loadDataComplete();
            manager.stopTimer();
            loadHistoryTask(null);
        }
    }

    /**
     * After an upload completes, makes the same download-or-reload choice as the handler. One
     * difference: when the adjusted did is positive, it asks for "prev" from 0 instead of "next"
     * after that did, and it does not reset the controller's data-loading listener.
     */
    @Subscribe
    public void onEventMainThread(UploadCompleteEvent event) {
        loadDataComplete();
        // 判断是否timeline 重置
        boolean islogin = HuRunUtils.islogin();
        if (islogin) {// 如果登陆了 上传发送下载历史记录请求
            if (HomeActivity.isDownLoadHistory) {
                // 开始下载历史记录
                ((HistoryActivity) getActivity())
                        .loadDataStarted();
                // 启动超时类
                manager.startTimer(4);
                isRefesh = true;
                String timeLine = PrefsStore
                        .getInstance(
                                JalraBexApp
                                        .getAppInstance())
                        .getString(
                                "time_line",
                                "");

                if (HuRunUtils
                        .isEmpty(timeLine)) {

                    long myLatestDid = HistoryManager
                            .getInstance()
                            .getLatestDid(
                                    getActivity(),
                                    0, 1
                            );
                    long dleDid = HistoryManager
                            .getInstance()
                            .getLatestDeletedDid(
                                    myLatestDid,
                                    0);
                    if (dleDid <= 0) {// 下拉刷新 请求prev
                        // 根据最新偶的记录刷新历史
                        // 向服务器发送请求
                        mController
                                .sendHistoryRequest(
                                        dleDid,
                                        "prev", PAGE); // 发送请求
                    } else {
                        mController
                                .sendHistoryRequest(
                                        0,
                                        "prev", PAGE); // 发送请求
                    }
                } else {
                    mController
                            .sendModifyHistoryRequest(timeLine);
                }

            } else {

                mXlistView.stopRefresh();
                loadHistoryTask(null);
            }
        } else {
            loadHistoryTask(null);
        }
    }

    @Subscribe
    public void onEventMainThread(UploadEvent event) {
        // Acts only when the event reports nothing uploaded, and then follows the handler's
        // download-or-reload choice with the login argument fixed at 1.
        if (!event.hasUpload) {
            // 判断是否timeline 重置
            boolean islogin = HuRunUtils.islogin();
            if (islogin) {// 如果登陆了 上传发送下载历史记录请求
                if (HomeActivity.isDownLoadHistory) {
                    // 开始下载历史记录
                    ((HistoryActivity) getActivity())
                            .loadDataStarted();
                    // 启动超时类
                    manager.startTimer(4);
                    mController
                            .setDataLoadingListener(null);
                    isRefesh = true;
                    String timeLine = PrefsStore
                            .getInstance(
                                    JalraBexApp
                                            .getAppInstance())
                            .getString(
                                    "time_line",
                                    "");

                    if (HuRunUtils
                            .isEmpty(timeLine)) {

                        long myLatestDid = HistoryManager
                                .getInstance()
                                .getLatestDid(
                                        getActivity(),
                                        0, 1
                                );
                        long dleDid = HistoryManager
                                .getInstance()
                                .getLatestDeletedDid(
                                        myLatestDid,
                                        0);
                        if (dleDid <= 0) {// 下拉刷新 请求prev
                            // 根据最新偶的记录刷新历史
                            // 向服务器发送请求
                            mController
                                    .sendHistoryRequest(
                                            dleDid,
                                            "prev", PAGE); // 发送请求
                        } else {// 请求最新的记录 next
                            mController
                                    .sendHistoryRequest(
                                            dleDid,
                                            NEXT, PAGE);
                        }
                    } else {
                        mController
                                .sendModifyHistoryRequest(timeLine);
                    }

                } else {
                    mXlistView.stopRefresh();
                    loadHistoryTask(null);
                }
            } else {
                loadHistoryTask(null);
            }
        }
    }

}
