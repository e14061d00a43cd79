/*
 * Stores system messages in a local SQLite table and reads them back as entity objects. Both save
 * methods run under the inherited write lock and upsert each message keyed by msgId: they update
 * first and insert only if no row matched. They close the database when done. getAllMessage reads
 * without that lock and rebuilds each entity, with its nested sponsor and quote parts, from fixed
 * column positions.
 */
package com.youdao.listener;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.MessageSystemAllEntity;
import com.jalrabex.utils.DBUtils;

import java.util.ArrayList;

public class MessageDao extends DBUtils {
	public MessageDao(Context context) {
		super(context);
	}

	public long saveMessage(int type, int msgType, String msgId, String header,
			              String nickname, String content, String news_id,
			              String comment_id, String quote_content) {
		synchronized (_writelock) {
			SQLiteDatabase db = null;
			db = getDataBase(GET_DB_TYPE_READ);
			db = getDataBase(type);
			try {
				ContentValues values = new ContentValues();
				values.put(new String("msgType"), msgType);
				values.put(new String("msgId"), msgId);
				values.put(new String("header"), header);
				values.put(new String("nickname"), nickname);
				values.put(new String("content"), content);
				values.put(new String("news_id"), news_id);
				values.put(new String("comment_id"), comment_id);
				values.put(new String("quote_content"), quote_content);
				// A positive result is the count of updated rows if msgId already existed,
				// otherwise the row id that insert returns; an exception gives -1.
				long rt = db.update("system_message", values,
						"msgId=?", new String[] {msgId});
				SchemeLog.verbose("tag", "rt:" + rt);
				if (rt > 0) {
					return rt;
				}
				long id = db.insert("system_message", null, values);
				SchemeLog.verbose("tag", "id:" + id);
				return id;
			} catch (Exception e) {
				return -1;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public long saveMessage(int type,
			ArrayList<MessageSystemAllEntity> messageList) {
		synchronized (_writelock) {
			SQLiteDatabase db = null;
			db = getDataBase(GET_DB_TYPE_READ);
			db = getDataBase(type);
			try {
				// Each message is saved on its own with no transaction: if a later entry throws
				// (for instance on a null sponsor or quote), earlier rows stay written and the
				// method returns -1.
				for (int i = 0; i < messageList.size(); i++) {
					ContentValues values = new ContentValues();
					values.put(new String("msgType"), messageList.get(i)
							.getMsgType());
					values.put(new String("msgId"), messageList.get(i)
							.getMsgId());
					values.put(new String("header"), messageList.get(i)
							.getSponsor().getHeader());
					values.put(new String("nickname"), messageList.get(i)
							.getSponsor().getNickname());
					values.put(new String("content"), messageList.get(i)
							.getSponsor().getContent());
					values.put(new String("news_id"), messageList.get(i)
							.getQuote().getNews_id());
					values.put(new String("comment_id"), messageList.get(i)
							.getQuote().getComment_id());
					values.put(new String("quote_content"), messageList.get(i)
							.getQuote().getContent());
					long rt = db.update("system_message", values, "msgId=?",
							new String[] {messageList.get(i).getMsgId()});
					SchemeLog.verbose("tag", "rt:" + rt);
					if (rt <= 0) {
						long id = db.insert("system_message", null, values);
						SchemeLog.verbose("tag", "id:" + id);
					}
				}
				// Returns the list size even when an insert fails, since the per-row results are
				// only logged.
				return messageList.size();
			} catch (Exception e) {
				return -1;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public ArrayList<MessageSystemAllEntity> getAllMessage(int type) {
		ArrayList<MessageSystemAllEntity> data = new ArrayList<MessageSystemAllEntity>();
		Cursor cursor = null;
		// Runs outside _writelock and closes only the cursor, not the database.
		SQLiteDatabase db = getDataBase(type);
		try {
			if (db == null) {
				return data;
			}
			// Newest rows come first because of the descending _id order. Column 0 is skipped, and
			// columns 1 to 8 are read in the order the save methods write them, so the table's
			// column order must match that.
			String sql = "select * from system_message order by _id desc";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					MessageSystemAllEntity messageEntity = new MessageSystemAllEntity();
					messageEntity.setMsgType(cursor.getInt(1));
					messageEntity.setMsgId(cursor.getString(2));
					MessageSystemAllEntity.Sponsor sponsor = messageEntity.new Sponsor();
					sponsor.setHeader(cursor.getString(3));
					sponsor.setNickname(cursor.getString(4));
					sponsor.setContent(cursor.getString(5));
					messageEntity.setSponsor(sponsor);
					MessageSystemAllEntity.Quote quote = messageEntity.new Quote();
					quote.setNews_id(cursor.getString(6));
					quote.setComment_id(cursor.getString(7));
					quote.setContent(cursor.getString(8));
					messageEntity.setQuote(quote);
					data.add(messageEntity);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// An exception returns whatever entities were read before it, so the list may be
			// partial.
			return data;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return data;
	}
}
