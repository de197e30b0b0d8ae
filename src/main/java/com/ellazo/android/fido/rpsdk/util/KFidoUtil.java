package com.ellazo.android.fido.rpsdk.util;

import com.ellazo.android.fido.uaf.util.Base64URLHelper;

public class KFidoUtil 
{
	public static byte[] getBase64URLToBytes(byte[] encoded_bytes)
	{
		// Returns the Base64URL encoding of the input as bytes; no decoding happens here.
		return Base64URLHelper.encode(encoded_bytes);
	}
	
	public static String getBase64URLToString(byte[] bytesData)
	{
		return  Base64URLHelper.encodeToString(bytesData);
	}

	/**
	 * Puts a backslash before each quote and backslash, so the text can stand in a JSON string.
	 */
	public static String escapeJson(String s)
	{
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
