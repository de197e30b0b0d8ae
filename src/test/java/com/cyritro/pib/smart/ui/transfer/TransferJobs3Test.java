package com.cyritro.pib.smart.ui.transfer;

import static org.junit.Assert.*;

import android.content.Intent;

import com.cyritro.pib.smart.AppRunner;
import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;

import bankserver.TransferMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The transfer's withdrawal-account notices, approval phone and additional authentication, and one under the runner's
 *  login (TransferTest's setup), and a wrong certificate password before its card step. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class TransferJobs3Test {
    final TransferTest t = new TransferTest();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
        t.phone.start(Phone.launcher()); // the app's home screen: pages open there
        t.login();
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    boolean sent(String line) {
        return t.server.log.contains(line);
    }

    void stepOne() throws Exception {
        t.phone.start(new Intent(RuntimeEnvironment.getApplication(), TransferStep1.class));
    }

    /** Step 1 to step 7 with the amount's buttons given, to our bank's 1005-111-122223. */
    void toStep7(String amountButton) throws Exception {
        t.toAmount("1234", "1005111122223");
        t.tap(amountButton);
        t.tap("ll_next");
        t.tap("ll_next");
    }

    @Test
    public void branchWithdrawalNoticeRegistersOrGoesOn() throws Exception {
        t.session.userId = "user02"; // not registered for withdrawals at other branches
        stepOne();
        assertTrue(t.phone.texts().toString(), t.phone.texts().contains("Register for withdrawals at other branches to take cash at any branch."));
        t.alert(2); // Close: the list
        assertTrue(t.phone.texts().toString(), t.phone.texts().contains("1005-111-122223"));
        stepOne();
        t.alert(1); // Register: the registration page
        assertTrue(sent("/smt/onetouch SPCNT0052"));
    }

    @Test
    public void protectedCustomerIsCheckedFirst() throws Exception {
        TransferMessages.of(t.server).protectedUsers.add("user01");
        stepOne();
        assertTrue(t.phone.texts().toString(), t.phone.texts().toString().contains("For your protection"));
        t.alert(2); // Cancel goes back
        assertFalse(t.phone.top() instanceof TransferStep1);
        stepOne();
        t.alert(1); // OK: the check page the answer names
        assertTrue(sent("/smt/onetouch SPCNT0053"));
        stepOne();
        assertNull(t.phone.texts().toString(), t.phone.dialog());
        assertTrue(t.phone.texts().contains("Select a withdraw account"));
    }

    @Test
    public void runnersLoginHoldsTheKeypadKeyOfTheBanksSession() throws Exception {
        t.session.userId = null; // the app's session before any login, as the runner's -Dapp.login finds it
        t.session.keypadKey = null;
        AppRunner.login(t.server, t.session, "user01");
        toStep7("btn_1_man"); // the account password typed on the keypad is accepted
        assertTrue(t.phone.texts().toString(), t.phone.top() instanceof TransferStep7);
        t.tap("ll_next");
        t.typeCard(false);
        assertEquals(1_490_000, t.balance("1002123456789"));
    }

    @Test
    public void wrongCertificatePasswordBeforeTheRunnersCardIsCountedOnce() throws Exception {
        t.server.users.get("user01").certSerial = Phone.certificate(false).toString(); // as -Dapp.cert=user01
        toStep7("btn_1_man");
        t.tap("ll_next");
        t.tap("editText#3");
        t.phone.keys("pass4321");
        t.alert(1); // the card is asked for
        AppRunner.card(t.phone, t.server); // its Done submits with the wrong password
        assertTrue(t.phone.texts().toString(), t.phone.texts().contains("Wrong certificate password (1 times). After 5 wrong entries the certificate is locked."));
        t.alert(1);
        assertNull(t.phone.texts().toString(), t.phone.dialog());
    }

    @Test
    public void approvalPhoneHoldsTheTransfer() throws Exception {
        TransferMessages.of(t.server).approvalPhones.put("user01", java.util.Arrays.asList("01012345678", "01098765432"));
        toStep7("btn_1_man");
        t.tap("ll_next"); // none chosen yet
        assertTrue(t.phone.texts().contains("Select the approval phone number."));
        t.alert(1);
        t.tap("spin_approval_phone_nubmer");
        t.tap("text1#3");
        t.tap("ll_next");
        t.typeCard(false);
        assertTrue(t.phone.texts().toString(), t.phone.top() instanceof TransferStep8);
        assertTrue(t.phone.texts().contains("0109876****"));
        assertEquals(1_500_000, t.balance("1002123456789")); // waits for the call
    }

    @Test
    public void largeTransferAsksForAdditionalAuthentication() throws Exception {
        toStep7("btn_100_man");
        t.tap("ll_next");
        assertTrue(t.phone.top() instanceof PopupWebActivity);
        assertTrue(sent("/smt/onetouch SCCOM0080"));
        t.phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1033\",\"ACTION_PARAM\":{\"result\":\"F\"}}");
        assertTrue(t.phone.top() instanceof TransferStep7 && !sent("/smt/onetouch/api SPTRS0040")); // nothing goes on
        t.tap("ll_next");
        t.phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1033\",\"ACTION_PARAM\":{\"result\":\"T\"}}");
        assertTrue(t.phone.top() instanceof SecurityCardTransKeyActivity);
        t.typeCard(false);
        assertEquals(500_000, t.balance("1002123456789"));
    }
}
