// Part of the bank server stand-in: fingerprint (FIDO) signing. The bank offers it (SMTPIB_FIDO_AVAILABLE) once its FIDO
// server is joined; SCCER0034 gives the logged-in user's FIDO member id (saved by the bank when the FIDO page registered
// it); a transfer signed by fingerprint is accepted once, when the FIDO server issued its session key to that member.
package bankserver;

import com.ellazo.android.kfido.server.FidoServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FidoMessages {
    public static class State {
        public FidoServer fido;
        /** User id → FIDO member id. */
        public final Map<String, String> members = new HashMap<>();
    }

    static final Map<BankServer, State> STATES = new WeakHashMap<>();

    public static synchronized State of(BankServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    static void register(BankServer s) {
        BankServer.Message startup = s.messages.get("SPCNT0026");
        s.messages.put("SPCNT0026", (x, r) -> {
            JSONObject reply = startup.answer(x, r);
            reply.getJSONObject("_RES_DATA").put("SMTPIB_FIDO_AVAILABLE", of(x).fido != null ? "T" : "F");
            return reply;
        });
        s.messages.put("SCCER0034", FidoMessages::memberId);
    }

    static JSONObject memberId(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return BankServer.fail("E1001", "Please log in again.", 1000);
        String member = of(s).members.get(u.id);
        if (member == null) return BankServer.fail("E5001", "No fingerprint is registered. Register it on the fingerprint page first.", 0);
        return BankServer.ok(new JSONObject().put("FIDO_MEMBER_ID", member));
    }

    /** Fingerprint signing of a pending transaction: the session key must be the FIDO server's, issued to the user's member. */
    static JSONObject authenticate(BankServer s, BankServer.User u, JSONObject data, JSONObject pending) throws Exception {
        State st = of(s);
        String member = st.members.get(u.id), key = data.optString("AUTH_FIDO_SESSION_KEY");
        if (st.fido == null || member == null || !member.equals(data.optString("AUTH_FIDO_MEMBER_ID"))
                || !member.equals(st.fido.sessions.remove(key))) {
            return BankServer.fail("E5002", "The fingerprint authentication is not valid.", 0);
        }
        pending.put("AUTH", "Y");
        return BankServer.ok(new JSONObject().put("SEC_NUMBER", pending.getString("SCRT_RDN_NO")));
    }
}
