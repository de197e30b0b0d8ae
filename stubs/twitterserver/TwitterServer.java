// Stand-in for Twitter's API server (OAuth 1.0a sign-in and REST v1.1 statuses/update; not reachable here): a small
// HTTP server on loopback (JDK com.sun.net.httpserver). It checks each request's HMAC-SHA1 OAuth signature, hands out
// request and access tokens, and keeps the statuses posted. Its authorize page stands for the signed-in user allowing
// the app: it redirects at once to the app's callback with oauth_token= and oauth_verifier=.
// local() starts one per JVM and points twitter4j at it through its twitter4j.* system properties.
package twitterserver;

import com.cyritro.pib.smart.common.config.FacebookConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs Twitter's OAuth 1.0a token steps and statuses/update on loopback: request_token is signed
 * with an empty token secret, authorize marks the request token with a verifier, access_token
 * trades it for an access token, and update is signed with that token's secret and adds each
 * posted text to statuses.
 */
public class TwitterServer {
    private static TwitterServer local;
    /** Registered apps: consumer key → {consumer secret, callback URL}. */
    final Map<String, String[]> apps = new ConcurrentHashMap<>();
    /** Request tokens → {secret, consumer key, callback, verifier once allowed}. */
    final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    /** Access tokens → {secret, consumer key}. */
    final Map<String, String[]> accessTokens = new ConcurrentHashMap<>();
    /** The texts posted, oldest first. */
    public final List<String> statuses = new ArrayList<>();
    private HttpServer http;

    /** The one server of this JVM, with the app registered (its config's key pair, its own link scheme as callback). */
    public static synchronized TwitterServer local() throws Exception {
        if (local == null) {
            local = new TwitterServer();
            local.apps.put(FacebookConfig.appSecret, new String[]{FacebookConfig.clientKey, "cyritro://com.cyritro.pib.smart"});
            local.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            local.http.createContext("/", local::serve);
            local.http.start();
            String base = "http://127.0.0.1:" + local.http.getAddress().getPort();
            System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
            System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
            System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
            System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
        }
        return local;
    }

    void serve(HttpExchange x) {
        try {
            Map<String, String> p = new TreeMap<>(), oauth = new TreeMap<>();
            String query = x.getRequestURI().getRawQuery();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = x.getRequestBody()) { in.transferTo(body); }
            decode(query, p);
            decode(body.toString("UTF-8"), p);
            String auth = x.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("OAuth ")) {
                for (String kv : auth.substring(6).split(",")) {
                    String[] f = kv.trim().split("=", 2);
                    oauth.put(f[0], URLDecoder.decode(f[1].replace("\"", ""), "UTF-8"));
                }
            }
            String path = x.getRequestURI().getPath();
            if (path.equals("/oauth/authorize")) {
                String[] rt = requestTokens.get(String.valueOf(p.get("oauth_token")));
                if (rt == null) { reply(x, 400, "text/html", "<html><h1>This page is no longer valid.</h1></html>"); return; }
                // This stub issues the verifier and redirects at once, with no sign-in or consent
                // page, unlike Twitter, which shows the user its authorize page first.
                rt[3] = UUID.randomUUID().toString().substring(0, 8);
                x.getResponseHeaders().set("Location", rt[2] + (rt[2].contains("?") ? "&" : "?") + "oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + rt[3]);
                x.sendResponseHeaders(302, -1);
                x.close();
                return;
            }
            String[] app = apps.get(String.valueOf(oauth.get("oauth_consumer_key")));
            String token = oauth.get("oauth_token");
            String[] tokenRow = path.equals("/oauth/access_token") ? requestTokens.get(String.valueOf(token)) : accessTokens.get(String.valueOf(token));
            String tokenSecret = path.equals("/oauth/request_token") ? "" : tokenRow == null ? null : tokenRow[0];
            if (app == null || tokenSecret == null || !signature(x, p, oauth, app[0], tokenSecret).equals(oauth.get("oauth_signature"))) {
                reply(x, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                return;
            }
            String key = oauth.get("oauth_consumer_key");
            if (path.equals("/oauth/request_token")) {
                String t = "rt" + UUID.randomUUID().toString().replace("-", ""), s = UUID.randomUUID().toString();
                requestTokens.put(t, new String[]{s, key, oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : app[1], null});
                reply(x, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + s + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/access_token")) {
                if (tokenRow[3] == null || !tokenRow[3].equals(p.get("oauth_verifier"))) {
                    reply(x, 401, "text/plain", "Invalid oauth_verifier parameter");
                    return;
                }
                requestTokens.remove(token);
                String t = "1001-" + UUID.randomUUID().toString().replace("-", ""), s = UUID.randomUUID().toString();
                accessTokens.put(t, new String[]{s, key});
                // Every access token gets the fixed user id 1001 and screen name bankuser here,
                // while Twitter returns the account that allowed the app.
                reply(x, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + s + "&user_id=1001&screen_name=bankuser");
            } else if (path.equals("/1.1/statuses/update.json")) {
                String status = p.get("status");
                synchronized (statuses) {
                    // This stub puts no length limit on the text, unlike Twitter, which rejects a
                    // status over 280 characters.
                    if (status == null || status.isEmpty()) {
                        reply(x, 400, "application/json", "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
                    } else if (statuses.contains(status)) {
                        reply(x, 403, "application/json", "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
                    } else {
                        statuses.add(status);
                        // Ids here are the count of posts so far, 1 for the first, unlike
                        // Twitter's large generated ids.
                        reply(x, 200, "application/json", "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size() + "\",\"text\":\""
                                + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"user\":{\"id\":1001,\"screen_name\":\"bankuser\",\"name\":\"bankuser\"}}");
                    }
                }
            } else {
                reply(x, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { reply(x, 500, "text/plain", String.valueOf(e)); } catch (Exception ignored) { }
        }
    }

    /** OAuth 1.0a HMAC-SHA1 over the method, the URL and the sorted parameters (oauth_* without the signature, query, form). */
    static String signature(HttpExchange x, Map<String, String> p, Map<String, String> oauth, String consumerSecret, String tokenSecret) throws Exception {
        TreeMap<String, String> all = new TreeMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) all.put(enc(e.getKey()), enc(e.getValue()));
        for (Map.Entry<String, String> e : oauth.entrySet()) if (!e.getKey().equals("oauth_signature") && e.getKey().startsWith("oauth_")) all.put(enc(e.getKey()), enc(e.getValue()));
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) params.append(params.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        String url = "http://" + x.getRequestHeaders().getFirst("Host").toLowerCase() + x.getRequestURI().getPath();
        String base = x.getRequestMethod() + "&" + enc(url) + "&" + enc(params.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    static void decode(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String kv : form.split("&")) {
            String[] f = kv.split("=", 2);
            into.put(URLDecoder.decode(f[0], "UTF-8"), f.length > 1 ? URLDecoder.decode(f[1], "UTF-8") : "");
        }
    }

    static void reply(HttpExchange x, int code, String type, String text) throws Exception {
        byte[] b = text.getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
