/*
 * Parses a received DER certificate, checks its validity dates and accepts it only when a .der CA
 * file found recursively under the app's certstorage ca or root directory is its issuer and
 * verifies its signature. storeCertificate runs that check first, then writes the files into a
 * directory named by the certificate's lowercase hex SHA-1.
 */
package com.selvetra.ks;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Checks and stores a received certificate in the certificate storage
 * (files/res/certstorage/user/&lt;sha1 of the certificate&gt;/cert.der + key.der).
 */
public class CryptoHelper2 {
	/** Full path of the native core library; empty loads it by name. */
	public static String libraryPath = "";

	/**
	 * Any parse, date or file failure is caught and yields false, so callers cannot tell an
	 * expired certificate from an untrusted one.
	 */
	public static boolean verifyCertificate(byte[] cert, byte[] krandom, Context context) {
		try {
			X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(cert));
			// Throws when not yet valid or expired, which the catch turns into false.
			x.checkValidity();
			// trusted only when a CA certificate of the store (res/certstorage/ca or root) signed it
			return signedByStoreCa(x, new File(context.getFilesDir(), "res/certstorage/ca"))
					|| signedByStoreCa(x, new File(context.getFilesDir(), "res/certstorage/root"));
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean signedByStoreCa(X509Certificate x, File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing directory, which ends the loop and returns false.
		for (int i = 0; files != null && i < files.length; i++) {
			// Subdirectories are searched depth-first, plain files count only with a .der suffix,
			// and the first match ends the search.
			if (files[i].isDirectory() ? signedByStoreCa(x, files[i]) : files[i].getName().endsWith(".der") && signedBy(x, files[i])) {
				return true;
			}
		}
		return false;
	}

	private static boolean signedBy(X509Certificate x, File caFile) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(caFile);
			X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			// Issuer name must equal the CA's subject before the signature check; a mismatch or
			// unreadable file is a plain false.
			if (!ca.getSubjectX500Principal().equals(x.getIssuerX500Principal())) {
				return false;
			}
			x.verify(ca.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean storeCertificate(byte[] key, byte[] cert, byte[] kmCert, byte[] random, Context context) throws IOException {
		// Null or rejected input returns false without touching disk; only directory creation or
		// writes throw.
		if (key == null || cert == null || !verifyCertificate(cert, random, context)) {
			return false;
		}
		// The same certificate bytes always map to the same directory, so storing it again
		// overwrites its files.
		File dir = new File(context.getFilesDir(), "res/certstorage/user/" + sha1Hex(cert));
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		write(new File(dir, "cert.der"), cert);
		write(new File(dir, "key.der"), key);
		if (kmCert != null) {
			write(new File(dir, "kmCert.der"), kmCert);
		}
		return true;
	}

	static String sha1Hex(byte[] data) throws IOException {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				// Two lowercase digits per byte make a 40-character name.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e.toString());
		}
	}

	private static void write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
