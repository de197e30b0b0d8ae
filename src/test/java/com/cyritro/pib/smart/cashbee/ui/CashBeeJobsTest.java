/*
 * Runs the prepaid card jobs end to end on a simulated phone. Each test first opens the card page.
 * It then sends an iwebcashbee: action holding a code, a card type and the callback name cb, and
 * reads the javascript: call the app makes back into the page. The issuer's card is reset before
 * each test to a balance of 1000. The two flags of cardIssuerApp set up the app and NFC states a
 * test needs. A job stopped before it reaches the issuer ends in a dialog and sends no script.
 */
package com.cyritro.pib.smart.cashbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.cashbee.CashBeeDeviceInfo;

import bankserver.BankServer;

import com.ebcard.cashbeeinapp.IssuerCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prepaid card jobs a bank page starts with iwebcashbee:, through the issuer's app on the phone. */
@RunWith(RobolectricTestRunner.class)
public class CashBeeJobsTest {
    BankServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        phone = new Phone();
        // The card number matches the charge requests below, and its starting balance of 1000 is
        // what the later balance check adds to.
        IssuerCard.current = new IssuerCard("1040001000000001", "01000000000", 1000);
        phone.start(Phone.launcher());
        phone.tap("btn_start");
        // ACT1009 opens the card page, so the iwebcashbee: actions that follow have a page to
        // answer.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_URL\":\"/smt/cashbee\",\"ACTION_PARAM\":{}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    String card(String code, String type, String requ) throws Exception {
        // Clearing the recorded scripts first makes the returned entry this action's answer only;
        // null means the app answered nothing, as when a dialog stops the job.
        phone.scripts.clear();
        phone.pageAction("iwebcashbee:{\"CBR_CODE\":\"" + code + "\",\"CBR_TYPE\":\"" + type + "\",\"CBR_FUNC\":\"cb\",\"CBR_REQU\":" + requ + "}");
        return phone.scripts.isEmpty() ? null : phone.scripts.get(0);
    }

    @Test
    public void chargeThroughTheSimServiceAndBalanceByNfcCard() throws Exception {
        phone.cardIssuerApp(true, true);
        String charge = card("CBR1003", "U", "{\"CBR_CD_NO\":\"1040001000000001\",\"CBR_CH_BAL\":5000,\"CBR_CH_FEE\":0,\"CBR_AMT\":5000}");
        // A successful charge opens its envelope with CBR_ERR_CD 1 and echoes the 5000 charged as
        // CBR_AMT.
        assertTrue(charge, charge.startsWith("javascript:cb('{\"CBR_ERR_CD\":1,") && charge.contains("\"CBR_AMT\":5000"));
        String balance = card("CBR1000", "C", "{}");
        // A balance of 6000 shows the charge reached the card: the starting 1000 plus the 5000
        // charged.
        assertTrue(balance, balance.contains("\"CBR_CD_BAL\":6000"));
        // a charge over the card's limit is refused by the issuer and reaches the page as its error
        String over = card("CBR1003", "U", "{\"CBR_CD_NO\":\"1040001000000001\",\"CBR_CH_BAL\":600000,\"CBR_CH_FEE\":0,\"CBR_AMT\":600000}");
        // The issuer's code, -1003, reaches the page as a number in CBR_ERR_CD.
        assertTrue(over, over.contains("\"CBR_ERR_CD\":-1003"));
    }

    @Test
    public void missingIssuerAppAndNfcOffEachEndInTheirDialog() throws Exception {
        phone.cardIssuerApp(true, false);
        // With the first setting the balance job sends no script, and the dialog with message 7 is
        // shown instead.
        assertEquals(null, card("CBR1000", "C", "{}"));
        assertTrue(phone.texts().contains(phone.top().getString(R.string.cashbee_error_msg_7)));
        // Closing the dialog and going back leaves the card page ready before the second setting
        // is tried.
        phone.tap("button2");
        phone.back();
        phone.cardIssuerApp(false, true);
        assertEquals(null, card("CBR1000", "U", "{}"));
        assertTrue(phone.texts().contains(phone.top().getString(R.string.cashbee_error_msg_2)));
    }

    @Test
    public void principalCardIsStoredAndUsedWhenThePageNamesNoType() throws Exception {
        phone.cardIssuerApp(true, true);
        // CBR0000 with an empty type opens the screen where the principal card is chosen; picking
        // item type 2 and confirming stores "C".
        card("CBR0000", "", "{}");
        phone.tap("btn_set_principal");
        phone.tap("rl_item_type_2");
        phone.tap("btn_confirm");
        assertEquals("C", CashBeeDeviceInfo.getPrincipalType(phone.top()));
        phone.tap("button1");
        phone.back();
        // With an empty CBR_TYPE the balance job falls back to the stored principal type, so its
        // answer names card type C.
        assertTrue(card("CBR1000", "", "{}").contains("\"CBR_CD_TYPE\":\"C\""));
    }

    @Test
    public void termsReportAgreedOnlyWhenAgreed() throws Exception {
        card("CBR0001", "", "{}");
        phone.back();
        phone.tap("button2"); // leave the terms page without agreeing
        // Leaving without agreeing answers the callback with the string code ECI9998, not the
        // number 1.
        assertTrue(phone.scripts.get(0), phone.scripts.get(0).contains("\"CBR_ERR_CD\":\"ECI9998\""));
        card("CBR0001", "", "{}");
        // Loading the agree_complete address stands for agreeing on the terms page; if pageAction
        // returns false, the empty string fails the check below.
        String agreed = (phone.pageAction("http://127.0.0.1/cashbee/agree_complete") ? phone.scripts.get(0) : "");
        assertTrue(agreed, agreed.contains("\"CBR_ERR_CD\":1"));
    }
}
