/*
 * Forwards identity-number enveloping, identity-number setup, VID lookup and CMS signing to the
 * native core. setIdNumFromString turns text into bytes, passes them to setIdNum, then hands the
 * array to ResourceSetup.wipeBytes.
 */
package com.nortevia.xecure.cert;

import android.content.Context;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.setup.ResourceSetup;


public class EnvelopeHelper {
  private Context context;


  public EnvelopeHelper() {
    context = null;
  }


  public int envelopeIdNum(long requesterId, String iav, int keyOk, String pfx, byte[] id, String message, String certText) {
    return CoreWrapper.envelopIdNumWithKDF(requesterId, iav, keyOk, pfx, id, message, certText);
  }


  public int setIdNumFromString(String idn) {
    byte[] id;

    if (idn != "") {
      id = idn.getBytes();
    } else {
      id = new byte[]{0};
    }

    int result = setIdNum(id);
    // Wiping happens only after setIdNum has returned, because the core call needs the contents.
    ResourceSetup.wipeBytes(new byte[][]{id});

    return result;
  }


  public int setIdNum(byte[] id) {
    if (id == null || id.length == 0) {
      // Null or empty input becomes one zero byte, so the core never receives an empty array.
      id = new byte[]{0};
    }


    return CoreWrapper.setIdNum(id);
  }


  public String getVidInfo() {
    return CoreWrapper.getVidInfo();
  }


  public String signDataCms(long requesterId, String iav, int keyOk, String pfx, byte[] id, String message, String certText, int signOption) {
    // The core writes its output into slot 0; if it writes nothing, null is returned.
    String[] retValues = new String[1];

    CoreWrapper.signDataCMSWithKDF(requesterId, iav, keyOk, pfx, id, message, certText, retValues, signOption);

    return retValues[0];
  }
}
