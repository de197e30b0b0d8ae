/*
 * Static helpers that turn bytes or strings into uppercase hex text and build random digit
 * strings; the NFC classes use bytesToHex to render card replies.
 */
package com.cyritro.smart.common.nfc;

import android.annotation.SuppressLint;

import java.util.Random;

@SuppressLint("DefaultLocale")
public class HexUtil {
	private static final String TAG = HexUtil.class.getSimpleName();

	/**
	 * Digits come from java.util.Random; an n of zero or less gives an empty string.
	 */
	public static String generateRandomDigits(int n) {
		StringBuffer sb = new StringBuffer();
		Random rn = new Random();
		String[] numbers = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
		int limit = numbers.length;
		for (int i = 0; i < n; i++) {
			sb.append(numbers[rn.nextInt(limit)]);
		}
		log(sb.toString());
		return sb.toString();
	}

	public static String toHex(String command) {

		String resultCommand = null;

		if ("".equals(command) || command == null) {
			return resultCommand;
		}
	
		resultCommand = "";
		
		for (int i = 0; i < command.length(); i++) {
			// A char above 0xFF yields more than two digits, e.g. 0x4E2D gives 4E2D.
			resultCommand += String.format("%02X", (int) command.charAt(i));
		}
		
		log(resultCommand.toUpperCase());
		
		return resultCommand.toUpperCase();
	}

	public static String bytesToHex(byte[] bytes) {

		// Returns null, not an empty string, which callers may store as is.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer(2*bytes.length);
		int b;
	    for (int i=0; i<bytes.length; i++) {
	        // Masking drops sign extension, and padding with 0 then keeping the last two chars
	        // turns 0x0A into 0A and -1 into FF.
	        b = bytes[i] & 0xff;
	        String value = "0" + Integer.toHexString(b);
	        sb.append(value.substring(value.length()-2) );
	    } 
	    
		log(sb.toString().toUpperCase());

	    return sb.toString().toUpperCase();
	}
	
	public static void log(String message) {
		// 로그 출력 안 함
	}
}
