/*
 * Gives one shared, lazily created object for reading the login fields that InformationDeal writes
 * into the login preference file. There are no setters: each getter reads its key again on every
 * call, stores the value in the matching field and returns it, so the result matches the file at
 * the moment of the call. Among InformationDeal's save methods, only savaLoginInfoJson writes the
 * expire time and version, so after a QR login those getters return the empty default.
 */
package com.cytalix.wisdomedu.entity;

import android.content.Context;

import com.cytalix.wisdomedu.constant.GlobalVariables;

public class LoginInfo {
	
	private static LoginInfo   instance; 
	
	/**
	 * Synchronized so that concurrent first calls share one object.
	 */
	public static synchronized LoginInfo getInstance() {	
		if(instance == null){
			instance = new LoginInfo();
		}
	    return instance;
	 }	
	
	private String openId;
	private String accessToken;
	private String refreshToken;
	private String expireTime;
	private String userName;
	private String userRole;
	private String version;
	private String userHeadUrl;
	private String userType;
	
	public String getOpenId(Context context) {
		openId = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_OPEN_ID_KEY);
		return openId;
	}
	
	public String getAccessToken(Context context) {
		// Filled from token after a password login, or from access_token after a QR login.
		accessToken = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_ACCESS_TOKEN_KEY);
		return accessToken;
	}
	public String getRefreshToken(Context context) {
		refreshToken = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_REFRESH_TOKEN_KEY);
		return refreshToken;
	}
	public String getExpireTime(Context context) {
		expireTime = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_EXPIRE_TIME_KEY);
		return expireTime;
	}
	
	/**
	 * May hold the name from login or, after a profile save, the userName that savaUserInfoJson
	 * mirrors in.
	 */
	public String getUserName(Context context) {
		userName = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_USER_NAME_KEY);
		return userName;
	}
	
	public String getUserRole(Context context) {
		userRole = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_USER_ROLE_KEY);
		return userRole;
	}
	
	public String getVersion(Context context) {
		version = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_VERSION_KEY);
		return version;
	}

	public String getUserHeadUrl(Context context) {
		userHeadUrl = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_USER_HEAD_URL_KEY);
		return userHeadUrl;
	}
	
	public String getUserType(Context context) {
		userType = InformationDeal.getInstance().getString(context,GlobalVariables.LOGIN_INFO_FILE,GlobalVariables.LOGIN_INFO_USER_TYPE_KEY);
		return userType;
	}

	 
}
