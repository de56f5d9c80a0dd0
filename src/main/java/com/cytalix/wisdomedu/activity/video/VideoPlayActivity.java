/*
 * Shows a web page without a title bar, loading the URL from the intent extra "url" into a WebView
 * with JavaScript enabled. A loading dialog opened in onCreate is closed by the WebViewClient once
 * the page finishes, and the back key steps through the WebView history before falling through to
 * the default activity handling.
 */
package com.cytalix.wisdomedu.activity.video;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.view.LoadDialogView;

public class VideoPlayActivity extends BaseActivity{
	private String url;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;

		// requestWindowFeature above has to run before this call, and the layout has to be set
		// before initView looks up the WebView.
		setContentView(R.layout.lz_activity_video_play);
		if(getIntent().hasExtra("url")){
			url = getIntent().getStringExtra("url");
		}
		// Opened before loading starts; only onPageFinished below closes it.
		LoadDialogView.createLoadingDialog(this, "正在加载中...");
		initView();
	}
	private void initView(){
		webView = (WebView) findViewById(R.id.video_play_webview);
		
		WebSettings ws = webView.getSettings();
		// 是否支持JavaScript
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("GBK");
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// With false only the in-memory cache is cleared, and files on disk are kept.
		webView.clearCache(false);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				LoadDialogView.disLoadingDialog();
				super.onPageFinished(view, url);
			}
		});
		// 加载另一个URI，不会创建新的窗口，所以就不会调用WebViewClient.shouldOverrideUrlLoading()方法
		webView.loadUrl(url);
	}
	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while history remains;
		// otherwise the key reaches the superclass handler.
		if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
