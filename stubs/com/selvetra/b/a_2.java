// Stand-in for the QR-copy library (com.selvetra.b.a_2, obfuscated, not served). The QR text is taken as
// Base64 of the certificate and the password-encrypted key, each a 4-byte big-endian length and its bytes;
// anything else is an invalid QR ("-713"). a(cert, key, ctx) stores the pair in the certificate store.
package com.selvetra.b;

import android.content.Context;
import android.util.Base64;

import com.selvetra.ks.CryptoHelper2;

import java.util.Arrays;

public class a_2 {
	private final byte[] cert;
	private final byte[] key;

	public a_2(String qr, String storeFile, Context context) throws b {
		byte[] data;
		try {
			data = Base64.decode(qr, Base64.DEFAULT);
		} catch (RuntimeException e) {
			throw new b("-713");
		}
		cert = item(data, 0);
		key = cert == null ? null : item(data, 4 + cert.length);
		if (cert == null || key == null) {
			throw new b("-713");
		}
	}

	private static byte[] item(byte[] data, int pos) {
		if (pos + 4 > data.length) {
			return null;
		}
		int n = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
		return n <= 0 || pos + 4 + n > data.length ? null : Arrays.copyOfRange(data, pos + 4, pos + 4 + n);
	}

	public byte[] a() {
		return cert;
	}

	public byte[] b() {
		return key;
	}

	public boolean a(byte[] cert, byte[] key, Context context) {
		try {
			return CryptoHelper2.storeCertificate(key, cert, null, null, context);
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
