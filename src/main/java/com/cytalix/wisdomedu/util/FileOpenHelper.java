/*
 * Maps a file suffix to a type name used to decide how to open the file.
 */
package com.cytalix.wisdomedu.util;

import java.util.Locale;

/**
 * 按文件后缀归类：mp4、flv、word、ppt、excel、pdf，其他类型返回后缀本身
 */
public class FileOpenHelper {

	public static String getFileType(String suffix) {
		// Lowercased with Locale.ROOT, so anything not matched below comes back lowercased; for
		// example, "MP4" gives "mp4" and "PDF" gives "pdf".
		String ext = suffix.toLowerCase(Locale.ROOT);
		if (ext.equals("doc") || ext.equals("docx")) {
			return "word";
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return "ppt";
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return "excel";
		}
		return ext;
	}
}
