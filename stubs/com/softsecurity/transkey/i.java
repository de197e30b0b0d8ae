// Stand-in for the secure keypad library's (com.softsecurity.transkey) cipher class ("SEED").
// Stand-in cipher: hex(AES-128/ECB/PKCS5(first 16 bytes of SHA-256(key), UTF-8 text)).
// a(cipher) opens it again with the key given to b(key); j seals keypad input this way, so the app (certificate
// passwords) and the bank server stand-in read keypad ciphers with new i("SEED"), b(key), a(cipher); the OTP app
// stand-in seals its smart OTP number with seal(secret, digits).
package com.softsecurity.transkey;

import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class i {
	private byte[] key;

	public i(String algorithm) {
	}

	public void b(byte[] key) {
		this.key = key;
	}

	/** Decrypts one layer; returns null when the text is not a cipher under this key. */
	public String a(String cipher) {
		try {
			byte[] in = new byte[cipher.length() / 2];
			for (int n = 0; n < in.length; n++) {
				in[n] = (byte) Integer.parseInt(cipher.substring(2 * n, 2 * n + 2), 16);
			}
			return new String(run(Cipher.DECRYPT_MODE, key, in), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String seal(byte[] key, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : run(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] run(int mode, byte[] key, byte[] data) throws Exception {
		byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher.doFinal(data);
	}
}
