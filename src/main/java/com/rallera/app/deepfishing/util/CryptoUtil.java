/*
 * Encrypts a string with Triple DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * text from Base64Encoder, spaces included.
 */
package com.rallera.app.deepfishing.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CryptoUtil {
	
	/**公用的默认密钥*/
	public static String defaultKey = "REPLACE_WITH_24BYTE_KEY!";

	/** 密钥字节 */
	private static byte[] keyBytes = "CHANGEME".getBytes();

	/**
	 * 用指定密钥加密 3DES
	 */
	public static String encryptTripleDes(String content, String key) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// DESedeKeySpec uses the first 24 bytes of the UTF-8 key and throws InvalidKeyException if
		// fewer are given.
		DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// The content becomes bytes in the platform default charset; padding rounds the length up
		// to a multiple of 8, so 5 bytes become 8 and encode to 12 characters.
		byte[] encodeData = cipher.doFinal(content.getBytes());
		return Base64Encoder.encode(encodeData);
	}

}
