package com.cyritro.pib.smart.ui.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.CookieManager;

import bankserver.BankServer;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class AccountJobsTest {
    BankServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        phone = new Phone();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user has logged in: a session of the user at the server that the app's cookie names, and the app's own. */
    void login(String user) {
        BankServer.Session s = new BankServer.Session();
        s.userId = user;
        server.sessions.put(s.id, s);
        CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + s.id);
        LoginSession.getInstance().setUserId(user);
        LoginSession.getInstance().setLoggedIn(true);
    }

    /** From the app's start: past the first-run guide, logged in, the page's "all accounts" action. */
    AccountBankbookCoverActivity openAccounts(String user) throws Exception {
        phone.start(launcher());
        phone.tap("btn_start");
        login(user);
        // the user chose the bankbook start screen in the settings
        ConfigPreferences.setSettingStart(RuntimeEnvironment.getApplication(), "B");
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_ALL_ACCT\"}}");
        assertTrue(phone.top() instanceof AccountGuideActivity);
        phone.tap("bt_guide_close");
        return (AccountBankbookCoverActivity) phone.top();
    }

    static void collectT(android.view.View v, java.util.List<android.view.View> out) {
        if (v instanceof android.widget.TextView) System.out.println("  t: " + ((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectT(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyritro.pib.smart");
    }

    /** Taps the list tile or row that shows the text. */
    void tapText(String text) throws Exception {
        java.util.List<android.view.View> all = new java.util.ArrayList<>();
        collect(phone.top().getWindow().getDecorView(), all);
        for (android.view.View v : all) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.isShown()) {
                while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
                v.performClick();
                phone.settle();
                return;
            }
        }
        fail("no '" + text + "' on the screen");
    }

    static void collect(android.view.View v, java.util.List<android.view.View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void overviewListsTheAccounts() throws Exception {
        AccountBankbookCoverActivity cover = openAccounts("user01");
        System.out.println(phone.texts());
        tapText("Salary account");
        System.out.println("PAGER " + cover.mCurrentIndex + phone.texts());
        phone.png(new java.io.File("/tmp/raccount-card.png"));
        android.view.View q = phone.find("bt_account_query");
        System.out.println("Q " + q + " " + q.hasOnClickListeners() + " " + q.isShown());
        q.performClick();
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(cover).peekNextStartedActivityForResult() + " idx=" + cover.mCurrentIndex);
        phone.settle();
        System.out.println("FLIP " + phone.top() + phone.texts());
        phone.png(new java.io.File("/tmp/raccount-flip.png"));
        System.out.println(server.log);
    }
}
