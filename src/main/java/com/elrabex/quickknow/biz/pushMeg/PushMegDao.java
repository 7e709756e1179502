/*
 * Keeps pushed messages in the local SQLite table pushMeg through SQLHelper and answers queries
 * about them. These include distinct module names, counts of rows still flagged new, and full
 * listings ordered by push date, along with deletes, flag changes and a full clear. mapperJson
 * parses incoming push JSON into PushMegContentList. insertPushData then writes that list one row
 * at a time with isNew set to 1, and the count methods later match on that flag. The query and
 * update methods each open a database handle and close it in finally; they catch exceptions, so a
 * failure comes back as false, zero or an empty list. The no-argument constructor leaves helper
 * null, so such an instance is usable only for mapperJson.
 */
package com.elrabex.quickknow.biz.pushMeg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.db.SQLHelper;
import com.elrabex.quickknow.entity.pushMeg.PushMegContentItem;
import com.elrabex.quickknow.entity.pushMeg.PushMegContentList;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class PushMegDao extends BaseDao {
	
	private SQLHelper helper = null;
	
	public PushMegDao(){
		
	}
	
	public PushMegDao(Context context) {
		helper = new SQLHelper(context);
	}
	
	/**
	 * Inserts items in order and stops at the first failure, returning false; rows written before
	 * that point stay in the table. An empty content list also returns false, because the loop
	 * never runs.
	 */
	public boolean insertPushData(PushMegContentList pushContent){
		boolean success = false;
		List<PushMegContentItem> content = pushContent.getContent(); 
		for (int i = 0; i < content.size(); i++) {
			success = insertData(content.get(i), pushContent.getModuleName(),
					pushContent.getPushDate());
			if (!success) {
				break;
			}
		}
		return success;
	}
	
	/**
	 * Opens and closes its own writable handle on every call. userid must be numeric text:
	 * Integer.valueOf throws on anything else, and the catch turns that into false.
	 */
	private boolean insertData(PushMegContentItem pmgItem, String modelName,String pushDate) {
		
		boolean success = false;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("title", pmgItem.getTitle());
			cv.put("url", pmgItem.getUrl());
			cv.put("userid", Integer.valueOf(pmgItem.getUserid()));
			cv.put("modelName", modelName);
			cv.put("pushDate", pushDate);
			cv.put("isNew", 1);
			// SQLiteDatabase.insert returns -1 on failure, so any other row id counts as success.
			success = sqLiteDatabase.insert("pushMeg", null, cv) != -1;
		} catch (Exception e) {
			System.out.println("");
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}

		return success;
	}
	
	/**
	 * Grouping by modelName returns each name once, in ascending order, filtered by the caller's
	 * selection. Only one column is requested, so the inner loop adds one trimmed name per row.
	 */
	public ArrayList<String> findModelName(String selection, String[] selectionArgs){
		SQLiteDatabase sqLiteDatabase = null;
		ArrayList<String> modelNames = new ArrayList<String>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.query(false, "pushMeg",
					new String[] { "modelName" }, selection, selectionArgs,
					"modelName", null, "modelName asc", null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getString(cursor
							.getColumnIndex("modelName"));
					cols_name = cols_name.trim();
					modelNames.add(cols_name);
				}
			}
			cursor.close();
		} catch (Exception e) {
			System.out.println("(((((");
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return modelNames;
	}
	
	/**
	 * selectionArgs must bind isNew and then userid, in that order. For example, {"1", "42"}
	 * counts new rows for user 42. A failed query leaves the result at 0.
	 */
	public Long isNewMeg(String[] selectionArgs){
		SQLiteDatabase sqLiteDatabase = null;
		Long megCount = 0L;
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			String sql = "select count(*) from pushMeg where isNew=? and userid=? ";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

			cursor.moveToFirst();
			megCount = cursor.getLong(0);
			cursor.close();
		} catch (Exception e) {
			System.out.println("(((((");
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return megCount;

	}
	
	/**
	 * Binds isNew, modelName and userid, in that order. Returning inside try still runs finally,
	 * so the handle is closed on both paths.
	 */
	public Long getNewMegCount(String[] selectionArgs) {
		SQLiteDatabase sqLiteDatabase = null;
		Long megCount = 0L;
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			String sql = "select count(*) from pushMeg where isNew=? and modelName=? and userid=? ";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

			cursor.moveToFirst();
			megCount = cursor.getLong(0);
			cursor.close();
			return megCount;
		} catch (Exception e) {
			System.out.println("(((((");
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return megCount;

	}
	
	/**
	 * Returns true only if at least one row was removed. A null selection deletes every row,
	 * following SQLiteDatabase.delete.
	 */
	public boolean deleteData(String selection, String[] selectionArgs){
		SQLiteDatabase sqLiteDatabase = null;
		boolean success = false;
		try{
			sqLiteDatabase = helper.getWritableDatabase();
			int count = sqLiteDatabase.delete("pushMeg", selection, selectionArgs);

			success = count>0;
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sqLiteDatabase!=null){
				sqLiteDatabase.close();
			}
		}
		return success;
	}
	
	/**
	 * Writes flag into isNew for the matching rows. Setting a value other than 1 takes those rows
	 * out of the counts made by isNewMeg and getNewMegCount.
	 */
	public boolean updateMegFlag(int flag,String selection, String[] selectionArgs){
		SQLiteDatabase sqLiteDatabase = null;
		boolean success = false;
		try {
			sqLiteDatabase = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("isNew", flag);
			int count = sqLiteDatabase.update("pushMeg", cv, selection, selectionArgs);

			success = count > 0;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return success;
	}
	
	/**
	 * Only url, title and pushDate are copied into each item. Rows are sorted by pushDate as
	 * stored text. If an exception occurs, the items read so far are returned.
	 */
	public List<PushMegContentItem> findAllData(String selection, String[] selectionArgs){
		List<PushMegContentItem> contentItems = new ArrayList<PushMegContentItem>();
		SQLiteDatabase sqLiteDatabase = null;
		
		try{
			sqLiteDatabase = helper.getReadableDatabase();
			
			Cursor cursor = sqLiteDatabase.query(false, "pushMeg", null, selection, selectionArgs, null, null, "pushDate asc", null);
			//　把得到的结果集放到列表里
			int cols_len = cursor.getColumnCount();
			while(cursor.moveToNext())
			{
				PushMegContentItem pmg = new PushMegContentItem();
				for(int i=0;i<cols_len;i++)
				{
					pmg.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					pmg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					pmg.setPushDate(cursor.getString(cursor.getColumnIndex("pushDate")));
				}
				contentItems.add(pmg);
			}
			cursor.close();
		}catch(Exception e){
		}finally{
			if(sqLiteDatabase!=null){
				sqLiteDatabase.close();
			}
		}
		return contentItems;
	}
	
	/**
	 * Unlike the other methods, this one does not catch exceptions. The rows are deleted before
	 * the sequence is reset, so new inserts number from 1 again.
	 */
	public void clearTableData() {
		String sql = "DELETE FROM " + "pushMeg" + ";";
		SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
		sqLiteDatabase.execSQL(sql);
	
		revertSeq();//将table的sequence设置为0
		sqLiteDatabase.close();
	}
	/**
	 * 清空表内数据后，把表的自增长计数器置零
	 */
	private void revertSeq() {
		// sqlite_sequence holds a row only for AUTOINCREMENT tables; without one, this update
		// matches nothing.
		String sql = "update sqlite_sequence set seq=0 where name='"+"pushMeg"+"'";
		SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
		sqLiteDatabase.execSQL(sql);
	}
	
	/**
	 * Returns null when the JSON cannot be parsed, so check the result before passing it to
	 * insertPushData, which calls getContent on it.
	 */
	public PushMegContentList mapperJson(String data) {
		
		PushMegContentList proResponse = null;

		try {

			proResponse = mObjectMapper
					.readValue(data,
							new TypeReference<PushMegContentList>() {
							});

		} catch (Exception e) {
			e.printStackTrace();

			proResponse = null;
		}

		return proResponse;

	}
}
