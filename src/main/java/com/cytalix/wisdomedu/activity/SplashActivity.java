/*
 * Runs the launch screen: it shows a background picture, plays three chained animations, and when
 * the last one begins it checks connectivity and, if online, starts a version check and a
 * background-image download on two threads. The version check posts a message to the handler,
 * which either opens UpgradeActivity for a result or goes straight to auto-login; the upgrade
 * result feeds the same auto-login. Auto-login takes the account and password kept in shared
 * preferences, signs and encrypts a login request, saves the reply, then fetches role-specific
 * user info before opening MainActivity as logged in. Most failures, and a missing saved login,
 * open MainActivity without logging in, and each navigation to MainActivity forwards the launch
 * intent's extras and finishes this activity.
 */
package com.cytalix.wisdomedu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ihome.android.market2.aidl.AppOperateMod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.entity.InformationDeal;
import com.cytalix.wisdomedu.entity.LoginInfo;
import com.cytalix.wisdomedu.util.BasicUtils;
import com.cytalix.wisdomedu.util.EncodeUtils;
import com.cytalix.wisdomedu.util.FileDownloader;
import com.cytalix.wisdomedu.util.FileHelper;
import com.cytalix.wisdomedu.util.JYYSignUtil;
import com.cytalix.wisdomedu.util.MD5;
import com.cytalix.wisdomedu.util.PreferenceUtil;
import com.cytalix.wisdomedu.util.SecretUtils;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between the UI thread, the two worker threads and the HTTP callbacks:
 * updateType is set by the upgrade result or handler cases and read in login, and bundle carries
 * the launch extras to MainActivity.
 */
public class SplashActivity extends BaseActivity {

    private Animation mFadeIn, mFadeInScale, mFadeOut;
    private LinearLayout initbackground;
    /**
     * Holds the most recently created splash activity; set in onCreate and never cleared here.
     */
    public static SplashActivity splashInstance = null;

    private SharedPreferences share;
    private String userAccount = "";
    /**
     * Plain saved password; loginTo hashes it before sending, and onDestroy nulls it.
     */
    private String userPwd;
    /**
     * Sent to MainActivity as UpgradeType by login: "" after result 1000 or handler cases 201/203,
     * "2" after result 2000, and still null when login follows the updateFail path.
     */
    private String updateType;

    private HttpUtils http;
    /**
     * Stays 0 if the installed version lookup throws, so any positive server VersionCode then
     * counts as newer.
     */
    private int versioncode;
    /**
     * Handler message codes: 800 opens UpgradeActivity, 900 continues straight to autoLogin.
     */
    private static final int updatebiz = 800;// 有新版本，进入升级页
    private static final int updateFail = 900;
    /**
     * Type tags for MyAsyRequest, compared with equals in run; they only need to differ from each
     * other.
     */
    private String requestUpdate = "2000";// 异步请求服务器版本信息
    private String startImageService = "1000";// 异步下载启动页图片
    /**
     * Extras of the launching intent, or null; every MainActivity launch here copies them on.
     */
    private Bundle bundle = null;

