/* Stand-in for xUtils 2's RequestParams: query, body and header parameters of one request. */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Only text parameters are kept and always encoded as UTF-8 here, whereas xUtils' RequestParams
 * also takes a charset and file body parameters.
 */
public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	public final List<String[]> headers = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** The query parameters url-encoded as a=1&b=2. */
	public String query() {
		return encode(queryParams);
	}

	/** The body parameters url-encoded as a=1&b=2. */
	public String body() {
		return encode(bodyParams);
	}

	private static String encode(List<String[]> list) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : list) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
