/*
 * Drives the SDK's Registration, Authentication and Deregistration jobs end to end under
 * Robolectric, against one FidoServer and a shadowed fingerprint sensor. Each job gets request and
 * response URLs on that server and the shared callback, which stores the job code, success flag
 * and FidoResult in fields. run() starts a job, then pumps the main looper: it launches each
 * activity the SDK asks for, touches the sensor once the fingerprint dialog shows, and returns
 * finished activities' results to their parents until the callback fires. Most tests call
 * register() first and pass the member id it returns into later jobs.
 */
package com.ellazo.android.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.ellazo.android.fido.rpsdk.client.Authentication;
import com.ellazo.android.fido.rpsdk.client.Deregistration;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.client.Registration;
import com.ellazo.android.kfido.server.FidoServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The SDK's jobs through rpsdk/client, against the FIDO server, client and sensor stand-ins. The JDK
 * TLS stack is used (Conscrypt off): the server stand-in runs on the JDK's HTTPS server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FidoClientTest {
	private static FidoServer server;
	private Activity host;
	private ShadowFingerprintManager sensor;
	/**
	 * Set only by callback: the job code (177 registration, 178 authentication, 179
	 * deregistration, 193 user check in these tests), the success flag and the FidoResult; run()
	 * loops until result is non-null.
	 */
	private int what;
	private boolean ok;
	private FidoResult result;
	private final FIDOCallbackResult callback = (w, r, f) -> { what = w; ok = r; result = f; };

	@BeforeClass
	public static void startServer() throws Exception {
		server = new FidoServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Shadow.extract gives the sensor's Robolectric shadow, through which the test sets the
		// hardware state and enrolled fingers and later fires authentication results.
		sensor = Shadow.extract(host.getSystemService(FingerprintManager.class));
		sensor.setIsHardwareDetected(true);
		// One enrolled finger, whose name availabilityAndFingerNames reads as the first entry.
		sensor.setDefaultFingerprints(1);
	}

	private String req() {
		return server.url() + "/fido/request";
	}

	private String res() {
		return server.url() + "/fido/response";
	}

	/** Follows the activities the SDK starts, hands back their results, and touches the sensor. */
	private void run(Runnable start, Boolean touch) throws Exception {
		// Cleared first, because the loop ends on a non-null result, and one left from the
		// previous run would end this run before the job starts.
		result = null;
		start.run();
		List<Activity> live = new ArrayList<>();
		Map<Activity, Activity> parent = new HashMap<>();
		Map<Activity, Integer> request = new HashMap<>();
		live.add(host);
		// At most 1000 passes with a 10 ms sleep each, so about ten seconds plus work time, before
		// the assertion below reports no result.
		for (int i = 0; i < 1000 && result == null; i++) {
			// Runs every task posted to the main looper so far, which may start an activity or
			// show the dialog checked below.
			shadowOf(Looper.getMainLooper()).idle();
			// started activities are recorded for the whole app: the top one started them
			ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
			if (next != null) {
				Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity child = Robolectric.buildActivity(cls, next.intent).setup().get();
				// The child's parent is the top of the live stack, and its request code is kept so
				// its result can later be delivered to that parent.
				parent.put(child, live.get(live.size() - 1));
				request.put(child, next.requestCode);
				live.add(child);
			}
			// A copy is iterated because finished activities are removed from live inside this
			// loop.
			for (Activity a : new ArrayList<>(live)) {
				DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("myFragment");
				// Only a dialog that exists, has its Dialog and is showing triggers a touch, and
				// only when run() was given a touch to make.
				if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() && touch != null) {
					if (touch) {
						sensor.authenticationSucceeds();
					} else {
						// A failed read first, then the looper is idled so the dialog can react
						// before its cancel button, found by the resource name fido_finger_cancel,
						// is clicked; refusedTouchEndsInError expects RESULT_USER_CANCEL from
						// this.
						sensor.authenticationFails();
						shadowOf(Looper.getMainLooper()).idle();
						dialog.getDialog().findViewById(host.getResources().getIdentifier("fido_finger_cancel", "id", host.getPackageName())).performClick();
					}
					// Cleared so the sensor is touched at most once per run; passing null from the
					// start serves jobs that have no fingerprint step.
					touch = null;
				}
				// host is never removed, so the first activity the SDK starts always has a parent
				// to return to.
				if (a != host && a.isFinishing()) {
					live.remove(a);
					// A negative request code means the child was started without asking for a
					// result, so nothing is delivered; onActivityResult is protected, hence the
					// reflective call with the child's result code and intent from its shadow.
					if (request.get(a) >= 0)
						ReflectionHelpers.callInstanceMethod(Activity.class, parent.get(a), "onActivityResult", ClassParameter.from(int.class, request.get(a)),
								ClassParameter.from(int.class, shadowOf(a).getResultCode()), ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
				}
			}
			// A real sleep lets work on other threads make progress between looper passes.
			Thread.sleep(10);
		}
		assertNotNull("no result", result);
	}

	/**
	 * The member key each job receives always holds deviceId and holds userId only when an id is
	 * given; registration passes none and reads the FIDO_MEMBER_ID assigned to it from the post
	 * data afterwards.
	 */
	private Hashtable<String, Object> member(String id) {
		Hashtable<String, Object> key = new Hashtable<>();
		key.put("deviceId", "device-1");
		if (id != null)
			key.put("userId", id);
		return key;
	}

	private String register() throws Exception {
		Registration reg = new Registration(host, 1001, callback, req(), res());
		run(() -> reg.startRegistration(member(null)), true);
		assertEquals(177, what);
		assertTrue(result.getDescription(), ok);
		return new JSONObject(reg.getPostData()).getString("FIDO_MEMBER_ID");
	}

	private boolean isRegistered(String id) throws Exception {
		Authentication check = new Authentication(host, 1001, callback, req(), res());
		// The user check needs no fingerprint, so touch is null, yet it still ends through the
		// callback, with code 193.
		run(() -> check.startCheckRegUserID(member(id)), null);
		assertEquals(193, what);
		assertTrue(ok);
		return check.isRegistedUserID();
	}

	@Test
	public void registerThenCheckUser() throws Exception {
		String id = register();
		assertTrue(isRegistered(id));
		// An id that register never returned must come back as not registered.
		assertFalse(isRegistered("F9999999"));
	}

	@Test
	public void authenticateGivesSessionKey() throws Exception {
		String id = register();
		Authentication auth = new Authentication(host, 1001, callback, req(), res());
		run(() -> auth.startAuthentication(member(id)), true);
		assertEquals(178, what);
		assertTrue(result.getDescription(), ok);
		// The post data names the same member that registered and carries a non-empty SESSION_KEY.
		assertEquals(id, new JSONObject(auth.getPostData()).getString("FIDO_MEMBER_ID"));
		assertFalse(new JSONObject(auth.getPostData()).getString("SESSION_KEY").isEmpty());
	}

	@Test
	public void deregisterRemovesMember() throws Exception {
		String id = register();
		Deregistration dereg = new Deregistration(host, 1001, callback, req());
		run(() -> dereg.startDeregistration(member(id)), null);
		assertEquals(179, what);
		assertTrue(result.getDescription(), ok);
		assertNotNull(dereg.getPostData());
		assertFalse(isRegistered(id));
	}

	@Test
	public void availabilityAndFingerNames() throws Exception {
		Authentication auth = new Authentication(host, 1001, callback, req(), res());
		// Checked before any job, with hardware detected and one finger enrolled; after register,
		// turning hardware detection off must make isAvailableFIDO false.
		assertTrue(auth.isAvailableFIDO());
		register();
		assertEquals("지문1", auth.getFingerPrintNames()[0]);
		sensor.setIsHardwareDetected(false);
		assertFalse(auth.isAvailableFIDO());
	}

	@Test
	public void refusedTouchEndsInError() throws Exception {
		String id = register();
		Authentication auth = new Authentication(host, 1001, callback, req(), res());
		// false makes run() fail the sensor read and press cancel instead of giving a good touch.
		run(() -> auth.startAuthentication(member(id)), false);
		assertEquals(178, what);
		assertFalse(ok);
		assertEquals(FidoResult.RESULT_USER_CANCEL, result.getErrorCode());
	}
}
