/*
 * Drives the push-prompt path after an ID login from a cold start of the app: the test starts a
 * local BankServer, loads the app's config from the server's own answer, opens the home screen and
 * then logs in through LoginSelect. The user's fields are set on the server before the phone
 * starts, so the login answer carries them. The test accepts the prompt once, clears the session,
 * logs in again and answers Next on the second prompt.
 */
package com.cyritro.pib.smart.ui.login;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.smart.common.auth.DeviceUtils;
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
import java.util.Date;

/** The alarm-service variant of the post-login push prompt (it opens the home screen, so it runs in its own JVM). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.PostingWebView.class)
public class LoginArmPromptTest {
    /**
     * A new server is started for each test and stopped in tearDown, so no user or log state
     * carries over between tests.
     */
    BankServer server;
    Phone phone = new Phone();
    Application app;
    BankServer.User user;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        // A fresh default CookieManager starts with an empty cookie store, so no session cookie
        // from an earlier test reaches this server.
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        // The app config comes from the server's own SPCNT0026 answer, taken from its _RES_DATA
        // object, so the app and server agree on its values.
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA"));
        app = RuntimeEnvironment.getApplication();
        user = server.users.get("user01");
        LoginSession.clearSession(); // the session singleton outlives the test before
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The type picks the login screen (100 is ID login here), and the JSON, which may be null,
     * carries fields such as USER_ID.
     */
    Intent login(int type, String json) {
        return new Intent(app, LoginSelect.class).putExtra("extra_login_type", type).putExtra("extra_login_json_param", json);
    }

    @Test
    public void armPromptYesOpensTheOfferedPageAndNextNeverAsksAgain() throws Exception {
        // Both fields must be set before the login, because the server reads them when it answers.
        user.pushStatus = "PUSH0002";
        user.armUrl = "/smt/onetouch?withyou=SCARM0001";
        phone.start(Phone.launcher()); // the home screen (its first start shows the app guide)
        phone.tap("btn_start");
        phone.start(login(100, "{\"USER_ID\":\"user01\"}"));
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.tap("btn_login");
        assertTrue(phone.texts().toString().contains("Do you want to receive account activity notifications by push?"));
        // button1 is the dialog's Yes; the server log must then show the offered page's code being
        // requested.
        phone.tap("button1");
        assertTrue(server.log.toString(), server.log.toString().contains("SCARM0001"));
        // Without clearing the session, the second login would meet a session that is already
        // logged in.
        LoginSession.clearSession();
        phone.start(login(100, "{\"USER_ID\":\"user01\"}"));
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.tap("btn_login");
        phone.tap("button3"); // Next: never again
        // After Next, the preference that shows the prompt is off, and the login itself still
        // completes.
        assertFalse(ConfigPreferences.isPushPopupVisibility(app));
        assertTrue(LoginSession.getInstance().isLoggedIn());
    }
}
