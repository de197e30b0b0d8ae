/*
 * Tests the remaining jobs of the app's shell from its start: the OTP install guide, the popup
 * browser and popup web pages, NFC card reads, the back callback, device-data encryption, watch
 * linking, the wallet button, the login log and the page screenshot. setUp starts a fresh
 * BankServer and clears the login session. It also stops the SessionTimeoutManager's timer and
 * nulls its static field instance, so no earlier test's timer keeps running in this one. Many page
 * actions answer by running javascript:, so tests read phone.scripts through lastScript(). show()
 * prints a step and empties server.log, so later log checks see only entries added after it.
 */
package com.cyritro.pib.smart.ui.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.webkit.WebView;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.SessionTimeoutManager;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.NfcTagActivity;
import com.cyritro.pib.smart.ui.POTInstallGuide;
import com.cyritro.pib.smart.ui.PopupBrowserActivity;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.smart.common.crypto.CipherHelper;

import bankserver.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.util.ReflectionHelpers;

/** The rest of the shell's jobs, each run from the app's start against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.PostingWebView.class, Phone.BankCard.class})
public class ShellJobs2Test {
    // Phone.BankCard is installed as a shadow next to the web view one. The NFC tests steer its
    // answers through its static applet flag.
    BankServer server;
    Phone phone = new Phone();
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        app = RuntimeEnvironment.getApplication();
        ConfigPreferences.setHasShownAppGuide(app, true);
        LoginSession.clearSession();
        SessionTimeoutManager.getInstance(app).stopTimer(); // an earlier test's timer thread still runs
        ReflectionHelpers.setStaticField(SessionTimeoutManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void show(String step) {
        // Prints the last script, the top activity with a marker if a dialog is open, every shown
        // text and every server log line, to trace a test's run.
        System.out.println("   last script: " + lastScript());
        System.out.println("== " + step + " -> " + phone.top().getClass().getSimpleName() + (phone.dialog() != null ? " + dialog" : ""));
        for (String t : phone.texts()) System.out.println("   " + t);
        // The log is read and cleared while holding its lock, and clearing it makes later
        // server.log checks start from the next request.
        synchronized (server.log) { for (String l : server.log) System.out.println("   server: " + l); server.log.clear(); }
    }

    void loggedIn() throws Exception {
        // Registers token tok-0 for user01. MainActivity started with it in the SSOTOKEN extra is
        // expected to end logged in, without the login screen.
        server.ssoTokens.put("tok-0", "user01");
        phone.start(new Intent(app, MainActivity.class).putExtra("SSOTOKEN", "tok-0"));
        assertTrue(LoginSession.getInstance().isLoggedIn());
        // the JVM drops the server's "Set-cookie" (header case): keep the session's cookie as the phone would
        for (BankServer.Session x : server.sessions.values())
            if ("user01".equals(x.userId)) android.webkit.CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + x.id);
    }

    String lastScript() {
        // Returns an empty string when no script has run, so startsWith and contains checks fail
        // with a readable message instead of throwing.
        return phone.scripts.isEmpty() ? "" : phone.scripts.get(phone.scripts.size() - 1);
    }

    void home() throws Exception {
        // A MAIN/LAUNCHER intent aimed at MainActivity, so the app goes through its normal start
        // checks, such as the OTP install guide.
        phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
        show("start");
    }

    @Test
    public void potInstallGuideOpensTheStore() throws Exception {
        // With installPotFlag 2, the start is expected to show POTInstallGuide, whose install
        // button opens the store page for the OTP app.
        server.installPotFlag = 2;
        home();
        assertTrue(phone.top() instanceof POTInstallGuide);
        phone.tap("btn_install");
        show("install");
        // The check reads the newest outside intent, since the start itself may have sent others
        // first.
        assertEquals("market://details?id=com.cyritro.otp.smart", phone.outside.get(phone.outside.size() - 1).getDataString());
    }

    @Test
    public void potInstallGuideCancelGoesOnAndIsNotShownAgain() throws Exception {
        server.installPotFlag = 2;
        home();
        phone.tap("btn_cancel");
        show("cancel");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.page().getUrl(), phone.page().getUrl().endsWith("/smt/sp"));
        // Cancel stores isPotForceInstallCheck, and the app goes on to the main page at /smt/sp.
        assertTrue(ConfigPreferences.isPotForceInstallCheck(app));
    }

    @Test
    public void otpAppInstalledFromTheGuideClosesTheApp() throws Exception {
        // With flag 1, the guide's confirm opens the store, and installFromStore then adds the
        // package. The test expects the app to close with no activity left.
        server.installPotFlag = 1;
        home();
        phone.tap("btn_confirm"); // the store opens; the guide waits for the install
        phone.installFromStore("com.cyritro.otp.smart");
        assertNull(phone.top());
    }

    @Test
    public void popupBrowserOpensTheMembersPageAndEncryptsPointInfo() throws Exception {
        loggedIn();
        // Without an ACTION_URL, ACT1701 with the title Members opens the members' main page with
        // a token query in the popup browser.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1701\",\"ACTION_PARAM\":{\"TITLE\":\"Members\"}}");
        show("members");
        assertTrue(phone.top() instanceof PopupBrowserActivity);
        assertTrue(phone.page().getUrl(), phone.page().getUrl().contains("/members/main?token="));
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT2011\",\"ACTION_CALLBACK_FUNC\":\"pointCb\",\"ACTION_PARAM\":{\"type\":\"1\","
                + "\"point\":\"1500\",\"acctNo\":\"1002003004\",\"adsName\":\"Shop\",\"adsPhone\":\"0212345678\",\"myWibeeMoney\":\"300\",\"encKey\":\"k3y-0123456789ab\"}}");
        // The test builds the expected values with CipherHelper keyed with the same encKey. The
        // callback must pass type and point, each followed by its encrypted form, for example
        // '1','<enc 1>','1500','<enc 1500>'.
        CipherHelper c = CipherHelper.getInstance();
        c.setKey("k3y-0123456789ab");
        assertTrue(lastScript(), lastScript().startsWith("javascript:pointCb('1','" + c.encrypt("1") + "','1500','" + c.encrypt("1500") + "'"));
        // a point request without its fields: the page is told the request could not be handled
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT2011\",\"ACTION_CALLBACK_FUNC\":\"pointCb\",\"ACTION_PARAM\":{\"type\":\"1\"}}");
        assertTrue(phone.texts().contains("The page request could not be handled."));
    }

    @Test
    public void popupWebDownloadsThePdfIntoDownloads() throws Exception {
        // the viewer page itself is the online viewer's (not fetched here); its link to the bank's file is downloaded
        Intent i = new Intent(app, PopupWebActivity.class).putExtra("extra_url", ServerConfig.baseUrl + "/smt/doc/terms")
                .putExtra("extra_title", "Terms").putExtra("extra_pdf_viewer", true);
        // The activity is built by Robolectric, not by phone, so it is not on phone's stack. Its
        // dialogs are found through ShadowDialog.
        Activity a = Robolectric.buildActivity(PopupWebActivity.class, i).setup().get();
        WebView w = a.findViewById(com.cyritro.pib.smart.R.id.webview);
        // The online viewer is loaded with the document's URL encoded after url=, so the check
        // compares Uri.encode of the same address.
        assertTrue(shadowOf(w).getLastLoadedUrl().endsWith("url=" + Uri.encode(ServerConfig.baseUrl + "/smt/doc/terms")));
        File saved = new File(Environment.getExternalStorageDirectory(), "download/Terms.pdf");
        // Calling the client's shouldOverrideUrlLoading with the file's URL starts the download,
        // as a tap on the link in the viewer would.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, ServerConfig.baseUrl + "/smt/doc/terms");
        // the activity is not on the phone's stack: its newest dialog is the one shown
        for (int n = 0; n < 30 && !(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)); n++) { Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idle(); }
        // The saved Terms.pdf is read back as UTF-8. The test expects the body the server returned
        // for that path, which contains the path itself.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("/smt/doc/terms"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void popupWebReturnsEmployeeIdAndCertResult() throws Exception {
        // home() first puts MainActivity under the popups, so after ACT1033 the popup can finish
        // back to it.
        home();
        phone.start(new Intent(app, PopupWebActivity.class).putExtra("extra_url", ServerConfig.baseUrl + "/smt/staff").putExtra("extra_title", "Staff"));
        Activity popup = phone.top();
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1021\",\"ACTION_PARAM\":{\"EMP_ID\":\"E20417\"}}");
        // ACT1021 is expected to set the popup's result with EMP_ID under extra_staff_number.
        assertEquals("E20417", shadowOf(popup).getResultIntent().getStringExtra("extra_staff_number"));
        phone.start(new Intent(app, PopupWebActivity.class).putExtra("extra_url", ServerConfig.baseUrl + "/smt/cert").putExtra("extra_title", "Cert"));
        popup = phone.top();
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1033\",\"ACTION_PARAM\":{\"result\":\"Y\"}}");
        assertEquals("Y", shadowOf(popup).getResultIntent().getStringExtra("extra_transfer_extra_cert_result"));
        // ACT1033 sets the result Y and is expected to finish the cert popup, leaving MainActivity
        // on top.
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void popupWebNewCertPasswordMustMatchItsConfirmation() throws Exception {
        home();
        phone.start(new Intent(app, PopupWebActivity.class).putExtra("extra_url", ServerConfig.baseUrl + "/smt/cert").putExtra("extra_title", "Cert"));
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"CRT1010\",\"ACTION_CALLBACK_FUNC\":\"certDone\",\"ACTION_PARAM\":{\"TYPE\":\"1\","
                + "\"REF_CODE\":\"20261217\",\"AUTH_CODE\":\"A1B2\",\"CA_ADDRESS\":\"127.0.0.1\",\"CA_PORT\":\"4502\"}}");
        // Two different values go into the password and confirmation fields. The popup must stay
        // open and report the mismatch.
        phone.fields("issuepw123", "issuepw124");
        show("mismatch");
        assertTrue(phone.top() instanceof PopupWebActivity);
        assertTrue(phone.texts().contains("The passwords do not match."));
    }

    // Opens the SPCRD0001 page in the main web view by PAGE_ID with an empty APP_URL. Tests send
    // it first so later actions come from a loaded bank page.
    static final String OPEN_PAGE = "iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPCRD0001\","
            + "\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"\",\"PAGE_ID\":\"SPCRD0001\"}}";

    void nfcOn() {
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // applet is a static flag on the shadow card, so it keeps its value across tests. The NFC
        // tests that read a card set it themselves.
        Phone.BankCard.applet = true;
    }

    @Test
    public void nfcCardTapGivesThePageTheCardInfo() throws Exception {
        nfcOn();
        home();
        phone.pageAction(OPEN_PAGE);
        // A 16-digit server random lets the app start the read. NfcTagActivity is expected on top,
        // waiting for a card.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1015\",\"ACTION_CALLBACK_FUNC\":\"cardCb\",\"ACTION_PARAM\":{\"SERV_RANNO\":\"1234567890123456\"}}");
        show("tap card");
        assertTrue(phone.top() instanceof NfcTagActivity);
        // Delivering the card's tag intent lets the read finish. The app returns to MainActivity
        // and answers cardCb with a JSON object.
        phone.start(phone.cardTag());
        show("card read");
        assertTrue(phone.top() instanceof MainActivity);
        String cb = lastScript();
        assertTrue(cb, cb.startsWith("javascript:cardCb('{"));
        // The JSON is cut out of the script between the first '{' and the last '}', so the
        // callback's surrounding quotes and brackets are left out.
        org.json.JSONObject info = new org.json.JSONObject(cb.substring(cb.indexOf('{'), cb.lastIndexOf('}') + 1));
        assertEquals("1020304050607080", info.getString("key_card_csnno"));
        assertEquals("03", info.getString("key_card_keyver"));
        assertEquals(32, info.getString("key_encr_pwno").length());
    }

    @Test
    public void nfcReadWithoutTheServerRandomAnswersThePageWithItsError() throws Exception {
        home();
        phone.pageAction(OPEN_PAGE);
        // With an empty SERV_RANNO no card is read. The page gets the NO_ENC_DATA error code in
        // key_card_err_cd, and MainActivity stays on top.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1015\",\"ACTION_CALLBACK_FUNC\":\"cardCb\",\"ACTION_PARAM\":{\"SERV_RANNO\":\"\"}}");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(lastScript(), lastScript().contains("\"key_card_err_cd\":\"" + com.cyritro.smart.common.nfc.NfcErrorCode.NFC_ADAPTER_NO_ENC_DATA.getCode() + "\""));
    }

    /** A page's back callback stays the one back calls, though voice search is started after it with its own callback. */
    @Test
    public void backRunsThePagesBackCallbackAfterVoiceSearch() throws Exception {
        home();
        phone.pageAction(OPEN_PAGE);
        // ACT1010 registers backCb. ACT1015 then starts voice search with its own callback, which
        // must not replace the one back runs.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1010\",\"ACTION_CALLBACK_FUNC\":\"backCb\",\"ACTION_PARAM\":{\"IS_OPEN\":\"Y\"}}");
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1015\",\"ACTION_CALLBACK_FUNC\":\"voiceCb\",\"ACTION_PARAM\":{}}");
        phone.back();
        assertEquals("javascript:backCb();", lastScript());
    }

    /** Back from a page that navigated to a blank page returns to the page kept in the history. */
    @Test
    public void backFromABlankPageReturnsToTheHistoryPage() throws Exception {
        home();
        phone.pageAction(OPEN_PAGE);
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1022\",\"ACTION_URL\":\"/smt/onetouch?withyou=SPCRD0001\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\"}}");
        // The blank page is loaded after ACT1022, which has recorded the SPCRD0001 page. back is
        // expected to reload that page, not stay on about:blank.
        phone.pageAction("about:blank");
        assertEquals("about:blank", phone.page().getUrl());
        phone.back();
        assertTrue(phone.page().getUrl(), phone.page().getUrl().endsWith("withyou=SPCRD0001"));
    }

    @Test
    public void nfcCardWithoutTheBankAppletReturnsTheError() throws Exception {
        nfcOn();
        // NFC is on, but the card answers without the bank's applet. The page then gets only the
        // NOT_APPLET error code, with no card number.
        Phone.BankCard.applet = false;
        home();
        phone.pageAction(OPEN_PAGE);
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1015\",\"ACTION_CALLBACK_FUNC\":\"cardCb\",\"ACTION_PARAM\":{\"SERV_RANNO\":\"1234567890123456\"}}");
        phone.start(phone.cardTag());
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(lastScript(), lastScript().contains("\"key_card_err_cd\":\"" + com.cyritro.smart.common.nfc.NfcErrorCode.NFC_ADAPTER_NOT_APPLET.getCode() + "\""));
        assertFalse(lastScript().contains("key_card_csnno"));
    }

    @Test
    public void deviceDataIsEncryptedWithTheBanksCertificate() throws Exception {
        home();
        phone.pageAction(OPEN_PAGE);
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1018\",\"ACTION_CALLBACK_FUNC\":\"encCb\",\"ACTION_PARAM\":{\"SES_KEY\":\"k123\"}}");
        // The encryption answers asynchronously, so the test waits for the encCb script before
        // reading it.
        phone.waitFor(() -> lastScript().contains("encCb"));
        // The encrypted text is taken between the first and last single quote of the javascript:
        // call.
        String enc = lastScript().substring(lastScript().indexOf('\'') + 1, lastScript().lastIndexOf('\''));
        assertTrue(enc, enc.startsWith("WSKIT_ENCC|"));
        // The server opens the envelope, and the plain text must be the session key k123 followed
        // by four '#'-separated non-empty parts.
        assertTrue(server.openEncrypted(enc), server.openEncrypted(enc).matches("k123#.+#.+#.+#.+"));
    }

    @Test
    public void watchLinksForwardsPushesAndUnlinks() throws Exception {
        // Registers a paired watch with a name. The inbox is static, so it is cleared before this
        // test counts deliveries.
        phone.watchApp("Galaxy Watch");
        com.cyritro.wear.smart.PushRemoteService.inbox.clear();
        home();
        phone.pageAction(OPEN_PAGE);
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1016\",\"ACTION_CALLBACK_FUNC\":\"watchCb\",\"ACTION_PARAM\":{\"WATCH_TYPE\":\"W\"}}");
        phone.waitFor(() -> lastScript().contains("watchCb"));
        assertTrue(lastScript(), lastScript().startsWith("javascript:watchCb('Galaxy Watch','"));
        // The pushed message must be forwarded to the linked watch, so the test waits until
        // exactly one item reaches the inbox.
        com.push.client.PushClient.deliver(phone.top(), "62|Autumn event|A gift is waiting|a,b,c,d,SPEVT0001");
        phone.waitFor(() -> !com.cyritro.wear.smart.PushRemoteService.inbox.isEmpty());
        assertEquals(1, com.cyritro.wear.smart.PushRemoteService.inbox.size());
        // Closing what the push showed must leave MainActivity on top before the unlink action is
        // sent.
        phone.tap("btn_close");
        assertTrue(phone.top() instanceof MainActivity);
        // COM1017 unlinks, and the test waits until the linked map is empty.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1017\",\"ACTION_PARAM\":{}}");
        phone.waitFor(() -> com.cyritro.wear.smart.HostRemoteService.linked.isEmpty());
        assertTrue(com.cyritro.wear.smart.HostRemoteService.linked.isEmpty());
        // a name with a quote reaches the page as text
        com.cyritro.wear.smart.HostRemoteService.paired.put(1, "Kim's Watch");
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1016\",\"ACTION_CALLBACK_FUNC\":\"watchCb\",\"ACTION_PARAM\":{\"WATCH_TYPE\":\"W\"}}");
        phone.waitFor(() -> lastScript().contains("Kim"));
        // A single quote in the name must reach the script escaped as \' inside the single-quoted
        // argument, so the page receives it as text.
        assertTrue(lastScript(), lastScript().startsWith("javascript:watchCb('Kim\\'s Watch','"));
        // a Tizen watch is not paired: the page gets no link, the user is asked to retry
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1016\",\"ACTION_CALLBACK_FUNC\":\"watchCb\",\"ACTION_PARAM\":{\"WATCH_TYPE\":\"G\"}}");
        phone.waitFor(() -> phone.dialog() != null);
        // With WATCH_TYPE G and no such watch paired, no callback is expected. Instead a dialog
        // shows watch_alert_msg_3.
        assertTrue(phone.texts().toString(), phone.texts().contains(app.getString(com.cyritro.pib.smart.R.string.watch_alert_msg_3)));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // the runner's phone: the card's buttons below the fold on the default one
    public void walletButtonOpensTheInstalledWalletApp() throws Exception {
        // The package is registered before login, so the wallet button can resolve it. The last
        // outside intent must name its Main activity.
        Phone.install("com.kakao.talk");
        loggedIn();
        // Start setting B is stored after login. The ALL_ACCT action then leads to the native
        // accounts screen, whose guide is closed first.
        ConfigPreferences.setSettingStart(app, "B");
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_ALL_ACCT\"}}");
        phone.tap("bt_guide_close");
        com.cyritro.pib.smart.ui.account.AccountJobsTest.tapText(phone, "Salary account");
        phone.tap("bt_kakao_walet");
        assertEquals("com.kakao.talk/.Main", phone.outside.get(phone.outside.size() - 1).getComponent().flattenToShortString());
    }

    @Test
    public void aLoginsLogReachesTheBank() throws Exception {
        loggedIn();
        // contains on the list needs an entry equal to "/smt/reflection", unlike the
        // toString().contains checks elsewhere.
        assertTrue(server.log.toString(), server.log.contains("/smt/reflection"));
    }

    @Test
    public void sideBarsLogoutActionShowsTheLogoutPopup() throws Exception {
        home();
        // The side bar is opened first, so ACT1002 arrives from it. The logout confirmation text
        // is then expected on screen.
        phone.tap("iv_top_menu");
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1002\",\"ACTION_PARAM\":{}}");
        assertTrue(phone.texts().toString(), phone.texts().contains(app.getString(com.cyritro.pib.smart.R.string.alert_logout_confirm_msg)));
    }

    @Test
    public void pageScreenshotIsSavedToPictures() throws Exception {
        home();
        phone.pageAction(OPEN_PAGE);
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"COM1011\",\"ACTION_CALLBACK_FUNC\":\"shotCb\",\"ACTION_PARAM\":{\"FILE_NAME\":\"shot.jpg\"}}");
        // The callback's JSON must start with ERROR_CODE 0000, and a non-empty shot.jpg must exist
        // in the public Pictures folder.
        assertTrue(lastScript(), lastScript().startsWith("javascript:shotCb('{\"ERROR_CODE\":\"0000\""));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.jpg").length() > 0);
    }
}
