// Part of the bank server stand-in: login. SCLGN0005 (ID and password) and SCLGN0024 (PIN of a registered device)
// check the integrity token the agent fetched (CODE_RESPONSE_TOKEN, used once) and open the keypad cipher (PWD) with
// the session's keypad key from SCCOM0071; the session then belongs to the user. At the second wrong password in a
// row the ID login answers SCLGN0005_17, and from then on it also wants the date of birth (PSBZ_NO).
package bankserver;

import com.softsecurity.transkey.i;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginMessages {
    static void register(BankServer s) {
        s.messages.put("SCLGN0005", LoginMessages::idLogin);
        s.messages.put("SCLGN0024", LoginMessages::pinLogin);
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

    static JSONObject loggedIn(BankServer s, BankServer.Request r, BankServer.User u) throws Exception {
        r.session.userId = u.id;
        JSONArray banks = new JSONArray();
        for (String[] b : new String[][]{{"020", "Cyritro Bank", "Cyritro", "N"}, {"004", "Kookmin Bank", "KB", "N"}, {"088", "Shinhan Bank", "Shinhan", "N"}}) {
            banks.put(new JSONObject().put("_bank_code", b[0]).put("_bank_name", b[1]).put("_bank_alias", b[2]).put("_sec_code_yn", b[3]));
        }
        return BankServer.ok(new JSONObject().put("USER_ID", u.id).put("USER_NM", u.name).put("PSBZ_NO_13", u.birth + "*******")
                .put("SMART_YN", "Y").put("AGREE_URL", "").put("SEC_KEYPAD_KEY", r.session.keypadKey).put("_INPUT_ACT_USE", "A")
                .put("PUSH_STATUS", "PUSH0000").put("PSH_SVC_AGR_YN", "T").put("ARM_SVC_AGR_YN", "T").put("USER_SN_ACCT_YN", "N")
                .put("IC_CERT_USE", "N").put("_CERT_SERIAL", u.certSerial == null ? "" : u.certSerial)
                .put("_CERT_SERIAL_HEX", "").put("IS_2CH_LOGIN_YN", "N").put("_bank_list", banks));
    }
}
