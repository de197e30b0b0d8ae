// Stand-in for the key-store library's listing (com.selvetra.ks.c, obfuscated, not served): every
// certificate of the store, files/res/certstorage/user/*.
package com.selvetra.ks;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class c {
	public static Vector a(Context context) throws f {
		Vector list = new Vector();
		File[] dirs = new File(context.getFilesDir(), "res/certstorage/user").listFiles();
		if (dirs == null) {
			return list;
		}
		Arrays.sort(dirs);
		for (File dir : dirs) {
			if (new File(dir, "cert.der").isFile()) {
				try {
					list.add(new b(dir));
				} catch (Exception e) {
					throw new f("인증서를 읽을 수 없습니다: " + dir.getName());
				}
			}
		}
		return list;
	}
}
