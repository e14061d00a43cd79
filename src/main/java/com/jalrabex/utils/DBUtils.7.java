package com.jalrabex.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.data.MsgGroupsEntity;
import com.jalrabex.data.NotifiMsgEntity;
import com.jalrabex.domain.PersonInfo;
import com.jalrabex.domain.WeightScaleViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 聊天记录的数据库操作类(可扩展).
 */
public class DBUtils{
	
    private static Context mContext;
	// 同步锁
	public static final byte[] _writelock = new byte[0];
	
    /**
     * 获取IM消息数据列表
     * @param limit 每页多少
     * @param offset 从哪里开始
     */
    public synchronized List<NotifiMsgEntity> selectGroupsMsg(int limit, int offset){
		synchronized (_writelock){
			SQLiteDatabase db = getDataBase(1);
			Cursor cursor = null;
			List<NotifiMsgEntity> list = new ArrayList<NotifiMsgEntity>();
			try {
				// limit and offset are ints, so only numbers reach the SQL text. Rows come newest
				// first by _id. For example, limit 20 offset 40 skips 40 rows and returns the
				// third page of 20.
				cursor = db.rawQuery("select * from msgGroups order by _id desc limit "+limit+" offset "+offset, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					MsgGroupsEntity entityChat = new MsgGroupsEntity();
					// Columns are read by position from select *, so these indexes depend on the
					// column order of the msgGroups table. Columns 13 and 14 are not read.
					entityChat.set_id(cursor.getInt(0));
					entityChat.setId(cursor.getString(1));
					entityChat.setGroup_id(cursor.getString(2));
					entityChat.setGroup_name(cursor.getString(3));
					entityChat.setGroup_header(cursor.getString(4));
					entityChat.setTarget_id(cursor.getString(5));
					entityChat.setContent(cursor.getString(6));
					entityChat.setDescType(cursor.getString(7));
					entityChat.setType(cursor.getString(8));
					entityChat.setStatus(cursor.getString(9));
					entityChat.setStatus_time(cursor.getString(10));
					entityChat.setTime(cursor.getString(11));
					entityChat.setG_add_id(cursor.getString(12));
					entityChat.setDescType(cursor.getString(15));
					entityChat.setAid(cursor.getString(16));
					
					list.add(entityChat);
					cursor.moveToNext();
				}
			} catch (Exception e) {
			} finally {
				// The cursor is closed before close() runs, in both the normal and the exception
				// path.
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return list;
		}
	}
    
    /**
     * 查询好友信息
     */
    public synchronized FriendsListEntity getFriend(String uid){
    	 	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(1);
    		FriendsListEntity entityFriend = null;
    		Cursor cursor = null;
    		try {
    			cursor = db.rawQuery("select * from my_friends where uid=?", new String[]{uid});
    			// Only the first matching row is used. Null is returned when no row matches or
    			// when the query throws.
    			if (cursor.getCount() > 0) {
    				cursor.moveToFirst();
    				// Column 0 is skipped, and the constructor takes columns 1 to 5 in table
    				// order.
    				entityFriend = new FriendsListEntity(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),cursor.getString(5));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (null != cursor && !cursor.isClosed()) {
    				cursor.close();
    			}
    			close();
    		}
    		return entityFriend;
    	 	}
    }
    
