// Part of the bank server stand-in: login. SCLGN0005 (ID and password) and SCLGN0024 (PIN of a registered device)
// check the integrity token the agent fetched (CODE_RESPONSE_TOKEN, used once) and open the keypad cipher (PWD) with
// the session's keypad key from SCCOM0071; the session then belongs to the user. At the second wrong password in a
// row the ID login answers SCLGN0005_17, and from then on it also wants the date of birth (PSBZ_NO).
// SCLGN0004 (certificate or IC-card login) checks the CMS signature (_CERT_SIGN) over "/" + the session's SERVER_TIME
// and takes the user whose registered certificate (serial) signed it. A login that carries a target page answers 1005 with
// that page as the return URL, or 1007 (the login posted to it) for a page that reads it. A user set for two-channel login
// gets IS_2CH_LOGIN_YN Y and 1005 with the second channel's page (SCLGN0020). SCCNT0007 registers the push device and agreement.
package bankserver;

import com.softsecurity.transkey.i;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

public class LoginMessages {
    static void register(BankServer s) {
        s.messages.put("SCLGN0005", LoginMessages::idLogin);
        s.messages.put("SCLGN0024", LoginMessages::pinLogin);
        s.messages.put("SCLGN0004", LoginMessages::certLogin);
        s.messages.put("SCCNT0007", LoginMessages::pushAgreement);
    }

    /** The integrity server issued this token and it has not been used yet. */
    static boolean verified(BankServer s, BankServer.Request r) {
        String token = r.form.get("CODE_RESPONSE_TOKEN");
        return token != null && s.tokens.remove(token);
    }

    static String open(BankServer.Request r) {
        if (r.session.keypadKey == null) return null;
        i seed = new i("SEED");
        seed.b(r.session.keypadKey.getBytes());
        return seed.a(r.data.optString("PWD"));
    }

    static JSONObject idLogin(BankServer s, BankServer.Request r) throws Exception {
        if (!verified(s, r)) return BankServer.fail("SCLGN0000_01", "The app could not be verified.", 1000);
        BankServer.User u = s.users.get(r.data.optString("USER_ID"));
        String pwd = open(r);
        if (u == null || !u.password.equals(pwd) || u.failures >= 2 && !u.birth.equals(r.data.optString("PSBZ_NO"))) {
            if (u != null && ++u.failures >= 2) return BankServer.fail("SCLGN0005_17", "Wrong password. Enter your date of birth too.", 1000);
            return BankServer.fail("SCLGN0005_01", "The ID or password is wrong.", 1000);
        }
        u.failures = 0;
        return loggedIn(s, r, u);
    }

    static JSONObject pinLogin(BankServer s, BankServer.Request r) throws Exception {
        if (!verified(s, r)) return BankServer.fail("SCLGN0000_01", "The app could not be verified.", 1000);
        BankServer.User u = s.users.get(s.pinDevices.get(r.data.optString("SMTPH_MCN_ID")));
        if (u == null) return BankServer.fail("SCLGN0024_02", "No PIN is registered on this device.", 1000);
        if (!u.pin.equals(open(r))) return BankServer.fail("SCLGN0024_01", "The PIN is wrong.", 1000);
        return loggedIn(s, r, u);
    }

    static JSONObject certLogin(BankServer s, BankServer.Request r) throws Exception {
        if (!verified(s, r)) return BankServer.fail("SCLGN0000_01", "The app could not be verified.", 1000);
        String serial = signer(r.data.optString("_CERT_SIGN"), "/" + r.session.serverTime);
        if (serial == null) return BankServer.fail("SCLGN0004_01", "The signature could not be verified.", 1000);
        for (BankServer.User u : s.users.values()) {
            if (serial.equals(u.certSerial)) {
                r.session.serverTime = null; // a signed time logs in once
                return loggedIn(s, r, u);
            }
        }
        return BankServer.fail("SCLGN0004_02", "This certificate is not registered with the bank.", 1000);
    }

