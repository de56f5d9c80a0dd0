/*
 * Gives one shared object for reading the current user's fields from the preference file named
 * currentUser through InformationDeal. Each getter reads its key again on every call, stores the
 * result in the matching field and returns it. A key that was never written falls back to the
 * empty-string default that InformationDeal.getString passes.
 */
package com.cytalix.wisdomedu.entity;

import android.content.Context;

public class CurrentUserInfo {
	
	private static CurrentUserInfo currentUserInfoEntity; 
	/**
	 * Name of the preference file that every getter in this class reads.
	 */
	private String currentUser = "currentUser";
	private String pId;
	private String account;
	private String passwd;
	private String name;
	private String headUrl;
	private String provinceCode;
	private String roleId;
	private String userId;
	private String isClearCache;
	private String systemUserRole;
	private String isTest;
	private String isCnet;
	private String orderId;
	
    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private CurrentUserInfo(){
    
    }
    
    /**
     * The fields only hold the last value read; only these getters assign them.
     */
    public String getpId(Context context) {
    	pId = InformationDeal.getInstance().getString(context, currentUser, "pId");
		return pId;
	}

	/**
	 * Reads the key userAccount, not account.
	 */
	public String getAccount(Context context) {
		account = InformationDeal.getInstance().getString(context, currentUser, "userAccount");
		return account;
	}

	public String getPasswd(Context context) {
		passwd = InformationDeal.getInstance().getString(context, currentUser, "passwd");
		return passwd;
	}

	public String getName(Context context) {
		name = InformationDeal.getInstance().getString(context, currentUser, "name");
		return name;
	}

	public String getHeadUrl(Context context) {
		headUrl = InformationDeal.getInstance().getString(context, currentUser, "headUrl");
		return headUrl;
	}

	public String getProvinceCode(Context context) {
		provinceCode = InformationDeal.getInstance().getString(context, currentUser, "provinceCode");
		return provinceCode;
	}

	public String getRoleId(Context context) {
		roleId = InformationDeal.getInstance().getString(context, currentUser, "roleId");
		return roleId;
	}

	public String getUserId(Context context) {
		userId = InformationDeal.getInstance().getString(context, currentUser, "userId");
		return userId;
	}

	public String getIsClearCache(Context context) {
		isClearCache = InformationDeal.getInstance().getString(context, currentUser, "isClearCache");
		return isClearCache;
	}

	public String getSystemUserRole(Context context) {
		systemUserRole = InformationDeal.getInstance().getString(context, currentUser, "systemUserRole");
		return systemUserRole;
	}

	public String getIsTest(Context context) {
		isTest = InformationDeal.getInstance().getString(context, currentUser, "isTest");
		return isTest;
	}

	/**
	 * Reads the key isCTNet, which is spelled differently from the method and field names.
	 */
	public String getIsCNet(Context context) {
		isCnet = InformationDeal.getInstance().getString(context, currentUser, "isCTNet");
		return isCnet;
	}
	
	public String getOrderId(Context context){
		orderId = InformationDeal.getInstance().getString(context, currentUser, "orderId");
		return orderId;
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still produce a single object.
	 */
	public static synchronized CurrentUserInfo getInstance() {	
		if(currentUserInfoEntity == null){
			currentUserInfoEntity = new CurrentUserInfo();
		}
    return currentUserInfoEntity;
    }	

}
