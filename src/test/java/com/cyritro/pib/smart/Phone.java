package com.cyritro.pib.smart;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.cyritro.pib.smart.game.findpearl.GameEngine;
import com.cyritro.pib.smart.game.findpearl.GameSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Plays the phone and its user under Robolectric: starts activities and follows the ones the app starts, acts as the
 * WebViews' page engine (fetches each loaded URL from the server stand-in and reports start/finish to the page's
 * WebViewClient), taps, types, hands a page's bridge URL to the WebView client, presses back, and shows the screen.
 */
public class Phone {
    /** WebView's posts load like any page, their form sent along (Robolectric's WebView drops them). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        byte[] posted;
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = postData;
            loadUrl(url);
        }

        /** The page's own title (its <title>, set by the page engine); Robolectric's gives the last URL loaded. */
        String title;
        @Implementation
        protected String getTitle() { return title; }

        /** A javascript: call runs in the page: the page and its address stay (Robolectric's takes it for a page). */
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            String page = getOriginalUrl();
            super.loadUrl(url, headers);
            if (url.startsWith("javascript:") && page != null) ReflectionHelpers.setField(this, "originalUrl", page);
        }

        /** The page's content is as high as the WebView lays it out, at the display's scale (Robolectric's: 0, and it
         *  never places the WebView: the page engine takes its frame, as Android's does). */
        @org.robolectric.annotation.RealObject WebView real;
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) { return reflector(Frame.class, real).setFrame(left, top, right, bottom); }
        @org.robolectric.util.reflector.ForType(View.class)
        interface Frame { @org.robolectric.util.reflector.Direct boolean setFrame(int left, int top, int right, int bottom); }
        @Implementation
        protected int getContentHeight() { return (int) (real.getHeight() / getScale()); }
        @Implementation
        protected float getScale() { return real.getResources().getDisplayMetrics().density; }
    }

    /** Android's cookie store is shared safely by threads (a request reads it on its own thread while a logout on the
     *  main thread clears it); Robolectric's is a plain list. The phone's store takes turns. */
    static class SharedCookies extends android.webkit.RoboCookieManager {
        @Override public synchronized void setCookie(String url, String value) { super.setCookie(url, value); }
        @Override public synchronized String getCookie(String url) { return super.getCookie(url); }
        @Override public synchronized void removeAllCookie() { super.removeAllCookie(); }
    }

    static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode = -1;
        boolean started;
        Activity activity() { return controller.get(); }
    }

    final List<Screen> stack = new ArrayList<>();
    final Map<WebView, String> pages = new IdentityHashMap<>();
    final Map<WebView, String> pageTitles = new IdentityHashMap<>();
    /** Every javascript: call native code made into a page, in order. */
    public final List<String> scripts = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    Activity focused;

    public Phone() {
        // the Android runtime always sets the HTTP agent; the JVM does not
        if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        ReflectionHelpers.setStaticField(org.robolectric.shadows.ShadowCookieManager.class, "cookieManager", new SharedCookies());
        // the phone's IMEI, its Android id and its SIM's line-1 number; its active (mobile) network names its type
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643809");
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("01012345678");
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9f3c2a71b5e4d806");
        ReflectionHelpers.setField(app.getSystemService(android.net.ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
    }

    /** The phone's prepaid-card side: the card issuer's app (its bound service and NFC screen) installed, NFC on. */
    public void cardIssuerApp(boolean installed, boolean nfcOn) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        String pkg = "com.ebcard.cashbeeinapp";
        if (installed) {
            install(pkg);
            bind(pkg + ".CashbeeService", Robolectric.buildService(com.ebcard.cashbeeinapp.CashbeeService.class).create().get());
        } else {
            pm.deletePackage(pkg);
        }
        pm.setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        android.nfc.NfcAdapter nfc = android.nfc.NfcAdapter.getDefaultAdapter(app);
        if (nfc != null) shadowOf(nfc).setEnabled(nfcOn);
    }

    /** The companion OTP app (its bound service that signs with the IC card) installed or not. */
    public void otpApp(boolean installed) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.cyritro.otp.smart";
        if (installed) {
            install(pkg);
            bind(pkg + ".OTPRemoteService", Robolectric.buildService(com.cyritro.otp.smart.OTPRemoteService.class).create().get());
        } else {
            shadowOf(app.getPackageManager()).deletePackage(pkg);
        }
    }

    /** A bank IC card on the ISO-DEP link: it answers the bank applet's select (key version), the serial read, the
     *  enciphering of the PIN block (a fresh card random + a hash of the request under the card's key) and account reads. */
    @Implements(android.nfc.tech.IsoDep.class)
    public static class BankCard extends org.robolectric.shadows.ShadowIsoDep {
        static byte keyVersion = 0x03;
        public static boolean applet = true;
        static final byte[] SERIAL = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, (byte) 0x80};

        @Implementation
        @Override
        protected byte[] transceive(byte[] cmd) throws java.io.IOException {
            byte[] ok = {(byte) 0x90, 0};
            try {
                if (cmd[1] == (byte) 0xA4) return !applet ? new byte[]{0x6A, (byte) 0x82} : concat(new byte[]{0x6F, 0x10, keyVersion, 0, 0, 0, 0, 0, 0}, ok);
                if (cmd[1] == (byte) 0xCA) return concat(SERIAL, ok);
                if (cmd[1] == (byte) 0xE4) {
                    byte[] random = new byte[16];
                    new java.security.SecureRandom().nextBytes(random);
                    java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
                    md.update(SERIAL);
                    md.update(random);
                    md.update(java.util.Arrays.copyOfRange(cmd, 5, cmd.length - 1));
                    return concat(concat(random, java.util.Arrays.copyOf(md.digest(), 16)), ok);
                }
                if (cmd[1] == (byte) 0xB2) return concat(new byte[64], ok);
            } catch (java.security.GeneralSecurityException e) {
                throw new java.io.IOException(e);
            }
            return new byte[]{0x6D, 0};
        }

        static byte[] concat(byte[] a, byte[] b) {
            byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
            System.arraycopy(b, 0, r, a.length, b.length);
            return r;
        }
    }

    /** The bank IC card held to the phone: the tag the NFC reader screen is handed. */
    public Intent cardTag() {
        android.nfc.Tag tag = ReflectionHelpers.callStaticMethod(android.nfc.Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[]{3 /* ISO_DEP */}),
                ReflectionHelpers.ClassParameter.from(android.os.Bundle[].class, new android.os.Bundle[]{new android.os.Bundle()}),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
        return new Intent(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(android.nfc.NfcAdapter.EXTRA_TAG, tag)
                .setClass(RuntimeEnvironment.getApplication(), com.cyritro.pib.smart.ui.NfcTagActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /** A certificate of a test CA for user01: in the phone's certificate store (password pass1234) and registered at the bank. */
    public static java.math.BigInteger certificate(boolean onIcCard) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.security.KeyPairGenerator kpg = java.security.KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        java.security.KeyPair ca = kpg.generateKeyPair(), key = kpg.generateKeyPair();
        org.bouncycastle.asn1.x500.X500Name caName = new org.bouncycastle.asn1.x500.X500Name("C=kr,O=testbank,CN=CA131000002Test"); // a CA of the app's list
        java.math.BigInteger serial = java.math.BigInteger.valueOf(System.nanoTime());
        byte[] cert = new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(caName, serial, new java.util.Date(System.currentTimeMillis() - 60000),
                new java.util.Date(System.currentTimeMillis() + 365L * 86400000), new org.bouncycastle.asn1.x500.X500Name("C=kr,O=testbank,OU=personal,CN=hong(0001)"), key.getPublic())
                .build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())).getEncoded();
        if (onIcCard) {
            File card = new File(app.getFilesDir(), "iccard");
            card.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(card, "cert.der"))) { out.write(cert); }
            try (FileOutputStream out = new FileOutputStream(new File(card, "key.der"))) { out.write(key.getPrivate().getEncoded()); }
        } else {
            File caDir = new File(app.getFilesDir(), "res/certstorage/ca/test");
            caDir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(caDir, "cert.der"))) {
                out.write(new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(caName, java.math.BigInteger.ONE, new java.util.Date(System.currentTimeMillis() - 60000),
                        new java.util.Date(System.currentTimeMillis() + 365L * 86400000), caName, ca.getPublic())
                        .build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())).getEncoded());
            }
            byte[] enc = new org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder(key.getPrivate().getEncoded())
                    .build(new org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder(org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_aes256_CBC)
                            .setProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider()).build("pass1234".toCharArray())).getEncoded();
            com.selvetra.ks.CryptoHelper2.storeCertificate(enc, cert, null, null, app);
        }
        return serial;
    }

    /** Another app installed on the phone (enabled): its launcher screen, which also opens links of the schemes given. */
    public static void install(String pkg, String... schemes) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.getDeletedPackages().remove(pkg); // one removed before is back
        android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        for (String scheme : schemes)
            pm.addIntentFilterForActivity(main, new android.content.IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme(scheme); }});
    }

    /** An app installed as the store would: the package appears (the OTP app with its service), and PACKAGE_ADDED goes to
     *  each receiver the manifests declare for it, as Android does (Robolectric's own matching drops their data scheme). */
    public void installFromStore(String pkg) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (pkg.equals("com.cyritro.otp.smart")) otpApp(true); else install(pkg);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.fromParts("package", pkg, null));
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(added, 0))
            app.sendBroadcast(new Intent(added).setClassName(r.activityInfo.packageName, r.activityInfo.name));
        settle();
    }

    /** An installed app's service answers the app's explicit bind to it (each app's own: several may be installed). */
    static void bind(String serviceClass, android.app.Service service) {
        String pkg = serviceClass.substring(0, serviceClass.lastIndexOf('.'));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent().setClassName(pkg, serviceClass),
                new android.content.ComponentName(pkg, serviceClass), service.onBind(new Intent()));
    }

    /** The smart-watch app (its link and push services) installed, with an Android Wear watch of that name paired. */
    public void watchApp(String pairedWatch) {
        String pkg = "com.cyritro.wear.smart";
        install(pkg);
        bind(pkg + ".HostRemoteService", Robolectric.buildService(com.cyritro.wear.smart.HostRemoteService.class).create().get());
        bind(pkg + ".PushRemoteService", Robolectric.buildService(com.cyritro.wear.smart.PushRemoteService.class).create().get());
        com.cyritro.wear.smart.HostRemoteService.paired.put(1, pairedWatch);
    }

    public Activity start(Intent intent) throws Exception {
        open(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    @SuppressWarnings("unchecked")
    void open(Intent intent, int requestCode) throws Exception {
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Class<?> c = null;
        try { c = cls == null ? null : Class.forName(cls); } catch (ClassNotFoundException ignored) { }
        if (c == null || !Activity.class.isAssignableFrom(c)) {
            outside.add(intent);
            return;
        }
        Screen cleared = null;
        for (Screen s : stack) {
            if (s.activity().getClass() == c && !s.activity().isFinishing() && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                // CLEAR_TOP alone finishes a standard activity too, and Android creates it anew
                boolean recreate = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 && s.activity().getPackageManager()
                        .getActivityInfo(s.activity().getComponentName(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
                Intent handed = recreate ? null : intent;
                // Android hands a new intent to a paused activity and resumes it after: the top one is paused for it,
                // one that the closing of those above brings back gets it before its resume
                if (top() == s.activity() && handed != null) s.controller.pause().newIntent(handed).resume();
                while (top() != s.activity()) close(stack.get(stack.size() - 1), stack.get(stack.size() - 2) == s ? handed : null);
                if (recreate) { cleared = s; break; }
                return;
            }
        }
        if (top() != null && top().isResumed()) stack.get(stack.size() - 1).controller.pause(); // Android pauses the one it covers
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        stack.add(s);
        s.controller = Robolectric.buildActivity((Class<? extends Activity>) c, intent).create();
        // one that finishes in onCreate is destroyed at once, never started or resumed (as Android does)
        if (s.started = !s.activity().isFinishing()) s.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (cleared != null) close(cleared);
    }

    void close(Screen s) {
        close(s, null);
    }

    /** Closes the screen; the one it uncovers resumes, handed first the new intent (if any) that brings it back. */
    void close(Screen s, Intent handed) {
        int i = stack.indexOf(s);
        stack.remove(s);
        ShadowActivity sa = shadowOf(s.activity());
        if (s.activity().isResumed()) s.controller.pause();
        if (s.started) s.controller.stop();
        s.controller.destroy();
        if (s.requestCode >= 0 && i > 0) {
            shadowOf(stack.get(i - 1).activity()).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
        }
        if (!stack.isEmpty() && i == stack.size()) {
            if (handed != null) stack.get(i - 1).controller.newIntent(handed);
            stack.get(i - 1).controller.resume();
        }
    }

    /** Runs the app until nothing moves: main looper, background tasks, page loads, started/finished activities. */
    public void settle() throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        int quiet = 0;
        while (quiet < 8 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame();
            if (display) surfaces();
            boolean busy = loadPages();
            // a request still out on a background task (AsyncTask runs on real threads)
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
            if (pool.getTaskCount() > pool.getCompletedTaskCount()) busy = true;
            Activity top = top();
            // the window of the top activity gets focus once no dialog covers it
            if (top != null && top != focused && dialog() == null) {
                focused = top;
                top.onWindowFocusChanged(true);
                busy = true;
            }
            if (top != null) {
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null) {
                    open(next.intent, next.requestCode);
                    busy = true;
                }
            }
            for (Screen s : new ArrayList<>(stack)) {
                if (s.activity().isFinishing()) {
                    // a screen that starts another and finishes in the same step (a hop) still starts it
                    ShadowActivity.IntentForResult left = shadowOf(s.activity()).getNextStartedActivityForResult();
                    close(s);
                    if (left != null) open(left.intent, left.requestCode);
                    busy = true;
                }
            }
            Thread.sleep(40);
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** The display's refresh: draws the top screen, which runs the views' scroll animations. */
    void frame() {
        if (top() == null) return;
        View root = top().getWindow().getDecorView();
        if (root.getWidth() == 0) return;
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The display creates SurfaceViews' surfaces (the runner's phone; tests drive a game's engine themselves). */
    public boolean display;
    final java.util.Set<View> surfaces = java.util.Collections.newSetFromMap(new IdentityHashMap<>());

    /** The display's part for a SurfaceView laid out on the top screen: its surface is created once (the holder's callbacks). */
    void surfaces() {
        List<View> views = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), views, true);
        for (View v : views) {
            if (!(v instanceof SurfaceView) || v.getWidth() == 0 || !surfaces.add(v)) continue;
            ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceCreated(h);
            h.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
        }
    }

    /** The page engine: a URL loaded into a WebView is fetched from the server, then the page reports started/finished. */
    boolean loadPages() throws Exception {
        boolean busy = false;
        for (WebView w : webViews()) {
            ShadowWebView sw = (ShadowWebView) org.robolectric.shadow.api.Shadow.extract(w);
            String url = sw.getLastLoadedUrl();
            if (url == null || url.equals(pages.get(w))) continue;
            busy = true;
            pages.put(w, url);
            WebViewClient client = sw.getWebViewClient();
            if (url.startsWith("javascript:")) {
                scripts.add(url);
                continue;
            }
            if (client == null) continue;
            client.onPageStarted(w, url, null);
            try {
                byte[] form = sw instanceof PostingWebView ? ((PostingWebView) sw).posted : null; // a post's form goes with its load
                if (form != null) ((PostingWebView) sw).posted = null;
                String[] page = url.equals("about:blank") ? new String[]{"", ""} : fetch(url, form, w.getSettings().getUserAgentString()); // the engine's own empty page
                // a redirect to another scheme (an app's callback): the WebView asks its client, as Android's does
                if (page.length > 2) {
                    if (!client.shouldOverrideUrlLoading(w, page[2])) w.loadUrl(page[2]);
                    continue;
                }
                pageTitles.put(w, page[1]);
                if (sw instanceof PostingWebView) ((PostingWebView) sw).title = page[0];
                if (sw.getWebChromeClient() != null) sw.getWebChromeClient().onReceivedTitle(w, page[0]);
                client.onPageFinished(w, url);
            } catch (Exception e) {
                client.onReceivedError(w, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
                client.onPageFinished(w, url); // a failed load finishes too, as on Android
            }
        }
        return busy;
    }

    /** GET of a page (POST of the form, if any) with the WebViews' cookies; returns the page's title and heading. */
    static String[] fetch(String url, byte[] form, String agent) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("User-Agent", agent); // a WebView sends its settings' agent
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form);
        }
        if (c.getResponseCode() / 100 == 3) return new String[]{null, null, c.getHeaderField("Location")};
        if (c.getResponseCode() >= 400) throw new IllegalStateException("HTTP " + c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String html = sc.hasNext() ? sc.next() : "";
            return new String[]{between(html, "<title>", "</title>"), between(html, "<h1>", "</h1>")};
        }
    }

    static String between(String s, String a, String b) {
        int i = s.indexOf(a), j = s.indexOf(b);
        return i < 0 || j < i ? s : s.substring(i + a.length(), j);
    }

    public List<WebView> webViews() {
        List<View> all = new ArrayList<>();
        for (Screen s : stack) collect(s.activity().getWindow().getDecorView(), all, false);
        List<WebView> out = new ArrayList<>();
        for (View v : all) if (v instanceof WebView) out.add((WebView) v);
        return out;
    }

    public static void collect(View v, List<View> out, boolean shownOnly) {
        if (shownOnly && v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, shownOnly);
        }
    }

    /** The dialog the user sees: the newest one still showing whose window belongs to the top activity, else null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context c = shown.get(i).getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == top()) return shown.get(i);
        }
        return null;
    }

    /** The views the user sees: the showing dialog's, else the top activity's. */
    View screenRoot() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** A view by its id name; "name#N" is the N-th shown view of that id (from 1), as in a list of rows. */
    public View find(String idName) {
        Activity a = top();
        int nth = idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : 1;
        idName = idName.contains("#") ? idName.substring(0, idName.indexOf('#')) : idName;
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        List<View> views = new ArrayList<>();
        Dialog d = dialog();
        if (popup() != null) collect(popup(), views, true);
        if (d != null) collect(d.getWindow().getDecorView(), views, true);
        collect(a.getWindow().getDecorView(), views, true);
        View v = null;
        for (View c : views) if (c.getId() == id && c.isShown() && v == null && --nth == 0) v = c;
        if (v == null) throw new IllegalArgumentException("no view '" + idName + "' on " + a.getClass().getSimpleName());
        return v;
    }

    /** A finger's tap (down and up) on the middle of the view, through the window's touch dispatch. */
    public void tap(String idName) throws Exception {
        View v = find(idName);
        android.graphics.Rect seen = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(seen) || seen.height() < v.getHeight()) { // the user scrolls it into view first
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            settle();
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Dialog d = dialog();
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        if (v.getRootView() == popup()) touch(x, y, popup()::dispatchTouchEvent); // a row of a spinner's list: the finger touches the list's window
        else touch(x, y, d != null && v.getRootView() == d.getWindow().getDecorView());
    }

    /** The window of a spinner's list shown over the screen, or null. */
    View popup() {
        android.widget.ListPopupWindow p = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
        return p != null && p.isShowing() ? p.getListView().getRootView() : null;
    }

    /** A finger's touch (down and up) at x,y of the window: the dialog's, else the top screen's (e.g. a game's surface). */
    public void touch(float x, float y, boolean inDialog) throws Exception {
        touch(x, y, inDialog ? dialog()::dispatchTouchEvent : e -> top().dispatchTouchEvent(e));
    }

    /** A finger's touch (down and up) at x,y of the window that the given touch dispatch belongs to. */
    void touch(float x, float y, java.util.function.Predicate<MotionEvent> window) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            window.test(e);
            e.recycle();
        }
        settle();
    }

    /** Lets real time pass (the app's background work) until the condition holds or the limit passes. */
    public void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) { Thread.sleep(300); settle(); }
    }

    /** The user leaves the phone for ms: the time passes in real time and on the phone's clock together, in 100-ms slices. */
    public void idle(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 100) {
            Thread.sleep(Math.min(100, left));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
        }
        settle();
    }

    public void type(String idName, String text) throws Exception {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /** Types on the secure keypad shown on the top screen (its keys by their labels), then presses its Done key. */
    public void keys(String text) throws Exception {
        keys(text, true);
    }

    /** Types on the secure keypad ('\b' its Del key); with done false the keypad stays for the next field. */
    public void keys(String text, boolean done) throws Exception {
        for (char c : (text + (done ? "\u0000" : "")).toCharArray()) {
            List<View> all = new ArrayList<>();
            collect(top().getWindow().getDecorView(), all, true);
            String label = c == 0 ? "Done" : c == '\b' ? "Del" : String.valueOf(c);
            for (View v : all)
                if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(label)) { v.performClick(); break; }
        }
        settle();
    }

    /** Fills the secure keypad screen's fields one after the other (tap the field, type, Done). */
    public void fields(String... values) throws Exception {
        for (int n = 0; n < values.length; n++) {
            List<View> all = new ArrayList<>(), edits = new ArrayList<>();
            collect(top().getWindow().getDecorView(), all, false);
            for (View v : all) if (v.getId() == com.cyritro.pib.smart.R.id.editText) edits.add(v);
            edits.get(n).performClick();
            settle();
            keys(values[n]);
        }
    }

    /** The topmost shown WebView wholly across the screen: the page the user sees (not one the side bar slid aside). */
    public WebView page() {
        WebView last = null;
        List<View> shown = new ArrayList<>();
        collect(top().getWindow().getDecorView(), shown, true);
        int[] at = new int[2];
        for (View v : shown) {
            if (!(v instanceof WebView) || !v.isShown()) continue;
            v.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth()) last = (WebView) v;
        }
        return last;
    }

    /** Hands the current page's WebView client a URL as the page navigating to it would (e.g. iwebaction:{...}). */
    public boolean pageAction(String url) throws Exception {
        WebView w = page();
        boolean handled = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        settle();
        return handled;
    }

    public void back() throws Exception {
        Dialog d = dialog();
        if (d != null) // the back key to the dialog's window: its key listener, else its own back handling
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) d.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
        else top().onBackPressed();
        settle();
    }

    /** Visible texts of the screen: its TextViews (with a dialog, the dialog's too) and the pages shown. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> views = new ArrayList<>();
        collect(top().getWindow().getDecorView(), views, true);
        Dialog d = dialog();
        if (d != null) collect(d.getWindow().getDecorView(), views, true);
        if (popup() != null) collect(popup(), views, true);
        for (View v : views) {
            if (!v.isShown()) continue;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
            if (v instanceof WebView && pageTitles.containsKey(v)) out.add("[page " + ((WebView) v).getUrl() + ": " + pageTitles.get(v) + "]");
        }
        return out;
    }

    /** Draws the top activity (and a showing dialog over it) into a PNG. */
    public void png(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        root.draw(c);
        // a game's surface shows its engine's current frame (Robolectric's surface gives it no canvas)
        for (View v : surfaces) if (v instanceof GameSurfaceView && v.isShown() && v.getRootView() == root) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            c.save();
            c.translate(at[0], at[1]);
            c.clipRect(0, 0, v.getWidth(), v.getHeight());
            synchronized (((SurfaceView) v).getHolder()) { ReflectionHelpers.<GameEngine>getField(v, "engine").draw(c); }
            c.restore();
        }
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            c.drawColor(0x80000000);
            c.save();
            c.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
            dv.draw(c);
            c.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public String appPackage() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    /** The app's activity that answers an implicit intent (e.g. a deep link). */
    public Intent resolve(Intent intent) {
        android.content.pm.ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (ri == null) throw new IllegalStateException("no activity of the app answers " + intent);
        return new Intent(intent).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
    }

    public static Intent launcher() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (i == null) throw new IllegalStateException("the manifest names no launcher activity");
        return i;
    }
}
