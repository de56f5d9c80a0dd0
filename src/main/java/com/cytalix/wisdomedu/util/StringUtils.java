/*
 * Static text helpers: an emptiness test, the first image address found in HTML by a regex, random
 * letter-and-digit strings, a local timestamp, and a MIME type looked up by extension in a fixed
 * table.
 */
package com.cytalix.wisdomedu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	/**
	 * Group 1 is the src value, which stops at a quote, whitespace or '>'. Quotes are optional,
	 * and src must follow whitespace, so <img class=a src='x.png'> gives x.png.
	 */
	private static final Pattern IMG_SRC = Pattern.compile(
			"<img[^>]*?\\ssrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final String[][] MIME_TYPES = {
			{ "apk", "application/vnd.android.package-archive" },
			{ "doc", "application/msword" },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "ppt", "application/vnd.ms-powerpoint" },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "xls", "application/vnd.ms-excel" },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "pdf", "application/pdf" },
			{ "mp4", "video/mp4" },
			{ "flv", "video/x-flv" },
			{ "png", "image/png" },
			{ "jpg", "image/jpeg" },
			{ "txt", "text/plain" } };

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * html中第一张图片的地址，没有时为""
	 */
	public static String getImageUrl(String html) {
		// html must not be null, because the matcher is built from it directly.
		Matcher m = IMG_SRC.matcher(html);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * 指定长度的随机字母数字串
	 */
	public static String getStringRandom(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits. A length of 0
			// gives "", and a negative length throws from the StringBuilder constructor.
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 当前时间 yyyyMMddHHmmss
	 */
	public static String getTimeStamp() {
		// A new formatter is built on each call, since SimpleDateFormat is not thread-safe; the
		// result is always 14 digits.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 按扩展名取MIME类型，未知时为任意类型
	 */
	public static String getMIMEType(String fileName) {
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		for (String[] type : MIME_TYPES) {
			if (type[0].equals(ext)) {
				return type[1];
			}
		}
		return "*/*";
	}
}
