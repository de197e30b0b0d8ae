/*
 * Rebuilds a PKCS#7 structure from original data and a blob: the Base64 entry decodes its input,
 * then calls the byte form, which passes both to the core.
 */
package com.nortevia.xecure.cert;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.setup.Base64Util;

public class PkcsBuilder {
  public static String buildPkcs7FromBase64(String origin, String encPkcs7) {
    String result;

    byte[] decodedEncPkcs7 = Base64Util.decode(encPkcs7);
    result = buildPkcs7(origin, decodedEncPkcs7);

    return result;
  }


  public static String buildPkcs7(String orgData, byte[] pfx) {
    return CoreWrapper.reBuilePKCS7(orgData, pfx);
  }
}
