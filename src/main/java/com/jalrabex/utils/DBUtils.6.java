package com.jalrabex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.jalrabex.data.MsgGroupsEntity;
import com.jalrabex.data.MsgNewFriendsEntity;
import com.jalrabex.data.MsgYoudaoEntity;
import com.jalrabex.data.NotifiMsgEntity;
import com.jalrabex.domain.MyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for equipment, groups and the three message tables. Every public operation takes
 * _writelock, reads included, so all database access through any DBUtils instance runs one at a
 * time. Methods that are also synchronized take the instance lock first and _writelock second;
 * keep that order in new code.
 */
public class DBUtils {
    /**
     * Static, so one monitor is shared by every DBUtils instance. A zero-length array is used only
     * as a lock object and holds no data.
     */
    public static final byte[] _writelock = new byte[0];

    public long deleteAllEquipment(int uid){
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(uid);
            db.beginTransaction();
            long res = -1;
            // A null where clause removes every row in the table.
            res = db.delete("equipment", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return res;
        }
    }

    public void deleteOneEquipment(int uid ,int gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            db.delete("equipment", "gearid=?", new String[]{String.valueOf(""+gid)});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
    }

    // 有该装备返回1，否则返回0
    public int getEquipment(int uid, int gid){
        // uid is not used in the query; a match depends on gearid alone.
        String sql = "select * from equipment where gearid =?";
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = db.rawQuery(sql, new String[]{""+gid});
                count = cursor.getCount();
            } catch (Exception e) {
                // A failed query is reported the same way as "not found".
                count = 0;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            // Any number of matching rows collapses to 1, so duplicates still give 1.
            return count > 0 ? 1 : 0;
        }
    }

    /**
     * Writes only these five columns. On update the other columns keep their stored values; on
     * insert they get the column defaults.
     */
    public synchronized long inserOrUpdateGroup(String gid, String header, String name, String sogan,
                                                int new_auth) {
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("gheader", header);
        values.put("gname", name);
        values.put("gtag", sogan);
        values.put("gauth", new_auth);
        // The returned number is either a row count or a new row id; see groupsInsertOrUpdate.
        return groupsInsertOrUpdate(values, gid);
    }

    /**
     * Unlike the list version, this does not write str_tmp1 or int_tmp1, so an existing row keeps
     * its stored status and news count.
     */
    public long inserOrUpdateGroup(MyGroup g) {
        ContentValues values = new ContentValues();
        values.put("gid", g.getGid());
        values.put("gheader", g.getHeader());
        values.put("gname", g.getName());
        values.put("gtag", g.getSogan());
        values.put("gauth", g.getRole());
        values.put("gisact", g.getIsActivity());
        values.put("gtotal", g.getTotalMileage());
        values.put("gnum", g.getNum());
        values.put("gverify", g.getAuthenticate());
        return groupsInsertOrUpdate(values, g.getGid());
    }

    /**
     * Upserts the whole list in one transaction. Returns false only for a null or empty list and
     * true otherwise, because the insert's result is not checked.
     */
    public synchronized boolean inserOrUpdateGroup(List<MyGroup> groupList) {
        if (groupList == null || groupList.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            for (int i = 0; i < groupList.size(); i++) {
                MyGroup g = groupList.get(i);
                ContentValues values = new ContentValues();
                values.put("gid", g.getGid());
                values.put("gheader", g.getHeader());
                values.put("gname", g.getName());
                values.put("gtag", g.getSogan());
                values.put("gauth", g.getRole());
                values.put("gisact", g.getIsActivity());
                values.put("gtotal", g.getTotalMileage());
                values.put("gnum", g.getNum());
                values.put("gverify", g.getAuthenticate());
                values.put("str_tmp1", g.getStatus());
                values.put("int_tmp1", g.getNewsNum());
                // SQLite counts matched rows even when the values are unchanged, so an existing
                // gid gives 1 here and is never inserted a second time.
                long result = db.update("groups", values,
                        "gid=?", new String[]{g.getGid()});
                if (result <= 0) {
                    db.insert("groups", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    /**
     * Update first, insert only when no row has this gid. The result is the number of rows updated
     * (for example 1) when the row existed. Otherwise it is the new row id (for example 42), or -1
     * if the insert failed, so callers cannot tell a count from an id by its value alone.
     */
    private synchronized long groupsInsertOrUpdate(ContentValues values, String gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            long result = db.update("groups", values,
                    "gid=?", new String[]{gid});
            if (result <= 0) {
                result = db.insert("groups", null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
                close();
            } else {
                db.setTransactionSuccessful();
                db.endTransaction();
                close();
            }
            return result;
        }
    }

    /**
     * type selects by gauth: -2 gives every row except gauth -1 and 3, -3 gives gauth 0 or 2, and
     * any other value matches gauth exactly. If a query fails, the list holds only the rows read
     * before the failure.
     */
    public synchronized List<MyGroup> getMyGroups(int type) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(1);
            List<MyGroup> groupsList = new ArrayList<MyGroup>();
            Cursor cursor = null;
            try {
                // Rows whose gauth is NULL match none of these filters, because a comparison with
                // NULL is never true.
                if (type == -2) {
                    cursor = db.rawQuery("select * from groups where gauth!=? and gauth!=?", new String[]{"-1", "3"});
                } else if (type == -3) {
                    cursor = db.rawQuery("select * from groups where gauth=? or gauth=?", new String[]{"0", "2"});
                } else {
                    cursor = db.rawQuery("select * from groups where gauth=?", new String[]{type + ""});
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MyGroup g = new MyGroup();
                    g.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    g.setHeader(cursor.getString(cursor.getColumnIndex("gheader")));
                    g.setName(cursor.getString(cursor.getColumnIndex("gname")));
                    g.setSlogan(cursor.getString(cursor.getColumnIndex("gtag")));
                    g.setRole(cursor.getInt(cursor.getColumnIndex("gauth")));
                    g.setIsActivity(cursor.getInt(cursor
                            .getColumnIndex("gisact")));
                    g.setTotalMileage(cursor.getDouble(cursor
                            .getColumnIndex("gtotal")));
                    g.setNum(cursor.getInt(cursor.getColumnIndex("gnum")));
                    g.setAuthenticate(cursor.getInt(cursor.getColumnIndex("gverify")));
                    g.setNewsNum(cursor.getInt(cursor.getColumnIndex("int_tmp1")));
                    g.setStatus(cursor.getString(cursor.getColumnIndex("str_tmp1")));
                    groupsList.add(g);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return groupsList;
        }
    }

    /**
     * A group counts as joined when gauth is 0, 1 or 2.
     */
    public boolean isGroupMember(String gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select * from groups where gid =? and "
                    + "(gauth=? or gauth=? or gauth=?)", new String[]{gid, "0", "1", "2"});
            db.setTransactionSuccessful();
            db.endTransaction();
            // A rawQuery cursor is filled lazily, so the rows are actually read at getCount, after
            // the transaction has already ended.
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.close();
                    close();
                    return true;
                } else {
                    cursor.close();
                    close();
                    return false;
                }
            } else {
                cursor.close();
                close();
                return false;
            }
        }
    }

    /**
     * True when at least one group has gauth 1 or 2.
     */
    public synchronized boolean hasManageGroup() {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select * from groups where gauth=? or gauth=?",
                    new String[]{"1", "2"});
            db.setTransactionSuccessful();
            db.endTransaction();
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.close();
                    close();
                    return true;
                } else {
                    cursor.close();
                    close();
                    return false;
                }
            } else {
                cursor.close();
                close();
                return false;
            }
        }
    }


    public synchronized long deleteGroup(String gid) {

        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            long result = db.delete("groups", "gid=?",
                    new String[]{gid});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return result;
        }
    }

    /**
     * Only changes an existing row. If gid is absent, nothing is inserted and execSQL gives no
     * count to show it.
     */
    public synchronized void setOrCancelAdmin(String gid, int new_auth) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            db.execSQL("update groups set gauth=? where gid=?", new Object[]{new_auth, gid});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
    }

    public synchronized long deleteAllGroups() {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            long result = db.delete("groups", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return result;
        }
    }

    /**
     * Returns null both when no row has this gid and when the query fails.
     */
    public synchronized MyGroup getGroupInfo(String gid) {
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(1);
            Cursor cursor = null;
            MyGroup myGroup = null;
            try {
                cursor = db.rawQuery("select * from groups where gid=?", new String[]{gid});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    myGroup = new MyGroup();
                    myGroup.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    myGroup.setHeader(cursor.getString(cursor.getColumnIndex("gheader")));
                    myGroup.setName(cursor.getString(cursor.getColumnIndex("gname")));
                    myGroup.setSlogan(cursor.getString(cursor.getColumnIndex("gtag")));
                    myGroup.setRole(cursor.getInt(cursor.getColumnIndex("gauth")));
                    myGroup.setIsActivity(cursor.getInt(cursor.getColumnIndex("gisact")));
                    myGroup.setTotalMileage(cursor.getDouble(cursor
                            .getColumnIndex("gtotal")));
                    myGroup.setNum(cursor.getInt(cursor.getColumnIndex("gnum")));
                    myGroup.setAuthenticate(cursor.getInt(cursor.getColumnIndex("gverify")));
                    myGroup.setStatus(cursor.getString(cursor.getColumnIndex("str_tmp1")));
                    myGroup.setNewsNum(cursor.getInt(cursor.getColumnIndex("int_tmp1")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return myGroup;
        }
    }

    // 添加好友请求消息
    public synchronized boolean inserOrUpdateNewFriendsMsg(List<NotifiMsgEntity> l) {
        // Every entry must be a MsgNewFriendsEntity, or the cast throws partway through the batch.
        // When an insert fails, the transaction is still marked successful, so rows written before
        // it are kept and the remaining entries are skipped.
        if (l == null || l.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            for (int i = 0; i < l.size(); i++) {
                ContentValues values = new ContentValues();
                MsgNewFriendsEntity entity = (MsgNewFriendsEntity) l.get(i);
                values.put("id", entity.getId());
                values.put("user_id", entity.getUser_id());
                values.put("user_name", entity.getUser_name());
                values.put("user_header", entity.getUser_header());
                values.put("target_id", entity.getTarget_id());
                values.put("content", entity.getContent());
                values.put("type", entity.getType());
                values.put("status", entity.getStatus());
                values.put("status_time", entity.getStatus_time());
                values.put("time", entity.getTime());
                long result = db.update("msgNewFriends", values,
                        "id=?", new String[]{entity.getId()});
                if (result <= 0) {
                    result = db.insert("msgNewFriends", null, values);
                }
                // Only an insert can give a negative result; update returns a count of 0 or more.
                if (result < 0) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    close();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    // 添加有道消息
    public synchronized boolean inserOrUpdateYoudaoMsg(List<NotifiMsgEntity> l) {
        // Every entry must be a MsgYoudaoEntity. When an insert fails, rows already written are
        // committed, the rest are skipped, and false is returned.
        if (l == null || l.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            for (int i = 0; i < l.size(); i++) {
                ContentValues values = new ContentValues();
                MsgYoudaoEntity entity = (MsgYoudaoEntity) l.get(i);
                values.put("id", entity.getId());
                values.put("user_id", entity.getUser_id());
                values.put("user_name", entity.getUser_name());
                values.put("user_header", entity.getUser_header());
                values.put("target_id", entity.getTarget_id());
                values.put("news_id", entity.getNews_id());
                values.put("comment_id", entity.getComment_id());
                values.put("desc", entity.getDesc());
                values.put("content", entity.getContent());
                values.put("type", entity.getType());
                values.put("status", entity.getStatus());
                values.put("status_time", entity.getStatus_time());
                values.put("time", entity.getTime());
                // str_tmp1 holds descType and int_tmp1 holds the group id in this table;
                // selectYoudaoMsg reads them back from the same columns.
                values.put("str_tmp1", entity.getDescType());
                values.put("int_tmp1", entity.getGid());

                values.put("postUserId", entity.postUserId);
                values.put("postUserName", entity.postUserName);
                values.put("postImg", entity.postImg);
                values.put("title", entity.title);
                values.put("atitle", entity.atitle);
                values.put("aimg", entity.aimg);

                long result = db.update("msgYoudao", values, "id=?",
                        new String[]{entity.getId()});

                if (result <= 0) {
                    result = db.insert("msgYoudao", null, values);
                }
                if (result < 0) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    close();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    // 添加群组消息
    public synchronized boolean inserOrUpdateGroupsMsg(List<NotifiMsgEntity> l) {
        // Every entry must be a MsgGroupsEntity. When an insert fails, rows already written are
        // committed, the rest are skipped, and false is returned.
        if (l == null || l.size() == 0) {
            return false;
        }
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            for (int i = 0; i < l.size(); i++) {
                ContentValues values = new ContentValues();
                MsgGroupsEntity entity = (MsgGroupsEntity) l.get(i);
                values.put("id", entity.getId());
                values.put("group_id", entity.getGroup_id());
                values.put("group_name", entity.getGroup_name());
                values.put("group_header", entity.getGroup_header());
                values.put("target_id", entity.getTarget_id());
                values.put("content", entity.getContent());
                values.put("descType", entity.getDescType());
                values.put("type", entity.getType());
                values.put("status", entity.getStatus());
                values.put("status_time", entity.getStatus_time());
                values.put("time", entity.getTime());
                values.put("g_add_id", entity.getG_add_id());
                // descType is stored twice, in descType and in str_tmp1.
                values.put("str_tmp1", entity.getDescType());
                values.put("str_tmp2", entity.getAid());
                long result = db.update("msgGroups", values, "id=?",
                        new String[]{entity.getId()});
                if (result <= 0) {
                    result = db.insert("msgGroups", null, values);
                }
                if (result < 0) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    close();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }
        return true;
    }

    // 删除消息
    public synchronized long deleteMsg(String type, String msgId) {
        // type "1", "2" and "3" pick the table. Any other value, null included, returns -1 without
        // opening the database. Otherwise the result is the number of rows deleted, which is 0 for
        // an unknown msgId.
        String tableName = "";
        if ("1".equals(type)) {

            tableName = "msgNewFriends";
        } else if ("2".equals(type)) {

            tableName = "msgYoudao";
        } else if ("3".equals(type)) {

            tableName = "msgGroups";
        }
        if (TextUtils.isEmpty(tableName)) {
            return -1;
        }

        synchronized (_writelock) {

            SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            long result = db.delete(tableName, "id =?",
                    new String[]{msgId});
            db.setTransactionSuccessful();
            db.endTransaction();
            close();

            return result;
        }

    }

    // 分页查询 按_id倒序取limit条数据，跳过前offset条
    public synchronized List<NotifiMsgEntity> selectNewFriendsMsg(int limit, int offset) {
        // Highest _id first. For example, limit 20 with offset 40 returns rows 41–60 of that
        // order. A negative limit means no upper bound in SQLite. limit and offset are ints, so
        // concatenating them cannot change the shape of the SQL.
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(1);
            List<NotifiMsgEntity> resultList = new ArrayList<NotifiMsgEntity>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from msgNewFriends"
                        + " order by _id desc limit " + limit
                        + " offset " + offset, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MsgNewFriendsEntity e = new MsgNewFriendsEntity();
                    // Columns are read by position, so this depends on the table's column order:
                    // _id first, then the ten columns in this sequence.
                    e.set_id(cursor.getInt(0));
                    e.setId(cursor.getString(1));
                    e.setUser_id(cursor.getString(2));
                    e.setUser_name(cursor.getString(3));
                    e.setUser_header(cursor.getString(4));
                    e.setTarget_id(cursor.getString(5));
                    e.setContent(cursor.getString(6));
                    e.setType(cursor.getString(7));
                    e.setStatus(cursor.getString(8));
                    e.setStatus_time(cursor.getString(9));
                    e.setTime(cursor.getString(10));
                    resultList.add(e);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // 查询出错时返回已读取的数据
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return resultList;
        }
    }

    // 分页查询 按_id倒序取limit条数据，跳过前offset条
    public synchronized List<NotifiMsgEntity> selectYoudaoMsg(int limit, int offset) {
        // Same paging as selectNewFriendsMsg: highest _id first, limit rows after skipping offset.
        // On failure, the list holds the rows read so far.
        synchronized (_writelock) {
            SQLiteDatabase db = getDataBase(1);
            List<NotifiMsgEntity> resultList = new ArrayList<NotifiMsgEntity>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from msgYoudao"
                        + " order by _id desc limit " + limit
                        + " offset " + offset, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MsgYoudaoEntity e = new MsgYoudaoEntity();
                    // Positions 0–14 and 16 depend on the table's column order. The post and
                    // article fields below are looked up by name, so they do not.
                    e.set_id(cursor.getInt(0));
                    e.setId(cursor.getString(1));
                    e.setUser_id(cursor.getString(2));
                    e.setUser_name(cursor.getString(3));
                    e.setUser_header(cursor.getString(4));
                    e.setTarget_id(cursor.getString(5));
                    e.setNews_id(cursor.getString(6));
                    e.setComment_id(cursor.getString(7));
                    e.setDesc(cursor.getString(8));
                    e.setContent(cursor.getString(9));
                    e.setType(cursor.getString(10));
                    e.setStatus(cursor.getString(11));
                    e.setStatus_time(cursor.getString(12));
                    e.setTime(cursor.getString(13));
                    e.setDescType(cursor.getString(16));
                    e.setGid(cursor.getString(14));

                    e.postUserId = cursor.getString(cursor.getColumnIndex("postUserId"));
                    e.postUserName = cursor.getString(cursor.getColumnIndex("postUserName"));
                    e.postImg = cursor.getString(cursor.getColumnIndex("postImg"));
                    e.title = cursor.getString(cursor.getColumnIndex("title"));
                    e.atitle = cursor.getString(cursor.getColumnIndex("atitle"));
                    e.aimg = cursor.getString(cursor.getColumnIndex("aimg"));

                    resultList.add(e);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // 查询出错时返回已读取的数据
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return resultList;
        }
    }


}
