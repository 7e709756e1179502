/*
 * Fetches the push detail list. mapperJson posts the caller's parameters to RUrls.PUSH_DETAIL_LIST
 * through RequestCacheUtil, which may answer from its cache when useCache is true. It then parses
 * the reply as a JSON array with the inherited mObjectMapper and wraps the kept items in a
 * PushDetailItemListEntity.
 */
package com.elrabex.quickknow.biz.pushdetail;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.config.Constants.DBContentType;
import com.elrabex.quickknow.config.Constants.WebSourceType;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.pushdetail.PushDetailContentItem;
import com.elrabex.quickknow.entity.pushdetail.PushDetailItemListEntity;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("NewApi")
public class PushDetailDao extends BaseDao {

	public PushDetailDao(Activity activity) {
		super(activity);
	}

	public PushDetailDao() {
	}

	public PushDetailItemListEntity mapperJson(boolean useCache,
			Map<String, String> map) {
		List<PushDetailContentItem> parseResult = new ArrayList<PushDetailContentItem>();
		PushDetailItemListEntity response = new PushDetailItemListEntity();
		try {
			String result = RequestCacheUtil.postRequestContent(mActivity,
					RUrls.PUSH_DETAIL_LIST, WebSourceType.Json,
					DBContentType.Content_list, map, useCache);
			parseResult = mObjectMapper.readValue(result,
					new TypeReference<List<PushDetailContentItem>>() {
					});
			
			// Keeps only non-null items that have a title. For example, three parsed items where
			// one has a null title yield a list of two.
			List<PushDetailContentItem> temp=new ArrayList<PushDetailContentItem>();
			for(Iterator<PushDetailContentItem> iter=parseResult.iterator();iter.hasNext();){
				PushDetailContentItem value=iter.next();
				if(value!=null&&value.getTitle()!=null)
					temp.add(value);
			}
			response.setList(temp);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
