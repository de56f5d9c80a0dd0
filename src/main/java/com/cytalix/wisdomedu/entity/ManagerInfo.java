/*
 * Gives the current manager's account, profile, school and area details by reading them from
 * preferences through PreferenceUtil each time a getter is called. getInstance lazily creates one
 * shared object. Every getter takes a Context and reads one key from either
 * GlobalVariables.USER_INFO_FILE or GlobalVariables.AREA_INFO_FILE. It stores the result in the
 * matching field and returns it. Nothing here writes those files, so each getter returns whatever
 * was last stored under its key.
 */
package com.cytalix.wisdomedu.entity;

import android.content.Context;

import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.PreferenceUtil;

public class ManagerInfo {
	/**
	 * Created on the first getInstance call and kept for the life of the process; nothing in this
	 * class resets it.
	 */
	private static ManagerInfo instance;
	private String managerType;
	private String schoolId;
	private String schoolName;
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
	 * synchronized so that two threads making the first call at once cannot each create an
	 * instance; every later call returns the same object.
	 */
	public static synchronized ManagerInfo getInstance() {
		if (instance == null) {
			instance = new ManagerInfo();
		}
		return instance;
	}
	
	/**
	 * Re-reads the preference on every call rather than trusting the field, so a value stored
	 * after the previous call is still picked up. The field only keeps a copy of the latest read,
	 * and every getter below follows this pattern.
	 */
	public String getManagerType(Context mContext) {
		managerType = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_MANAGER_TYPE_KEY);
		return managerType;
	}
	
	/**
	 * The school id comes from the area file under the school code key, not from the user file.
	 */
	public String getSchoolId(Context mContext) {
		schoolId = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_SCHOOL_CODE_KEY);
		return schoolId;
	}
	
	public String getSchoolName(Context mContext) {
		schoolName = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_SCHOOL_NAME_KEY);
		return schoolName;
	}
	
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
	 * Reads the key named AREA_INFO_PEOVINCE_CODE_KEY, while the province name getter below uses
	 * AREA_INFO_PROVINCE_NAME_KEY; both keys are in the area file.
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
	 * Country code and name are read as two separate preference lookups, one per getter call, so a
	 * caller needing both makes two reads.
	 */
	public String getCountryName(Context mContext) {
		countryName = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_COUNTRY_NAME_KEY);
		return countryName;
	}

}
