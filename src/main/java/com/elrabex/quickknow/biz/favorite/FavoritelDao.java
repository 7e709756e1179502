/*
 * Keeps the user's favourites in the SQLite table "favorite", reached through SQLHelper. Insert,
 * single and multi-row queries, delete and update each open a database from the helper, run one
 * statement and close the database in finally. These methods catch their exceptions and report
 * failure as false, null or the list built so far. clearTableData deletes every row and then
 * resets the table's sqlite_sequence entry, in that order, so new ids start again from the
 * beginning.
 */
package com.elrabex.quickknow.biz.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrabex.quickknow.db.SQLHelper;
import com.elrabex.quickknow.entity.base.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

public class FavoritelDao {

	/**
	 * One helper per DAO instance; each method gets its own database handle from it and closes
	 * that handle before returning.
	 */
	private SQLHelper helper = null;

	public FavoritelDao(Context context) {
		helper = new SQLHelper(context);
	}
	
	
	/**
	 * 收藏
	 * @param item
	 */
	public boolean insertData(FavoriteItem item) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("url", item.getUrl());
			values.put("title", item.getTitle());
			values.put("common", item.getCommon());
			values.put("source", item.getSource());
			values.put("userid", item.getUserid());
			values.put("pubdate", item.getPubdate());

			// SQLiteDatabase.insert returns the new row id, or -1 on error, so the flag is true
			// only for a real new row.
			long k = db.insert("favorite", null, values);

			if (k != -1)
				flag = true;
			else
				flag = false;
		} catch (Exception e) {

		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}
	
	/**
	 * 查询单条记录
	 * @param selectionArgs url 与 userid
	 * @return 未找到时返回null
	 */
	public FavoriteItem findOne(String[] selectionArgs) {
		FavoriteItem favor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// selectionArgs must hold exactly two values, url then userid, matching the two
			// placeholders in that order.
			Cursor cursor = db.rawQuery("select * from favorite where url=? and userid=?", selectionArgs);

          //取得记录中的列数
            int cols_len = cursor.getColumnCount();
            
            // No matching row leaves favor null. With several matches, each row replaces favor, so
            // the last row wins.
            while (cursor.moveToNext()) {
            	
                favor =  new FavoriteItem();
            for (int i=0; i<cols_len; i++) {
                
                // Columns are looked up by name, so the column order in the table does not matter;
                // this method fills url, title, common, source and pubdate.
                favor.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                favor.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                favor.setCommon(cursor.getString(cursor.getColumnIndex("common")));
                favor.setSource(cursor.getString(cursor.getColumnIndex("source")));
                favor.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
            }
            }
            cursor.close();
		} catch (Exception e) {
            // After a failure the method still returns favor, which is null unless a row was read
            // before the failure.
            System.out.println("(((((");
		} finally {
			if (db != null)
				db.close();
		}
		return favor;
	}
	
	
	/**
	 * 取消收藏
	 * @param whereClause
	 * @param whereArgs
	 * @return 是否删除成功
	 */
	public boolean deleteData(String whereClause, String[] whereArgs) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
        	db = helper.getWritableDatabase();

			// delete returns the number of removed rows. Removing a favourite that does not exist
			// gives 0 and so false, and a null whereClause removes every row.
			int k = db.delete("favorite", whereClause, whereArgs);
			if (k > 0)
				flag = true;
			else
				flag = false;
        } catch (Exception e) {

        } finally {
            if (db != null)
                db.close();
        }
        return flag;
    }
	
	
	/**
	 * 更新收藏记录
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 是否更新成功
	 */
	public boolean updateCache(ContentValues values, String whereClause,
            String[] whereArgs) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// True only if at least one row matched whereClause and was updated.
			int k = db.update("favorite", values, whereClause, whereArgs);
			if (k > 0)
				flag = true;
			else
				flag = false;

		} catch (Exception e) {

		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}
	
	
	/**
	 * 查询所有记录
	 * @return 符合条件的收藏列表
	 */
	public List<FavoriteItem> findAllData(String selection, String[] selectionArgs) {
		List<FavoriteItem> list = new ArrayList<FavoriteItem>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// A null column list selects all columns, and a null selection returns every
			// favourite.
			Cursor cursor = db.query(false, "favorite", null, selection, selectionArgs, null, null, null, null);

            int cols_len = cursor.getColumnCount();
            while (cursor.moveToNext()) {
            	
            	FavoriteItem favor =  new FavoriteItem();
                for (int i=0; i<cols_len; i++) {
                	
                    favor.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    favor.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    favor.setCommon(cursor.getString(cursor.getColumnIndex("common")));
                    favor.setSource(cursor.getString(cursor.getColumnIndex("source")));
                    favor.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                    favor.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                    
                }
                // One item per row, in cursor order. An empty table gives an empty list, and a
                // failure gives the rows read before it.
                list.add(favor);
                
            }
            cursor.close();
            
		} catch (Exception e) {

		} finally {
			if (db != null)
				db.close();
		}
		return list;
	}
	
	
	/**
	 * 删除所有数据
	 */
	public void clearTableData(){
		String sql = "DELETE FROM favorite;";
		// Unlike the methods above, this method does not catch exceptions, so they reach the
		// caller.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		this.revertSeq();
	}
	
	
	/**
	 * 还原ID从0计数
	 */
	private void revertSeq(){
		// Setting seq to 0 for "favorite" in SQLite's sqlite_sequence means that, with the table
		// now empty, the next AUTOINCREMENT id is 1.
		String sql = "update sqlite_sequence set seq=0 where name='favorite'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}
}
