/*
 * A process-wide singleton that listens on the default EventBus and, when an
 * UploadRunningDataEvent arrives, uploads every locally stored run that is not yet uploaded. The
 * chain runs in order: query the un-uploaded records, query the largest stored did, then start one
 * upload per record. All uploads in a batch share a success counter and a failure flag. Each
 * accepted upload writes the server's did and over-speed flag back to the local record, and
 * reaching the batch size posts UploadCompleteEvent(true). Failures post
 * UploadCompleteEvent(false), guarded by the shared flag. The class also forwards ClientOddEvent
 * logger models to the server, formats distances, and folds a finished run into the stored totals.
 */
package com.welrozo.joggers.running.bll.controller;

import android.database.sqlite.SQLiteDatabase;

import com.welrozo.joggers.manager.RunRecordManager;
import com.welrozo.joggers.running.bll.api.RunApi;
import com.welrozo.joggers.running.dal.db.RunningModelDao;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.dal.model.UploadResponseModel;
import com.welrozo.joggers.running.dal.model.UploadResultModel;
import com.welrozo.joggers.running.eventbus.ClientOddEvent;
import com.welrozo.joggers.running.eventbus.UploadCompleteEvent;
import com.welrozo.joggers.running.eventbus.UploadEvent;
import com.welrozo.joggers.running.eventbus.UploadRunningDataEvent;
import com.jalrabex.JalraBexApp;
import com.jalrabex.db.BaseDao;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.domain.RunData;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RunningEventBusController {

    /**
     * Volatile so the double-checked locking in createInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RunningEventBusController instance;

    /**
     * Must run before any upload or logger event can be handled, because the constructor is what
     * subscribes to the bus. Calling it again keeps the existing instance.
     */
    public static void init() {
        createInstance();
    }

    private static void createInstance() {
        if (instance == null) {
            synchronized (RunningEventBusController.class) {
                if (instance == null) {
                    instance = new RunningEventBusController();
                }
            }
        }
    }

    /**
     * Registering here means events start arriving as soon as init creates the instance. The DAO
     * is assigned after register, so it must exist before the first event is delivered.
     */
    private RunningEventBusController() {
        EventBus.getDefault().register(this);
        runningModelDao = new RunningModelDao();
    }

    private RunningModelDao runningModelDao;

    @Subscribe
    public void onEventMainThread(UploadRunningDataEvent event) {
        checkHasUnUploadDatas();
    }

    /**
     * A null or empty result posts UploadEvent(false). A failed query posts
     * UploadCompleteEvent(false).
     */
    private void checkHasUnUploadDatas() {
        runningModelDao.queryAllUnUpload(true, new BaseDao.DataCallback<List<RunningModel.RunningRecoveryModel>>() {
            @Override
            public void onCompleted(final List<RunningModel.RunningRecoveryModel> unUploadDatas) {
                // The upload chain starts only for a non-empty list. An empty list or null means
                // there is nothing to send, and that is reported as UploadEvent(false) rather than
                // as a completion.
                if (unUploadDatas != null && unUploadDatas.size() > 0) {
                    queryMaxDid(unUploadDatas);
                } else {
                    EventBus.getDefault().post(new UploadEvent(false));
                }
            }

            @Override
            public void onCompletedAsync(List<RunningModel.RunningRecoveryModel> unUploadDatas) {

            }

            @Override
            public void onFailue(Throwable throwable) {
                EventBus.getDefault().post(new UploadCompleteEvent(false));
            }
        });
    }

    /**
     * The counter and flag are created per batch, so two batches running at once do not share
     * success counts or suppress each other's failure event. The did fetched here is passed
     * unchanged to every upload in the batch.
     */
    private void queryMaxDid(final List<RunningModel.RunningRecoveryModel> unUploadDatas) {
        final AtomicInteger suceessCount = new AtomicInteger();
        final AtomicBoolean isPostFailue = new AtomicBoolean();
        runningModelDao.queryMaxDid(new BaseDao.DataCallback<String>() {
            @Override
            public void onCompleted(final String maxDid) {
                final RunApi api = new RunApi();
                // Cleared before any upload starts, so the failures of this batch are counted from
                // a clean state.
                isPostFailue.set(false);
                for (final RunningModel.RunningRecoveryModel recoveryModel : unUploadDatas) {
                    // Uploads are started back to back without waiting for each other. Their
                    // callbacks can finish in any order, which is why completion is judged by the
                    // shared counter and not by loop position.
                    uploadData(api, maxDid, recoveryModel, suceessCount, unUploadDatas.size(), isPostFailue);
                }
            }

            @Override
            public void onCompletedAsync(String o) {

            }

            @Override
            public void onFailue(Throwable throwable) {
                if (!isPostFailue.get()) {
                    EventBus.getDefault().post(new UploadCompleteEvent(false));
                    isPostFailue.set(true);
                }
            }
        });
    }

    private void uploadData(final RunApi api, String did, final RunningModel.RunningRecoveryModel recoveryModel, final AtomicInteger suceessCount, final int uploadCount, final AtomicBoolean isPostFailue) {
        // Converts the model to its server form before the fields below are read. Null route,
        // per-kilometre and pace JSON are sent as "[]" instead.
        recoveryModel.changeToServerData();
        api.runningData(recoveryModel.city, String.valueOf(recoveryModel.distance), recoveryModel.runningTimeSecond, (int) recoveryModel.calorie, recoveryModel.completedTime, recoveryModel.runId

                , recoveryModel.uploadlatlngListJson == null ? "[]" : recoveryModel.uploadlatlngListJson //路线
                , recoveryModel.uploadkmLatLngListJson == null ? "[]" : recoveryModel.uploadkmLatLngListJson //路线公里
                , recoveryModel.uploadTargetType
                , Float.toString(recoveryModel.targetValue)
                , recoveryModel.mood //心情
                , recoveryModel.expression //表情
                , recoveryModel.speedListJson == null ? "[]" : recoveryModel.speedListJson //配速
                , recoveryModel.photoCount //图片数量
                , recoveryModel.southWestPoint, recoveryModel.northEastPoint
                , recoveryModel.fiveTime, recoveryModel.tenTime, recoveryModel.halfMTime, recoveryModel.maraTime, recoveryModel.medal //勋章
                , did
                , recoveryModel.curveAltitydeListJson, recoveryModel.isOverSpeed, recoveryModel.curvecadenceListJson
                , recoveryModel.curveSpeedListJson, recoveryModel.altitydeListJson, recoveryModel.cadenceListJson, recoveryModel.avgAaltityde
                , recoveryModel.avgCadence, recoveryModel.avgStride, recoveryModel.tipsString

                , new DefaultHttpCallback<UploadResponseModel>() {

                    @Override
                    public void onSuccess(String responseString, final UploadResponseModel model, String url, boolean networkChange) {
                        super.onSuccess(responseString, model, url, networkChange);
                        UploadResultModel result = model.getResult();
                        // An upload counts as accepted only if the result exists, is_success is 1
                        // and run_data is present. Anything else takes the failure branch.
                        if (result != null && result.is_success == 1 && result.run_data != null) {
                            recoveryModel.isUploaded = 1;
                            recoveryModel.did = result.run_data.getDid();
                            recoveryModel.isOverSpeed = result.run_data.getOverSpeed();
                            // A run the server flags as over-speed is saved without its medal.
                            if(recoveryModel.isOverSpeed==1){
                                recoveryModel.medal=null;
                            }
                            runningModelDao.updateRunnningData(recoveryModel, new BaseDao.DataCallback<Boolean>() {
                                @Override
                                public void onCompleted(Boolean success) {
                                    if (success) {
                                        // Example: with 3 records, the third successful local
                                        // update makes the count 3, which equals uploadCount, so
                                        // true is posted. If any record fails, the count stops at
                                        // 2 or less, so true is never posted for that batch.
                                        int count = suceessCount.addAndGet(1);
                                        if (count == uploadCount) {
                                            EventBus.getDefault().post(new UploadCompleteEvent(true));
                                        }
                                    } else {
                                        if (!isPostFailue.get()) {
                                            EventBus.getDefault().post(new UploadCompleteEvent(false));
                                            isPostFailue.set(true);
                                        }
                                    }
                                }

                                @Override
                                public void onCompletedAsync(Boolean aBoolean) {
                                    // When the DAO reports its async completion, the raw server
                                    // response is handed to RunRecordManager along with the
                                    // application context.
                                    RunRecordManager.getInstance().handleUploadResult(JalraBexApp.getAppInstance(),model);

                                }

                                @Override
                                public void onFailue(Throwable throwable) {
                                    if (!isPostFailue.get()) {
                                        EventBus.getDefault().post(new UploadCompleteEvent(false));
                                        isPostFailue.set(true);
                                    }
                                }
                            });
                        } else {
                            if (!isPostFailue.get()) {
                                EventBus.getDefault().post(new UploadCompleteEvent(false));
                                isPostFailue.set(true);
                            }
                        }


                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (!isPostFailue.get()) {
                            EventBus.getDefault().post(new UploadCompleteEvent(false));
                            isPostFailue.set(true);
                        }
                    }
                }

        );


    }

    /**
     * 距离的格式处理
     */
    public String distanceCalculation(double distance) {
        String distanceStr = "";
        if (distance <= 0) {
            distanceStr = "0.0";
        } else {
            Double double1 = distance / 1000;
            if (double1 < 10) {
                distanceStr = String.format("%1$.2f", double1);
            } else if (double1 >= 10 && double1 < 100) {
                distanceStr = String.format("%1$.2f", double1);
            } else {
                distanceStr = String.format("%1$.0f", double1);
            }
        }
        return distanceStr;
    }

    /**
     * 更新总记录
     */
    public synchronized void updateTotalHistory(SQLiteDatabase db, RunData data) {
        RunDatabaseHelper runDatabaseHelper = new RunDatabaseHelper(JalraBexApp.getAppInstance());
        TotalRun oldRun = runDatabaseHelper.loadTotalRun(db, 0);
        TotalRun totalRun = new TotalRun();
        if(data != null){
            totalRun.setTotalCal(oldRun.getTotalCal() + data.getCalorie());
            totalRun.setTotalCount(oldRun.getTotalCount() + 1);
            totalRun.setTotalDis( oldRun.getTotalDis() + data.getMileage());
            totalRun.setTotalTime(oldRun.getTotalTime() + data.getElapsedtime());
        }else{
            totalRun.setTotalCal(oldRun.getTotalCal());
            totalRun.setTotalCount(oldRun.getTotalCount());
            totalRun.setTotalDis( oldRun.getTotalDis());
            totalRun.setTotalTime(oldRun.getTotalTime());
        }
        runDatabaseHelper.saveTotalRun(db, totalRun, 0);
    }

    @Subscribe
    public void onEventMainThread(ClientOddEvent event) {
        uploadClientOdd(event.model);
    }

    /**
     * Sends the logger model to the server. Neither callback acts on the outcome, so nothing is
     * posted back to the bus either way.
     */
    private void uploadClientOdd(final LoggerModel model) {
        RunApi runApi=new RunApi();
        runApi.clientOdd(model, new DefaultHttpCallback<ResultModel>() {
            @Override
            public void onSuccess(String responseString, ResultModel model, String url, boolean networkChange) {
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
            }
        });
    }


}
