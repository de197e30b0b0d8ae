// Part of the bank server stand-in: the muffin game's STCNT0019 (R reads the logged-in user's muffins and today's
// games, D debits a round and counts it as played, C credits a win). Muffins and games per day live on BankServer.User.
package bankserver;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.WeakHashMap;

class GameMessages {
    /** The day each user's game count belongs to; a new day starts it again at 0. */
    static final Map<BankServer.User, LocalDate> gameDay = new WeakHashMap<>();

    static void register(BankServer s) {
        s.messages.put("STCNT0019", GameMessages::muffinGame);
    }

    static JSONObject muffinGame(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return BankServer.fail("610", "Please log in first.", 0);
        LocalDate today = LocalDate.now();
        if (!today.equals(gameDay.put(u, today))) u.games = 0;
        String type = r.data.optString("TYPE");
        int add = r.data.optInt("ADD_POINT", 0);
        if (type.equals("D")) {
            if (u.games >= 5) return BankServer.fail("9001", "You have played all 5 games for today.", 0);
            if (u.muffins + add < 0) return BankServer.fail("9002", "Not enough muffins.", 0);
            u.muffins += add;
            u.games++;
        } else if (type.equals("C")) {
            if (add <= 0 || add > 4) return BankServer.fail("9003", "Invalid reward.", 0);
            u.muffins += add;
        } else if (!type.equals("R")) {
            return BankServer.fail("9004", "Unknown type " + type, 0);
        }
        return BankServer.ok(new JSONObject().put("MUFFIN_COUNT", u.muffins).put("GAME_COUNT", u.games));
    }
}
