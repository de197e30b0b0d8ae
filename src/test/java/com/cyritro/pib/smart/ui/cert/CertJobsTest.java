/*
 * Robolectric tests of the certificate screens over a certificate made fresh in setUp. setUp
 * writes a self-signed test CA under the CA store and stores a user certificate for DN, with its
 * key encrypted under "pass1234". It also starts a BankServer and loads AppConfig from the answer
 * to the server's SPCNT0026 message, so screens that read AppConfig, such as the oid filter, see
 * that data. Tests start screens by intent, drive them through Phone, read dialog text with
 * dialogText, and check the store with stored(). CertJobs2Test reuses an instance of this class,
 * together with its setUp, sign, dialogText and stored.
 */
package com.cyritro.pib.smart.ui.cert;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.nortevia.xecure.XecureJsBridge;
import com.selvetra.ks.CryptoHelper2;

import bankserver.BankServer;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The certificate jobs through the screens the app opens, on a certificate issued by a test CA. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class CertJobsTest {
    /**
     * The subject in the form the library reports it: lower-case names in the reverse order of the
     * X500Name given in setUp.
     */
    static final String DN = "cn=tester(0001),ou=personal,o=testbank,c=kr";
    BankServer server;
    /**
     * Created with the instance, so CertJobs2Test can read base.phone after base.setUp.
     */
    Phone phone = new Phone();
    Context app;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        // The server's handler is called directly with an empty Request, with no network. Only its
        // _RES_DATA object goes into AppConfig.
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA"));
        app = RuntimeEnvironment.getApplication();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair ca = kpg.generateKeyPair(), user = kpg.generateKeyPair();
        X500Name caName = new X500Name("C=kr,O=testbank,CN=Test CA");
        File caDir = new File(app.getFilesDir(), "res/certstorage/ca/test");
        caDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(caDir, "cert.der"))) {
            // Issuer and subject are both caName, and the certificate is signed with the CA's own
            // key, which makes it self-signed.
            out.write(sign(caName, caName, ca, ca.getPublic()));
        }
        byte[] key = new PKCS8EncryptedPrivateKeyInfoBuilder(user.getPrivate().getEncoded())
                .build(new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes256_CBC)
                        .setProvider(new BouncyCastleProvider()).build("pass1234".toCharArray())).getEncoded();
        // The user certificate is signed by the CA key, so the stored certificate chains to the CA
        // written above.
        CryptoHelper2.storeCertificate(key, sign(caName, new X500Name("C=kr,O=testbank,OU=personal,CN=tester(0001)"), ca, user.getPublic()), null, null, app);
    }

    /**
     * Builds an X.509 v3 certificate for key, signed SHA256withRSA with the signer's private key,
     * and returns its DER bytes. The serial comes from nanoTime, so certificates made in one run
     * differ. Validity starts 60,000 ms (one minute) back, so it is already valid when checked. It
     * ends 365 × 86,400,000 = 31,536,000,000 ms ahead, past the int range, hence the 365L.
     */
    static byte[] sign(X500Name issuer, X500Name subject, KeyPair signer, java.security.PublicKey key) throws Exception {
        return new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 365L * 86400000), subject, key)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate())).getEncoded();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the text of every TextView in the shown dialog, one per line. A contains() check can
     * therefore match the title, the message or a button.
     */
    String dialogText() {
        List<View> out = new ArrayList<>();
        Phone.collect(phone.dialog().getWindow().getDecorView(), out, false);
        StringBuilder sb = new StringBuilder();
        for (View v : out) if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('\n');
        return sb.toString();
    }

    boolean stored() {
        // The tests read true as a certificate being present: it is false after the removal and
        // after the QR test deletes the directory.
        return XecureJsBridge.getInstance().checkCertTree("");
    }

    @Test
    public void listShowsTheCertificateAndDetailVerifiesIt() throws Exception {
        phone.start(new Intent(app, CertListViewScreen.class));
        // The list shows the certificate by its common name.
        assertTrue(phone.texts().contains("tester(0001)"));
        phone.tap("rl_item_cert");
        assertTrue(phone.top() instanceof CertDetailViewScreen);
        assertTrue(phone.texts().contains("유효한 인증서입니다."));
        assertTrue(phone.texts().contains(DN));
    }

    @Test
    public void passwordChangeTakesTheNewPasswordAndRefusesRuleBreakers() throws Exception {
        phone.start(new Intent(app, CertListViewScreen.class));
        phone.tap("ll_button_password");
        // The three fields are the current password, the new one and its confirmation.
        phone.fields("pass1234", "newpass999", "newpass999");
        assertTrue(dialogText().contains("인증서 비밀번호가 변경되었습니다."));
        com.nortevia.xecure.cert.CertManager lib = com.nortevia.xecure.cert.CertManager.getInstance();
        // verifyPassword returns 0 here for the password that was just set.
        assertEquals(0, lib.verifyPassword(101, DN, null, "newpass999"));
        phone.tap("button1");
        // a new password without a digit breaks the rule; a confirmation that differs is refused
        phone.tap("ll_button_password");
        phone.fields("newpass999", "abcdefghijk", "abcdefghijk");
        assertFalse(dialogText().contains("인증서 비밀번호가 변경되었습니다."));
        phone.tap("button1");
        // A confirmation that differs is refused.
        phone.fields("newpass999", "newpass111", "newpass222");
        assertFalse(dialogText().contains("인증서 비밀번호가 변경되었습니다."));
        // The password is unchanged by the two refused attempts.
        assertEquals(0, lib.verifyPassword(101, DN, null, "newpass999"));
    }

    @Test
    public void fiveWrongPasswordsLockAndLeave() throws Exception {
        phone.start(new Intent(app, CertListViewScreen.class));
        phone.tap("ll_button_password");
        for (int n = 1; n <= 5; n++) {
            phone.fields("wrong9999", "newpass999", "newpass999");
            // Each wrong password raises the count shown in the dialog, from 1 to 5.
            assertTrue(dialogText().contains("(" + n + " times)"));
            phone.tap("button1");
        }
        // After the fifth, the list screen is left.
        assertFalse(phone.top() instanceof CertListViewScreen);
    }

    @Test
    public void removeDeletesTheChosenCertificate() throws Exception {
        phone.start(new Intent(app, CertListViewScreen.class));
        phone.tap("ll_button_remove");
        // button2, the negative button, cancels, and the certificate stays.
        phone.tap("button2");
        assertTrue(stored());
        phone.tap("ll_button_remove");
        phone.tap("button1");
        assertTrue(dialogText().contains("인증서가 삭제되었습니다."));
        assertFalse(stored());
        phone.tap("button1");
        // With no certificate left, the screen shows its empty content view.
        assertEquals(View.VISIBLE, phone.find("sv_content_view").getVisibility());
    }

    @Test
    public void loginPickSignsTheDataAfterThePasswordCheck() throws Exception {
        // Registered before the start, so every activity created from here on is recorded. This
        // lets the list screen be read after it has finished.
        List<Activity> made = new ArrayList<>();
        ((android.app.Application) app).registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle b) { made.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        phone.start(new Intent(app, CertSimpleListScreen.class).putExtra("extra_cert_list_type", 2)
                .putExtra("extra_is_from_login", true).putExtra("extra_data_for_cert_sign", "login 20261217"));
        phone.keys("wrong9999");
        assertTrue(dialogText().contains("(1 times)"));
        phone.tap("button1");
        // Nine backspaces erase the nine characters of "wrong9999" before the right password is
        // typed.
        phone.keys("\b\b\b\b\b\b\b\b\bpass1234");
        // The first activity created is the list screen, whose result holds the signature.
        Activity list = made.get(0);
        Intent r = org.robolectric.Shadows.shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(list).getResultCode());
        assertEquals(DN, r.getStringExtra("subject_rdn_key"));
        // The result carries the signature as Base64 CMS signed data. Decoding it gives the signed
        // bytes and the signer's certificate.
        org.bouncycastle.cms.CMSSignedData sd = new org.bouncycastle.cms.CMSSignedData(
                android.util.Base64.decode(r.getStringExtra("extra_transkey_result_sign"), 0));
        // The signed content is the given text in EUC-KR.
        assertEquals("login 20261217", new String((byte[]) sd.getSignedContent().getContent(), "EUC-KR"));
        org.bouncycastle.cms.SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
        // The signature checks out against the certificate embedded in the same CMS.
        assertTrue(si.verify(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder()
                .build((org.bouncycastle.cert.X509CertificateHolder) sd.getCertificates().getMatches(si.getSID()).iterator().next())));
    }

    @Test
    public void signingAfterACertificateLoginListsThatCertificateByItsHexSerial() throws Exception {
        // BigInteger.toString(16) gives lower-case hex with no leading zeros.
        String serial = Phone.certificate(false).toString(16); // the logged-in one, as the session's _CERT_SERIAL_HEX gives it
        phone.start(new Intent(app, CertSimpleListScreen.class).putExtra("extra_cert_list_type", 3).putExtra("search_serial_key", serial));
        // Only the logged-in certificate is listed, not the one setUp stored.
        assertTrue(phone.texts().toString(), phone.texts().contains("hong(0001)"));
        assertFalse(phone.texts().contains("tester(0001)"));
    }

    @Test
    public void principalCertificateIsSaved() throws Exception {
        // The list is filtered by the oid from the AppConfig loaded in setUp.
        phone.start(new Intent(app, CertSimpleListScreen.class).putExtra("search_value_key", AppConfig.getInstance().oid)
                .putExtra("extra_cert_list_type", 1));
        // The choice is made and confirmed twice, each time with its dialog dismissed.
        phone.tap("chk_principal");
        phone.tap("btn_confirm");
        phone.tap("button1");
        phone.tap("chk_principal");
        phone.tap("btn_confirm");
        phone.tap("button1");
        // The saved subject is kept encoded and is read back through AppHelper.decodeString.
        assertEquals(DN, com.cyritro.pib.smart.common.util.AppHelper.decodeString(
                com.cyritro.pib.smart.common.model.ConfigPreferences.getPrincipalSubjectRdn(app)));
    }

    @Test
    public void webPageIssuesAndRenewsThroughTheBridge() throws Exception {
        phone.start(new Intent(Intent.ACTION_MAIN).setClass(app, com.cyritro.pib.smart.ui.MainActivity.class));
        // If the start screen came up instead, its button leads on to MainActivity.
        if (!(phone.top() instanceof com.cyritro.pib.smart.ui.MainActivity)) phone.tap("btn_start");
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SCCRT0001\","
                + "\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"\",\"PAGE_ID\":\"SCCRT0001\"}}");
        crt("1011", "\"REF_CODE\":\"20261217\",\"AUTH_CODE\":\"\"", "issuepw123", "issuepw123");
        // With an empty AUTH_CODE, the issue action calls back with a non-zero code instead of the
        // '0' that the successful calls below give.
        assertTrue(phone.scripts.get(phone.scripts.size() - 1).startsWith("javascript:certDone('24000001'"));
        crt("1010", "\"REF_CODE\":\"20261217\",\"AUTH_CODE\":\"A1B2C3D4\"", "issuepw123", "issuepw123");
        assertEquals("javascript:certDone('0', '');", phone.scripts.get(phone.scripts.size() - 1));
        String user = "cn=user(20261217),ou=personal,o=Nortevia,c=kr";
        // Unqualified, CertManager is the class in this package, not the library's one used
        // further down. Part 2 of the entry is passed on as the serial to renew.
        String serial = CertManager.getInstance(app).getCertEntry(101, user, 0).getPart(2);
        // Renewal takes the current password, then the new one twice.
        crt("1020", "\"SERIAL\":\"" + serial + "\"", "issuepw123", "renewpw456", "renewpw456");
        assertEquals("javascript:certDone('0', '');", phone.scripts.get(phone.scripts.size() - 1));
        assertEquals(0, com.nortevia.xecure.cert.CertManager.getInstance().verifyPassword(101, user, null, "renewpw456"));
    }

    /** The page's certificate action (CRT code) with the CA data; the keypad's fields typed; waits for the page callback. */
    void crt(String code, String params, String... passwords) throws Exception {
        // The script count is saved so only the scripts this action adds are searched.
        int before = phone.scripts.size();
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"CRT" + code + "\",\"ACTION_CALLBACK_FUNC\":\"certDone\",\"ACTION_PARAM\":"
                + "{\"TYPE\":\"1\"," + params + ",\"CA_ADDRESS\":\"127.0.0.1\",\"CA_PORT\":\"4502\"}}");
        phone.fields(passwords);
        // Up to 30 settle rounds, until a certDone script appears. If none comes, the method
        // returns quietly and the caller's assertion fails.
        for (int n = 0; n < 30 && !String.valueOf(phone.scripts.subList(before, phone.scripts.size())).contains("certDone"); n++) phone.settle();
    }
}
