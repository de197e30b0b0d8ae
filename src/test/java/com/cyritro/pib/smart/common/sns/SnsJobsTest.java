/*
 * Exercises sharing from a page to Twitter, Facebook, a chat app and a messenger, and linking
 * those accounts in settings, on a simulated phone against local bank and Twitter servers. Most
 * tests go through share. It opens an event page with ACT1009, sends ACT1018 with the service
 * letter, message and link, and returns the latest toast. Twitter posts are checked on the Twitter
 * server's status list and Facebook posts on Request.FEED. The chat app and messenger are checked
 * through the last intent the phone sent outside. Stored tokens are read through
 * ConfigPreferences.
 */
package com.cyritro.pib.smart.common.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.PopupBrowserActivity;
import com.facebook.Request;

import bankserver.BankServer;
import twitterserver.TwitterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing from a page (bridge ACT1018) to Twitter, Facebook, the chat app and the messenger; linking accounts in settings. */
@RunWith(RobolectricTestRunner.class)
public class SnsJobsTest {
    BankServer server;
    TwitterServer twitter;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        twitter = TwitterServer.local();
        server = new BankServer().start(0);
        phone = new Phone();
    }

    /** The app started by its user, past the first-run guide. */
    void home() throws Exception {
        phone.start(Phone.launcher());
        phone.tap("btn_start");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * ShadowToast gives the latest toast shown so far, so if this share shows none, the caller
     * sees an earlier toast. Tests that expect a dialog read phone.texts instead.
     */
    String share(String type, String message, String link) throws Exception {
        // Each share first opens the event page, so ACT1018 always comes from that page.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/event\",\"ACTION_PARAM\":{}}");
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1018\",\"ACTION_PARAM\":{\"SNS_TYPE\":\"" + type
                + "\",\"MESSAGE\":\"" + message + "\",\"WEB_BUTTON\":\"" + link + "\"}}");
        return ShadowToast.getTextOfLatestToast();
    }

    String text(int id) {
        // Expected messages come from the app's own string resources, so the checks follow those
        // resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void twitterShareSignsInByOAuthThenPostsAndRefusesTheSameStatusTwice() throws Exception {
        home();
        // With no stored token, the first Twitter share signs in and then posts. The status is the
        // message and the link joined by one space.
        assertEquals(text(R.string.toast_message_twitter_send_success), share("T", "New savings plan", "http://bank.example/e1"));
        assertTrue(twitter.statuses.contains("New savings plan http://bank.example/e1"));
        // The sign-in leaves a stored token that begins with 1001-.
        assertTrue(ConfigPreferences.getTwitterToken(phone.top()).startsWith("1001-"));
        // The same status a second time is refused, and the app shows its 403 message.
        assertEquals(text(R.string.toast_message_twitter_send_fail_403), share("T", "New savings plan", "http://bank.example/e1"));
    }

    @Test
    public void facebookShareSignsInThenPostsToTheFeedAndADuplicateGetsItsOwnMessage() throws Exception {
        home();
        assertEquals(text(R.string.toast_message_facebook_send_success), share("F", "Fund event", "http://bank.example/f1"));
        // Request.FEED collects posted feed entries, and the last one holds this message.
        assertEquals("Fund event", Request.FEED.get(Request.FEED.size() - 1).getString("message"));
        // A repeated Facebook post gets the 506 message rather than a success.
        assertEquals(text(R.string.toast_message_facebook_send_fail_506), share("F", "Fund event", "http://bank.example/f1"));
    }

    @Test
    public void chatAppAndMessengerGetTheMessageWithItsLinks() throws Exception {
        home();
        // Each install registers a package with its URI scheme, so the share can open that app;
        // without it, the install dialog appears instead.
        Phone.install("com.kakao.talk", "kakaolink");
        Phone.install("com.wibeetalk", "wibeetalk");
        share("K", "Card event", "http://bank.example/k1");
        String kakao = phone.outside.get(phone.outside.size() - 1).getDataString();
        // The chat app's URI carries the message with its space as %20 and the link
        // percent-encoded as the url parameter.
        assertTrue(kakao, kakao.startsWith("kakaolink://send?text=Card%20event") && kakao.contains("url=http%3A%2F%2Fbank.example%2Fk1"));
        // A link given as an action code, ACT1009, is turned into an app URI carrying it as
        // iwebaction, and that URI is percent-encoded again inside the messenger's.
        share("W", "Loan event", "ACT1009");
        String wibee = phone.outside.get(phone.outside.size() - 1).getDataString();
        assertTrue(wibee, wibee.startsWith("wibeetalk://send?title=Loan%20event") && wibee.contains("cyritro%3A%2F%2Fcom.cyritro.pib.smart%3Fiwebaction%3DACT1009"));
    }

    @Test
    public void chatAppMissingOffersItsStorePage() throws Exception {
        home();
        share("K", "Card event", "http://bank.example/k1");
        // With the chat app absent, a dialog asks to install it, and its positive button opens the
        // app's store page through a market URI.
        assertTrue(phone.texts().contains(text(R.string.toast_message_kakaotalk_need_install)));
        phone.tap("button1");
        assertEquals("market://details?id=com.kakao.talk", phone.outside.get(phone.outside.size() - 1).getDataString());
    }

    @Test
    public void emptyMessageNoTypeAndARevokedTwitterTokenAreRefused() throws Exception {
        home();
        // An empty message and then an empty type are each refused with their own toast.
        assertEquals(text(R.string.toast_message_sns_message_empty), share("T", "", "http://bank.example/x"));
        assertEquals(text(R.string.toast_message_sns_type_empty), share("", "Hello", "http://bank.example/x"));
        // the app holds a token the server no longer knows (access revoked): the post is refused as unauthorised
        ConfigPreferences.setTwitterToken(phone.top(), "1001-revoked");
        ConfigPreferences.setTwitterTokenSecret(phone.top(), "secret");
        // The stale token gets the 401 message, and the check that follows shows the status never
        // reached the server.
        assertEquals(text(R.string.toast_message_twitter_send_fail_401), share("T", "Hello", "http://bank.example/x"));
        assertTrue(!twitter.statuses.contains("Hello http://bank.example/x"));
    }

    @Test
    public void popupBrowserPageSharesAfterTheSignInItStarted() throws Exception {
        // a members page opened by a signed-in user (the bank's single sign-on), past the first-run guide
        server.ssoTokens.put("tok-0", "user01");
        // This test starts MainActivity directly rather than through home(), so the guide is
        // marked as shown beforehand.
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
        // The SSOTOKEN extra carries the token the server has registered for user01.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SSOTOKEN", "tok-0"));
        // the JVM drops the server's "Set-cookie" (header case): keep the session's cookie as the phone would
        for (BankServer.Session x : server.sessions.values())
            if ("user01".equals(x.userId)) CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + x.id);
        // ACT1701 opens the popup browser with the given title, so the shares below come from that
        // page and not from MainActivity.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1701\",\"ACTION_PARAM\":{\"TITLE\":\"Members\"}}");
        assertTrue(phone.top() instanceof PopupBrowserActivity);
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1018\",\"ACTION_PARAM\":{\"SNS_TYPE\":\"T\",\"MESSAGE\":\"Members day\",\"WEB_BUTTON\":\"http://m.example\"}}");
        // The Twitter share started in the popup page reaches the server, and Facebook then
        // reports success.
        assertTrue(twitter.statuses.contains("Members day http://m.example"));
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1018\",\"ACTION_PARAM\":{\"SNS_TYPE\":\"F\",\"MESSAGE\":\"Members day\",\"WEB_BUTTON\":\"http://m.example\"}}");
        assertEquals(text(R.string.toast_message_facebook_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsLinkAndUnlinkTwitterAndFacebook() throws Exception {
        home();
        // APP_ID SMTPIB with APP_URL ACTION_CONFIG_SNS opens the native screen where the services
        // are linked.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"ACTION_CONFIG_SNS\"}}");
        phone.tap("bt_twitter_login_button");
        // Linking Twitter shows its logout button and stores a token beginning with 1001-.
        assertEquals(View.VISIBLE, phone.find("bt_twitter_logout_button").getVisibility());
        assertTrue(ConfigPreferences.getTwitterToken(phone.top()).startsWith("1001-"));
        phone.tap("bt_facebook_login_button");
        assertEquals(View.VISIBLE, phone.find("bt_facebook_logout_button").getVisibility());
        phone.tap("bt_twitter_logout_button");
        assertEquals(text(R.string.toast_message_logout_success), ShadowToast.getTextOfLatestToast());
        // Unlinking shows the success toast and leaves the stored Twitter token as an empty
        // string.
        assertEquals("", ConfigPreferences.getTwitterToken(phone.top()));
        phone.tap("bt_facebook_logout_button");
        assertEquals(View.VISIBLE, phone.find("bt_facebook_login_button").getVisibility());
        // Unlinking Facebook shows its login button again and likewise empties its stored token.
        assertEquals("", ConfigPreferences.getFacebookToken(phone.top()));
    }
}
