package com.elrabex.quickknow.utils;

import com.elrabex.quickknow.entity.base.TitleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class CommonUtil {

	/**
	 * 取地址中的 host[:port] 部分，如 http://1.2.3.4:5080/home/index → 1.2.3.4:5080，
	 * 不带协议的 1.2.3.4:5080 原样返回
	 */
	public static String getIpAndPort(String url) {
		String address = url;
		int scheme = address.indexOf("://");
		if (scheme >= 0)
			address = address.substring(scheme + 3);
		int end = address.indexOf('/');
		if (end >= 0)
			address = address.substring(0, end);
		return address;
	}

	/**
	 * 解析舆情类别：依次为新闻、微博、论坛三组 {"nameID":..,"siteType":..}，
	 * 每项的请求地址设为url；解析失败时返回空列表
	 */
	public static List<List<TitleEntity>> mapperList(String text, String url) {
		List<List<TitleEntity>> lists = new ArrayList<List<TitleEntity>>();
		try {
			List<List<Map<String, String>>> groups = new ObjectMapper().readValue(text,
					new TypeReference<List<List<Map<String, String>>>>() {
					});
			for (List<Map<String, String>> group : groups) {
				List<TitleEntity> entities = new ArrayList<TitleEntity>();
				for (Map<String, String> item : group) {
					TitleEntity entity = new TitleEntity();
					entity.setNameID(item.get("nameID"));
					entity.setSiteType(item.get("siteType"));
					entity.setCatagoryUrl(url);
					entities.add(entity);
				}
				lists.add(entities);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
}
