/*
 * Performs one HTTP POST of a UAF message on its own thread and reports the outcome to a
 * ResponseCallback. It builds a fresh client through HttpTransport, sends the body as UTF-8
 * fido+uaf content and keeps the confirm key header. It then dispatches by status and mode: errors
 * and exceptions go to onError, mode 1 to onCertifiedResponse with the peer certificate, and mode
 * 2 to onResponse.
 */
package com.ellazo.android.fido.rpsdk;

import java.net.URI;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import com.ellazo.android.fido.rpsdk.util.DebugLog;

final class HttpPostThread extends Thread {
    private final String url;
    private final String body;
    private final ResponseCallback callback;
    private final int mode;

    HttpPostThread(String url, String body, ResponseCallback callback, int mode) {
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        X509Certificate x509cert = null;
        // HttpTransport keeps one static client and server URL, so posts take turns using them.
        synchronized (HttpTransport.class) {
        // The lock also covers reading the peer certificate, because a later createHttpClient
        // would replace the TLS context that getPeerCertificate reads. Callbacks therefore run on
        // this worker thread while the lock is held.
        try {
            Hashtable headers = new Hashtable();
            // serverUrl is set before createHttpClient, which reads it while building the TLS
            // factory.
            HttpTransport.serverUrl = url;
            HttpTransport.httpClient = HttpTransport.createHttpClient();
            URI uri = new URI(url);
            HttpPost post = new HttpPost();

            post.setURI(uri);

            post.setHeader("Content-Type", "application/fido+uaf; charset=utf-8");
            post.setHeader("Accept", "application/fido+uaf");

            DebugLog.log(HttpTransport.class.getSimpleName(), "URL : "+ url);
            if(body != null){
                DebugLog.log(HttpTransport.class.getSimpleName(), "data : "+ body);
                post.setEntity(new StringEntity(body, "UTF-8"));
            }
            HttpResponse response = HttpTransport.httpClient.execute(post);
            String responseMessage = EntityUtils.toString(response.getEntity(), "UTF-8");
            Header[] respHeaders = response.getAllHeaders();
            // Only the first X-DEREG-ConfirmKey header is kept, matched in any case and stored under that
            // exact name, which DeregistrationCallback looks up.
            for (int i = 0; i < respHeaders.length; i++) {
                if (respHeaders[i].getName().equalsIgnoreCase("X-DEREG-ConfirmKey")) {
                    headers.put("X-DEREG-ConfirmKey", respHeaders[i].getValue());
                    break;
                }
            }
            // Callbacks get null rather than an empty table when no confirm key came back.
            if (headers.size() == 0) {
                headers = null;
            }
            int statusCode = response.getStatusLine().getStatusCode();
            DebugLog.log(HttpTransport.class.getSimpleName(), "Response Status : "+ statusCode);
            // Any status of 400 or above is an error whatever the mode, with the body in the
            // message. For example, 500 gives "SatusCode : 500/ Message : " followed by the body.
            if (statusCode >= 400) {
                callback.onError("SatusCode : "+statusCode+"/ Message : "+responseMessage);
            }
            else {
                //1 - Request message
                if (mode == 1) {
                    x509cert = HttpTransport.getPeerCertificate();
                    callback.onCertifiedResponse(responseMessage, x509cert, headers);
                }
                //2 - Result message
                else if (mode == 2){
                    // Modes other than 1 and 2 get no callback for a successful status.
                    callback.onResponse(responseMessage);
                }
            }
        } catch (Exception e) {
            // unsuccess
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
        }
    }
}
