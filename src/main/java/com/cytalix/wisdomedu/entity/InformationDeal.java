/*
 * Turns login and user-profile JSON responses into values in several SharedPreferences files, and
 * reads such values back, through one object created when the class loads. Each save method first
 * clears the files it owns and then writes only the keys present in the JSON, so a key missing
 * from a new response reads back empty instead of keeping an older value. Any exception, including
 * one from a null or malformed string, is printed and swallowed. By then the files have already
 * been cleared, and keys written before the error stay written.
 */
package com.cytalix.wisdomedu.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.PreferenceUtil;

import org.json.JSONObject;

public class InformationDeal {
	
	/**
	 * Created eagerly during class initialization, so getInstance needs no locking.
	 */
	private static InformationDeal informationDeal = new InformationDeal();

	private InformationDeal() {
	}
	
	public static InformationDeal getInstance() {		
	   return informationDeal;		
	}
	
	/**
	 * Password login: clears the login, user and area files, stores the account and password in
	 * the auto-login file, then copies fields of the nested extraInfo object into the login file.
	 * A null strJson throws at equals and is caught, after the files were already cleared.
	 */
	public void savaLoginInfoJson(Context context,String strJson,String userAccount,String userPwd){
		try {
			System.out.println("savaLoginInfoJson");
			deleteAllInfoData(context);
			// An empty string leaves the three files cleared and writes nothing, the auto-login
			// file included.
			if (!strJson.equals("")) {
				JSONObject jobj = new JSONObject(strJson);
				// Account and password are written before extraInfo is examined, so they are saved
				// even when extraInfo is absent or malformed.
				PreferenceUtil.write(context, GlobalVariables.AUTO_LOGIN_FILE, GlobalVariables.AUTO_LOGIN_ACCOUNT_KEY, userAccount);
				PreferenceUtil.write(context, GlobalVariables.AUTO_LOGIN_FILE, GlobalVariables.AUTO_LOGIN_PASSOWRD_KEY, userPwd);
				
				if(jobj.has("extraInfo")){
					// If extraInfo is present but is not an object, getJSONObject throws and none
					// of the login fields are written.
					JSONObject jObject = jobj.getJSONObject("extraInfo");
					if(jObject.has("refresh_token")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_REFRESH_TOKEN_KEY,jObject.getString("refresh_token"));
					}
					if(jObject.has("openId")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_OPEN_ID_KEY,jObject.getString("openId"));
					}
					if(jObject.has("expire_time")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_EXPIRE_TIME_KEY,jObject.getString("expire_time"));
					}
					if(jObject.has("userType")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_TYPE_KEY,jObject.getString("userType"));
					}
					if(jObject.has("userRole")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_ROLE_KEY,jObject.getString("userRole"));
					}
					if(jObject.has("userName")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_NAME_KEY,jObject.getString("userName"));
					}
					if(jObject.has("version")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_VERSION_KEY,jObject.getString("version"));
					}
					if(jObject.has("userHeadUrl")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_HEAD_URL_KEY,jObject.getString("userHeadUrl"));
					}
					// Here the access token comes from the key token, while the QR path reads
					// access_token; both are stored under the same preference key.
					if(jObject.has("token")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_ACCESS_TOKEN_KEY,jObject.getString("token"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * QR login: reads the fields from the top level of the JSON instead of from extraInfo, writes
	 * no expire time or version, and leaves the auto-login file untouched.
	 */
	public void savaQrLoginInfoJson(Context context,String strJson){
		try {
			System.out.println("savaQrLoginInfoJson");
			deleteAllInfoData(context);
			if (!strJson.equals("")) {
				JSONObject jobj = new JSONObject(strJson);
					if(jobj.has("openId")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_OPEN_ID_KEY,jobj.getString("openId"));
					}
					if(jobj.has("userType")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_TYPE_KEY,jobj.getString("userType"));
					}
					if(jobj.has("userRole")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_ROLE_KEY,jobj.getString("userRole"));
					}
					if(jobj.has("userName")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_NAME_KEY,jobj.getString("userName"));
					}
					if(jobj.has("userHeadUrl")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_HEAD_URL_KEY,jobj.getString("userHeadUrl"));
					}
					if(jobj.has("access_token")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_ACCESS_TOKEN_KEY,jobj.getString("access_token"));
					}
					if(jobj.has("refresh_token")){
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_REFRESH_TOKEN_KEY,jobj.getString("refresh_token"));
					}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears only the user and area files. The login file survives, except that its user name is
	 * overwritten below when the response has one.
	 */
	public void savaUserInfoJson(Context context,String strJson){
		try {
			System.out.println("savaUserInfoJson:" + strJson);
			deleteUserAndAreaInfoData(context);
			if (!strJson.equals("")) {
				JSONObject jobj = new JSONObject(strJson);
				if(jobj.has("userInfo")){
					// Only the first element of userInfo is read; an empty array throws here, and
					// the exception also skips the areaInfo block below.
					JSONObject jObject = jobj.getJSONArray("userInfo").getJSONObject(0);
					if(jObject.has("userAccount")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_ACCOUNT_KEY,jObject.getString("userAccount"));
					}
					if(jObject.has("userAccountAlias")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_ACCOUNT_ALIAS_KEY,jObject.getString("userAccountAlias"));
					}
					if(jObject.has("userName")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_NAME_KEY,jObject.getString("userName"));
						// Mirrors userName into the login file, so LoginInfo.getUserName returns
						// the profile name.
						PreferenceUtil.write(context, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_USER_NAME_KEY,jObject.getString("userName"));
					}
					if(jObject.has("userHeadUrl")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_USER_HEAD_URL_KEY,jObject.getString("userHeadUrl"));
					}
					
					if(jObject.has("version")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_VERSION_KEY,jObject.getString("version"));
					}
					
					if(jObject.has("teacherNumber")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_TEACHER_NO_KEY,jObject.getString("teacherNumber"));
					}
					if(jObject.has("species")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_SPECIES_KEY,jObject.getString("species"));
					}
					if(jObject.has("iCCard")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_IC_CARD_KEY,jObject.getString("iCCard"));
					}
					
					if(jObject.has("managerType")){
						PreferenceUtil.write(context, GlobalVariables.USER_INFO_FILE, GlobalVariables.USER_INFO_MANAGER_TYPE_KEY,jObject.getString("managerType"));
					}
					
				}
				
				if(jobj.has("areaInfo")){
					// As with userInfo, only element 0 of areaInfo is used.
					JSONObject jObject = jobj.getJSONArray("areaInfo").getJSONObject(0);
					if(jObject.has("provinceCode")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_PEOVINCE_CODE_KEY,jObject.getString("provinceCode"));
					}
					if(jObject.has("provinceName")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_PROVINCE_NAME_KEY,jObject.getString("provinceName"));
					}
					if(jObject.has("cityCode")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_CITY_CODE_KEY,jObject.getString("cityCode"));
					}
					if(jObject.has("cityName")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_CITY_NAME_KEY,jObject.getString("cityName"));
					}
					if(jObject.has("countryCode")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_COUNTRY_CODE_KEY,jObject.getString("countryCode"));
					}
					if(jObject.has("countryName")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_COUNTRY_NAME_KEY,jObject.getString("countryName"));
					}
					
					if(jObject.has("schoolId")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_SCHOOL_CODE_KEY,jObject.getString("schoolId"));
					}
					if(jObject.has("schoolName")){
						PreferenceUtil.write(context, GlobalVariables.AREA_INFO_FILE, GlobalVariables.AREA_INFO_SCHOOL_NAME_KEY,jObject.getString("schoolName"));
					}
					
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Passes an empty string as the default for a key that is absent.
	 */
	public String getString(Context context,String fileName,String key){
		String value = "";
		value = PreferenceUtil.readString(context, fileName, key,"");
		return value;
	}
	/**
	 * Passes 0 as the default for a key that is absent.
	 */
	public int getInt(Context context,String fileName,String key){
		int value = 0;
		value = PreferenceUtil.readInt(context, fileName, key,0);
		return value;
	}
	
	/**
	 * The auto-login file is not cleared here, so a saved account and password outlive this call.
	 */
	public void deleteAllInfoData(Context context){
		deleteSharedPreferences(context, GlobalVariables.LOGIN_INFO_FILE);
		deleteSharedPreferences(context, GlobalVariables.USER_INFO_FILE);
		deleteSharedPreferences(context, GlobalVariables.AREA_INFO_FILE);
	}
	
	public void deleteUserAndAreaInfoData(Context context){
		deleteSharedPreferences(context,GlobalVariables.USER_INFO_FILE);
		deleteSharedPreferences(context,GlobalVariables.AREA_INFO_FILE);
	}
	
	//清空存储数据
	private void deleteSharedPreferences(Context context,String fileName){
		SharedPreferences prefer = PreferenceUtil.getSharedPreferences(context, fileName);
		// commit writes synchronously and blocks until the file is saved.
		prefer.edit().clear().commit();
	}

	
}
