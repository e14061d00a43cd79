/*
 * Persistence for `RunningRecoveryModel` rows, keyed by a String id, built on an ORMLite `Dao`
 * obtained from `BaseDao`. Most operations come in a callback form that wraps a `Callable` in
 * `execute`, and some also have a form that calls the `Callable` directly on the caller's thread.
 * Every write calls `changeToJson` on the model first, and every read calls `changeFromJson` on
 * each loaded row, so models are converted both ways at this boundary. Batch writes share one
 * pattern: turn auto-commit off, set a savepoint, apply all statements, then commit or roll back,
 * and always restore auto-commit.
 */
package com.welrozo.joggers.running.dal.db;

import com.welrozo.joggers.running.dal.model.RunningModel;
import com.jalrabex.db.BaseDao;
import com.jalrabex.domain.ModifyEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.Savepoint;
import java.util.List;
import java.util.concurrent.Callable;

public class RunningModelDao extends BaseDao<RunningModel.RunningRecoveryModel, String> {


    /**
     * Deletes every row without a where clause. It returns true only when at least one row was
     * removed, and false on an empty table or when the delete throws.
     */
    public boolean deleteAllRunnindData() {
        try {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    int delete = getDao().deleteBuilder().delete();
                    return delete > 0;
                }
            }.call();
        } catch (Exception e) {

        }
        return false;
    }

    public void add(final RunningModel.RunningRecoveryModel model, DataCallback<RunningModel.RunningRecoveryModel> callback) {
        execute(new Callable<RunningModel.RunningRecoveryModel>() {
            @Override
            public RunningModel.RunningRecoveryModel call() throws Exception {
                // The model is serialized before insert and then returned to the callback in that
                // serialized state.
                model.changeToJson();
                getDao().create(model);
                return model;
            }
        }, callback);
    }

    /**
     * Removes every row whose `userId` column is SQL NULL, and reports true once the delete has
     * run.
     */
    public void deleteAllNoneUserIdData(DataCallback<Boolean> callback) {
        execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DeleteBuilder<RunningModel.RunningRecoveryModel, String> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().isNull("userId");
                deleteBuilder.delete();
                return true;
            }
        }, callback);
    }

    /**
     * Assigns ownerless rows to this user, then deletes every row belonging to any other user.
     */
    public void updateUserId(final String userId, DataCallback<Boolean> callback) {
        execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                UpdateBuilder<RunningModel.RunningRecoveryModel, String> updateBuilder = getDao().updateBuilder();
                updateBuilder.where().isNull("userId");
                updateBuilder.updateColumnValue("userId", userId);
                updateBuilder.update();
                // The update must run first. Once formerly null rows carry `userId` they survive
                // this delete, while rows owned by other ids are removed.
                DeleteBuilder<RunningModel.RunningRecoveryModel, String> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().ne("userId", userId);
                deleteBuilder.delete();
                return true;
            }
        }, callback);
    }


    /**
     * Callback form of `queryAllHistory`, returning all rows with the newest `completedTime`
     * first.
     */
    public void querySyncAllHistory(DataCallback<List<RunningModel.RunningRecoveryModel>> callback) {
        execute(new Callable<List<RunningModel.RunningRecoveryModel>>() {
            @Override
            public List<RunningModel.RunningRecoveryModel> call() throws Exception {
                QueryBuilder<RunningModel.RunningRecoveryModel, String> queryBuilder = getDao().queryBuilder();
                queryBuilder.orderBy("completedTime", false);
                List<RunningModel.RunningRecoveryModel> query = queryBuilder.query();

                if (query != null) {
                    for (RunningModel.RunningRecoveryModel model : query) {
                        if (model != null) {
                            // Null entries are skipped. Only loaded rows are deserialized before
                            // being returned.
                            model.changeFromJson();
                        }
                    }
                }

                return query;
            }
        }, callback);
    }

    /**
     * Synchronous form that invokes the `Callable` directly, so exceptions reach the caller
     * instead of a failure callback.
     */
    public List<RunningModel.RunningRecoveryModel> queryAllHistory() throws Exception {
        return new Callable<List<RunningModel.RunningRecoveryModel>>() {
            @Override
            public List<RunningModel.RunningRecoveryModel> call() throws Exception {
                QueryBuilder<RunningModel.RunningRecoveryModel, String> queryBuilder = getDao().queryBuilder();
                queryBuilder.orderBy("completedTime", false);
                List<RunningModel.RunningRecoveryModel> query = queryBuilder.query();
                if (query != null) {
                    for (RunningModel.RunningRecoveryModel model : query) {
                        if (model != null) {
                            model.changeFromJson();
                        }
                    }
                }
                return query;
            }
        }.call();

    }

    /**
     * Returns rows not yet uploaded, newest first.
     */
    public void queryAllUnUpload(final boolean isQueryErrorData, DataCallback<List<RunningModel.RunningRecoveryModel>> callback) {
        execute(new Callable<List<RunningModel.RunningRecoveryModel>>() {
            @Override
            public List<RunningModel.RunningRecoveryModel> call() throws Exception {

                QueryBuilder<RunningModel.RunningRecoveryModel, String> queryBuilder = getDao().queryBuilder();
                // For example, with `isQueryErrorData` false the filter is `isUploaded = 0 AND
                // isOverSpeed = 0`. With true it is only `isUploaded = 0`, so over-speed rows are
                // included.
                Where<RunningModel.RunningRecoveryModel, String> where = queryBuilder.where().eq("isUploaded", 0);
                if (!isQueryErrorData)
                    where.and().eq("isOverSpeed", 0);
                queryBuilder.orderBy("completedTime", false);

                queryBuilder.query();
                List<RunningModel.RunningRecoveryModel> query = queryBuilder.query();

                if (query != null) {
                    for (RunningModel.RunningRecoveryModel model : query) {
                        if (model != null) {
                            model.changeFromJson();
                        }
                    }
                }

                return query;
            }
        }, callback);
    }


    /**
     * Finds the largest `did` by sorting the whole table descending and taking the first row. It
     * yields null when the table is empty.
     */
    public void queryMaxDid(DataCallback<String> callback) {
        execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                QueryBuilder<RunningModel.RunningRecoveryModel, String> queryBuilder = getDao().queryBuilder();
                queryBuilder.orderBy("did", false);
                List<RunningModel.RunningRecoveryModel> query = queryBuilder.query();
                if (query == null || query.size() <= 0) {
                    return null;
                }
                return query.get(0).did;
            }
        }, callback);
    }


    /**
     * Synchronous twin of the callback form above, with the same null-on-empty result and
     * exceptions thrown to the caller.
     */
    public String queryMaxDid() throws Exception {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                QueryBuilder<RunningModel.RunningRecoveryModel, String> queryBuilder = getDao().queryBuilder();
                queryBuilder.orderBy("did", false);
                List<RunningModel.RunningRecoveryModel> query = queryBuilder.query();
                if (query == null || query.size() <= 0) {
                    return null;
                }
                return query.get(0).did;
            }
        }.call();
    }


    /**
     * Inserts the model or updates it by id.
     */
    public void updateRunnningData(final RunningModel.RunningRecoveryModel recoveryModel, DataCallback<Boolean> callback) {
        execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                recoveryModel.changeToJson();
                Dao.CreateOrUpdateStatus orUpdate = getDao().createOrUpdate(recoveryModel);
                // Reports true when the insert or update changed at least one row.
                return orUpdate.getNumLinesChanged() > 0;

            }
        }, callback);
    }

    /**
     * Writes all models in one transaction. A model whose serialization or write throws is logged
     * and skipped, while the rest are still committed. The input list itself is returned whatever
     * the outcome.
     */
    public void addOrUpdateHistory(final List<RunningModel.RunningRecoveryModel> runningRecoveryModels, DataCallback<List<RunningModel.RunningRecoveryModel>> callback) {

        execute(new Callable<List<RunningModel.RunningRecoveryModel>>() {
            @Override
            public List<RunningModel.RunningRecoveryModel> call() throws Exception {
                // Auto-commit is switched off on the read-write connection so the savepoint can
                // group the writes until the commit below.
                final DatabaseConnection connection = dbHelper.getConnectionSource().getReadWriteConnection();
                getDao().setAutoCommit(connection, false);
                Savepoint savepoint = connection.setSavePoint("start");
                try {
                    for (RunningModel.RunningRecoveryModel runningRecovery : runningRecoveryModels) {
                        try {
                            runningRecovery.changeToJson();
                            getDao().createOrUpdate(runningRecovery);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    connection.commit(savepoint);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Only failures outside the per-model catch, such as the commit itself,
                        // reach this rollback.
                        connection.rollback(savepoint);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } finally {
                    // Restored in `finally` so the connection returns to auto-commit for later
                    // statements even after a failure.
                    getDao().setAutoCommit(connection, true);
                }
                return runningRecoveryModels;
            }
        }, callback);
    }

    /**
     * Deletes by the `runId` column rather than by primary key, so any number of matching rows,
     * including none, are removed.
     */
    public void deleteByRunId(final String runId, DataCallback callback) {
        execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DeleteBuilder<RunningModel.RunningRecoveryModel, String> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().eq("runId", runId);
                deleteBuilder.delete();
                return true;
            }
        }, callback);
    }


    /**
     * Applies a server batch in one transaction on the caller's thread, in the order adds, then
     * over-speed updates, then deletes. A record present in both the add and delete lists
     * therefore ends up deleted. Null lists are skipped.
     */
    public boolean updateFromServiceSync(final List<RunningModel.RunningRecoveryModel> addRecoveryModels,
                                         final List<ModifyEntity> updateHistoryDatas,
                                         final List<String> deletes) throws Exception {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Getting the connection and setting the savepoint happen before the `try`, so
                // failures there propagate as exceptions instead of returning false.
                final DatabaseConnection connection = dbHelper.getConnectionSource().getReadWriteConnection();
                getDao().setAutoCommit(connection, false);
                Savepoint savepoint = connection.setSavePoint("start");
                try {
                    if (addRecoveryModels != null) {
                        for (RunningModel.RunningRecoveryModel model : addRecoveryModels) {
                            model.changeToJson();
                            getDao().createOrUpdate(model);
                        }
                    }
                    if (updateHistoryDatas != null) {
                        for (ModifyEntity modifyEntity : updateHistoryDatas) {
                            UpdateBuilder<RunningModel.RunningRecoveryModel, String> updateBuilder = getDao().updateBuilder();
                            // Each modify entry updates only `isOverSpeed` on rows whose `runId`
                            // matches its order id. A non-matching id changes nothing.
                            updateBuilder.where().eq("runId", modifyEntity.getOrder_id());
                            updateBuilder.updateColumnValue("isOverSpeed", modifyEntity.getOverSpeed());
                            updateBuilder.update();
                        }
                    }
                    if (deletes != null) {
                        for (String runId : deletes) {
                            DeleteBuilder<RunningModel.RunningRecoveryModel, String> deleteBuilder = getDao().deleteBuilder();
                            deleteBuilder.where().eq("runId", runId);
                            deleteBuilder.delete();
                        }
                    }
                    connection.commit(savepoint);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        connection.rollback(savepoint);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Any failure inside the batch rolls back everything since the savepoint,
                    // including earlier adds, and reports false.
                    return false;
                } finally {
                    getDao().setAutoCommit(connection, true);
                }
                return true;
            }
        }.call();
    }

    /**
     * Same three-step transaction as `updateFromServiceSync`, with identical ordering and rollback
     * rules, but it runs through `execute` and delivers its true or false result to the callback.
     */
    public void updateFromService(final List<RunningModel.RunningRecoveryModel> addRecoveryModels,
                                  final List<ModifyEntity> updateHistoryDatas,
                                  final List<String> deletes, DataCallback<Boolean> callback) {
        execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final DatabaseConnection connection = dbHelper.getConnectionSource().getReadWriteConnection();
                getDao().setAutoCommit(connection, false);
                Savepoint savepoint = connection.setSavePoint("start");
                try {
                    if (addRecoveryModels != null) {
                        for (RunningModel.RunningRecoveryModel model : addRecoveryModels) {
                            model.changeToJson();
                            getDao().createOrUpdate(model);
                        }
                    }
                    if (updateHistoryDatas != null) {
                        for (ModifyEntity modifyEntity : updateHistoryDatas) {
                            UpdateBuilder<RunningModel.RunningRecoveryModel, String> updateBuilder = getDao().updateBuilder();
                            updateBuilder.where().eq("runId", modifyEntity.getOrder_id());
                            updateBuilder.updateColumnValue("isOverSpeed", modifyEntity.getOverSpeed());
                            updateBuilder.update();
                        }
                    }
                    if (deletes != null) {
                        for (String runId : deletes) {
                            DeleteBuilder<RunningModel.RunningRecoveryModel, String> deleteBuilder = getDao().deleteBuilder();
                            deleteBuilder.where().eq("runId", runId);
                            deleteBuilder.delete();
                        }
                    }
                    connection.commit(savepoint);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        connection.rollback(savepoint);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                } finally {
                    getDao().setAutoCommit(connection, true);
                }
                return true;
            }
        }, callback);
    }

    /**
     * Looks up by primary key, with `runId` used as the id. It returns null when nothing matches
     * and deserializes the row only when one is found.
     */
    public RunningModel.RunningRecoveryModel queryByRunId(String runId) throws Exception {
        RunningModel.RunningRecoveryModel model = getDao().queryForId(runId);
        if (model != null) {
            model.changeFromJson();
        }
        return model;
    }

}
