/*
 * Supplies the network timeouts, server base addresses and interface paths that requests are built
 * from. Most paths are relative strings with no leading slash, and both default base addresses end
 * in a slash. Several fields are not final, so any code may reassign them. initRequestPath is the
 * only code here that does so: it picks a base address for the shared JAVA_INTERFACE_COMMON field
 * from the app type name, so requests built after that call see the new base.
 */
package com.cytalix.wisdomedu.constant;

/**
 * 接口链接
 */
public class CommonURL {

	/**
	 * Both timeout values are plain integers with no unit attached; the socket limit is 2000
	 * larger than the connect limit.
	 */
	public static final  int client_timeoutConnection_property = 10000;   //	超时设置，网络请求最大时限
	public static final  int client_timeoutSocket_property = 12000;   // 超时设置，请求数据最大时限
	public static final  String JIAOXUEYUN_IP = "203.0.113.10";                        //教学云的服务器IP
	
	/**
	 * Not final, because initRequestPath overwrites it at run time; this initializer is the value
	 * until that call.
	 */
	public static  String JAVA_INTERFACE_COMMON = "http://portal.example:8000/";			//java接口的域名或者IP
	public static  String javaInterfaceUrl = "http://api.example:8080/";			// 新的java接口的域名或者IP
	
	/**
	 * These paths carry no base, so they only form full addresses once joined to one of the base
	 * fields above.
	 */
	public static final  String USER_LOGIN_BY_TOKEN_URL = "publicV4/getBindRelation";			//通过token登录
	public static final  String USER_LOGIN_URL = "publicV4/loginV4";			//新用户登录接口

	public static  String GET_AREACODE_JSP = "areaCode.jsp";			//服务器的areacode
	
	public static final  String use_login_url = "http://203.0.113.11/treadstone-ifc/certification/login";   //应用平台的登录
	
	public static final  String get_teacher_info_url = "http://203.0.113.11/treadstone-ifc/teacher/teacher_info";   //获取老师的用户信息
	public static final  String get_parent_info_url = "http://203.0.113.11/treadstone-ifc/parent/parent_info";   //获取家长的用户信息
	public static final  String get_manager_info_url = "http://203.0.113.11/treadstone-ifc/manager/manager_info";   //获取管理员的用户信息
	public static final  String get_auth_code_info_url = "http://203.0.113.11/treadstone-ifc/oauth/refresh_token";   //重新获取auth_code
	
	public static final  String initloginPic = "http://static.example/NewFileToUpload/UserPhoto/201303/lz_zhjy_splash_bg.png";   //默认的登陆界面的图片

	public static  String GET_STUDY_METHOD_URL = "public/studyMethod?";   //获取学习方法数据
	public static  String GET_FIRST_SECTION_LIST_URL = "zhjy/public/getFirstRecordList";   //获取最新点播记录
	public static  String GET_SECTION_LIST_URL = "zhjy/public/getSectionList";   //获取版块列表
	public static  String GET_INFO_LIST_URL = "zhjy/public/getInfoList";   //获取版块下的视频列表接口
	public static  String SAVE_CLICK_RECORE_URL = "zhjy/public/saveClickRecord";   //点播视频
	
	public static  String VIDEO_CENTER_SIGN_URL= "public/getJYYSign";   //获取登陆视频中心的sign
	
	
	//	初始化设置请求地址 
	public static void initRequestPath(String type){
		// Calling equals on type means a null type throws NullPointerException. A name that
		// matches none of the three branches leaves the current base unchanged, so the result also
		// depends on any earlier call.
		if(type.equals(Shenfen.TY.toString())){
			JAVA_INTERFACE_COMMON = "http://203.0.113.12:8019/";
		}else if(type.equals(Shenfen.JS.toString())){
			JAVA_INTERFACE_COMMON = "http://203.0.113.13:7009/yxt_mobile_ws/";
			
		}else if(type.equals(Shenfen.GS.toString())){
			// For GS the base is set to the same string the field starts with, which undoes an
			// earlier TY or JS switch.
			JAVA_INTERFACE_COMMON = "http://portal.example:8000/";

		}
	}
}
