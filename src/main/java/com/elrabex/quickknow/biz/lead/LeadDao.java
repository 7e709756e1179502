/*
 * Loads the lead list by posting form parameters through RequestCacheUtil and maps the JSON object
 * onto LeadCategoryListEntity. mapperJson takes a parameter map built by the caller and records
 * LEADNEW_HOME_LIST as the more URL. getMore posts to the URL it is given, with a page number and
 * blank filters, and always passes true as the cache flag. Both methods swap in a placeholder row
 * when the server reports a total of zero.
 */
package com.elrabex.quickknow.biz.lead;

import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.lead.LeadCategoryListEntity;
import com.elrabex.quickknow.entity.lead.LeadContentItem;
import com.elrabex.quickknow.entity.lead.LeadMoreResponse;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 获取线索数据接口实现类
 */
public class LeadDao extends BaseDao {

    /**
     * Held only for the accessors; mapperJson and getMore return their results instead of storing
     * them here.
     */
    private LeadCategoryListEntity _proResponse;

    public LeadDao(Activity activity) {
        super(activity);
    }

    public LeadCategoryListEntity get_proResponse() {
        return _proResponse;
    }

    public void set_proResponse(LeadCategoryListEntity _proResponse) {
        this._proResponse = _proResponse;
    }

    /**
     * A null or empty body yields a blank entity that has only more_url set, not null. Null comes
     * back only when the request or the mapping throws.
     */
    public LeadCategoryListEntity mapperJson(boolean useCache, Map<String, String> map) {
        LeadCategoryListEntity list = null;
        try {
            String result = RequestCacheUtil.postRequestContent(mActivity, RUrls.LEADNEW_HOME_LIST, "json", "list", map, useCache);
            if (result != null && !result.isEmpty()) {
                list = mObjectMapper.readValue(result, new TypeReference<LeadCategoryListEntity>() {
                });
                // When total is 0, the parsed rows are replaced by one placeholder titled "no data
                // to display".
                if (list.getTotal() == 0) {
                    List<LeadContentItem> listItems = new ArrayList<LeadContentItem>();
                    LeadContentItem item = new LeadContentItem();
                    item.setTitle("无数据可显示");
                    listItems.add(item);
                    list.setRows(listItems);
                }
            } else {
                list = new LeadCategoryListEntity();
            }
            list.setMore_url(RUrls.LEADNEW_HOME_LIST);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * pagenum is sent as text, so page 3 goes out as pageNum "3". The page size is taken from
     * Constants.
     */
    public LeadMoreResponse getMore(String more_url, int pagenum) {
        LeadMoreResponse response = new LeadMoreResponse();
        try {
            //更多全部都是根据更多连接，构造请求
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("pageSize", Constants.Page.pagesize);
            paraMap.put("pageNum", String.valueOf(pagenum));
            // The filter fields are sent as empty strings rather than left out of the form.
            paraMap.put("keyword", "");
            paraMap.put("site", "");
            paraMap.put("catchtime1", "");
            paraMap.put("catchtime2", "");

            String result = RequestCacheUtil.postRequestContent(mActivity, more_url, "json", "list", paraMap, true);
            // Any failure in the request or the mapping lands in the catch below, which covers
            // every Exception and makes the method return null.
            LeadCategoryListEntity resultList = mObjectMapper.readValue(result, new TypeReference<LeadCategoryListEntity>() {
            });
            if (resultList.getTotal() == 0) {
                List<LeadContentItem> listItems = new ArrayList<LeadContentItem>();
                LeadContentItem item = new LeadContentItem();
                item.setTitle("无数据可显示");
                listItems.add(item);
                resultList.setRows(listItems);
            }
            // The caller's more_url is stored unchanged on the result.
            resultList.setMore_url(more_url);

            response.setResponse(resultList);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
