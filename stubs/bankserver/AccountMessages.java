// Part of the bank server stand-in: the account messages of the logged-in user. SPINQ0013 lists the accounts
// (ACC_KIND ALL / GLD / BAC), SPINQ0022 pages the deposit history of one account (period, in/out, order; 10 rows a
// reply, the rest through _NEXT_REQ_DATA), SPINQ0024 saves or deletes a transaction memo. History rows are the
// ledger's (TransferMessages): DATE yyyyMMdd, TIME, KIND (IN, OUT = transfer out, PAY = other payment), AMOUNT, FEE,
// BALANCE after, TEXT, PEER_NAME, BKNM; a memo adds WOORI_MEMO_GB / WOORI_MEMO; a row's number (TRNO) is its place; a row with a counterpart
// links its details page (_DETAIL_LINK, SPINQ0034). The overdraft total (DEP_LON_TOT) is the credit lines' (LON read as SPINQ0022).
// The other kinds (user03) answer their own inquiry code from the same ledger: savings and term deposits
// (SPINQ0023/0025-0031/0036, every row carries the keys of each deposit layout), fund 0021 (units valued at FUND_NAV),
// loan 0019 (balance = principal left, interest at LOAN_RATE), foreign currency 0017/0018 (cents, USD_WON; a deposit
// matures after 180 days), gold 0016 (hundredths of a gram, bought at GOLD_WON a gram less 100 won a day back).
// Each account carries the links of its kind's card buttons and "more" menu (LINKS: the stand-in's pages); user01's
// salary account is linked to the wallet app, user03 holds an insurance policy (BAC), user02 has the flags of User.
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
    /** The bank's page for registering withdrawals at other branches, and its notice (account list and transfer alike). */
    static final String BRANCH_OUT_REG_URL = "/smt/onetouch?withyou=SPCNT0052", BRANCH_OUT_REG_MSG = "Register for withdrawals at other branches to take cash at any branch.";

    static final double FUND_NAV = 1063.5, LOAN_RATE = 4.5, USD_WON = 1350, GOLD_WON = 92000, RATE = 3.2;
    static final long CREDIT_LIMIT = 5000000;
    /** account number → {SHW_SMALL_CD, TRAN_LIST_TARGET}, and the opening rows of the seeded accounts. */
    static final java.util.Map<String, String[]> KIND = new java.util.HashMap<>();
    static final java.util.Map<String, Object[][]> SEED = new java.util.HashMap<>();
    /** The stand-in's pages behind each kind's card buttons and "more" menu: {kind (DEP+ transfers, DEP- does not, AE: SHW_SMALL_CD A or E,
     *  the cards with the smart-payment toggle, FXT: none), key, page, menu text}; an FX account's _FX_TRAN_* make its Transfer menu. */
    static final String[][] LINKS = {{"AE", "_DEP_ATM_OUT", "SPCNT0050", "ATM withdrawal"}, {"AE", "_DEP_BRANCH_OUT", "SPCNT0051", "Pay bills"},
            {"DEP-", "_DEP_DEPOSIT", "SPTRS0040", "Pay in"}, {"FND", "_FND_SEL", "SPFND0001", "Switch fund"}, {"FND", "_FND_BUY", "SPFND0002", "Buy more"},
            {"LON", "_LON_RCV_INT", "SPLON0001", "Pay interest"}, {"FXD", "_FX_TRAN_TO_KRW", "SPFXD0001", "Exchange to won"},
            {"FXT", "_FX_TRAN_IN_WBK", "SPFXD0002", "Transfer within the bank"}, {"FXT", "_FX_TRAN_BT_OTH", "SPFXD0003", "Transfer to another bank"},
            {"GLD", "_GLD_SEL", "SPGLD0001", "Sell gold"}, {"GLD", "_GLD_BUY", "SPGLD0002", "Buy gold"}, {"BAC", "_BAC_DOCUMENT", "SPBAC0001", "Coverage"}};
    /** The account linked to the wallet app. */
    static final String WALLET = "1002987654321";

    static void seed(BankServer s, String no, String name, String kind, String small, String code, Object[][] rows) {
        long bal = 0;
        for (Object[] r : rows) bal += (Long) r[2];
        s.accounts.put(no, new BankServer.Account(no, "user03", name, kind, "1234", bal));
        KIND.put(no, new String[]{small, code});
        SEED.put(no, rows);
    }

    static void register(BankServer s) {
        s.messages.put("SPINQ0013", AccountMessages::accounts);
        for (String c : "16 17 18 19 21 23 25 26 27 28 29 30 31 36".split(" ")) s.messages.put("SPINQ00" + c, AccountMessages::inquiry);
        s.banners.put("SMTPIB_ALL_BANKBOOK_01", new String[]{"/smt/img/bankbook01.png", "Open an instalment savings account", "SPCNT0060"});
        s.banners.put("SMTPIB_ALL_BANKBOOK_02", new String[]{"/smt/img/bankbook02.png", "Gold banking from 1 gram", "SPCNT0060"});
        s.users.put("user03", new BankServer.User("user03", "pass9012", "345678", "Lee Younghee", "850303"));
        long m = 300000;
        seed(s, "1003100000011", "Instalment savings", "DEP", "B", "SPINQ0025", new Object[][]{{150, "Monthly deposit", m, ""}, {120, "Monthly deposit", m, ""}, {90, "Monthly deposit", m, ""}, {60, "Monthly deposit", m, ""}, {30, "Monthly deposit", m, ""}});
        seed(s, "1003100000022", "Free savings", "DEP", "B", "SPINQ0026", new Object[][]{{70, "Deposit", 500000L, "Lee Younghee"}, {40, "Deposit", 200000L, "Lee Younghee"}, {25, "Withdrawal", -100000L, ""}, {5, "Bonus", 200000L, "Cyritro Co."}});
        seed(s, "1003100000033", "Pension savings", "DEP", "E", "SPINQ0027", new Object[][]{{200, "Yearly deposit", 1000000L, ""}, {100, "Yearly deposit", 1000000L, ""}, {10, "Yearly deposit", 1000000L, ""}});
        seed(s, "1003100000044", "Trust account", "DEP", "F", "SPINQ0028", new Object[][]{{90, "Trust deposit", 5000000L, ""}, {30, "Trust income", 42000L, ""}, {8, "Partial withdrawal", -1000000L, ""}});
        seed(s, "1003100000055", "Housing subscription", "DEP", "D", "SPINQ0029", new Object[][]{{120, "Subscription", 100000L, ""}, {90, "Subscription", 100000L, ""}, {60, "Subscription", 100000L, ""}, {30, "Subscription", 100000L, ""}});
        seed(s, "1003100000066", "Term deposit", "DEP", "C", "SPINQ0023", new Object[][]{{300, "New deposit", 10000000L, ""}, {10, "Interest", 125000L, ""}});
        seed(s, "1003100000077", "Rollover deposit", "DEP", "C", "SPINQ0036", new Object[][]{{400, "New deposit", 3000000L, ""}, {35, "Interest", 60000L, ""}});
        seed(s, "1003100000088", "Retirement pension", "DEP", "E", "SPINQ0030", new Object[][]{{180, "Contribution", 2000000L, ""}, {90, "Contribution", 2000000L, ""}, {20, "Interest", 38000L, ""}});
        seed(s, "1003100000099", "Pension trust", "DEP", "E", "SPINQ0031", new Object[][]{{365, "Trust deposit", 6000000L, ""}, {60, "Pension paid", -500000L, ""}, {30, "Pension paid", -500000L, ""}});
        seed(s, "1003200000010", "Global equity fund", "FND", "L", "SPINQ0021", new Object[][]{{120, "Buy", 2000000L, ""}, {45, "Redeem", -300000L, ""}, {20, "Buy", 1000000L, ""}});
        seed(s, "1003300000011", "Home loan", "LON", "", "SPINQ0019", new Object[][]{{120, "Loan drawn", 30000000L, ""}, {90, "Repayment", -1000000L, ""}, {30, "Repayment", -1000000L, ""}});
        seed(s, "1003300000022", "Credit line", "LON", "", "SPINQ0022", new Object[][]{{20, "Card payment", -1500000L, "Card Co."}, {5, "Deposit", 300000L, "Lee Younghee"}});
        seed(s, "1003400000011", "USD deposit", "FXD", "", "SPINQ0017", new Object[][]{{250, "FX deposit", 300000L, ""}, {60, "FX deposit", 250000L, ""}, {12, "FX withdrawal", -37950L, ""}});
        seed(s, "1003500000011", "Gold banking", "GLD", "", "SPINQ0016", new Object[][]{{100, "Gold buy", 1000L, ""}, {50, "Gold buy", 500L, ""}, {10, "Gold sell", -250L, ""}});
        seed(s, "1003600000011", "Life insurance", "BAC", "", "", new Object[][]{{90, "Premium", 120000L, ""}, {60, "Premium", 120000L, ""}, {30, "Premium", 120000L, ""}});
        // user02 has not registered for withdrawals at other branches, and gets the consult tab
        s.users.get("user02").branchOutUseYn = "N";
        s.users.get("user02").userSnAcctYn = "Y";
        s.messages.put("SPINQ0022", AccountMessages::history);
        s.messages.put("SPINQ0024", AccountMessages::memo);
        // opening history of the seeded accounts: the rows lead up to each balance
        for (BankServer.Account a : s.accounts.values()) {
            if (!a.history.isEmpty()) continue;
            Object[][] rows = SEED.containsKey(a.no) ? SEED.get(a.no) : a.no.equals("1002123456789") ? new Object[][]{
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

    /** A history row's details page (SPINQ0034), for a row with a counterpart; null for the others. */
    static JSONArray detailLink(JSONObject row, String no) throws Exception {
        return row.optString("PEER_NAME").isEmpty() ? null : link("SPINQ0034", "TRNO", no);
    }

    /** An entry of an account's button menu: its text opens the page for this account. */
    static JSONObject button(String page, String text, String account) throws Exception {
        return link(page, "ACNO", account).getJSONObject(0).put("BTN_TEXT", text).put("BTN_ACT_KIND", "W");
    }

    static JSONObject accounts(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return BankServer.fail("E0100", "Please log in first.", 1000);
        String kind = r.data.optString("ACC_KIND", "ALL");
        List<JSONObject> rows = new ArrayList<>();
        long total = 0, funds = 0, loans = 0, overdrafts = 0;
        boolean bac = false;
        for (BankServer.Account a : s.accounts.values()) {
            if (!a.owner.equals(u.id)) continue;
            bac |= a.kind.equals("BAC");
            boolean own = kind.equals("ALL") ? !a.kind.equals("GLD") && !a.kind.equals("BAC") : a.kind.equals(kind);
            if (!own) continue;
            if (a.kind.equals("DEP")) total += a.balance;
            if (a.kind.equals("FND")) funds += Math.round(a.balance * FUND_NAV / 1000);
            if (a.kind.equals("LON")) loans += Math.abs(a.balance);
            if (a.kind.equals("LON") && code(a).equals("SPINQ0022")) overdrafts += Math.abs(a.balance);   // a credit line: an overdraft loan
            String[] k = KIND.get(a.no);
            boolean iche = a.kind.equals("DEP") && k == null || a.kind.equals("FXD");
            JSONArray menu = new JSONArray().put(button("SPINQ0002", "Account details", a.no));
            JSONObject row = new JSONObject();
            JSONArray fx = new JSONArray();
            String small = k == null ? smallCode(a.kind) : k[0];
            for (String[] l : LINKS) {
                if (a.kind.equals("FXD") && l[1].startsWith("_FX_TRAN")) fx.put(button(l[2], l[3], a.no));
                if (!(l[0].equals("AE") ? small.matches("[AE]") : l[0].equals(a.kind.equals("DEP") ? iche ? "DEP+" : "DEP-" : a.kind))) continue;
                row.put(l[1], link(l[2], "ACNO", a.no));
                menu.put(button(l[2], l[3], a.no));
            }
            if (a.kind.equals("BAC")) row.put("INS_NM_40", "Cyritro Life").put("PRDNM_60", a.name).put("STCNO_20", a.no).put("SBC_PATH_20", "Internet banking")
                    .put("CONT_YMD_8", a.history.isEmpty() ? "" : dot(a.history.get(0).optString("DATE")));
            if (fx.length() > 0) row.put("_FX_BTN_LIST", fx);
            rows.add(row.put("ACC_KIND", a.kind).put("CUS_USE_ACNO", TransferMessages.dep(a.no)).put("NEW_ACNO", a.no)
                    .put("ACC_NAME", a.name).put("ACCT_VAL", amt(a, a.balance)).put("WTH_POSS_MNY", amt(a, a.balance))
                    .put("CUR_CD", a.kind.equals("FXD") ? "USD" : "KRW").put("ICHE_YN", iche ? "Y" : "N").put("IS_KAKAO_ACCT", a.no.equals(WALLET) ? "Y" : "N")
                    .put("INQ_POS_YN", "Y").put("SHW_SMALL_CD", small)
                    .put("TRAN_LIST_TARGET", code(a)).put("ACT_NICK", "").put("ACT_MEMO", "")
                    .put("DEP_LON_YN", code(a).equals("SPINQ0022") && a.kind.equals("LON") ? "Y" : "N").put("LON_LMT", a.kind.equals("LON") ? TransferMessages.won(CREDIT_LIMIT) : "")
                    .put("EXP_INQ_YN", a.kind.equals("FXD") ? "Y" : "N").put("IPT_ORG_AMT", TransferMessages.won(a.balance))
                    .put("ANAL_AMT", TransferMessages.won(Math.round(a.balance * FUND_NAV / 1000))).put("ANAL_YN", a.kind.equals("FND") && a.balance > 0 ? "Y" : "N").put("GLD_AMT", a.kind.equals("GLD") ? amt(a, a.balance) : "")
                    .put("STNDRD_AMT", String.format("%,.2f", FUND_NAV)).put("OUT_INT_RT", String.format("%.2f", (FUND_NAV / 1000 - 1) * 100))
                    .put("LST_TRN_DT", a.history.isEmpty() ? "" : a.history.get(a.history.size() - 1).optString("DATE"))
                    .put("_DETAIL_LINK", link("SPINQ0002", "ACNO", a.no)).put("_BUTTON_LIST", menu));
        }
        JSONObject res = BankServer.list(rows).put("TOT_AMOUNT", TransferMessages.won(total)).put("TOT_VALUE", TransferMessages.won(funds)).put("TOT_LON_AMT", TransferMessages.won(loans)).put("DEP_LON_TOT", TransferMessages.won(overdrafts)).put("INQ_DATE_TIME", StartupMessages.time(s))
                .put("USE_BAC_INQ", bac ? "Y" : "N").put("IS_AMOUNT_TOT", "Y").put("BRANCH_OUT_USE_YN", u.branchOutUseYn)
                .put("BRANCH_OUT_REG_URL", BRANCH_OUT_REG_URL).put("BRANCH_OUT_REG_MSG", BRANCH_OUT_REG_MSG)
                .put("KAKAO_WALET_SCHEME", "com.kakao.talk").put("KAKAO_WALET_MARKET_URL", "market://details?id=com.kakao.talk")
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
                    .put("_ACB_LINK", link("SPINQ0032", "TRNO", no)).put("_SHARE_LINK", link("SPINQ0033", "TRNO", no))
                    .putOpt("_DETAIL_LINK", detailLink(h, no)));
        }
        boolean more = end < hits.size();
        JSONObject res = BankServer.list(page).put("INQ_DATE_TIME", StartupMessages.time(s))
                .put("INQ_SDT_10", r.data.optString("INQ_SDT_10")).put("INQ_EDT_10", r.data.optString("INQ_EDT_10"))
                .put("MEMO_YN", "Y").put("HAS_NEXT", more ? "Y" : "N").put("LN_INT_RATE", a.kind.equals("LON") ? String.format("%.2f", LOAN_RATE) : "").put("LOAN_AMT", a.kind.equals("LON") ? TransferMessages.won(CREDIT_LIMIT) : "")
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

    static String code(BankServer.Account a) {
        String[] k = KIND.get(a.no);
        return k != null ? k[1] : a.kind.equals("DEP") ? "SPINQ0022" : "";
    }

    /** An amount of the account's unit: won, US dollars from cents, grams from hundredths. */
    static String amt(BankServer.Account a, long v) {
        return a.kind.equals("FXD") ? String.format("%,.2f", v / 100.0) : a.kind.equals("GLD") ? String.format("%.2f", v / 100.0) : TransferMessages.won(v);
    }

    static String dot(String d) {
        return d.length() < 8 ? d : d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6, 8);
    }

    static String plus(String d, int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        return f.format(new Date(f.parse(d).getTime() + days * 86400000L));
    }

    /** The account's own history inquiry for every kind but the current account (SPINQ0022): period, in/out, order. */
    static JSONObject inquiry(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return BankServer.fail("E0100", "Please log in first.", 1000);
        BankServer.Account a = own(s, r);
        if (a == null) return BankServer.fail("E0201", "The account is not yours or does not exist.", 1000);
        String code = code(a);
        boolean fx = a.kind.equals("FXD"), lon = a.kind.equals("LON"), gld = a.kind.equals("GLD");
        if (!r.cmd.equals(code) && !(fx && r.cmd.equals("SPINQ0018")))
            return BankServer.fail("E0204", "This inquiry does not apply to the account.", 1000);
        String from = r.data.optString("INQ_SDT_10").replace("-", ""), to = r.data.optString("INQ_EDT_10").replace("-", "");
        if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) return BankServer.fail("E0202", "The start date is after the end date.", 1000);
        int target = r.data.optInt("INQ_TGT_DIS_1", 1), order = r.data.optInt("INQ_SEQ_DIS_1", 1);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(s.now()));
        List<JSONObject> page = new ArrayList<>(), first = new ArrayList<>();
        long in = 0, inGold = 0, paidWon = 0, cum = 0;
        int n = 0;
        for (int i = 0; i < a.history.size(); i++) {
            JSONObject h = a.history.get(i);
            String d = h.optString("DATE"), no = String.valueOf(i + 1);
            boolean plus = "IN".equals(h.optString("KIND"));
            long v = h.optLong("AMOUNT") + h.optLong("FEE"), bal = h.optLong("BALANCE");
            long days = (new SimpleDateFormat("yyyyMMdd").parse(today).getTime() - new SimpleDateFormat("yyyyMMdd").parse(d).getTime()) / 86400000L;
            long won = gld ? Math.round(v / 100.0 * (GOLD_WON - 100 * days)) : fx ? Math.round(v / 100.0 * USD_WON) : v;
            if (plus) { in += v; paidWon += won; n++; cum += v; }
            if (plus && gld) inGold += v;
            if (!from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0) continue;
            if (target == 2 && !plus || target == 3 && plus) continue;
            if (r.cmd.equals("SPINQ0018") && !plus) continue;   // one row per deposit, each with its own maturity
            String txt = h.optString("TEXT"), kind = plus ? "Deposit" : "Withdrawal", exp = plus(d, fx ? 180 : 365);
            long interest = lon && !plus ? Math.round((bal + v) * LOAN_RATE / 100 * Math.min(days, 30) / 365) : 0;
            long tax = txt.equals("Interest") ? Math.round(v * 0.154) : 0;
            String va = amt(a, v), vb = amt(a, bal), zero = amt(a, 0);
            page.add(new JSONObject().put("TRAN_DT", dot(d)).put("TRN_DT", dot(d)).put("TRN_DT_10", dot(d)).put("TRNO", no).put("TRNO_5", no)
                    .put("TRAN_NO", String.valueOf(n)).put("TRAN_NUM", String.valueOf(n)).put("TRAN_MON", String.valueOf(n))
                    .put("PBOK_CD", kind).put("PBOK_PRT_CD", kind).put("PBOK_PRT_CD_4", kind).put("PBOK_PRT", kind).put("TRAN_DIS", lon ? kind : txt)
                    .put("TRAN_TXT", txt).put("TRN_TXT", txt).put("TRN_TXT_18", txt).put("TRAN_TM", h.optString("TIME")).put("TRN_TM_8", h.optString("TIME"))
                    .put("TRAN_AMT", va).put("TRN_AM_15", va).put("PAY_AMT", plus ? zero : va).put("RCV_AMT", plus ? va : zero)
                    .put("PAY_AM", plus ? zero : va).put("RCV_AM", plus ? va : zero).put("PAY_AM_15", plus ? zero : va).put("RCV_AM_15", plus ? va : zero)
                    .put("BAL_AMT", vb).put("BL_AM", vb).put("TRN_BL_15", vb).put("NOW_BAL", vb).put("EVL_BAL", TransferMessages.won(Math.round(bal * FUND_NAV / 1000)))
                    .put("AM1_14", TransferMessages.won(cum)).put("AM2_14", TransferMessages.won(bal)).put("TAX_14", TransferMessages.won(tax))
                    .put("INT_RATE", String.format("%.2f", RATE)).put("INT_RT", String.format("%.2f", RATE)).put("APLYIRT_9", String.format("%.2f", RATE))
                    .put("EXP_DT", dot(exp)).put("XP_DATE", dot(exp)).put("XPDT_10", dot(exp)).put("PAY_DT", exp.compareTo(today) <= 0 ? dot(exp) : "")
                    .put("PAY_DATE", exp.compareTo(today) <= 0 ? dot(exp) : "").put("PAT_ISU_DT_10", dot(a.history.get(0).optString("DATE")))
                    .put("OGN_INT", TransferMessages.won(interest)).put("LAT_INT", "0").put("LON_AMT", vb)
                    .put("AMT_IN_WON", TransferMessages.won(won)).put("AMT_IN_USD", String.format("%,.2f", won / USD_WON))
                    .put("SND_NM", h.optString("PEER_NAME")).put("TRN_BK", h.optString("BKNM")).put("TRAN_BK", h.optString("BKNM")).put("CHK_AMT", "0")
                    .put("WOORI_MEMO_GB", h.optString("WOORI_MEMO_GB")).put("WOORI_MEMO", h.optString("WOORI_MEMO"))
                    .putOpt("_DETAIL_LINK", detailLink(h, no)));
            if (plus) first.add(new JSONObject().put("TRN_DT_10", dot(d)).put("TRNO_5", no).put("AFRCV_BL_16", vb)
                    .put("BTN_ADD_IN_YN", "Y").put("BTN_OUT_YN", "Y").put("BTN_RPT_YN", "N"));
        }
        if (order != 2) { Collections.reverse(page); Collections.reverse(first); }
        JSONObject res = BankServer.list(page).put("INQ_DATE_TIME", StartupMessages.time(s))
                .put("INQ_SDT_10", r.data.optString("INQ_SDT_10")).put("INQ_EDT_10", r.data.optString("INQ_EDT_10"))
                .put("MEMO_YN", "N").put("HAS_NEXT", "N").put("_NONE_DATA_REASON", page.isEmpty() ? "No transactions in this period." : "")
                .put("BTN_NEW_IN_YN", "Y").put("HAS_FIRST_TABLE", first.isEmpty() ? "N" : "Y").put("_RES_FIRST_TABLE", new JSONArray(first))
                .put("ACC_LON_RATE", String.format("%.2f", LOAN_RATE)).put("LON_ACCT_OGN_AMT", TransferMessages.won(in)).put("LON_ACCT_RMN_AMT", TransferMessages.won(a.balance))
                .put("AMT_IN_WON", TransferMessages.won(Math.round(a.balance / 100.0 * USD_WON))).put("AMT_IN_USD", amt(a, a.balance))
                .put("ORG_IPT_AMT", TransferMessages.won(paidWon)).put("BLNC_AMT", amt(a, a.balance))
                .put("AVG_AMT_BUY", TransferMessages.won(inGold == 0 ? 0 : Math.round(paidWon * 100.0 / inGold)))
                .put("EVL_AMT_KRW", TransferMessages.won(Math.round(a.balance / 100.0 * GOLD_WON)));
        return BankServer.ok(res);
    }
}
