/*
 * Maps lowercase category codes to enum constants and display strings. findCatagoryByName matches
 * a code exactly. getZhCatagoryByName swaps a code for its string resource, and
 * getCatagoryNameByIndex turns a tab position into a code.
 */
package com.elrabex.quickknow.config;

import android.content.Context;

import com.elrabex.quickknow.R;

public enum CatagoryEnum {

	INDUSTRY("hangye"), // 行业
	COMPANY("yuqing"), // 舆情-快讯
	COMPETITORS("duishou"), // 竞争对手
	POLICY("zhengce"), // 政策（放款动态）
	PROJECT("zhaobiao"), // 投标（项目），
	PRODUCT("chanpin"), // 产品
	TECHNOLOGY("jishu"), // 技术
	LEAD("lingdao"), // 快讯-舆情
	PUSH("tuisong"), // 推送-快讯
	PUSHDATA("pushdata");

	private String name;

	public String getName() {
		return name;
	}

	private CatagoryEnum() {
	}

	private CatagoryEnum(String name) {
		this.name = name;
	}

	/**
	 * Returns null when no code matches, including for a null name, since equals on a constant's
	 * code is then false.
	 */
	public static CatagoryEnum findCatagoryByName(String name) {
		CatagoryEnum title = null;
		for (CatagoryEnum ce : CatagoryEnum.values()) {
			if (ce.name.equals(name)) {
				return ce;
			}
		}
		return title;
	}

	/**
	 * Codes with no branch, such as pushdata or an unknown value, come back unchanged. The result
	 * is therefore either a resource string or the input itself.
	 */
	public static String getZhCatagoryByName(Context context, String name) {
		if (INDUSTRY.name.equals(name)) {
			name = context.getString(R.string.hangye);
		} else if (COMPANY.name.equals(name)) {
			name = context.getString(R.string.yuqing);
		} else if (COMPETITORS.name.equals(name)) {
			name = context.getString(R.string.duishou);
		} else if (POLICY.name.equals(name)) {
			name = context.getString(R.string.zhengce);
		} else if (PROJECT.name.equals(name)) {
			name = context.getString(R.string.zhaobiao);
		} else if (PRODUCT.name.equals(name)) {
			name = context.getString(R.string.chanpin);
		} else if (TECHNOLOGY.name.equals(name)) {
			name = context.getString(R.string.jishu);
		} else if (LEAD.name.equals(name)) {
			name = context.getString(R.string.lingdao);
		} else if (PUSH.name.equals(name)) {
			name = context.getString(R.string.tuisong);
		}
		return name;
	}

	public static String getCatagoryNameByIndex(int index) {
		String name = null;
		// The indexes skip PRODUCT and TECHNOLOGY, so 5 gives lingdao and 6 gives tuisong. Any
		// index outside 0 to 6 returns null. toLowerCase leaves the already lowercase codes as
		// they are.
		switch (index) {
		case 0:
			name = INDUSTRY.name.toLowerCase();
			break;
		case 1:
			name = COMPANY.name.toLowerCase();
			break;
		case 2:
			name = COMPETITORS.name.toLowerCase();
			break;
		case 3:
			name = POLICY.name.toLowerCase();
			break;
		case 4:
			name = PROJECT.name.toLowerCase();
			break;
		case 5:
			name = LEAD.name.toLowerCase();
			break;
		case 6:
			name = PUSH.name.toLowerCase();
			break;
		}
		return name;
	}
}
