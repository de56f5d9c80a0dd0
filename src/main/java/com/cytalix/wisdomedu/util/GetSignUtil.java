/*
 * Fetches a sign value from the server and saves it in app preferences. getSign is a Runnable
 * meant for a worker thread: it prepares a Looper, turns off the shared HttpUtils cache and POSTs
 * with a fixed Source query. Only a response whose code is "200" is used: the Sign field of its
 * result is written under a preference key. Other codes, parse errors and failures leave the
 * stored value as it was.
 */
package com.cytalix.wisdomedu.util;

import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.constant.CommonURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 类名称：GetSignUtil
 * 内容摘要：工具类，异步请求
 */
public class GetSignUtil {
	
	
	private static HttpUtils http;
	 
	public static HttpUtils getHttpInstance(){
		if(http == null){
			http = new HttpUtils();
		}
		return http;
	}
	
	
	

	
	
	/**
	 * 发送到服务器
	 */
	public static class getSign implements Runnable {

	 
		public getSign() {
		}

		@Override
		public void run() {
			Looper.prepare();
			HttpUtils httpUtils = GetSignUtil.getHttpInstance();
			// Cache size 0 keeps each call from being answered by an earlier cached response.
			httpUtils.configHttpCacheSize(0);
			
			httpUtils.send(HttpRequest.HttpMethod.POST,
						CommonURL.javaInterfaceUrl+CommonURL.VIDEO_CENTER_SIGN_URL+"?Source=YXT-TV",
						null, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								try {
									if(!StringUtils.isEmpty(json)){
										JSONObject jsonobj = new JSONObject(json);
										if(jsonobj.has("code")&&jsonobj.getString("code").equals("200")){
											// The result field holds JSON as a string, so it is
											// parsed a second time.
											JSONObject jresult = new JSONObject(jsonobj.getString("result"));
											EmpApplication.getInstance();
											PreferenceUtil.write(EmpApplication.getAppContext(), "video_center_sign", "video_center_sign_key", jresult.getString("Sign").toString());
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onFailure(HttpException exception, String msg) {
								
							}
			});
		}

	}
}
