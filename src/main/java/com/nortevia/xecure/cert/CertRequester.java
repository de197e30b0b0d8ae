/*
 * Groups certificate request, reissue and renewal, each forwarding every argument unchanged to the
 * matching core function and returning its integer status. The methods keep nothing between calls,
 * so they can be called in any order.
 */
package com.nortevia.xecure.cert;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.setup.ErrorState;


public class CertRequester {
  private ErrorState errorState;


  public CertRequester() {
    errorState = new ErrorState();
  }


  /**
   * Unlike reissue and renewal, a new request also carries the target password and certificate
   * directory.
   */
  public int requestCertificate(int certPolicy, String certType, int defaultPasswordType, String defaultPassword, String reqNum, int param1, byte[] param2, String param3,
                                int param4, String password, String certDir) {
    return CoreWrapper.requestCertificateWithKDF(certPolicy, certType, defaultPasswordType, defaultPassword, reqNum, param1, param2, param3, param4, password, certDir);
  }


  public int reissueCertificate(int certPolicy, String certType, int defaultPasswordType, String defaultPassword, String reqNum, int param1, byte[] param2, String param3) {
    return CoreWrapper.reissueCertificateWithKDF(certPolicy, certType, defaultPasswordType, defaultPassword, reqNum, param1, param2, param3);
  }


  public int renewCertificate(int certPolicy, String certType, String passwd, int param1, int param2, byte[] param3, String param4, String param5, int param6) {
    return CoreWrapper.renewCertificateWithKDF(certPolicy, certType, passwd, param1, param2, param3, param4, param5, param6);
  }
}
