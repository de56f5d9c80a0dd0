/*
 * Runs a login screen that offers two routes to a signed-in session: an account and password form,
 * and a QR code the user scans with another device. At start it builds a random token, draws it
 * into the QR image, registers the token with the push service, and starts a timer that polls a
 * bind-relation endpoint with it. A push message naming the token triggers an immediate poll
 * instead. Both routes save the login reply and then fetch role-specific user info, which finishes
 * the activity with either RESULT_OK or RESULT_FAIL. The DPAD up and down keys switch between the
 * two modes, and the timer work only runs while loginType is 2.
 */
package com.cytalix.wisdomedu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.entity.InformationDeal;
import com.cytalix.wisdomedu.entity.LoginInfo;
import com.cytalix.wisdomedu.util.Base64;
import com.cytalix.wisdomedu.util.BasicUtils;
import com.cytalix.wisdomedu.util.EncodeUtils;
import com.cytalix.wisdomedu.util.JYYSignUtil;
import com.cytalix.wisdomedu.util.MD5;
import com.cytalix.wisdomedu.util.MyLog;
import com.cytalix.wisdomedu.util.PreferenceUtil;
import com.cytalix.wisdomedu.util.SecretUtils;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 登陆界面
 */
public class LoginActivity extends BaseActivity {
	private EditText passwordET;
	private EditText userNameET;
	private TextView btnLogin;
	private LinearLayout commonLoginBtn;
	private LinearLayout qrcodeLoginBtn;
	private LinearLayout commonLoginLayout;
	private LinearLayout qrcodeLoginLayout;
	private String userPwd = "";
	private String userAccount = "";
	private LayoutInflater li;
	private View view;
	private Animation shake = null;
	private SharedPreferences share;
	private Bitmap bitmap = null;
	private HttpUtils http;
	private String deviceId = "";
    private String imsi = "";
    /**
     * Registered in onCreate and unregistered in onDestroy; it listens only for XG_MESSAGE_ACTION
     * broadcasts.
     */
    public MessageReceiver mMessageReceiver;
    public static String XG_MESSAGE_ACTION = "com.cytalix.wisdomedu.xg.message";
    /**
     * Shared token that ties the QR image, the push registration, each poll's "token" query
     * parameter and the matching of incoming push messages together; it must not change after
     * onCreate or these would disagree.
     */
    public String qrcodeNo = "";
    /**
     * Created lazily by resetTimer; onDestroy, onBackPressed and several callbacks call cancel()
     * on it without a null check, so resetTimer must have run first.
     */
    private Timer timer;
	/**
	 * 2 means QR mode and 1 means form mode; onKeyDown switches it and the timer tasks and
	 * receiver skip their work unless it is 2.
	 */
	private int loginType = 2;  //二维码登录
	private boolean hasUserNameFocus = false;
	private boolean hasLoginBtnFocus = false;
	/**
	 * Counts QR polls made by the timer; resetTimer uses it to pick between the first and second
	 * polling phases.
	 */
	private int loginCount = 0;
	InputMethodManager imm;
	private ImageView qrcodeView;
	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
	private static final String TOKEN_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Moves the cursor to the end of the text when either input gains focus, and records whether
	 * the username or login button has focus, because DPAD_UP only switches to QR mode in those
	 * cases.
	 */
	private View.OnFocusChangeListener myFocusChangeListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()){
				case R.id.username:
					hasUserNameFocus = hasFocus;
					if(hasFocus)
					{
						CharSequence text = ((TextView)v).getText();
						if(text instanceof Spannable)
						{
							Spannable spanText = (Spannable)text;
							Selection.setSelection(spanText, text.length());
						}
					}
					break;
				case R.id.password:
					if(hasFocus)
					{
						CharSequence text = ((TextView)v).getText();
						if(text instanceof Spannable)
						{
							Spannable spanText = (Spannable)text;
							Selection.setSelection(spanText, text.length());
						}
					}
					break;
				case R.id.login_btn:
					hasLoginBtnFocus = hasFocus;
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		li = getLayoutInflater();
		view = li.inflate(R.layout.lz_activity_login, null);
		setContentView(view);
		activity = this;
		//获取InputMethodManager对象
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		http = new HttpUtils();  
		http.configCurrentHttpCacheExpiry(0);
		// Token is the current millisecond time followed by 16 random characters; for example 13
		// digits plus 16 gives a 29-character token.
		qrcodeNo = System.currentTimeMillis()+""+ randomTokenPart(16);
		bitmap = createImage(qrcodeNo, 300, 300);
		// The device id and IMSI are read into fields but are not used by any request in this
		// class.
		getDeviceMEIOrIMSI();
		initView();
		// Only the saved account prefills the form; the saved password is loaded into userPwd but
		// is replaced by the form text when the button is clicked.
		share = PreferenceUtil.getSharedPreferences(LoginActivity.this, GlobalVariables.AUTO_LOGIN_FILE);
		userAccount = share.getString(GlobalVariables.AUTO_LOGIN_ACCOUNT_KEY, "");
		userPwd = share.getString(GlobalVariables.AUTO_LOGIN_PASSOWRD_KEY, "");
		if(userAccount != null && !userAccount.equals("")){
			userNameET.setText(userAccount.toString());
		}
		// Must come after initView, which looks up qrcodeView. If createImage returned null, the
		// view shows no image.
		qrcodeView.setImageBitmap(bitmap);
		// The receiver is registered before the push registration so that a message for this token
		// is not missed once polling starts.
		registerMessageReceiver();
		registerXGPush();
	}
	/**
	 * Draws each character independently from the 62 letters and digits using the shared
	 * SecureRandom.
	 */
	private static String randomTokenPart(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(TOKEN_CHARS.charAt(TOKEN_RANDOM.nextInt(TOKEN_CHARS.length())));
		}
		return sb.toString();
	}
	/**
	 * @des  获取deiveId
	 */
	private void getDeviceMEIOrIMSI() {
		// Empty or null results are normalized to "" so later string use never meets null.
		TelephonyManager telephonemanage = (TelephonyManager) getApplication()
				.getSystemService(TELEPHONY_SERVICE);
		/*
		 * getDeviceId() 返回 <br>
		 * 手机的IMEI码<br>
		 */
		deviceId = telephonemanage.getDeviceId();
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		/* getSubscriberId() 返回 IMSI */
		imsi = telephonemanage.getSubscriberId();
		if (StringUtils.isEmpty(imsi)) {
			imsi = "";
		}
		
	}
	@Override
	protected void onDestroy() {
		System.out.println("login onDestroy");
		if(bitmap != null){
			bitmap.recycle();
		}
		// Relies on resetTimer having created the timer during onCreate.
		timer.cancel();
		unregisterReceiver(mMessageReceiver);
		XGPushConfig.enableDebug(activity, true);
		XGPushManager.unregisterPush(activity);
		LoadDialogView.disLoadingDialog();
		EmpApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	private void initView() {
		qrcodeView = (ImageView) findViewById(R.id.qrcode);
		// judgeSDMsg returns "" when there is nothing to report; any other text is shown as a long
		// toast.
		String SDMsg = BasicUtils.judgeSDMsg();
		if (!SDMsg.equals("")) {
			Toast.makeText(this, BasicUtils.judgeSDMsg(), Toast.LENGTH_LONG).show();
		} 
		shake = AnimationUtils.loadAnimation(this, R.anim.lz_shake);
		userNameET = (EditText) view.findViewById(R.id.username);
		passwordET = (EditText) view.findViewById(R.id.password);
		btnLogin = (TextView) view.findViewById(R.id.login_btn);
		btnLogin.setOnClickListener(btnLoginOnClick);
		commonLoginBtn = (LinearLayout) findViewById(R.id.common_login_btn);
		qrcodeLoginBtn = (LinearLayout) findViewById(R.id.qrcode_login_btn);
		commonLoginLayout = (LinearLayout) findViewById(R.id.common_login_layout);
		qrcodeLoginLayout = (LinearLayout) findViewById(R.id.qrcode_login_layout);
		userNameET.setOnFocusChangeListener(myFocusChangeListener);
		passwordET.setOnFocusChangeListener(myFocusChangeListener);
		btnLogin.setOnFocusChangeListener(myFocusChangeListener);
		userNameET.requestFocus();
	}
	/**
	 * Registers the push account under qrcodeNo, so push messages can address this screen's token,
	 * and then starts polling.
	 */
	private void registerXGPush(){
    	System.out.println("时间戳="+qrcodeNo);
		XGPushConfig.enableDebug(activity, true);
		XGPushManager.registerPush(activity, qrcodeNo);
		resetTimer();
    }
	/**
	 * @des 定时器
	 */
	private void resetTimer() {
	 if(timer == null){
		 timer = new Timer();
	 }
   	 if(loginCount <= 5){
			// Scheduled only while loginCount is 5 or less; the task calls resetTimer itself once
			// the count passes 5.
			timer.schedule(new TimerTask() {  
				 public void run() {
					 if(loginType == 2){
						 if(loginCount > 5){
							 timer.cancel();
			    			 timer = new Timer();
							 resetTimer();
						 }else{
							 loginCount++;
							 loginWithQrCode();
						 }
					 }
				 }
			}, 30000, 15000); 
		}
		// Second phase applies only to counts 6 through 9, which is exactly what a restart from
		// the first phase hands in (6).
		if(loginCount > 5 && loginCount < 10){
			 timer.schedule(new TimerTask() {  
				 public void run() {
					 if(loginType == 2){
						if(loginCount > 10){
							// keep the cancelled timer so later cancel() calls stay safe
					    	timer.cancel();
							showToast("长时间未收到扫码登录确认，请退出后重新登录",500);
						}else{
							loginCount++;
							loginWithQrCode();
						}
					 }
				 }
			}, 30000, 15000); 
		}
	}
	/**
	 * @des 登陆时点击事件
	 */
	private View.OnClickListener btnLoginOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in order: empty username, then empty password, then network. The first
			// failure shakes the whole view and stops there, so loginTo runs only with both fields
			// filled and a connection present.
			switch (v.getId()) {
			case R.id.login_btn:
				userAccount = userNameET.getText().toString();
				userPwd = passwordET.getText().toString();
				if (userAccount.equals("")) {
					userNameET.setError("用户名不能为空!");
					userNameET.requestFocus();
					view.startAnimation(shake);
				} else if (userPwd.equals("")) {
					passwordET.setError("密码不能为空!");
					passwordET.requestFocus();
					view.startAnimation(shake);
				} else if (!BasicUtils.isNetworkConnected(LoginActivity.this)) {
					view.startAnimation(shake);
					showToast("亲，您的网络没有连接哦！",Toast.LENGTH_LONG);
				} else {
					LoadDialogView.createLoadingDialog(LoginActivity.this,"正在登录中，请稍候...");
					loginTo();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 
	 *  @des 登录
	 */
	private void loginTo() {
		try {
			String userPass = "";
			userPass = new MD5().getMD5ofStr(userPwd);
			TreeMap<String,String> open = new TreeMap<String,String>();
			open.put("appId", "YOUR_APP_ID");
			open.put("loginName", userAccount);
			open.put("password", userPass);
			
			JSONObject obj = new JSONObject();
			obj.put("appId", "YOUR_APP_ID");
			obj.put("loginName", userAccount);
			obj.put("password", userPass);
			obj.put("sign",JYYSignUtil.getSign(open));
			
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.10/treadstone-ifc/certification/login?paramsJson="+EncodeUtils.bytesToHexString(SecretUtils.encryptMode(obj.toString().getBytes())),
					null,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LoadDialogView.disLoadingDialog();
							loginFalse();
							showToast("亲，登录失败哦，请重试！",Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadDialogView.disLoadingDialog();
							// Stops QR polling so a scan cannot start a second login once this
							// reply is in.
							timer.cancel();
							// The reply is passed on without a status check here; getUserInfo
							// decides success from its own response.
							initLoginInfo(responseInfo.result);
						}

					});
		} catch (Exception e1) {
			loginFalse();
		}
	}
	/**
	 * @des  解析登陆返回信息
	 * @param loginJson 登陆返回的信息串
	 */
	private void initLoginInfo(String loginJson) {
		// Stores the reply together with the account and the password as typed, not its MD5.
		InformationDeal.getInstance().savaLoginInfoJson(LoginActivity.this,loginJson, userAccount, userPwd);
		getUserInfo();
	}
	/**
	 * @des  保存获取二维码扫描登录成功的用户信息
	 * @param loginJson 登陆返回的信息串
	 */
	private void initQrLoginInfo(String loginJson) {
		InformationDeal.getInstance().savaQrLoginInfoJson(LoginActivity.this,loginJson);
		getUserInfo();
	}
	/**
	 * @des 获取用户信息
	 */
	private void getUserInfo() {
		try {
			// The signed map mirrors the body parameters except for the sign itself.
			TreeMap<String,String> open = new TreeMap<String,String>();
			open.put("appId", "YOUR_APP_ID");
			open.put("openId", LoginInfo.getInstance().getOpenId(activity));
			open.put("token", LoginInfo.getInstance().getAccessToken(activity));
			open.put("authorCode", "YOUR_AUTHOR_CODE");
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("appId", "YOUR_APP_ID");
			params.addBodyParameter("openId", LoginInfo.getInstance().getOpenId(activity));
			params.addBodyParameter("token", LoginInfo.getInstance().getAccessToken(activity));
			params.addBodyParameter("authorCode", "YOUR_AUTHOR_CODE");
			params.addBodyParameter("sign",JYYSignUtil.getSign(open));
			String url="";
			if("1".equals(LoginInfo.getInstance().getUserRole(activity)) 
					|| "3".equals(LoginInfo.getInstance().getUserRole(activity))){
				url="http://203.0.113.10/treadstone-ifc/parent/parent_info";
			}else if("2".equals(LoginInfo.getInstance().getUserRole(activity))
					|| "5".equals(LoginInfo.getInstance().getUserRole(activity))){
				url="http://203.0.113.10/treadstone-ifc/teacher/teacher_info";
			}else{
				url="http://203.0.113.10/treadstone-ifc/manager/manager_info";
			}
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LoadDialogView.disLoadingDialog();
							showToast("亲，用户信息获取失败！",Toast.LENGTH_SHORT);
							loginFalse();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								LoadDialogView.disLoadingDialog();
								String t=responseInfo.result;
								if(!StringUtils.isEmpty(t)){
									JSONObject obj = new JSONObject(t);
									if(obj.has("status") && "0".equals(obj.getString("status"))){
										InformationDeal.getInstance().savaUserInfoJson(activity,responseInfo.result);
										login();
									}else{
										showToast("亲，用户信息获取失败！",Toast.LENGTH_SHORT);
										loginFalse();
									}
								}else{
									showToast("亲，用户信息获取失败！",Toast.LENGTH_SHORT);
									loginFalse();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								showToast("亲，用户信息获取失败！",Toast.LENGTH_SHORT);
								loginFalse();
							}
						}
				});	
		} catch (Exception e) {
			e.printStackTrace();
			showToast("亲，用户信息获取失败！",Toast.LENGTH_SHORT);
			loginFalse();
		}
			
	}
	/**
	 * @des 登录失败
	 */
	private void loginFalse() {
		try {
			GlobalVariables.IS_LOGIN = false;
			Intent it = new Intent();
			setResult(GlobalVariables.RESULT_FAIL, it);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @des 登录成功
	 */
	private void login() {
		try {
			GlobalVariables.IS_LOGIN = true;
			Intent it = new Intent();
			setResult(GlobalVariables.RESULT_OK, it);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void registerMessageReceiver() {
	    mMessageReceiver = new MessageReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(XG_MESSAGE_ACTION);
	    registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only in QR mode and only when the message text contains this screen's token.
            // It then stops the timer and polls once at once instead of waiting for the next tick.
            if (intent.getAction().equals(XG_MESSAGE_ACTION)) {
                String result = intent.getStringExtra("message");
                if(loginType == 2){
                	if(!StringUtils.isEmpty(result) && result.contains(qrcodeNo)){
                		  timer.cancel();
                		  loginWithQrCode();
                	}
                }
            }
        }
    }
	/**
	 * @des 扫码成功，获取登录信息
	 */
	private void loginWithQrCode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", qrcodeNo);
		http.send(HttpRequest.HttpMethod.GET,
				CommonURL.JAVA_INTERFACE_COMMON +"publicV4/getBindRelation",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LoadDialogView.disLoadingDialog();
						showToast("亲，登录失败哦，请重试！",Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadDialogView.disLoadingDialog();
						String t=responseInfo.result;
						MyLog.i(t);
						JSONObject jobj;
						try {
							if (!StringUtils.isEmpty(t)) {
								jobj = new JSONObject(t);
								if (jobj != null && jobj.has("code") && "200".equals(jobj.getString("code"))) {
									if (jobj.has("result")) {
										String result = jobj.getJSONObject("result").getString("paras");
										// If the UTF-8 decode throws, result keeps the
										// still-encoded text and is passed on unchanged.
										try {
											result = new String(Base64.decode(result),"utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// Polling stops only once a bound result has arrived.
										timer.cancel();
										initQrLoginInfo(result);
									}
								}
							}	
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("亲，登录失败哦，请重试！",Toast.LENGTH_SHORT);
						}
					}
				});
	}
	/** 
     * 生成二维码
     * @param content 二维码将要显示的内容
     * @param QR_WIDTH 二维码的宽
     * @param QR_HEIGHT 二维码的高度
     * @return 二维码图片，生成失败时为null
     */
	private Bitmap createImage(String content, int QR_WIDTH, int QR_HEIGHT){
		String url = "http://qrlogin.example:8000/QRLogin/index.html?token="+content;
		try {
		    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		    Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		    BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
		    int w = bitMatrix.getWidth();
		    int h = bitMatrix.getHeight();
		    int[] pixels = new int[w * h];
		    for (int y = 0; y < h; y++) {
		      for (int x = 0; x < w; x++) {
		        if (bitMatrix.get(x, y)) {
		        	// The row offset uses QR_WIDTH while the loop bounds come from the matrix's
		        	// own width.
		        	pixels[y * QR_WIDTH + x] = 0xff000000;
		        } else {
		        	pixels[y * QR_WIDTH + x] = 0xffffffff;
		        }
		      }
		    }
		    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		    bitmap.setPixels(pixels, 0, w, 0, 0, w, h); 
		    return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		System.out.println("login onBackPressed");
		super.onBackPressed();
		// Cancelling after super.onBackPressed keeps a pending poll from firing once the screen is
		// leaving.
		timer.cancel();
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys are also passed to super, so default key handling still runs after the mode
		// switch.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up switches to QR mode only from the username field or the login button. The
				// form fields are made non-focusable and the keyboard is hidden so that further
				// key presses cannot land in hidden inputs.
				if(hasUserNameFocus || hasLoginBtnFocus){
					loginType = 2;
					passwordET.clearFocus();
					btnLogin.clearFocus();
					userNameET.clearFocus();
					passwordET.setFocusable(false);
					btnLogin.setFocusable(false);
					userNameET.setFocusable(false);
					imm.hideSoftInputFromWindow(passwordET.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(userNameET.getWindowToken(), 0);
					qrcodeLoginLayout.setVisibility(View.VISIBLE);
					commonLoginLayout.setVisibility(View.GONE);
					qrcodeLoginBtn.setBackgroundResource(R.drawable.lz_qrcode_login_btn_bg_selector);
					commonLoginBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down from QR mode restores focusability and focuses the username field. The
				// timer keeps running, but its ticks skip polling while loginType is 1.
				if(loginType == 2) {
					loginType = 1;
					passwordET.clearFocus();
					btnLogin.clearFocus();
					passwordET.setFocusable(true);
					btnLogin.setFocusable(true);
					userNameET.setFocusable(true);
					qrcodeLoginLayout.setVisibility(View.GONE);
					commonLoginLayout.setVisibility(View.VISIBLE);
					commonLoginBtn.setBackgroundResource(R.drawable.lz_qrcode_login_btn_bg_selector);
					qrcodeLoginBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
					userNameET.requestFocus();
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
