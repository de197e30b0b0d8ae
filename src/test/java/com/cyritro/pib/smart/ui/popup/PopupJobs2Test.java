/*
 * Tests the account screens' popups and menus, the security-card helper dialog, the greeting after
 * a login, and where account and transfer actions lead when the server's native-screen flags are
 * "F". Each test gets a new BankServer. openAccounts reuses AccountJobsTest's helper to log in as
 * user01 and open the "Everyday savings" card, and most popup tests start from there. The xhdpi
 * qualifier fixes the display density at 2.0, which the security-card margin checks rely on.
 * tearDown removes the JVM cookie handler that the greeting test installs, so its cookies do not
 * reach later tests in the same JVM.
 */
package com.cyritro.pib.smart.ui.popup;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import bankserver.BankServer;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class, qualifiers = "w360dp-h740dp-xhdpi")
public class PopupJobs2Test {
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
        java.net.CookieHandler.setDefault(null);   // a login's cookie store (the greeting's test) ends with its test
    }

    /** From the app's start, logged in: the page's "all accounts" action, past the first-use guide, the first card. */
    void openAccounts() throws Exception {
        // AccountJobsTest's static helper runs the whole path from the app's start for user01. The
        // card tap that follows leaves the account's detail screen on top.
        com.cyritro.pib.smart.ui.account.AccountJobsTest.openAccounts(phone, server, "user01");
        tapText("Everyday savings");
    }

    void tapText(String text) throws Exception {
        com.cyritro.pib.smart.ui.account.AccountJobsTest.tapText(phone, text);
    }

    /**
     * Returns the URL of the web page the phone currently shows. The tests check its end for the
     * withyou parameter expected after each action.
     */
    String shownPage() {
        return phone.page().getUrl();
    }

    @Test
    public void memoPopupBookAndShareOpenTheTransactionsPages() throws Exception {
        // the gas bill (the newest row) carries a memo at the bank
        BankServer.Account a = server.accounts.get("1002123456789");
        // The memo type "02" and the text "Heating" are put on the last history entry before the
        // app loads the account. Only this row then carries a memo icon to tap.
        a.history.get(a.history.size() - 1).put("WOORI_MEMO_GB", "02").put("WOORI_MEMO", "Heating");
        openAccounts();
        phone.tap("bt_account_query");
        phone.tap("tv_transact_memo");
        phone.tap("rl_btn_book2");             // the book: in a popup page
        assertNull(phone.dialog());
        assertTrue(phone.top() instanceof PopupWebActivity);
        // The book opens PopupWebActivity with the URL and POST body carried as intent extras, not
        // in a dialog on the current screen.
        assertEquals(ServerConfig.oneTouchUrl + "?withyou=SPINQ0032", phone.top().getIntent().getStringExtra("extra_url"));
        // Stripping '&' makes the check independent of separators around the single field. For
        // example, a body of "TRNO=12&" still compares as "TRNO=12".
        assertEquals("TRNO=12", new String(phone.top().getIntent().getByteArrayExtra("extra_post_data")).replace("&", ""));
        phone.back();
        // Back closed the popup page. The memo is tapped again to reopen its dialog before trying
        // the share button.
        phone.tap("tv_transact_memo");
        phone.tap("rl_btn_share2");            // sharing: in the main web view
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPINQ0033"));
    }

    @Test
    public void memoPopupWithoutMemoOffersNoSharing() throws Exception {
        openAccounts();
        phone.tap("bt_account_query");
        // With no memo on the row, the option button opens the same dialog in its memo-less form.
        phone.tap("bt_transact_more_option");  // the gas bill, no memo yet
        assertTrue(phone.find("rl_btn_book").isShown());
        // The share button is checked on the dialog's own view tree, because the test expects it
        // to be present but not shown.
        assertFalse(phone.dialog().findViewById(R.id.rl_btn_share).isShown());
    }

    @Test
    public void moreMenuListsTheAccountsButtonsAndOpensOne() throws Exception {
        openAccounts();
        phone.tap("bt_account_query");
        phone.tap("bt_transact_more");
        // The more menu is expected to be visible now, with the account's buttons as entries; one
        // is opened by its label below.
        assertTrue(phone.find("popup_account_add_menu").isShown());
        tapText("Account details");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPINQ0002"));
    }

    @Test
    public void moreMenuClosesOnATapBesideIt() throws Exception {
        openAccounts();
        phone.tap("bt_account_query");
        phone.tap("bt_transact_more");
        // The click goes to the menu's outer view, as a tap beside its items would. settle runs
        // the posted work before the visibility is checked.
        phone.find("popup_account_add_menu").performClick();
        phone.settle();
        assertEquals(View.GONE, phone.top().findViewById(R.id.popup_account_add_menu).getVisibility());
    }

    @Test
    public void securityCardHelperMarksTheCellsAsked() throws Exception {
        // The guide flag is set here, not in setUp, because openAccounts and the greeting test go
        // through the guide themselves.
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
        phone.start(Phone.launcher());
        phone.settle();
        // A bank page is loaded first, so the keypad action arrives from a page of the bank's base
        // URL.
        phone.pageAction(ServerConfig.baseUrl + "/smt/transfer");     // a page of the bank
        phone.pageAction("iwebkey2:{\"CALLBACK_FUNC\":\"done\",\"TITLE\":\"Security card\",\"KEYPADS\":["
                + "{\"SEQ_NO\":1,\"SECU_TYPE\":\"K1\",\"RND_NO\":10,\"LABEL_NAME\":\"Card\",\"MIN_LENGTH\":2,\"MAX_LENGTH\":2},"
                + "{\"SEQ_NO\":2,\"SECU_TYPE\":\"K2\",\"RND_NO\":3,\"LABEL_NAME\":\"Card\",\"MIN_LENGTH\":2,\"MAX_LENGTH\":2}]}");
        Activity a = phone.top();
        assertTrue(a instanceof SecurityCardTransKeyActivity);
        phone.tap("ll_show_notice");
        // At xhdpi the density is 2.0. So cell 10 expects leftMargin round(48 × 2) = 96 and
        // topMargin 2 × round(16 × 2) = 64 pixels, and cell 3 expects leftMargin round(13 × 2) =
        // 26.
        float dp = a.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams k1 = (RelativeLayout.LayoutParams) phone.find("vw_card_num1").getLayoutParams();
        assertEquals(Math.round(48 * dp), k1.leftMargin);      // cell 10: second column, third row
        assertEquals(2 * Math.round(16 * dp), k1.topMargin);
        RelativeLayout.LayoutParams k2 = (RelativeLayout.LayoutParams) phone.find("vw_card_num2").getLayoutParams();
        assertEquals(Math.round(13 * dp), k2.leftMargin);      // cell 3: first column, third row, 13 dp on
        assertEquals(View.GONE, phone.dialog().findViewById(R.id.vw_serial_num1).getVisibility());   // no serial digits asked
        // Closing the helper leaves no dialog. The keypad activity itself is not checked
        // afterwards.
        phone.tap("ll_btn_close");
        assertNull(phone.dialog());
    }

    @Test
    public void greetingShowsTheUsersPictureAndTheirBannerThatOpensItsPage() throws Exception {
        java.net.CookieHandler.setDefault(new java.net.CookieManager());   // the login's session cookie, as the runner keeps it
        // The session is cleared so that the login below runs fully and produces the greeting,
        // whatever an earlier test left behind.
        com.cyritro.pib.smart.common.security2.LoginSession.clearSession();
        phone.start(Phone.launcher());
        // The guide flag is not set in this test, so btn_start first gets past the first-use guide
        // before the login menu.
        phone.tap("btn_start");
        phone.tap("tv_menu_login");
        phone.type("et_id", "user03");
        // The password is not typed into a field. Tapping tv_user_pw opens the app's keypad, and
        // keys sends the characters to it.
        phone.tap("tv_user_pw");
        phone.keys("pass9012");
        phone.tap("btn_login");
        // Both images must have drawables, that is, the user's picture and banner were fetched and
        // set, before the banner is tapped.
        assertNotNull(((android.widget.ImageView) phone.find("iv_my_image_icon")).getDrawable());
        assertNotNull(((android.widget.ImageView) phone.find("iv_banner")).getDrawable());
        phone.tap("iv_banner");
        assertNull(phone.dialog());
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPCNT0060"));
    }

    /**
     * Both actions name a native screen in APP_URL as well as a page in ACTION_URL. The tests
     * expect SPINQ0001 for accounts and SPTRS0002 for transfer, not the SPTRS0004 written in
     * TRANSFER's ACTION_URL.
     */
    static final String ALL_ACCT = "iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPINQ0001\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_ALL_ACCT\"}}",
            TRANSFER = "iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPTRS0004\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_ACT\"}}";

    /** The bank has switched its native account and transfer screens off; the user chose the bankbook start screen. */
    void startWithNativeScreensOff() throws Exception {
        // Both flags are plain fields on the test's server, read when the app asks for its
        // configuration at the launch below.
        server.ntvAcctAvailable = "F";
        server.ntvTranAvailable = "F";
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
        ConfigPreferences.setSettingStart(RuntimeEnvironment.getApplication(), "B");
        phone.start(Phone.launcher());
        phone.settle();
    }

    @Test
    public void nativeScreensOffTheWidgetsOpenTheBanksPages() throws Exception {
        startWithNativeScreensOff();
        // Robolectric's shadow creates an instance of the app's widget provider with the appwidget
        // layout and returns its inflated view, so its buttons can be clicked as on a home screen.
        org.robolectric.shadows.ShadowAppWidgetManager widgets = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        View widget = widgets.getViewFor(widgets.createWidget(com.cyritro.pib.smart.common.util.PIBAppWidgetProvider.class, R.layout.appwidget));
        widget.findViewById(R.id.btn_bankbook_inquiry).performClick();
        // settle lets the activity started by the widget load its page before the URL is read.
        phone.settle();
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPINQ0001"));
        widget.findViewById(R.id.btn_easy_transfer).performClick();
        phone.settle();
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPTRS0002"));
    }

    @Test
    public void nativeScreensOffAPagesAccountsAndTransferOpenTheBanksPages() throws Exception {
        startWithNativeScreensOff();
        // pageAction waits long enough here that the URL can be read at once, without an extra
        // settle.
        phone.pageAction(ALL_ACCT);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPINQ0001"));
        phone.pageAction(TRANSFER);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPTRS0002"));
    }

    @Test
    public void nativeScreensOffThePopupBrowsersAccountsAndTransferOpenTheBanksPages() throws Exception {
        startWithNativeScreensOff();
        // ACT1701 opens the event page in PopupBrowserActivity. The following actions are
        // therefore sent from that popup, not from the main page.
        String event = "iwebaction:{\"ACTION_CODE\":\"ACT1701\",\"ACTION_URL\":\"" + ServerConfig.baseUrl + "/smt/event\",\"ACTION_PARAM\":{\"TITLE\":\"Event\"}}";
        phone.pageAction(event);
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.PopupBrowserActivity);
        phone.pageAction(ALL_ACCT);
        // The accounts action from the popup is expected to bring MainActivity back on top and
        // load the page there.
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPINQ0001"));
        // The popup is reopened so that the transfer action also starts from the popup browser.
        phone.pageAction(event);
        phone.pageAction(TRANSFER);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPTRS0002"));
    }

    @Test
    public void nativeTransferOffTheCardsTransferOpensTheBanksPage() throws Exception {
        // Only native transfer is switched off. The native account screens stay on, so
        // openAccounts still reaches the card screen.
        server.ntvTranAvailable = "F";
        openAccounts();
        phone.tap("bt_account_transfer");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPTRS0002"));
    }

    @Test
    public void nativeTransferOffTheHistorysTransferOpensTheBanksPage() throws Exception {
        server.ntvTranAvailable = "F";
        openAccounts();
        phone.tap("bt_account_query");
        // This is the transfer button on the transaction history screen, as opposed to the card's
        // own bt_account_transfer in the test above.
        phone.tap("bt_transact_transfer");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(shownPage(), shownPage().endsWith("?withyou=SPTRS0002"));
    }
}
