/*
 * Holds one process-wide AES key and encrypts strings with it, returning the ciphertext as
 * lowercase hex. setKey must run before encrypt, because encrypt reads the static key fields
 * directly. Those fields are static, so every caller of getInstance shares the same key.
 */
package com.cyritro.smart.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
	private volatile static CipherHelper instance = null;
	
	static String secretKey = "";
	static String shortKey = "";
	
	private CipherHelper() {}
	
	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check inside the lock stops two threads that both saw null
	 * from each creating one.
	 */
	public static CipherHelper getInstance() {
		if (instance == null) {
			synchronized (CipherHelper.class) {
				if (instance == null) {
					instance = new CipherHelper();
				}
			}
		}
		return instance;
	}
	
	public static String toHex(byte[] bytes) {
		if (bytes == null || bytes.length == 0) return null;
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		String hex;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte into 0 to 255. Prefixing "0" and keeping the
			// last two characters pads single digits, so byte 0x0A gives "0a" and byte -1 gives
			// "ff".
			hex = "0" + Integer.toHexString(bytes[i] & 0x00FF);
			sb.append(hex.substring(hex.length() - 2));
		}
		return sb.toString();
	}
	
	public void setKey(String key){
		CipherHelper.secretKey = key;
		// Throws StringIndexOutOfBoundsException when the key is shorter than 16 characters, and
		// by then secretKey has already been replaced.
		CipherHelper.shortKey = CipherHelper.secretKey.substring(0, 16);
		
	}
	
	public String encrypt(String str) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The AES key length is the byte length of secretKey in the platform default charset, so
		// it must come to 16, 24 or 32 bytes or init throws InvalidKeyException.
		byte[] raw = CipherHelper.secretKey.getBytes();
		
		SecretKeySpec secureKey = new SecretKeySpec(raw, "AES");
		
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		
		cipher.init(Cipher.ENCRYPT_MODE, secureKey);
		
		byte[] enc = cipher.doFinal(str.getBytes("UTF-8"));
		return CipherHelper.toHex(enc);
	}
}
