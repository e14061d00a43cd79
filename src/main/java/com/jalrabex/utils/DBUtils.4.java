package com.jalrabex.utils;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.NewFriendsEntity;
import com.jalrabex.data.TargetTime;
import com.jalrabex.domain.Label;
import com.jalrabex.domain.MedalModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 数据库系统操作类
 * 
 */
public class DBUtils {

	/**
	 * One static lock for every method below. The methods are also synchronized on the instance,
	 * so only this array serializes calls made through different DBUtils instances. The empty
	 * array is used only as a monitor.
	 */
	public static final byte[] _writelock = new byte[0];

	// ---------------------------------------------------------
	/**
	 * 新的粉丝存储
	 * 
	 */
	public synchronized long saveNew2Friends(List<NewFriendsEntity> collections) {

		// This is an upsert per uid: update first, insert only when nothing matched. Repeated uids
		// update one row instead of adding duplicates. The whole batch runs in one transaction. It
		// returns 1 whatever the row count, and an empty list also returns 1.
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(1);
			db.beginTransaction();

			for (int i = 0; i < collections.size(); i++) {

				NewFriendsEntity entity = collections.get(i);
				ContentValues cv = new ContentValues();
				cv.put("uid", entity.uid);
				cv.put("header", entity.header);
				cv.put("nickname", entity.nickname);
				cv.put("status", entity.status);

				int rowsAffected = db.update("new_friends", cv, "uid=?", new String[] { String.valueOf(entity.uid) });
				if (rowsAffected <= 0) {
					db.insert("new_friends", null, cv);
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return 1;
		}
	}

	/*
	 * 显示该用户的所有新粉丝数据 收集的数据
	 */
	public synchronized ArrayList<NewFriendsEntity> showAllNewFriends(int type) {

		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			ArrayList<NewFriendsEntity> list = new ArrayList<NewFriendsEntity>();
			try {
				// Newest rows come first. Columns are read by position 1 to 4, so the column order
				// of new_friends matters, and column 0 is not read.
				c = db.rawQuery("select * from new_friends order by _id desc", null);
				c.moveToFirst();
				while (!c.isAfterLast()) {

					list.add(new NewFriendsEntity(c.getInt(1),
							c.getInt(2),
							c.getString(3),
							c.getString(4)
					));
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				// When an exception occurs, the list holds the rows read before it.
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return list;
		}

	}

	/**
	 * 删除一条新粉丝的请求 已处理
	 * 
	 */
	public long deleteNewFriend(int type, int uid) {
		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();

			// Returns the number of rows deleted, which is 0 when the uid is absent.
			long deleteResult = db.delete("new_friends", "uid =?", new String[] { uid + "" });
			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return deleteResult;
		}

	}

	/**
	 * 删除所有新粉丝请求
	 * 
	 */
	public synchronized long deleteAllNewFriends(int type) {

		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();
			// A null where clause deletes every row, and the result is the deleted count.
			long deleteResult = db.delete("new_friends", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return deleteResult;
		}

	}

	/**
	 * 更改新粉丝状态
	 */
	public synchronized void changeStatusNewFriends(int type, String uid, String status) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			// Runs without a transaction. status and uid are bound as text.
			db.execSQL("update new_friends set status=? where uid=?", new Object[] { status, uid });
		}
	}

	/**
	 * 判断新粉丝请求是否存在
	 * 
	 */
	public boolean isNewFriendsExist(int type, int uid) {

		boolean isExist = false;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			String sql = "select * from new_friends where uid=?";
			Cursor c = db.rawQuery(sql, new String[] { uid + "" });
			// Any count above 0 means the request exists. The cursor is closed on both branches.
			if (c.getCount() > 0) {
				isExist = true;
				c.close();
			} else {
				isExist = false;
				c.close();
			}

		}
		return isExist;
	}

	/**
	 * 保存用户选择的时间
	 * 
	 */
	public synchronized long saveTime(int type, int timeCount) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			ContentValues cv=new ContentValues();
			cv.put("timecount",timeCount);

			// The update writes back the same timecount it matched, so it changes no data and only
			// detects an existing row. The result is the matched count, otherwise the new rowid or
			// -1. Each value is stored at most once through this method.
			long timeResult = db.update("target_time",cv,"timecount=?",new String[]{timeCount+""});
			if (timeResult<=0) {
				timeResult = db.insert("target_time",null,cv);
			}
			return timeResult;
		}
	}
	/**
	 * 保存用户选择的距离
	 *
	 */
	public synchronized long saveDistace(int type, float timeCount) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			long timeResult = -1;
			ContentValues cv=new ContentValues();
			cv.put("distancecount",timeCount);
			// The float is matched by its text form, e.g. 5.0f is bound as "5.0".
			timeResult = db.update("target_distance",cv,"distancecount=?",new String[]{timeCount+""});
			if (timeResult<=0) {
				timeResult = db.insert("target_distance",null,cv);
			}
			return timeResult;
		}
	}
	/**
	 * 保存用户选择的卡路里
	 *
	 */
	public synchronized long saveCal(int type, int calCount) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			long calResult = -1;
			ContentValues cv=new ContentValues();
			cv.put("calcount",calCount);
			calResult = db.update("target_cal",cv,"calcount=?",new String[]{calCount+""});
			if (calResult<=0) {
				calResult = db.insert("target_cal",null,cv);
			}
			return calResult;
		}
	}

	/**
	 * 显示用户保存的时间数据
	 *
	 */
	public synchronized ArrayList<TargetTime> showTime(int type) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			ArrayList<TargetTime> list = new ArrayList<TargetTime>();
			try {
				c = db.rawQuery("select * from TARGET_TIME order by timecount",
						null);
				c.moveToFirst();
				while (!c.isAfterLast()) {

					// Only column 1 is read, in ascending timecount order.
					list.add(new TargetTime(c.getInt(1)));
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return list;
		}
	}

	public synchronized long saveMedalMuseum(int type, String medalid, int number, int iscustom,
			String medalName, String word, String img) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			ContentValues cv = new ContentValues();
			cv.put("medal_id", medalid);
			cv.put("number", number);
			cv.put("isCustom", iscustom);
			cv.put("medal_name", medalName);
			cv.put("word", word);
			// This is an upsert keyed by medal_id, so an existing medal keeps its other columns.
			long medalResult = db.update("medals", cv, "medal_id=?",
					new String[] { medalid });
			if (medalResult <= 0) {
				medalResult = db.insert("medals", null, cv);
			}
			return medalResult;
		}
	}

	/**
	 * 更新已获取该勋章的状态信息
	 * 
	 * @param type
	 * @param medalid
	 * @param number
	 * @param add_time
	 * @param isGet
	 * @return
	 */
	public synchronized boolean updateMedalStatus(int type, String medalid, int number, long add_time, boolean isGet) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);

			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("medal_id", medalid);
			// number is written only when positive, so 0 or a negative value keeps the stored
			// count. isGet is only ever set to 1 here, and add_time is always overwritten. The
			// result is true only when an existing medal_id matched, because no row is inserted.
			if (number > 0) {
				cv.put("number", number);
			}
			cv.put("add_time", add_time);

			if (isGet) {
				cv.put("isGet", 1);
			}

			int medalResult = db.update("medals", cv, "medal_id=?",
					new String[] { medalid });
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

			if (medalResult <= 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 批量新增/更新勋章
	 * 
	 * @param type
	 * @param medallsit
	 * @return
	 */
	public synchronized boolean saveOrUpdateMedals(int type, List<MedalModel> medallsit, boolean isGet) {
		synchronized (_writelock) {
			// A null list returns false without opening the database. An empty list commits
			// nothing and returns true.
			if (medallsit == null) {
				return false;
			}

			try {
				SQLiteDatabase db = getDataBase(type);
				db.beginTransaction();

				for (int i = 0; i < medallsit.size(); i++) {

					MedalModel model = medallsit.get(i);
					ContentValues cv = new ContentValues();
					cv.put("medal_id", model.medal_id);
					// Only fields that hold a value are put. An update keeps stored columns the
					// model leaves empty, and a new row gets only these columns.
					if (model.number > 0) {
						cv.put("number", model.number);
					}
					if (isGet) {
						cv.put("isGet", 1);
					}

					if (model.getAddTime() > 0) {
						cv.put("add_time", model.add_time);// 获取时间
					}

					if (!TextUtils.isEmpty(model.medal_name)) {
						cv.put("medal_name", model.medal_name);
					}
					if (!TextUtils.isEmpty(model.word)) {
						cv.put("word", model.word);
					}

					if (!TextUtils.isEmpty(model.start_time)) {
						cv.put("start_time", model.start_time);
					}

					if (!TextUtils.isEmpty(model.end_time)) {
						cv.put("end_time", model.end_time);
					}

					if (!TextUtils.isEmpty(model.mileage_limit)) {
						cv.put("mileage_limit", model.mileage_limit);
					}

					if (!TextUtils.isEmpty(model.limit)) {
						// The model's limit is stored in the xlimit column.
						cv.put("xlimit", model.limit);
					}

					// isCustom 0 is written and negative values are skipped.
					if (model.isCustom >= 0) {
						cv.put("isCustom", model.isCustom);
					}

					if (!TextUtils.isEmpty(model.img1)) {
						cv.put("img1", model.img1);
					}

					if (!TextUtils.isEmpty(model.img2)) {
						cv.put("img2", model.img2);
					}

					if (!TextUtils.isEmpty(model.cate)) {
						cv.put("cate", model.cate);
					}

					if (!TextUtils.isEmpty(model.gender)) {
						cv.put("gender", model.gender);
					}

					int rowsAffected = db.update("medals", cv, "medal_id=?",
							new String[] { model.medal_id });
					if (rowsAffected <= 0) {

						db.insert("medals", null, cv);
					}
				}

				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * 获取自定义勋章
	 * 
	 * @param type
	 * @param isCustom
	 * @param gender
	 */
	public synchronized List<String> getUnBaisisMedals(int type, long currTime, double totalMileage, String isCustom,
			String gender) {
		List<String> lists = new ArrayList<String>();

		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();

			// isCustom must not be null. For "1", the current moment moves into the year 2016 and
			// keeps its month, day and clock time, so custom medal windows are checked against
			// that date.
			if (isCustom.equals("1")) {

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(currTime);
				calendar.set(Calendar.YEAR, 2016);

				currTime = calendar.getTimeInMillis();
			}

			// start_time and end_time are compared in seconds, e.g. 1500000000123 ms becomes
			// "1500000000". Both are bound as text.
			String curTIme = (currTime / 1000) + "";
			AppLog.info("jj", "getCustomMedals111> curTIme:  " + curTIme + " date:"
					+ TimeUtil.getFormatTime(currTime, "yyyy-MM-dd HH:mm:ss") + " runMileage:" + totalMileage + " ");

			// A stored gender of "0" matches any requested gender.
			Cursor cursor = db.query("medals", null,
					"start_time<=? and end_time >= ? and isCustom = ? and (gender = ? or gender = ?)",
					new String[] { curTIme, curTIme, isCustom, gender, "0" }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				AppLog.info("jj", "getCustomMedals222> count:" + cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					double mileage_limit = cursor
							.getDouble(cursor.getColumnIndex("mileage_limit"));

					int limit = cursor.getInt(cursor.getColumnIndex("xlimit"));
					int number = cursor.getInt(cursor.getColumnIndex("number"));

					int custom = cursor.getInt(cursor.getColumnIndex("isCustom"));
					String medal_id = cursor.getString(cursor.getColumnIndex("medal_id"));

					Log.i("jj", "getCustomMedals  " + mileage_limit + " xlimit:" + limit + " number:" + number+" custom:"+custom+" id:"+medal_id);

					// An xlimit of 0 or less counts as 1. With xlimit 0, number 0 is eligible and
					// number 1 is not.
					if (limit <= 1) {
						limit = 1;
					}

					// A medal is listed only when the mileage is reached and its awarded count is
					// still below the limit.
					if (totalMileage >= mileage_limit && limit > number) {

						String word = cursor.getString(cursor.getColumnIndex("word"));
						String name = cursor.getString(cursor.getColumnIndex("medal_name"));

						Log.d("jj", "getCustomMedals333> id:" + medal_id + " custum:" + custom + " word:" + word
								+ " name: " + name + " number:" + number + " limit:" + limit);

						lists.add(medal_id);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return lists;
	}

	public synchronized MedalModel getChooseMedal(int type,String id){

		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			// When no row matches, the returned model has no fields filled from the table. It is
			// never null.
			MedalModel medalModel=new MedalModel();
			db.beginTransaction();
			Cursor cursor=db.query("medals",null,"medal_id = ?",new String[]{id},null,null,null);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				medalModel.medal_id=cursor.getString(cursor.getColumnIndex("medal_id"));
				medalModel.isCustom=cursor.getInt(cursor.getColumnIndex("isCustom"));
				medalModel.word=cursor.getString(cursor.getColumnIndex("word"));
				medalModel.medal_name=cursor.getString(cursor.getColumnIndex("medal_name"));
				medalModel.number=cursor.getInt(cursor.getColumnIndex("number"));
				medalModel.img1=cursor.getString(cursor.getColumnIndex("img1"));
				medalModel.img2=cursor.getString(cursor.getColumnIndex("img2"));
				// isGet is true only for a stored value of exactly 1.
				medalModel.isGet=cursor.getInt(cursor.getColumnIndex("isGet"))==1?true:false;
				medalModel.add_time=cursor.getString(cursor.getColumnIndex("add_time"));
				cursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return medalModel;
		}

	}
	/**
	 * 根据勋章id获取地图icon
	 * */
	public synchronized String getChooseMedalIcon(int type,String id,boolean ifRun){
		String iconPath="";
		// An empty id returns "" without a query. An unknown id also returns "".
		if(TextUtils.isEmpty(id)){
			return iconPath;
		}
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();
			Cursor cursor=db.query("medals",null,"medal_id = ?",new String[]{id},null,null,null);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				// ifRun selects img1, otherwise img2.
				if(ifRun){
					iconPath=cursor.getString(cursor.getColumnIndex("img1"));
				}else{
					iconPath=cursor.getString(cursor.getColumnIndex("img2"));
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		}
		return iconPath;
	}

	/**
	 * 获取勋章馆数据信息
	 * 
	 * @param type
	 * @param cate
	 *            作为分类显示条件
	 * @return
	 */
	public synchronized ArrayList<MedalModel> getShowMedal(int type, String cate) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			ArrayList<MedalModel> list = new ArrayList<MedalModel>();
			try {
				// Acquired medals come first, then the newest add_time, then medal_id.
				String sql = "select * from medals where cate =? order by isGet DESC,add_time DESC,medal_id;";
				c = db.rawQuery(sql, new String[] { cate });
				c.moveToFirst();
				while (!c.isAfterLast()) {

					MedalModel model = new MedalModel();
					model.medal_id = c.getString(c.getColumnIndex("medal_id"));
					model.isCustom = c.getInt(c.getColumnIndex("isCustom"));
					model.word = c.getString(c.getColumnIndex("word"));
					model.medal_name = c.getString(c.getColumnIndex("medal_name"));

					model.img1 = c.getString(c.getColumnIndex("img1"));
					model.img2 = c.getString(c.getColumnIndex("img2"));

					model.isGet = c.getInt(c.getColumnIndex("isGet")) == 1 ? true : false;
					model.add_time = c.getString(c.getColumnIndex("add_time"));
					model.number = c.getInt(c.getColumnIndex("number"));

					model.cate = c.getString(c.getColumnIndex("cate"));
					String end_time = c.getString(c.getColumnIndex("end_time"));

					// In category "2", a row is dropped once its end_time in seconds has passed,
					// unless it was acquired. An empty end_time keeps the row. A non-numeric
					// end_time stops the loop through the catch, which returns the rows read so
					// far.
					if (cate.equals("2")) {

						if (!TextUtils.isEmpty(end_time)) {

							long endtime = Long.parseLong(end_time);
							// 当前数据已获得、或者未过期
							if (model.isGet() || endtime > System.currentTimeMillis() / 1000) {
								list.add(model);
							}

						} else {
							list.add(model);
						}

					} else {
						list.add(model);
					}

					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return list;
		}
	}

	/**
	 * 查询是否有获得这个勋章
	 * 
	 * @param type
	 * @param medalid
	 * @return
	 */
	public synchronized int showMedalNumber(int type, String medalid) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			int medalNumber = 0;
			try {
				// If several rows share the medal_id, the last one read wins. When there is no
				// row, the result is 0.
				c = db.rawQuery("select  number from medals where medal_id =?", new String[] { medalid });
				c.moveToFirst();
				while (!c.isAfterLast()) {
					medalNumber = c.getInt(0);
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}
			return medalNumber;
		}
	}

	/**
	 * 删除勋章护馆数据
	 * 
	 * @param type
	 * @return
	 */
	public synchronized long deleteAllMedal(int type) {

		synchronized (_writelock) {

			SQLiteDatabase db = getDataBase(type);
			db.beginTransaction();
			long deleteResult = db.delete("medals", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			this.close();
			return deleteResult;
		}
	}

	/**
	 * 新增线路标签
	 * 
	 * @param type
	 * @return
	 */
	public synchronized long saveBoardTag(String boardid, int type, String tagid, int ishot, String tagname,
			String colortype, int color) {
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);

			ContentValues cv = new ContentValues();
			cv.put("boardid", boardid);
			cv.put("tagid", tagid);
			cv.put("tagname", tagname);
			cv.put("ishot", ishot);
			cv.put("color", color);
			cv.put("colortype", colortype);

			// The upsert is keyed on tagid alone. A tagid already saved under another board is
			// updated in place, and its boardid is moved.
			long result = db.update("boradtag", cv, "tagid=?", tagid == null ? null : new String[] { tagid });
			if (result <= 0) {
				result = db.insert("boradtag", null, cv);
			}
			return result;

		}
	}

	/**
	 * 查询线路标签
	 * 
	 * @param type
	 * @return
	 */
	public synchronized List<Label> getBoardTag(String boardid, int type) {

		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(type);
			Cursor c = null;
			List<Label> list = new ArrayList<>();
			try {
				c = db.rawQuery("select  * from boradtag where boardid =?",
						new String[] { boardid });
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Label label = new Label();
					// Columns 2 to 4 are read by position as tagid, tagname and ishot. color and
					// colortype are not read back.
					label.setTagId(c.getString(2));
					label.setTagName(c.getString(3));
					label.setIsHot(c.getInt(4));
					list.add(label);
					c.moveToNext();
				}
			} catch (Exception e) {
				// 查询失败时返回已读取的数据
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				this.close();
			}

			return list;
		}

	}

}
