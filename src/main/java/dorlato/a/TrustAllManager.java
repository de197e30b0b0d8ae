/*
 * X509 trust manager that accepts any client chain and checks server chains with the platform's
 * default trust manager.
 */
package dorlato.a;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) {
        // Do Nothing
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) {
        // A null KeyStore loads the default trust store, and the first X509TrustManager found
        // decides. A rejected chain's CertificateException is a GeneralSecurityException, so it
        // resurfaces wrapped in IllegalStateException.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(certificates, authType);
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array advertises no acceptable issuers.
        return new X509Certificate[0];
    }
}