    /**
     * 更新好友申请状态
     */
    public synchronized void updateNewFriendsMsg(int _id){
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
			// The status becomes the string "1", and the time is stored as epoch milliseconds in
			// text form.
			db.execSQL("update msgNewFriends set status=?, status_time=? where _id=?", new Object[]{"1", String.valueOf(System.currentTimeMillis()), _id});
			db.setTransactionSuccessful();
            db.endTransaction();
            close();
    	}
    }
    
    /**
     * 更新群状态
     */
    public synchronized void updateGroupsMsg(int _id, String status){
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(0);
			db.execSQL("update msgGroups set status=?, status_time=? where _id=?", new Object[]{status, String.valueOf(System.currentTimeMillis()), _id});
			close();
    	}
    }
    
    /**
     * 插入IM用户信息 
     */
    public synchronized boolean insertOrUpdateIMUserInfo(List<IMUserInfoEntity> lists){
    	// A null list returns false without opening the database. An empty list opens and commits
    	// an empty transaction and returns true.
    	if (null == lists) {
			return false;
		}
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(0);
    		db.beginTransaction();
        	for (int i = 0; i < lists.size(); i++) {
    			ContentValues values = new ContentValues();
    			IMUserInfoEntity entity = lists.get(i);
    			values.put("uid", entity.getUid());
    			values.put("nickname", entity.getNickname());
    			values.put("header", entity.getHeader());
    			// This is an upsert keyed on uid. update returns the number of rows changed, and
    			// only when that is 0 is an insert tried. insert returns the new row id, or -1 on
    			// failure.
    			long updateResult = db.update("imUserInfo", values, "uid=?", new String[] { entity.getUid() });
    			if (updateResult <= 0) {
    				updateResult = db.insert("imUserInfo", null, values);
    			}
    			if (updateResult < 0) {
					db.setTransactionSuccessful();
					db.endTransaction();
					close();
					return false;
				}
    		}
        	db.setTransactionSuccessful();
			db.endTransaction();
			close();
			return true;
    	}
    }
    
    /**
     * 查找IM用户信息 
     */
    public synchronized IMUserInfoEntity selectIMUserInfo(String uid){
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(1);
			Cursor cursor = null;
			IMUserInfoEntity entity = null;
			try {
				cursor = db.rawQuery("select * from imUserInfo where uid=?", new String[]{uid});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entity = new IMUserInfoEntity();
					entity.setUid(cursor.getString(1));
					entity.setNickname(cursor.getString(2));
					entity.setHeader(cursor.getString(3));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return entity;
    	} 
    }
    
    /**
     * 删除所有消息 
     */
    public synchronized long deleteAllMsg(){
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            db.delete("msgNewFriends", null, null);
            db.delete("msgYoudao", null, null);
            db.delete("msgGroups", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            // Always returns 1, whatever number of rows was deleted.
            return 1;
    	}
    }
    
    
    
    
    
    /*****************************************************添加人脉功能数据库操作********************************************************/
    /**
	 * 读取手机联系人
	 */
	public synchronized ArrayList<PersonInfo> queryContactsNumber() {
		ArrayList<PersonInfo> list = new ArrayList<PersonInfo>();
		// This reads the system contacts provider, not the local database, so _writelock is not
		// taken. It needs mContext to be set and the READ_CONTACTS permission.
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// HAS_PHONE_NUMBER holds 0 or 1. Only contacts with at least one number get a
				// second query on the phone table.
				if (Long.parseLong(hasPhone) > 0) {
					Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
							new String[] { id }, null);
					phones.moveToFirst();
					while (!phones.isAfterLast()) {
						PersonInfo person = new PersonInfo();
						String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						// Spaces and hyphens are removed first, and then only the last 11
						// characters are kept. For example, "+86 138-0013-8000" becomes
						// "+8613800138000" (14 characters) and then "13800138000".
						number = number.replaceAll(" ", "").replaceAll("-", "");
						if (number.length() > 11) {
							number = number.substring(number.length() - 11);
						}
						// Numbers that fail the mobile check are dropped without logging.
						if (HuRunUtils.isMobileNO(number)) {
							person.setName(name);
							person.setPhone(number);
							// Duplicates are decided by PersonInfo.equals, so a contact listed
							// twice is kept once only if equals treats the two as the same.
							if (!list.contains(person)) {
								list.add(person);
							}
						}
						phones.moveToNext();
					}
					phones.close();
				}
			}
			cursor.close();
		} 
		return list;
	}
	
	/**
	 * 获取手机通讯录联系人(未上传)
	 */
	public synchronized ArrayList<PersonInfo> getUpPersonInfo() {
		synchronized (_writelock) {
			ArrayList<PersonInfo> personList = new ArrayList<PersonInfo>();
			SQLiteDatabase mDatabase = getDataBase(1);
			Cursor mCursor = null;
			try {
				// A tag of "0" marks rows not yet uploaded. updateContactsTag sets tag to 1 once
				// rows are uploaded.
				mCursor = mDatabase.query("userContacts",null, "tag=?", new String[] { "0" }, null, null, null);
				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					while (!mCursor.isAfterLast()) {
						PersonInfo person = new PersonInfo();
						String name = mCursor.getString(mCursor.getColumnIndex("user_name"));
						String num = mCursor.getString(mCursor.getColumnIndex("phone_number"));
						person.setName(name);
						person.setPhone(num);
						personList.add(person);
						mCursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != mCursor && !mCursor.isClosed()) {
					mCursor.close();
				}
				close();
			}
			return personList;
		}
	}
	
	/**
     * 更新已上传的手机联系人
     */
    public synchronized boolean updateContactsTag(List<PersonInfo> lists){
    	boolean result = false;
    	// A null or empty list returns false without touching the database.
    	if (null == lists || lists.size() ==0 ) {
			return result;
		}
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(0);
    		db.beginTransaction();
        	for (int i = 0; i < lists.size(); i++) {
    			ContentValues cv = new ContentValues();
    			PersonInfo per = lists.get(i);
    			cv.put("user_name", per.getName());
    			cv.put("phone_number", per.getPhone());
    			cv.put("tag",1);
    			// Rows are matched on phone_number. A number with no stored row changes nothing
    			// and is not inserted; only the logged count of 0 shows it.
    			long resultNum = db.update("userContacts",cv, "phone_number=?", new String[]{per.getPhone()});
    			SchemeLog.debug("QQ", "updateContacts:"+resultNum+" "+per.getPhone());
    		}
        	
        	db.setTransactionSuccessful();
			db.endTransaction();
			close();
			result = true;
    	}
    	return result;
    }
    
    /**
     * 手机联系人数据同步本地数据库
     */
	public synchronized void insertNewToLocal(){
		// Monitors are reentrant, so calling the synchronized helpers from this synchronized
		// method does not block. Each helper calls close() before returning.
		ArrayList<PersonInfo> contacts=queryContactsNumber();
		ArrayList<PersonInfo> alllocalContacts=getAllLocalContacts();
		SchemeLog.debug("QQ", "insertNewToLocal:"+contacts.size()+" i2:"+alllocalContacts.size());
		for(int i=0;i<alllocalContacts.size();i++){
			for(int j=0;j<contacts.size();j++){
				if(contacts.get(j).getPhone().equals(alllocalContacts.get(i).getPhone())){
					contacts.remove(j);
				}
			}
		}
		SchemeLog.info("QQ", "insertNewToLocal:"+contacts.size());
		// The remaining contacts are stored with tag 0, so getUpPersonInfo returns them as not yet
		// uploaded.
		insertLocalContacts(contacts);
		
	}
    
	/**
     * 插入联系人 (未上传)
     */
    private synchronized boolean insertLocalContacts(List<PersonInfo> lists){
    	boolean result = false;
    	if (null == lists || lists.size() ==0 ) {
			return false;
		}
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(0);
    		db.beginTransaction();
        	for (int i = 0; i < lists.size(); i++) {
    			ContentValues cv = new ContentValues();
    			PersonInfo per = lists.get(i);
    			cv.put("user_name", per.getName());
    			cv.put("phone_number", per.getPhone());
    			// New rows start with tag 0 (not uploaded) and isuser 0.
    			cv.put("tag", 0);
    			cv.put("isuser", 0);
    			long resultNum = db.insert("userContacts", null, cv);
    			if (resultNum < 0) {
					db.setTransactionSuccessful();
					db.endTransaction();
					close();
					return false;
				}
    		}
        	db.setTransactionSuccessful();
			db.endTransaction();
			close();
			result = true;
    	}
    	return result;
    }
    
    /**
     * 获取本地通讯录联系人
     */
    private synchronized ArrayList<PersonInfo> getAllLocalContacts(){
    	synchronized (_writelock){
    		ArrayList<PersonInfo> personList = new ArrayList<PersonInfo>();
    		SQLiteDatabase db = getDataBase(1);
			Cursor cursor = null;
			try {
				cursor = db.query("userContacts", null, null, null, null, null, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						PersonInfo person = new PersonInfo();
						String name = cursor.getString(cursor.getColumnIndex("user_name"));
						String num = cursor.getString(cursor.getColumnIndex("phone_number"));
						person.setName(name);
						person.setPhone(num);
						personList.add(person);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return personList;
    	}
    }
    
    /**
     * 清空本地通讯录表
     */
    public synchronized void clearTableUserContacts(){
		synchronized (_writelock){
			SQLiteDatabase db = getDataBase(1);
			db.beginTransaction();
			db.delete("userContacts", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			close();
		}
	}
    
    
    
    /**
     * 插入/更新秤数据
     */
    public synchronized boolean insertOrUpdateTableWeightScale(WeightScaleViewModel weightScaleViewModel){
		boolean flag = false;
		synchronized (_writelock) {
			SQLiteDatabase db = getDataBase(0);
			db.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put("date", weightScaleViewModel.date);
			values.put("showWeight", weightScaleViewModel.showWeight);
			values.put("bmi", weightScaleViewModel.bmi);
			values.put("tizlv", weightScaleViewModel.tizlv);
			values.put("jiroulv", weightScaleViewModel.jiroulv);
			values.put("shuifen", weightScaleViewModel.shuifen);
			values.put("base", weightScaleViewModel.base);
			values.put("type", weightScaleViewModel.type);
			// This is an upsert keyed on date. An insert happens only when no row with that date
			// was updated, so this path never creates a second row for the same date.
			long updateResult = db.update("weightScale_data", values, "date=?", new String[] { weightScaleViewModel.date });
			AppLog.info("jj", "weightscale updateResult "+updateResult);
			if (updateResult <= 0) {
				updateResult = db.insert("weightScale_data", null, values);
				AppLog.warn("jj", "weightscale insertResult "+updateResult);
			}
			if (updateResult < 0) {
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
			} else {
				db.setTransactionSuccessful();
				db.endTransaction();
				close();
				flag = true;
			}
		}
		return flag;
	}
    
    /**
	 * 查询秤数据
	 */
	public synchronized WeightScaleViewModel queryWeightScale(String date){
		synchronized (_writelock){
			SQLiteDatabase db = getDataBase(1);
			WeightScaleViewModel entity = null;
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from weightScale_data where date=?", new String[]{date});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entity = new WeightScaleViewModel();
					entity.date = cursor.getString(cursor.getColumnIndex("date"));
					entity.showWeight = cursor.getString(cursor.getColumnIndex("showWeight"));
					entity.bmi = cursor.getString(cursor.getColumnIndex("bmi"));
					entity.tizlv = cursor.getString(cursor.getColumnIndex("tizlv"));
					entity.jiroulv = cursor.getString(cursor.getColumnIndex("jiroulv"));
					entity.shuifen = cursor.getString(cursor.getColumnIndex("shuifen"));
					entity.base = cursor.getString(cursor.getColumnIndex("base"));
					// type is the only column read as an int. All other values come back as
					// strings, as they were written.
					entity.type = cursor.getInt(cursor.getColumnIndex("type"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
			return entity;
		}
	}
	
	/**
	 * 清空秤数据表
	 */
	public synchronized long deleteWeghtScaleTable(){
    	synchronized (_writelock){
    		SQLiteDatabase db = getDataBase(0);
            db.beginTransaction();
            long result = db.delete("weightScale_data", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
            return result;
    	}
	}

}
