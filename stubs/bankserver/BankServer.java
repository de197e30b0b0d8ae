// Stand-in for the bank's servers (not in the repo): a small HTTP server (JDK com.sun.net.httpserver) on loopback.
// It answers the service check (smtComUrl), the transactions that TransactionRequest posts (form fields withyou=<cmd>,
// _JSON_DATA=<json>; answer H_RETURN_CD/H_ACTION_CD/H_RETURN_URL/H_RETURN_MSG/_RES_DATA), the integrity server's token
// (mpibApiUrl), its encryption certificate to the app's key fetch at kaUrl (and openEncrypted opens what the app
// encrypts with it) and, for any other path, a plain HTML page naming the path (and the user whose login was posted to it). Its data lives in memory and changes for real.
package bankserver;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BankServer {
    /** One transaction: computes its answer from the request and the server's state. */
    public interface Message {
        JSONObject answer(BankServer s, Request r) throws Exception;
    }

    public static class Request {
        public String cmd, id;
        public Map<String, String> form = new HashMap<>();
        public JSONObject data;
        public Session session;
    }

    public static class Session {
        public final String id = UUID.randomUUID().toString();
        public String userId, keypadKey, serverTime;
        /** The pages served in this session, as "<user id> <withyou>" of the user logged in when each was served. */
        public final Set<String> pages = ConcurrentHashMap.newKeySet();
        public User user(BankServer s) { return userId == null ? null : s.users.get(userId); }
    }

    public static class User {
        public String id, password, pin, name, birth, certSerial;
        public int muffins = 10, games, failures;
        /** Push registration (PUSH0000 registered, PUSH0001 none, PUSH0002 to renew), its agreement T/F, the alarm offer's page. */
        public String pushStatus = "PUSH0000", pushAgree = "T", armUrl;
        /** Registered for withdrawals at other branches (Y/N); the account list's consult tab (Y/N). */
        public String branchOutUseYn = "Y", userSnAcctYn = "N";
        /** The greeting's picture (a path of the server's images) and the user's own banner (a BANNER_ID), or null. */
        public String picture, banner;
        /** Set for two-channel login: a login is finished on the second channel's page (SCLGN0020). */
        public boolean twoChannel;
        public User(String id, String password, String pin, String name, String birth) {
            this.id = id; this.password = password; this.pin = pin; this.name = name; this.birth = birth;
        }
    }

    public static class Account {
        public String no, owner, name, kind, password;
        public long balance;
        public final List<JSONObject> history = new ArrayList<>();
        public Account(String no, String owner, String name, String kind, String password, long balance) {
            this.no = no; this.owner = owner; this.name = name; this.kind = kind; this.password = password; this.balance = balance;
        }
    }

    // --- state -------------------------------------------------------------------------------------------
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final List<JSONObject> branches = new ArrayList<>();
    public final List<JSONObject> certificates = new ArrayList<>();
    public final List<String> log = new ArrayList<>();
    public final Map<String, Message> messages = new HashMap<>();
    /** Remote-control channels per device id (PID): INT, SMT, TELE, ATM "Y"/"N"; SSO tokens → user id. */
    public final Map<String, String[]> channels = new HashMap<>();
    public final Map<String, String> ssoTokens = new HashMap<>();
    /** Devices with a registered login PIN: hashed device id → user id. */
    public final Map<String, String> pinDevices = new HashMap<>();

    // --- start-up settings (SPCNT0026 and the service check) ----------------------------------------------
    public boolean serviceAvailable = true, clearCache;
    public String notice = "";
    public String appVersion = "1.0.0", appMinVersion = "1.0.0";
    public String updateMessage = "A new version is required. Please update the app.";
    public String optionalUpdateMessage = "A new version is available. Update now?";
    public boolean optionalUpdateShown = true;
    public long serverTimeOffsetMs;
    public int sessionTimeMinutes = 10;
    public int installPotFlag = 3;
    /** The native account and transfer screens on (T) or the bank's pages instead (F): NTV_ACCT_AVAILABLE, NTV_TRAN_AVAILABLE. */
    public String ntvAcctAvailable = "T", ntvTranAvailable = "T";
    /** LINK_ID → {PAGE_ID, PAGE_TITLE, ACTION_URL}: the links and quick menu the server hands the app. */
    public final Map<String, String[]> links = new LinkedHashMap<>();
    /** BANNER_ID → {IMAGE_PATH, IMAGE_ALT, PAGE_ID of its link}. */
    public final Map<String, String[]> banners = new LinkedHashMap<>();

    private HttpServer http;

    public BankServer() {
        StartupMessages.register(this);
        TransferMessages.register(this);
        ShellMessages.register(this);
        MapMessages.register(this);
        users.put("user01", new User("user01", "pass1234", "123456", "Hong Gildong", "900101"));
        accounts.put("1002123456789", new Account("1002123456789", "user01", "Everyday savings", "DEP", "1234", 1500000));
        accounts.put("1002987654321", new Account("1002987654321", "user01", "Salary account", "DEP", "1234", 320000));
        accounts.put("1005111122223", new Account("1005111122223", "user02", "Kim Cheolsu", "DEP", "4321", 50000));
        users.put("user02", new User("user02", "pass5678", "654321", "Kim Cheolsu", "880202"));
        for (String l : ("LINK_QUICK_1 SPINQ0001 Accounts,LINK_QUICK_2 SPTRS0002 Transfer,LINK_QUICK_3 SPCNT0030 Branches,"
                + "LINK_ALRIME SPCNT0040 Notices,LINK_SEARCH SPCNT0041 Search,LINK_ACCT SPINQ0001 Accounts,"
                + "LINK_TRANSFER SPTRS0002 Transfer,LINK_TRANS_LIST SPTRS0010 Transfers,LINK_TRANSFER_SMS SPTRS0011 SMS,"
                + "LINK_TRANSFER_RESULT SPTRS0012 Result,LINK_PIN_MAIN SCPIN0001 PIN,LINK_SEARCH_BRCH SPCNT0030 Branches,"
                + "LINK_AP_BRCH SPCNT0031 Apartments,LINK_CERT_REG SCCRT0001 Register,LINK_CERT_ISSUE SCCRT0002 Issue,"
                + "LINK_CERT_RENEW SCCRT0003 Renew,LINK_SMART_WITHDRAW SPCNT0050 Withdraw,LINK_SEARCH_EMP SCEMP0001 Staff,"
                + "LINK_REMOCON SPSCT0065 Remote,LINK_MEMB_JOIN SCMEM0001 Join,LINK_MEMB_ID SCMEM0002 ID,"
                + "LINK_MEMB_RE_PWD SCMEM0003 Password,LINK_MEMB_E_PWD SCMEM0004 Release,LINK_CONSULT_PRODUCT SPCNT0060 Consult,"
                + "LINK_TODAY_FORTUNE SPCNT0061 Fortune,LINK_ADD_AUTH SCCOM0080 Auth").split(",")) {
            String[] f = l.split(" ");
            links.put(f[0], new String[]{f[1], f[2], "/smt/onetouch?withyou=" + f[1]});
        }
        banners.put("SMTPOT_PUSHBANNER", new String[]{"/smt/img/pushbanner.png", "Push banner", "SPCNT0040"});
        banners.put("SMTCOM_LOGOUTBANNER", new String[]{"/smt/img/logoutbanner.png", "See you again", "SPCNT0040"});
        banners.put("SMTCOM_SECURITY", new String[]{"/smt/img/security.png", "Security notice", "SPCNT0040"});
        GameMessages.register(this);
        LoginMessages.register(this);
        AccountMessages.register(this);
        // user03's picture and a banner of their own, for the greeting
        users.get("user03").picture = "/smt/img/user03.png";
        users.get("user03").banner = "SMTPIB_USER_MSG_03";
        banners.put("SMTPIB_USER_MSG_03", new String[]{"/smt/img/usermsg03.png", "A savings plan picked for you", "SPCNT0060"});
        FidoMessages.register(this);
    }

    /** Starts on loopback (port 0 = any free port) and points ServerConfig's TEST environment at it. */
    public BankServer start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        System.setProperty("pib.server.host", "127.0.0.1");
        System.setProperty("pib.server.port", String.valueOf(port()));
        ServerConfig.reset();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public long now() {
        return System.currentTimeMillis() + serverTimeOffsetMs;
    }

    // --- replies -------------------------------------------------------------------------------------------
    public static JSONObject ok(JSONObject resData) throws Exception {
        return reply("0000", "", 0, "", resData);
    }

    public static JSONObject fail(String code, String msg, int action) throws Exception {
        return reply(code, msg, action, "", new JSONObject());
    }

    public static JSONObject reply(String code, String msg, int action, String url, JSONObject resData) throws Exception {
        return new JSONObject().put("H_RETURN_CD", code).put("H_RETURN_MSG", msg).put("H_ACTION_CD", action)
                .put("H_RETURN_URL", url).put("_RES_DATA", resData);
    }

    /** A list answer in _RES_DATA_LIST. */
    public static JSONObject list(List<JSONObject> rows) throws Exception {
        return new JSONObject().put("_RES_DATA_LIST", new JSONArray(rows));
    }

    /** Logged-in user of the request, or null. */
    public User user(Request r) {
        return r.session.user(this);
    }

    private static java.security.KeyPair encryptionKeys;
    private static byte[] encryptionCertificate;

    /** The bank's encryption certificate (DER, self-signed, RSA 2048), made on first use; one bank, one certificate for
     *  every server of this process (the app keeps the key it fetched once). */
    static synchronized byte[] encryptionCertificate() throws Exception {
        if (encryptionCertificate == null) {
            java.security.KeyPairGenerator kpg = java.security.KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            encryptionKeys = kpg.generateKeyPair();
            org.bouncycastle.asn1.x500.X500Name name = new org.bouncycastle.asn1.x500.X500Name("C=kr,O=testbank,CN=E2E encryption");
            encryptionCertificate = new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(name, java.math.BigInteger.ONE, new java.util.Date(System.currentTimeMillis() - 60000),
                    new java.util.Date(System.currentTimeMillis() + 365L * 86400000), name, encryptionKeys.getPublic())
                    .build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(encryptionKeys.getPrivate())).getEncoded();
        }
        return encryptionCertificate;
    }

    /** Opens "WSKIT_ENCC|<RSA of a seed>|<AES-CBC of the data, key and IV the SHA-256 of the seed>" made with the certificate's
     *  key (SecureClient.encryptMessage); null if it is not that. */
    public String openEncrypted(String text) {
        try {
            String[] f = text.split("\\|");
            if (f.length != 3 || !f[0].equals("WSKIT_ENCC")) return null;
            encryptionCertificate();
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, encryptionKeys.getPrivate());
            byte[] k = java.security.MessageDigest.getInstance("SHA-256").digest(rsa.doFinal(java.util.Base64.getMimeDecoder().decode(f[1])));
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, 0, 16, "AES"), new javax.crypto.spec.IvParameterSpec(k, 16, 16));
            return new String(aes.doFinal(java.util.Base64.getMimeDecoder().decode(f[2])), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // --- HTTP ----------------------------------------------------------------------------------------------
    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(read(ex.getRequestBody())));
            Session session = session(ex);
            synchronized (log) { log.add(path + (form.containsKey("withyou") ? " " + form.get("withyou") : "")); }
            String type = "application/json;charset=UTF-8", body;
            if (path.equals("/smt/com")) {
                body = new JSONObject().put("SERVICE_AVAILABLE", serviceAvailable ? "T" : "F")
                        .put("NOTICE_AVAILABLE", notice.isEmpty() ? "F" : "T").put("NOTICE_MESSAGE", notice)
                        .put("CLEARCACSH_AVAILABLE", clearCache ? "T" : "F").toString();
            } else if (path.equals(ServerConfig.mpibPathPrefix + "/api")) {
                // the integrity server: a token for the product and version the agent names
                String token = "CG-" + form.get("PRODUCT") + "-" + form.get("VERSION") + "-" + UUID.randomUUID();
                tokens.add(token);
                body = token;
                type = "text/plain;charset=UTF-8";
            } else if (path.equals("/smt/onetouch/api") || path.equals("/smt/jcc")) {
                body = transaction(form, session).toString();
            } else if (path.startsWith("/smt/img/") && path.endsWith(".png")) {
                // a banner image: a plain placeholder, one solid colour per image
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 160; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, 0x406080 ^ (path.hashCode() & 0x3f3f3f));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", png);
                ex.getResponseHeaders().add("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.size());
                ex.getResponseBody().write(png.toByteArray());
                return;
            } else if (path.equals("/smt/reflection")) {
                body = new JSONObject().put("RESULT", "OK").toString();
            } else if (path.equals("/smt/ka") && !String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")).contains("nma-plf=")) {
                // the app's key fetch (SecureClient, the runtime's own agent) gets the Base64 text of the bank's encryption
                // certificate; the app's web views, whose agent names the app (nma-plf=), get the category menu's page below
                body = java.util.Base64.getEncoder().encodeToString(encryptionCertificate());
                type = "text/plain;charset=UTF-8";
            } else {
                String withyou = form.get("withyou"), title = path;
                for (String[] l : links.values()) if (l[0].equals(withyou)) title = l[1];
                if (withyou != null && session.userId != null) session.pages.add(session.userId + " " + withyou);
                String login = form.containsKey("USER_ID") ? " for " + form.get("USER_NM") + " (" + form.get("USER_ID") + ")" : ""; // a login posted to the page
                body = "<html><head><title>" + title + "</title></head><body><h1>" + path + login + "</h1>"
                        + (withyou == null ? "" : "<p>" + withyou + "</p>") + "</body></html>";
                type = "text/html;charset=UTF-8";
            }
            byte[] bytes = body.getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", type);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Throwable t) {
            t.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    JSONObject transaction(Map<String, String> form, Session session) throws Exception {
        Request r = new Request();
        r.cmd = form.get("withyou");
        r.id = form.get("__ID");
        r.form = form;
        String json = form.get("_JSON_DATA");
        r.data = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        r.session = session;
        Message m = messages.get(r.cmd);
        if (m == null) return fail("E404", "Unknown service " + r.cmd, 1000);
        synchronized (this) { return m.answer(this, r); }
    }

    private Session session(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        }
        Session s = new Session();
        sessions.put(s.id, s);
        return s;
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String s) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }
}
