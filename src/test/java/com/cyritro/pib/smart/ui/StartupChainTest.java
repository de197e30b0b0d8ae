/*
 * Launches the app under Robolectric against a BankServer that each test can configure before the
 * launch: service available or not, app versions and server clock offset. Assertions read what the
 * app showed (dialog text, container fragment, page URL, visible fragments) and the server's
 * request log, whose lines give a path, a space and, where sent, a page or command code such as
 * "/smt/onetouch/api SPCNT0026". The remaining tests drive the shell once it is up: deep links
 * through GateActivity, the top bar's menus, a page bridge action with its callback, and the back
 * key on the home page.
 */
package com.cyritro.pib.smart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;

import bankserver.BankServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** The start-up chain and the shell's first jobs, run from the launcher against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class StartupChainTest {
    BankServer server;
    Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        // A new server per test, so flags set by one test and its request log don't carry into the
        // next.
        server = new BankServer().start(0);
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    MainActivity launch() throws Exception {
        // The cast fails if the launch leaves anything but MainActivity on top.
        return (MainActivity) phone.start(Phone.launcher());
    }

    String dialogText() {
        // Needs a showing dialog: the tests assert phone.dialog() is null when none shows, and the
        // call then throws.
        return ((TextView) phone.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launchRunsTheWholeChainToTheHomePage() throws Exception {
        MainActivity main = launch();
        assertEquals(main, phone.top());
        assertNull(phone.dialog());
        // No container fragment: the home page is the shell's own page, which loads
        // ServerConfig.spUrl.
        assertNull(main.getContainerFragment());
        assertEquals("SMTPIB", AppConfig.getInstance().appId);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_loading_view).getVisibility());
        // The log is checked only for the presence of these requests, not their order.
        assertTrue(server.log.contains("/smt/com"));
        assertTrue(server.log.contains("/smt/onetouch/api SPCNT0026"));
        assertTrue(server.log.contains("/smt/sidebar"));
        assertTrue(server.log.contains("/smt/ka"));
        assertEquals(ServerConfig.spUrl, phone.page().getUrl());
    }

    @Test
    public void serviceUnavailableStopsTheChainWithItsMessage() throws Exception {
        server.serviceAvailable = false;
        MainActivity main = launch();
        assertEquals(main.getString(R.string.alert_service_not_available), dialogText());
        // The chain stops at the unavailable service, before SPCNT0026 is ever requested; OK then
        // finishes the activity.
        assertFalse(server.log.contains("/smt/onetouch/api SPCNT0026"));
        phone.tap("button1");
        assertTrue(main.isFinishing());
    }

    @Test
    public void appBelowTheMinimumVersionMustUpdate() throws Exception {
        // The latest and the minimum version are both set to "1.0.1"; the test expects the
        // installed app to count as below it and to show the server's update message.
        server.appVersion = server.appMinVersion = "1.0.1";
        MainActivity main = launch();
        assertEquals(server.updateMessage, dialogText());
        assertTrue(main.getContainerFragment() instanceof IntroFragment);
        phone.tap("button1");
        assertEquals(Uri.parse("market://details?id=com.cyritro.pib.smart"), phone.outside.get(0).getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceClockOffByMoreThanFiveMinutesStopsWithItsAlert() throws Exception {
        // Six minutes of server clock offset, beyond the five-minute limit the test name gives.
        server.serverTimeOffsetMs = 6 * 60 * 1000;
        MainActivity main = launch();
        assertEquals(main.getString(R.string.alert_system_time_not_match), dialogText());
        assertTrue(main.getContainerFragment() instanceof IntroFragment);
    }

    @Test
    public void deepLinkOpensItsPage() throws Exception {
        // The "$$" in ACTION_URL reaches the loaded page as "&":
        // /smt/onetouch?withyou=SPCNT0040$$tab=2 becomes ...?withyou=SPCNT0040&tab=2.
        String action = "{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPCNT0040$$tab=2\","
                + "\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"\"}}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pib://gate?iwebaction=" + URLEncoder.encode(action, "UTF-8")))
                .setClassName(RuntimeEnvironment.getApplication(), GateActivity.class.getName());
        Activity top = phone.start(link);
        assertTrue(top instanceof MainActivity);
        assertTrue(((MainActivity) top).getContainerFragment() instanceof GeneralWebFragment);
        assertEquals(ServerConfig.baseUrl + "/smt/onetouch?withyou=SPCNT0040&tab=2", phone.page().getUrl());
        assertTrue(server.log.contains("/smt/onetouch SPCNT0040"));
    }

    @Test
    public void sideBarAndCategoryMenuOpenFromTheTopBar() throws Exception {
        MainActivity main = launch();
        phone.tap("iv_top_menu");
        assertTrue(main.sideBarFragment.isVisible());
        // Opening the side bar asks its page to reload, seen as the recorded
        // javascript:reloadData(); call.
        assertTrue(phone.scripts.contains("javascript:reloadData();"));
        phone.back();
        assertFalse(main.sideBarFragment.isVisible());
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPCNT0040\","
                + "\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"\"}}");
        // The category menu is opened on an SPCNT0040 page and is told that page's id through
        // showBasePage.
        phone.tap("iv_top_menu_category");
        assertTrue(main.categoryMenuFragment.isVisible());
        assertTrue(phone.scripts.contains("javascript:showBasePage('SPCNT0040');"));
    }

    @Test
    public void pageBridgeActionReachesNativeCodeAndCallsBack() throws Exception {
        launch();
        String json = "{\"ACTION_CODE\":\"ACT1014\",\"ACTION_PARAM\":{},\"ACTION_CALLBACK_FUNC\":\"onApps\"}";
        // pageAction returns true once the encoded action has been taken up.
        assertTrue(phone.pageAction("iwebaction:" + URLEncoder.encode(json, "UTF-8")));
        String call = phone.scripts.get(phone.scripts.size() - 1);
        assertTrue(call.startsWith("javascript:onApps('"));
        // The callback's JSON sits between the first and last single quote; it maps app ids to "T"
        // if installed and "F" if not.
        JSONObject installed = new JSONObject(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')));
        assertEquals("T", installed.getString("SMTPIB"));
        assertEquals("F", installed.getString("SMTPOT"));
    }

    @Test
    public void backKeyOnTheHomePageAsksBeforeExiting() throws Exception {
        MainActivity main = launch();
        phone.back();
        // Back on the home page opens the exit question; confirming finishes MainActivity.
        assertEquals(main.getString(R.string.alert_exit_confirm_msg), ((TextView) phone.find("tv_question")).getText().toString());
        phone.tap("btn_confirm");
        assertTrue(main.isFinishing());
    }
}
