// Part of the bank server stand-in: the app configuration that the start-up chain asks for (SPCNT0026), and the
// security ping SCCOM0071 (server time and a fresh secure-keypad key for the session; once logged in, the session keeps its key).
package bankserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

class StartupMessages {
    static void register(BankServer s) {
        s.messages.put("SPCNT0026", StartupMessages::appConfig);
        s.messages.put("SCCOM0071", StartupMessages::ping);
    }

    static String time(BankServer s) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(s.now()));
    }

    static String action(String pageId, String url) throws Exception {
        return "iwebaction:" + new JSONObject().put("ACTION_CODE", "ACT1009").put("ACTION_URL", url)
                .put("ACTION_PARAM", new JSONObject().put("APP_ID", "SMTPIB").put("APP_URL", "").put("PAGE_ID", pageId));
    }

    static JSONObject appConfig(BankServer s, BankServer.Request r) throws Exception {
        JSONArray links = new JSONArray();
        for (Map.Entry<String, String[]> e : s.links.entrySet()) {
            String[] l = e.getValue();
            links.put(new JSONObject().put("LINK_ID", e.getKey()).put("PAGE_ID", l[0]).put("PAGE_TITLE", l[1])
                    .put("IWEB_ACTION", action(l[0], l[2])));
        }
        JSONArray apps = new JSONArray()
                .put(app("SMTPIB", "com.cyritro.pib.smart", "F"))
                .put(app("SMTPOT", "com.cyritro.otp.smart", "T"))
                .put(app("WATCH", "com.cyritro.wear.smart", "F"));
        JSONArray banners = new JSONArray();
        for (Map.Entry<String, String[]> e : s.banners.entrySet()) {
            String[] b = e.getValue();
            banners.put(new JSONObject().put("BANNER_ID", e.getKey()).put("IMAGE_PATH", b[0]).put("IMAGE_ALT", b[1])
                    .put("IWEB_ACTION", action(b[2], "/smt/onetouch?withyou=" + b[2])));
        }
        return BankServer.ok(new JSONObject()
                .put("APP_ID", "SMTPIB").put("APP_NAME", "Smart banking")
                .put("APP_VER", s.appVersion).put("APP_MIN_VER", s.appMinVersion)
                .put("APP_UPDATE_MESSAGE", s.updateMessage)
                .put("APP_O_UPDATE_DISPLAY", s.optionalUpdateShown ? "T" : "F").put("APP_O_UPDATE_MESSAGE", s.optionalUpdateMessage)
                .put("SESSION_TIME", s.sessionTimeMinutes).put("NOTICE_MESSAGE", s.notice)
                .put("SERVICE_AVAILABLE", s.serviceAvailable ? "T" : "F").put("OID", "")
                .put("SERVER_TIME", time(s)).put("V3_AVAILABLE", "F")
                .put("NTV_ACCT_AVAILABLE", s.ntvAcctAvailable).put("NTV_TRAN_AVAILABLE", s.ntvTranAvailable)
                .put("INSTALL_POT_FLAG", s.installPotFlag).put("SMTPIB_FIDO_AVAILABLE", "F")
                .put("APP_INFO", apps).put("LINK_INFO", links).put("BANNER_INFO", banners));
    }

    static JSONObject app(String id, String pkg, String sso) throws Exception {
        return new JSONObject().put("APP_ID", id).put("STORE_MESSAGE", "Install the app from the store?")
                .put("STORE_URL", "market://details?id=" + pkg).put("SCHEME", pkg).put("USE_SSO", sso);
    }

    static JSONObject ping(BankServer s, BankServer.Request r) throws Exception {
        r.session.serverTime = time(s);
        if (r.session.userId == null || r.session.keypadKey == null) r.session.keypadKey = UUID.randomUUID().toString().replace("-", ""); // a logged-in session keeps the key its login handed out
        return BankServer.ok(new JSONObject().put("SERVER_TIME", r.session.serverTime).put("SEC_KEYPAD_KEYVAL", r.session.keypadKey));
    }
}
