package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.CustomParamBuilder;

/**
 * 
 * 所有配置信息
 *
 */
public class Constant {
	
	/** app id */
	public static int appId = 0;
	
	/** app key */
	public static String appKey = null;
	
	/** user id*/
	public static String uid = null;
	
	/** app运行时 context */
	public static Context appContext = null;
	
	/** channel, if empty , then parses from apk */
	public static String channel = "";
	
	/** startup 上报时，只有一天上报一次启动 */
	public static boolean reportStartupOnlyOnceADay = false;
		
	/** session continue interval, 30s */
	public static long continueSessionMills = 30 * 1000;
	
	/** startup report Url*/
	public final static String Startup_Url = "http://appuse.stats.example/api2.ashx";
	
	/** report buffer data Url*/
	public final static String ReportBufferData_Url = "http://funcstatic.stats.example/api2.ashx";

	/**
	 * 自定义事件的参数
	 */
	public static CustomParamBuilder customParamBuilder = new CustomParamBuilder();
	
}
