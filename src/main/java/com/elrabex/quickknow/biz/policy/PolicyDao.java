/*
 * Loads the policy list by posting form parameters through RequestCacheUtil and maps the JSON
 * object onto PolicyCategoryListEntity. mapperJson handles the first page with a map supplied by
 * the caller and records POLICY_FIND_ALL as the more URL. getMore posts to a given URL with a page
 * number and blank policy filters. A reported total of zero becomes a single placeholder row, and
 * any exception yields null.
 */
package com.elrabex.quickknow.biz.policy;

import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.policy.PolicyCategoryListEntity;
import com.elrabex.quickknow.entity.policy.PolicyContentItem;
import com.elrabex.quickknow.entity.policy.PolicyMoreResponse;
import com.elrabex.quickknow.entity.policy.PolicyResponseEntity;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 获取政策数据接口实现类
 */
public class PolicyDao extends BaseDao {

    /**
     * Touched only by the accessors and by the reset at the start of mapperJson; no method here
     * fills it with fetched data.
     */
    private PolicyResponseEntity _sortResponse;

    public PolicyDao(Activity activity) {
        super(activity);
    }

    public PolicyResponseEntity get_sortResponse() {
        return _sortResponse;
    }

    public void set_sortResponse(PolicyResponseEntity sortResponse) {
        this._sortResponse = sortResponse;
    }

    /**
     * Resets _sortResponse to a fresh, empty entity on every call, even when the request fails.
     */
    public PolicyCategoryListEntity mapperJson(boolean useCache, Map<String, String> map) {
        _sortResponse = new PolicyResponseEntity();
        PolicyCategoryListEntity list = null;
        try {
            // useCache is passed straight through, so the caller decides whether a stored copy may
            // answer the request.
            String result = RequestCacheUtil.postRequestContent(mActivity, RUrls.POLICY_FIND_ALL, "json", "list", map, useCache);
            if (result != null && !result.isEmpty()) {
                list = mObjectMapper.readValue(result, new TypeReference<PolicyCategoryListEntity>() {
                });
                // When total is 0, the rows are replaced by one placeholder titled "no data to
                // display", whatever rows the body held.
                if (list.getTotal() == 0) {
                    List<PolicyContentItem> listItems = new ArrayList<PolicyContentItem>();
                    PolicyContentItem item = new PolicyContentItem();
                    item.setTitle("无数据可显示");
                    listItems.add(item);
                    list.setRows(listItems);
                }
            } else {
                // A null or empty body gives an empty entity rather than null; it still gets its
                // more URL on the next line.
                list = new PolicyCategoryListEntity();
            }
            list.setMore_url(RUrls.POLICY_FIND_ALL);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * pagenum is sent as text, so page 2 goes out as pageNum "2". The page size comes from
     * Constants.
     */
    public PolicyMoreResponse getMore(String more_url, int pagenum) {
        PolicyMoreResponse response = new PolicyMoreResponse();
        try {
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("pageSize", Constants.Page.pagesize);
            paraMap.put("pageNum", String.valueOf(pagenum));
            // The filters here are title, the two catch times, province and area, all sent as
            // empty strings. This differs from the keyword and site fields that LeadDao sends.
            paraMap.put("title", "");
            paraMap.put("catchtime1", "");
            paraMap.put("catchtime2", "");
            paraMap.put("province", "");
            paraMap.put("area", "");

            // The true flag lets a cached copy serve the page request.
            String result = RequestCacheUtil.postRequestContent(mActivity, more_url, "json", "list", paraMap, true);
            PolicyCategoryListEntity resultList = mObjectMapper.readValue(result, new TypeReference<PolicyCategoryListEntity>() {
            });
            if (resultList.getTotal() == 0) {
                List<PolicyContentItem> listItems = new ArrayList<PolicyContentItem>();
                PolicyContentItem item = new PolicyContentItem();
                item.setTitle("无数据可显示");
                listItems.add(item);
                resultList.setRows(listItems);
            }
            // more_url is copied unchanged onto the result, and the result is wrapped in the
            // response.
            resultList.setMore_url(more_url);

            response.setResponse(resultList);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
