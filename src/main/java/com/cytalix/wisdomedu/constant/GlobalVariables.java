/*
 * Keeps app-wide names and values in one place. These include result codes, mutable client version
 * and upgrade details, sign-in flags, and the file names and key names for locally saved account,
 * token, user, area and location records. Most fields are public and not final, so they form state
 * shared across the whole app with no locking. Any code that assigns them changes what every later
 * reader sees. Storage paths are built by string concatenation from one root folder at class
 * initialisation.
 */
package com.cytalix.wisdomedu.constant;

/**
 * 整个应用的全局变量控制
 */
public class GlobalVariables {
	public static final String appId = "YOUR_APP_ID";
	/**
	 * The success and failure result codes are distinct integers, 1000 and 2000, so a caller can
	 * compare a result against either one.
	 */
	public static final int RESULT_OK = 1000;
	public static final int RESULT_FAIL = 2000;
	
	/**
	 * These client fields have no initializer, so the strings start as null and CLIENT_UPD_CODE
	 * starts as 0 until some code assigns them.
	 */
	public static 		String CLIENT_VER; // 确认下载客户端时用于校验的版本号
	public static 		String CLIENT_MODEL; // 操作系统类型
	public static 		String CLIENT_SYS; // 操作系统版本
	public static		int    CLIENT_UPD_CODE;       //升级标记
	public static  		String CLIENT_UPD_LX;        //升级类型
	public static  		String CLIENT_UPD_VER; // 最新客户端版本号
	public static  		String CLIENT_UPD_URL = ""; // 升级下载路径
	/**
	 * Entries are separated by '#'; splitting this default on '#' gives three entries.
	 */
	public static   	String CLIENT_UPD_DESC = "升级1#升级2#升级3"; // 最新客户端描述信息
	public static  		String CLIENT_UPD_SMARTUP_LX = "";  //云智能升级类型
	
	/**
	 * Sign-in state lives in plain static fields, so it holds only while the process lives; the
	 * saved records below use their own file and key names.
	 */
	public static 		boolean IS_LOGIN = false;
	public static		String TOKEN_CODE = ""; 			//首次登陆token_code登陆使用的参数
	public static		String FIRST_LOGIN = ""; 			//是否是首次登陆
	
	public static final String COURSE_WARE_FOLDER = "courseware/";
	public static final String VIDEO_CENTER_SIGN_KEY = "video_center_sign_key";    //教育云视频中心的登陆sign
	public static final String VIDEO_CENTER_SIGN_FILE_NAME = "video_center_sign";    //教育云视频中心的登陆sign 文件名字

	//保存在本地的账号密码
	public static String AUTO_LOGIN_FILE = "auto_login_file";
	/**
	 * Each group pairs one file name with the key names stored in that file. The same key text,
	 * such as userName, can appear in two groups because it is read from a different file.
	 */
	public static String AUTO_LOGIN_ACCOUNT_KEY = "userAccount";
	public static String AUTO_LOGIN_PASSOWRD_KEY = "passwd";

	//保存在本地的登陆的token
	public static String LOGIN_INFO_FILE = "loginInfo";
	public static String LOGIN_INFO_OPEN_ID_KEY = "openId";
	public static String LOGIN_INFO_ACCESS_TOKEN_KEY = "accessToken";
	public static String LOGIN_INFO_REFRESH_TOKEN_KEY = "refreshToken";
	public static String LOGIN_INFO_EXPIRE_TIME_KEY = "expireTime";
	public static String LOGIN_INFO_USER_NAME_KEY = "userName";
	public static String LOGIN_INFO_USER_ROLE_KEY = "userRole";
	public static String LOGIN_INFO_VERSION_KEY = "version";     	// 数字版本
	public static String LOGIN_INFO_USER_HEAD_URL_KEY = "userHeadUrl";  // 用户头像
	public static String LOGIN_INFO_USER_TYPE_KEY = "userType";  // 用户类别
	
