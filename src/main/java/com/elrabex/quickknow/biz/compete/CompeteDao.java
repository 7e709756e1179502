/*
 * Loads the compete screen in two stages and pages its lists. getHomeModel turns the server's
 * module list into an insertion-ordered map from module name to module id. mapperJson walks that
 * map in order, posts each id and parses each reply into a CompeteCategoryListEntity. getMore
 * fetches a single page from a given list URL. Errors are caught inside each method: getHomeModel
 * returns the entries built so far, mapperJson stores null for the failed module, and getMore
 * returns null.
 */
package com.elrabex.quickknow.biz.compete;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.compete.CompeteCategoryListEntity;
import com.elrabex.quickknow.entity.compete.CompeteContentItem;
import com.elrabex.quickknow.entity.home.HomeContentItem;
import com.elrabex.quickknow.entity.home.HomeContentItemListEntity;
import com.elrabex.quickknow.entity.home.HomeMoreResponse;
import com.elrabex.quickknow.utils.RequestCacheUtil;
import com.elrabex.quickknow.utils.Utility;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 早竞赛Model
 */

@SuppressLint("NewApi")
public class CompeteDao extends BaseDao {

    public CompeteDao() {
        super();
    }

    public CompeteDao(Activity mActivity) {
        super(mActivity);
    }

    /**
     * 获取早竞赛模块信息
     *
     * @return 模块顺序的map 键--值(模块名称--模块ID)
     */
    public LinkedHashMap<String, String> getHomeModel(boolean needCache) {

        LinkedHashMap<String, String> homeModel = new LinkedHashMap<String, String>();
        String[] models;
        try {

            // The reply is expected as a JSON array of "id@name" strings; for example
            // ["12@News","7@Sports"] becomes 12@News,7@Sports and then splits into two entries. If
            // the call returns null, the first replace throws and an empty map is returned.
            models = RequestCacheUtil.getRequestContent(mActivity, RUrls
                    .COMPETE_MODEL + "?" + Utility.getScreenParams(mActivity), "json", "list", needCache)
                    .replace("[", "").replace("]", "")
                    .replace("\"", "").split(",");

            for (String i : models) {
                // Name is the key and id the value, so "12@News" gives News=12. A repeated name
                // overwrites the earlier id but keeps its first position.
                homeModel.put(i.split("@")[1], i.split("@")[0]);
            }
        } catch (Exception e) {
            // An entry without "@" throws ArrayIndexOutOfBoundsException, so the map keeps only
            // the entries added before it.
            return homeModel;
        }
        return homeModel;
    }

    /**
     * 根据服务器给的模块顺序解析不同模块的实体数据集合
     *
     * @return 不同类型实体数据的map 键--值(模块名称--模块实体列表)，获取失败的模块值为null
     */
    public Map<String, CompeteCategoryListEntity> mapperJson(boolean needCache) {

        // LinkedHashMap keeps the module order that getHomeModel produced, so callers can show the
        // modules in server order.
        Map<String, CompeteCategoryListEntity> resultSet = new LinkedHashMap<String, CompeteCategoryListEntity>();
        /* 获取早竞赛模块Map */
        LinkedHashMap<String, String> map = getHomeModel(needCache);

        for (String i : map.keySet()) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("nameID", map.get(i));
            CompeteCategoryListEntity homeContentItemListEntity = null;

            String result;
            try {
                result = RequestCacheUtil.postRequestContent(mActivity, RUrls.COMPETE_HOME_LIST, "json", "list",
                        params, needCache);
                // A null or empty reply leaves the entity null. The module is still put into the
                // map, so callers see the key with a null value rather than a missing key.
                if (result != null && !result.isEmpty()) {
                    List<CompeteContentItem> list = mObjectMapper.readValue(result,
                            new TypeReference<List<CompeteContentItem>>() {
                            });
                    homeContentItemListEntity = new CompeteCategoryListEntity();
                    homeContentItemListEntity.setList(list);
                }
            } catch (Exception e) {
                // Any request or parse failure also maps this module to null, and the loop
                // continues with the next module.
                homeContentItemListEntity = null;
            }
            resultSet.put(i, homeContentItemListEntity);

        }
        return resultSet;
    }

    /**
     * 根据类型获得首页每个模块下更多的数据列表
     *
     * @param text
     * @return 失败时返回null
     */
    public HomeMoreResponse getMore(String more_url, String text, int curPage) {

        // Sends type, page (the caller's page number as text) and num (the configured page size)
        // as form parameters.
        HomeMoreResponse _response = new HomeMoreResponse();
        String result;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", text);
            params.put("page", String.valueOf(curPage));
            params.put("num", Constants.Page.pagesize);

            // The cache flag is fixed at false here, while mapperJson passes on the caller's flag.
            result = RequestCacheUtil.postRequestContent(mActivity, more_url, "json", "list", params, false);

            List<HomeContentItem> list = mObjectMapper.readValue(result,
                    new TypeReference<List<HomeContentItem>>() {
                    });
            HomeContentItemListEntity homeContentItemListEntity = new HomeContentItemListEntity();
            homeContentItemListEntity.setList(list);
            // more_url is stored with the list so the caller can request the next page from the
            // same URL.
            homeContentItemListEntity.setMore_url(more_url);
            _response.setResponse(homeContentItemListEntity);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null reply that makes readValue throw, gives the caller
            // null instead of a partial response.
            _response = null;
        }
        return _response;
    }
}
