/*
 * Names the four sentiment categories, each with an English code, and maps a constant's name to
 * its drawable.
 */
package com.elrabex.quickknow.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrabex.quickknow.R;

public enum YuqingEnum {
	
	/**
	 * Declaration order matters, because YuqingDao.getCatagorys keys its map by position in
	 * values(), with 焦点舆情 first.
	 */
	焦点舆情("FOCUS"), 新闻舆情("NEWS"),微博舆情("WEIBO"),论坛舆情("BBS"); 
	
	private String name;
	
	private YuqingEnum(){};
	
	private YuqingEnum(String name){
		this.name=name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings("deprecation")
	public static Drawable getYuqingImageByName(Context context,String name) {
		if (焦点舆情.toString().equals(name)) {
			return context.getResources().getDrawable(R.drawable.overview);
		} else if (新闻舆情.toString().equals(name)) {
			return context.getResources().getDrawable(R.drawable.lead);
		}
		else if(微博舆情.toString().equals(name)){
			return context.getResources().getDrawable(R.drawable.weibo);
		}
		else if(论坛舆情.toString().equals(name)){
			return context.getResources().getDrawable(R.drawable.luntan);
		}
		return null;
	}
}
