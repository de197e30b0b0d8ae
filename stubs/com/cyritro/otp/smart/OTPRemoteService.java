// Stand-in for the companion OTP app's bound service (com.cyritro.otp.smart/.OTPRemoteService), which signs with the
// user's IC card over NFC. Messenger protocol: what=1 with bundle string SMART_BANK_LOGIN_INFO
// {"IC_CERT_SIGN_VALUE": Base64 of the SHA-256 of the data to sign, "REQ_IC_CERT_YN":"Y"}; the card signs that hash
// and the reply carries IS_GET_ICLOGIN_INFO_SUCCED=true and OTP_INFO={"IC_CERT_SIGN": Base64 of a detached CMS
// SignedData}, or GET_OTP_ERROR_CODE / GET_OTP_ERROR_MESSAGE. The card is <files>/iccard/cert.der + key.der
// (PKCS#8), signed as the certificate stand-in signs (SHA256withRSA, Bouncy Castle). what=0 with SMART_BANK_TRANS_INFO
// {"OTP_OPIN_NO","OTP_SERIAL_NO","OTP_CHAR_SET"}: the smart OTP of that serial (its secret in <files>/sotp/<serial>, put there
// when the bank issued it) gives the 6 digits for that PIN in this minute; the reply carries IS_GET_OTP_INFO_SUCCED=true and
// OTP_INFO={"OTP_PWD_NO_ENC": hex of AES-128/ECB of the digits keyed with the SHA-256 of the secret, "OTP_PWD_NO_MK": masked}.
package com.cyritro.otp.smart;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class OTPRemoteService extends Service {
    final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            answer(m);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** What the bank's smart OTP registration leaves in the app: the OTP's secret under its serial number. */
    public static void issue(android.content.Context app, String serial, byte[] secret) throws java.io.IOException {
        File dir = new File(app.getFilesDir(), "sotp");
        dir.mkdirs();
        Files.write(new File(dir, serial).toPath(), secret);
    }

    void answer(Message m) {
        Bundle out = new Bundle();
        try {
            String info = m.getData().getString("SMART_BANK_LOGIN_INFO"), trans = m.getData().getString("SMART_BANK_TRANS_INFO");
            File card = new File(getFilesDir(), "iccard");
            JSONObject t = trans == null ? null : new JSONObject(trans);
            File sotp = t == null ? null : new File(getFilesDir(), "sotp/" + t.optString("OTP_SERIAL_NO"));
            if (m.what == 0 && sotp != null && !sotp.isFile()) {
                out.putInt("GET_OTP_ERROR_CODE", 4);
                out.putString("GET_OTP_ERROR_MESSAGE", "No smart OTP of this serial number is in the app.");
            } else if (m.what == 0 && sotp != null) {
                byte[] secret = Files.readAllBytes(sotp.toPath());
                String otp = bankserver.TransferMessages.otp(secret, t.getString("OTP_OPIN_NO"), System.currentTimeMillis() / 60_000); // the OTP rule it shares with the bank
                out.putBoolean("IS_GET_OTP_INFO_SUCCED", true);
                out.putString("OTP_INFO", new JSONObject().put("OTP_PWD_NO_ENC", com.softsecurity.transkey.i.seal(secret, otp)).put("OTP_PWD_NO_MK", "******").toString());
            } else if (m.what != 1 || info == null) {
                out.putInt("GET_OTP_ERROR_CODE", 1);
                out.putString("GET_OTP_ERROR_MESSAGE", "The request is not supported.");
            } else if (!new File(card, "cert.der").isFile()) {
                out.putInt("GET_OTP_ERROR_CODE", 2);
                out.putString("GET_OTP_ERROR_MESSAGE", "No IC card was read. Touch the card to the phone.");
            } else {
                byte[] hash = Base64.getMimeDecoder().decode(new JSONObject(info).getString("IC_CERT_SIGN_VALUE"));
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(new File(card, "cert.der").toPath())));
                PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(new File(card, "key.der").toPath())));
                // the card gets only the hash: the digest of the (absent) content is that hash
                DigestCalculatorProvider given = alg -> new DigestCalculator() {
                    public AlgorithmIdentifier getAlgorithmIdentifier() { return alg; }
                    public OutputStream getOutputStream() { return OutputStream.nullOutputStream(); }
                    public byte[] getDigest() { return hash; }
                };
                CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
                gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(given).build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
                gen.addCertificate(new JcaX509CertificateHolder(cert));
                String sign = Base64.getEncoder().encodeToString(gen.generate(new CMSProcessableByteArray(new byte[0]), false).getEncoded());
                out.putBoolean("IS_GET_ICLOGIN_INFO_SUCCED", true);
                out.putString("OTP_INFO", new JSONObject().put("IC_CERT_SIGN", sign).toString());
            }
        } catch (Exception e) {
            out.putInt("GET_OTP_ERROR_CODE", 3);
            out.putString("GET_OTP_ERROR_MESSAGE", "The IC card could not sign: " + e.getMessage());
        }
        Message reply = Message.obtain(null, m.what);
        reply.setData(out);
        try {
            m.replyTo.send(reply);
        } catch (Exception ignored) {
        }
    }
}
