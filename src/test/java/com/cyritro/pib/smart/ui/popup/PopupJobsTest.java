/*
 * Tests the app-wide confirmation popups: exit, logout, the move to the OTP app, the auto-logout
 * warning and the greeting shown after a login. setUp starts a fresh BankServer and marks the
 * guide as shown. Each test calls start() before login(), because login() pauses and resumes
 * phone.top() and needs a launched activity. login(ago) skips the login screen. It registers a
 * server session for user01, gives the web view its JSESSIONID cookie, and marks LoginSession as
 * logged in without auto-login, with the last login placed ago milliseconds before now.
 */
package com.cyritro.pib.smart.ui.popup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.widget.CheckBox;

import bankserver.BankServer;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class PopupJobsTest {
    BankServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        phone = new Phone();
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void start() throws Exception {
        phone.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyritro.pib.smart"));
        phone.settle(); // the first start in a test run can outlast one settle
    }

    /** The user has logged in (server session and the app's), not by auto-login. */
    void login(long ago) {
        // The session's id becomes both the map key on the server and the cookie value, so page
        // requests carrying the cookie resolve to user01.
        BankServer.Session s = new BankServer.Session();
        s.userId = "user01";
        server.sessions.put(s.id, s);
        CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + s.id);
        LoginSession.getInstance().setLoggedIn(true);
        LoginSession.getInstance().setAutoLogin(false);
        // Times are on the elapsedRealtime clock, so ago = 0 means a login just now. Larger values
        // move the login into the past for the timeout checks.
        LoginSession.getInstance().setLastLoginTime(SystemClock.elapsedRealtime() - ago);
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(phone.top()); // the login screen covered it
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(phone.top()); // back from the login screen
    }

    void otpAction() throws Exception {
        // The action names the SMTPOT app with ACTION_OTP. Whether it opens the store, asks first,
        // or launches directly depends on the package manager and the stored notice setting.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPOT\",\"APP_URL\":\"ACTION_OTP\"}}");
    }

    @Test
    public void exitAsksFirstThenCloses() throws Exception {
        start();
        login(0);
        phone.tap("tv_bottom_menu_2_1");
        assertTrue(phone.texts().contains("Do you want to exit the app?"));
        // The cancel button must clear the question without finishing the activity. The top
        // activity is checked to remain.
        phone.tap("btn_cancel");
        assertFalse(phone.texts().contains("Do you want to exit the app?")); // the greeting under it shows again
        assertNotNull(phone.top());
        phone.tap("tv_bottom_menu_2_1");
        phone.tap("btn_confirm");
        // A null top activity means every activity of the app has finished.
        assertNull(phone.top()); // the app has closed
    }

    @Test
    public void logoutAsksFirstThenLogsOut() throws Exception {
        start();
        login(0);
        phone.tap("tv_menu_logout");
        assertTrue(phone.texts().contains("Do you want to log out?"));
        phone.tap("btn_confirm");
        assertFalse(LoginSession.getInstance().isLoggedIn());
        // The server's log is expected to contain the message SCLGN0019, showing that the logout
        // request reached the server.
        assertTrue(server.log.toString().contains("SCLGN0019"));
    }

    @Test
    public void moveToTheOtpAppAsksUntilToldNotTo() throws Exception {
        start();
        otpAction(); // not installed: the store
        assertTrue(phone.texts().contains("The app is not installed. Open the store?"));
        phone.tap("btn_move");
        assertEquals("market://details?id=com.cyritro.otp.smart", phone.outside.remove(0).getDataString());

        ComponentName otp = new ComponentName("com.cyritro.otp.smart", "com.cyritro.otp.smart.Main");
        // An activity with a MAIN/LAUNCHER filter is registered for the OTP package, so the app
        // can resolve a launch intent for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(otp);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(otp, f);
        ConfigPreferences.setAppMoveNotiSetting(RuntimeEnvironment.getApplication(), true); // the user wants the notice
        otpAction();
        // The box is ticked before moving. After that the next action launches the OTP app with no
        // dialog, as the last check shows.
        phone.tap("cb_do_not_ask");
        phone.tap("btn_move");
        assertEquals("com.cyritro.otp.smart", phone.outside.remove(0).getComponent().getPackageName());
        otpAction(); // no more asking
        assertNull(phone.dialog());
        assertEquals("com.cyritro.otp.smart", phone.outside.remove(0).getComponent().getPackageName());
    }

    @Test
    public void autoLogoutWarnsAndExtends() throws Exception {
        start();
        login(0);
        // 20 s of the session are left
        LoginSession.getInstance().setLastLoginTime(SystemClock.elapsedRealtime() - (AppConfig.getInstance().sessionTime * 60 - 20) * 1000L);
        // 2.5 s of idling gives the session timer time to fire and show the warning.
        phone.idle(2500);
        assertTrue(phone.texts().toString(), phone.texts().contains("You have been inactive for 10 minutes. You will be logged out soon; extend the session to stay logged in."));
        // The log is cleared so the next check sees only the requests made by the extension.
        server.log.clear();
        phone.tap("btn_extension");
        assertFalse(phone.texts().toString().contains("You have been inactive")); // the greeting under it shows again
        // The extension is expected to send the request logged as SCCOM0071 and to keep the user
        // logged in.
        assertTrue(server.log.toString().contains("SCCOM0071"));
        assertTrue(LoginSession.getInstance().isLoggedIn());
    }

    @Test
    public void greetingAfterLoginClosesItselfAfterAMinute() throws Exception {
        start();
        login(0);
        phone.settle(); // the screen the login returns to greets the user
        // The greeting is expected to show the user's name and a summary of the two accounts, read
        // from the server.
        assertTrue(phone.texts().contains("Hong Gildong"));
        assertTrue(phone.texts().contains("You hold 2 accounts with 1,820,000 won in all."));
        // Advancing the main looper's clock by 61 s runs the greeting's delayed close, which is
        // due after a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(phone.dialog());
        // Once the greeting closes, the auto-login flag that login() cleared is expected to be on
        // again.
        assertTrue(LoginSession.getInstance().isAutoLogin());
        // not asked again on the next screen
        server.log.clear();
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_QR_MY\"}}");
        // The QR screen action must not make the app fetch the greeting again, so SCCNT0013 must
        // be absent from the cleared log.
        assertFalse(server.log.toString().contains("SCCNT0013"));
    }
}
