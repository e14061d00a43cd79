/*
 * Stores post drafts and per-board tags in raw SQLite tables, using the database access inherited
 * from DBUtils. Writes are upserts: an UPDATE keyed on the post or tag id runs first, and an
 * INSERT follows only when no row changed. Reads map cursor columns by position, so the column
 * order of the drafts and boradtag tables is part of the contract. Most methods take _writelock
 * around their database work.
 */
package com.jalrabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.Drafts;
import com.jalrabex.domain.Label;
import com.jalrabex.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class DraftAndTagDao extends DBUtils
{

	public DraftAndTagDao()
	{
	}

	public DraftAndTagDao(Context context)
	{
		super(context);
	}

	// 保存草稿 主要是帖子id
	public void saveDraft(Drafts drafts)
	{
		long id = 0;
	

		synchronized (_writelock)
		{
			SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("posid", drafts.getId());
				cv.put("boardId", drafts.getBoardId());
				cv.put("title", drafts.getTitle());
				cv.put("content", drafts.getContent());
				cv.put("images", drafts.getImages());
				cv.put("tags", drafts.getTags());
				// The boolean tag flag is stored as 1 or 0.
				cv.put("tag", drafts.getTag() == true ? 1 : 0);
				cv.put("imageids", drafts.getImageIds());
				cv.put("showtime", drafts.getSynchronize());
				cv.put("groupid", drafts.getGid());// 主题id
				
				// update returns the number of changed rows, and 0 means no draft with this id
				// exists yet, so the insert below runs. Any exception is only logged, so the
				// caller cannot tell that a save failed.
				id = db.update("drafts", cv, "posid=?", new String[] { drafts.getId() });
				SchemeLog.verbose("tag", "id1:" + id);
				if (id < 1)
				{
					id = db.insert("drafts", null, cv);
				}
				SchemeLog.verbose("tag", "id2:" + id);
			} catch (Exception e)
			{
				SchemeLog.verbose("tag", "e:" + e.getLocalizedMessage());
			} finally
			{
				close();
			}
		}
	}

	// 获取全部草稿
	public ArrayList<Drafts> getDrafts()
	{
		Cursor cursor = null;
		SQLiteDatabase db = getDataBase(GET_DB_TYPE_READ);
		cursor = db.rawQuery("select *  from drafts", null);
		ArrayList<Drafts> list = new ArrayList<Drafts>();
		if (cursor != null)
		{
			// On an empty table moveToFirst returns false and isAfterLast is true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				Drafts item = new Drafts();
				// Column 0 is not read. Indexes 1 to 10 are read back as the ten values saveDraft
				// writes, in the same order, so that order must match the table.
				item.setId(cursor.getString(1));
				item.setBoardId(cursor.getString(2));
				item.setTitle(cursor.getString(3));
				item.setContent(cursor.getString(4));
				item.setImages(cursor.getString(5));
				item.setTags(cursor.getString(6));
				item.setTag(cursor.getInt(7));
				item.setImageIds(cursor.getString(8));
				item.setSynchronize(cursor.getString(9));
				item.setGid(cursor.getString(10));
				list.add(item);
				cursor.moveToNext();// 移动到下一个
			}
		}
		if (null != cursor && !cursor.isClosed())
		{
			cursor.close();
		}
		close();

		return list;
	}

	// 删除草稿
	public long deleteDraft(int id, String drafts_id)
	{
		synchronized (_writelock)
		{
			// id is passed on as the database selector for getDataBase, not used as a row id; the
			// result is the number of deleted drafts, 0 if none matched.
			SQLiteDatabase db = getDataBase(id);
			return db.delete("drafts", "posid =?", new String[]
			{ "" + drafts_id });
		}

	}

	// -------------------- 标签管理 -------------------------//
	
	@Override
	public long saveBoardTag(String boardid, int groupId, String tagId, int isHot, String tagName, String colortype, int color)
	{
		synchronized (_writelock)
		{
			long result = -1;
			SQLiteDatabase db = getDataBase(groupId);
			ContentValues cv = new ContentValues();
			cv.put("boardid", boardid);
			cv.put("tagid", tagId);
			cv.put("tagname", tagName);
			cv.put("ishot", isHot);
			cv.put("color", color);
			cv.put("colortype", colortype);
			// For example, the first save of a tag id updates 0 rows and inserts, returning the
			// new row id or -1. A later save of the same id updates 1 row and returns 1.
			result = db.update("boradtag", cv, "tagid=?", new String[]
			{ tagId });
			if (result <= 0)
			{
				result = db.insert("boradtag", null, cv);
			}
			return result;
		}
	}
	
	@Override
	public List<Label> getBoardTag(String boardid, int groupId)
	{
		synchronized (_writelock)
		{
			SQLiteDatabase db = getDataBase(groupId);
			Cursor cursor = null;
			List<Label> list = new ArrayList<Label>();
			try
			{
				cursor = db.rawQuery("select  * from boradtag where boardid =?", new String[]
				{ boardid });

				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					Label label = new Label();
					// Columns are read by position as tag id, name and hot flag; color and
					// colortype are saved but not read back here.
					label.setTagId(cursor.getString(2));
					label.setTagName(cursor.getString(3));
					label.setIsHot(cursor.getInt(4));
					list.add(label);
					cursor.moveToNext();
				}

			} catch (Exception e)
			{
				// the tags read so far are returned
			} finally
			{
				if (null != cursor && !cursor.isClosed())
				{
					cursor.close();
				}
				close();
			}
			return list;
		}

	}
	
	
	@Override
	public String getBoardTagName(String tagId, int groupId)
	{
		synchronized (_writelock)
		{
			SQLiteDatabase db = getDataBase(groupId);
			Cursor cursor = null;
			String result = "";
			try
			{
				cursor = db.rawQuery("select  tagname from boradtag where tagid =?", new String[]
				{ tagId });
				// With no matching tag the cursor is empty and getString throws, so the catch
				// leaves the result as an empty string.
				cursor.moveToFirst();
				result = cursor.getString(0);
				SchemeLog.verbose("new", "tagName:" + result);
			} catch (Exception e)
			{
				SchemeLog.verbose("new", "error:" + e.getLocalizedMessage());

			} finally
			{
				if (null != cursor && !cursor.isClosed())
				{
					cursor.close();
				}
				close();
			}
			return result;
		}
	}


}
