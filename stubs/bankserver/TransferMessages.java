// Part of the bank server stand-in: the quick transfer (SPTRS0023-0041; security card, OTP device, mobile OTP with the PIN of
// SCCNT0043, smart OTP (the OTP app's number for that PIN, enciphered with the OTP's secret), smart secure card with the
// transaction code of SCCOM0157, or, under 100,000 won from the phone a user registered, that phone alone: its PID
// enciphered with the bank's encryption certificate). Transfers move money between
// BankServer.accounts: the account password, the security card digits and the OTP number arrive as keypad ciphers (hex of
// AES-128/ECB keyed with SHA-256 of the session's keypad key), the balance and limits are checked, history is kept. A user
// with a registered certificate signs the transfer data (SIGN_DATA_ORG) with it; SPTRS0040 verifies that CMS signature.
// The withdraw accounts follow the user's branch-withdrawal registration and, for a customer the bank protects, wait for its
// customer check page; a user with approval phones has each transfer held for the call to the one chosen; 1,000,000 won
// or more asks for additional authentication.
package bankserver;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.crypto.spec.SecretKeySpec;

public class TransferMessages {
    public static final String OWN_BANK = "020";
    /** The bank's customer check page (withyou id) for protected customers. */
    static final String CHECK_PAGE = "SPCNT0053";

    /** Transfer state of one server: security cards, saved accounts, limits, pending transfers per session. */
    public static class State {
        public final Map<String, String[]> cards = new HashMap<>();
        public final Map<String, List<JSONObject>> bookmarks = new HashMap<>(), frequent = new HashMap<>(), designated = new HashMap<>();
        public long onceLimit = 5_000_000, dayLimit = 10_000_000;
        final Map<String, JSONObject> pending = new HashMap<>();
        final SecureRandom random = new SecureRandom();
        /** The user's authentication medium: K security card (default), O OTP device, M mobile OTP, S smart OTP, C smart secure card; its
         *  secret; the PIN last issued; the transaction code last pushed to the smart secure card. */
        public final Map<String, String> otpKinds = new HashMap<>(), otpPins = new HashMap<>(), sscCodes = new HashMap<>();
        final Map<String, byte[]> otpSeeds = new HashMap<>();
        /** The phone (hashed device id) each user registered for device-only transfers. */
        public final Map<String, String> devices = new HashMap<>();
        /** Customers the bank protects (sent to its customer check page first); the phones each user approves transfers on;
         *  the transfers waiting for the approval call to the phone chosen (APP_HP_NO). */
        public final java.util.Set<String> protectedUsers = new java.util.HashSet<>();
        public final Map<String, List<String>> approvalPhones = new HashMap<>();
        public final List<JSONObject> awaiting = new ArrayList<>();

        /** The secret of the user's OTP, shared with their OTP device or app. */
        public byte[] seed(String userId) {
            return otpSeeds.computeIfAbsent(userId, k -> random.generateSeed(20));
        }

        /** The 6 digits that the user's OTP device (pin "") or mobile/smart OTP app (given the issued PIN) shows in the given minute. */
        public String otp(String userId, String pin, long minute) {
            return TransferMessages.otp(seed(userId), pin, minute);
        }

        /** The user's security card: 35 numbered entries of 4 digits (entry n at index n-1). */
        public String[] card(String userId) {
            return cards.computeIfAbsent(userId, k -> {
                String[] c = new String[35];
                for (int n = 0; n < c.length; n++) c[n] = String.format("%04d", random.nextInt(10000));
                return c;
            });
        }
    }

    static final Map<BankServer, State> STATES = new WeakHashMap<>();

