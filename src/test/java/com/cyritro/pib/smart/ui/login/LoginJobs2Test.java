package com.cyritro.pib.smart.ui.login;

import static org.junit.Assert.*;

import android.content.Intent;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.MainActivity;

import bankserver.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** ID login from the home screen's login menu: an unknown user is refused; a logged-in session keeps its keypad key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.PostingWebView.class)
public class LoginJobs2Test {
    BankServer server;
    Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        LoginSession.clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void login(String id) throws Exception {
        phone.tap("tv_menu_login");
        phone.type("et_id", id);
        phone.tap("tv_user_pw");
        phone.keys("pass1234");
        phone.tap("btn_login");
    }

    @Test
    public void unknownUserIsRefusedThenTheSessionKeepsTheKeypadKeyItsLoginHandedOut() throws Exception {
        phone.start(Phone.launcher());
        phone.tap("btn_start");
        login("nobody");
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The ID or password is wrong."));
        phone.tap("button1");
        assertFalse(LoginSession.getInstance().isLoggedIn());
        assertEquals("", ((android.widget.TextView) phone.find("tv_user_pw")).getText().toString());
        phone.back();
        login("user01");
        assertTrue(phone.top() instanceof MainActivity && LoginSession.getInstance().isLoggedIn());
        String key = LoginSession.getInstance().getSecKeypadKey();
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1020\",\"ACTION_PARAM\":{}}"); // the home page's security ping
        assertTrue(server.log.toString(), server.log.get(server.log.size() - 1).endsWith("SCCOM0071"));
        for (BankServer.Session s : server.sessions.values()) if ("user01".equals(s.userId)) assertEquals(key, s.keypadKey);
    }
}
