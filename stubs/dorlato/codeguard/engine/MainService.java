// Stand-in for the integrity engine's service (dorlato code-guard engine, not in the repo and not served).
// fetchSummary asks the integrity server at the given URL for a token (HTTP GET with the product, version,
// process and tag) and returns the reply body, or the engine's network error codes. With -Dcodeguard.verdict=<message>
// the engine also reports the app as modified to the app's receiver, which blocks the app with that message.
package dorlato.codeguard.engine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.IBinder;

import dorlato.codeguard.agent.CodeGuardAgentInterface;
import dorlato.codeguard.agent.CodeGuardCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

public class MainService extends Service {
    public final EngineBinder binder = new EngineBinder();
    private boolean loaded;
    private Context context;

    public MainService() {
    }

    public MainService(Context context) {
        this.context = context;
    }

    public boolean loadEngineDirect(ApplicationInfo info) {
        loaded = info != null;
        return loaded;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class EngineBinder extends Binder implements CodeGuardAgentInterface {
        int pid;
        String product = "";
        String version = "";
        String tag = "";

        public void registerCallback(CodeGuardCallback callback) {
            callback.onEngineResult("OK", 0);
        }

        public void registerProcessWithToken(int pid, String productName, String productVersion) {
            this.pid = pid;
            product = productName;
            version = productVersion;
        }

        public void disableFeature(String tag) {
            this.tag = tag;
        }

        public String fetchSummary(String url, int timeout, boolean strict, boolean subTagSet) {
            String verdict = System.getProperty("codeguard.verdict"); // the engine finds the app modified and blocks it with this message
            Context app = context != null ? context : MainService.this;
            if (verdict != null) app.sendBroadcast(new Intent().setClassName(app, app.getPackageName() + ".common.util.BTW_DeviceInfoReceiver")
                    .putExtra("isBlocking", true).putExtra("msg", verdict));
            try {
                String q = "PRODUCT=" + enc(product) + "&VERSION=" + enc(version) + "&PID=" + pid
                        + "&TAG=" + enc(tag) + "&STRICT=" + strict;
                HttpURLConnection c = (HttpURLConnection) new URL(url + (url.indexOf('?') < 0 ? "?" : "&") + q).openConnection();
                c.setConnectTimeout(timeout);
                c.setReadTimeout(timeout);
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : null;
                if (in == null) {
                    return "E101_NET_ERROR_003";
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                return out.toString("UTF-8").trim();
            } catch (ConnectException e) {
                return "E101_NET_ERROR_000";
            } catch (SocketTimeoutException e) {
                return "E101_NET_ERROR_001";
            } catch (Exception e) {
                return "E101_NET_ERROR_003";
            }
        }

        public int getMode() {
            return loaded ? 1 : 0;
        }

        public int getLevel() {
            return loaded ? 100 : 0;
        }

        private String enc(String s) throws java.io.UnsupportedEncodingException {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }
    }
}
