/*
 * Runs RequestTask against a local JDK HttpServer on a free loopback port. Unless reply is set,
 * the server answers with JSON holding the request path and the URL-decoded body. startServer
 * publishes the port through the pib.server.port system property and calls ServerConfig.reset so
 * the app's URLs point at it, and stopServer clears both. post runs the task on the calling thread
 * and idles the main looper, so the callback has stored resultParams and result before the
 * assertions.
 */
package com.cyritro.smart.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    private HttpServer server;
    /**
     * When null the server echoes the request; otherwise this exact text is sent back.
     */
    private String reply;
    private RequestResult result;
    private String resultParams;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back at startServer's end.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String text = reply != null ? reply
                    : "{\"path\":" + JSONObject.quote(exchange.getRequestURI().getPath())
                            + ",\"body\":" + JSONObject.quote(URLDecoder.decode(body.toString("UTF-8"), "UTF-8")) + "}";
            byte[] bytes = text.getBytes("UTF-8");
            // The length is counted in UTF-8 bytes, not characters, so replies holding Korean text
            // are not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        System.setProperty("pib.server.port", String.valueOf(server.getAddress().getPort()));
        ServerConfig.reset();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("pib.server.port");
        ServerConfig.reset();
    }

    private void post(String form) {
        RequestTask task = new RequestTask(RuntimeEnvironment.getApplication(), ServerConfig.oneTouchApiUrl, "SPCNT0026",
                (params, r) -> { resultParams = params; result = r; });
        // Runnable::run as the executor runs the background work on this thread instead of a pool.
        task.executeOnExecutor(Runnable::run, form);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsFormToTestServerAndDeliversJsonReply() throws Exception {
        post(FormEncoder.encode(Arrays.asList(new BasicNameValuePair("withyou", "SPCNT0026"),
                new BasicNameValuePair("_JSON_DATA", FormEncoder.encode(new JSONObject().put("A", "가 b"))))));

        // The callback's first argument is the message code given to the constructor.
        assertEquals("SPCNT0026", resultParams);
        assertNull(result.getErrorCode());
        assertEquals("/smt/onetouch/api", result.getJsonData().getString("path"));
        assertEquals("withyou=SPCNT0026&_JSON_DATA={\"A\":\"가 b\"}", result.getJsonData().getString("body"));
    }

    @Test
    public void replyThatIsNotJsonGivesEmptyErrorCode() {
        reply = "<html>maintenance</html>";
        post("withyou=SPCNT0026");

        assertNull(result.getJsonData());
        // A reply that is not JSON yields null JSON data and an empty, not null, error code.
        assertEquals("", result.getErrorCode());
    }
}
