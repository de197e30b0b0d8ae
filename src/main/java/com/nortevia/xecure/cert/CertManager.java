/*
 * Singleton front over the native core for certificate deletion, verification, password changes,
 * media listing and certificate-tree lookup; most methods pass their arguments straight through
 * and return the core's code or string. hasCertTree builds on getCertTree, which requests the
 * media list before fetching the tree, so each lookup makes two core calls.
 */
package com.nortevia.xecure.cert;

import com.nortevia.xecure.core.CoreWrapper;


public class CertManager {
  private static volatile CertManager instance;

  private int mode;
  private String cachedPath;

  private CertManager() {
    mode = 0;
    cachedPath = null;
  }

  /**
   * Double-checked locking: the volatile field lets threads that skip the lock see a fully built
   * instance.
   */
  public static CertManager getInstance() {
    if (instance == null) {
      synchronized (CertManager.class) {
        if (instance == null) {
          instance = new CertManager();
        }
      }
    }

    return instance;
  }


  public int deleteCertificate(int certPolicy, int param1, String subjectDN) {
    return CoreWrapper.deleteCertificateWithSubjectDN(certPolicy, param1, subjectDN);
  }


  public int verifyCert(int certPolicy, int param1, String subjectDN, int param2) {
    return CoreWrapper.verifyCert(certPolicy, param1, subjectDN, param2);
  }


  public int verifyPassword(int defaultPasswordType, String certType, byte[] paramData, String passwd) {
    return CoreWrapper.verifyPasswordWithKDF(defaultPasswordType, certType, paramData, passwd);
  }


  public int changePassword(int defaultPasswordType, String certPath, byte[] paramData, String param1, String newPasswd) {
    return CoreWrapper.changeCertPasswordWithKDF(defaultPasswordType, certPath, paramData, param1, newPasswd);
  }


  public String getMediaList(int param1, int sessionId, int hasPath) {
    return CoreWrapper.getMediaList(param1, sessionId, hasPath);
  }


  public String getCertTree(int param1, int param2, int param3, int param4, String szPath, String szPasswd) {
    String mediaList = "";

    // The media list result is discarded; the call is made with fixed arguments 100, 0, 1 just
    // before the tree fetch.
    getMediaList(100, 0, 1);
    mediaList = CoreWrapper.getCertTree(param1, param2, param3, param4, szPath, szPasswd);

    return mediaList;
  }


  public boolean hasCertTree(String szPath) {
    boolean hasCert = false;

    // This local shadows the field of the same name, which stays 0.
    int mode = 0;

    // A non-empty path selects mode 14; null or empty falls back to mode 0 with an empty path, so
    // the trim below never meets null. A blank path such as "  " still picks mode 14 but is
    // trimmed to empty.
    if (szPath != null && !"".equals(szPath)) {
      mode = 14;
    } else {
      szPath = "";
    }

    String certTree = getCertTree(101, 2, mode, 0, szPath.trim(), null);


    // Null and empty results from the core both mean no certificate.
    if (certTree != null && !"".equals(certTree)) {
      hasCert = true;
    }


    return hasCert;
  }
}
