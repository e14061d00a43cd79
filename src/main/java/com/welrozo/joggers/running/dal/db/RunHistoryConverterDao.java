/*
 * Adapts the running-record storage layer to the `HistoryEntity` shape used elsewhere. Reads go
 * through `RunningModelDao` and each `RunningRecoveryModel` is passed through
 * `OlderDataConverter.convertToOld`. Server sync batches are converted the other way with
 * `convertToNew` before they are handed back to `RunningModelDao` in one call. Callback-based
 * reads wrap the caller's callback, so the converted list is built in `onCompletedAsync` and then
 * reused by `onCompleted`.
 */
package com.welrozo.joggers.running.dal.db;

import com.welrozo.joggers.running.bll.converter.OlderDataConverter;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.db.BaseDao;
import com.jalrabex.domain.DeleteEntity;
import com.jalrabex.domain.ModifyEntity;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class RunHistoryConverterDao {

    /**
     * Each instance builds its own storage DAO and converter in the constructor, and every method
     * here delegates to them.
     */
    private RunningModelDao runningModelDao;
    private OlderDataConverter converter;

    public RunHistoryConverterDao() {
        runningModelDao = new RunningModelDao();
        converter = new OlderDataConverter();
    }


    /**
     * The wrapper keeps the converted list in its own field, so `onCompleted` can only forward it
     * if `onCompletedAsync` has already run. If `onCompleted` fires first, the caller receives
     * null.
     */
    public void querySyncHistoryList(final BaseDao.DataCallback<List<HistoryEntity>> callback) {
        runningModelDao.querySyncAllHistory(new BaseDao.DataCallback<List<RunningModel.RunningRecoveryModel>>() {
            // Stays null until `onCompletedAsync` sees a non-null list. A null result from the
            // store is therefore passed on as null rather than as an empty list.
            List<HistoryEntity> historyEntities;

            @Override
            public void onCompleted(List<RunningModel.RunningRecoveryModel> runningRecoveryModels) {
                callback.onCompleted(historyEntities);
            }

            @Override
            public void onCompletedAsync(List<RunningModel.RunningRecoveryModel> runningRecoveryModels) {
                if (runningRecoveryModels != null) {
                    historyEntities = new ArrayList<HistoryEntity>();
                    for (RunningModel.RunningRecoveryModel item : runningRecoveryModels) {
                        // Records keep the order the store returned, which is newest
                        // `completedTime` first.
                        historyEntities.add(converter.convertToOld(item));
                    }
                }
                callback.onCompletedAsync(historyEntities);
            }

            @Override
            public void onFailue(Throwable e) {
                callback.onFailue(e);
            }
        });
    }

    /**
     * Blocking counterpart of `querySyncHistoryList`. It runs on the caller's thread and
     * propagates query exceptions. An empty table yields an empty list.
     */
    public List<HistoryEntity> queryHistoryList() throws Exception {
        List<HistoryEntity> historyEntities = new ArrayList<HistoryEntity>();

        List<RunningModel.RunningRecoveryModel> data = runningModelDao.queryAllHistory();
        for (RunningModel.RunningRecoveryModel item : data) {
            historyEntities.add(converter.convertToOld(item));
        }
        return historyEntities;
    }


    /**
     * Converts a server sync batch and applies it in one transaction. It returns true on commit
     * and false when the store rolled back. Null or empty add and delete lists simply contribute
     * nothing, and the update list is passed through unchanged.
     */
    public boolean updateFromServiceSync(List<HistoryEntity> addHistoryEntities, List<ModifyEntity> updateHistoryDatas, List<DeleteEntity> deleteHistoryDatas) throws Exception {
        List<RunningModel.RunningRecoveryModel> addRecoveryModels = new ArrayList<RunningModel.RunningRecoveryModel>();
        if (HuRunUtils.isNotEmpty(addHistoryEntities)) {
            for (HistoryEntity item : addHistoryEntities) {
                RunningModel.RunningRecoveryModel recoveryModel = converter.convertToNew(item);
                // Records that came from the server are marked as uploaded. This keeps them out of
                // `queryAllUnUpload`, which only selects rows with `isUploaded` equal to 0.
                recoveryModel.isUploaded = 1;
                addRecoveryModels.add(recoveryModel);
            }
        }

        List<String> deleteIds = new ArrayList<String>();
        if (HuRunUtils.isNotEmpty(deleteHistoryDatas)) {
            for (DeleteEntity d : deleteHistoryDatas) {
                // The storage layer deletes by the string `runId` column, so the numeric order id
                // is turned into text. For example, order id 42 becomes "42".
                deleteIds.add(String.valueOf(d.getOrder_id()));
            }
        }

        return runningModelDao.updateFromServiceSync(addRecoveryModels, updateHistoryDatas, deleteIds);
    }

    /**
     * Same conversion as `updateFromServiceSync`, but the store applies it through the callback
     * path instead of returning a boolean directly.
     */
    public void updateFromService(List<HistoryEntity> addHistoryEntities, List<ModifyEntity> updateHistoryDatas, List<DeleteEntity> deleteHistoryDatas, BaseDao.DataCallback callback) {
        List<RunningModel.RunningRecoveryModel> addRecoveryModels = new ArrayList<RunningModel.RunningRecoveryModel>();
        if (HuRunUtils.isNotEmpty(addHistoryEntities)) {
            for (HistoryEntity item : addHistoryEntities) {
                RunningModel.RunningRecoveryModel recoveryModel = converter.convertToNew(item);
                recoveryModel.isUploaded = 1;
                addRecoveryModels.add(recoveryModel);
            }
        }

        List<String> deleteIds = new ArrayList<String>();
        if (HuRunUtils.isNotEmpty(deleteHistoryDatas)) {
            for (DeleteEntity d : deleteHistoryDatas) {
                deleteIds.add(String.valueOf(d.getOrder_id()));
            }
        }
        runningModelDao.updateFromService(addRecoveryModels, updateHistoryDatas, deleteIds, callback);
    }


    /**
     * Removes every stored record whose `runId` equals the given value. Deleting an absent id
     * still reports true through the callback.
     */
    public void delete(String runId, BaseDao.DataCallback callback) {
        runningModelDao.deleteByRunId(runId, callback);
    }

    /**
     * When `isQueryErrorData` is false, over-speed records are also excluded. As in
     * `querySyncHistoryList`, `onCompleted` forwards the list built in `onCompletedAsync`, so that
     * list is null if the store returned null.
     */
    public void queryAllUnUpload(boolean isQueryErrorData, final BaseDao.DataCallback<List<HistoryEntity>> callback) {
        runningModelDao.queryAllUnUpload(isQueryErrorData, new BaseDao.DataCallback<List<RunningModel.RunningRecoveryModel>>() {
            List<HistoryEntity> historyEntities;

            @Override
            public void onCompleted(List<RunningModel.RunningRecoveryModel> runningRecoveryModels) {
                callback.onCompleted(historyEntities);
            }

            @Override
            public void onCompletedAsync(List<RunningModel.RunningRecoveryModel> runningRecoveryModels) {
                if (runningRecoveryModels != null) {
                    historyEntities = new ArrayList<HistoryEntity>();
                    for (RunningModel.RunningRecoveryModel model : runningRecoveryModels) {
                        historyEntities.add(converter.convertToOld(model));
                    }
                }
                callback.onCompletedAsync(historyEntities);
            }

            @Override
            public void onFailue(Throwable e) {
                callback.onFailue(e);
            }
        });
    }

    /**
     * Returns null when no record has this id. Otherwise it returns the single converted record.
     */
    public HistoryEntity queryByRunId(String runId) throws Exception {
        RunningModel.RunningRecoveryModel recoveryModel = runningModelDao.queryByRunId(runId);
        if (recoveryModel != null) {
            return converter.convertToOld(recoveryModel);
        }
        return null;
    }
}