    public static synchronized State of(BankServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    static void register(BankServer s) {
        State st = of(s);
        try {
            st.bookmarks.computeIfAbsent("user01", k -> new ArrayList<>()).add(bookmark("Rent to Kim", "1002123456789", "1005111122223", 200000));
            st.frequent.computeIfAbsent("user01", k -> new ArrayList<>()).add(row("1005111122223", "Kim Cheolsu"));
            st.designated.computeIfAbsent("user01", k -> new ArrayList<>()).add(row("1005111122223", "Kim Cheolsu").put("RGS_DT", "20260105"));
            st.otpKinds.put("user02", "O");
            st.otpKinds.put("user03", "M");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.messages.put("SPTRS0023", TransferMessages::outAccounts);
        s.messages.put("SPTRS0024", TransferMessages::balance);
        s.messages.put("SPTRS0027", (x, r) -> saved(x, r, of(x).bookmarks));
        s.messages.put("SPTRS0025", (x, r) -> saved(x, r, of(x).frequent));
        s.messages.put("SPTRS0033", (x, r) -> saved(x, r, of(x).designated));
        s.messages.put("SPTRS0028", TransferMessages::recent);
        s.messages.put("SPTRS0026", TransferMessages::myAccounts);
        s.messages.put("SPTRS0038", TransferMessages::inquiry);
        s.messages.put("SPTRS0039", TransferMessages::securityInfo);
        s.messages.put("SPTRS0040", TransferMessages::authenticate);
        s.messages.put("SPTRS0041", TransferMessages::execute);
        s.messages.put("SCCNT0043", TransferMessages::otpPin);
        s.messages.put("SCCOM0157", TransferMessages::sscPush);
    }

    static JSONObject bookmark(String name, String from, String to, long amount) throws Exception {
        return new JSONObject().put("TS_NM", name).put("WDR_ACNO", from).put("WDR_ACNO_DEP", dep(from))
                .put("RCV_BKCD", OWN_BANK).put("RCV_BKCD_NM", "Our bank").put("RCV_ACNO", to).put("RCV_ACNO_DEP", dep(to))
                .put("TS_AMT", String.valueOf(amount));
    }

    static JSONObject row(String acno, String name) throws Exception {
        return new JSONObject().put("BKCD", OWN_BANK).put("BKNM", "Our bank").put("RCVAC_NO", acno).put("RCVAC_NO_DEP", dep(acno))
                .put("ACT_NCM", name).put("DPPE_NM", name).put("RCPE_NM", name);
    }

    /** 1002123456789 -> 1002-123-456789 */
    public static String dep(String no) {
        return no.length() < 8 ? no : no.substring(0, 4) + "-" + no.substring(4, 7) + "-" + no.substring(7);
    }

    static String won(long n) {
        return String.format("%,d", n);
    }

    /** The 6 digits of the OTP with this secret for the PIN ("" for an OTP device) in the given minute: the rule the bank
     *  and the OTP app share. */
    public static String otp(byte[] secret, String pin, long minute) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            byte[] h = mac.doFinal((pin + ":" + minute).getBytes("UTF-8"));
            return String.format("%06d", ((h[0] & 0x7f) << 24 | (h[1] & 0xff) << 16 | (h[2] & 0xff) << 8 | (h[3] & 0xff)) % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a keypad cipher with the session's keypad key; null if it is not one. */
    public static String open(BankServer.Session session, String cipher) {
        return session.keypadKey == null ? null : open(session.keypadKey.getBytes(), cipher);
    }

    /** Opens the keypad's stand-in cipher (com.softsecurity.transkey.i) under the key; null if it is not one. */
    static String open(byte[] key, String cipher) {
        com.softsecurity.transkey.i c = new com.softsecurity.transkey.i("SEED");
        c.b(key);
        return c.a(cipher);
    }

    static BankServer.Account own(BankServer s, BankServer.Request r, String no) {
        BankServer.Account a = no == null ? null : s.accounts.get(no);
        return a != null && a.owner.equals(r.session.userId) ? a : null;
    }

    static JSONObject notLoggedIn() throws Exception {
        return BankServer.fail("E0001", "Please log in again.", 1000);
    }

    static JSONObject outAccounts(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return notLoggedIn();
        boolean protect = of(s).protectedUsers.contains(u.id);
        // a protected customer is sent to the bank's customer check page (action 1005) until it was served to them in this session
        if (protect && !r.session.pages.contains(u.id + " " + CHECK_PAGE)) return BankServer.reply("0000", "", 1005, CHECK_PAGE, new JSONObject()
                .put("IS_PROTECT", "Y").put("IS_VALID_CUSTOMER", "N").put("VALID_CUSTOMER_MSG", "For your protection, confirm it is you on the customer check page before you transfer."));
        List<JSONObject> rows = new ArrayList<>();
        for (BankServer.Account a : s.accounts.values()) {
            if (!a.owner.equals(u.id) || !"DEP".equals(a.kind)) continue;
            rows.add(new JSONObject().put("ACC_NAME", a.name).put("CUS_USE_ACNO", a.no).put("CUS_USE_ACNO_DEP", dep(a.no))
                    .put("NEW_ACNO", a.no).put("ACT_NCM", a.name).put("PTN_PBOK_PRT_TXT", u.name));
        }
        return BankServer.ok(new JSONObject().put("IS_PROTECT", protect ? "Y" : "N").put("IS_VALID_CUSTOMER", "Y").put("BRANCH_OUT_USE_YN", u.branchOutUseYn)
                .put("BRANCH_OUT_REG_URL", AccountMessages.BRANCH_OUT_REG_URL).put("BRANCH_OUT_REG_MSG", AccountMessages.BRANCH_OUT_REG_MSG)
                .put("OUT_ACCT_LIST", new org.json.JSONArray(rows)));
    }

    static JSONObject balance(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return notLoggedIn();
        BankServer.Account a = own(s, r, r.data.optString("ACTNO_15"));
        if (a == null) return BankServer.fail("E2401", "The account cannot be found.", 0);
        return BankServer.ok(new JSONObject().put("ACT_BL_15", won(a.balance)).put("WDAVL_AMT_15", won(a.balance)));
    }

    static JSONObject saved(BankServer s, BankServer.Request r, Map<String, List<JSONObject>> lists) throws Exception {
        if (s.user(r) == null) return notLoggedIn();
        return BankServer.ok(BankServer.list(lists.getOrDefault(r.session.userId, new ArrayList<>())));
    }

    /** Recent deposit accounts: the counterparts of the user's latest outgoing transfers, newest first, once each. */
    static JSONObject recent(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return notLoggedIn();
        Map<String, JSONObject> seen = new java.util.LinkedHashMap<>();
        for (BankServer.Account a : s.accounts.values()) {
            if (!a.owner.equals(r.session.userId)) continue;
            for (JSONObject h : a.history) {
                if (!"OUT".equals(h.optString("KIND"))) continue;
                String peer = h.getString("PEER");
                if (seen.containsKey(peer) && seen.get(peer).getString("TRN_DT").compareTo(h.getString("DATE")) >= 0) continue;
                seen.put(peer, new JSONObject().put("TRN_DT", h.getString("DATE")).put("RCVAC_NO", peer).put("RCVAC_NO_DEP", dep(peer))
                        .put("BKCD", h.getString("BKCD")).put("BKNM", h.optString("BKNM")).put("RCPE_NM", h.optString("PEER_NAME")));
            }
        }
        List<JSONObject> rows = new ArrayList<>(seen.values());
        rows.sort((x, y) -> y.optString("TRN_DT").compareTo(x.optString("TRN_DT")));
        return BankServer.ok(BankServer.list(rows));
    }

    static JSONObject myAccounts(BankServer s, BankServer.Request r) throws Exception {
        if (s.user(r) == null) return notLoggedIn();
        List<JSONObject> rows = new ArrayList<>();
        for (BankServer.Account a : s.accounts.values()) {
            if (a.owner.equals(r.session.userId)) rows.add(new JSONObject().put("SBJ_CD", a.kind).put("CUS_USE_ACNO", a.no)
                    .put("CUS_USE_ACNO_DEP", dep(a.no)).put("ACT_NCM", a.name).put("ACT_BL", won(a.balance)).put("ACT_DIS", a.kind));
        }
        return BankServer.ok(BankServer.list(rows));
    }

    static long sentToday(BankServer s, String userId, String today) {
        long sum = 0;
        for (BankServer.Account a : s.accounts.values()) {
            if (!a.owner.equals(userId)) continue;
            for (JSONObject h : a.history) if ("OUT".equals(h.optString("KIND")) && today.equals(h.optString("DATE"))) sum += h.optLong("AMOUNT");
        }
        return sum;
    }

    static String today(BankServer s, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(s.now()));
    }

    /** Receiver inquiry: checks the withdraw account, its password, the deposit account, the amount and limits. */
    static JSONObject inquiry(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return notLoggedIn();
        JSONObject d = r.data;
        BankServer.Account from = own(s, r, d.optString("WDRACTNO"));
        if (from == null) return BankServer.fail("E3801", "The withdraw account cannot be found.", 0);
        String pw = r.session.keypadKey == null ? null : open(r.session, d.optString("ACTPWNO"));
        if (pw == null || !pw.equals(from.password)) return BankServer.fail("E3802", "The account password is wrong.", 0);
        String bank = d.optString("BKCD"), toNo = d.optString("E2E_RCVACTNO");
        BankServer.Account to = OWN_BANK.equals(bank) ? s.accounts.get(toNo) : null;
        if (toNo.isEmpty() || (OWN_BANK.equals(bank) && to == null)) return BankServer.fail("E3803", "The deposit account cannot be found.", 0);
        if (to == from) return BankServer.fail("E3804", "The deposit account is the withdraw account.", 0);
        long amount;
        try { amount = Long.parseLong(d.optString("TRN_AM")); } catch (NumberFormatException e) { amount = 0; }
        if (amount <= 0) return BankServer.fail("E3805", "Enter the amount.", 0);
        long fee = OWN_BANK.equals(bank) ? 0 : 500;
        if (amount + fee > from.balance) return BankServer.fail("E3806", "The balance is not enough.", 0);
        State st = of(s);
        if (amount > st.onceLimit) return BankServer.fail("E3807", "The amount is over the limit per transfer (" + won(st.onceLimit) + ").", 0);
        String today = today(s, "yyyyMMdd");
        if (sentToday(s, u.id, today) + amount > st.dayLimit) return BankServer.fail("E3808", "The amount is over the daily limit (" + won(st.dayLimit) + ").", 0);
        boolean duplicate = false;
        for (JSONObject h : from.history) {
            duplicate |= "OUT".equals(h.optString("KIND")) && today.equals(h.optString("DATE")) && toNo.equals(h.optString("PEER")) && h.optLong("AMOUNT") == amount;
        }
        String name = to != null ? s.users.containsKey(to.owner) ? s.users.get(to.owner).name : to.name : "Other bank customer";
        String myText = d.optString("WDR_ACNO_TEXT"), rcvText = d.optString("PTN_PBOK_PRT_TXT");
        org.json.JSONArray phones = new org.json.JSONArray(); // the user approves transfers by a call to one of these
        for (String hp : st.approvalPhones.getOrDefault(u.id, new ArrayList<>())) phones.put(new JSONObject().put("APP_HP_NO", hp));
        JSONObject res = new JSONObject().put("WDRACTNO", from.no).put("WDRACTNO_DEP", dep(from.no)).put("BKCD", bank)
                .put("BKNM", OWN_BANK.equals(bank) ? "Our bank" : "Bank " + bank).put("RCV_ACNO", toNo).put("RCV_ACNO_DEP", dep(toNo))
                .put("RCPE_NM", name).put("TRN_AM", String.valueOf(amount)).put("TRN_AM_DEP", won(amount))
                .put("FEE_AMT", String.valueOf(fee)).put("FEE_AMT_DEP", won(fee)).put("FEXEM_YN", fee == 0 ? "Y" : "N")
                .put("PTN_PBOK_PRT_TXT", rcvText.isEmpty() ? u.name : rcvText).put("WDR_ACNO_TEXT", myText.isEmpty() ? name : myText)
                .put("CLMNY_NO", d.optString("CLMNY_NO")).put("BFAF_TR_BL_13", won(from.balance)).put("TS_EXE_DT", today)
                .put("COST_CD", "").put("TAX_CD", "").put("NRSD", "N").put("TWOCHE_YN", phones.length() > 0 ? "Y" : "N").put("TWOCHE_HP_LIST", phones).put("HP_NO", "")
                .put("DUPLICATE_YN", duplicate ? "Y" : "N")
                .put("DUPLICATE_MSG", duplicate ? "You already sent " + won(amount) + " to this account today. Send again?" : "");
        st.pending.put(r.session.id, new JSONObject(res.toString()));
        return BankServer.ok(res);
    }

    static JSONObject pending(BankServer s, BankServer.Request r) throws Exception {
        JSONObject p = of(s).pending.get(r.session.id);
        JSONObject d = r.data;
        boolean same = p != null && p.optString("WDRACTNO").equals(d.optString("WDRACTNO")) && p.optString("RCV_ACNO").equals(d.optString("RCV_ACNO"))
                && p.optString("BKCD").equals(d.optString("BKCD")) && p.optString("TRN_AM").equals(d.optString("TRN_AM"));
        return same ? p : null;
    }

    /** Security info: asks for the front two digits of one card entry and the back two of another. */
    static JSONObject securityInfo(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return notLoggedIn();
        JSONObject p = pending(s, r);
        if (p == null) return BankServer.fail("E3901", "Please start the transfer again.", 0);
        State st = of(s);
        st.card(u.id);
        int f = 1 + st.random.nextInt(35), b = 1 + st.random.nextInt(35);
        String rdn = String.format("%08d", st.random.nextInt(100_000_000)), kind = st.otpKinds.getOrDefault(u.id, "K");
        p.put("SCRT_F_NO", f).put("SCRT_B_NO", b).put("SCRT_RDN_NO", rdn).put("AUTH", "N")
                .put("SIGN_DATA_ORG", "TRANSFER|" + p.getString("WDRACTNO") + "|" + p.getString("RCV_ACNO") + "|" + p.getString("TRN_AM"));
        boolean big = p.getLong("TRN_AM") >= 1_000_000; // 1,000,000 won or more asks for additional authentication, by SMS too
        // under 100,000 won from the phone the user registered for device-only transfers: offered, with a fresh session key for its PID
        String device = st.devices.get(u.id), e2eKey = p.getLong("TRN_AM") < 100_000 && device != null && device.equals(r.form.get("_COM_SMT_UNIQUEID"))
                ? String.format("%016x", st.random.nextLong()) : "";
        p.put("E2E_SES_KEY", e2eKey);
        return BankServer.ok(new JSONObject().put("SCRTY_WAY", kind.equals("K") || kind.equals("C") ? "K" : "O").put("OTP_KIND", kind).put("SCRT_F_NO", String.valueOf(f))
                .put("SCRT_B_NO", String.valueOf(b)).put("SCRT_R_NO", "").put("SCRT_RDN_NO", rdn)
                .put("SIGN_DATA_ORG", p.getString("SIGN_DATA_ORG")).put("ADD_AUTH_USE_YN", big ? "Y" : "N").put("SMS_AUTH_USE_YN", big ? "Y" : "N")
                .put("ADD_AUTH_MSG", big ? "A transfer of " + won(p.getLong("TRN_AM")) + " won needs additional authentication." : "").put("TRANSFER_WORK_CD_2", "01")
                .put("USE_IC_CERT", "N").put("ONLY_TOKEN_VERIFY", u.certSerial == null ? "Y" : "N").put("PASS_TOKEN_AND_CERT", e2eKey.isEmpty() ? "N" : "Y")
                .put("CHECK_E2E_PID", e2eKey.isEmpty() ? "N" : "Y").put("E2E_SES_KEY", e2eKey));
    }

    /** Checks the security card halves (keypad ciphers) against the user's card. */
    static JSONObject authenticate(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return notLoggedIn();
        JSONObject p = of(s).pending.get(r.session.id);
        if (r.data.has("sec_E2EPid")) { // a device-only transfer: the PID opens to SPTRS0039's session key and this registered phone
            String device = r.form.get("_COM_SMT_UNIQUEID"), pid = s.openEncrypted(java.net.URLDecoder.decode(r.data.getString("sec_E2EPid"), "UTF-8"));
            if (p == null || p.optString("E2E_SES_KEY").isEmpty() || device == null || !device.equals(of(s).devices.get(u.id))
                    || !(p.getString("E2E_SES_KEY") + device).equals(pid)) return BankServer.fail("E4006", "This phone cannot make the transfer on its own.", 0);
            p.put("E2E_SES_KEY", "").put("AUTH", "Y");
            return BankServer.ok(new JSONObject());
        }
        if (p == null || !p.has("SCRT_RDN_NO") || !p.getString("SCRT_RDN_NO").equals(r.data.optString("SEC_NUMBER"))) {
            return BankServer.fail("E4001", "Please start the transfer again.", 0);
        }
        // the user's registered certificate signed the transfer data that SPTRS0039 handed out
        if (u.certSerial != null && !u.certSerial.equals(LoginMessages.signer(r.data.optString("DIGIT_SIGN_DATA"), p.getString("SIGN_DATA_ORG"))))
            return BankServer.fail("E4003", "The certificate signature could not be verified.", 0);
        if ("Y".equals(r.data.optString("IS_FIDO_USE"))) return FidoMessages.authenticate(s, u, r.data, p);
        State st = of(s);
        String kind = st.otpKinds.getOrDefault(u.id, "K");
        if (kind.equals("C")) {
            // the 6 digits the smart secure card showed for the transaction code pushed to it, good for one transfer
            String code = open(r.session, r.data.optString("SEC_PWD")), trncd = st.sscCodes.remove(u.id);
            if (trncd == null || !trncd.equals(r.data.optString("TRNCD_32")) || !st.otp(u.id, "SSC" + trncd, 0).equals(code))
                return BankServer.fail("E4005", "The smart secure card number is wrong.", 0);
        } else if (!kind.equals("K")) {
            // typed on the keypad; the smart OTP app's comes enciphered with the OTP's secret
            String otp = kind.equals("S") ? open(st.seed(u.id), r.data.optString("SEC_PWD")) : open(r.session, r.data.optString("SEC_PWD"));
            String pin = st.otpPins.get(u.id), shown = kind.equals("O") ? "" : pin;
            long minute = System.currentTimeMillis() / 60_000;
            // a mobile or smart OTP needs a PIN issued by SCCNT0043, good for one transfer
            if (otp == null || !kind.equals("O") && (pin == null || pin.startsWith("used"))
                    || !otp.equals(st.otp(u.id, shown, minute)) && !otp.equals(st.otp(u.id, shown, minute - 1))) return BankServer.fail("E4004", "The OTP number is wrong.", 0);
            if (!kind.equals("O")) st.otpPins.put(u.id, "used " + pin);
        } else {
            String[] card = st.card(u.id);
            String front = open(r.session, r.data.optString("SEC_PWD1")), back = open(r.session, r.data.optString("SEC_PWD2"));
            if (!card[p.getInt("SCRT_F_NO") - 1].substring(0, 2).equals(front) || !card[p.getInt("SCRT_B_NO") - 1].substring(2).equals(back)) {
                return BankServer.fail("E4002", "The security card number is wrong.", 0);
            }
        }
        p.put("AUTH", "Y");
        return BankServer.ok(new JSONObject().put("SEC_NUMBER", p.getString("SCRT_RDN_NO")));
    }

    /** Mobile or smart OTP: a new 8-digit PIN for the user's OTP app, and the OTP's serial number. */
    static JSONObject otpPin(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return notLoggedIn();
        State st = of(s);
        String pin = String.format("%08d", st.random.nextInt(100_000_000));
        st.otpPins.put(u.id, pin);
        return BankServer.ok(new JSONObject().put("AUTH_PIN_8", pin).put("OTP_SERIAL_NO", serial(u.id)));
    }

    /** The serial number of the user's OTP. */
    public static String serial(String userId) {
        return String.format("OTP%08d", Math.abs(userId.hashCode()) % 100_000_000);
    }

    /** Smart secure card: pushes a new transaction code to the user's card, which shows the 6 digits to type for it. */
    static JSONObject sscPush(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return notLoggedIn();
        State st = of(s);
        String trncd = String.format("%08d", st.random.nextInt(100_000_000));
        st.sscCodes.put(u.id, trncd);
        return BankServer.ok(new JSONObject().put("TRNCD", trncd));
    }

    /** Executes the authenticated transfer: the withdraw balance falls, the deposit balance rises, both keep history. */
    static JSONObject execute(BankServer s, BankServer.Request r) throws Exception {
        BankServer.User u = s.user(r);
        if (u == null) return notLoggedIn();
        JSONObject p = pending(s, r);
        if (p == null || !"Y".equals(p.optString("AUTH"))) return BankServer.fail("E4101", "The transfer is not authenticated.", 0);
        of(s).pending.remove(r.session.id);
        BankServer.Account from = own(s, r, p.getString("WDRACTNO"));
        long amount = p.getLong("TRN_AM"), fee = p.getLong("FEE_AMT");
        if (from == null || amount + fee > from.balance) return BankServer.fail("E4102", "The balance is not enough.", 0);
        BankServer.Account to = OWN_BANK.equals(p.getString("BKCD")) ? s.accounts.get(p.getString("RCV_ACNO")) : null;
        long before = from.balance;
        String date = today(s, "yyyyMMdd"), time = today(s, "HHmmss");
        if ("Y".equals(p.optString("TWOCHE_YN"))) { // held until approved by the call to the phone chosen (the phone network's part)
            String hp = r.data.optString("APP_HP_NO");
            if (!of(s).approvalPhones.get(u.id).contains(hp)) return BankServer.fail("E4103", "The approval phone number is not registered.", 0);
            of(s).awaiting.add(new JSONObject(p.toString()).put("APP_HP_NO", hp).put("DATE", date).put("TIME", time));
            return BankServer.ok(new JSONObject(p.toString()).put("FEE_YN", p.getString("FEXEM_YN")).put("BFAF_TR_BL_13", won(before))
                    .put("IBCOM_TMSDT", date).put("IBCOM_TMSTM", time).put("ERR_CD", "").put("ERR_MSG", "")
                    .put("TRANSFER_MSG", "The transfer waits for your approval by a call to " + hp.substring(0, hp.length() - 4) + "****."));
        }
        from.balance -= amount + fee;
        from.history.add(new JSONObject().put("DATE", date).put("TIME", time).put("KIND", "OUT").put("AMOUNT", amount).put("FEE", fee)
                .put("BALANCE", from.balance).put("TEXT", p.getString("WDR_ACNO_TEXT")).put("PEER", p.getString("RCV_ACNO"))
                .put("PEER_NAME", p.getString("RCPE_NM")).put("BKCD", p.getString("BKCD")).put("BKNM", p.getString("BKNM")));
        if (to != null) {
            to.balance += amount;
            to.history.add(new JSONObject().put("DATE", date).put("TIME", time).put("KIND", "IN").put("AMOUNT", amount).put("FEE", 0)
                    .put("BALANCE", to.balance).put("TEXT", p.getString("PTN_PBOK_PRT_TXT")).put("PEER", from.no)
                    .put("PEER_NAME", u.name).put("BKCD", OWN_BANK).put("BKNM", "Our bank"));
        }
        return BankServer.ok(new JSONObject(p.toString()).put("FEE_YN", p.getString("FEXEM_YN"))
                .put("BFAF_TR_BL_13", won(before) + " -> " + won(from.balance)).put("IBCOM_TMSDT", date).put("IBCOM_TMSTM", time)
                .put("TRANSFER_MSG", "The transfer is complete.").put("ERR_CD", "").put("ERR_MSG", ""));
    }
}
