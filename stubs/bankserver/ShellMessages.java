// Part of the bank server stand-in: the shell's messages: the remote-control channel states of a device (SPSCT0066
// inquiry, SPSCT0067 change), logout (SCLGN0019), the SSO token for moving to another app of the bank (SCCOM0068) and
// the SSO login with a token another app handed over (SCLGN0002), the members page of the logged-in user (SPLGN0002).
package bankserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

class ShellMessages {
    static final String[] CHANNELS = {"INT", "SMT", "TELE", "ATM"};

    static void register(BankServer s) {
        s.messages.put("SPSCT0066", ShellMessages::channelStates);
        s.messages.put("SPSCT0067", ShellMessages::changeChannels);
        s.messages.put("SCLGN0019", ShellMessages::logout);
        s.messages.put("SCCOM0068", ShellMessages::ssoToken);
        s.messages.put("SCLGN0002", ShellMessages::ssoLogin);
        s.messages.put("SPLGN0002", ShellMessages::membersUrl);
    }

    static JSONObject states(String[] on) throws Exception {
        JSONObject res = new JSONObject();
        for (int i = 0; i < CHANNELS.length; i++) res.put("IS_ON_" + CHANNELS[i], on[i]);
        return BankServer.ok(res);
    }

    static JSONObject channelStates(BankServer s, BankServer.Request r) throws Exception {
        String[] on = s.channels.get(r.data.optString("PID"));
        return on == null ? BankServer.fail("RC001", "This device is not registered for remote control.", 1000) : states(on);
    }

    static JSONObject changeChannels(BankServer s, BankServer.Request r) throws Exception {
        String[] on = s.channels.get(r.data.optString("PID"));
        if (on == null) return BankServer.fail("RC001", "This device is not registered for remote control.", 1000);
        for (int i = 0; i < CHANNELS.length; i++) {
            String allow = r.data.optString("ALLOW_" + CHANNELS[i]);
            if (allow.equals("Y") || allow.equals("N")) on[i] = allow;
        }
        return states(on);
    }

    static JSONObject logout(BankServer s, BankServer.Request r) throws Exception {
        String user = r.session.userId;
        r.session.userId = null;
        r.session.keypadKey = null;
        return BankServer.ok(new JSONObject().put("USER_ID", user == null ? "" : user));
    }

    static JSONObject ssoToken(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return BankServer.fail("E401", "Please log in first.", 1006);
        String token = UUID.randomUUID().toString().replace("-", "");
        s.ssoTokens.put(token, r.session.userId);
        return BankServer.ok(new JSONObject().put("_SSO_TOKEN", token));
    }

    /** A token is good once; the session becomes the token's user with a fresh keypad key. */
    static JSONObject ssoLogin(BankServer s, BankServer.Request r) throws Exception {
        String userId = s.ssoTokens.remove(r.data.optString("SSO_TOKEN"));
        BankServer.User u = userId == null ? null : s.users.get(userId);
        if (u == null) return BankServer.fail("LGN02", "The sign-in token is not valid. Please log in again.", 1000);
        r.session.userId = u.id;
        r.session.keypadKey = UUID.randomUUID().toString().replace("-", "");
        JSONArray banks = new JSONArray().put(new JSONObject().put("_bank_code", "020").put("_bank_name", "Our bank")
                .put("_bank_alias", "Ours"));
        return BankServer.ok(new JSONObject().put("USER_ID", u.id).put("USER_NM", u.name)
                .put("SEC_KEYPAD_KEY", r.session.keypadKey).put("_bank_list", banks));
    }

    /** The partner members page, opened for the session's user with a one-time token. */
    static JSONObject membersUrl(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return BankServer.fail("E401", "Please log in first.", 1006);
        String token = UUID.randomUUID().toString().replace("-", "");
        s.ssoTokens.put(token, r.session.userId);
        return BankServer.ok(new JSONObject().put("W_MEMBERS_URL", com.cyritro.pib.smart.common.config.ServerConfig.baseUrl + "/members/main?token=" + token));
    }
}
