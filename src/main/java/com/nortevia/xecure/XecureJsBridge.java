/*
 * Exposes one process-wide object to WebView JavaScript through its @JavascriptInterface methods.
 * The lazily built instance gets its certificate manager and context holder from their own
 * singletons and creates its envelope helper and error state once. Attribute writes are tagged
 * with a session id fixed at construction. The certificate check clears the error state before
 * asking the certificate manager, so errors from earlier calls are gone first.
 */
package com.nortevia.xecure;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortevia.xecure.cert.CertManager;
import com.nortevia.xecure.cert.ContextHolder;
import com.nortevia.xecure.cert.EnvelopeHelper;
import com.nortevia.xecure.setup.ErrorState;


public class XecureJsBridge {
  private static volatile XecureJsBridge instance;
  private Context context;

  private long sessionId;
  private ContextHolder contextHolder;
  private CertManager certManager;
  private EnvelopeHelper envelopeHelper;

  private ErrorState errorState;


  private XecureJsBridge() {
    context = XApplication.getContext();

    // The id is the object's default hash code; since the bridge is built once, every caller and
    // every attribute write sees the same value.
    sessionId = hashCode();

    contextHolder = ContextHolder.getInstance();
    certManager = CertManager.getInstance();
    envelopeHelper = new EnvelopeHelper();

    errorState = new ErrorState();
  }


  /**
   * Synchronized on the class, so concurrent first calls from JavaScript threads still build only
   * one bridge.
   */
  public static synchronized XecureJsBridge getInstance() {
    if (instance == null) {
      instance = new XecureJsBridge();
    }

    return instance;
  }


  @JavascriptInterface
  public void setAttribute(String attrName, String value) {
    errorState.setAttribute(sessionId, attrName, value);
  }


  @JavascriptInterface
  public boolean checkCertTree(String value) {
    boolean hasCert;

    errorState.resetError();

    hasCert = certManager.hasCertTree(value);


    return hasCert;
  }


  @JavascriptInterface
  public long getSessionId() {
    return sessionId;
  }
}
