/*
 * Standard Base64 in both directions through Android's Base64, with no line breaks.
 */
package com.nortevia.xecure.setup;

import android.util.Base64;

public class Base64Util {
  public static byte[] decode(String text) {
    return Base64.decode(text, Base64.NO_WRAP);
  }

  public static String encode(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }
}
