/*
 * Holds the REST endpoint addresses as public static, non-final strings, each concatenated from
 * BASIC_URL once, when the class loads. Because of that, changing BASIC_URL later would not reach
 * the derived fields. initRestUrls therefore visits every public field by reflection and rewrites
 * each one in place when the server address changes.
 */
package com.elrabex.quickknow.config;

import com.elrabex.quickknow.utils.CommonUtil;

import java.lang.reflect.Field;

public class RUrls {

	///////////////////////首次登录精确领导人紧急返回配置内容//////////////
	public static String BASIC_HOST = "server_info";
	
	
	///////////////////Rest 地址///////////////////////////////////////////
	
	public static String BASIC_URL = "http://www.backend-server.example/"; // 外网地址
	
	public static String HOME_URL = BASIC_URL + "home/index";// 今日求索
	public static String HOME_PAGE_URL =BASIC_URL + "home/total";// 求索专题
	public static String HOME_NEWS_URL =BASIC_URL + "home/count";// 快讯列表
	public static String loginUrl = BASIC_URL + "addSession";//登陆
	public static String Model_URL = BASIC_URL + "getHeadData";// 系统类别
	public static String INDUSTRY_HOME_LIST = BASIC_URL + "goto/industryInfo";// 行业求索
	
	public static String POLICY_FIND_ALL= BASIC_URL + "policy/findAll";  //政策

	public static String PROJECT_FIND_URL = BASIC_URL + "project/findAll_tender";	   //项目
	public static String LEADNEW_HOME_LIST = BASIC_URL + "leaders/findSummaryInfo";  // 快讯“汇总” 推送
	public static String PUSH_HOME_LIST = BASIC_URL + "push_info/findAllBy";  // 快讯“汇总” 推送
	public static String PUSH_DETAIL_LIST = BASIC_URL + "push_info/displayDetail";  // 推送详情
	
	
	
	
    public static String COMPETE_MODEL = BASIC_URL + "goto/competindex"; // 竞争对手 类别
	public static String COMPETE_HOME_LIST = BASIC_URL + "goto/comp_count";// 竞争对手 list
	public static String YUQING_FOCUS_LIST = BASIC_URL + "survey_whole/emotion";// 舆情 list

	public static String YUQING_COMMON_LIST = BASIC_URL + "goto/count";// 舆情 list
	public static String FEEDBACK = BASIC_URL + "home/rimg";// 反馈建议方式
	public static String FK_SEND = BASIC_URL + "home/feedback";// 反馈建议 提交 post
	
	public static String CATAGORY_OVERVIEW_ITEMS = BASIC_URL + "goto/index";//行业模型+有内容数目+无内容数目
	
	public static String BUSINESS_URL = BASIC_URL + "getApk?flag=netapp";//移动商情监测apk更新地址
	public static String VERSION_UPGRADE_URL = BASIC_URL+"upgradedVersion";//校验软件版本更新
	
	public static String FAVOR_URL=BASIC_URL+"home/userInterest";
	
	
	
	public static void initRestUrls(String ipPort) {
		// getFields returns only public fields. Every one here is a String, which the cast below
		// relies on.
		Field[] fields = RUrls.class.getFields();
		for (Field field : fields) {
			try {
				String fieldName = new StringBuffer().append("\"")
						.append(field.getName()).append("\"").toString();
				// For static fields, Field.get and Field.set ignore their object argument, so
				// fieldName only fills that slot.
				String fieldValue = (String) field.get(fieldName);
				// Fields still holding the placeholder get ipPort swapped in. All others have the
				// substring returned by CommonUtil.getIpAndPort replaced, and are skipped when
				// that substring already equals ipPort.
				if (fieldValue.contains("server_info")) {
					fieldValue = fieldValue.replace("server_info", ipPort);
				} else {
					String oldIpPort = CommonUtil.getIpAndPort(fieldValue);
					if(oldIpPort.equals(ipPort))
						continue;// 如果新的ip地址没有变化，就不进行替换操作
					fieldValue = fieldValue.replace(oldIpPort, ipPort);
				}
				// Writing back works only because these fields are not final.
				field.set(fieldName, fieldValue);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
