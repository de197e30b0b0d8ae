/*
 * Robolectric tests that use a CertJobsTest instance as the fixture. Its setUp starts the bank
 * server and stores one certificate. This setUp deletes that certificate's directory, issues a
 * certificate for the same subject from a CA whose directory name is on the bank's CA list, and
 * then starts MainActivity. Tests reach the certificate screens through page actions with APP_ID
 * SMTCOM, or by starting a screen directly. They feed camera images through the camera.image
 * system property and read dialogs through the fixture's dialogText. tearDown stops the server and
 * clears the property, so no image path carries over to the next test.
 */
package com.cyritro.pib.smart.ui.cert;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.ui.setting.SettingAlimActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nortevia.xecure.setup.ResourceSetup;

import com.selvetra.ks.CryptoHelper2;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;

/** QR import and guide, registration-number import, IC-card signing and the export pick, on CertJobsTest's store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.PostingWebView.class)
public class CertJobs2Test {
    CertJobsTest base = new CertJobsTest();
    Phone phone;

    @Before
    public void setUp() throws Exception {
        // a phone where the app ran before: the library's files are set up, then a certificate was stored
        ResourceSetup.initialize(RuntimeEnvironment.getApplication());
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
        base.setUp();
        phone = base.phone;
        // the same user's certificate from a CA that the bank's CA list names (the list the started app filters with)
        ResourceSetup.deleteRecursively(userDir());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        // Both keys are 1024-bit RSA. The CA key signs the CA's own certificate and the user's.
        KeyPair ca = kpg.generateKeyPair(), user = kpg.generateKeyPair();
        X500Name caName = new X500Name("C=kr,O=yessign,CN=yessignCA-TEST");
        File caDir = new File(base.app.getFilesDir(), "res/certstorage/ca/yessign");
        caDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(caDir, "cert.der"))) {
            out.write(CertJobsTest.sign(caName, caName, ca, ca.getPublic()));
        }
        // The private key is wrapped as encrypted PKCS#8 with AES-256-CBC under "pass1234", the
        // password the export test types.
        byte[] key = new PKCS8EncryptedPrivateKeyInfoBuilder(user.getPrivate().getEncoded())
                .build(new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes256_CBC)
                        .setProvider(new BouncyCastleProvider()).build("pass1234".toCharArray())).getEncoded();
        // The subject has the same parts as CertJobsTest.DN, so the export test can compare
        // against that constant.
        CryptoHelper2.storeCertificate(key, CertJobsTest.sign(caName, new X500Name("C=kr,O=testbank,OU=personal,CN=tester(0001)"), ca, user.getPublic()), null, null, base.app);
        phone.start(new Intent(Intent.ACTION_MAIN).setClass(base.app, com.cyritro.pib.smart.ui.MainActivity.class));
    }

    @After
    public void tearDown() {
        base.tearDown();
        System.clearProperty("camera.image");
    }

    /**
     * appUrl is pasted into the JSON unescaped, so it must not contain quotes.
     */
    void page(String appUrl) throws Exception {
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTCOM\",\"APP_URL\":\"" + appUrl + "\"}}");
    }

    /** Puts a QR code of the text before the camera. */
    static void camera(String text) throws Exception {
        // A requested size of 0 gives the code's own module size, quiet zone included.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        // Each module becomes 4×4 pixels. For example, a matrix 29 wide becomes a 116×116 bitmap.
        int s = 4, w = m.getWidth() * s;
        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < w; y++) for (int x = 0; x < w; x++) b.setPixel(x, y, m.get(x / s, y / s) ? Color.BLACK : Color.WHITE);
        File f = File.createTempFile("camera", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // The property holds the PNG's path. tearDown clears it.
        System.setProperty("camera.image", f.getPath());
    }

    File userDir() {
        // Returns the first user-store directory that holds cert.der, or null if none does.
        // listFiles gives null if the user directory does not exist, and the loop would then
        // throw.
        for (File d : new File(base.app.getFilesDir(), "res/certstorage/user").listFiles()) if (new File(d, "cert.der").exists()) return d;
        return null;
    }

    @Test
    public void qrImportStoresTheScannedCertificate() throws Exception {
        File dir = userDir();
        ByteArrayOutputStream qr = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(qr);
        // The payload is cert.der and then key.der, each as a 4-byte big-endian length from
        // writeInt followed by its bytes. For example, a 700-byte certificate starts with 00 00 02
        // BC.
        for (String f : new String[]{"cert.der", "key.der"}) {
            byte[] b = Files.readAllBytes(new File(dir, f).toPath());
            out.writeInt(b.length);
            out.write(b);
        }
        // The directory is deleted so the store is empty and only the import can fill it again.
        ResourceSetup.deleteRecursively(dir);
        assertFalse(base.stored());
        // NO_WRAP keeps the Base64 on one line, so the QR code carries a single unbroken string.
        camera(Base64.encodeToString(qr.toByteArray(), Base64.NO_WRAP));
        page("ACTION_CERT_COPY_QR");
        phone.tap("btn_cert_import");
        assertTrue(base.dialogText(), base.dialogText().contains("인증서를 정상적으로 가져왔습니다."));
        assertTrue(base.stored());
        // Confirming the success dialog returns to MainActivity.
        phone.tap("button1");
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.MainActivity);
    }

    @Test
    public void qrScanRefusesOtherCodesAndReportsACancelledScan() throws Exception {
        page("ACTION_CERT_COPY_QR");
        // A QR code that is not a certificate payload gets the invalid-code message and leaves the
        // QR screen open.
        camera("https://example.com/not-a-certificate");
        phone.tap("btn_cert_import");
        assertTrue(base.dialogText().contains("유효하지 않은 QR코드입니다."));
        phone.tap("button1");
        assertTrue(phone.top() instanceof ImportCertByQRCodeScreen);
        // A path to no file makes the scan end without a result, which is reported as a cancelled
        // copy.
        System.setProperty("camera.image", "/nonexistent.png");
        phone.tap("btn_cert_import");
        assertTrue(base.dialogText().contains("인증서 복사가 취소되었습니다."));
    }

    @Test
    public void qrGuideOpensThePushSettings() throws Exception {
        // The push variant only shows the guide text. Its button opens the notification settings.
        page("ACTION_CERT_COPY_PUSH");
        assertTrue(phone.texts().contains("PC 화면의 QR코드를 스캔하면 인증서를 가져올 수 있습니다."));
        phone.tap("btn_cert_import");
        assertTrue(phone.top() instanceof SettingAlimActivity);
    }

    @Test
    public void exportPickWaitsForTheChoiceAndOpensTheExportAfterThePassword() throws Exception {
        page("ACTION_CERT_EXPORT");
        assertTrue(phone.top() instanceof CertSimpleListScreen);
        phone.tap("rl_item_cert");
        // Typing the password opens the export screen, which receives the subject in DN form.
        phone.keys("pass1234");
        assertTrue(phone.top() instanceof ExportCertViewScreen);
        assertEquals(CertJobsTest.DN, phone.top().getIntent().getStringExtra("subject_rdn_key"));
    }

    /**
     * Builds the signing list intent (list type 3) with one type "C" keypad field per flag. Each
     * flag sets icCertYn, and every field allows 8 to 56 characters.
     */
    Intent icList(String... icFlags) {
        ArrayList<TransKeyParam> params = new ArrayList<>();
        for (String yn : icFlags) {
            TransKeyParam p = new TransKeyParam();
            p.type = "C";
            p.icCertYn = yn;
            p.inputId = "0";
            p.labelName = "pw";
            p.hint = "";
            p.labelValue = "";
            p.encryptType = "";
            p.minLength = 8;
            p.maxLength = 56;
            params.add(p);
        }
        return new Intent(base.app, CertSimpleListScreen.class).putExtra("extra_cert_list_type", 3)
                .putExtra("extra_data_for_cert_sign", "transfer 1000").putExtra("extra_transkey_param_array", params);
    }

    @Test
    public void icCardOnlySignNeedsTheOtpApp() throws Exception {
        // With only an IC-card field, the IC button needs the OTP app. Confirming opens its market
        // page, which is recorded as the last intent in phone.outside.
        phone.start(icList("Y"));
        assertTrue(phone.top() instanceof CertSimpleListScreen);
        phone.tap("btn_ic_cert_for_cert_list");
        assertTrue(base.dialogText().contains("IC카드 인증서를 사용하려면 스마트 OTP 앱을 설치해야 합니다."));
        phone.tap("button1");
        assertEquals("market://details?id=com.cyritro.otp.smart", phone.outside.get(phone.outside.size() - 1).getDataString());
    }

    @Test
    public void icCardBesideOtherInputsOpensTheKeypadWithTheCardForced() throws Exception {
        phone.start(icList("Y", "N"));
        // With one stored certificate, the keypad opens at once, so back closes it before the IC
        // button is tapped.
        phone.back(); // the single certificate opened the keypad at once
        phone.tap("btn_ic_cert_for_cert_list");
        // With a second, non-IC field, the IC button opens the keypad with the card forced.
        assertEquals("Y", phone.top().getIntent().getStringExtra("extra_ic_cert_forced_to_use"));
    }

    @Test
    public void regNumImportReportsAnUnreachableRelay() throws Exception {
        int relay = ServerConfig.port;
        // Binding port 0 and closing the socket leaves a port number on which nothing listens.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        ServerConfig.port = free.getLocalPort();
        free.close();
        phone.start(new Intent(base.app, ImportCertByRegNumAuthScreen.class).putExtra("sign_cert_password_password_key", "pass1234"));
        assertTrue(base.dialogText().contains("Server Connection Fail"));
        phone.tap("button1");
        phone.tap("btn_cert_import");
        assertTrue(base.dialogText().contains("The certificate could not be checked."));
        // The relay port is put back for later tests only when every assertion above has passed.
        ServerConfig.port = relay;
    }

    @Test
    public void startUpKeepsTheStoredCertificates() throws Exception {
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.MainActivity);
        assertTrue(base.stored());
    }
}
