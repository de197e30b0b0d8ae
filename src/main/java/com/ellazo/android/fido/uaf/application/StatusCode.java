/*
 * Maps a numeric UAF server status code to its fixed English text through a single switch, with no
 * state kept between calls.
 */
package com.ellazo.android.fido.uaf.application;

/**
 * Texts of the FIDO UAF server status codes; null for a code that is not one of them.
 */
public class StatusCode {

	/**
	 * Only the listed codes have text, so 1200 returns "OK" while 1201 or any other unlisted value
	 * falls to default and returns null, which callers must handle.
	 */
	public static String getStatusMessage(int code) {
		switch (code) {
			case 1200: return "OK";
			case 1202: return "Accepted";
			case 1400: return "Bad Request";
			case 1401: return "Unauthorized";
			case 1403: return "Forbidden";
			case 1404: return "Not Found";
			case 1408: return "Request Timeout";
			case 1480: return "Unknown AAID";
			case 1481: return "Unknown KeyID";
			case 1490: return "Channel Binding Refused";
			case 1491: return "Request Invalid";
			case 1492: return "Unacceptable Authenticator";
			case 1493: return "Revoked Authenticator";
			case 1494: return "Unacceptable Key";
			case 1495: return "Unacceptable Algorithm";
			case 1496: return "Unacceptable Attestation";
			case 1497: return "Unacceptable Client Capabilities";
			case 1498: return "Unacceptable Content";
			case 1500: return "Internal Server Error";
			default: return null;
		}
	}
}
