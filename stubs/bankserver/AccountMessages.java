// Part of the bank server stand-in: the account messages of the logged-in user. SPINQ0013 lists the accounts
// (ACC_KIND ALL / GLD / BAC), SPINQ0022 pages the deposit history of one account (period, in/out, order; 10 rows a
// reply, the rest through _NEXT_REQ_DATA), SPINQ0024 saves or deletes a transaction memo. History rows are the
// ledger's (TransferMessages): DATE yyyyMMdd, TIME, KIND (IN, OUT = transfer out, PAY = other payment), AMOUNT, FEE,
// BALANCE after, TEXT, PEER_NAME, BKNM; a memo adds WOORI_MEMO_GB / WOORI_MEMO; a row's number (TRNO) is its place.
package bankserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class AccountMessages {
    static final int PAGE = 10;
    static final String[] SMALL_CD = {"DEP", "A", "FND", "L", "LON", "", "FXD", "", "GLD", "", "BAC", ""};

    static void register(BankServer s) {
        s.messages.put("SPINQ0013", AccountMessages::accounts);
        s.messages.put("SPINQ0022", AccountMessages::history);
        s.messages.put("SPINQ0024", AccountMessages::memo);
        // opening history of the seeded accounts: the rows lead up to each balance
        for (BankServer.Account a : s.accounts.values()) {
            if (!a.history.isEmpty()) continue;
            Object[][] rows = a.no.equals("1002123456789") ? new Object[][]{
                    {40, "Salary", 2500000L, "Cyritro Co."}, {38, "Rent", -700000L, "Landlord"}, {35, "ATM withdrawal", -100000L, ""},
                    {31, "Card payment", -235000L, "Card Co."}, {27, "Interest", 1200L, ""}, {24, "Phone bill", -55000L, "Telecom"},
                    {20, "Groceries", -84300L, "Mart"}, {16, "Refund", 12000L, "Shop"}, {12, "Insurance", -98000L, "Insurer"},
                    {9, "Transfer in", 150000L, "Kim Cheolsu"}, {6, "Coffee", -4500L, "Cafe"}, {3, "Gas bill", -41000L, "Gas Co."}}
                    : new Object[][]{{10, "Salary", a.balance, "Cyritro Co."}};
            long bal = a.balance;
            for (Object[] r : rows) bal -= (Long) r[2];
            for (Object[] r : rows) {
                long v = (Long) r[2];
                bal += v;
                Date d = new Date(s.now() - (Integer) r[0] * 86400000L);
                try {
                    a.history.add(new JSONObject().put("DATE", new SimpleDateFormat("yyyyMMdd").format(d))
                            .put("TIME", new SimpleDateFormat("HHmmss").format(d)).put("KIND", v > 0 ? "IN" : "PAY")
                            .put("AMOUNT", Math.abs(v)).put("FEE", 0).put("BALANCE", bal).put("TEXT", r[1])
                            .put("PEER_NAME", r[3]).put("BKNM", "Our bank"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    static String smallCode(String kind) {
        for (int i = 0; i < SMALL_CD.length; i += 2) if (SMALL_CD[i].equals(kind)) return SMALL_CD[i + 1];
        return "";
    }

    static JSONArray link(String page, String key, String value) throws Exception {
        return new JSONArray().put(new JSONObject().put("LINK_URL", page).put("BTN_URL", page)
                .put("_PARAM_LIST", new JSONArray().put(new JSONObject().put("PRM_KEY", key).put("PRM_VAL", value))));
    }

    static JSONObject accounts(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return BankServer.fail("E0100", "Please log in first.", 1000);
        String kind = r.data.optString("ACC_KIND", "ALL");
        List<JSONObject> rows = new ArrayList<>();
        long total = 0;
        boolean bac = false;
        for (BankServer.Account a : s.accounts.values()) {
            if (!a.owner.equals(u.id)) continue;
            bac |= a.kind.equals("BAC");
            boolean own = kind.equals("ALL") ? !a.kind.equals("GLD") && !a.kind.equals("BAC") : a.kind.equals(kind);
            if (!own) continue;
            if (a.kind.equals("DEP")) total += a.balance;
            rows.add(new JSONObject().put("ACC_KIND", a.kind).put("CUS_USE_ACNO", TransferMessages.dep(a.no)).put("NEW_ACNO", a.no)
                    .put("ACC_NAME", a.name).put("ACCT_VAL", TransferMessages.won(a.balance)).put("WTH_POSS_MNY", TransferMessages.won(a.balance))
                    .put("CUR_CD", "KRW").put("ICHE_YN", "Y").put("INQ_POS_YN", "Y").put("SHW_SMALL_CD", smallCode(a.kind))
                    .put("TRAN_LIST_TARGET", a.kind.equals("DEP") ? "SPINQ0022" : "").put("ACT_NICK", "").put("ACT_MEMO", "")
                    .put("LST_TRN_DT", a.history.isEmpty() ? "" : a.history.get(a.history.size() - 1).optString("DATE"))
                    .put("_DETAIL_LINK", link("SPINQ0002", "ACNO", a.no))
                    .put("_BUTTON_LIST", new JSONArray().put(new JSONObject().put("BTN_TEXT", "Account details")
                            .put("BTN_ACT_KIND", "W").put("BTN_URL", "SPINQ0002")
                            .put("_PARAM_LIST", link("SPINQ0002", "ACNO", a.no).getJSONObject(0).getJSONArray("_PARAM_LIST")))));
        }
        JSONObject res = BankServer.list(rows).put("TOT_AMOUNT", TransferMessages.won(total)).put("INQ_DATE_TIME", StartupMessages.time(s))
                .put("USE_BAC_INQ", bac ? "Y" : "N").put("IS_AMOUNT_TOT", "Y").put("BRANCH_OUT_USE_YN", "Y")
                .put("_MEMO_TYPE_LIST_I", new JSONObject().put("00", "Salary").put("01", "Allowance").put("02", "Refund").put("03", "Other"))
                .put("_MEMO_TYPE_LIST_J", new JSONObject().put("00", "Food").put("01", "Shopping").put("02", "Bills").put("03", "Other"));
        if (rows.isEmpty()) res.put("_NONE_DATA_REASON", "You have no " + (kind.equals("ALL") ? "" : kind + " ") + "accounts.");
        return BankServer.ok(res);
    }

    static BankServer.Account own(BankServer s, BankServer.Request r) {
        BankServer.User u = s.user(r);
        BankServer.Account a = s.accounts.get(r.data.optString("INQ_ACNO_15").replace("-", ""));
        return u == null || a == null || !a.owner.equals(u.id) ? null : a;
    }

    static JSONObject history(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return BankServer.fail("E0100", "Please log in first.", 1000);
        BankServer.Account a = own(s, r);
        if (a == null) return BankServer.fail("E0201", "The account is not yours or does not exist.", 1000);
        String from = r.data.optString("INQ_SDT_10").replace("-", ""), to = r.data.optString("INQ_EDT_10").replace("-", "");
        if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) return BankServer.fail("E0202", "The start date is after the end date.", 1000);
        int target = r.data.optInt("INQ_TGT_DIS_1", 1), order = r.data.optInt("INQ_SEQ_DIS_1", 1);
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; i < a.history.size(); i++) {
            JSONObject h = a.history.get(i);
            String d = h.optString("DATE");
            boolean in = "IN".equals(h.optString("KIND"));
            if (!from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0) continue;
            if (target == 2 && !in || target == 3 && in) continue;
            hits.add(i);
        }
        if (order != 2) Collections.reverse(hits);
        int start = Math.min(r.data.optInt("NEXT_KEY", 0), hits.size()), end = Math.min(hits.size(), start + PAGE);
        List<JSONObject> page = new ArrayList<>();
        for (int i : hits.subList(start, end)) {
            JSONObject h = a.history.get(i);
            boolean in = "IN".equals(h.optString("KIND"));
            long amount = h.optLong("AMOUNT") + h.optLong("FEE");
            String d = h.optString("DATE"), no = String.valueOf(i + 1);
            page.add(new JSONObject().put("TRN_DT", d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6)).put("TRNO", no)
                    .put("PBOK_PRT_CD", in ? "Deposit" : "Withdrawal").put("TRN_TXT", h.optString("TEXT"))
                    .put("PAY_AM", TransferMessages.won(in ? 0 : amount)).put("RCV_AM", TransferMessages.won(in ? amount : 0))
                    .put("BL_AM", TransferMessages.won(h.optLong("BALANCE"))).put("SND_NM", h.optString("PEER_NAME"))
                    .put("TRN_BK", h.optString("BKNM")).put("WOORI_MEMO_GB", h.optString("WOORI_MEMO_GB")).put("WOORI_MEMO", h.optString("WOORI_MEMO"))
                    .put("_ACB_LINK", link("SPINQ0032", "TRNO", no)).put("_SHARE_LINK", link("SPINQ0033", "TRNO", no)));
        }
        boolean more = end < hits.size();
        JSONObject res = BankServer.list(page).put("INQ_DATE_TIME", StartupMessages.time(s))
                .put("INQ_SDT_10", r.data.optString("INQ_SDT_10")).put("INQ_EDT_10", r.data.optString("INQ_EDT_10"))
                .put("MEMO_YN", "Y").put("HAS_NEXT", more ? "Y" : "N").put("LN_INT_RATE", "").put("LOAN_AMT", "")
                .put("_NONE_DATA_REASON", hits.isEmpty() ? "No transactions in this period." : "");
        if (more) res.put("_NEXT_REQ_DATA", new JSONArray().put(new JSONObject(r.data.toString()).put("NEXT_KEY", end)));
        return BankServer.ok(res);
    }

    static JSONObject memo(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return BankServer.fail("E0100", "Please log in first.", 1000);
        BankServer.Account a = own(s, r);
        if (a == null) return BankServer.fail("E0201", "The account is not yours or does not exist.", 1000);
        int i = r.data.optInt("TRNO", 0) - 1;
        if (i < 0 || i >= a.history.size() || !a.history.get(i).optString("DATE").equals(r.data.optString("TRN_DT")))
            return BankServer.fail("E0203", "No such transaction.", 1000);
        a.history.get(i).put("WOORI_MEMO_GB", r.data.optString("WOORI_MEMO_GUBUN")).put("WOORI_MEMO", r.data.optString("WOORI_MEMO"));
        return BankServer.ok(new JSONObject().put("TRNO", i + 1).put("WOORI_MEMO", r.data.optString("WOORI_MEMO")));
    }
}
