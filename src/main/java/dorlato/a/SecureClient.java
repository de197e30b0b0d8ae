/*
 * Encrypts messages with an RSA key taken from a fetched certificate, through one shared instance.
 * fetchAsync runs fetchUrl in a FetchTask, which stores parseCertificate's result in certificate
 * and reports the key as "hexModulus|hexExponent"; getPublicKeyInfo returns the same string later.
 * encryptMessage splits that string, derives a fresh AES key and IV from 16 random seed bytes,
 * AES-CBC encrypts the message, RSA encrypts the seed and joins both in Base64. The key string
 * needs a stored certificate, and each encryption rewrites aesKey and iv.
 */
package dorlato.a;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SecureClient {
    /**
     * The AES-128 key is the first 16 bytes of the SHA-256 digest of the current seed, and iv is
     * the last 16 bytes of that digest, so both follow from the seed alone.
     */
    byte[] aesKey;
    byte[] iv;
    String charset = "UTF-8";
    /**
     * Set by FetchTask after each fetch with a non-empty body; null until then, and null again if
     * that body fails to parse.
     */
    X509Certificate certificate;

    private static SecureClient instance;

    private SecureClient() {

    }

    public static SecureClient getInstance() {
        if (instance == null) {
            instance = new SecureClient();
        }

        return instance;
    }

    /**
     * Returns null instead of throwing when the key factory rejects the values; rsaEncrypt then
     * fails to init with the null key and returns null, so encryptMessage yields null.
     */
    private PublicKey buildPublicKey(BigInteger modulus, BigInteger exponent) {
        PublicKey publicKey = null;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec pubKey = new RSAPublicKeySpec(modulus, exponent);
            publicKey = keyFactory.generatePublic(pubKey);
        } catch (Exception e) {
            if (DebugLog.DEBUG) {
                e.printStackTrace();
            }
        }

        return publicKey;
    }

    /**
     * Decodes the text with Android's Base64, parses one X.509 certificate from the bytes and
     * returns null on any failure, whether a Base64 or a certificate format error. The provider
     * logging does not affect the result.
     */
    X509Certificate parseCertificate(String base64CertText) {
        X509Certificate cert = null;

        try {
            DebugLog.log(base64CertText);
            byte[] certbuffer = Base64.decode(base64CertText, Base64.DEFAULT);
            ByteArrayInputStream certInputStream = new ByteArrayInputStream(certbuffer);

            Provider[] providers = Security.getProviders();
            for (int i = 0; i < providers.length; i++) {
                DebugLog.log(providers[i].getName());
            }

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            DebugLog.log(cf.getProvider().getName());

            cert = (X509Certificate) cf.generateCertificate(certInputStream);

        } catch (CertificateException cex) {
            DebugLog.log(base64CertText);

            if (DebugLog.DEBUG) {
                cex.printStackTrace();
            }
        } catch (Exception e) {
            DebugLog.log(base64CertText);

            if (DebugLog.DEBUG) {
                e.printStackTrace();
            }
        }

        return cert;
    }

    /**
     * The SHA-256 digest is 32 bytes: bytes 0 to 15 become aesKey and bytes 16 to 31 become iv. If
     * SHA-256 is unavailable the exception is swallowed and both fields keep their previous
     * values, which are null on first use.
     */
    private void deriveKeys(byte[] raw) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("SHA-256");

            byte[] result = md.digest(raw);

            this.aesKey = ByteArrays.copyRange(result, 0, 16);
            this.iv = ByteArrays.copyFrom(result, 16);
        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Does actual rsa encryption; returns null on failure.
     */
    private byte[] rsaEncrypt(byte[] data, PublicKey publicKey) {
        Cipher cipher = null;
        byte[] result = null;

        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            result = cipher.doFinal(data);
            System.out.println(cipher.getProvider());
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Turns the stored certificate's public key into "hexModulus|hexExponent", the format
     * encryptMessage splits on "|". A key that KeyFactory "RSA" cannot rebuild from its X.509
     * encoding ends in the "fail " branch with the exception message.
     */
    final String resolveKeyInfo(final String fetchResult) {
        String keySegment = "";

        try {
            // In this branch a null certificate raises a NullPointerException, which is caught
            // below and gives "fail " plus its message; only the empty-input branch reports "fail
            // cert null".
            if (!TextUtils.isEmpty(fetchResult)) {
                try {
                    byte[] certBytes = certificate.getPublicKey().getEncoded();
                    X509EncodedKeySpec encodedKey = new X509EncodedKeySpec(certBytes);
                    final RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(encodedKey);
                    BigInteger modulus = publicKey.getModulus();
                    BigInteger publicExponent = publicKey.getPublicExponent();
                    // toByteArray is two's complement, so a modulus whose top bit is set gets an
                    // extra leading zero byte: a 2048-bit modulus gives 257 bytes.
                    final String hexModulus = HexEncoder.encode(modulus.toByteArray());
                    final String hexExponent = HexEncoder.encode(publicExponent.toByteArray());
                    keySegment = hexModulus + "|" + hexExponent;
                } catch (Exception ex) {
                    keySegment = "fail " + ex.getMessage();
                }
            } else {
                if (!(certificate == null)) {
                    try {
                        byte[] certBytes = certificate.getPublicKey().getEncoded();
                        X509EncodedKeySpec encodedKey = new X509EncodedKeySpec(certBytes);
                        final RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(encodedKey);
                        BigInteger modulus = publicKey.getModulus();
                        BigInteger publicExponent = publicKey.getPublicExponent();
                        final String hexModulus = HexEncoder.encode(modulus.toByteArray());
                        final String hexExponent = HexEncoder.encode(publicExponent.toByteArray());
                        keySegment = hexModulus + "|" + hexExponent;
                    } catch (Exception ex) {
                        keySegment = "fail " + ex.getMessage();
                    }
                } else {
                    keySegment = "fail cert null";
                }
            }
        } catch (Exception e) {
            if (DebugLog.DEBUG) {
                e.printStackTrace();
            }

            keySegment = "fail";
        }

        return keySegment;
    }

    /*
    * Fetches the given URL synchronously with a GET request and returns the body
    * */
    final String fetchUrl(String targetUrl) {
        StringBuilder stringBuilder = new StringBuilder();
        HttpURLConnection conn = null;
        BufferedReader in = null;

        try {
            URL url = new URL(targetUrl);

            // Only in debug builds is the process-wide SSL socket factory replaced before the
            // connection opens.
            if (DebugLog.DEBUG) {
                try {
                    trustAllHosts();
                } catch (NoSuchAlgorithmException e) {
                    if (DebugLog.DEBUG) {
                        e.printStackTrace();
                    }
                } catch (KeyManagementException e) {
                    if (DebugLog.DEBUG) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    if (DebugLog.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /*milliseconds*/);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Starts the query
            conn.connect();

            // The status is only logged, and reading goes ahead for any code. For 400 and above
            // getInputStream throws and the catch takes over.
            int response = conn.getResponseCode();
            DebugLog.info("The response is: " + response);
            in = new BufferedReader(
                    new InputStreamReader((conn.getInputStream())));

            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                stringBuilder.append(inputLine + "\n");
            }

            in.close();
        } catch (Exception ex) {
            if (DebugLog.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    if (DebugLog.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Installs a default SSL socket factory that checks server certificates
     * with the platform's trust managers. Only called in debug mode.
     *
     * @throws KeyManagementException   if the SSL context cannot be initialized
     * @throws NoSuchAlgorithmException if TLS is not available
     */
    private void trustAllHosts() throws KeyManagementException, NoSuchAlgorithmException {
        final TrustManager[] trustAllCerts = null;

        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, trustAllCerts, new SecureRandom());
        // Passing null trust managers makes the context use the installed defaults. This call sets
        // the factory for every HttpsURLConnection created afterwards in the process, not only for
        // fetchUrl's connections.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Returns "" without touching message when message is null or the key info is empty. Otherwise
     * it returns "WSKIT_ENCC|" plus Base64 of the RSA block and of the AES ciphertext, or null on
     * failure. For a 2048-bit key and a 20-byte message, the RSA block is 256 bytes (344
     * characters) and PKCS5 pads the ciphertext to 32 bytes (44 characters).
     */
    public String encryptMessage(byte[] message, String publicKeyInfo) {
        String resultText = "";
        String[] segments;

        // Once past this check, the caller's message array is overwritten with zeros before
        // returning, whether encryption succeeded or failed, so its contents cannot be reused
        // after the call.
        if (message != null && !TextUtils.isEmpty(publicKeyInfo)) {
            DebugLog.log((Object) message);
            final String modulusTxt, exponentTxt;
            DebugLog.log(publicKeyInfo);

            // A string without "|" yields one segment, so segments[1] throws and the outer catch
            // returns null. Segments after the second are ignored.
            segments = publicKeyInfo.split("\\|");

            try {
                modulusTxt = segments[0];
                exponentTxt = segments[1];

                // Only this seed is RSA encrypted and sent. The key and IV follow from it through
                // deriveKeys, so neither appears in the output.
                final SecureRandom r = new SecureRandom();
                byte[] seedBytes = new byte[16];
                r.nextBytes(seedBytes);

                deriveKeys(seedBytes);

                try {
                    SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
                    IvParameterSpec iv = new IvParameterSpec(this.iv);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                    byte[] encrypted = cipher.doFinal(message);
                    // The hex modulus and exponent are parsed here, inside the inner try.
                    // Malformed hex ends in that catch, which prints the stack trace even outside
                    // debug mode and returns null.
                    byte[] bytesOut = rsaEncrypt(seedBytes, buildPublicKey(new BigInteger(modulusTxt, 16), new BigInteger(exponentTxt, 16)));
                    if (bytesOut != null) {
                        resultText = "WSKIT_ENCC|" + Base64Encoder.encode(bytesOut) + "|" + Base64Encoder.encode(encrypted);
                    } else {
                        resultText = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultText = null;
                }
            } catch (Exception e) {
                if (DebugLog.DEBUG) {
                    e.printStackTrace();
                }

                resultText = null;
            }

            // wipe the plaintext message
            PatternFiller.fillPattern(message);
        }

        return resultText;
    }

    /**
     * Fetches the certificate from the given URL in the background and
     * passes the resulting key info to the listener.
     *
     * @param url      The server to connect to and fetch key data
     * @param listener The callback listener that receives result
     */
    public void fetchAsync(String url, ResultListener listener) {
        // Must be called where AsyncTask.execute is allowed, the main thread. The listener runs
        // there after the fetch, and each completed non-empty fetch replaces the stored
        // certificate.
        FetchTask request = new FetchTask(this);
        request.setListener(listener);
        request.execute(url);
    }

    /**
     * Gives the same "hexModulus|hexExponent" string as resolveKeyInfo from the stored
     * certificate, but returns an empty string on any failure, including when no certificate has
     * been fetched yet.
     */
    public String getPublicKeyInfo() {
        String keySegment = "";

        try {
            byte[] certBytes = certificate.getPublicKey().getEncoded();
            X509EncodedKeySpec encodedKey = new X509EncodedKeySpec(certBytes);
            final RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(encodedKey);
            BigInteger modulus = publicKey.getModulus();
            BigInteger publicExponent = publicKey.getPublicExponent();
            final String hexModulus = HexEncoder.encode(modulus.toByteArray());
            final String hexExponent = HexEncoder.encode(publicExponent.toByteArray());
            keySegment = hexModulus + "|" + hexExponent;
        } catch (Exception e) {
            if (DebugLog.DEBUG) {
                e.printStackTrace();
            }
            keySegment = "";
        }

        DebugLog.log(keySegment);

        return keySegment;
    }
}
