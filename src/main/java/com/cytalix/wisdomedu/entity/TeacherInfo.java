/*
 * Gives the teacher user's account, profile, teaching, school and area details. getInstance
 * returns one lazily created shared object. Most getters read one key from
 * GlobalVariables.USER_INFO_FILE or GlobalVariables.AREA_INFO_FILE through PreferenceUtil, store
 * it in the matching field and return it, so each call reflects what is stored at that moment. The
 * course and class getters are the exception: they return their fields directly and ignore the
 * Context.
 */
package com.cytalix.wisdomedu.entity;

import android.content.Context;

import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.PreferenceUtil;

/**
 * 教师的用户信息
 * 需要SharePreferences中读取
 */
public class TeacherInfo {
	/**
	 * Built on the first getInstance call and reused for every later call.
	 */
	private static TeacherInfo instance;
	private String userAccount;
	private String userAccountAlias;
	private String userName;
	private String userHeadUrl;
	private String version;

	/**
	 * The teacher number, species and IC card values are read from the user file by the getters
	 * below.
	 */
	private String teacherNumber;
	private String species;
	private String iCCard;
	/**
	 * The course and class fields, both codes and names, are never assigned in this class, so they
	 * stay at Java's default null.
	 */
	private String courseCode;
	private String courseName;
	private String classCode;
	private String className;
	private String schoolId;
	private String schoolName;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String countryCode;
	private String countryName;
	
	
	/**
	 * synchronized so that concurrent first calls end up sharing one instance.
	 */
	public synchronized static TeacherInfo getInstance() {
		if (instance == null) {
			instance = new TeacherInfo();
		}
		return instance;
	}
	
	/**
	 * Reads USER_INFO_TEACHER_NO_KEY afresh on each call; the field only keeps the latest copy.
	 */
	public String getTeacherNumber(Context mContext) {
		teacherNumber = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_TEACHER_NO_KEY);
		return teacherNumber;
	}
	
	public String getSpecies(Context mContext) {
		species = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_SPECIES_KEY);
		return species;
	}
	
	/**
	 * The getter is named getiCCard to match the field. It reads the IC card key from the user
	 * file.
	 */
	public String getiCCard(Context mContext) {
		iCCard = PreferenceUtil.readString(mContext, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_IC_CARD_KEY);
		return iCCard;
	}
	
	/**
	 * Unlike the preference-backed getters, this one does not read any file. The Context parameter
	 * goes unused and the result is whatever courseCode holds, which is null because nothing here
	 * sets it. The next three getters behave the same way.
	 */
	public String getCourseCode(Context mContext) {
		return courseCode;
	}
	
	public String getCourseName(Context mContext) {
		return courseName;
	}
	
	public String getClassCode(Context mContext) {
		return classCode;
	}
	
	public String getClassName(Context mContext) {
		return className;
	}
	
	/**
	 * The school id and name come from the area file under the same keys ManagerInfo reads.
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
	 * Reads the key spelled AREA_INFO_PEOVINCE_CODE_KEY from the area file, as the other two
	 * classes do.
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
	 * This last area getter reads afresh on each call, like the others, so changes to the stored
	 * country name show up on the next call.
	 */
	public String getCountryName(Context mContext) {
		countryName = PreferenceUtil.readString(mContext, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_COUNTRY_NAME_KEY);
		return countryName;
	}

}
