/*
 * Signs a sorted parameter map with the class's app secret through ParamsSign.
 */
package com.cytalix.wisdomedu.util;

import java.util.TreeMap;

import open189.sign.ParamsSign;

public class JYYSignUtil {
	
	public static String appSecret = "YOUR_APP_SECRET";
	
	public static String getSign(TreeMap<String, String> param){
		return ParamsSign.value(param, appSecret);
	}
}
