/*
 * Drives the money-transfer screens end to end under Robolectric against an in-process bank
 * server, then checks balances, histories and refusal messages. setUp starts the server, loads the
 * app configuration from the server's own SPCNT0026 answer, then logs in so the server session,
 * the web cookie and the app's LoginSession all name user01 with one keypad key. The helpers build
 * on each other: tap waits out the loading overlay, key and keys press the on-screen keypad,
 * toAmount walks to the amount step, and typeCard, typeCode and typeOtp answer the authentication
 * screen. TransferJobs3Test reuses an instance of this class as its fixture.
 */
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
    /**
     * The in-process bank server; tests read balances and histories straight from its accounts map
     * instead of through the app.
     */
    BankServer server;
    /**
     * Server-side session of the logged-in user; each login call replaces it, and its keypadKey is
     * the one the server uses to open keypad ciphers.
     */
    BankServer.Session session;
    Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        // The app configuration is taken from the _RES_DATA object of the server's own SPCNT0026
        // answer, so app and server start from the same settings.
        AppConfig.fromJson(server.messages.get("SPCNT0026").answer(server, new BankServer.Request()).getJSONObject("_RES_DATA"));
        login();
    }

    /**
     * Called by setUp and again by other test classes after they change server state; each call
     * makes a new Session and registers it, so an earlier session stays in server.sessions.
     */
    void login() throws Exception {
        // logged in as user01: the server's session (cookie) and the app's LoginSession with its keypad key
        session = new BankServer.Session();
        session.userId = "user01";
        session.keypadKey = "k3ypadk3y0123456789abcdef";
        server.sessions.put(session.id, session);
        // Setting JSESSIONID for ServerConfig.baseUrl makes the app's web requests carry this
        // session's id, tying them to user01 on the server.
        CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + session.id);
        // Two banks with codes 020 and 004; toAmount picks our bank with btn_bank_1.
        JSONArray banks = new JSONArray()
                .put(new JSONObject().put("_bank_code", "020").put("_bank_name", "Our bank").put("_bank_alias", "Ours"))
                .put(new JSONObject().put("_bank_code", "004").put("_bank_name", "Other bank").put("_bank_alias", "Other"));
        // The keypad key handed to the app must equal session.keypadKey, since the server opens
        // what the keypad encrypts with the session's key.
        LoginSession.getInstance().loadFromJson(new JSONObject().put("USER_ID", "user01").put("SEC_KEYPAD_KEY", session.keypadKey)
                .put("_INPUT_ACT_USE", "A").put("_bank_list", banks));
        LoginSession.getInstance().setAutoLogin(true); // the personalization popup was seen and closed
        com.cyritro.pib.smart.common.model.ConfigPreferences.setTransferSecurityNotiCheckDate(RuntimeEnvironment.getApplication(),
                com.cyritro.smart.common.auth.DateUtil.getToday()); // today's security notice was seen (TransferJobs2Test shows it)
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps once a step's answer from the bank is in (the loading overlay swallows touches until then). */
    void tap(String id) throws Exception {
        // Up to 20 settle rounds while the top screen is a TransferBaseActivity that reports
        // isLoading; after 20 the tap goes ahead regardless, so a stuck step fails on its
        // assertions instead of hanging. Other screens are tapped at once.
        for (int i = 0; i < 20 && phone.top() instanceof TransferBaseActivity && ((TransferBaseActivity) phone.top()).isLoading(); i++) phone.settle();
        phone.tap(id);
    }

    /** Presses the showing alert's button (1 = OK, 2 = cancel). */
    void alert(int button) throws Exception {
        // Android's dialog button ids button1 and button2 are the positive and negative buttons.
        tap("button" + button);
    }

    /** Taps the on-screen keypad's key that shows the text. */
    void key(String text) throws Exception {
        List<View> views = new ArrayList<>();
        Phone.collect(phone.top().getWindow().getDecorView(), views, false);
        for (View v : views) {
            // Only a shown Button whose text equals the key is clicked, the first match wins, and
            // the phone settles so the press takes effect before the next key.
            if (v instanceof Button && v.isShown() && text.equals(((Button) v).getText().toString())) {
                v.performClick();
                phone.settle();
                return;
            }
        }
        // Reached when no visible key carries the text, for example when the keypad is closed.
        fail("no key " + text);
    }

    /** The card entry number a row asks for ("[07]" -> 7). */
    int entry(String idName) {
        // Every non-digit is stripped before parsing, so "[07]" gives 7; a label with no digits
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(((TextView) phone.find(idName)).getText().toString().replaceAll("\\D", ""));
    }


    void keys(String digits) throws Exception {
        // One keypad press per character, in order; each press settles through key.
        for (char c : digits.toCharArray()) key(String.valueOf(c));
    }

    /** From the app's transfer entry to step 5: first withdraw account, keypad password, our bank, account number. */
    void toAmount(String password, String toAccount) throws Exception {
        // A new TransferStep1 is started on each call, so one test can run two transfers in a row.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), TransferStep1.class));
        tap("ll_withdraw_accnt_num");
        tap("btn_balance_open");
        tap("ll_item_withdraw_accnt");
        tap("ll_next");
        keys(password);
        tap("ll_next");
        tap("btn_bank_1");
        tap("ll_next");
        // The account number is entered one number button per digit, so "1005111122223" means 13
        // taps.
        for (char c : toAccount.toCharArray()) tap("btn_number_" + c);
        tap("ll_next");
    }

    /** Security card digits for the two entries the auth screen asks for; wrong = off by one in the last digit. */
    void typeCard(boolean wrong) throws Exception {
        // The user's security card rows from the server; the screen's entry numbers are 1-based,
        // hence the minus one below.
        String[] card = TransferMessages.of(server).card("user01");
        // The answer is the front entry's first two characters followed by the rear entry's
        // characters from index 2 on.
        String back = card[entry("txt_rear_number") - 1].substring(2);
        tap("editText");
        keys(card[entry("txt_front_number") - 1].substring(0, 2));
        // The wrong answer keeps the first rear character and raises the second by one modulo 10,
        // so "47" becomes "48" and "49" becomes "40".
        keys(wrong ? back.charAt(0) + "" + (char) ('0' + (back.charAt(1) - '0' + 1) % 10) : back);
        tap("btn_confirm");
    }

    long balance(String no) {
        // An unknown account number makes get return null, and reading balance then throws.
        return server.accounts.get(no).balance;
    }

    @Test
    public void transferMovesMoney() throws Exception {
        // The asserts below fix the amounts: the sender drops from 1,500,000 to 1,350,000 and the
        // receiver rises from 50,000 to 200,000, a move of 150,000.
        toAmount("1234", "1005111122223");
        tap("btn_10_man");
        tap("btn_5_man");
        tap("ll_next");
        tap("ll_next"); // step 6 -> receiver inquiry
        assertEquals("Kim Cheolsu", ((TextView) phone.find("tv_receiver")).getText().toString());
        tap("ll_next"); // step 7 -> security info, then the keypad screen
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity);
        typeCard(false);
        assertTrue(phone.top() instanceof TransferStep8);
        assertTrue(phone.texts().contains("The transfer is complete."));
        assertEquals(1_350_000, balance("1002123456789"));
        assertEquals(200_000, balance("1005111122223"));
        List<JSONObject> out = server.accounts.get("1002123456789").history, in = server.accounts.get("1005111122223").history;
        assertEquals("OUT", out.get(out.size() - 1).getString("KIND"));
        assertEquals(150_000, in.get(in.size() - 1).getLong("AMOUNT"));
    }

    @Test
    public void wrongPasswordAndAmountOverBalanceAreRefused() throws Exception {
        toAmount("9999", "1005111122223");
        // Two btn_100_man taps ask for 2,000,000, more than the 1,500,000 available, so step 5
        // refuses with an alert.
        for (int i = 0; i < 2; i++) tap("btn_100_man");
        tap("ll_next");
        assertTrue(phone.top() instanceof TransferStep5); // 2,000,000 > available 1,500,000
        assertTrue(phone.texts().toString(), phone.dialog() != null);
        alert(1);
        // After the refusal the amount is edited down to btn_1_man; the wrong password 9999 passes
        // the app and is refused only by the server at step 6.
        tap("btn_edit");
        tap("btn_1_man");
        tap("ll_next");
        tap("ll_next"); // the server refuses the account password
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The account password is wrong."));
        assertTrue(phone.top() instanceof TransferStep6);
        assertEquals(1_500_000, balance("1002123456789"));
    }

    @Test
    public void wrongCardDigitAndLimitsAreRefused() throws Exception {
        // A per-transfer limit below the chosen amount makes step 6 refuse; raising it to
        // 5,000,000 lets the same screen go on without entering anything again.
        TransferMessages.of(server).onceLimit = 50_000;
        toAmount("1234", "1005111122223");
        tap("btn_10_man");
        tap("ll_next");
        tap("ll_next");
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("over the limit per transfer (50,000)"));
        alert(1);
        TransferMessages.of(server).onceLimit = 5_000_000;
        tap("ll_next");
        tap("ll_next");
        // A wrong card digit leaves both balances at their starting values of 1,500,000 and
        // 50,000.
        typeCard(true);
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The security card number is wrong."));
        alert(1); // authentication starts again
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity);
        assertEquals(1_500_000, balance("1002123456789"));
        assertEquals(50_000, balance("1005111122223"));
    }

    /** Types the digits into the authentication keypad's field and confirms. */
    void typeCode(String digits) throws Exception {
        tap("editText");
        keys(digits);
        tap("btn_confirm");
    }

    /** Types the number the user's OTP device shows, or with a PIN the one their mobile OTP app shows. */
    void typeOtp(String pin) throws Exception {
        // The server helper derives the code for user01 from the PIN and the current minute
        // (milliseconds divided by 60,000), so the typed code matches within the same minute.
        typeCode(TransferMessages.of(server).otp("user01", pin, System.currentTimeMillis() / 60_000));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // the runner's phone: on the default 320x470 one the keypad fills all below the title, over the field
    public void mobileOtpNeedsItsPinAndOtpDeviceAuthenticates() throws Exception {
        // Kind "M" is the mobile OTP, which needs its PIN; kind "O" later in the test goes through
        // with no PIN.
        TransferMessages.of(server).otpKinds.put("user01", "M");
        toAmount("1234", "1005111122223");
        tap("btn_1_man");
        // Three ll_next taps lead from the amount to the authentication screen.
        for (int i = 0; i < 3; i++) tap("ll_next");
        typeOtp("");                                      // no PIN asked for: refused
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The OTP number is wrong."));
        alert(1);
        tap("btn_req__m_opin");
        // The PIN shown after the request must equal the one the server stored for user01 before
        // it is used to derive the code.
        String pin = ((TextView) phone.find("tv_motp_opin")).getText().toString();
        assertEquals(TransferMessages.of(server).otpPins.get("user01"), pin);
        typeOtp(pin);
        assertTrue(phone.top() instanceof TransferStep8);
        // The receiver's 50,000 plus btn_1_man's 10,000 gives 60,000; the second transfer with
        // btn_5_man adds 50,000, giving 110,000.
        assertEquals(60_000, balance("1005111122223"));
        TransferMessages.of(server).otpKinds.put("user01", "O");
        toAmount("1234", "1005111122223");
        tap("btn_5_man");                                 // another amount: no duplicate warning
        for (int i = 0; i < 3; i++) tap("ll_next");
        typeOtp("");
        assertTrue(phone.top() instanceof TransferStep8);
        assertEquals(110_000, balance("1005111122223"));
    }

    @Test
    public void smartSecureCardNeedsItsPushedCode() throws Exception {
        TransferMessages.State st = TransferMessages.of(server);
        // Kind "C" selects the smart secure card, which needs a pushed code before any digits are
        // accepted.
        st.otpKinds.put("user01", "C");
        toAmount("1234", "1005111122223");
        tap("btn_1_man");
        for (int i = 0; i < 3; i++) tap("ll_next");
        typeCode("123456");                               // no code asked for yet: refused on the phone
        assertTrue(phone.texts().toString(), phone.texts().contains("Please request the smart secure card first."));
        alert(1);
        // Clicked directly rather than through tap, so there is no wait for the loading overlay;
        // settle lets the push request finish.
        phone.find("btn_req_ssc_push").performClick();
        phone.settle();
        // The expected digits come from "SSC" plus the pushed code at minute 0, so they do not
        // depend on the clock.
        typeCode(st.otp("user01", "SSC" + st.sscCodes.get("user01"), 0)); // the digits the card shows for the pushed code
        assertTrue(phone.texts().toString(), phone.top() instanceof TransferStep8);
        assertEquals(60_000, balance("1005111122223"));
    }

    @Test
    public void bookmarkFillsTheTransfer() throws Exception {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), TransferStep1.class));
        tap("ll_bookmark");
        ((ViewGroup) phone.find("lv_bookmark_list")).getChildAt(0).performClick();
        phone.settle();
        tap("ll_next");
        // The bookmark's values reach the next step as the parcelable extra
        // extra_easy_transfer_input_info, checked field by field below.
        EasyTransferInfo info = phone.top().getIntent().getParcelableExtra("extra_easy_transfer_input_info");
        assertEquals("6", info.e2eFlag);
        assertEquals("1005111122223", info.depositAccountNumber);
        assertEquals("200000", info.transferAmount);
    }

    @Test
    public void chromeRestartsAtStepOne() throws Exception {
        toAmount("1234", "1005111122223");
        // The first-step button asks for confirmation, and OK returns to TransferStep1.
        tap("btn_first");
        alert(1);
        assertTrue(phone.top() instanceof TransferStep1);
    }
}
