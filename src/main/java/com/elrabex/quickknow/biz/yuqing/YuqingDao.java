/*
 * Loads sentiment categories and their item lists. getCatagorys fetches the category overview and
 * splits it with CommonUtil.mapperList. It returns an ordered map whose first entry is a locally
 * built focus category, followed by the fetched lists, keyed by YuqingEnum constant names in
 * declaration order. mapperJson then takes one such list of TitleEntity and posts to each entry's
 * catagoryUrl, returning the parsed items keyed by site type in input order. _catagoryResponse is
 * only stored and read through its accessors.
 */
package com.elrabex.quickknow.biz.yuqing;

import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.Constants.DBContentType;
import com.elrabex.quickknow.config.Constants.WebSourceType;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.YuqingEnum;
import com.elrabex.quickknow.entity.base.TitleEntity;
import com.elrabex.quickknow.entity.yuqing.YuqingCategoryListEntity;
import com.elrabex.quickknow.entity.yuqing.YuqingContentItem;
import com.elrabex.quickknow.utils.CommonUtil;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class YuqingDao extends BaseDao {

	private String _catagoryResponse;// 缓存网络加载的catagory

	public YuqingDao(Activity activity) {
		super(activity);
	}

	public YuqingDao() {
	}

	public String get_catagoryResponse() {
		return _catagoryResponse;
	}

	public void set_catagoryResponse(String _catagoryResponse) {
		this._catagoryResponse = _catagoryResponse;
	}

	public Map<String, List<TitleEntity>> getCatagorys(boolean useCache) {
		Map<String, List<TitleEntity>> items = new LinkedHashMap<String, List<TitleEntity>>();

		String result_items = RequestCacheUtil.getRequestContent(mActivity,
				RUrls.CATAGORY_OVERVIEW_ITEMS, WebSourceType.Str,
				DBContentType.Content_content, useCache);// 获取有内容数目，没有内容数目

		// A missing or empty reply returns null, not an empty map, so callers must check for null.
		if (result_items == null || result_items.equals(""))
			return null;

		List<List<TitleEntity>> lists = CommonUtil.mapperList(result_items,
				RUrls.YUQING_COMMON_LIST);
		List<TitleEntity> one = new ArrayList<TitleEntity>();
		// The focus entry is built here, not fetched. mapperJson sends its nameID "10" as the
		// count parameter, and its siteType is the marker mapperJson tests for.
		TitleEntity titleEntity = new TitleEntity();
		titleEntity.setNameID("10");
		titleEntity.setSiteType("焦点舆情");
		titleEntity.setCatagoryUrl(RUrls.YUQING_FOCUS_LIST);
		one.add(titleEntity);
		// j indexes YuqingEnum.values(). Index 0 is the focus list and each fetched list takes the
		// next constant. With four constants, lists may hold at most three lists, or the array
		// index goes out of bounds.
		int j = 0;
		items.put(YuqingEnum.values()[j++].name(), one);
		for (Iterator<List<TitleEntity>> iter = lists.iterator(); iter
				.hasNext();) {
			items.put(YuqingEnum.values()[j++].name(), iter.next());
		}
		return items;
	}

	public Map<String, YuqingCategoryListEntity> mapperJson(boolean useCache,
			List<TitleEntity> entities) {
		Map<String, YuqingCategoryListEntity> resultSet = new LinkedHashMap<String, YuqingCategoryListEntity>();
		// entities must be non-null and every siteType must be non-null, since equals is called on
		// it.
		for (Iterator<TitleEntity> iter = entities.iterator(); iter.hasNext();) {
			TitleEntity entity = iter.next();
			Map<String, String> para = new HashMap<String, String>();
			List<YuqingContentItem> parseResult = null;
			YuqingCategoryListEntity yuqingCategory = new YuqingCategoryListEntity();

			// Entries whose siteType is 焦点舆情 send only count, taken from their nameID. All other
			// entries send nameID and siteType.
			if (entity.getSiteType().equals("焦点舆情")) {
				para.put("count", entity.getNameID());
			} else {
				para.put("nameID", entity.getNameID());
				para.put("siteType", entity.getSiteType());
			}
			try {
				String result = RequestCacheUtil.postRequestContent(mActivity,
						entity.getCatagoryUrl(), WebSourceType.Json,
						DBContentType.Content_list, para, useCache);
				parseResult = mObjectMapper.readValue(result,
						new TypeReference<List<YuqingContentItem>>() {
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			yuqingCategory.setList(parseResult);
			// Entries sharing a siteType overwrite each other's value, and the LinkedHashMap keeps
			// the position of the first one.
			resultSet.put(entity.getSiteType(), yuqingCategory);
		}
		return resultSet;
	}
}
