/*
 * Writes each model to a Parcel and reads it back through the class's CREATOR, then compares the
 * fields the copy must keep. roundTrip is shared by every case and returns a plain Object that
 * each caller casts to its own type. TransKeyParam is also checked for its ordering: once copied,
 * the params sort by seqNo. A field left unset is checked to come back as null.
 */
package com.cyritro.pib.smart.common.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The models that screens hand to each other survive a Parcel through their existing creators. */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    /**
     * The raw Creator type lets one helper serve every model class.
     */
    private static Object roundTrip(Parcelable p, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // The creator reads from the current position, so without this rewind it would start after
        // the written data.
        parcel.setDataPosition(0);
        Object copy = creator.createFromParcel(parcel);
        // The copy is already built, so the parcel can go back to the pool before returning.
        parcel.recycle();
        return copy;
    }

    @Test
    public void transKeyParamsSortBySeqNoAndResultsKeepTheirCipher() {
        TransKeyParam cert = new TransKeyParam();
        cert.seqNo = 2;
        cert.type = "C";
        cert.labelName = "cert";
        cert.minLength = 8;
        cert.maxLength = 56;
        cert.displayInputSize = true;
        cert.icCertYn = "Y";
        TransKeyParam card = new TransKeyParam();
        card.seqNo = 1;
        card.type = "K1";
        card.rndNo = 17;
        ArrayList<TransKeyParam> params = new ArrayList<TransKeyParam>();
        params.add((TransKeyParam) roundTrip(cert, TransKeyParam.CREATOR));
        params.add((TransKeyParam) roundTrip(card, TransKeyParam.CREATOR));
        // Collections.sort uses TransKeyParam's own ordering. The param added second, with seqNo
        // 1, ends first, so the order comes from seqNo and not from insertion.
        Collections.sort(params);
        assertEquals("K1", params.get(0).type);
        // The first param's type K1 and its rndNo of 17 both come back.
        assertEquals(17, params.get(0).rndNo);
        TransKeyParam c = params.get(1);
        // The cert's label, its length limits 8 and 56, and both flags come back unchanged.
        assertEquals("cert|8|56|true|Y", c.labelName + "|" + c.minLength + "|" + c.maxLength + "|" + c.displayInputSize + "|" + c.icCertYn);

        TransKeyResult result = new TransKeyResult();
        result.seqNo = 2;
        result.encData = "A1B2";
        result.dataLength = 9;
        result.errorCode = 1;
        result.icCertFlag = "Y";
        TransKeyResult r = (TransKeyResult) roundTrip(result, TransKeyResult.CREATOR);
        // The cipher text A1B2 and the other result fields return as written.
        assertEquals("2|A1B2|9|1|Y", r.seqNo + "|" + r.encData + "|" + r.dataLength + "|" + r.errorCode + "|" + r.icCertFlag);
    }

    @Test
    public void accountInfoKeepsItsTextAndTheLinkJsonToRebuildArrays() {
        AccountInfo info = new AccountInfo();
        info.accountType = "DEP";
        info.accountNumber = "1002-123-456789";
        info.alias = "salary";
        info.inquiryCode = "SPINQ0022";
        // The link list travels as JSON text, and after the trip it is compared as the same
        // string.
        info.linkJson = "[{\"LINK_NAME\":\"detail\"}]";
        info.index = 3;
        info.seriesIndex = 4;
        AccountInfo a = (AccountInfo) roundTrip(info, AccountInfo.CREATOR);
        // index and seriesIndex, 3 and 4, come back along with the text fields.
        assertEquals("DEP|1002-123-456789|salary|SPINQ0022|[{\"LINK_NAME\":\"detail\"}]|3|4",
                a.accountType + "|" + a.accountNumber + "|" + a.alias + "|" + a.inquiryCode + "|" + a.linkJson + "|" + a.index + "|" + a.seriesIndex);
    }

    @Test
    public void transferAndCardAndAppInfoSurviveAParcel() {
        EasyTransferInfo t = new EasyTransferInfo();
        t.e2eFlag = "6";
        t.withdrawAccountNo = "1002123456789";
        t.depositBankCode = "020";
        t.depositAccountNumber = "1002987654321";
        t.transferAmount = "50000";
        t.encryptedPassword = "c1ph3r";
        // The encrypted password crosses as the same text, next to the account and bank fields.
        EasyTransferInfo e = (EasyTransferInfo) roundTrip(t, EasyTransferInfo.CREATOR);
        assertEquals("6|1002123456789|020|1002987654321|50000|c1ph3r",
                e.e2eFlag + "|" + e.withdrawAccountNo + "|" + e.depositBankCode + "|" + e.depositAccountNumber + "|" + e.transferAmount + "|" + e.encryptedPassword);

        NfcCardInfo card = new NfcCardInfo();
        card.errorCode = "0000";
        card.cardSerialNo = "CSN";
        card.keyVersion = "01";
        NfcCardInfo n = (NfcCardInfo) roundTrip(card, NfcCardInfo.CREATOR);
        // encryptedPassword was never set and shows as "null" in the joined string, so an unset
        // field comes back as null, not as an empty string.
        assertEquals("0000|CSN|null|01", n.errorCode + "|" + n.cardSerialNo + "|" + n.encryptedPassword + "|" + n.keyVersion);

        AppInfo app = new AppInfo();
        app.appId = "SMTPOT";
        app.packageName = "com.example.pot";
        app.url = "market://details?id=com.example.pot";
        app.loginRequired = "T";
        AppInfo p = (AppInfo) roundTrip(app, AppInfo.CREATOR);
        // The store URL comes back whole, query included.
        assertEquals("SMTPOT|com.example.pot|market://details?id=com.example.pot|T", p.appId + "|" + p.packageName + "|" + p.url + "|" + p.loginRequired);
    }
}
