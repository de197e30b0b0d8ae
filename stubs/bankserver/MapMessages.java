// Part of the bank server stand-in: the map searches and the greeting after login. SCCNT0010 (branches/ATMs by
// category), SCCNT0011 (apartment complexes), SCCNT0012 (coupons, optionally of one _mng_no) and SCCNT0046 (staff with
// the asked task codes) list the places kept here that lie within _range metres of (_map_y_pt lat, _map_x_pt lng),
// nearest first, in _info_list. SCCNT0013 greets the logged-in user (name, grade, previous greeting time, accounts,
// the user's picture and own banner, if the bank keeps them).
package bankserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MapMessages {
    /** Places of one server besides BankServer.branches, and when each user was last greeted. */
    public static class State {
        public final List<JSONObject> apartments = new ArrayList<>(), coupons = new ArrayList<>(), staff = new ArrayList<>();
        public final Map<String, String> greeted = new HashMap<>();
    }

    static final Map<BankServer, State> STATES = new WeakHashMap<>();

    public static synchronized State of(BankServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    static void register(BankServer s) {
        State st = of(s);
        try {
            // around the city hall (37.5663, 126.9779); _map_category 1 = branch (with ATMs), 2 = ATM corner
            s.branches.add(branch("101", "City Hall branch", 37.5651, 126.9790, "1", "1", "0", "0", "3"));
            s.branches.add(branch("102", "Myeongdong branch", 37.5636, 126.9850, "1", "1", "1", "0", "12"));
            s.branches.add(branch("201", "Euljiro ATM corner", 37.5660, 126.9910, "2", "2", "0", "1", "-1"));
            s.branches.add(branch("202", "Seoul Station global ATM", 37.5547, 126.9707, "2", "2", "1", "1", "-1"));
            s.branches.add(branch("103", "Gangnam branch", 37.4979, 127.0276, "1", "1", "0", "0", "5"));
            st.apartments.add(new JSONObject().put("_apt_dj_cd", "A01").put("_apt_nm", "Namsan Hills").put("_bunji_txt", "12 Hoehyeon-dong")
                    .put("_dtl_url", "/smt/apt?cd=A01").put("_map_y_pt", "37.5580").put("_map_x_pt", "126.9800"));
            st.apartments.add(new JSONObject().put("_apt_dj_cd", "A02").put("_apt_nm", "Jamsil Park").put("_bunji_txt", "40 Jamsil-dong")
                    .put("_dtl_url", "/smt/apt?cd=A02").put("_map_y_pt", "37.5110").put("_map_x_pt", "127.0860"));
            st.coupons.add(coupon("C01", "Coffee 10% off", "Cafe Plaza", 37.5655, 126.9800));
            st.coupons.add(coupon("C01", "Coffee 10% off", "Cafe Station", 37.5560, 126.9720));
            st.coupons.add(coupon("C02", "Lunch set 2000 off", "Bistro Myeong", 37.5630, 126.9840));
            st.staff.add(staff("E01", "Park Jiwon", "Loans", "City Hall branch", "LOAN", "Loan advisor", 37.5651, 126.9790));
            st.staff.add(staff("E02", "Lee Minsu", "Funds", "Myeongdong branch", "FUND", "Fund advisor", 37.5636, 126.9850));
            st.staff.add(staff("E03", "Choi Yuna", "Loans", "Suwon branch", "LOAN", "Loan advisor", 37.2636, 127.0286));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.messages.put("SCCNT0010", (x, r) -> near(r, x.branches, "_search_type"));
        s.messages.put("SCCNT0011", (x, r) -> near(r, of(x).apartments, null));
        s.messages.put("SCCNT0012", (x, r) -> near(r, of(x).coupons, "_mng_no"));
        s.messages.put("SCCNT0046", (x, r) -> near(r, of(x).staff, "_task01"));
        s.messages.put("SCCNT0013", MapMessages::greeting);
    }

    static JSONObject branch(String cd, String name, double lat, double lng, String category, String is365, String global,
                             String atm24, String awaiter) throws Exception {
        return new JSONObject().put("_br_cd", cd).put("_br_nm", name).put("_addr", name + " street " + cd)
                .put("_tel_no_call", "02-100-" + cd).put("_tel_no", "021000" + cd).put("_dtl_url", "/smt/branch?cd=" + cd)
                .put("_awaiter", awaiter).put("_is_365", is365).put("_is_global", global).put("_is_24atm", atm24)
                .put("_map_category", category).put("_map_y_pt", String.valueOf(lat)).put("_map_x_pt", String.valueOf(lng));
    }

    static JSONObject coupon(String mngNo, String name, String office, double lat, double lng) throws Exception {
        return new JSONObject().put("_mng_no", mngNo).put("_cpn_dscn", name).put("_cpn_no", mngNo + "-" + office.length())
                .put("_cpn_nm", name).put("_cpn_ntc_sdt", "20240101").put("_cpn_ntc_edt", "20991231").put("_otp_yn", "N")
                .put("_cpn_rgs_dt", "20240101").put("_loc_crd_seq", office.length()).put("_use_off_nm", office)
                .put("_dtl_url", "/smt/coupon?no=" + mngNo).put("_map_y_pt", String.valueOf(lat)).put("_map_x_pt", String.valueOf(lng));
    }

    static JSONObject staff(String no, String name, String dept, String br, String task, String cert, double lat, double lng) throws Exception {
        return new JSONObject().put("_emp_no", no).put("_emp_name", name).put("_dep_name", dept).put("_br_name", br)
                .put("_task", task).put("_cert", cert).put("_map_category", "1").put("_dtl_url", "/smt/staff?no=" + no)
                .put("_map_y_pt", String.valueOf(lat)).put("_map_x_pt", String.valueOf(lng));
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The places within _range of the point that pass the filter named by key, nearest first. */
    static JSONObject near(BankServer.Request r, List<JSONObject> places, String key) throws Exception {
        double lat, lng, range;
        try {
            lat = Double.parseDouble(r.data.getString("_map_y_pt"));
            lng = Double.parseDouble(r.data.getString("_map_x_pt"));
            range = Double.parseDouble(r.data.getString("_range"));
        } catch (Exception e) {
            return BankServer.fail("E0301", "The position or the range is missing.", 1000);
        }
        String want = key == null ? "" : r.data.optString(key);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : places) {
            double d = distance(lat, lng, p.getDouble("_map_y_pt"), p.getDouble("_map_x_pt"));
            if (d > range || !matches(key, want, r.data.optString("_task02"), p)) continue;
            JSONObject row = new JSONObject(p.toString()).put("_distance", Math.round(d));
            if ("_search_type".equals(key)) row.put("_search_type", want);
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(a.optLong("_distance"), b.optLong("_distance")));
        return BankServer.ok(new JSONObject().put("_info_list", new JSONArray(rows)));
    }

    /** Branch category 1 all, 2 branches, 3 ATMs, 4 global ATMs, 5 24-hour ATMs; one coupon's places; staff by task. */
    static boolean matches(String key, String want, String want2, JSONObject p) {
        if (key == null || want.isEmpty() && !"_task01".equals(key)) return true;
        switch (key) {
            case "_search_type":
                switch (want) {
                    case "2": return p.optString("_map_category").equals("1");
                    case "3": return !p.optString("_is_365").equals("0");
                    case "4": return p.optString("_is_global").equals("1");
                    case "5": return p.optString("_is_24atm").equals("1");
                    default: return true;
                }
            case "_mng_no":
                return p.optString("_mng_no").equals(want);
            default:
                // staff: any of the asked task codes; none asked = all staff
                return want.isEmpty() && want2.isEmpty() || p.optString("_task").equals(want) || p.optString("_task").equals(want2);
        }
    }

    static JSONObject greeting(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return BankServer.fail("E0100", "Please log in first.", 1000);
        String now = StartupMessages.time(s), last = of(s).greeted.put(u.id, now);
        int count = 0;
        long total = 0;
        for (BankServer.Account a : s.accounts.values()) {
            if (a.owner.equals(u.id)) { count++; total += a.balance; }
        }
        String t = last == null ? now : last;
        return BankServer.ok(new JSONObject().put("USER_NAME", u.name).put("SECU_GRADE", u.certSerial != null ? "Certificate" : "Basic")
                .put("LAST_LOGIN_TIME", t.substring(0, 4) + "." + t.substring(4, 6) + "." + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12))
                .put("MESSAGE_TEXT", "You hold " + count + " accounts with " + String.format("%,d", total) + " won in all.")
                .put("MESSAGE_LINK", "iwebaction:" + new JSONObject().put("ACTION_CODE", "ACT1009")
                        .put("ACTION_PARAM", new JSONObject().put("APP_ID", "SMTPIB").put("APP_URL", "ACTION_ALL_ACCT")))
                .put("PSN_IMG", u.picture == null ? "" : com.cyritro.pib.smart.common.config.ServerConfig.baseUrl + u.picture)
                .put("USER_MSG_BANNER_YN", s.banners.containsKey(u.banner) ? "Y" : "N").put("USER_MSG_BANNER_IMG", u.banner == null ? "" : u.banner));
    }
}