	//本地存储目录
	public static final String SD_ROOT_FOLDER = "/wedu/";
	/**
	 * Each derived path is the root plus a subfolder that ends in '/', for example
	 * /wedu/share_temp/, so a file name can be appended directly.
	 */
	public static final String SD_SHARE_TEMP_FILE_DIR = SD_ROOT_FOLDER + "share_temp/";
	public static final String SD_PLUGIN_FOLER = SD_ROOT_FOLDER + "plugin/";
	public static final String SD_SAVE_IMAGE_FILE_FORLDER = SD_ROOT_FOLDER + "file_save/";

	/**
	 * Unlike the paths above, this name has no slashes and no root prefix.
	 */
	public static final String SD_IMAGE_CACHE = "image_cache"; // 图片缓存目录
	//用户的个人信息
	public static String USER_INFO_FILE = "userInfo";
	public static String USER_INFO_USER_ACCOUNT_KEY = "userAccount";
	public static String USER_INFO_USER_ACCOUNT_ALIAS_KEY = "userAccountAlias"; //用户的账号别名
	public static String USER_INFO_USER_NAME_KEY = "userName";
	public static String USER_INFO_USER_HEAD_URL_KEY = "userHeadUrl";
	public static String USER_INFO_VERSION_KEY = "version";     	// 数字版本
	public static String USER_INFO_TEACHER_NO_KEY = "teacherNumber"; // 教师编号
	public static String USER_INFO_SPECIES_KEY = "species";          // 用户角色类型
	public static String USER_INFO_IC_CARD_KEY = "iCCard";         // 管理员账号绑定的IC卡卡号
	public static String USER_INFO_MANAGER_TYPE_KEY = "managerType";         // 管理员账号类型
	//保存在本地的用户所在行政区域名称
	public static String AREA_INFO_FILE = "areaInfo";
	public static String AREA_INFO_PEOVINCE_CODE_KEY = "provinceCode";  //省编码
	public static String AREA_INFO_PROVINCE_NAME_KEY = "provinceName";  //省名称
	public static String AREA_INFO_CITY_CODE_KEY = "cityCode";      //行政市编码
	public static String AREA_INFO_CITY_NAME_KEY = "cityName";      //行政市名称
	public static String AREA_INFO_COUNTRY_CODE_KEY = "countryCode";  //行政区县编码
	public static String AREA_INFO_COUNTRY_NAME_KEY = "countryName";  //行政区县名称
	public static String AREA_INFO_SCHOOL_CODE_KEY = "schoolId";      //学校编码
	public static String AREA_INFO_SCHOOL_NAME_KEY = "schoolName";     //学校名称
	
	//老师或者家长的标识
	public static String  USER_ROLE_TEACHER = "1";
	/**
	 * Role values are the strings "1" and "2", not numbers, so they must be compared as strings.
	 */
	public static String  USER_ROLE_PARENT = "2";
	
	//保存在本地的用户的资源的count
	public static String ROLE_NUMBER_FILE = "roleNumber";
	public static String ROLE_NUMBER_USER_COUNT_KEY = "userCount";
	
	//保存在本地的行政区域编码
	public static String BDLOCATION_FILE = "bdlocationFile";
	/**
	 * These keys repeat provinceCode and cityCode from the area group, but they belong to a
	 * different file name, so the two records stay apart.
	 */
	public static String BDLOCATION_FILE_PROVINCE_CODE_KEY = "provinceCode";  //行政省编码
	public static String BDLOCATION_FILE_CITY_CODE_KEY = "cityCode";      //行政市编码
	public static String BDLOCATION_FILE_AREA_CODE_KEY = "areaCode";  //行政区县编码
	
	/**
	 * The action string begins with the app's package name followed by a fixed suffix.
	 */
	public static String BD_LOCATION_SUCCESS_ACTION = "com.cytalix.wisdomedu.BDLOCATION_SUCCESS";
}
