/*
 * Runs more transfer flows on a TransferTest instance, reusing its server, phone, login and typing
 * helpers. setUp and tearDown only delegate to it, so each test gets TransferTest's fresh server.
 * The helpers walk the steps in order. toStep3 picks a withdrawal account and types its password.
 * inquire goes through toAmount to the receiver inquiry for a fixed amount. Tests then tap views,
 * answer alerts by button index and check screen texts, the server's request log through sent,
 * balances and saved preferences.
 */
package com.cyritro.pib.smart.ui.transfer;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.smart.common.auth.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/** The transfer's notice, saved-account tabs, paste, duplicate warning, receipt links and chrome (TransferTest's setup). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class TransferJobs2Test {
    /**
     * A plain field, not a runner-managed test, so its setup and teardown run only through the
     * explicit calls below.
     */
    final TransferTest t = new TransferTest();
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        // Set after t.setUp, so home's launch lands on MainActivity rather than on the guide.
        ConfigPreferences.setHasShownAppGuide(app, true);
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    boolean sent(String cmd) {
        // Needs a whole log entry to match; for example, sent("SPTRS0040") looks for
        // "/smt/onetouch/api SPTRS0040".
        return t.server.log.contains("/smt/onetouch/api " + cmd);
    }

    void row(int i) throws Exception {
        // getChildAt counts only the rows currently laid out, so index 0 is the first visible row.
        View list = t.phone.find("lv_deposit_accnt_list");
        ((ViewGroup) list).getChildAt(i).performClick();
        // Runs the work the click posted, such as starting the next step.
        t.phone.settle();
    }

    /** The app's home screen (its web pages open there), started from the launcher. */
    void home() throws Exception {
        t.phone.start(Phone.launcher());
        // If the launch lands elsewhere or a popup is up, the failure message shows the screen's
        // texts.
        assertTrue(t.phone.texts().toString(), t.phone.top() instanceof com.cyritro.pib.smart.ui.MainActivity && t.phone.dialog() == null);
        // Logs in only after home is confirmed, so the login starts from the home screen.
        t.login();
    }

    /** The user scrolls the screen until the view shows. */
    void scrollTo(String id) {
        View v = t.phone.find(id);
        // Climbs the parents to the nearest ScrollView and scrolls it far past its end, which
        // ScrollView clamps to the bottom, so a low view can be tapped.
        for (View p = v; p != null; p = (View) p.getParent()) if (p instanceof android.widget.ScrollView) { p.scrollTo(0, 100_000); break; }
    }

    /** Step 1 to step 3 (our bank tab shown). */
    void toStep3() throws Exception {
        t.phone.start(new Intent(app, TransferStep1.class));
        // Opens the withdrawal account list, shows balances, picks the account and moves on; each
        // tap acts on the screen the previous tap opened, so the order matters.
        for (String id : "ll_withdraw_accnt_num btn_balance_open ll_item_withdraw_accnt ll_next".split(" ")) t.tap(id);
        // The account password typed on the keypad.
        t.keys("1234");
        t.tap("ll_next");
    }

    /** One transfer of 10,000 won to Kim up to the receiver inquiry. */
    void inquire() throws Exception {
        // The first argument is the account password, as in toStep3; the second is the deposit
        // account number.
        t.toAmount("1234", "1005111122223");
        t.tap("btn_1_man");
        t.tap("ll_next");
        t.tap("ll_next");
    }

    @Test
    public void registeredPhoneAloneMakesASmallTransfer() throws Exception {
        // Registering this phone's hashed id for user01 at the server brings up the device-only
        // confirmation.
        bankserver.TransferMessages.of(t.server).devices.put("user01", com.cyritro.smart.common.auth.DeviceUtils.getHashedDeviceId(app));
        inquire();
        t.tap("ll_next");
        assertTrue(t.phone.texts().toString(), t.phone.texts().contains("Transfer with this registered device only?"));
        // alert(n) answers with the alert's nth button; choosing Cancel here must send no
        // transfer.
        t.alert(2); // Cancel: nothing sent
        assertFalse(sent("SPTRS0040"));
        t.tap("ll_next");
        // The first button accepts, and the transfer goes ahead.
        t.alert(1);
        t.phone.waitFor(() -> t.phone.top() instanceof TransferStep8); // the key fetch runs in the background
        assertTrue(t.phone.texts().toString(), t.phone.top() instanceof TransferStep8);
        // The receiving account's balance, read from the server after the single transfer.
        assertEquals(60_000, t.balance("1005111122223"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void smartOtpFromTheOtpAppAuthenticates() throws Exception {
        t.phone.otpApp(true);
        bankserver.TransferMessages.State st = bankserver.TransferMessages.of(t.server);
        // Marks user01's OTP as kind S at the server, the kind this flow takes to the OTP app.
        st.otpKinds.put("user01", "S");
        // Gives the OTP app the same serial and seed the server holds, so the number it returns
        // checks out.
        com.cyritro.otp.smart.OTPRemoteService.issue(app, bankserver.TransferMessages.serial("user01"), st.seed("user01"));
        inquire();
        t.tap("ll_next");
        t.tap("btn_req_opin"); // a PIN from the bank, then the OTP app's number for it
        // Six masks show that a six-digit number was filled in.
        assertEquals("●●●●●●", ((TextView) t.phone.find("et_sotp")).getText().toString());
        t.tap("btn_confirm");
        assertTrue(t.phone.texts().toString(), t.phone.top() instanceof TransferStep8);
        assertEquals(60_000, t.balance("1005111122223"));
    }

    @Test
    public void securityNoticeShowsOncePerDay() throws Exception {
        // Without a saved check date, the first start today shows the notice.
        ConfigPreferences.setTransferSecurityNotiCheckDate(app, null);
        t.phone.start(new Intent(app, TransferStep1.class));
        assertNotNull(t.phone.dialog());
        assertFalse(sent("SPTRS0023")); // the account list waits for the notice
        // The notice image was fetched from the server.
        assertTrue(t.server.log.contains("/smt/img/security.png"));
        // The progress bar in the notice's window is hidden once the image has loaded.
        assertEquals(View.INVISIBLE, t.phone.find("iv_banner").getRootView().findViewById(com.cyritro.pib.smart.R.id.progress_bar).getVisibility());
        t.tap("cb_today_not_show");
        t.tap("ll_pop_footer_close");
        assertNull(t.phone.dialog());
        assertTrue(sent("SPTRS0023"));
        // Today's date is saved, so the second start below must skip the notice.
        assertEquals(DateUtil.getToday(), ConfigPreferences.getTransferSecurityNotiCheckDate(app));
        // Leaving step 1 makes the next start a fresh screen.
        t.phone.back();
        t.phone.start(new Intent(app, TransferStep1.class));
        assertNull(t.phone.dialog());
    }

    @Test
    public void depositAccountTabsFillTheDeposit() throws Exception {
        toStep3();
        t.tap("ll_select_deposit_account");
        assertTrue(t.phone.top() instanceof DepositAccountSelectPopup);
        // The default tab asks for SPTRS0028; with no past transfers, its empty view shows.
        assertTrue(t.phone.texts().toString(), sent("SPTRS0028")); // no transfers yet: the empty message
        assertEquals(View.VISIBLE, t.phone.find("item_none").getVisibility());
        t.tap("rb_my_account");
        assertTrue(t.phone.texts().contains("Salary account"));
        t.tap("rb_deposit_designation");
        assertTrue(sent("SPTRS0033") && t.phone.texts().contains("1005-111-122223")); // the account user01 designated at the bank
        t.tap("rb_frequently_use");
        // Picks the first frequently used account, which returns to step 3 with its bank filled
        // in.
        row(0);
        assertTrue(t.phone.top() instanceof TransferStep3);
        assertEquals("Our bank", ((TextView) t.phone.find("tv_deposit_bank")).getText().toString());
        t.tap("ll_next");
        assertEquals("1005111122223", ((TextView) t.phone.find("tv_deposit_accnt_number")).getText().toString());
        EasyTransferInfo info = t.phone.top().getIntent().getParcelableExtra("extra_easy_transfer_input_info");
        // The easy-transfer info handed on carries e2eFlag 2 for an account picked this way.
        assertEquals("2", info.e2eFlag);
    }

    @Test
    public void pasteKeepsOnlyDigits() throws Exception {
        toStep3();
        // Chooses a bank and moves on to the account number field.
        t.tap("btn_bank_1");
        t.tap("ll_next");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("no", "Kim: 1005-111-122223"));
        // A long click opens the paste popup menu; ShadowPopupMenu hands back that menu so its
        // item can be invoked.
        t.phone.find("tv_deposit_accnt_number").performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(com.cyritro.pib.smart.R.id.menu_paste, 0);
        // Letters, colon, space and dashes are dropped, leaving the 13 digits.
        assertEquals("1005111122223", ((TextView) t.phone.find("tv_deposit_accnt_number")).getText().toString());
    }

    /** Paste with a clip that holds no text (a URI) leaves the account number empty. */
    @Test
    public void pasteOfAClipWithoutTextLeavesTheNumberEmpty() throws Exception {
        toStep3();
        t.tap("btn_bank_1");
        t.tap("ll_next");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("photo", android.net.Uri.parse("content://media/external/images/1")));
        t.phone.find("tv_deposit_accnt_number").performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(com.cyritro.pib.smart.R.id.menu_paste, 0);
        assertEquals("", ((TextView) t.phone.find("tv_deposit_accnt_number")).getText().toString());
    }

    @Test
    public void duplicateTransferAsksFirst() throws Exception {
        inquire();
        t.tap("ll_next");
        // Finishes the first transfer by typing the card numbers.
        t.typeCard(false);
        assertTrue(t.phone.top() instanceof TransferStep8);
        t.tap("btn_confirm"); // done: back at step 1
        // Same amount, same receiver, same day as the transfer just made.
        inquire(); // the same 10,000 won again today
        assertTrue(t.phone.texts().toString(), t.phone.texts().toString().contains("You already sent 10,000"));
        // The second button stays on step 6 without sending; accepting afterwards moves on to step
        // 7.
        t.alert(2);
        assertTrue(t.phone.top() instanceof TransferStep6);
        t.tap("ll_next");
        t.alert(1);
        assertTrue(t.phone.top() instanceof TransferStep7);
    }

    @Test
    public void receiptLinks() throws Exception {
        home();
        inquire();
        t.tap("ll_next");
        t.typeCard(false);
        // The SMS button lies below the visible part of the receipt.
        scrollTo("btn_sms");
        t.tap("btn_sms");
        assertTrue(t.phone.top() instanceof com.cyritro.pib.smart.ui.PopupWebActivity);
        // The popup web page carries the page id SPTRS0011.
        assertTrue(t.phone.texts().toString(), t.phone.texts().toString().contains("SPTRS0011"));
        t.phone.back();
        assertTrue(t.phone.top() instanceof TransferStep8);
        t.tap("btn_kakaotalk"); // the messenger is not installed: the app offers the store
        assertNotNull(t.phone.dialog());
        // Declines the store offer, which leaves the receipt open.
        t.alert(2);
        t.tap("btn_result_inquiry");
        // The result inquiry opens the page with id SPTRS0012.
        assertTrue(t.phone.texts().toString(), t.phone.texts().toString().contains("SPTRS0012"));
    }

    @Test
    public void chromeBackMenuAndNormalTransfer() throws Exception {
        home();
        toStep3();
        // Goes back from step 3 to the password step.
        t.tap("btn_previous");
        assertTrue(t.phone.top() instanceof TransferStep2);
        t.tap("ll_next"); // no password: stays and says so
        assertNotNull(t.phone.dialog());
        t.alert(1);
        assertTrue(t.phone.top() instanceof TransferStep2);
        t.tap("btn_category_menu");
        // The category menu opens the page with id SPCNT0023.
        assertTrue(t.phone.texts().toString(), t.phone.texts().toString().contains("SPCNT0023"));
        t.phone.back();
        t.tap("btn_normal_transfer");
        assertNotNull(t.phone.texts().toString(), t.phone.dialog());
        // Accepting saves setting start "A" and opens the page with id SPTRS0002.
        t.alert(1);
        assertEquals("A", ConfigPreferences.getSettingStart(app));
        assertTrue(t.phone.texts().toString(), t.phone.texts().toString().contains("SPTRS0002"));
    }

    @Test
    public void loginTabsOfTheCertificatePad() throws Exception {
        home();
        // Drops the login, so the pad's login tabs act as they do for a logged-out user.
        com.cyritro.pib.smart.common.security2.LoginSession.getInstance().setLoggedIn(false);
        java.util.ArrayList<com.cyritro.pib.smart.common.model.TransKeyParam> params = new java.util.ArrayList<>();
        // A single certificate-password field built by TransKeyTest's helper.
        com.cyritro.pib.smart.common.model.TransKeyParam p = com.cyritro.pib.smart.ui.transkey.TransKeyTest.param(1, "C", "Certificate password", 8, 56);
        p.icCertYn = "N";
        params.add(p);
        Intent pad = new Intent(app, com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity.class)
                .putExtra("extra_transkey_param_array", params).putExtra("extra_cert_list_type", 2)
                .putExtra("extra_transkey_secure_key", "k3ypadk3y0123456789abcdef").putExtra("extra_transkey_request_json", "{}");
        android.app.Activity a = t.phone.start(pad);
        t.tap("tv_pin_login"); // no PIN registered on this phone: offered the PIN page
        assertTrue(t.phone.texts().toString(), t.phone.dialog() != null);
        t.alert(1);
        // Accepting closes the pad, and the server receives SCPIN0001.
        assertTrue(a.isFinishing());
        assertTrue(t.server.log.contains("/smt/onetouch SCPIN0001"));
        // The pad closed in the previous step, so each tab gets a new one.
        a = t.phone.start(pad);
        t.tap("tv_ic_login");
        // Each login tab closes the pad with its own result code: 103 for the IC tab, 100 for the
        // ID tab.
        assertEquals(103, org.robolectric.Shadows.shadowOf(a).getResultCode());
        a = t.phone.start(pad);
        t.tap("tv_id_login");
        assertEquals(100, org.robolectric.Shadows.shadowOf(a).getResultCode());
    }
}
