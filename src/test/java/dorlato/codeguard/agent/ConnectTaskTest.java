/*
 * Runs ConnectTask synchronously against a local HTTP server or a closed port and checks its
 * errorCode and message, and also checks AgentManager's rewriting of a load-error reply.
 */
package dorlato.codeguard.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** The integrity agent's token request and how its failures are reported. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTaskTest {

  ConnectTask task(String url) {
    Context context = RuntimeEnvironment.getApplication();
    ConnectTask task = new ConnectTask();
    task.configure(context, "category", "app", "1.0");
    task.setUrl(url);
    // doInBackground runs directly on the test thread, so the task has finished and its fields are
    // set when task() returns.
    task.doInBackground(context);
    return task;
  }

  @Test
  public void tokenFromTheIntegrityServerIsReturned() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/token", ex -> {
      // The body ends in true only when the query contains PRODUCT=app, so TOKEN-true shows that
      // the app name given to configure reached the request; on success the token comes back
      // through getErrorMessage, with errorCode 0.
      byte[] body = ("TOKEN-" + ex.getRequestURI().getQuery().contains("PRODUCT=app")).getBytes();
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    try {
      ConnectTask task = task("http://127.0.0.1:" + server.getAddress().getPort() + "/token");
      assertEquals(0, task.errorCode);
      assertEquals("TOKEN-true", task.getErrorMessage());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void refusedConnectionGivesTheRefusedReport() throws Exception {
    // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
    // connection is refused and errorCode 101 follows, with the CG_CONN_REFUSED01 report.
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    ConnectTask task = task("http://127.0.0.1:" + port + "/token");
    assertEquals(101, task.errorCode);
    assertTrue(task.getErrorMessage().startsWith("CG_CONN_REFUSED01##Connection Refused##"));
  }

  @Test
  public void loadErrorReplyGetsTheTraceAppended() {
    String out = AgentManager.getInstance().appendTraceToError("app::1##0.0/dev##E101_ENGINE_LOAD_ERROR2##x");
    String[] parts = out.split("##");
    // The third ##-separated field gains a parenthesized trace right after
    // E101_ENGINE_LOAD_ERROR2, and the rewritten reply ends with a trailing ##.
    assertTrue(parts[2].startsWith("E101_ENGINE_LOAD_ERROR2(" ));
    assertTrue(out.endsWith("x##"));
  }
}
