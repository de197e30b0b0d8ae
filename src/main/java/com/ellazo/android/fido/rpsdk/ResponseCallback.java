/*
 * Receives the outcome of an HttpPostThread post: a certified reply, a plain reply or an error.
 */
package com.ellazo.android.fido.rpsdk;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

public interface ResponseCallback {
    void onResponse(String requestData);

    void onCertifiedResponse(String requestData, X509Certificate x509cert, Hashtable headers);

    void onError(String errorMessage);
}
