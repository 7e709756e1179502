/*
 * Fetches pages of project records from the server through RequestCacheUtil and maps the JSON into
 * ProjectCategoryListEntity using the Jackson mapper inherited from BaseDao. mapperJson loads the
 * first page from the fixed project search URL, and the caller decides whether the cache may be
 * used. getMore loads a further page from a URL the caller supplies and wraps the result in
 * ProjectMoreResponse. Both methods tag the result with the URL they used, so the caller can pass
 * it back for the next page. Both replace a zero-total result with one placeholder row, and both
 * return null if any step throws.
 */
package com.elrabex.quickknow.biz.project;

import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.project.ProjectCategoryListEntity;
import com.elrabex.quickknow.entity.project.ProjectContentItem;
import com.elrabex.quickknow.entity.project.ProjectMoreResponse;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class ProjectDao extends BaseDao {

	/**
	 * Held only for callers through the getter and setter; no method in this class reads or writes
	 * it.
	 */
	private ProjectCategoryListEntity _proResponse;

	public ProjectDao(Activity activity) {
		super(activity);
	}

	public ProjectCategoryListEntity get_proResponse() {
		return _proResponse;
	}

	public void set_proResponse(ProjectCategoryListEntity _proResponse) {
		this._proResponse = _proResponse;
	}

	/**
	 * A null or empty response body yields a new, empty entity rather than null; need_cache is
	 * passed straight through to RequestCacheUtil.
	 */
	@SuppressWarnings("unchecked")
	public ProjectCategoryListEntity mapperJson(boolean need_cache,
			Map<String, String> data) {

		ProjectCategoryListEntity proResponse = null;

		try {

			String jsonData = RequestCacheUtil.postRequestContent(mActivity,
					RUrls.PROJECT_FIND_URL, "json", "list",
					data, need_cache);
			
			if(jsonData==null || jsonData.isEmpty()){
				proResponse = new ProjectCategoryListEntity();		
			}else{
				proResponse = mObjectMapper
						.readValue(jsonData,
								new TypeReference<ProjectCategoryListEntity>() {
								});

				// A total of zero swaps the rows for a single item titled with a no-data message,
				// so the list renders one explanatory row instead of nothing.
				if(proResponse.getTotal()==0){
					//如果没有数据，在Response中创建一条“无数据”表示
					List<ProjectContentItem> null_list = new ArrayList<ProjectContentItem>();
					ProjectContentItem no_data = new ProjectContentItem();
					no_data.setTitle("无数据可显示");
					null_list.add(no_data);
					proResponse.setRows(null_list);
				}
				
			}
			// Runs on both branches, so even the empty entity carries the first-page URL for a
			// later getMore call.
			proResponse.setMore_url(RUrls.PROJECT_FIND_URL);

		} catch (Exception e) {
			e.printStackTrace();

			proResponse = null;
		}

		return proResponse;

	}

	/**
	 * Caching is always requested here, whatever the first page used. para_map goes to the server
	 * unchanged, so the caller must already hold the paging values.
	 */
	public ProjectMoreResponse getMore(String more_url,HashMap<String, String> para_map) {
		ProjectMoreResponse response = new ProjectMoreResponse();
		
		try{
			String json_data = RequestCacheUtil.postRequestContent(mActivity,
					more_url, "json", "list",
					para_map, true);
			
			@SuppressWarnings("unchecked")
			ProjectCategoryListEntity result_list = mObjectMapper
					.readValue(json_data,
							new TypeReference<ProjectCategoryListEntity>() {
							});
			if(result_list.getTotal()==0){
				//如果没有数据，在Response中创建一条“无数据”表示
				List<ProjectContentItem> null_list = new ArrayList<ProjectContentItem>();
				ProjectContentItem no_data = new ProjectContentItem();
				no_data.setTitle("无数据可显示");
				null_list.add(no_data);
				result_list.setRows(null_list);
			}
			
			// Echoes the URL this page came from, so the next page can be requested the same way.
			result_list.setMore_url(more_url);
			response.setResponse(result_list);
			
		}catch(Exception e){
			e.printStackTrace();
			response = null;
		}

		return response;
	}
}
