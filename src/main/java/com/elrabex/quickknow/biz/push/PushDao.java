/*
 * Fetches pages of push records from the server through RequestCacheUtil and maps the JSON into
 * PushCategoryListEntity with the inherited Jackson mapper. mapperJson loads the first page from
 * the push home list URL using caller-supplied parameters. getMore builds its own paging
 * parameters from a page number and wraps the result in PushMoreResponse. Each result is stamped
 * with the URL it came from, so the caller can ask for the next page. A zero-total result gets a
 * single placeholder row, and any exception makes the method return null.
 */
package com.elrabex.quickknow.biz.push;

import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.push.PushCategoryListEntity;
import com.elrabex.quickknow.entity.push.PushContentItem;
import com.elrabex.quickknow.entity.push.PushMoreResponse;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class PushDao extends BaseDao {

	/**
	 * Exposed only through the getter and setter; neither fetch method touches it.
	 */
	private PushCategoryListEntity _proResponse;

	public PushDao(Activity activity) {
		super(activity);
	}

	public PushCategoryListEntity get_proResponse() {
		return _proResponse;
	}

	public void set_proResponse(PushCategoryListEntity _proResponse) {
		this._proResponse = _proResponse;
	}

	/**
	 * A null or empty body produces a new, empty entity rather than null; need_cache decides
	 * whether RequestCacheUtil may serve a cached copy.
	 */
	@SuppressWarnings("unchecked")
	public PushCategoryListEntity mapperJson(boolean need_cache,
			Map<String, String> data) {

		PushCategoryListEntity proResponse = null;

		try {

			String jsonData = RequestCacheUtil.postRequestContent(mActivity,
					RUrls.PUSH_HOME_LIST, "json", "list",
					data, need_cache);
			
			if(jsonData==null || jsonData.isEmpty()){
				proResponse = new PushCategoryListEntity();		
			}else{
				proResponse = mObjectMapper
						.readValue(jsonData,
								new TypeReference<PushCategoryListEntity>() {
								});

				// Push items show their subject, so the placeholder sets subject rather than
				// title.
				if(proResponse.getTotal()==0){
					//如果没有数据，在Response中创建一条“无数据”表示
					List<PushContentItem> null_list = new ArrayList<PushContentItem>();
					PushContentItem no_data = new PushContentItem();
					no_data.setSubject("无数据可显示");
					null_list.add(no_data);
					proResponse.setRows(null_list);
				}
				
			}
			// Set on both branches, so an empty first page still records the URL that getMore will
			// need.
			proResponse.setMore_url(RUrls.PUSH_HOME_LIST);

		} catch (Exception e) {
			e.printStackTrace();

			proResponse = null;
		}

		return proResponse;

	}

	/**
	 * Unlike mapperJson, this builds the request itself, and the cache is always allowed. For
	 * example, pagenum 3 sends pageNum "3" with the page size taken from Constants.Page.pagesize.
	 */
	public PushMoreResponse getMore(String more_url,int pagenum) {
		PushMoreResponse response = new PushMoreResponse();
		
		try{
			
			HashMap<String, String> para_map = new HashMap<String, String>();
			para_map.put("pageSize", Constants.Page.pagesize);
			para_map.put("pageNum", String.valueOf(pagenum));
			// The remaining filter fields are sent as empty strings, so the request always carries
			// the same set of keys.
			para_map.put("subject", "");
			para_map.put("sendadress", "");
			para_map.put("sendstate", "");
			para_map.put("catchtime1", "");
			para_map.put("catchtime2", "");
			
			String json_data = RequestCacheUtil.postRequestContent(mActivity,
					more_url, "json", "list",
					para_map, true);
			
			@SuppressWarnings("unchecked")
			PushCategoryListEntity result_list = mObjectMapper
					.readValue(json_data,
							new TypeReference<PushCategoryListEntity>() {
							});
			// Same zero-total rule as mapperJson: the rows become one item whose subject is the
			// no-data message.
			if(result_list.getTotal()==0){
				//如果没有数据，在Response中创建一条“无数据”表示
				List<PushContentItem> null_list = new ArrayList<PushContentItem>();
				PushContentItem no_data = new PushContentItem();
				no_data.setSubject("无数据可显示");
				null_list.add(no_data);
				result_list.setRows(null_list);
			}
			
			// Stores the URL the page came from, so the caller can request the following page.
			result_list.setMore_url(more_url);
			response.setResponse(result_list);
			
		}catch(Exception e){
			e.printStackTrace();
			response = null;
		}

		return response;
	}
}
