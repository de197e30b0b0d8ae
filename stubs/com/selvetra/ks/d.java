// Stand-in for the key-store library's key access and native set-up (com.selvetra.ks.d, obfuscated, not
// served). a(b) gives the stored (password-encrypted) private key; a(Context)/a() choose where the native
// core library would be loaded from (700: the app's native library folder, 701: the system path) and only
// report whether that library exists, since this build has no native code.
package com.selvetra.ks;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

public class d {
	static final String LIB = "libKeySharp_Android_Core.so";

	public static byte[] a(b entry) {
		try {
			return Files.readAllBytes(new File(entry.dir, "key.der").toPath());
		} catch (Exception e) {
			return null;
		}
	}

	public static int a(Context context) {
		String dir = context.getApplicationInfo().nativeLibraryDir;
		File lib = dir == null ? null : new File(dir, LIB);
		if (lib != null && lib.isFile()) {
			CryptoHelper2.libraryPath = lib.getPath();
			return 700;
		}
		return -700;
	}

	public static int a() {
		String path = System.getProperty("java.library.path", "");
		for (String dir : path.split(File.pathSeparator)) {
			if (new File(dir, LIB).isFile()) {
				CryptoHelper2.libraryPath = "";
				return 701;
			}
		}
		return -701;
	}
}
