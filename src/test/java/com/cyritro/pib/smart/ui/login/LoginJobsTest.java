/*
 * Runs each login job through LoginSelect by building the same extras a page's login request
 * would, against a BankServer started fresh for every test. Each test sets up the server user, the
 * device preferences or the server's messages first, then drives the login screens through Phone:
 * taps, keypad keys and dialog buttons. assertLoggedIn checks both sides: the app's LoginSession
 * singleton and a server session for the same user. setUp clears that singleton and resets
 * cookies, because both outlive a test; config that a test changes is reloaded from the server's
 * SPCNT0026 answer.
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

import bankserver.BankServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The login jobs through LoginSelect as WebBaseActivity.startLogin* builds its intent, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.PostingWebView.class)
public class LoginJobsTest {
    /**
     * user points at the server's own user01 record, so a test's changes to it shape the server's
     * next answers.
     */
    BankServer server;
    Phone phone = new Phone();
    Application app;
    BankServer.User user;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        // The config is rebuilt from the server's SPCNT0026 answer in every test, so one test's
        // changes to config values do not leak into the next.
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
     * Type 100 opens ID login, 101 certificate, 102 PIN and 103 IC card; -1 leaves the choice to
     * the simple-login setting, as routing shows.
     */
    Intent login(int type, String json) {
        return new Intent(app, LoginSelect.class).putExtra("extra_login_type", type).putExtra("extra_login_json_param", json);
    }

    void assertLoggedIn(String userId) {
        // The failure message bundles the server log, the top activity and its texts; the texts
        // are skipped when no activity is on top.
        assertTrue(server.log + " " + phone.top() + " " + (phone.top() == null ? "" : phone.texts()), LoginSession.getInstance().isLoggedIn());
        assertEquals(userId, LoginSession.getInstance().getUserId());
        boolean atServer = false;
        // The flags are ORed over every server session, so any one session owned by the user is
        // enough.
        for (BankServer.Session s : server.sessions.values()) atServer |= userId.equals(s.userId);
        assertTrue(atServer);
    }

    @Test
    public void certificateLoginSignsTheServerTimeAndOpensTheSessionAndItsTargetPage() throws Exception {
        // The server accepts only the serial it holds, so it is set to the serial of the
        // certificate the phone's store returns.
        user.certSerial = Phone.certificate(false).toString();
        phone.start(login(101, "{\"target\":\"/smt/onetouch?withyou=SCLGN0020\"}"));
        // The certificate password is typed on this secure keypad screen rather than in a text
        // field.
        assertTrue(server.log + texts(), phone.top() instanceof com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity);
        phone.keys("pass1234");
        assertLoggedIn("user01");
        assertEquals(user.certSerial, LoginSession.getInstance().getCertSerial());
        assertTrue(server.log.toString(), server.log.toString().contains("SCLGN0004"));
        assertTrue(phone.top() instanceof PopupWebActivity && phone.page().getUrl().endsWith("withyou=SCLGN0020")); // the bank's 1005 answer
    }

    @Test
    public void idLoginWithThePasswordOnTheKeypad() throws Exception {
        phone.start(login(100, null));
        assertTrue(phone.top() instanceof IDLogin);
        phone.type("et_id", "user01");
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.tap("btn_login");
        assertLoggedIn("user01");
        // A null top means the login screen finished itself once the session opened.
        assertNull(phone.top()); // the login screen closed (the caller's page stays)
    }

    String texts() {
        return phone.texts().toString();
    }

    @Test
    public void idLoginWrongPasswordClearsItAndTheSecondAsksForTheBirthDate() throws Exception {
        phone.start(login(100, "{\"USER_ID\":\"user01\"}"));
        // Tapping login with an empty password only raises the prompt; back dismisses it before
        // the loop.
        phone.tap("btn_login");
        assertTrue(texts().contains("Enter your password."));
        phone.back();
        // Two wrong passwords in a row: each refusal is dismissed with button1 and leaves the
        // password field empty, and after the second one the birth date row appears.
        for (int n = 1; n <= 2; n++) {
            phone.tap("tv_user_pw");
            phone.keys("wrong99");
            phone.tap("btn_login");
            phone.tap("button1");
            assertEquals("", ((android.widget.TextView) phone.find("tv_user_pw")).getText().toString());
        }
        assertEquals(View.VISIBLE, phone.find("rl_birth_date").getVisibility());
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.type("et_birth_date", "111111"); // the right password with a wrong birth date is refused
        phone.tap("btn_login");
        assertFalse(LoginSession.getInstance().isLoggedIn());
        // Dismisses the refusal; the password is typed again because the refused attempt cleared
        // it.
        phone.tap("button1");
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.type("et_birth_date", "900101");
        phone.tap("btn_login");
        assertLoggedIn("user01");
    }

    @Test
    public void idLoginKeypadKeyExpiresAfterTheSessionTime() throws Exception {
        // A zero-minute session time reaches the app only through the reloaded config, so the
        // first keypad key expires at once.
        server.sessionTimeMinutes = 0;
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA"));
        phone.start(login(100, null));
        assertTrue(texts(), texts().contains("The secure input time has run out."));
        String old = ((IDLogin) phone.top()).secureKey;
        // Raising the time before the OK tap stops the renewed key from expiring straight away.
        AppConfig.getInstance().sessionTime = 10;
        phone.tap("button1");
        assertNotEquals(old, ((IDLogin) phone.top()).secureKey);
        // Exactly two SCCOM0071 requests, one for each key seen: the expired one and its renewal.
        assertEquals(2, java.util.Collections.frequency(server.log, "/smt/onetouch/api SCCOM0071"));
    }

    @Test
    public void pinLoginWithTheSixDigitPinOfThisDevice() throws Exception {
        // A PIN date on the device and the device's hashed ID mapped to user01 on the server are
        // both needed for this PIN login.
        ConfigPreferences.setKeyPinNumberDate(app, "20261201");
        server.pinDevices.put(DeviceUtils.getHashedDeviceId(app), "user01");
        phone.start(login(102, null));
        phone.keys("654321"); // wrong: cleared, the keypad opens again
        assertTrue(texts(), texts().contains("The PIN is wrong."));
        phone.tap("button1");
        assertFalse(LoginSession.getInstance().isLoggedIn());
        phone.keys("123456");
        assertLoggedIn("user01");
    }

    @Test
    public void routing() throws Exception {
        // the login JSON's USER_ID forces ID login over the extra; PIN without a stored PIN date falls to certificates
        phone.start(login(101, "{\"USER_ID\":\"user02\"}"));
        assertTrue(phone.top() instanceof IDLogin);
        assertTrue(texts().contains("user02"));
        phone.back();
        // With PIN chosen but no PIN date stored, a -1 login falls through to the certificate
        // list.
        ConfigPreferences.setSettingSimpleLogin(app, "PIN");
        phone.start(login(-1, null));
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.cert.CertSimpleListScreen);
    }

    @Test
    public void loginIsBlockedWhileTheAntiMalwareEngineIsRequiredAndNotRunning() throws Exception {
        // V3_AVAILABLE set to T on top of the usual answer makes the anti-malware engine required;
        // the login screen stays on LoginSelect with its message.
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA").put("V3_AVAILABLE", "T"));
        phone.start(login(100, null));
        assertTrue(phone.top() instanceof LoginSelect);
        assertTrue(server.log + texts(), texts().contains("The anti-malware app is not"));
    }

    @Test
    public void icCardLoginThroughTheCompanionOtpApp() throws Exception {
        phone.otpApp(true);
        phone.start(login(103, null));
        phone.tap("btn_ic_login_blue"); // no card read yet: the app's error
        assertTrue(texts(), texts().contains("No IC card was read."));
        phone.back();
        // The serial is set only after the failed attempt, to the certificate the IC card path
        // returns.
        user.certSerial = Phone.certificate(true).toString();
        phone.tap("btn_ic_login_blue");
        assertLoggedIn("user01");
        assertEquals("Y", LoginSession.getInstance().getIcCertUse());
    }

    @Test
    public void icCardLoginWithoutTheOtpAppOffersTheStore() throws Exception {
        phone.otpApp(false);
        phone.start(login(103, null));
        phone.tap("btn_ic_login_blue");
        assertTrue(texts().contains("The smart OTP app is not installed. Install it now?"));
        phone.tap("button1");
        // The last intent sent outside the app is a Play Store link to the OTP app's package.
        assertEquals("market://details?id=com.cyritro.otp.smart", phone.outside.get(phone.outside.size() - 1).getDataString());
    }

    @Test
    public void pushAgreementPromptAfterLogin() throws Exception {
        user.pushStatus = "PUSH0001";
        user.pushAgree = "F";
        // A stored push token is set up before login.
        ConfigPreferences.setGcmRegistrationId(app, "push-token-1");
        phone.start(login(100, "{\"USER_ID\":\"user01\"}"));
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.tap("btn_login");
        assertTrue(texts().contains("Do you want to receive push notifications?"));
        phone.tap("button1"); // Yes
        // Accepting updates the server record, the session's agreement flag and the local push
        // sound setting together.
        assertEquals("PUSH0000", user.pushStatus);
        assertEquals("T", user.pushAgree);
        assertEquals("T", LoginSession.getInstance().getPshSvcAgrYn());
        assertTrue(ConfigPreferences.isPushSoundSetting(app));
        assertNull(phone.top());
    }

    /** A push agreement reply of result 0000 with a STATUS other than PUSH0000 still completes the login. */
    @Test
    public void pushAgreementWithAnotherStatusStillCompletesLogin() throws Exception {
        user.pushStatus = "PUSH0001";
        BankServer.Message agreement = server.messages.get("SCCNT0007");
        // Wraps the normal SCCNT0007 answer and overwrites only STATUS, keeping the result code
        // and every other field the original handler returns.
        server.messages.put("SCCNT0007", (s, r) -> { // the registration is still pending at the bank
            JSONObject reply = agreement.answer(s, r);
            reply.getJSONObject("_RES_DATA").put("STATUS", "PUSH0002");
            return reply;
        });
        ConfigPreferences.setGcmRegistrationId(app, "push-token-1");
        phone.start(login(100, "{\"USER_ID\":\"user01\"}"));
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.tap("btn_login");
        phone.tap("button1"); // Yes
        assertLoggedIn("user01");
        assertNull(phone.top());
    }
}
