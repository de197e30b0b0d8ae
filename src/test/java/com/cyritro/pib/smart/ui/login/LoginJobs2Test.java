package com.cyritro.pib.smart.ui.login;

import static org.junit.Assert.*;

import android.content.Intent;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.smart.common.auth.DeviceUtils;

import bankserver.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** ID login from the home screen's login menu: an unknown user is refused; a logged-in session keeps its keypad key. Each login
 *  screen's two-channel login and login posted to a member page. The integrity block's alert at login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.PostingWebView.class, qualifiers = "w360dp-h780dp") // a phone's screen
public class LoginJobs2Test {
    BankServer server;
    Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        LoginSession.clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void login(String id) throws Exception {
        phone.tap("tv_menu_login");
        phone.type("et_id", id);
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.tap("btn_login");
    }

    @Test
    public void unknownUserIsRefusedThenTheSessionKeepsTheKeypadKeyItsLoginHandedOut() throws Exception {
        phone.start(Phone.launcher());
        phone.tap("btn_start");
        login("nobody");
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The ID or password is wrong."));
        phone.tap("button1");
        assertFalse(LoginSession.getInstance().isLoggedIn());
        assertEquals("", ((android.widget.TextView) phone.find("tv_user_pw")).getText().toString());
        phone.back();
        login("user01");
        assertTrue(phone.top() instanceof MainActivity && LoginSession.getInstance().isLoggedIn());
        String key = LoginSession.getInstance().getSecKeypadKey();
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1020\",\"ACTION_PARAM\":{}}"); // the home page's security ping
        assertTrue(server.log.toString(), server.log.get(server.log.size() - 1).endsWith("SCCOM0071"));
        for (BankServer.Session s : server.sessions.values()) if ("user01".equals(s.userId)) assertEquals(key, s.keypadKey);
    }

    @Test
    public void integrityBlockAtLoginShowsUnderTheGreetingAndItsOkClosesTheApp() throws Exception {
        System.setProperty("codeguard.verdict", "Tampered build: reinstall from the store.");
        try {
            phone.start(Phone.launcher());
            phone.tap("btn_start");
            phone.tap("tv_menu_login");
            phone.type("et_id", "user03");
            phone.tap("tv_user_pw");
            phone.keys("pass9012");
            phone.find("btn_login").performClick();
            // the block's start of the home screen reaches it after the login's answer, with the greeting over its alert
            for (long end = System.currentTimeMillis() + 20_000; !LoginSession.getInstance().isLoggedIn() && System.currentTimeMillis() < end; Thread.sleep(20))
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            phone.settle();
            assertTrue(phone.texts().toString(), phone.texts().contains("Lee Younghee"));
            phone.tap("iv_close");
            assertTrue(phone.texts().toString(), phone.texts().contains("Tampered build: reinstall from the store."));
            phone.tap("button1");
            assertNull(phone.top());
        } finally {
            System.clearProperty("codeguard.verdict");
        }
    }

    String[] certs;

    /** The app starts on a phone set up for user01's four logins: the PIN, a certificate in the store, the IC card in the OTP app. */
    void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ConfigPreferences.setKeyPinNumberDate(app, "20261201");
        server.pinDevices.put(DeviceUtils.getHashedDeviceId(app), "user01");
        phone.otpApp(true);
        phone.start(Phone.launcher());
        certs = new String[]{Phone.certificate(false).toString(), Phone.certificate(true).toString()}; // after the start-up sets up the store
        phone.tap("btn_start");
    }

    /** The page's action starts a login; user01 logs in on the screen the simple-login setting names (ID, PIN, CER, IC). */
    void loginOn(String screen, String action) throws Exception {
        ConfigPreferences.setSettingSimpleLogin(RuntimeEnvironment.getApplication(), screen);
        server.users.get("user01").certSerial = certs[screen.equals("IC") ? 1 : 0];
        phone.pageAction("iwebaction:" + action);
        if (screen.equals("ID")) {
            phone.type("et_id", "user01");
            phone.tap("tv_user_pw");
            phone.keys("pass1234");
            phone.tap("btn_login");
        } else if (screen.equals("PIN")) phone.keys("123456");
        else if (screen.equals("CER")) phone.keys("pass1234");
        else phone.tap("btn_ic_login_blue");
    }

    @Test
    public void twoChannelLoginOnEachScreenStaysLoggedOutSkipsTheTargetAndPushPromptAndOpensTheSecondChannel() throws Exception {
        server.users.get("user01").twoChannel = true;
        server.users.get("user01").pushStatus = "PUSH0001";
        start();
        ConfigPreferences.setSettingStart(RuntimeEnvironment.getApplication(), "B"); // the transfer page opens the native screen
        for (String screen : new String[]{"ID", "PIN", "CER", "IC"}) {
            loginOn(screen, "{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_ACT\"}}");
            assertNull(screen, phone.dialog());
            assertFalse(screen, LoginSession.getInstance().isLoggedIn());
            assertTrue(screen + phone.top(), phone.top() instanceof PopupWebActivity && phone.page().getUrl().endsWith("withyou=SCLGN0020"));
            phone.back(); // leaving the second channel logs out
        }
    }

    @Test
    public void loginForAMemberPageOnEachScreenIsPostedToIt() throws Exception {
        start();
        for (String screen : new String[]{"ID", "PIN", "CER", "IC"}) {
            loginOn(screen, "{\"ACTION_CODE\":\"ACT1006\",\"ACTION_PARAM\":{\"target\":\"/smt/onetouch?withyou=SCMEM0003\"}}");
            assertFalse(screen, LoginSession.getInstance().isLoggedIn()); // the page takes the login, the app's session is not loaded
            assertTrue(screen + phone.texts(), phone.texts().contains("[page " + phone.page().getUrl() + ": /smt/onetouch for Hong Gildong (user01)]"));
            assertTrue(phone.page().getUrl().endsWith("withyou=SCMEM0003"));
        }
    }
}
