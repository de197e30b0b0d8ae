/*
 * Tests the settings screens: menu subtitles, the keypad echo, the default login type, the start
 * screen, the push agreement, the version and the phone-data deletion. setUp starts a fresh
 * BankServer and sets a JVM CookieManager so the app's HTTP calls keep cookies. It loads AppConfig
 * directly from the server's own SPCNT0026 answer, so settings screens can be opened by intent
 * without the app's start fetching it, and it clears the login session. A new Phone comes with
 * each test, since JUnit builds a new test instance per test.
 */
package com.cyritro.pib.smart.ui.setting;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.login.LoginSelect;

import bankserver.BankServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The settings jobs from the settings menu, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.PostingWebView.class)
public class SettingJobsTest {
    BankServer server;
    Phone phone = new Phone();
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        // HttpURLConnection stores and sends cookies through CookieHandler.getDefault().
        // Installing a CookieManager here keeps the session cookie across native HTTP calls.
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        // The SPCNT0026 handler is called in-process with an empty request, and its _RES_DATA
        // object is fed to AppConfig as if the app had fetched it.
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA"));
        app = RuntimeEnvironment.getApplication();
        LoginSession.clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins all shown texts into one string, used both for substring checks and as the failure
     * message.
     */
    String texts() {
        return phone.texts().toString();
    }

    @Test
    public void menuSubtitlesDefaultLoginTypeAndKeypadEcho() throws Exception {
        phone.start(Phone.launcher()); // settings open from the home screen (its first start shows the app guide)
        phone.tap("btn_start");
        phone.start(new Intent(app, SettingActivity.class));
        // With nothing chosen yet, a subtitle in the menu is expected to read "Not set".
        assertTrue(texts(), texts().contains("Not set"));
        // This menu item leads to the page holding cb_setting_keypad_visibility. back returns to
        // the menu before the next item is opened.
        phone.tap("rl_setting_menu_item#8");
        phone.tap("cb_setting_keypad_visibility");
        assertFalse(ConfigPreferences.isTranskeyInputTextVisibility(app)); // shown by default, now hidden
        phone.back();
        phone.tap("rl_setting_menu_item#1");
        assertTrue(phone.top() instanceof SettingSimpleLoginActivity);
        phone.tap("chk_simple_login_2");
        // Choosing the second box stores "ID" as the default login type at once, with no save
        // button.
        assertEquals("ID", ConfigPreferences.getSettingSimpleLogin(app));
        phone.tap("chk_simple_login_3"); // PIN without a registered PIN: refused, the alert leads to the PIN page
        assertFalse(((CheckBox) phone.find("chk_simple_login_3")).isChecked());
        assertEquals("ID", ConfigPreferences.getSettingSimpleLogin(app));
        // Confirming the alert opens the PIN page, whose request is expected in the server log as
        // SCPIN0001.
        phone.tap("button1");
        assertTrue(server.log.toString(), server.log.toString().contains("SCPIN0001"));
    }

    @Test
    public void startScreenTypeB() throws Exception {
        phone.start(new Intent(app, SettingActivity.class));
        phone.tap("rl_setting_menu_item#2");
        phone.tap("bt_setting_start_type_b");
        // The start type is stored only when the save button is pressed, not when option B is
        // tapped.
        phone.tap("bt_setting_start_save");
        assertEquals("B", ConfigPreferences.getSettingStart(app));
    }

    @Test
    public void notificationsAgreementGoesToTheBankWhenLoggedInAndLoginButtonOtherwise() throws Exception {
        phone.start(new Intent(app, SettingAlimActivity.class));
        phone.tap("btn_login");
        // Without a login, the button leads to a login screen. Any activity in LoginSelect's
        // package counts, so the test does not depend on which login screen opens first.
        assertTrue(phone.top().toString(), phone.top() != null && phone.top().getClass().getPackage().equals(LoginSelect.class.getPackage()));
        phone.back();
        BankServer.Session session = new BankServer.Session();
        // logged in as user01: the server session behind the app's cookie and the app's LoginSession
        server.sessions.put(session.id, session);
        session.userId = "user01";
        // The session cookie is set twice. Here it goes to the web view's CookieManager, and on
        // the next line into the JVM cookie store through a Set-Cookie header, so native HTTP
        // calls carry it too.
        android.webkit.CookieManager.getInstance().setCookie(com.cyritro.pib.smart.common.config.ServerConfig.baseUrl, "JSESSIONID=" + session.id);
        java.net.CookieHandler.getDefault().put(java.net.URI.create(com.cyritro.pib.smart.common.config.ServerConfig.baseUrl),
                java.util.Collections.singletonMap("Set-Cookie", java.util.Collections.singletonList("JSESSIONID=" + session.id + "; Path=/")));
        // PSH_SVC_AGR_YN "T" makes the box start ticked. The empty _bank_list is passed along with
        // the other fields.
        LoginSession.getInstance().loadFromJson(new JSONObject().put("USER_ID", "user01").put("PUSH_STATUS", "PUSH0000").put("PSH_SVC_AGR_YN", "T")
                .put("_bank_list", new JSONArray()));
        phone.start(new Intent(app, SettingAlimActivity.class));
        assertTrue(((CheckBox) phone.find("cb_push_noti_agree_setting")).isChecked());
        // Unticking sends the change to the server. The server's user record, the box and
        // LoginSession are all expected to read "F" afterwards.
        phone.tap("cb_push_noti_agree_setting");
        assertEquals("F", server.users.get("user01").pushAgree);
        assertFalse(((CheckBox) phone.find("cb_push_noti_agree_setting")).isChecked());
        assertEquals("F", LoginSession.getInstance().getPshSvcAgrYn());
    }

    @Test
    public void versionAndPhoneManagement() throws Exception {
        server.appVersion = "9.9.9";
        // AppConfig is loaded again because setUp read it before appVersion was changed to 9.9.9.
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA"));
        phone.start(new Intent(app, SettingVersionActivity.class));
        assertTrue(texts(), texts().contains("9.9.9"));
        java.io.File qr = new java.io.File(app.getFilesDir(), "center_myqrlist.data");
        // An empty file with this name is enough. The check below only asks whether the data
        // deletion removed it.
        qr.createNewFile();
        phone.start(new Intent(app, SettingPhoneManageActivity.class));
        phone.tap("bt_setting_phone_manage_delete_data");
        phone.tap("button1");
        assertFalse(qr.exists());
    }
}
