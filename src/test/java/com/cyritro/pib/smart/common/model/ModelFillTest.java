/*
 * Checks that AppConfig.fromJson and InquiryResult.parseResponse copy server JSON onto the fields
 * that screens read. The config case covers the app, link and banner entries, each looked up by
 * its id, and the order of the links. The inquiry case covers the reply header, its next-page
 * request and one deposit row. The JSON uses single quotes and unquoted keys, which org.json's
 * parser accepts.
 */
package com.cyritro.pib.smart.common.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start-up configuration and an account inquiry reply land under the names the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ModelFillTest {

    @Test
    public void appConfigFillsAppLinkAndBannerInfo() throws Exception {
        // Each IWEB_ACTION value is an iwebaction: string whose JSON is later read by getActionUrl
        // and by the banner's params.
        JSONObject json = new JSONObject("{APP_ID:'SMTPIB',APP_NAME:'bank',APP_VER:'1.0',APP_MIN_VER:'1.0',"
                + "APP_UPDATE_MESSAGE:'',SESSION_TIME:10,OID:'o',SERVER_TIME:'20240101',V3_AVAILABLE:'T',"
                + "APP_INFO:[{APP_ID:'SMTPOT',STORE_MESSAGE:'Install?',STORE_URL:'market://pot',SCHEME:'com.example.pot',USE_SSO:'T'}],"
                + "LINK_INFO:[{IWEB_ACTION:'iwebaction:{\"ACTION_URL\":\"/quick2\"}',LINK_ID:'LINK_QUICK_2',PAGE_ID:'P2',PAGE_TITLE:'Two'},"
                + "{IWEB_ACTION:'iwebaction:{\"ACTION_URL\":\"/quick10\"}',LINK_ID:'LINK_QUICK_10',PAGE_ID:'P10',PAGE_TITLE:'Ten'}],"
                + "BANNER_INFO:[{IWEB_ACTION:'iwebaction:{\"ACTION_CODE\":\"1\"}',BANNER_ID:'SMTCOM_SECURITY',IMAGE_PATH:'/img/s.png',IMAGE_ALT:'Security'}]}");
        AppConfig config = AppConfig.fromJson(json);

        AppInfo app = config.getAppInfo("SMTPOT");
        // STORE_MESSAGE maps to message, STORE_URL to url, SCHEME to packageName and USE_SSO to
        // loginRequired.
        assertEquals("Install?|market://pot|com.example.pot|T", app.message + "|" + app.url + "|" + app.packageName + "|" + app.loginRequired);
        // The first entry is LINK_QUICK_2. It comes first in the JSON, although LINK_QUICK_10
        // would sort before it as plain text.
        ServiceInfo first = (ServiceInfo) config.getLinkOrder().get(0);
        // LINK_ID becomes title, PAGE_ID becomes screen and PAGE_TITLE becomes path, and
        // getActionUrl pulls ACTION_URL out of the IWEB_ACTION JSON.
        assertEquals("LINK_QUICK_2|P2|Two|/quick2", first.title + "|" + first.screen + "|" + first.path + "|" + first.getActionUrl());
        assertEquals("/quick10", config.getLink("LINK_QUICK_10").getActionUrl());
        ServiceParams banner = config.getBanner("SMTCOM_SECURITY");
        // For a banner, IMAGE_PATH becomes url and IMAGE_ALT becomes method, and params is the
        // JSON after the iwebaction: prefix, so ACTION_CODE reads "1".
        assertEquals("/img/s.png|Security|1", banner.url + "|" + banner.method + "|" + banner.params.getString("ACTION_CODE"));
    }

    @Test
    public void depositInquiryReplyFillsHeaderAndRows() throws Exception {
        AccountInfo account = new AccountInfo();
        account.accountType = "DEP";
        account.inquiryCode = "SPINQ0022";
        // The result is built around an account of type DEP, and its row is read back below as a
        // DepositItem.
        InquiryResult result = new InquiryResult(account);
        result.parseResponse(new JSONObject("{INQ_DATE_TIME:'2024.01.02 10:00',MEMO_YN:'Y',HAS_NEXT:'Y',LN_INT_RATE:'5.1',LOAN_AMT:'100',"
                + "_NEXT_REQ_DATA:[{INQ_SEQ:'2'}],_RES_DATA_LIST:[{TRN_DT:'2024.01.01',TRNO:'7',PBOK_PRT_CD:'ATM',TRN_TXT:'cash',"
                + "PAY_AM:'1,000',RCV_AM:'',BL_AM:'9,000',WOORI_MEMO:'lunch',_DETAIL_LINK:[{LINK_NAME:'d'}]}]}"), "");

        // HAS_NEXT, the first _NEXT_REQ_DATA entry, LN_INT_RATE and LOAN_AMT fill the header.
        assertEquals("Y|2|5.1|100", result.header.nextFlag + "|" + result.header.nextRequest.getString("INQ_SEQ") + "|" + result.header.loanRate + "|" + result.header.loanLimit);
        DepositItem row = (DepositItem) result.getItem(0);
        // PBOK_PRT_CD becomes title and TRN_TXT becomes remark. Amounts stay text with their
        // commas, and the _DETAIL_LINK array is kept as an array of one entry.
        assertEquals("2024.01.01|ATM|cash|1,000|9,000|lunch|1",
                row.transactDate + "|" + row.title + "|" + row.remark + "|" + row.withdrawAmount + "|" + row.balance + "|" + row.memo + "|" + row.links.length());
    }
}
