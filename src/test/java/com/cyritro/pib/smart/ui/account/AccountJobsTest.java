/*
 * Robolectric tests that drive the app's account screens against a BankServer started fresh for
 * each test. The static helpers build the shared path: start the launch intent, tap past the start
 * screen, plant a server session with a matching cookie and login state, choose the bankbook start
 * setting, then fire the page's all-accounts action. Tests then tap views by id or by visible text
 * and check view state, toasts, extras and the server's log. login runs before the page action,
 * because the server answers that action for the session the cookie names. openAccounts and
 * tapText take the phone and server as arguments and keep no state of their own.
 */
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
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers fix one screen size and density, so the visibility and isShown checks see the
 * same layout on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class, qualifiers = "w360dp-h740dp-xhdpi")
public class AccountJobsTest {
    BankServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        // A new server instance per test, so the sessions map and the log that sent() counts start
        // from a new object each time.
        server = new BankServer().start(0);
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's server does not share its port or state.
        server.stop();
    }

    /** The user has logged in: a session of the user at the server that the app's cookie names, and the app's own. */
    static void login(BankServer server, String user) {
        // The session gets its id from Session itself. Registering it under that id is what lets
        // the server match the JSESSIONID cookie set below.
        BankServer.Session s = new BankServer.Session();
        s.userId = user;
        server.sessions.put(s.id, s);
        // The cookie is set for ServerConfig.baseUrl, so the app's requests to that address carry
        // this session id.
        CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + s.id);
        // Both LoginSession fields are set so the app counts itself logged in without going
        // through a login screen.
        LoginSession.getInstance().setUserId(user);
        LoginSession.getInstance().setLoggedIn(true);
    }

    /** From the app's start: past the first-run guide, logged in as the user, the page's "all accounts" action. */
    public static AccountBankbookCoverActivity openAccounts(Phone phone, BankServer server, String user) throws Exception {
        // On the first open, the guide activity is on top. Closing it leaves the bankbook cover.
        // The empty Runnable means nothing changes between login and the page action.
        assertTrue(openAccountsAfter(phone, server, user, () -> { }) instanceof AccountGuideActivity);   // the first-use guide
        phone.tap("bt_guide_close");
        return (AccountBankbookCoverActivity) phone.top();
    }

    AccountBankbookCoverActivity openAccounts(String user) throws Exception {
        return openAccounts(phone, server, user);
    }

    /**
     * meanwhile runs after login and before the page action, so a test can change server state
     * that the action will meet. The expired-session test clears every session's userId there. The
     * result is whatever activity is on top, guide or cover, so callers cast it themselves.
     */
    static android.app.Activity openAccountsAfter(Phone phone, BankServer server, String user, Runnable meanwhile) throws Exception {
        phone.start(launcher());
        phone.tap("btn_start");
        login(server, user);
        meanwhile.run();
        // the user chose the bankbook start screen in the settings
        ConfigPreferences.setSettingStart(RuntimeEnvironment.getApplication(), "B");
        // The whole action is one JSON string, so its quotes are escaped.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_ALL_ACCT\"}}");
        return phone.top();
    }

    static Intent launcher() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // phone.start would then get null.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyritro.pib.smart");
    }

    /** Taps the list tile or row that shows the text (its nearest clickable parent). */
    public static void tapText(Phone phone, String text) throws Exception {
        // Gathers every view under the top activity's window, and the search below walks them in
        // that order.
        java.util.List<android.view.View> all = new java.util.ArrayList<>();
        Phone.collect(phone.top().getWindow().getDecorView(), all, false);
        for (android.view.View v : all) {
            // Only shown TextViews whose characters equal the text exactly count. contentEquals
            // compares a String with any CharSequence, styled text included.
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.isShown()) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
                // A matching label with no clickable ancestor, up to the root, is skipped, and the
                // search goes on to later matches.
                if (!v.hasOnClickListeners()) continue;
                v.performClick();
                // settle follows the click so its posted work has run before the caller asserts.
                phone.settle();
                return;
            }
        }
        fail("no '" + text + "' on the screen");
    }

    void tapText(String text) throws Exception {
        tapText(phone, text);
    }


    /**
     * Always logs in as user01. It taps the account's tile, then the query button, and expects the
     * history flip screen on top.
     */
    AccountBankbookFlipActivity openHistory(String account) throws Exception {
        openAccounts("user01");
        tapText(account);
        phone.tap("bt_account_query");
        return (AccountBankbookFlipActivity) phone.top();
    }

    /**
     * Counts log entries ending in a space and the command. For example, two entries ending in "
     * SPINQ0022" give 2. The space keeps a longer code that merely ends with the same letters from
     * matching.
     */
    int sent(String cmd) {
        int n = 0;
        for (String l : server.log) if (l.endsWith(" " + cmd)) n++;
        return n;
    }

    @Test
    public void overviewListsAccountsAndPagesCards() throws Exception {
        AccountBankbookCoverActivity cover = openAccounts("user01");
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Everyday savings", "1002-123-456789", "1,500,000", "Salary account", "1,820,000")));
        // Tapping a tile turns the list into the card pager, so the list view is gone.
        tapText("Everyday savings");
        assertEquals(android.view.View.GONE, cover.findViewById(com.cyritro.pib.smart.R.id.sv_nomal_list).getVisibility());
        // At index 0, the left button shows the start-point toast instead of moving.
        phone.tap("bt_left");   // the first card: the pager stays and says so
        assertEquals(cover.getString(com.cyritro.pib.smart.R.string.bankbook_account_start_point), ShadowToast.getTextOfLatestToast());
        // Zooming in returns to the list.
        phone.tap("bt_zoom_in");
        assertEquals(android.view.View.VISIBLE, cover.findViewById(com.cyritro.pib.smart.R.id.sv_nomal_list).getVisibility());
        tapText("Salary account");
        // The second tile selects index 1. The right button then gives the end-point toast, so for
        // user01 this is the last card.
        assertEquals(1, cover.mCurrentIndex);
        phone.tap("bt_right");
        assertEquals(cover.getString(com.cyritro.pib.smart.R.string.bankbook_account_end_point), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachDepositGroupsHeadingNamesItsGroup() throws Exception {
        openAccounts("user03");
        java.util.List<String> t = phone.texts();
        // In the flattened text order, each group's heading comes two entries before its first
        // account number. If the number were missing, indexOf would give -1 and get(-3) would
        // throw instead of failing the assertion.
        assertEquals("Housing subscription", t.get(t.indexOf("1003-100-000055") - 2));
        assertEquals("Pensions", t.get(t.indexOf("1003-100-000033") - 2));
        assertEquals("Trusts", t.get(t.indexOf("1003-100-000044") - 2));
    }

    @Test
    public void cardTransferOpensTheNativeTransferWithTheAccount() throws Exception {
        openAccounts("user01");
        tapText("Everyday savings");
        phone.tap("bt_account_transfer");
        android.app.Activity top = phone.top();
        assertEquals("TransferStep1", top.getClass().getSimpleName());
        com.cyritro.pib.smart.common.model.WithdrawAccountInfo w = top.getIntent().getParcelableExtra("extra_withdraw_account_info");
        // The card shows the number with dashes, but the transfer screen receives it as plain
        // digits.
        assertEquals("1002123456789", w.accountNumber);
    }

    @Test
    public void cardShowsTheAccountMemoOnceSaved() throws Exception {
        openAccounts("user01");
        tapText("Everyday savings");
        phone.tap("iv_act_memo_setting");
        phone.type("et_account_memo", "Rent money");
        phone.tap("btn_confirm");
        assertTrue(phone.texts().contains("Rent money"));
    }

    @Test
    public void historyFlipsAndLoadsTheNextPart() throws Exception {
        AccountBankbookFlipActivity flip = openHistory("Everyday savings");
        // The first request brings 10 rows.
        assertEquals(10, flip.bankbookModel.getItemCount());
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Gas bill", "41,000", "Coffee")));
        while (flip.bankbookModel.getItemCount() == 10 && flip.nextButton.getVisibility() == android.view.View.VISIBLE) phone.tap("bt_transact_list_next");
        assertEquals(12, flip.bankbookModel.getItemCount());   // the rest came with SPINQ0022's _NEXT_REQ_DATA
        // Two requests in total: the first page and one continuation that carries the request data
        // the first answer returned.
        assertEquals(2, sent("SPINQ0022"));
        // Row 11, the last of 12, is the oldest one, the salary.
        assertEquals("Salary", ((com.cyritro.pib.smart.common.model.DepositItem) flip.bankbookModel.getItem(11)).remark);
    }

    @Test
    public void periodAndSearchConditionsNarrowTheHistory() throws Exception {
        AccountBankbookFlipActivity flip = openHistory("Everyday savings");
        phone.tap("ll_search_week");
        assertEquals(2, flip.bankbookModel.getItemCount());      // coffee and gas bill, the last 7 days
        phone.tap("ll_search");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // 60 × 86,400,000 ms is 5,184,000,000, which is above the int range, so the L suffix keeps
        // the sum in long. The date is formatted in the default time zone.
        phone.type("et_search_start_date", f.format(new java.util.Date(System.currentTimeMillis() - 60 * 86400000L)));
        phone.type("et_search_keyword", "Salary");
        phone.tap("rb_target_in");
        phone.tap("btn_confirm");
        assertEquals(1, flip.bankbookModel.getItemCount());
        assertTrue(phone.texts().contains("2,500,000"));
        // a start after the end is refused by the popup and nothing is asked
        int asked = sent("SPINQ0022");
        phone.tap("ll_search");
        phone.type("et_search_start_date", "2999-01-01");
        phone.tap("btn_confirm");
        assertTrue(phone.texts().contains(flip.getString(com.cyritro.pib.smart.R.string.search_condition_period_error)));
        assertEquals(asked, sent("SPINQ0022"));
    }

    @Test
    public void transactionMemoIsSavedAndShownAgain() throws Exception {
        AccountBankbookFlipActivity flip = openHistory("Everyday savings");
        phone.tap("bt_transact_more_option");     // the newest row: the gas bill
        phone.tap("rl_btn_memo");
        phone.tap("rl_memo_spinner");             // the category list opens on a tap and one is picked
        phone.tap("tv_item_title#3");             // Bills
        phone.type("iv_memo_edit_text", "Winter heating");
        phone.tap("bt_save");
        // One memo save reaches the server.
        assertEquals(1, sent("SPINQ0024"));
        // The server's history keeps its newest row at index 11, the gas bill. It now holds the
        // category code the picked item sends.
        assertEquals("02", server.accounts.get("1002123456789").history.get(11).optString("WOORI_MEMO_GB"));
        // button1 is the platform's positive dialog button, which closes the save confirmation.
        phone.tap("button1");
        assertTrue(phone.texts().contains("Winter heating"));
        phone.tap("ll_search_month");             // asked again: the bank kept it
        // After the new query, the app's row 0, the newest, carries the memo back from the server.
        assertEquals("Winter heating", ((com.cyritro.pib.smart.common.model.DepositItem) flip.bankbookModel.getItem(0)).memo);
        assertTrue(phone.texts().contains("Winter heating"));
        phone.tap("tv_transact_memo");            // an emptied memo is refused before asking the bank
        phone.tap("bt_edit");
        phone.tap("iv_memo_clear");
        phone.tap("bt_save");
        // The count stays at 1, so the emptied memo was never sent.
        assertEquals(1, sent("SPINQ0024"));
        assertTrue(phone.texts().contains(flip.getString(com.cyritro.pib.smart.R.string.bankbook_account_popup_add_memo_empty)));
    }

    @Test
    public void anExpiredSessionGetsTheBanksMessageAndAnEmptyList() throws Exception {
        AccountBankbookCoverActivity cover = (AccountBankbookCoverActivity) openAccountsAfter(phone, server, "user01", () -> {
            // Every session loses its user after login, so the server answers the page action as
            // if nobody were logged in.
            for (BankServer.Session s : server.sessions.values()) s.userId = null;
        });
        // The check is on the joined text, so the message also matches when it sits inside a
        // longer string.
        assertTrue(phone.texts().toString().contains("Please log in first."));
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())   // OK on each of the bank's alerts
            if (d.isShowing() && d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the work that the dismissed alerts trigger run before the empty-list view is
        // checked.
        phone.settle();
        assertEquals(android.view.View.VISIBLE, cover.findViewById(com.cyritro.pib.smart.R.id.ll_account_empty).getVisibility());
    }
}
