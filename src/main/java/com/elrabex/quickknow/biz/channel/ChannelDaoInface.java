package com.elrabex.quickknow.biz.channel;

import android.content.ContentValues;

import com.elrabex.quickknow.entity.base.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Contract for the local channel cache; boolean results report success instead of throwing.
 */
public interface ChannelDaoInface {

	/**
	 * 添加单条频道缓存
	 * @param item
	 * @return 是否添加成功
	 */
	public boolean addCache(ChannelItem item);
	
	/**
	 * 更新缓存
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 是否更新成功
	 */
	public boolean updateCache(ContentValues values, String whereClause,
                               String[] whereArgs);
	
	/**
	 * 根据条件删除频道
	 * @param whereClause
	 * @param whereArgs
	 * @return 是否删除成功
	 */
	public boolean deleteCache(String whereClause,
                               String[] whereArgs);
	
	/**
	 * 查看单条频道缓存
	 * @param selection
	 * @param selectionArgs
	 * @return 列名--值
	 */
	public Map<String, String> viewCache(String selection, String[] selectionArgs);
	
	/**
	 * 查询所有记录
	 * @param selection
	 * @param selectionArgs
	 * @return 每条记录的 列名--值
	 */
	public List<Map<String,String>> listCache(String selection, String[] selectionArgs);

	/**
	 * Empties the cached channel table.
	 */
	public void clearFeedTable();
	
}