    /** The serial of the certificate whose signature the CMS SignedData (Base64) carries over exactly this text (EUC-KR), or null. */
    static String signer(String cms, String text) {
        try {
            CMSSignedData sd = new CMSSignedData(Base64.getDecoder().decode(cms));
            SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
            X509CertificateHolder cert = (X509CertificateHolder) sd.getCertificates().getMatches(si.getSID()).iterator().next();
            String signed = new String((byte[]) sd.getSignedContent().getContent(), "EUC-KR");
            return si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)) && signed.equals(text) ? cert.getSerialNumber().toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Push registration (TYPE C/U1 register the device token) and agreement (T/F) of the logged-in user. */
    static JSONObject pushAgreement(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return BankServer.fail("SCCNT0007_01", "Please log in first.", 1000);
        String type = r.data.optString("TYPE"), agree = r.data.optString("PSH_SVC_AGR_YN");
        if (!agree.equals("T") && !agree.equals("F")) return BankServer.fail("SCCNT0007_02", "Choose whether to receive push messages.", 1000);
        if (type.equals("C") || type.equals("U1")) {
            if (r.data.optString("MCN_UNQ_INF_ID").isEmpty()) return BankServer.fail("SCCNT0007_03", "The device has no push registration.", 1000);
            u.pushStatus = "PUSH0000";
        }
        u.pushAgree = agree;
        return BankServer.ok(new JSONObject().put("STATUS", u.pushStatus).put("PSH_SVC_AGR_YN", u.pushAgree));
    }

    public static JSONObject loggedIn(BankServer s, BankServer.Request r, BankServer.User u) throws Exception {
        r.session.userId = u.id;
        JSONArray banks = new JSONArray();
        for (String[] b : new String[][]{{"020", "Cyritro Bank", "Cyritro", "N"}, {"004", "Kookmin Bank", "KB", "N"}, {"088", "Shinhan Bank", "Shinhan", "N"}}) {
            banks.put(new JSONObject().put("_bank_code", b[0]).put("_bank_name", b[1]).put("_bank_alias", b[2]).put("_sec_code_yn", b[3]));
        }
        String target = java.net.URLDecoder.decode(r.data.optString("target"), "UTF-8"); // a page to open once logged in
        // a two-channel user goes on to the second channel's page first; the bank's member pages (SCMEM...) read the login posted to them
        int action = u.twoChannel ? 1005 : target.isEmpty() ? 0 : target.contains("withyou=SCMEM") ? 1007 : 1005;
        return BankServer.reply("0000", "", action, u.twoChannel ? "/smt/onetouch?withyou=SCLGN0020" : target, new JSONObject().put("USER_ID", u.id).put("USER_NM", u.name).put("PSBZ_NO_13", u.birth + "*******")
                .put("SMART_YN", "Y").put("AGREE_URL", "").put("SEC_KEYPAD_KEY", r.session.keypadKey).put("_INPUT_ACT_USE", "A")
                .put("PUSH_STATUS", u.pushStatus).put("PSH_SVC_AGR_YN", u.pushAgree).put("ARM_SVC_AGR_YN", u.armUrl == null ? "F" : "T").put("USER_SN_ACCT_YN", u.userSnAcctYn)
                .put("IC_CERT_USE", r.data.optString("IC_CERT_USE", "N")).put("_CERT_SERIAL", u.certSerial == null ? "" : u.certSerial)
                .put("_CERT_SERIAL_HEX", u.certSerial == null ? "" : new java.math.BigInteger(u.certSerial).toString(16))
                .put("ARM_SVC_AGR_ACTION", 1005).put("ARM_SVC_AGR_URL", u.armUrl == null ? "" : u.armUrl).put("IS_2CH_LOGIN_YN", u.twoChannel ? "Y" : "N").put("_bank_list", banks));
    }
}
