/*
 * Loads home-screen data over HTTP. getHomeModel posts to the home URL and strips brackets and
 * quotes from the reply. mapperJson posts the caller's form parameters to the news URL and parses
 * the JSON array into a list entity whose more link is that URL. getMore then pages any such URL.
 * Failures end in the catch blocks: mapperJson and getMore return null, and getHomeModel returns
 * whatever string it holds.
 */
package com.elrabex.quickknow.biz.home;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.home.HomeContentItem;
import com.elrabex.quickknow.entity.home.HomeContentItemListEntity;
import com.elrabex.quickknow.entity.home.HomeMoreResponse;
import com.elrabex.quickknow.https.CustomHttpUtils;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 首页Model
 */

@SuppressLint("NewApi")
public class HomeDao extends BaseDao {

	/**
	 * Replaced by a new entity on every mapperJson call; it is returned only when parsing
	 * succeeds.
	 */
	private HomeContentItemListEntity _homeResponse;

	public HomeDao() {
		super();
	}

	public HomeDao(Activity mActivity) {
		super(mActivity);
	}

	/**
	 * 获取首页模块信息
	 * 
	 * @param needCache
	 *            是否需要缓存数据
	 * @return 去掉方括号和引号后的模块信息字符串，失败时为已取得的部分或空串
	 */
	public String getHomeModel(boolean needCache, Map<String, String> params) {

		String models = "";

		try {
			// For example, a reply of ["a","b"] comes back from this method as a,b.
			models = CustomHttpUtils.responseHttpURLConnection(null,
					mActivity, "POST", RUrls.HOME_URL, null);
			models = models.replace("[", "");
			models = models.replace("]", "");
			models = models.replace("\"", "");

		} catch (Exception e) {
			// If the request throws, the initial empty string is returned. If it returns null, the
			// first replace throws and null is returned.
			return models;
		}
		return models;
	}

	/**
	 * 根据服务器返回的数据解析首页新闻列表
	 * 
	 * @param needCache
	 *            是否需要缓存数据
	 * @param params
	 *            表单请求参数
	 * @return 首页新闻列表实体，失败时返回null
	 */
	public HomeContentItemListEntity mapperJson(boolean needCache,
			Map<String, String> params) {

		_homeResponse = new HomeContentItemListEntity();

		String result;
		List<HomeContentItem> list = new ArrayList<HomeContentItem>();
		HomeContentItemListEntity entity;
		try {
			result = RequestCacheUtil.postRequestContent(mActivity,
					RUrls.HOME_NEWS_URL, "json",
					"list", params, needCache);

			// A null or malformed reply makes readValue throw, so the method returns null instead
			// of an empty entity.
			list = mObjectMapper.readValue(result,
					new TypeReference<List<HomeContentItem>>() {
					});
			_homeResponse.setList(list);
			// The more link is the same news URL, so getMore can page the list the caller just
			// loaded.
			_homeResponse.setMore_url(RUrls.HOME_NEWS_URL);
			entity = _homeResponse;
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}

	/**
	 * 根据类型获得首页每个模块下更多的数据列表
	 * 
	 * @param text
	 * @return 失败时返回null
	 */
	public HomeMoreResponse getMore(String more_url, String text, int curPage,
			String imei) {

		HomeMoreResponse _response = new HomeMoreResponse();
		String result;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", text);
			params.put("page", String.valueOf(curPage));
			params.put("num", Constants.Page.pagesize);
			// Same type, page and num parameters as in CompeteDao.getMore, plus the device's imei.
			params.put("imei", imei);

			result = RequestCacheUtil.postRequestContent(mActivity, more_url,
					"json", "list",
					params, false);

			List<HomeContentItem> list = mObjectMapper.readValue(result,
					new TypeReference<List<HomeContentItem>>() {
					});
			HomeContentItemListEntity homeContentItemListEntity = new HomeContentItemListEntity();
			homeContentItemListEntity.setList(list);
			homeContentItemListEntity.setMore_url(more_url);
			_response.setResponse(homeContentItemListEntity);

		} catch (Exception e) {
			e.printStackTrace();
			// Any request or parse failure returns null, so the caller must check for null before
			// reading the response.
			_response = null;
		}
		return _response;
	}
}
