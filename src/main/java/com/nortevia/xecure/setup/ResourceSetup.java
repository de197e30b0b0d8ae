/*
 * Copies bundled asset files (config tables, DER certificates and preference.cfg) into the app's
 * private files directory under the same relative paths. The copy runs when the installed
 * preference.cfg is missing or its build_time value sorts below the bundled one. initialize leads
 * to initializeConfig, which calls needsResourceUpdate, then clears the old trees, creates every
 * folder in storageDirs, and copies every path in resourceFiles. The mkdirs step must come first,
 * because the copy never creates parent folders. Failures are logged and never thrown. The
 * remaining static helpers are independent: buffer wiping, password policy codes, DN name
 * extraction and SHA-256 hashing.
 */
package com.nortevia.xecure.setup;

import android.content.Context;
import android.content.res.AssetManager;

import com.nortevia.xecure.core.CoreWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceSetup {

	// true when the installed preference.cfg is missing or older than the bundled one
	public static boolean needsResourceUpdate(Context c) {
		BufferedReader br = null;
		String line, assetTime = "", curTime = "";

		// An existing "resources" entry is renamed to ".nortevia" before any version check runs.
		File f = c.getFileStreamPath("resources");
		if (f.exists()) {
			f.renameTo(c.getFileStreamPath(".nortevia"));
		}

		try {
			AssetManager am = c.getAssets();
			br = new BufferedReader(new InputStreamReader(am.open("res/preference.cfg")));
			// Only the first line whose trimmed text starts with build_time counts; the value is
			// everything after the first '=', trimmed, so "build_time = 42" gives "42".
			while ((line = br.readLine()) != null)
				if (line.trim().startsWith("build_time")) {
					int pos = line.indexOf('=');
					assetTime = line.substring(pos + 1).trim();
					break;
				}
			br.close();

			f = new File(c.getFileStreamPath("res"), "preference.cfg");
			// A missing installed copy forces an update before the second reader is opened.
			if (!f.exists())
				return true;
			br = new BufferedReader(new FileReader(f));
			while ((line = br.readLine()) != null)
				if (line.trim().startsWith("build_time")) {
					int pos = line.indexOf('=');
					curTime = line.substring(pos + 1).trim();
					break;
				}
			br.close();
		} catch (IOException ie) {
			XecureLogger.logError("[Fail checkResourcesUpdate.]");
		} finally {
			closeQuietly(br);
		}

		// String compareTo is lexicographic, not numeric, so "9" sorts above "10" and values must
		// share one width; curTime "100" against assetTime "200" gives true, while an empty
		// assetTime with a non-empty curTime gives false.
		return curTime.equals("") || curTime.compareTo(assetTime) < 0;
	}

	/**
	 * With update false the copy always runs; with true it runs only when needsResourceUpdate
	 * agrees, and that call also performs its rename of "resources".
	 */
	private static void initializeConfig(Context c, boolean update) {
		AssetManager am = c.getAssets();

		byte[] buffer = new byte[2048];
		BufferedInputStream in;
		BufferedOutputStream out;

		File file;

		try {
			if (!update || needsResourceUpdate(c)) {
				XecureLogger.logDebug("XUtil::initializeXecureConfig Copy Files");

				// remove the old certificate storage, config and preferences
				deleteRecursively(new File(c.getFileStreamPath("res") + "/certstorage"));
				deleteRecursively(new File(c.getFileStreamPath("res") + "/config"));
				// Clearing before the copy removes files that the asset list no longer names;
				// deleteRecursively on a plain file just deletes it.
				deleteRecursively(new File(c.getFileStreamPath("res") + "/preference.cfg"));

				// create all directories
				for (String dir : storageDirs) {
					// getFileStreamPath("") resolves to the app's files directory, so each entry
					// becomes a path under it.
					String dstPath = c.getFileStreamPath("") + "/" + dir;
					try {
						file = new File(dstPath);
						file.mkdirs();
						XecureLogger.logDebug("XUtil::initializeXecureConfig mkdir [" + dstPath + "]");
					} catch (Exception e1) {
						XecureLogger.logDebug("XUtil::initializeXecureConfig mkdir fail [" + dstPath + "]");
					}
				}

				// copy all files from the assets
				for (String f : resourceFiles) {
					// The destination folder must already exist from the loop above, or
					// FileOutputStream throws FileNotFoundException, which is logged before the
					// loop moves on. Any other IOException leaves this loop for the outer catch
					// and skips every remaining file.
					String dstPath = c.getFileStreamPath("") + "/" + f;
					in = null;
					out = null;
					try {
						in = new BufferedInputStream(am.open(f), 2048);
						out = new BufferedOutputStream(new FileOutputStream(new File(dstPath)), 2048);
						XecureLogger.logDebug("XUtil::initializeXecureConfig copy [" + dstPath + "]");
						int size;
						// The single 2048-byte buffer is reused for every file; each pass writes
						// exactly the size bytes just read, until read returns -1.
						while ((size = in.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, size);
						}
						in.close();
						out.close();
					} catch (FileNotFoundException e) {
						XecureLogger.logDebug("XUtil::initializeXecureConfig copy fail [" + dstPath + "]");
					} finally {
						// These closes cover the case where an exception skipped the explicit
						// closes above; closing a stream twice has no effect.
						closeQuietly(in);
						closeQuietly(out);
					}
				}
			} else {
				XecureLogger.logDebug("XUtil::initializeXecureConfig Resources have been found.");
			}
		} catch (Exception e) {
			// The caller is not told of the failure, so a partly copied tree can remain.
			XecureLogger.logError("[Fail initializeXecureConfig.]");
		}
	}

	/**
	 * Deletes children depth first, then the path itself, and returns only the result of that last
	 * delete; a child left behind keeps its directory non-empty, so the result is false. A missing
	 * path also gives false.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir.exists() && dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory())
					deleteRecursively(children[i]);
				else
					children[i].delete();
			}
		}

		return dir.delete();
	}

	/**
	 * Entry point; it passes update true, so files are copied only when the bundled build_time is
	 * newer or the installed one is absent.
	 */
	public static void initialize(Context ctx) {
		initializeConfig(ctx, true);
	}

	/**
	 * A null argument is ignored and an IOException from close is swallowed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Zeroes each non-null array in place, then nulls its slot in the argument array; wipeBytes(a,
	 * null, b) zeroes a and b, while the caller's own variables still point at the zeroed arrays.
	 */
	public static void wipeBytes(byte[]... bytearray) {
		for (int i = 0; i < bytearray.length; i++) {
			if (bytearray[i] != null)
				for (int j = 0; j < bytearray[i].length; j++)
					bytearray[i][j] = 0;
			bytearray[i] = null;
		}
	}

	// 0: ok, 1/3: length out of range, 2/4: password rejected by the check
	public static int checkPasswordPolicy(String msg, byte[] userInput, int policy) {
		int ret = 0;

		// Both core calls run before the policy is examined, even for policies that are not
		// checked below.
		int inputLength = CoreWrapper.getInputLengthWithKDF(msg, userInput);
		int simpleCheck = CoreWrapper.checkPasswordWithKDF(msg, userInput, policy);

		// Only policies 0 and 2 are checked, each with inclusive bounds; any other value returns
		// 0. Under policy 2, a length of 9 gives 3, and a length of 12 with a non-zero simpleCheck
		// gives 4.
		switch (policy) {
		case 0:
			if (inputLength < 8 || inputLength > 1024)
				ret = 1;
			else if (simpleCheck != 0)
				ret = 2;
			break;
		case 2:
			if (inputLength < 10 || inputLength > 1024)
				ret = 3;
			else if (simpleCheck != 0)
				ret = 4;
			break;
		}

		return ret;
	}

	// returns the first cn= or ou= value of a comma-separated DN
	public static String extractCnOrOu(String dn) {
		// Splitting is on every comma, matching is case-sensitive, and no spaces are trimmed.
		// "ou=A,cn=B" gives "A", since the first match of either kind wins; "ou=A, cn=B" also
		// gives "A", because " cn=B" does not start with "cn=". With no match the result is "".
		String[] dnList = dn.split(",");

		String outName = "";
		for (String str : dnList) {
			if (str.startsWith("cn=")) {
				outName = str.substring(3);
				break;
			} else if (str.startsWith("ou=")) {
				outName = str.substring(3);
				break;
			}
		}
		return outName;
	}

	/**
	 * Returns the 32-byte SHA-256 digest of the EUC-KR bytes of the text, so non-ASCII characters
	 * hash differently than under other charsets; it returns null if SHA-256 is unavailable.
	 */
	public static byte[] hashSha256Euckr(String mpinNumber) {
		byte[] dataKr = null, dataSha256 = null;
		MessageDigest sha256 = null;

		try {
			dataKr = mpinNumber.getBytes("EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(dataKr);
			dataSha256 = sha256.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return dataSha256;
	}

	/**
	 * Each asset path is also its destination path relative to the files directory, and entries
	 * are copied in array order.
	 */
	public static final String[] resourceFiles = {
			// config folder
			"res/config/xecureweberror.cfg",
			"res/config/BankCode.tbl",
			"res/config/xecureweb.cfg",
			"res/config/policy.tbl",
			"res/config/policy_en.tbl",
			"res/config/issuer.tbl",

			"res/certstorage/info.xul",
			"res/certstorage/ca/7daae7bdec91ae498717722019288e93c36a3309/cert_2713.der",
			"res/certstorage/ca/0a22c999c9a1372490e1be6013e4aff15ae33eb8/cert_07.der",
			"res/certstorage/ca/0a22c999c9a1372490e1be6013e4aff15ae33eb8/cert.der",
			"res/certstorage/ca/420eeba3c13b048d6b8ea07e0a92046bafaaf437/cert_1003.der",
			"res/certstorage/ca/420eeba3c13b048d6b8ea07e0a92046bafaaf437/cert.der",
			"res/certstorage/ca/5578e97a76f02507041458c94b23ea9e11d775d6/cert_03.der",
			"res/certstorage/ca/5578e97a76f02507041458c94b23ea9e11d775d6/cert.der",
			"res/certstorage/ca/03fa3e5aa4df9ef779646a2b165bb17c31b0009e/cert_02.der",
			"res/certstorage/ca/03fa3e5aa4df9ef779646a2b165bb17c31b0009e/cert.der",
			"res/certstorage/ca/23cc091fa9604fe1ee13589f69f7f9082345d911/cert_1004.der",
			"res/certstorage/ca/23cc091fa9604fe1ee13589f69f7f9082345d911/cert.der",
			"res/certstorage/ca/30c538d409e70d253249ccc9e99079732f03c88a/cert_1009.der",
			"res/certstorage/ca/30c538d409e70d253249ccc9e99079732f03c88a/cert.der",
			"res/certstorage/ca/68c0ed51a6f6e4d41ba0da0c6ac1f517dc18567e/cert.der",
			"res/certstorage/ca/68c0ed51a6f6e4d41ba0da0c6ac1f517dc18567e/cert_100a.der",
			"res/certstorage/ca/52bdebb8f1d906dcc6775f5109572db5d4db69eb/cert_1002.der",
			"res/certstorage/ca/52bdebb8f1d906dcc6775f5109572db5d4db69eb/cert.der",
			"res/certstorage/ca/84eef6bc2f9b207298a0a4c676cf61b757aa6628/cert_2712.der",
			"res/certstorage/ca/132d9ccab674d76a0c1925170730d90cfb8e1e80/cert_101c.der",
			"res/certstorage/newmndca.der",
			"res/certstorage/calist.ini",
			"res/certstorage/newroot.der",
			"res/certstorage/user/fdab6f9715e56c241bb70182555056ef15f2171f/key.der",
			"res/certstorage/user/fdab6f9715e56c241bb70182555056ef15f2171f/cert.der",
			"res/certstorage/root/cc22a24b26870ae00fcada35ed6904bcc43c68d2/cert_01.der",
			"res/certstorage/root/cc22a24b26870ae00fcada35ed6904bcc43c68d2/cert.der",
			"res/certstorage/root/ef6ae6aa613c3d225296fc08dff93cca47512ce0/cert_04.der",
			"res/certstorage/root/ef6ae6aa613c3d225296fc08dff93cca47512ce0/cert.der",
			"res/certstorage/root/5e8d54cd0953a9279f79a5ee62b6702271a08bd9/cert_01.der",
			"res/certstorage/root/5e8d54cd0953a9279f79a5ee62b6702271a08bd9/cert.der",
			"res/certstorage/root/143f06757a32fb4a04efe58ae847a92e28462f81/cert_02.der",
			"res/certstorage/root/143f06757a32fb4a04efe58ae847a92e28462f81/cert.der",
			"res/certstorage/root/4b975cbd73ec36b25f552ad964800c73e892383e/cert_01.der",
			"res/certstorage/root/0ef12e12c6f31a2ea28b9028473313fccdd888c6/cert_48479209034cb66f1005525650458b7b.der",

			"res/preference.cfg" };

	/**
	 * Each parent folder of a resourceFiles path is listed here. mkdirs also creates missing
	 * ancestors, so order does not matter, and the top-level res folder appears through
	 * res/config.
	 */
	public static final String[] storageDirs = { "res/config",

	"res/certstorage", "res/certstorage/ca", "res/certstorage/ca/7daae7bdec91ae498717722019288e93c36a3309", "res/certstorage/ca/0a22c999c9a1372490e1be6013e4aff15ae33eb8", "res/certstorage/ca/420eeba3c13b048d6b8ea07e0a92046bafaaf437", "res/certstorage/ca/5578e97a76f02507041458c94b23ea9e11d775d6", "res/certstorage/ca/03fa3e5aa4df9ef779646a2b165bb17c31b0009e", "res/certstorage/ca/23cc091fa9604fe1ee13589f69f7f9082345d911", "res/certstorage/ca/30c538d409e70d253249ccc9e99079732f03c88a", "res/certstorage/ca/68c0ed51a6f6e4d41ba0da0c6ac1f517dc18567e", "res/certstorage/ca/52bdebb8f1d906dcc6775f5109572db5d4db69eb", "res/certstorage/ca/84eef6bc2f9b207298a0a4c676cf61b757aa6628", "res/certstorage/ca/132d9ccab674d76a0c1925170730d90cfb8e1e80",

	"res/certstorage/user", "res/certstorage/user/fdab6f9715e56c241bb70182555056ef15f2171f",

	"res/certstorage/root", "res/certstorage/root/cc22a24b26870ae00fcada35ed6904bcc43c68d2", "res/certstorage/root/ef6ae6aa613c3d225296fc08dff93cca47512ce0", "res/certstorage/root/5e8d54cd0953a9279f79a5ee62b6702271a08bd9", "res/certstorage/root/143f06757a32fb4a04efe58ae847a92e28462f81", "res/certstorage/root/4b975cbd73ec36b25f552ad964800c73e892383e", "res/certstorage/root/0ef12e12c6f31a2ea28b9028473313fccdd888c6"

	};
}
