/*
 * Converts bytes to lowercase hex, two digits per byte.
 */
package com.cytalix.wisdomedu.util;

/**
 * 编码工具
 */
public class EncodeUtils {

	/**
	 * 字节数组转小写十六进制字符串
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte is split into high and low nibbles, and masking with 0xf drops sign
			// extension. For example, (byte)0xAB gives "ab".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