    /**
     * Request code for both UpgradeActivity launches; onActivityResult acts on no other code.
     */
    public final int requestCodeForUpgrade = 100;
    /**
     * Decoded downloaded background, kept so onDestroy can recycle it; stays null when the bundled
     * image is used.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lz_activity_splash);
        AppOperateMod.setBindService(getApplicationContext());
        EmpApplication.getInstance().addActivity(this);


        // One HttpUtils instance serves every request of this activity; cache size 0 keeps GET
        // replies from being served from the library's response cache.
        http = new HttpUtils();
        http.configHttpCacheSize(0);
        splashInstance = this;

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
        }

        initAnim();

        // Missing keys give empty strings, which autoLogin and the handler treat as no saved
        // login.
        share = PreferenceUtil.getSharedPreferences(this, GlobalVariables.AUTO_LOGIN_FILE);

        userAccount = share.getString(GlobalVariables.AUTO_LOGIN_ACCOUNT_KEY, "");
        userPwd = share.getString(GlobalVariables.AUTO_LOGIN_PASSOWRD_KEY, "");
        initbackground = (LinearLayout) findViewById(R.id.initbackground);
        try {
            // Uses the picture MyAsyRequest saved on an earlier launch when external storage is
            // present and the file exists; any read or decode error falls back to the bundled
            // image, so a newly downloaded picture shows only from the next start.
            if (BasicUtils.existSDCard()) {
                File file = new File(FileHelper.getIndexImageDir(), "indexImage.png");
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    Drawable drawable = new BitmapDrawable(bitmap);
                    initbackground.setBackgroundDrawable(drawable);
                } else {
                    initbackground.setBackgroundResource(R.drawable.lz_splash_bg);
                }
            } else {
                initbackground.setBackgroundResource(R.drawable.lz_splash_bg);
            }
        } catch (Exception e) {
            initbackground.setBackgroundResource(R.drawable.lz_splash_bg);
            e.printStackTrace();
        }
        // Listeners are attached by setListener just after this call; that is early enough because
        // the 1000 ms fade-in ends later on the UI thread.
        initbackground.startAnimation(mFadeIn);
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1000 clears updateType and 2000 sets it to "2", both then auto-login; any other
        // result leaves the splash screen in place.
        switch (requestCode) {
            case requestCodeForUpgrade:
                if (resultCode == 1000) {
                    updateType = "";
                    autoLogin();
                }
                if (resultCode == 2000) {
                    updateType = "2";
                    autoLogin();
                }
                break;
        }
    }

    /**
     * Needs both saved values non-empty to try loginTo; otherwise opens MainActivity unlogged with
     * UpgradeType "2", whatever updateType holds.
     */
    private void autoLogin() {
        if (userAccount != null && !userAccount.equals("") && userPwd != null && !userPwd.equals(""))
            loginTo();
        else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("UpgradeType", "2");
            if (bundle != null)
                intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the saved account with the hashed password; the reply goes to initLoginInfo, while a
     * network failure opens MainActivity without login.
     */
    private void loginTo() {
        try {
            String userPass = new MD5().getMD5ofStr(userPwd);
            // TreeMap keeps the keys sorted for the signature, which covers the same three fields
            // as the JSON body but not the sign field itself.
            TreeMap<String, String> open = new TreeMap<String, String>();
            open.put("appId", "YOUR_APP_ID");
            open.put("loginName", userAccount);
            open.put("password", userPass);

            JSONObject obj = new JSONObject();
            obj.put("appId", "YOUR_APP_ID");
            obj.put("loginName", userAccount);
            obj.put("password", userPass);
            obj.put("sign", JYYSignUtil.getSign(open));

            http.configHttpCacheSize(0);


            // The JSON body is encrypted by SecretUtils, hex-encoded and passed in the paramsJson
            // query parameter of a GET; any reply body, whatever its content, goes to
            // initLoginInfo.
            http.send(
                    HttpRequest.HttpMethod.GET,
                    "http://203.0.113.10/treadstone-ifc/certification/login?paramsJson=" + EncodeUtils.bytesToHexString(SecretUtils.encryptMode(obj.toString().getBytes())),//content传递加密
                    null,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String msg) {
                            LoadDialogView.disLoadingDialog();
                            intentToMainActivity();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            LoadDialogView.disLoadingDialog();
                            initLoginInfo(arg0.result);
                        }

                    });
        } catch (JSONException e) {
            // Only a JSON build error lands here, and then no screen is opened.
            e.printStackTrace();
        }
    }

    /**
     * Saving comes first; getUserInfo then reads openId and token through LoginInfo.
     */
    private void initLoginInfo(String loginJson) {
        InformationDeal.getInstance().savaLoginInfoJson(this, loginJson, userAccount, userPwd);
        getUserInfo();
    }

    /**
     * Builds signed parameters from the stored openId and token, picks the info endpoint by user
     * role, and on a status "0" reply saves it and calls login.
     */
    private void getUserInfo() {
        String url = "";
        try {
            TreeMap<String, String> open = new TreeMap<String, String>();
            open.put("appId", "YOUR_APP_ID");
            open.put("openId", LoginInfo.getInstance().getOpenId(activity));
            open.put("token", LoginInfo.getInstance().getAccessToken(activity));
            open.put("authorCode", "YOUR_AUTHOR_CODE");
            RequestParams params = new RequestParams();
            params.addBodyParameter("appId", "YOUR_APP_ID");
            params.addBodyParameter("openId", LoginInfo.getInstance().getOpenId(activity));
            params.addBodyParameter("token", LoginInfo.getInstance().getAccessToken(activity));
            params.addBodyParameter("authorCode", "YOUR_AUTHOR_CODE");
            params.addBodyParameter("sign", JYYSignUtil.getSign(open));

            // Roles "1" and "3" use the parent endpoint, "2" and "5" the teacher one; anything
            // else, such as "4" or a null role, falls to the manager endpoint.
            if (("1".equals(LoginInfo.getInstance().getUserRole(activity)))
                    || ("3".equals(LoginInfo.getInstance().getUserRole(activity)))) {
                url = "http://203.0.113.10/treadstone-ifc/parent/parent_info";
            } else if (("2".equals(LoginInfo.getInstance().getUserRole(activity)))
                    || ("5".equals(LoginInfo.getInstance().getUserRole(activity)))) {
                url = "http://203.0.113.10/treadstone-ifc/teacher/teacher_info";
            } else {
                url = "http://203.0.113.10/treadstone-ifc/manager/manager_info";
            }

            http.configHttpCacheSize(0);


            http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String msg) {
                    LoadDialogView.disLoadingDialog();
                    showToast("亲，用户信息获取失败！", Toast.LENGTH_SHORT);
                    intentToMainActivity();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    LoadDialogView.disLoadingDialog();
                    try {
                        // The reply must parse as JSON and carry status "0"; for example
                        // {"status":"1"} or a non-JSON body opens MainActivity without login.
                        if (!"0".equals(new JSONObject(arg0.result).optString("status"))) {
                            intentToMainActivity();
                            return;
                        }
                    } catch (JSONException e) {
                        intentToMainActivity();
                        return;
                    }
                    InformationDeal.getInstance().savaUserInfoJson(activity, arg0.result);
                    login();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("亲，用户信息获取失败！", Toast.LENGTH_SHORT);
            intentToMainActivity();
        }
    }

    /**
     * Opens MainActivity with no UpgradeType extra and leaves IS_LOGIN unchanged.
     */
    private void intentToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * The only place here that sets IS_LOGIN; reached only after both the login and user-info
     * requests succeed.
     */
    private void login() {
        try {
            GlobalVariables.IS_LOGIN = true;
            Intent intent = new Intent(this, MainActivity.class);
            if (bundle != null)
                intent.putExtras(bundle);
            intent.putExtra("UpgradeType", updateType);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a MyAsyRequest worker thread; every outcome reaches the handler as exactly one
     * message, 800 or 900.
     */
    public void initUpdInfo() {
        try {
            versioncode = BasicUtils.getAppVersionCode(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Expiry and cache size 0 make each launch fetch the version file afresh.
        http.configCurrentHttpCacheExpiry(0);
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.GET, "http://download.example/Public/Download/Recommend/zhjy/zhjyversion.txt", null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        handler.sendMessage(handler.obtainMessage(updateFail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String t = arg0.result;
                        if (!StringUtils.isEmpty(t)) {
                            try {
                                // All five keys are required: a missing one makes getString or
                                // getInt throw, which ends in updateFail.
                                JSONObject jobj = new JSONObject(t);
                                GlobalVariables.CLIENT_UPD_VER = jobj.getString("VersionID");
                                GlobalVariables.CLIENT_UPD_LX = jobj.getString("UpdateType");
                                GlobalVariables.CLIENT_UPD_CODE = jobj.getInt("VersionCode");
                                GlobalVariables.CLIENT_UPD_URL = jobj.getString("Uri");
                                GlobalVariables.CLIENT_UPD_DESC = jobj.getString("Desc");
                                // With server VersionCode 12 and installed 11 the handler gets 800
                                // and opens the upgrade screen; with 11 or 12 installed it gets
                                // 900 and goes to auto-login.
                                if (GlobalVariables.CLIENT_UPD_CODE > versioncode) {
                                    handler.sendMessage(handler.obtainMessage(updatebiz));
                                } else {
                                    handler.sendMessage(handler.obtainMessage(updateFail));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendMessage(handler.obtainMessage(updateFail));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(updateFail));
                        }
                    }
                });
    }

    /**
     * setDuration overrides each resource's own duration, so the first two phases last 1000 and
     * 3000 ms, and the network work starts about 4 seconds after onCreate.
     */
    private void initAnim() {

        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.lz_welcome_fade_in);
        mFadeIn.setDuration(1000);

        mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.lz_welcome_fade_in_scale);
        mFadeInScale.setDuration(3000);

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.lz_welcome_fade_out);
        // At 60000 ms this phase far outlasts the other two; the network checks begin at its
        // start, not its end.
        mFadeOut.setDuration(60000);
    }

    /**
     * Chains fade-in, then fade-in-scale, then fade-out on the same background view, each starting
     * when the previous ends.
     */
    public void setListener() {

        mFadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                initbackground.startAnimation(mFadeInScale);
            }
        });

        mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                initbackground.startAnimation(mFadeOut);
            }
        });

        mFadeOut.setAnimationListener(new Animation.AnimationListener() {

            // Runs once the fade-out begins: online starts the two background tasks, offline shows
            // a dialog with only settings or exit choices.
            public void onAnimationStart(Animation animation) {
                initClientInfo();
                if (isNetworkConnected(SplashActivity.this)) {
                    try {
                        // The two threads run in parallel with no ordering; only the version check
                        // drives navigation, and the image download merely prepares the next
                        // launch's background.
                        new Thread(new MyAsyRequest(requestUpdate)).start();
                        new Thread(new MyAsyRequest(startImageService)).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The dialog is shown before its window content is replaced, because
                    // AlertDialog installs its own layout when first shown and would overwrite an
                    // earlier one.
                    final AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                            .create();
                    dialog.show();
                    // Neither touch outside nor back dismisses it, so the user must pick a button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.lz_network_dialog);// 设置dialog内容视图的布局资源
                    final Button setBtn = (Button) window.findViewById(R.id.set_btn);
                    final Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);

                    setBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens wireless settings and finishes this activity, so the app must
                            // be launched again once connected.
                            Intent settingsIntent = new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(settingsIntent);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // Swaps between the focused and normal button backgrounds as focus moves, for
                    // key navigation.
                    setBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View view, boolean arg1) {
                            if (arg1) {
                                setBtn.setBackgroundResource(R.drawable.lz_btn_common_c);
                            } else {
                                setBtn.setBackgroundResource(R.drawable.lz_btn_common_n);
                            }
                        }
                    });

                    // Cancel starts focused, so confirming with a key without moving picks exit.
                    cancelBtn.requestFocus();
                    cancelBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Sends the user to the home screen, then System.exit(0) ends the
                            // whole process.
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            System.exit(0);
                        }
                    });
                    cancelBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View view, boolean arg1) {
                            if (arg1) {
                                cancelBtn.setBackgroundResource(R.drawable.lz_btn_common_c);
                            } else {
                                cancelBtn.setBackgroundResource(R.drawable.lz_btn_common_n);
                            }
                        }
                    });

                }

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
            }

        });

    }

    /**
     * Runnable for the two background tasks, selected by the tag passed in.
     */
    private final class MyAsyRequest implements Runnable {
        private String type;

        public MyAsyRequest(String types) {
            this.type = types;
        }

        @Override
        public void run() {
            // Saves into the same directory and file name that onCreate reads, so the picture
            // replaces the bundled background from the next launch.
            if (type.equals(startImageService)) {
                try {
                    FileDownloader fileLoader = new FileDownloader(SplashActivity.this,
                            "http://files.example/NewFileToUpload/UserPhoto/201303/lz_zhjy_splash_bg.png",
                            FileHelper.getIndexImageDir(), "indexImage.png", 1);
                    fileLoader.download(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equals(requestUpdate)) {
                initUpdInfo();
            }
        }
    }

    /**
     * Created with no looper argument while the activity is built on the main thread, so
     * handleMessage runs there, and starting activities from it is allowed even when the worker
     * threads post.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 201 and 203 behave the same: with a saved login they clear updateType and
                // log in, otherwise they open MainActivity unlogged with UpgradeType "1".
                case 201: {
                    if (!StringUtils.isEmpty(userAccount) && !StringUtils.isEmpty(userPwd)) {
                        updateType = "";
                        loginTo();
                        break;
                    }
                    Intent intent1 = new Intent(SplashActivity.this, MainActivity.class);
                    if (bundle != null)
                        intent1.putExtras(bundle);
                    intent1.putExtra("UpgradeType", "1");
                    startActivity(intent1);
                    finish();
                    break;
                }
                // Forces the global update type to "1", then opens the same upgrade screen as
                // updatebiz.
                case 202: {
                    GlobalVariables.CLIENT_UPD_LX = "1";
                    Intent mIntent = new Intent(SplashActivity.this,
                            UpgradeActivity.class);
                    Bundle bundleupdate = new Bundle();
                    bundleupdate.putBoolean("flagAuto", false);
                    bundleupdate.putBoolean("checkboxShowFlag", true);
                    mIntent.putExtras(bundleupdate);
                    startActivityForResult(mIntent, requestCodeForUpgrade);
                    break;
                }
                case 203: {
                    if (!StringUtils.isEmpty(userAccount) && !StringUtils.isEmpty(userPwd)) {
                        updateType = "";
                        loginTo();
                        break;
                    }
                    Intent intent1 = new Intent(SplashActivity.this, MainActivity.class);
                    if (bundle != null)
                        intent1.putExtras(bundle);
                    intent1.putExtra("UpgradeType", "1");
                    startActivity(intent1);
                    finish();
                    break;
                }
                // Opens UpgradeActivity with flagAuto false and checkboxShowFlag true; its result
                // comes back through onActivityResult.
                case updatebiz:
                    Intent mIntentupdatebiz = new Intent(SplashActivity.this,
                            UpgradeActivity.class);
                    Bundle bundleupdatebiz = new Bundle();
                    bundleupdatebiz.putBoolean("flagAuto", false);
                    bundleupdatebiz.putBoolean("checkboxShowFlag", true);
                    mIntentupdatebiz.putExtras(bundleupdatebiz);
                    startActivityForResult(mIntentupdatebiz, requestCodeForUpgrade);
                    break;
                // No newer version or a failed check: continue straight to auto-login.
                case updateFail:
                    autoLogin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Skips super, so back does not just finish this screen; it calls the application's exit
     * instead.
     */
    @Override
    public void onBackPressed() {

        EmpApplication.getInstance().exit();
    }

    /**
     * Drops the credentials and frees the downloaded background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        userPwd = null;
        userAccount = null;
        share = null;

        // Only the downloaded picture is held in bitmap, so the bundled resource image is never
        // recycled here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        try {
            // A background that is not a BitmapDrawable makes this cast throw; the empty catch
            // ignores that, as it does any other error in this block.
            BitmapDrawable bd = ((BitmapDrawable) this.initbackground.getBackground());

            // Only the downloaded picture (recycled above) is let go; a resource's bitmap is shared.
            if (bd != null && bd.getBitmap().isRecycled()) {
                this.initbackground.setBackgroundResource(0);
                bd.setCallback(null);
                bd.getBitmap().recycle();
            }
        } catch (Exception e) {
        }
    }
}
