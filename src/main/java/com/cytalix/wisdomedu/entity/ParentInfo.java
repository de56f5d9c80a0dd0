/*
 * Gives the parent user's account, profile and area details, reading each value from preferences
 * through PreferenceUtil whenever its getter is called. getInstance returns one lazily created
 * shared object. Each getter reads one key from GlobalVariables.USER_INFO_FILE or
 * GlobalVariables.AREA_INFO_FILE, stores it in the matching field and returns it. The keys are the
 * same ones ManagerInfo and TeacherInfo read, so all three classes see the same stored account and
 * area. Unlike ManagerInfo, this class has no manager type or school getters.
 */
package com.cytalix.wisdomedu.entity;

import android.content.Context;

import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.PreferenceUtil;

/**
 * 家长的用户信息
 * 需要SharePreferences中读取
 */
public class ParentInfo {
	/**
	 * Set lazily by getInstance and never cleared in this class.
	 */
	private static ParentInfo instance;
	private String userAccount;
	private String userAccountAlias;
	private String userName;
	private String userHeadUrl;
	private String version;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String countryCode;
	private String countryName;

	/**
	 * Locking on the class keeps concurrent first calls from building two objects.
	 */
	public synchronized static ParentInfo getInstance() {
		if (instance == null) {
			instance = new ParentInfo();
		}
		return instance;
	}
	
	/**
	 * Each call goes back to the preference file, so the returned value tracks what is stored. The
	 * field is overwritten but is not read anywhere else in this class.
	 */
	public String getUserAccount(Context mContext) {
		userAccount = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_ACCOUNT_KEY);
		return userAccount;
	}
	
	public String getUserAccountAlias(Context mContext) {
		userAccountAlias = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_ACCOUNT_ALIAS_KEY);
		return userAccountAlias;
	}
	
	public String getUserName(Context mContext) {
		userName = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_NAME_KEY);
		return userName;
	}
	
	public String getUserHeadUrl(Context mContext) {
		userHeadUrl = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_HEAD_URL_KEY);
		return userHeadUrl;
	}
	
	public String getVersion(Context mContext) {
		version = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_VERSION_KEY);
		return version;
	}

	/**
	 * The area getters switch to the area file; the province code uses the key spelled
	 * AREA_INFO_PEOVINCE_CODE_KEY.
	 */
	public String getProvinceCode(Context mContext) {
		provinceCode = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_PEOVINCE_CODE_KEY);
		return provinceCode;
	}

	public String getProvinceName(Context mContext) {
		provinceName = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_PROVINCE_NAME_KEY);
		return provinceName;
	}

	public String getCityCode(Context mContext) {
		cityCode = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_CITY_CODE_KEY);
		return cityCode;
	}

	public String getCityName(Context mContext) {
		cityName = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_CITY_NAME_KEY);
		return cityName;
	}

	public String getCountryCode(Context mContext) {
		countryCode = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_COUNTRY_CODE_KEY);
		return countryCode;
	}

	/**
	 * As with the other getters, the Context is only passed through to PreferenceUtil.readString
	 * to reach the area file.
	 */
	public String getCountryName(Context mContext) {
		countryName = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_COUNTRY_NAME_KEY);
		return countryName;
	}

}
