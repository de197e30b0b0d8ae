/*
 * Opens the account cover list for a test user, mostly user03, and checks each account kind's card
 * buttons and history screens against the BankServer data. The list and text taps are shared with
 * AccountJobsTest through its static helpers, while press finds a button on the card now in view,
 * since the pager keeps its neighbours' identical buttons beside it. open and close move between
 * the list and an AccountBankbookFlipActivity, and sent counts how often a command reached the
 * server's log, so each history is shown to have asked its own inquiry exactly once. The Config
 * qualifiers fix a 360dp screen at xhdpi, which the on-screen checks rely on.
 */
package com.cyritro.pib.smart.ui.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import bankserver.BankServer;

import com.cyritro.pib.smart.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account kinds besides the current account: their cards and their own history inquiries (user03). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class, qualifiers = "w360dp-h740dp-xhdpi")
public class AccountJobs2Test {
    BankServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        // A new Phone per test, built after the server is up.
        phone = new Phone();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    AccountBankbookCoverActivity openAccounts(String user) throws Exception {
        return AccountJobsTest.openAccounts(phone, server, user);
    }

    void tapText(String text) throws Exception {
        AccountJobsTest.tapText(phone, text);
    }

    /** Taps the button of the card in view (the pager keeps its neighbours' buttons beside it). */
    void press(String id) throws Exception {
        List<View> all = new ArrayList<>();
        Phone.collect(phone.top().getWindow().getDecorView(), all, false);
        // The id name is resolved to its resource id at run time; w is the window width in pixels,
        // 720 on this 360dp xhdpi (2x) screen.
        int want = phone.top().getResources().getIdentifier(id, "id", phone.top().getPackageName()), w = phone.top().getWindow().getDecorView().getWidth();
        for (View v : all) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Only a view whose left edge lies within [0, w) is on the card in view: a neighbour
            // at x = 720 or x = -720 is skipped even though it is shown.
            if (v.getId() == want && v.isShown() && at[0] >= 0 && at[0] < w) {
                v.performClick();
                phone.settle();
                return;
            }
        }
        // Fails when no shown view with that id lies inside the window.
        fail("no card button " + id);
    }

    /** From the list: the account's card, then its history by the card's button. */
    AccountBankbookFlipActivity open(String tab, String account, String button) throws Exception {
        // A null tab keeps the tab that is currently selected.
        if (tab != null) phone.tap(tab);
        tapText(account);
        press(button);
        return (AccountBankbookFlipActivity) phone.top();
    }

    /** Back from the history to the cover's list. */
    void close() throws Exception {
        // Finishing the history returns to the cover, where bt_zoom_in on the card in view brings
        // back the list.
        phone.top().finish();
        phone.settle();
        press("bt_zoom_in");
    }

    int sent(String cmd) {
        int n = 0;
        // Counts log lines ending in a space and the command, so "/smt/onetouch/api SPINQ0025"
        // counts for SPINQ0025 but no other code does.
        for (String l : server.log) if (l.endsWith(" " + cmd)) n++;
        return n;
    }

    @Test
    public void savingsAndTermDepositsAskTheirOwnInquiry() throws Exception {
        openAccounts("user03");
        // Each case gives the account name to tap, the inquiry code its history must use and a
        // text its history must show.
        String[][] cases = {{"Instalment savings", "SPINQ0025", "Paid up to 5\n, 5 installments"}, {"Free savings", "SPINQ0026", "Bonus"},
                {"Pension savings", "SPINQ0027", "Yearly deposit"}, {"Trust account", "SPINQ0028", "Trust details"},
                {"Housing subscription", "SPINQ0029", "Subscription"}, {"Term deposit", "SPINQ0023", "New deposit"},
                {"Rollover deposit", "SPINQ0036", "Interest"}, {"Retirement pension", "SPINQ0030", "Contribution"}, {"Pension trust", "SPINQ0031", "Pension paid"}};
        for (String[] c : cases) {
            AccountBankbookFlipActivity f = open(null, c[0], "bt_account_query");
            assertEquals(c[1], f.bankbookModel.getInquiryCode());
            // Exactly once each, so no account's history also sends another kind's inquiry.
            assertEquals(1, sent(c[1]));
            assertTrue(c[0] + ": " + phone.texts(), phone.texts().toString().contains(c[2]));
            close();
        }
        // the instalment rows: date, month and count, text, amount and balance read back from the ledger
        com.cyritro.pib.smart.common.model.DepositItem row = (com.cyritro.pib.smart.common.model.DepositItem) open(null, "Instalment savings", "bt_account_query").bankbookModel.getItem(4);
        assertEquals(Arrays.asList("1", "Monthly deposit", "300,000", "300,000"), Arrays.asList(row.etcDate, row.description, row.amount, row.balanceAmount));
    }

    @Test
    public void fundLoanForeignAndGoldHistories() throws Exception {
        AccountBankbookCoverActivity cover = openAccounts("user03");
        open("rl_button_type_2", "Global equity fund", "bt_account_query");
        assertTrue(phone.texts().containsAll(Arrays.asList("2,871,450", "Redeem", "1,807,950")));   // valued at the fund's price
        close();
        open("rl_button_type_3", "Home loan", "bt_account_query");
        assertTrue(phone.texts().containsAll(Arrays.asList("4.50", "30,000,000", "28,000,000", "107,260")));
        close();
        // A credit line is on the loan tab but opens as a current account: product type DEP and
        // one SPINQ0022 request.
        AccountBankbookFlipActivity f = open("rl_button_type_3", "Credit line", "bt_account_query");   // a credit line reads as a current account
        assertEquals("DEP", f.bankbookModel.getProductType());
        assertEquals(1, sent("SPINQ0022"));
        close();
        open("rl_button_type_4_1", "USD deposit", "bt_account_query");
        assertTrue(phone.texts().containsAll(Arrays.asList("5,120.50", "6,912,675", "379.50")));
        close();
        // The gold card sits to the right and has its own list request; its cover also shows the
        // bank's two banners.
        phone.tap("bt_go_right_move");   // gold comes with its own list request
        assertTrue(phone.texts().contains("12.50"));
        assertEquals(View.VISIBLE, cover.findViewById(com.cyritro.pib.smart.R.id.slide_bannder_layout).getVisibility());   // the bank's banners
        assertEquals(2, cover.mBannerDataList.size());
        open(null, "Gold banking", "bt_account_query");
        assertEquals(1, sent("SPINQ0016"));
        assertTrue(phone.texts().containsAll(Arrays.asList("12.50", "1,150,000", "Gold sell")));
    }

    @Test
    public void aSavingsCardsPayButtonOpensItsPayInPage() throws Exception {
        openAccounts("user03");
        tapText("Instalment savings");
        press("bt_account_pay");   // the account can't transfer: its pay button
        assertTrue(phone.page().getUrl(), phone.page().getUrl().endsWith("?withyou=SPTRS0040"));
    }

    @Test
    public void aHomeLoansInterestButtonOpensItsPaymentPage() throws Exception {
        openAccounts("user03");
        phone.tap("rl_button_type_3");
        tapText("Home loan");
        press("bt_account_interest_payment");
        assertTrue(phone.page().getUrl(), phone.page().getUrl().endsWith("?withyou=SPLON0001"));
    }

    @Test
    public void aFundCardsMoreButtonIsWithinReach() throws Exception {
        openAccounts("user03");
        phone.tap("rl_button_type_2");
        tapText("Global equity fund");
        phone.tap("bt_account_add_icon_hdpi");   // a finger's tap on the phone's width
        assertTrue(phone.find("popup_account_add_menu").isShown());
    }

    @Test
    public void foreignCurrencyMaturityListsEachDeposit() throws Exception {
        openAccounts("user03");
        AccountBankbookFlipActivity f = open("rl_button_type_4_1", "USD deposit", "bt_account_query_expire");
        assertEquals("SPINQ0018", f.bankbookModel.getInquiryCode());
        // Two maturity items, and the plain foreign-currency history (SPINQ0017) is never
        // requested.
        assertEquals(2, f.bankbookModel.getItemCount());   // the withdrawal has no maturity of its own
        assertEquals(0, sent("SPINQ0017"));
    }

    @Test
    public void aFundWithNoValueShowsItsPriceAndAnEmptyPeriodTheBanksReason() throws Exception {
        // The balance is zeroed before the list loads; the fund's history then shows its price,
        // 1,063.50.
        server.accounts.get("1003200000010").balance = 0;
        openAccounts("user03");
        open("rl_button_type_2", "Global equity fund", "bt_account_query");
        assertTrue(phone.texts().contains("1,063.50"));
        close();
        open("rl_button_type_1", "Term deposit", "bt_account_query");
        // The one-week period of the term deposit has no rows, so the bank's reason for the empty
        // list is shown.
        phone.tap("ll_search_week");
        assertTrue(phone.texts().contains("No transactions in this period."));
    }

    @Test
    public void aTransfersDetailButtonOpensItsDetailsPage() throws Exception {
        openAccounts("user01");
        tapText("Everyday savings");
        phone.tap("bt_account_query");
        phone.tap("bt_transact_more_info");   // the gas bill, paid to Gas Co.
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.PopupWebActivity);
        assertEquals(com.cyritro.pib.smart.common.config.ServerConfig.oneTouchUrl + "?withyou=SPINQ0034", phone.top().getIntent().getStringExtra("extra_url"));
        // The detail page is posted TRNO=12; ampersands are removed before comparing, so a
        // separator around the pair doesn't matter.
        assertEquals("TRNO=12", new String(phone.top().getIntent().getByteArrayExtra("extra_post_data")).replace("&", ""));
    }

    @Test
    public void theLoanTabTotalsTheOverdraftLoans() throws Exception {
        openAccounts("user03");
        phone.tap("rl_button_type_3");
        // The loan tab shows the total of the overdraft loans as one line of text.
        assertTrue(phone.texts().contains("Overdraft loans 1,200,000 won"));
    }
}
