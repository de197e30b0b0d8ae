/*
 * Runs the app under Robolectric with a shadowed fingerprint sensor, one FidoServer shared by the
 * whole class and a new BankServer for each test. Each test sends bridge actions to the page by
 * injecting iwebaction URLs through Phone.pageAction, then settles the main looper in finger until
 * a new callback script is recorded, and act parses that script's argument into JSON. setUp clears
 * the login session and the session-timeout singleton, so every test starts logged out. The last
 * tests log in as user01 and walk the transfer screens to the security card, where a fingerprint
 * replaces the card digits.
 */
package com.cyritro.pib.smart.ui;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.SessionTimeoutManager;
import com.ellazo.android.kfido.client.process.UAFClient;
import com.ellazo.android.kfido.server.FidoServer;

import bankserver.BankServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

/** Fingerprint (FIDO) from the app's pages: the bridge actions 3000-3004 through GeneralWebFragment and PopupWebActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FidoJobsTest {
    /**
     * Static and started once in startFido, so all tests share one FIDO server and its
     * registrations; its URL goes into the "fido.server.url" system property before any test
     * launches the app.
     */
    static FidoServer fido;
    BankServer server;
    Phone phone = new Phone();
    Application app;
    ShadowFingerprintManager sensor;

    @BeforeClass
    public static void startFido() throws Exception {
        fido = new FidoServer();
        System.setProperty("fido.server.url", fido.url());
    }

    @AfterClass
    public static void stopFido() {
        fido.stop();
    }

    @Before
    public void setUp() throws Exception {
        // A new BankServer per test, stopped in tearDown, so one test's sessions, balances and log
        // don't carry into the next.
        server = new BankServer().start(0);
        app = RuntimeEnvironment.getApplication();
        ConfigPreferences.setHasShownAppGuide(app, true);
        LoginSession.clearSession();
        // The old timer must be stopped before the singleton is dropped: once the static field is
        // null, that manager is out of reach and its thread would keep running.
        SessionTimeoutManager.getInstance(app).stopTimer(); // an earlier test's timer thread still runs
        // With the static field null, the next getInstance call builds a manager for this test's
        // application.
        ReflectionHelpers.setStaticField(SessionTimeoutManager.class, "instance", null);
        // Hardware present with one enrolled fingerprint: ACT3000 then reports available and
        // ACT3001 lists exactly one name, until a test turns the hardware off.
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app from its launcher, on a bank page (GeneralWebFragment). */
    void page() throws Exception {
        phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
        // ACT1009 loads page SPFID0001 into the main page, which later actions are sent to.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPFID0001\","
                + "\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"\",\"PAGE_ID\":\"SPFID0001\"}}");
    }

    /** Runs the app until done; when the fingerprint dialog asks, the user touches the sensor (true) or refuses and cancels (false). */
    void finger(Boolean touch, java.util.function.BooleanSupplier done) throws Exception {
        // Checks done before each round, so nothing settles if it is already true; after 50 rounds
        // it returns quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            // Acts only once the UAFClient activity is on top with its dialog showing; touch is
            // then set to null, so each call gives at most one touch or refusal, and a null touch
            // only settles.
            if (touch != null && phone.top() instanceof UAFClient && phone.dialog() != null) {
                if (touch) sensor.authenticationSucceeds();
                else {
                    // A failed scan first, then a settle so the dialog can update before its
                    // cancel button is tapped; the tests expect ERROR_CODE 999 from this path.
                    sensor.authenticationFails();
                    phone.settle();
                    phone.tap("fido_finger_cancel");
                }
                touch = null;
            }
            phone.settle();
        }
    }

    /** The page's bridge action; the user touches the sensor (true), refuses (false) or is not asked (null). Returns the callback's JSON. */
    JSONObject act(int code, String member, Boolean touch) throws Exception {
        // The script count before the action, so only a script added afterwards counts as the
        // answer.
        int before = phone.scripts.size();
        // A null member leaves ACTION_PARAM empty ({}); an empty string is still sent as
        // "FIDO_MEMBER_ID":"".
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT" + code + "\",\"ACTION_CALLBACK_FUNC\":\"fidoCb\",\"ACTION_PARAM\":{"
                + (member == null ? "" : "\"FIDO_MEMBER_ID\":\"" + member + "\"") + "}}");
        finger(touch, () -> phone.scripts.size() > before);
        // The newest script is taken as the callback, after finger stopped because the count grew.
        String js = phone.scripts.get(phone.scripts.size() - 1);
        System.out.println("ACT" + code + " -> " + js + " on " + phone.top().getClass().getSimpleName() + " " + phone.texts());
        assertTrue(js, js.startsWith("javascript:fidoCb("));
        // The argument lies between the first '(' and the last ')'.
        String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        // A double-quoted argument is a JSON string literal: wrapping it as {"a":...} and reading
        // "a" unescapes it, so fidoCb("{\"X\":1}") gives {"X":1}; anything else is treated as
        // quoted by one character on each side, so fidoCb('{"X":1}') is stripped to {"X":1}.
        return new JSONObject(arg.startsWith("\"") ? new JSONObject("{\"a\":" + arg + "}").getString("a") : arg.substring(1, arg.length() - 1));
    }

    @Test
    public void pageAsksAvailabilityAndFingerNames() throws Exception {
        page();
        assertTrue(act(3000, null, null).getBoolean("IS_AVAILABLE"));
        JSONObject names = act(3001, null, null);
        assertTrue(names.getBoolean("IS_AVAILABLE"));
        assertEquals(1, names.getJSONArray("FP_NAME_LIST").length());
        // With the hardware gone, availability turns false and registration answers 9999 without
        // showing a dialog, so touch is null.
        sensor.setIsHardwareDetected(false);
        assertFalse(act(3000, null, null).getBoolean("IS_AVAILABLE"));
        JSONObject refused = act(3002, null, null); // a phone without a sensor cannot register
        assertEquals("9999", refused.getString("ERROR_CODE"));
    }

    @Test
    public void pageRegistersThenAuthenticates() throws Exception {
        page();
        // Registration needs the finger, so touch is true; the FIDO_MEMBER_ID it returns is what
        // authentication must send.
        JSONObject reg = act(3002, null, true);
        assertEquals(reg.toString(), "0000", reg.getString("ERROR_CODE"));
        String member = reg.getString("FIDO_MEMBER_ID");
        assertFalse(reg.getString("DEVICE_ID").isEmpty());
        JSONObject auth = act(3003, member, true);
        assertEquals(auth.toString(), "0000", auth.getString("ERROR_CODE"));
        assertEquals(member, auth.getString("FIDO_MEMBER_ID"));
        assertFalse(auth.getString("SESSION_KEY").isEmpty());
        // After authentication the UAFClient activity has closed and the main page is back on top.
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void refusedTouchAndDeregisteredMemberEndInErrors() throws Exception {
        page();
        String member = act(3002, null, true).getString("FIDO_MEMBER_ID");
        assertEquals("9999", act(3003, "", null).getString("ERROR_CODE")); // the page left out the member id
        // getInt is used here, so this code is checked as the number 999, while the other codes
        // are compared as strings such as "0000".
        assertEquals(999, act(3003, member, false).getInt("ERROR_CODE")); // wrong finger, then the user cancels
        assertTrue(phone.top() instanceof MainActivity);
        JSONObject dereg = act(3004, member, null);
        assertEquals(dereg.toString(), "0000", dereg.getString("ERROR_CODE"));
        // After deregistration the server refuses the member without asking for a finger, so touch
        // is null.
        JSONObject auth = act(3003, member, null);
        assertEquals("9999", auth.getString("ERROR_CODE"));
        assertTrue(auth.getString("ERROR_MSG").startsWith("미등록"));
    }

    @Test
    public void popupPageRegistersWithFingerprint() throws Exception {
        page();
        // The popup opens over MainActivity; registering from it must leave the popup, not
        // MainActivity, on top.
        phone.start(new Intent(app, PopupWebActivity.class).putExtra("extra_url", com.cyritro.pib.smart.common.config.ServerConfig.baseUrl + "/smt/fido")
                .putExtra("extra_title", "Fingerprint"));
        assertTrue(act(3000, null, null).getBoolean("IS_AVAILABLE"));
        JSONObject reg = act(3002, null, true);
        assertEquals(reg.toString(), "0000", reg.getString("ERROR_CODE"));
        assertTrue(phone.top() instanceof PopupWebActivity);
    }

    /** Logged in as user01 (server session + cookie, the app's LoginSession with its keypad key), as TransferTest does. */
    void loggedIn() throws Exception {
        // The session is registered under its id, and the JSESSIONID cookie carries that id, so
        // the app's web requests reach this user01 session.
        BankServer.Session session = new BankServer.Session();
        session.userId = "user01";
        session.keypadKey = "k3ypadk3y0123456789abcdef";
        server.sessions.put(session.id, session);
        android.webkit.CookieManager.getInstance().setCookie(com.cyritro.pib.smart.common.config.ServerConfig.baseUrl, "JSESSIONID=" + session.id);
        // The app's LoginSession gets the same keypad key as the server session.
        LoginSession.getInstance().loadFromJson(new JSONObject().put("USER_ID", "user01").put("SEC_KEYPAD_KEY", session.keypadKey)
                .put("_INPUT_ACT_USE", "A").put("_bank_list", new org.json.JSONArray().put(new JSONObject().put("_bank_code", "020")
                        .put("_bank_name", "Our bank").put("_bank_alias", "Ours"))));
        LoginSession.getInstance().setAutoLogin(true);
        // Today's date is stored so that the transfer screens don't stop on that day's security
        // notice.
        ConfigPreferences.setTransferSecurityNotiCheckDate(app, com.cyritro.smart.common.auth.DateUtil.getToday()); // today's security notice seen
    }

    void tap(String id) throws Exception {
        // Waits up to 20 settles while a loading transfer screen is on top, so the tap doesn't
        // land during a load; on other screens it taps at once.
        for (int i = 0; i < 20 && phone.top() instanceof com.cyritro.pib.smart.ui.transfer.TransferBaseActivity
                && ((com.cyritro.pib.smart.ui.transfer.TransferBaseActivity) phone.top()).isLoading(); i++) phone.settle();
        phone.tap(id);
    }

    /** The transfer of 100,000 won from user01's first account to Kim Cheolsu, up to the security card screen. */
    void transferToSecurityCard() throws Exception {
        phone.start(new Intent(app, com.cyritro.pib.smart.ui.transfer.TransferStep1.class));
        // The withdrawal account is chosen and confirmed.
        for (String id : "ll_withdraw_accnt_num btn_balance_open ll_item_withdraw_accnt ll_next".split(" ")) tap(id);
        // The password keypad has no per-digit ids, so each digit's Button is found by its text in
        // a breadth-first walk of the view tree; break stops at the first shown match, so each
        // digit is pressed once, and a digit with no shown button is skipped without failing.
        for (char c : "1234".toCharArray()) {
            java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
            views.add(phone.top().getWindow().getDecorView());
            for (android.view.View v; (v = views.poll()) != null; ) {
                if (v instanceof android.view.ViewGroup)
                    for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
                if (v instanceof android.widget.Button && v.isShown() && ((android.widget.Button) v).getText().toString().equals(c + "")) { v.performClick(); break; }
            }
            phone.settle();
        }
        for (String id : "ll_next btn_bank_1 ll_next".split(" ")) tap(id);
        // The payee's account number, one numbered key per digit.
        for (char c : "1005111122223".toCharArray()) tap("btn_number_" + c);
        // btn_10_man sets the 100,000 won amount; the following ll_next taps lead to the security
        // card screen.
        for (String id : "ll_next btn_10_man ll_next ll_next ll_next".split(" ")) tap(id);
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity);
    }

    @Test
    public void fingerprintSignsTheTransferInsteadOfCardDigits() throws Exception {
        // The bank's FIDO messages use this class's FidoServer, where the registration below is
        // kept.
        bankserver.FidoMessages.of(server).fido = fido;
        page();
        String member = act(3002, null, true).getString("FIDO_MEMBER_ID");
        // The member id is stored at the bank under user01, which is what the ck_secu_fido lookup
        // finds.
        bankserver.FidoMessages.of(server).members.put("user01", member); // the registration page saved it at the bank
        loggedIn();
        transferToSecurityCard();
        tap("ck_secu_fido");                     // SCCER0034 -> member id -> the fingerprint view
        tap("btn_run_fido");
        // Settles until a dialog shows the success text; the single touch is given once the
        // fingerprint dialog appears.
        finger(true, () -> phone.dialog() != null && phone.texts().contains(app.getString(com.cyritro.pib.smart.R.string.fido_service_auth_succes_msg)));
        assertTrue(phone.texts().toString(), phone.texts().contains(app.getString(com.cyritro.pib.smart.R.string.fido_service_auth_succes_msg)));
        tap("button1");
        tap("btn_confirm");
        assertTrue(phone.top() instanceof com.cyritro.pib.smart.ui.transfer.TransferStep8);
        assertEquals(1_400_000, server.accounts.get("1002123456789").balance);
    }

    @Test
    public void unregisteredMemberKeepsTheCardDigits() throws Exception {
        // No member is stored for user01 here, so ck_secu_fido finds no registration.
        bankserver.FidoMessages.of(server).fido = fido;
        page();
        loggedIn();
        transferToSecurityCard();
        tap("ck_secu_fido");
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("No fingerprint is registered"));
        tap("button1");
        // Dismissing the message unchecks the box and leaves the card-digit input shown.
        assertFalse(((android.widget.CheckBox) phone.find("ck_secu_fido")).isChecked());
        assertTrue(phone.find("tv_secu_card_input_view").isShown());
    }

    /** The user backs out of the fingerprint dialog before touching the sensor: the page is told of the cancel. */
    @Test
    public void backOutOfTheFingerprintDialogAnswersThePage() throws Exception {
        page();
        String member = act(3002, null, true).getString("FIDO_MEMBER_ID");
        // The count before ACT3003, so the cancel's callback is recognised as new.
        int before = phone.scripts.size();
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT3003\",\"ACTION_CALLBACK_FUNC\":\"fidoCb\",\"ACTION_PARAM\":{\"FIDO_MEMBER_ID\":\"" + member + "\"}}");
        // touch is null: settle only, until the fingerprint dialog is showing.
        finger(null, () -> phone.top() instanceof UAFClient && phone.dialog() != null);
        assertTrue("no fingerprint dialog", phone.top() instanceof UAFClient && phone.dialog() != null);
        phone.back(); // on the fingerprint dialog, the scan still pending
        // Back is pressed while the scan is still pending; this loop then waits only for the
        // page's callback.
        finger(null, () -> phone.scripts.size() > before);
        assertTrue("no answer to the page", phone.scripts.size() > before);
        String js = phone.scripts.get(phone.scripts.size() - 1);
        // This callback quotes its JSON with single quotes, so the text between "('" and "')" is
        // parsed; 999 is the cancel code.
        assertEquals(js, 999, new JSONObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"))).getInt("ERROR_CODE")); // the user's cancel
        assertTrue(phone.top() instanceof MainActivity);
    }
}
