package com.jalrabex.utils;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.InformationEntity;
import com.jalrabex.data.MyHistory;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Each method takes _writelock, gets the database for the given id from getDataBase, and reads
 * columns by position. Reordering table columns changes what every getter returns.
 */
public class DBUtils {

	/**
	 * Static, so every DBUtils instance shares this monitor. The zero-length array is used only as
	 * a lock object.
	 */
	public static final byte[] _writelock = new byte[0];

	SQLiteDatabase database;

	/**
	 * Returns rows whose upload column is 0. If an exception occurs, the loop stops and the rows
	 * read so far are returned. The returned list is never null.
	 */
	public synchronized ArrayList<MyHistory> showWillUpdateHistory_sina(int id) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<MyHistory> showItems = new ArrayList<MyHistory>();
			try {
				cs = db.rawQuery("select * from run_history_sina where upload= " + 0,
						null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					showItems
							.add(new MyHistory(cs.getString(1), cs.getString(2), cs.getString(3),
									cs.getDouble(4), cs.getString(5), cs
											.getString(6), cs.getInt(10), cs.getInt(7), cs
											.getString(12), cs.getFloat(13), cs.getInt(11), cs
											.getString(14), cs.getString(15), cs.getInt(16), cs
											.getString(17), cs.getString(18), cs.getString(19),
											Integer.parseInt((null == cs.getString(20)) ? "0"
													: cs.getString(20)), Integer
													.parseInt((null == cs.getString(21)) ? "0"
															: cs.getString(21)), Integer
													.parseInt((null == cs.getString(22)) ? "0"
															: cs.getString(22)), Integer
													.parseInt((null == cs.getString(23)) ? "0"
															: cs.getString(23)),
									cs.getInt(24)));
					cs.moveToNext();
				}
			} catch (Exception e) {
				// rows read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				// In finally, so close() runs even after an exception.
				close();
			}
			return showItems;
		}
	}

	/***
	 * (获取对应did的sina的历史地图地址)
	 * 
	 * @param did
	 * @return
	 */
	public String showHistoryImgPath_sina(int id, String did) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";
			cs = db.rawQuery("select * from run_history_sina where did=?",
					new String[] { did });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				// Column 5 of the first matching row. Returns "" when no row matches did.
				showItems = cs.getString(5);
				cs.close();
			}
			close();
			return showItems;
		}
	}

	/**
	 *  获取对应did的sina的历史大地图地址
	 * 
	 * @param did
	 * @return
	 */
	public String showHistoryImgBigPath_sina(int id, String did) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";
			cs = db.rawQuery("select * from run_history_sina where did=?",
					new String[] { did });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				// Column 9 of the first matching row. Returns "" when no row matches did.
				showItems = cs.getString(9);
				cs.close();
			}
			close();
			return showItems;
		}
	}

	/**
	 * (更改对应run_id的sina的历史大地图地址)
	 * 
	 * @param runid
	 * @param showUrl
	 */
	public void changeHistoryBigMap_sina(int id, String runid, String showUrl) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			// Sets map_big_url on every row with this run_id. Nothing happens if none match.
			db.execSQL("update run_history_sina set map_big_url=? where run_id=?", new Object[] {
					showUrl, runid });
			return;
		}
	}

	/***
	 * (根据did获取sina的run_id)
	 * 
	 * @param did
	 * @return
	 */
	public String showHistoryRunid_sina(int id, String did) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";
			cs = db.rawQuery("select * from run_history_sina where did=?",
					new String[] { did });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				// Column 1 of the first matching row. Returns "" when no row matches did.
				showItems = cs.getString(1);
				cs.close();
			}
			close();
			return showItems;
		}
	}

	/***
	 * (获取对应run_id的sina的did)
	 * 
	 * @param runid
	 * @return
	 */
	public String showHistoryDid_sina(int id, String runid) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			String showItems = "";

			cs = db.rawQuery("select * from run_history_sina where run_id=?",
					new String[] { runid });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				// Column 8 of the first matching row. Returns "" when no row matches runid.
				showItems = cs.getString(8);
				cs.close();
			}
			return showItems;
		}
	}

	/***
	 * (删除sina数据库对应userid的所有历史信息)
	 * 
	 * @param id
	 * @return
	 */
	public synchronized long deleteAllHistory_sina(int id) {
		synchronized (_writelock) {
			long retline;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			// A null where clause deletes every row. The count of deleted rows is returned.
			retline = db.delete("run_history_sina", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/***
	 * (删除对应id的历史记录)
	 * 
	 * @param id
	 * @param runid
	 * @return
	 */
	public long deleteHistory_sina(int id, String runid) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			// Stays -1 if the delete throws. Otherwise it is the number of rows removed.
			long retline = -1;
			synchronized (db) {

				try {
					retline = db.delete("run_history_sina", "run_id =?",
							new String[] { "" + runid });
				} catch (Exception e) {
				}
			}
			return retline;
		}
	}

	/****
	 * (更改对应run_id的照片数量)
	 * 
	 * @param id
	 * @param runid
	 * @param photoCount
	 */
	public synchronized void changePhotoCount_sina(int id, String runid,
			String photoCount) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			synchronized (db) {
				try {
					db.execSQL(
							"update run_history_sina set photo_count=? where run_id=?",
							new Object[] { photoCount, runid });

				} catch (Exception e) {
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			}
		}
	}

	/***
	 * (显示sina数据库对应id中添加或拍摄的照片)
	 * 
	 * @param runid
	 * @return
	 */
	public int showPhotoCount_sina(int id, String runid) {
		int photoCount = 0;
		synchronized (_writelock) {
			synchronized (getDataBase(id)) {
				Cursor cs = null;

				cs = getDataBase(id).rawQuery(
						"select * from run_history_sina where run_id=?",
						new String[] { runid });
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					// Column 11 is the photo count stored as text, and Integer.valueOf throws on
					// null or non-numeric text. Returns 0 when no row matches.
					photoCount = Integer.valueOf(cs.getString(11));
					cs.close();
				}
			}
			close();
		}
		return photoCount;
	}

	/***
	 * (显示对应id的表情)
	 * 
	 * @param runid
	 * @return
	 */
	public int showExpression_sina(int id, String runid) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			synchronized (db) {
				Cursor cs = null;

				// Defaults to 1 when no row matches. Otherwise column 16 must hold numeric text.
				int photoCount = 1;
				cs = db.rawQuery(
						"select * from run_history_sina where run_id=?",
						new String[] { runid });
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					photoCount = Integer.valueOf(cs.getString(16));
					cs.close();
				}
				close();
				return photoCount;
			}
		}
	}

	/**
	 * (对应id的心情开关)
	 * 
	 * @param runid
	 * @return
	 */
	public String showMood_sina(int id, String runid) {
		String mood;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			mood = "";
			synchronized (db) {
				Cursor cs = null;
				cs = db.rawQuery("select * from run_history_sina where run_id=?",
						new String[] { runid });
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					// Column 15. Returns "" when no row matches.
					mood = cs.getString(15);
					cs.close();
				}
			}
			close();
		}
		return mood;
	}

	/***
	 * (显示sina数据库在离线状态下是否有过更新)
	 * 
	 * @param runid
	 * @return
	 */
	public int showHasUpdate_sina(int id, String runid) {
		synchronized (_writelock) {
			Cursor cs = null;
			int mhasUpdate = 0;

			cs = getDataBase(id).rawQuery(
					"select * from run_history_sina where run_id=?",
					new String[] { runid });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				// Column 7 is parsed as an int. Returns 0 when no row matches.
				mhasUpdate = Integer.valueOf(cs.getString(7));
				cs.close();
			}
			close();
			return mhasUpdate;
		}
	}

	/***
	 * (显示sina数据库对应id具体数据)
	 * @param runId
	 * @return
	 */
	public MyHistory showOneHistory_sina(int id, String runId) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			MyHistory history = null;
			cs = db.rawQuery("select * from run_history_sina where run_id=?",
					new String[] { runId });
			if (cs.getCount() > 0) {

				cs.moveToFirst();
				// Unlike showWillUpdateHistory_sina, columns 20 to 23 get no null default here, so
				// they must hold numeric text. The method returns null when no row matches runId.
				history = new MyHistory(cs.getString(1), cs.getString(2), cs.getString(3),
						cs.getDouble(4), cs.getString(5), cs
								.getString(6), cs.getInt(10), cs.getInt(7), cs
								.getString(12), cs.getFloat(13), cs.getInt(11), cs
								.getString(14), cs.getString(15), cs.getInt(16), cs
								.getString(17), cs.getString(18), cs.getString(19),
								Integer.parseInt(cs.getString(20)), Integer
										.parseInt(cs.getString(21)), Integer
										.parseInt(cs.getString(22)), Integer
										.parseInt(cs.getString(23)),
								cs.getInt(24));
			}
			close();
			return history;
		}
	}

	/***
	 * (把所有数据的upload状态变更为state)
	 * 
	 * @param id
	 * @param state
	 */
	public synchronized void changeALLHistoryUpload_sina(int id, int state) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			// No where clause, so every row gets the new upload state.
			db.execSQL("update run_history_sina set upload=?", new Object[] { state });
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return;
		}
	}

	/***
	 * (拷贝临时表数据到sina数据库中)
	 * @param id
	 */
	public synchronized void moveRun_historyTable(int id) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			// "select *" copies columns by position, so both tables need the same column count and
			// order. run_history_temp keeps its rows.
			db.execSQL("insert into run_history_sina select * from run_history_temp");
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return;
		}
	}

	/**
	 * 获取所有新闻收藏信息列表
	 * 
	 * @param id
	 * @return
	 */
	public ArrayList<InformationEntity> showAllInformationEntity(int id) {
		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<InformationEntity> showItems = new ArrayList<InformationEntity>();
			try {
				// Newest first by _id. Column 2 holds the entry as JSON, and invalid JSON ends the
				// loop with the entries read so far.
				cs = db.rawQuery("select * from information_collect order by _id desc", null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					InformationEntity item = new InformationEntity();
					item.paser(new JSONObject(cs.getString(2)));
					if (item != null) {
						showItems.add(item);
					}
					cs.moveToNext();
				}
			} catch (Exception e) {
				// entries read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return showItems;
		}
	}

	/**
	 * 该条咨讯是否收藏
	 * 
	 * @param id
	 * @param newsId
	 * @return true:表示该咨讯已经收藏 ,false 代表未收藏
	 */
	public synchronized boolean IsCollected(int id, int newsId) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);

			// Only checks whether a row exists. newsId is bound as text.
			Cursor cs = db.rawQuery("select * from information_collect where news_id=?",
					new String[] { newsId + "" });
			try {
				if (cs.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after either return, so the cursor and database are closed in every case.
				cs.close();
				close();
			}
			return false;
		}
	}

	/**
	 * 保存新闻
	 * 
	 * @param id
	 * @param newsId
	 * @param collectins
	 * @return
	 */
	public synchronized long saveInformationCollect(int id, int newsId,
			String collectins) {
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			ContentValues ncv = new ContentValues();
			ncv.put("news_id", newsId);
			ncv.put("InformationEntity", collectins);
			retline = db.update("information_collect", ncv, "_id=?", null);
			if (retline > 0) {
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			} else {
				// Reached when the update changed no row. retline then holds the inserted row id,
				// or -1 if the insert fails.
				retline = db.insert("information_collect", null, ncv);
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			}
			return retline;
		}
	}

	/***
	 * 删除新闻
	 * 
	 * @param id
	 * @param newsId
	 * @return
	 */
	public synchronized long deleteInformationCollect(int id, int newsId) {
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			// Removes every row with this news_id. Returns the count, which is 0 when none match.
			retline = db.delete("information_collect", "news_id =?",
					new String[] { "" + newsId });
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/**
	 * 删除所有新闻收藏
	 * 
	 * @param id
	 * @return
	 */
	public synchronized long deleteAllInformationCollect(int id) {
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			// A null where clause empties information_collect.
			retline = db.delete("information_collect", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/**
	 * Writes item.remarkname to remark and the remark parameter to issubmit. Returns the number of
	 * rows changed, or -1 on an exception.
	 */
	public synchronized long updateFriend(int id, FriendsListEntity item,
			String remark) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			ContentValues ncv = new ContentValues();
			ncv.put("remark", item.remarkname);
			ncv.put("issubmit", remark);
			long retline;
			try {
				retline = db.update("my_friends", ncv, "uid ="
						+ item.uid, null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				return -1;
			} finally {
				db.endTransaction();

			}
			return retline;
		}
	}

	/**
	 * Changes only issubmit. Returns the number of rows changed, or -1 on an exception.
	 */
	public synchronized long updateFriendByUid(int id, int uid, String remark) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			ContentValues ncv = new ContentValues();
			ncv.put("issubmit", remark);
			long retline;
			try {
				retline = db.update("my_friends", ncv, "uid =" + uid,
						null);
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				return -1;
			} finally {
				close();
			}
			return retline;
		}
	}

	/**
	 * 保存我的朋友数据信息
	 * 
	 * @param id
	 * @param record_id
	 * @param fuid
	 * @param header
	 * @param fname
	 * @param fremark
	 * @return
	 */
	public long saveMyFriends(int id, int record_id, int fuid, String header,
			String fname, String fremark) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			ContentValues ncv = new ContentValues();

			ncv.put("record_id", record_id);
			ncv.put("uid", fuid);
			ncv.put("header", header);
			ncv.put("nickname", fname);
			ncv.put("remark", fremark);
			// Updates by uid first and inserts only when no row matched, so uid acts as the key.
			// The result is the number of rows updated or the new row id.
			long retline = db.update("my_friends", ncv, "uid=?",
					new String[] { String.valueOf(fuid) });
			if (retline <= 0) {
				retline = db.insert("my_friends", null, ncv);
			}

			return retline;
		}
	}

	/***
	 * 根据record_id 判断是否已存在
	 * @param id
	 * @param recordId
	 * @return
	 */
	public boolean isThisFriendsExist(int id, int recordId) {

		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			try {
				cs = db.rawQuery("select * from my_friends where record_id=?",
						new String[] { "" + recordId });
				if (cs.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				// treated as not existing
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return false;
		}
	}

	/***
	 * 保存所有朋友到我的朋友列表
	 * 
	 * @param items
	 */
	public synchronized long saveMy2Friends(List<FriendsListEntity> items) {
		// A null list returns -1 without opening the database.
		if (items == null)
			return -1;
		synchronized (_writelock) {
			// Always uses database 0, whatever user is current.
			SQLiteDatabase db = getDataBase(0);
			db.beginTransaction();
			for (int i = 0; i < items.size(); i++) {
				FriendsListEntity item = items.get(i);
				ContentValues ncv = new ContentValues();
				ncv.put("record_id", item.record_id);
				ncv.put("uid", item.uid);
				ncv.put("header", item.header);
				ncv.put("nickname", item.nickname);
				ncv.put("remark", item.remarkname);
				// getUnsubmitRemark selects the text 'false', so rows written here with "true" are
				// not returned by it.
				ncv.put("issubmit","true");
				long line = db.update("my_friends", ncv, "uid=?",
						new String[] { String.valueOf(item.uid) });
				if (line > 0) {

				} else {
					line = db.insert("my_friends", null, ncv);
				}
			}
			// The whole list is written in one transaction. The result is 1 however many rows were
			// updated or inserted.
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return 1;
		}
	}

	/**
	 * 保存指定朋友到我的朋友列表
	 * 
	 * @return
	 */
	public synchronized long saveMy2Friends(FriendsListEntity item) {

		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(0);
			db.beginTransaction();

			ContentValues ncv = new ContentValues();
			ncv.put("record_id", item.record_id);
			ncv.put("uid", item.uid);
			ncv.put("header", item.header);
			ncv.put("nickname", item.nickname);
			ncv.put("remark", item.remarkname);
			// This overload leaves issubmit alone. An updated row keeps its value, and an inserted
			// row has it unset.
			long line = db.update("my_friends", ncv, "uid=?",
					new String[] { String.valueOf(item.uid) });
			if (line > 0) {

			} else {
				line = db.insert("my_friends", null, ncv);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return 1;
		}
	}

	/***
	 * 获取所有朋友
	 * @param id
	 * @return
	 */
	public synchronized ArrayList<FriendsListEntity> showAllFriends(int id) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<FriendsListEntity> showItems = new ArrayList<FriendsListEntity>();
			try {
				// Columns 1 to 5 go to FriendsListEntity in this order. Newest rows come first.
				cs = db.rawQuery("select * from my_friends order by _id desc", null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					FriendsListEntity friend = new FriendsListEntity(cs.getInt(1),
							cs.getInt(2), cs.getString(3), cs.getString(4),
							cs.getString(5));
					showItems.add(friend);
					cs.moveToNext();
				}
			} catch (Exception e) {
				// friends read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return showItems;
		}
	}
	
	/***
	 * 获取备注未提交的朋友
	 * @param id
	 * @return
	 */
	public synchronized ArrayList<FriendsListEntity> getUnsubmitRemark(int id) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			Cursor cs = null;
			ArrayList<FriendsListEntity> showItems = new ArrayList<FriendsListEntity>();
			try {
				// issubmit is stored as text, so the match is on the string 'false'.
				cs = db.rawQuery("select * from my_friends where issubmit = 'false' order by _id desc", null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					FriendsListEntity friend = new FriendsListEntity(cs.getInt(1),
							cs.getInt(2), cs.getString(3), cs.getString(4),
							cs.getString(5));
					showItems.add(friend);
					cs.moveToNext();
				}
			} catch (Exception e) {
				// friends read so far are returned
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				close();
			}
			return showItems;
		}
	}

	/***
	 * 根据ID 删除朋友
	 * @param id
	 * @param fuid
	 * @return
	 */
	public synchronized long deleteFriend(int id, int fuid) {
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			// Removes every row with this uid. Returns the count.
			retline = db.delete("my_friends", "uid =?",
					new String[] { fuid + "" });
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/***
	 * 删除所有朋友
	 * @param id
	 * @return
	 */
	public synchronized long deleteAllFriends(int id) {
		synchronized (_writelock) {
			long retline = 0;
			SQLiteDatabase db = getDataBase(id);
			db.beginTransaction();
			// A null where clause empties my_friends.
			retline = db.delete("my_friends", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return retline;
		}
	}

	/**
	 * 保存新的好友
	 * 
	 * @param id
	 *            用户ID
	 * @param status
	 *            好友状态
	 * @param fuid
	 *            好友的ID
	 * @param header
	 *            好友头像
	 * @param fname
	 *            好友名字
	 * @return
	 */
	public long saveNewFriends(int id, int status, int fuid, String header,
			String fname) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(id);
			ContentValues ncv = new ContentValues();

			ncv.put("status", status);
			ncv.put("uid", fuid);
			ncv.put("header", header);
			ncv.put("nickname", fname);
			long retline = db.update("new_friends", ncv, "uid=?", null);
			if (retline <= 0) {
				retline = db.insert("new_friends", null, ncv);
			}
			return retline;
		}
	}
}
