package com.cyritro.pib.smart.ui.transfer;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;

import bankserver.BankServer;
import bankserver.TransferMessages;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class TransferTest {
    BankServer server;
    BankServer.Session session;
    Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA"));
        // logged in as user01: the server's session (cookie) and the app's LoginSession with its keypad key
        session = new BankServer.Session();
        session.userId = "user01";
        session.keypadKey = "k3ypadk3y0123456789abcdef";
        server.sessions.put(session.id, session);
        CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + session.id);
        JSONArray banks = new JSONArray()
                .put(new JSONObject().put("_bank_code", "020").put("_bank_name", "Our bank").put("_bank_alias", "Ours"))
                .put(new JSONObject().put("_bank_code", "004").put("_bank_name", "Other bank").put("_bank_alias", "Other"));
        LoginSession.getInstance().loadFromJson(new JSONObject().put("USER_ID", "user01").put("SEC_KEYPAD_KEY", session.keypadKey)
                .put("_INPUT_ACT_USE", "A").put("_bank_list", banks));
        LoginSession.getInstance().setAutoLogin(true); // the personalization popup was seen and closed
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void show(String step) {
        System.out.println("== " + step + " -> " + phone.top().getClass().getSimpleName() + (phone.dialog() != null ? " + dialog" : ""));
        for (String t : phone.texts()) System.out.println("   " + t);
        synchronized (server.log) { for (String l : server.log) System.out.println("   server: " + l); server.log.clear(); }
    }

    /** Presses the showing alert's button (1 = OK, 2 = cancel). */
    void alert(int button) throws Exception {
        phone.tap("button" + button);
    }

    /** Taps the on-screen keypad's key that shows the text. */
    void key(String text) throws Exception {
        List<View> views = new ArrayList<>();
        collect(phone.top().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof Button && v.isShown() && text.equals(((Button) v).getText().toString())) {
                v.performClick();
                phone.settle();
                return;
            }
        }
        fail("no key " + text);
    }

    /** The card entry number a row asks for ("[07]" -> 7). */
    int entry(String idName) {
        return Integer.parseInt(((TextView) phone.find(idName)).getText().toString().replaceAll("\\D", ""));
    }

    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    void keys(String digits) throws Exception {
        for (char c : digits.toCharArray()) key(String.valueOf(c));
    }

    /** From the app's transfer entry to step 5: first withdraw account, keypad password, our bank, account number. */
    void toAmount(String password, String toAccount) throws Exception {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), TransferStep1.class));
        phone.tap("ll_withdraw_accnt_num");
        phone.tap("btn_balance_open");
        phone.tap("ll_item_withdraw_accnt");
        phone.tap("ll_next");
        keys(password);
        phone.tap("ll_next");
        phone.tap("btn_bank_1");
        phone.tap("ll_next");
        for (char c : toAccount.toCharArray()) phone.tap("btn_number_" + c);
        phone.tap("ll_next");
    }

    /** Security card digits for the two entries the auth screen asks for; wrong = off by one in the last digit. */
    void typeCard(boolean wrong) throws Exception {
        String[] card = TransferMessages.of(server).card("user01");
        String back = card[entry("txt_rear_number") - 1].substring(2);
        phone.tap("editText");
        keys(card[entry("txt_front_number") - 1].substring(0, 2));
        keys(wrong ? back.charAt(0) + "" + (char) ('0' + (back.charAt(1) - '0' + 1) % 10) : back);
        phone.tap("btn_confirm");
    }

    long balance(String no) {
        return server.accounts.get(no).balance;
    }

    @Test
    public void transferMovesMoney() throws Exception {
        toAmount("1234", "1005111122223");
        phone.tap("btn_10_man");
        phone.tap("btn_5_man");
        phone.tap("ll_next");
        phone.tap("ll_next"); // step 6 -> receiver inquiry
        assertEquals("Kim Cheolsu", ((TextView) phone.find("tv_receiver")).getText().toString());
        phone.tap("ll_next"); // step 7 -> security info, then the keypad screen
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity);
        typeCard(false);
        show("receipt");
        assertTrue(phone.top() instanceof TransferStep8);
        assertTrue(phone.texts().contains("The transfer is complete."));
        assertEquals(1_350_000, balance("1002123456789"));
        assertEquals(200_000, balance("1005111122223"));
        assertEquals("OUT", server.accounts.get("1002123456789").history.get(0).getString("KIND"));
        assertEquals(150_000, server.accounts.get("1005111122223").history.get(0).getLong("AMOUNT"));
    }

    @Test
    public void wrongPasswordAndAmountOverBalanceAreRefused() throws Exception {
        toAmount("9999", "1005111122223");
        for (int i = 0; i < 2; i++) phone.tap("btn_100_man");
        phone.tap("ll_next");
        assertTrue(phone.top() instanceof TransferStep5); // 2,000,000 > available 1,500,000
        assertTrue(phone.texts().toString(), phone.dialog() != null);
        alert(1);
        phone.tap("btn_edit");
        phone.tap("btn_1_man");
        phone.tap("ll_next");
        phone.tap("ll_next"); // the server refuses the account password
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The account password is wrong."));
        assertTrue(phone.top() instanceof TransferStep6);
        assertEquals(1_500_000, balance("1002123456789"));
    }

    @Test
    public void wrongCardDigitAndLimitsAreRefused() throws Exception {
        TransferMessages.of(server).onceLimit = 50_000;
        toAmount("1234", "1005111122223");
        phone.tap("btn_10_man");
        phone.tap("ll_next");
        phone.tap("ll_next");
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("over the limit per transfer (50,000)"));
        alert(1);
        TransferMessages.of(server).onceLimit = 5_000_000;
        phone.tap("ll_next");
        phone.tap("ll_next");
        typeCard(true);
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The security card number is wrong."));
        alert(1); // authentication starts again
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity);
        assertEquals(1_500_000, balance("1002123456789"));
        assertEquals(50_000, balance("1005111122223"));
    }

    @Test
    public void bookmarkFillsTheTransfer() throws Exception {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), TransferStep1.class));
        phone.tap("ll_bookmark");
        show("bookmarks");
        ((ViewGroup) phone.find("lv_bookmark_list")).getChildAt(0).performClick();
        phone.settle();
        show("bookmark picked");
        phone.tap("ll_next");
        EasyTransferInfo info = phone.top().getIntent().getParcelableExtra("extra_easy_transfer_input_info");
        assertEquals("6", info.e2eFlag);
        assertEquals("1005111122223", info.depositAccountNumber);
        assertEquals("200000", info.transferAmount);
    }

    @Test
    public void chromeRestartsAtStepOne() throws Exception {
        toAmount("1234", "1005111122223");
        phone.tap("btn_first");
        alert(1);
        show("restart");
        assertTrue(phone.top() instanceof TransferStep1);
    }
}
