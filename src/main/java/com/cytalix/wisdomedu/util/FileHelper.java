/*
 * Creates folders under external storage and copies streams into files. getIndexImageDir builds
 * external storage plus SD_ROOT_FOLDER plus "index_image/". saveBitmapToFile copies any
 * InputStream into dir/fileName.
 */
package com.cytalix.wisdomedu.util;

import android.os.Environment;

import com.cytalix.wisdomedu.constant.GlobalVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileHelper {

	/**
	 * 启动页图片目录（不存在时创建）
	 */
	public static File getIndexImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), GlobalVariables.SD_ROOT_FOLDER + "index_image/");
		// mkdirs does nothing when the directory already exists.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 把输入流写入 dir/fileName（目录不存在时创建）
	 */
	public static void saveBitmapToFile(InputStream in, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// Only the output stream is closed here; the caller still owns the input stream and
			// must close it.
			out.close();
		}
	}
}
