/*
 * Streams a URL into dir/fileName over one HttpURLConnection, using timeouts from CommonURL. It
 * creates the directory if needed and reports the running byte total to an optional listener after
 * each chunk.
 */
package com.cytalix.wisdomedu.util;

import android.content.Context;

import com.cytalix.wisdomedu.constant.CommonURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把url下载到 dir/fileName（单线程）
 */
public class FileDownloader {
	private String url;
	private File dir;
	private String fileName;

	public interface DownloadProgressListener {
		/** 已下载的字节数 */
		void onDownloadSize(int size);
	}

	/**
	 * @param threads 线程数，这里总是单线程下载
	 */
	public FileDownloader(Context context, String url, File dir, String fileName, int threads) {
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
	}

	/**
	 * @param listener 可为null
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CommonURL.client_timeoutConnection_property);
		conn.setReadTimeout(CommonURL.client_timeoutSocket_property);
		// getInputStream connects and throws on failure, such as an HTTP error status, before any
		// file is created.
		InputStream in = conn.getInputStream();
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			byte[] buf = new byte[8192];
			int len, size = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				// Running total of bytes written; for example, chunks of 8192 and 500 give 8692.
				size += len;
				if (listener != null) {
					listener.onDownloadSize(size);
				}
			}
		} finally {
			// Closed in finally, so the file and connection are released even when reading throws;
			// whatever was written stays on disk.
			out.close();
			in.close();
			conn.disconnect();
		}
	}
}
