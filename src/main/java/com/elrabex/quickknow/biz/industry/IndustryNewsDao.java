/*
 * Fetches the industry news home list through RequestCacheUtil and maps its JSON array of
 * IndusContentItem onto an IndusContentItemListEntity. mapperJson builds the entity for a first
 * load. getMore and getFresh wrap the same entity in an IndusMoreResponse and differ only in the
 * cache flag they pass: true for getMore, false for getFresh. All three request the same URL,
 * INDUSTRY_HOME_LIST followed by the screen parameters. An exact "[]" body becomes one placeholder
 * row, and failures are printed and yield null.
 */
package com.elrabex.quickknow.biz.industry;

import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.industry.IndusContentItem;
import com.elrabex.quickknow.entity.industry.IndusContentItemListEntity;
import com.elrabex.quickknow.entity.industry.IndusMoreResponse;
import com.elrabex.quickknow.entity.industry.IndusResponseEntity;
import com.elrabex.quickknow.utils.RequestCacheUtil;
import com.elrabex.quickknow.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 产业资讯数据接口实现类
 */
public class IndustryNewsDao extends BaseDao {

    /**
     * Read and written only through the accessor pair below; none of the fetch methods in this
     * class reads or updates it.
     */
    private IndusResponseEntity _indusResponse;

    public IndustryNewsDao(Activity activity) {
        super(activity);
    }

    public IndusResponseEntity get_indusResponse() {
        return _indusResponse;
    }

    public void set_indusResponse(IndusResponseEntity _indusResponse) {
        this._indusResponse = _indusResponse;
    }

    /**
     * Returns null when the body is null or empty, and also when anything in the try block throws,
     * because the catch covers every Exception. Callers must check for null. useCache goes
     * straight through as the request's cache flag.
     */
    public IndusContentItemListEntity mapperJson(boolean useCache) {
        IndusContentItemListEntity list = null;
        List<IndusContentItem> responseList = null;
        try {
            // Builds its own ObjectMapper, whereas getMore and getFresh use the inherited
            // mObjectMapper.
            ObjectMapper objectMapper = new ObjectMapper();
            // The query string is whatever Utility.getScreenParams returns, appended after a '?'.
            String result = RequestCacheUtil.getRequestContent(mActivity, RUrls.INDUSTRY_HOME_LIST + "?" + Utility.getScreenParams(mActivity), "json", "list", useCache);
            if (result != null && !result.isEmpty()) {
                // Only the exact text "[]" takes this branch. A body such as "[ ]" goes to Jackson
                // instead and yields an empty list with no placeholder.
                if (result.equals("[]")) {
                    responseList = new ArrayList<IndusContentItem>();
                    IndusContentItem content = new IndusContentItem();
                    // The placeholder title means "no data to display", which gives the list view
                    // one row to show instead of none.
                    content.setTitle("无数据可显示");
                    responseList.add(content);
                } else {
                    responseList = objectMapper.readValue(result,
                            new TypeReference<List<IndusContentItem>>() {
                            });
                }
                list = new IndusContentItemListEntity();
                list.setItems(responseList);
                // The stored more URL is the base URL plus a bare '?', without the screen
                // parameters the request itself carried.
                list.setMore_url(RUrls.INDUSTRY_HOME_LIST + "?");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * more_url plays no part in the request; it is only copied onto the returned entity. The true
     * flag lets a cached copy answer the call.
     */
    public IndusMoreResponse getMore(String more_url) {
        IndusMoreResponse response = new IndusMoreResponse();
        try {
            String result = RequestCacheUtil.getRequestContent(mActivity, RUrls.INDUSTRY_HOME_LIST + "?" + Utility.getScreenParams(mActivity), "json", "list", true);
            if (result != null && !result.isEmpty()) {
                List<IndusContentItem> responseList = null;
                if (result.equals("[]")) {
                    responseList = new ArrayList<IndusContentItem>();
                    IndusContentItem content = new IndusContentItem();
                    content.setTitle("无数据可显示");
                    responseList.add(content);
                } else {
                    responseList = mObjectMapper.readValue(result,
                            new TypeReference<List<IndusContentItem>>() {
                            });
                }
                IndusContentItemListEntity entity = new IndusContentItemListEntity();
                entity.setItems(responseList);
                entity.setMore_url(more_url);
                response.setResponse(entity);
                // Returning here skips the final null. That null is reached for a null or empty
                // body and for any Jackson or IO exception. Other runtime exceptions are not
                // caught and reach the caller.
                return response;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request and mapping as getMore, but with the cache off, so a refresh always asks the
     * server.
     */
    public IndusMoreResponse getFresh(String more_url) {
        // This response object is returned only when a body arrives; on every other path the
        // method returns null.
        IndusMoreResponse response = new IndusMoreResponse();
        try {
            String result = RequestCacheUtil.getRequestContent(mActivity, RUrls.INDUSTRY_HOME_LIST + "?" + Utility.getScreenParams(mActivity), "json", "list", false);
            if (result != null && !result.isEmpty()) {
                List<IndusContentItem> responseList = null;
                if (result.equals("[]")) {
                    responseList = new ArrayList<IndusContentItem>();
                    IndusContentItem content = new IndusContentItem();
                    content.setTitle("无数据可显示");
                    responseList.add(content);
                } else {
                    responseList = mObjectMapper.readValue(result,
                            new TypeReference<List<IndusContentItem>>() {
                            });
                }
                IndusContentItemListEntity item = new IndusContentItemListEntity();
                item.setItems(responseList);
                item.setMore_url(more_url);
                response.setResponse(item);
                return response;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
