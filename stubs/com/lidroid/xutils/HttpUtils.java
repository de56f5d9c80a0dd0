/* Stand-in for xUtils 2's HttpUtils: each send is a real HttpURLConnection request on its own thread; the answer
 * goes to the callback on the main looper. No response cache. */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private int timeout = 15000;

	/**
	 * Cache size and expiry are both ignored here, whereas xUtils uses them to size and time its
	 * cache of GET responses.
	 */
	public void configHttpCacheSize(int size) {
	}

	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET sends every parameter in the query string; POST sends the body parameters url-encoded. */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				String u = url, query = "", body = "";
				if (params != null) {
					query = params.query();
					body = params.body();
				}
				if (method == HttpRequest.HttpMethod.GET && body.length() > 0) {
					query = query.length() > 0 ? query + "&" + body : body;
					body = "";
				}
				if (query.length() > 0)
					u += (u.indexOf('?') < 0 ? "?" : "&") + query;
				HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setRequestMethod(method.name());
				if (params != null)
					for (String[] h : params.headers)
						c.setRequestProperty(h[0], h[1]);
				if (method == HttpRequest.HttpMethod.POST) {
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
				}
				int code = c.getResponseCode();
				if (code / 100 != 2) {
					String msg = code + " " + c.getResponseMessage();
					c.disconnect();
					main.post(() -> callBack.onFailure(new HttpException(msg, null), msg));
					return;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = c.getInputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
				c.disconnect();
				ResponseInfo<String> info = new ResponseInfo<String>();
				info.result = new String(out.toByteArray(), StandardCharsets.UTF_8);
				main.post(() -> callBack.onSuccess(info));
			} catch (IOException e) {
				main.post(() -> callBack.onFailure(new HttpException(e.toString(), e), e.toString()));
			}
		}).start();
	}
}
