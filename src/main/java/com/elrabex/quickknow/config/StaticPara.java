/*
 * Holds app-wide values: the final ints are fixed codes with distinct values. The public non-final
 * booleans and curUserid are shared mutable state that any class can read or change.
 */
package com.elrabex.quickknow.config;

public class StaticPara {
	// Constants
	
	public static final int DelNum = 102;// 消息的删除量

	public static boolean ISONE = true; // 判断是否已进行 绑定设备信息

	public static final int Net_error = 101;
	public static final int SUCCESS = 105;
	public static final int FAIL = 106;
	public static final int DILKSUCCESS = 107;// 弹出框
	public static final int DILKFAIL = 108;

	public static boolean Leadflag = true;
	public static boolean Competeflag = true;
	public static boolean Pushflag = true;
	public static boolean Projectflag = true;
	public static boolean Policyflag = true;
	public static boolean Industryflag = true;
	public static boolean Kejiflag = true;
	public static boolean Caijingflag = true;
	public static boolean Tongxinflag = true;
	public static boolean Dianziflag = true;
	public static boolean Newsflag = true;

	public static int curUserid = -9999;
}
