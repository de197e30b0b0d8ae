/*
 * Static settings: the three native library file names, a debug flag off by default, and level
 * values 0, 1 and 2.
 */
package com.nortevia.xecure.setup;

public class LibraryNames {
  public static final int[] levels = {0, 1, 2};

  public static boolean debugEnabled = false;

  public static String xwClientLibName = "libXWClientSM_jni.so";
  public static String cryptoLibName = "libXecureCrypto.so";
  public static String coreLibName = "libKeySharp_Android_Core.so";
}
