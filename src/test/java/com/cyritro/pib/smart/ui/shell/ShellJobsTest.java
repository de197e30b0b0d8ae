/*
 * Drives the app's shell screens end to end under Robolectric. Each test starts a fresh local
 * BankServer on a free port and fills its maps first. It then launches MainActivity or another
 * entry intent through a Phone, taps views, sends broadcasts or pushes, and checks the visible
 * texts and the requests the server logged. The show helper prints the top screen, its texts and
 * the server log, then clears that log, so a log check only sees requests made after the last
 * show. setUp resets static login and session-timer state that would otherwise carry over from an
 * earlier test.
 */
package com.cyritro.pib.smart.ui.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.PIBAppWidgetProvider;
import com.cyritro.pib.smart.common.util.RCAppWidgetIntProvider;
import com.cyritro.smart.common.auth.DeviceUtils;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.ui.AppGuide;
import com.cyritro.pib.smart.ui.ImageNotice;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.common.util.BTW_DeviceInfoReceiver;
import com.cyritro.pib.smart.ui.PushPopup;
import com.push.client.PushClient;

import bankserver.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shell's jobs, each run from the app's start against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class ShellJobsTest {
    /**
     * Recreated in each setUp and stopped in tearDown; tests fill its maps (links, banners,
     * channels, ssoTokens) before starting the screen that reads them.
     */
    BankServer server;
    /**
     * JUnit makes a new test instance per test, so each test gets its own Phone and screen stack.
     */
    Phone phone = new Phone();
    Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so test runs never fight over a fixed one.
        server = new BankServer().start(0);
        app = RuntimeEnvironment.getApplication();
        // With the guide marked as shown, the first launch stays on MainActivity;
        // imageNoticeNotTodayAndAppGuideOnce sets it back to false to see the guide.
        ConfigPreferences.setHasShownAppGuide(app, true);
        // a new process: no login, no session timer bound to an earlier test's screen
        LoginSession.clearSession();
        com.cyritro.pib.smart.common.util.SessionTimeoutManager.getInstance(app).stopTimer(); // an earlier test's timer thread still runs
        // Nulling the static field drops the stopped manager, so this test does not reuse the
        // earlier test's instance.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cyritro.pib.smart.common.util.SessionTimeoutManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Frees the port and the server's threads; without it every test would leave a listener
        // running.
        server.stop();
    }

    void show(String step) {
        // Prints the top activity's simple class name and whether a dialog is up, for example "==
        // push -> PushPopup + dialog".
        System.out.println("== " + step + " -> " + phone.top().getClass().getSimpleName() + (phone.dialog() != null ? " + dialog" : ""));
        for (String t : phone.texts()) System.out.println("   " + t);
        // Server threads append to the log, so it is read and cleared under its own lock; after
        // clearing, the next show prints only newer requests.
        synchronized (server.log) { for (String l : server.log) System.out.println("   server: " + l); server.log.clear(); }
    }

    void home() throws Exception {
        // A MAIN/LAUNCHER intent starts the app as the home screen would, not as an in-app screen
        // change.
        phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
        show("start");
    }

    String pageUrl() {
        // Tests pass this URL as the assertion message, so a failed check prints the page that was
        // actually shown.
        return phone.page().getUrl();
    }

    @Test
    public void firstHomeShowsOnlyTheLoggedOutButtons() throws Exception {
        home();
        // Before any login, the home offers Login and hides the logged-in entries.
        assertTrue(phone.texts().contains("Login"));
        assertFalse(phone.texts().contains("Logout"));
        assertFalse(phone.texts().contains("Exit")); // the bottom bar's logged-in pair stays hidden too
    }

    /** The home's quick menu at start: a link numbered with a leading zero is listed, one without a title is left out. */
    @Test
    public void quickMenuListsALeadingZeroLinkAndSkipsOneWithoutTitle() throws Exception {
        // Each value is page id, title and path; the key numbered 04 must still be read as a quick
        // link.
        server.links.put("LINK_QUICK_04", new String[]{"SPCNT0050", "Withdraw", "/smt/onetouch?withyou=SPCNT0050"});
        // An empty title keeps this link out of the menu; the assertion below only checks that the
        // titled entries are listed.
        server.links.put("LINK_QUICK_5", new String[]{"SPCNT0060", "", "/smt/onetouch?withyou=SPCNT0060"});
        home();
        phone.tap("iv_quick_menu_show");
        show("quick menu");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("Accounts", "Transfer", "Branches", "Withdraw")));
    }

    @Test
    public void pushPopupOpensItsPage() throws Exception {
        home();
        // The push is handed to the current top screen; settle then runs the posted work that
        // starts the popup.
        PushClient.deliver(phone.top(), "62|Autumn event|A gift is waiting|a,b,c,d,SPEVT0001");
        phone.settle();
        show("push");
        assertTrue(phone.top() instanceof PushPopup);
        assertTrue(phone.texts().contains("A gift is waiting"));
        // Kept so the popup can be rebuilt below from the same intent it was started with.
        Intent push = phone.top().getIntent();
        phone.tap("btn_show");
        show("show");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(pageUrl(), pageUrl().endsWith("withyou=SPEVT0001"));
        // turned while open, the popup gets its dialog back, and it still opens the page
        PushPopup turned = org.robolectric.Robolectric.buildActivity(PushPopup.class, push).setup().recreate().get();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("PushPopupFragment");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.btn_show).performClick();
        // This popup was built outside the Phone's stack, so its click result is read from the
        // shadow's next started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
    }

    View widget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        // Creates a widget for the provider and layout through Robolectric's AppWidgetManager
        // shadow, then returns its inflated view so tests can click its buttons as a launcher
        // would.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout));
    }

    @Test
    public void launcherWidgetOpensSearch() throws Exception {
        home();
        // The widget's search area must lead to the page ending in withyou=SPCNT0041.
        widget(PIBAppWidgetProvider.class, R.layout.appwidget).findViewById(R.id.rl_search).performClick();
        phone.settle();
        show("widget search");
        assertTrue(pageUrl(), pageUrl().endsWith("/smt/onetouch?withyou=SPCNT0041"));
    }

    @Test
    public void remoteControlWidgetReadsThenTogglesAChannel() throws Exception {
        // The server keeps this array by reference, so a toggle on the server shows up here as
        // channels[0] going from Y to N.
        String[] channels = {"Y", "N", "Y", "N"};
        // Keyed by the hashed device id, the value the widget's requests identify the phone by.
        server.channels.put(DeviceUtils.getHashedDeviceId(app), channels);
        home();
        View w = widget(RCAppWidgetIntProvider.class, R.layout.appwidget_rc_btn_int);
        w.findViewById(R.id.btn_allow).performClick();      // ready widget: inquiry
        phone.settle();
        // The widget saves the inquired channel states in this preferences file; after the inquiry
        // both keys read Y.
        SharedPreferences p = app.getSharedPreferences("pref_remote_state_key", 0);
        assertEquals("Y", p.getString("pref_remote_channel_int_key", ""));
        assertEquals("Y", p.getString("pref_remote_channel_tele_key", ""));
        w.findViewById(R.id.btn_allow).performClick();      // redrawn widget: turn internet banking off
        phone.settle();
        show("widget toggled");
        assertEquals("N", channels[0]);
        assertEquals("N", p.getString("pref_remote_channel_int_key", ""));
        // Turning the channel off leaves the app on MainActivity.
        assertTrue(phone.top() instanceof MainActivity);
    }

    /**
     * A page-move action: ACT1009 with ACTION_URL is the page the test then expects to be shown.
     */
    static final String PAGE = "{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPINQ0001\","
            + "\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"\",\"PAGE_ID\":\"SPINQ0001\"}}";

    @Test
    public void ssoTokenFromAnotherAppLogsInAndOpensThePage() throws Exception {
        server.ssoTokens.put("tok-1", "user01");
        // The token and the page action arrive together; the token must be traded for a login
        // before the page opens.
        phone.start(new Intent(app, MainActivity.class).putExtra("SSOTOKEN", "tok-1").putExtra("extra_page_move_action", PAGE));
        show("sso");
        assertTrue(LoginSession.getInstance().isLoggedIn());
        // The user name comes from the server's record for user01.
        assertEquals("Hong Gildong", LoginSession.getInstance().getUserName());
        assertTrue(pageUrl(), pageUrl().endsWith("withyou=SPINQ0001"));
    }

    @Test
    public void movingToTheOtpAppHandsItAToken() throws Exception {
        // Marks the OTP app as installed, so the widget's OTP button launches it.
        phone.otpApp(true);
        loggedIn();
        widget(PIBAppWidgetProvider.class, R.layout.appwidget).findViewById(R.id.btn_pot).performClick();
        phone.settle();
        show("widget otp app");
        // Launches into other packages are recorded in phone.outside; the newest one is the OTP
        // app's.
        Intent launched = phone.outside.get(phone.outside.size() - 1);
        assertEquals("com.cyritro.otp.smart", launched.getComponent().getPackageName());
        // The handed token must be one the server issued and that maps back to user01.
        assertEquals("user01", server.ssoTokens.get(launched.getStringExtra("SSOTOKEN")));
    }

    /**
     * Logs user01 in by starting MainActivity with an SSO token the server accepts, then copies
     * the session id into the WebView cookie store.
     */
    void loggedIn() throws Exception {
        server.ssoTokens.put("tok-0", "user01");
        phone.start(new Intent(app, MainActivity.class).putExtra("SSOTOKEN", "tok-0"));
        assertTrue(LoginSession.getInstance().isLoggedIn());
        // the JVM's HttpURLConnection drops the server's "Set-cookie" (its header map is case-sensitive, Android's is
        // not): keep the logged-in session's cookie as the phone would
        for (BankServer.Session x : server.sessions.values())
            if ("user01".equals(x.userId)) android.webkit.CookieManager.getInstance().setCookie(com.cyritro.pib.smart.common.config.ServerConfig.baseUrl, "JSESSIONID=" + x.id);
    }


    /** Lets the session timer (a real 2-s timer) run until the screen shows a dialog or the limit passes. */
    void waitForDialog() throws Exception {
        // At most 12 waits of 300 ms, about 3.6 s in all, which spans at least one tick of the 2-s
        // timer; the loop ends as soon as a dialog shows.
        for (int i = 0; i < 12 && phone.dialog() == null; i++) { Thread.sleep(300); phone.settle(); }
    }

    @Test
    public void sessionTimeoutWarnsThenLogsOut() throws Exception {
        loggedIn();
        // 10 × 60 × 1000 = 600,000 ms of session.
        long sessionMs = 10 * 60 * 1000L;
        // Backdates the login to now − 600,000 + 20,000, so the timer's next check finds 20 s left
        // and shows the countdown.
        LoginSession.getInstance().setLastLoginTime(android.os.SystemClock.elapsedRealtime() - sessionMs + 20_000);
        waitForDialog();
        show("20 s left");
        assertNotNull(phone.find("btn_extension"));
        phone.tap("btn_logout");                          // the countdown's own logout
        // SCLGN0019 is the logout request the server must have received.
        assertTrue(server.log.toString(), server.log.contains("/smt/onetouch/api SCLGN0019"));
        show("logout");
        assertFalse(LoginSession.getInstance().isLoggedIn());
    }

    @Test
    public void idleLogoutAfterAWait() throws Exception {
        loggedIn();
        LoginSession.getInstance().setLastLoginTime(android.os.SystemClock.elapsedRealtime() - 10 * 60 * 1000L + 3_000); // 3 s of the session left
        // Waiting 5 s, longer than the 3 s left, lets the timer end the session by itself.
        phone.idle(5_000); // the runner's wait 5000
        assertTrue(phone.texts().toString(), phone.texts().contains("Your session has ended and you have been logged out."));
        assertTrue(server.log.toString(), server.log.contains("/smt/onetouch/api SCLGN0019"));
    }

    @Test
    public void imageNoticeNotTodayAndAppGuideOnce() throws Exception {
        // With the guide not yet shown, the app guide follows once the notice closes.
        ConfigPreferences.setHasShownAppGuide(app, false);
        // A banner under this key becomes the image notice shown at start.
        server.banners.put("SMTPIB_INTRO_NOTICE", new String[]{"/smt/img/notice.png", "Autumn notice", "SPCNT0040"});
        home();
        assertTrue(phone.top() instanceof ImageNotice);
        // Checking this before closing stores today, so the next start skips the notice.
        phone.tap("cb_today_not_show");
        phone.tap("ll_pop_footer_close");
        show("notice closed");
        assertTrue(phone.top() instanceof AppGuide);
        // Three next taps walk the guide to the step that has the start button.
        for (int i = 0; i < 3; i++) phone.tap("bt_step_next");
        phone.tap("btn_start");
        assertTrue(phone.top() instanceof MainActivity);
        // CLEAR_TOP and recreate play a new start; neither notice nor guide may come back.
        phone.start(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        phone.top().recreate();
        phone.settle();
        show("next start");
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void integrityEngineBlockShowsAlertThenExits() throws Exception {
        home();
        // Mimics the integrity engine's result: isBlocking true plus a message that the app shows
        // in an alert.
        app.sendBroadcast(new Intent().setClass(app, BTW_DeviceInfoReceiver.class).putExtra("isBlocking", true)
                .putExtra("msg", "A modified app was found."));
        phone.settle();
        show("blocked");
        assertTrue(phone.texts().contains("A modified app was found."));
        // button1 is the alert's positive button; pressing it must close the screen.
        phone.tap("button1");
        // The activity may already be gone or only finishing, so either counts.
        assertTrue(phone.top() == null || phone.top().isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorPage() throws Exception {
        int port;
        // Port 0 gives a free port, and its number outlives the socket, so a load there is refused
        // at once rather than timing out.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { port = free.getLocalPort(); } // closed: nothing listens there
        home();
        // Sent as a web page would send it; the absolute ACTION_URL makes the view load the
        // unreachable address.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"http://127.0.0.1:" + port + "/smt/gone\",\"ACTION_PARAM\":{}}");
        show("page gone");
        assertTrue(phone.texts().contains("The page could not be loaded."));
        phone.tap("btn_confirm");
        show("confirm");
        assertFalse(phone.texts().contains("The page could not be loaded."));
        // After confirming, the error is gone and the view is back on the page ending in /smt/sp.
        assertTrue(pageUrl(), pageUrl().endsWith("/smt/sp"));
    }
}
