/*
 * Encrypts raw bytes with Triple DES in ECB mode with PKCS5 padding under a fixed built-in key.
 * Each call builds a new Cipher, and any failure is rethrown as an unchecked
 * IllegalStateException.
 */
package com.cytalix.wisdomedu.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密（登录参数）
 */
public class SecretUtils {
	private static final String ALGORITHM = "DESede";
	// 24字节密钥，认证服务端用同一密钥解密
	private static final String KEY = "WisdomEduTvLoginKey20160";

	public static byte[] encryptMode(byte[] src) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), ALGORITHM));
			// Padding rounds up to whole 8-byte blocks: 5 bytes in give 8 out, and 8 bytes in give
			// 16.
			return cipher.doFinal(src);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
