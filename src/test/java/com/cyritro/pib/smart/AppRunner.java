package com.cyritro.pib.smart;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import bankserver.BankServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: runs the app under Robolectric against the bank server stand-in and carries out the steps given
 * as arguments (separated by ';'), printing the screen's texts and saving target/screens/NN.png after each. Steps:
 * {@code open <url|launcher>} (first step only: a deep link such as {@code app://gate?iwebaction=...}, or another app's
 * {@code intent:#Intent;...;end}),
 * {@code tap <id>} ({@code <id>#N}: the N-th shown view of that id), {@code type <id>=<text>}, {@code keys <text>} (typed on
 * the secure keypad, then Done), {@code press <text>} (typed, no Done), {@code page <iwebaction:...>}, {@code touch <x>,<y>} (on the screen, e.g. a game's surface), {@code wait <ms>}, {@code back}, {@code finger} / {@code finger wrong} (a touch on the fingerprint sensor),
 * {@code nfc} (the bank IC card held to the phone), {@code cashbee lost} (the prepaid card leaves mid-way through the next charge or refund), {@code widget <provider> <id>} (a button of the home-screen widget), {@code install <package>} (an app installed as the store would),
 * {@code card} (the two entries the screen asks for, read off the user's security card), {@code otp} (the number of the user's
 * OTP device, of the mobile OTP app given the PIN on the screen, or of the smart secure card the code was pushed to).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.PostingWebView.class, Phone.BankCard.class}, qualifiers = "w360dp-h780dp") // a phone's screen
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF) // JDK TLS: the FIDO server stand-in's
public class AppRunner {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty("app.steps", String.join(" ", args));
        Result r = new JUnitCore().run(AppRunner.class);
        for (Failure f : r.getFailures()) System.out.println("FAILED: " + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BankServer server = new BankServer().start(0);
        twitterserver.TwitterServer.local();
        Phone phone = new Phone();
        phone.display = true;
        // Android's response-header map is case-insensitive and the app reads "Set-Cookie"; the JVM's map keeps the
        // server's "Set-cookie". The JVM's own cookie store keeps the session cookie in its place.
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        phone.cardIssuerApp(true, true);
        String pot = System.getProperty("app.pot"); // -Dapp.pot=<flag>: the bank's INSTALL_POT_FLAG, and the OTP app is not on the phone
        phone.otpApp(pot == null);
        if (pot != null) server.installPotFlag = Integer.parseInt(pot);
        phone.watchApp("Galaxy Watch");
        // -Dapp.chat: the chat app and the messenger are installed too (they open the share links)
        if (System.getProperty("app.chat") != null) {
            Phone.install("com.kakao.talk", "kakaolink");
            Phone.install("com.wibeetalk", "wibeetalk");
        }
        // the bank's FIDO server, and the phone's fingerprint sensor with one enrolled finger (steps: finger, finger wrong)
        com.ellazo.android.kfido.server.FidoServer fido = new com.ellazo.android.kfido.server.FidoServer();
        System.setProperty("fido.server.url", fido.url());
        bankserver.FidoMessages.of(server).fido = fido;
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // the phone has Play services and granted location; -Dgps=lat,lng is where it stands (a fix after each step)
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Phone.install("com.google.android.gms");
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSimSerialNumber("8982300012345678901"); // its SIM's ICCID
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(lm).setLocationEnabled(true);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // the media player reads the length of any clip (the game's sounds are asset files)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // what the bank's pages (not rebuilt) registered for this phone before: user01's PIN login, remote control
        String device = com.cyritro.smart.common.auth.DeviceUtils.getHashedDeviceId(app);
        server.pinDevices.put(device, "user01");
        server.channels.put(device, new String[]{"Y", "N", "Y", "N"});
        // -Dapp.medium=user01=C: the user's authentication medium at the bank (K security card, O OTP, M mobile OTP, S smart OTP (issued into the OTP app), C smart secure card)
        String[] medium = System.getProperty("app.medium", "").split("=");
        if (medium.length == 2) bankserver.TransferMessages.of(server).otpKinds.put(medium[0], medium[1]);
        if (medium.length == 2 && medium[1].equals("S")) com.cyritro.otp.smart.OTPRemoteService.issue(app, bankserver.TransferMessages.serial(medium[0]), bankserver.TransferMessages.of(server).seed(medium[0]));
        // -Dapp.device=<user>: that user registered this phone for device-only transfers (under 100,000 won, no card or certificate)
        if (System.getProperty("app.device") != null) bankserver.TransferMessages.of(server).devices.put(System.getProperty("app.device"), device);
        // -Dsso.token=<token>=<user>: another app of the bank holds a session token of that user to hand over
        String[] sso = System.getProperty("sso.token", "").split("=");
        if (sso.length == 2) server.ssoTokens.put(sso[0], sso[1]);
        // the bank's start-up answers: -Dapp.versions=<current>,<minimum> its app versions, -Dapp.intro=<text> its intro image notice
        String[] versions = System.getProperty("app.versions", server.appVersion + "," + server.appMinVersion).split(",");
        server.appVersion = versions[0];
        server.appMinVersion = versions[1];
        if (System.getProperty("app.intro") != null) server.banners.put("SMTPIB_INTRO_NOTICE", new String[]{"/smt/img/intronotice.png", System.getProperty("app.intro"), "SPCNT0040"});
        // -Dapp.native=<acct>,<tran>: the bank's switches for the native account and transfer screens (T on, F its pages instead)
        String[] ntv = System.getProperty("app.native", "T,T").split(",");
        server.ntvAcctAvailable = ntv[0];
        server.ntvTranAvailable = ntv[1];
        // -Dapp.push=<user>[=<page>]: the bank never asked that user about push messages (PUSH0001); with a page it offers its alarm service there
        String[] push = System.getProperty("app.push", "").split("=", 2);
        if (!push[0].isEmpty()) server.users.get(push[0]).pushStatus = "PUSH0001";
        if (push.length == 2) server.users.get(push[0]).armUrl = push[1];
        // -Dapp.2ch=<user>: the bank has that user log in on two channels (IS_2CH_LOGIN_YN Y, then its second channel's page SCLGN0020)
        if (System.getProperty("app.2ch") != null) server.users.get(System.getProperty("app.2ch")).twoChannel = true;
        // -Dapp.protect=<user>: the bank protects that customer: no withdraw accounts until its customer check page was served to them
        if (System.getProperty("app.protect") != null) bankserver.TransferMessages.of(server).protectedUsers.add(System.getProperty("app.protect"));
        // -Dapp.approval=<user>=<phone>,<phone>: that user approves each transfer by a call to one of these phones
        String[] approval = System.getProperty("app.approval", "").split("=");
        if (approval.length == 2) bankserver.TransferMessages.of(server).approvalPhones.put(approval[0], java.util.Arrays.asList(approval[1].split(",")));
        String[] gps = System.getProperty("gps", "").split(",");
        String[] steps = System.getProperty("app.steps", "").trim().split(";");
        if (steps[0].trim().startsWith("open intent:")) { // an intent URI keeps its own ';' up to its "end"
            int end = 0;
            while (end < steps.length - 1 && !steps[end].trim().equals("end")) end++;
            String[] rest = java.util.Arrays.copyOfRange(steps, end, steps.length);
            rest[0] = String.join(";", java.util.Arrays.copyOfRange(steps, 0, end + 1));
            steps = rest;
        }
        int n = 0;
        try {
            Intent first = Phone.launcher();
            int from = 0;
            if (steps[0].trim().startsWith("open ")) {
                String target = steps[0].trim().substring(5).trim();
                if (target.startsWith("intent:")) first = Intent.parseUri(target, Intent.URI_INTENT_SCHEME); // another app's explicit intent
                else if (!target.equals("launcher")) first = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addCategory(Intent.CATEGORY_BROWSABLE)
                        .setPackage(phone.appPackage());
                from = 1;
            }
            if (first.getComponent() == null) first = phone.resolve(first);
            phone.start(first);
            // -Dapp.cert=user01: that user's certificate (password pass1234) is on this phone and registered at the bank
            if (System.getProperty("app.cert") != null) server.users.get(System.getProperty("app.cert")).certSerial = Phone.certificate(false).toString();
            // -Dapp.iccard=user01: that user's IC card, registered at the bank, is read into the OTP app (which signs with it)
            if (System.getProperty("app.iccard") != null) server.users.get(System.getProperty("app.iccard")).certSerial = Phone.certificate(true).toString();
            String login = System.getProperty("app.login");
            if (login != null) {
                for (java.net.HttpCookie c : ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().getCookies())
                    if (c.getName().equals("JSESSIONID") && server.sessions.containsKey(c.getValue())) login(server, server.sessions.get(c.getValue()), login);
            }
            show(phone, server, n++, "start " + first);
            for (int i = from; i < steps.length; i++) {
                String s = steps[i].trim();
                if (s.isEmpty()) continue;
                String arg = s.indexOf(' ') < 0 ? "" : s.substring(s.indexOf(' ') + 1);
                if (s.startsWith("tap ")) phone.tap(arg);
                else if (s.startsWith("type ")) phone.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                else if (s.startsWith("page ")) phone.pageAction(arg);
                else if (s.startsWith("keys ")) phone.keys(arg);
                else if (s.startsWith("press ")) phone.keys(arg, false);
                else if (s.startsWith("touch ")) phone.touch(Float.parseFloat(arg.split(",")[0]), Float.parseFloat(arg.split(",")[1].trim()), false);
                else if (s.startsWith("wait ")) phone.idle(Long.parseLong(arg));
                else if (s.equals("back")) phone.back();
                else if (s.equals("finger")) { sensor.authenticationSucceeds(); phone.settle(); }
                else if (s.equals("finger wrong")) { sensor.authenticationFails(); phone.settle(); }
                else if (s.equals("card")) card(phone, server);
                else if (s.equals("otp")) { // the user reads their OTP device, or types the PIN shown into their mobile OTP app and reads it,
                    // or reads the smart secure card the code was pushed to
                    View pin = phone.top().findViewById(com.cyritro.pib.smart.R.id.tv_motp_opin), ssc = phone.top().findViewById(com.cyritro.pib.smart.R.id.btn_req_ssc_push);
                    bankserver.TransferMessages.State st = bankserver.TransferMessages.of(server);
                    String user = com.cyritro.pib.smart.common.security2.LoginSession.getInstance().getUserId();
                    String code = ssc != null && ssc.isShown() ? st.otp(user, "SSC" + st.sscCodes.get(user), 0) : st.otp(user,
                            pin != null && pin.isShown() ? ((android.widget.TextView) pin).getText().toString() : "", System.currentTimeMillis() / 60_000);
                    typeCode(phone, code);
                }
                else if (s.equals("nfc")) phone.start(phone.cardTag()); // the user holds the bank IC card to the phone
                else if (s.equals("cashbee lost")) com.ebcard.cashbeeinapp.IssuerCard.current.leaves = true; // the prepaid card leaves mid-way through the next charge or refund
                else if (s.startsWith("widget ")) widget(phone, arg.split(" ")[0], arg.split(" ")[1]);
                else if (s.startsWith("push ")) { com.push.client.PushClient.deliver(phone.top(), arg); phone.settle(); }
                else if (s.startsWith("install ")) phone.installFromStore(arg);
                else throw new IllegalArgumentException("unknown step: " + s);
                if (gps.length == 2) {
                    android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(gps[0]));
                    fix.setLongitude(Double.parseDouble(gps[1]));
                    fix.setTime(System.currentTimeMillis());
                    org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
                    phone.settle();
                }
                show(phone, server, n++, s);
            }
        } finally {
            fido.stop();
            server.stop();
        }
    }

    /** What a login leaves (-Dapp.login): the bank's session (the app's cookie) names the user and holds the keypad key
     *  that the login screen fetched, and the app's LoginSession holds the login's answer. */
    public static void login(BankServer server, BankServer.Session session, String user) throws Exception {
        BankServer.Request r = new BankServer.Request();
        r.session = session;
        r.data = new org.json.JSONObject();
        server.messages.get("SCCOM0071").answer(server, r); // the login screen's keypad key
        com.cyritro.pib.smart.common.security2.LoginSession.getInstance().loadFromJson(bankserver.LoginMessages.loggedIn(server, r, server.users.get(user)).getJSONObject("_RES_DATA"));
        com.cyritro.pib.smart.common.security2.LoginSession.getInstance().setAutoLogin(true); // the greeting popup was seen
    }

    /** The card step: the user reads the two asked entries off their security card and types them. */
    public static void card(Phone phone, BankServer server) throws Exception {
        String[] card = bankserver.TransferMessages.of(server).card(com.cyritro.pib.smart.common.security2.LoginSession.getInstance().getUserId());
        String front = ((android.widget.TextView) phone.find("txt_front_number")).getText().toString().replaceAll("\\D", "");
        String rear = ((android.widget.TextView) phone.find("txt_rear_number")).getText().toString().replaceAll("\\D", "");
        typeCode(phone, card[Integer.parseInt(front) - 1].substring(0, 2) + card[Integer.parseInt(rear) - 1].substring(2));
    }

    /** Types the digits into the authentication keypad's field, then OK unless Done already sent them (its answer shows over the screen). */
    static void typeCode(Phone phone, String digits) throws Exception {
        phone.tap("editText");
        phone.keys(digits);
        if (phone.top() instanceof com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity && phone.dialog() == null) phone.tap("btn_confirm");
    }

    static final java.util.Map<String, Integer> placed = new java.util.HashMap<>();

    /** The user taps a button of the app's home-screen widget (placed on first use), the one its manifest's provider (by class name) draws. */
    static void widget(Phone phone, String provider, String button) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), android.content.pm.PackageManager.GET_META_DATA)) {
            if (!r.activityInfo.name.endsWith("." + provider)) continue;
            android.content.res.XmlResourceParser xml = r.activityInfo.loadXmlMetaData(app.getPackageManager(), android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (xml.getEventType() != android.content.res.XmlResourceParser.START_TAG) xml.next();
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            org.robolectric.shadows.ShadowAppWidgetManager widgets = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
            @SuppressWarnings("unchecked") Class<? extends android.appwidget.AppWidgetProvider> c = (Class<? extends android.appwidget.AppWidgetProvider>) Class.forName(r.activityInfo.name);
            android.view.View view = widgets.getViewFor(placed.computeIfAbsent(provider, k -> widgets.createWidget(c, layout)));
            view.findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName())).performClick();
            phone.settle();
            java.util.List<android.view.View> all = new java.util.ArrayList<>();
            Phone.collect(widgets.getViewFor(placed.get(provider)), all, true);
            StringBuilder texts = new StringBuilder();
            for (android.view.View v : all)
                if (v instanceof android.widget.TextView) texts.append(" [").append(((android.widget.TextView) v).getText()).append(']');
            widgetTexts = "   widget " + provider + ":" + texts;
            return;
        }
        throw new IllegalArgumentException("no widget " + provider);
    }

    static String lastToast, widgetTexts;
    static int watchSeen;

    static void show(Phone phone, BankServer server, int n, String step) throws Exception {
        if (phone.top() == null) {
            System.out.println("== " + String.format("%02d", n) + " " + step + " -> the app has closed");
            while (!phone.outside.isEmpty()) System.out.println("   started outside the app: " + phone.outside.remove(0).toUri(0));
            return;
        }
        File png = new File(String.format("target/screens/%02d.png", n));
        phone.png(png);
        System.out.println("== " + String.format("%02d", n) + " " + step + " -> " + phone.top().getClass().getSimpleName()
                + (phone.dialog() != null ? " + dialog" : "") + "  (" + png + ")");
        for (String t : phone.texts()) System.out.println("   " + t.replace("\n", "\n   "));
        if (widgetTexts != null) System.out.println(widgetTexts);
        widgetTexts = null;
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("   toast: " + (lastToast = toast));
        while (!phone.scripts.isEmpty()) {
            String js = phone.scripts.remove(0);
            System.out.println("   page script <- " + js);
            // the bank's fingerprint page (not rebuilt) saves the member id a registration gave it for the logged-in user
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("FIDO_MEMBER_ID\\\\?\":\\\\?\"([^\"\\\\]+)").matcher(js);
            if (js.matches(".*ERROR_CODE\\\\?\":\\\\?\"0000.*") && m.find() && com.cyritro.pib.smart.common.security2.LoginSession.getInstance().isLoggedIn())
                bankserver.FidoMessages.of(server).members.put(com.cyritro.pib.smart.common.security2.LoginSession.getInstance().getUserId(), m.group(1));
        }
        while (!phone.outside.isEmpty()) System.out.println("   started outside the app: " + phone.outside.remove(0).toUri(0)); // in full: a share link's text
        while (watchSeen < com.cyritro.wear.smart.PushRemoteService.inbox.size()) System.out.println("   watch received: " + com.cyritro.wear.smart.PushRemoteService.inbox.get(watchSeen++));
        synchronized (server.log) {
            for (String l : server.log) System.out.println("   server: " + l);
            server.log.clear();
        }
    }
}
