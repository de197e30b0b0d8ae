/*
 * Wraps the FIDO SDK's Registration, Authentication and Deregistration clients for one context,
 * all using client type 1001 and request and response URLs built from the fido.server.url system
 * property. Each operation builds a fresh client with a key table of member and hashed device id,
 * then starts it. Results go to the callback passed in or to the constructor's callback.
 * Afterwards, getFidoMemberId and getSessionKey read the matching client's post data. The stored
 * member id is otherwise only handed back, used as getAuthRequest's key, or used as the fallback
 * member id.
 */
package com.ellazo.android.fido;

import android.content.Context;

import com.cyritro.smart.common.auth.DeviceUtils;
import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.ellazo.android.fido.rpsdk.client.Authentication;
import com.ellazo.android.fido.rpsdk.client.Deregistration;
import com.ellazo.android.fido.rpsdk.client.FIDORequestCode;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.client.Registration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The app's FIDO manager: the web pages' actions (1 register, 2 authenticate, 3 deregister) first
 * ask the FIDO server whether the member is registered, then run the operation with the in-app
 * client (type 1001). The FIDO server's base URL is the setting "fido.server.url"; the server's
 * post data is a JSON object with FIDO_MEMBER_ID and SESSION_KEY (deregistration: the confirm key).
 */
public class FidoManager {
	private static final int FIDO_TYPE = 1001;
	private final String reqUrl = System.getProperty("fido.server.url") + "/fido/request";
	private final String resUrl = System.getProperty("fido.server.url") + "/fido/response";

	private final Context context;
	private final FIDOCallbackResult callback;
	private int authType;
	private String callbackFunction;
	private String memberId;
	/**
	 * Kept after checkRegistration so isRegistered can read its answer; until then isRegistered
	 * returns false.
	 */
	private Authentication checker;
	/**
	 * The last client of each kind stays in these fields so postValue can read its post data once
	 * the callback reports.
	 */
	private Registration registration;
	private Authentication authentication;
	private Deregistration deregistration;

	public FidoManager(Context context, FIDOCallbackResult callback) {
		this.context = context;
		this.callback = callback;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public void setCallbackFunction(String callbackFunction) {
		this.callbackFunction = callbackFunction;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/** Whether this device can use FIDO (a fingerprint authenticator is ready). */
	public boolean isAvailable() {
		// A throwaway client built only for the availability check.
		return new Authentication(context, FIDO_TYPE, callback, reqUrl, resUrl).isAvailableFIDO();
	}

	/** Asks the server whether the member is registered; the answer comes as what 193. */
	public void checkRegistration(String memberId, FIDOCallbackResult cb) {
		checker = new Authentication(context, FIDO_TYPE, cb, reqUrl, resUrl);
		// Keyed by the member passed in, not the stored one.
		checker.startCheckRegUserID(contextKey(memberId));
	}

	public boolean isRegistered() {
		return checker != null && checker.isRegistedUserID();
	}

	public int getRegistrationState() {
		return authType;
	}

	public int getAuthType() {
		return authType;
	}

	public void register() {
		registration = new Registration(context, FIDO_TYPE, callback, reqUrl, resUrl);
		// Passing null leaves userId out, so the registration key holds only the device id, if
		// there is one.
		registration.startRegistration(contextKey(null));
	}

	public void authenticate(String serviceId, FIDOCallbackResult cb) {
		requestAuth(contextKey(serviceId), cb);
	}

	public void requestAuth(Hashtable<String, Object> request, FIDOCallbackResult cb) {
		authentication = new Authentication(context, FIDO_TYPE, cb, reqUrl, resUrl);
		authentication.startAuthentication(request);
	}

	public Hashtable<String, Object> getAuthRequest() {
		return contextKey(memberId);
	}

	public void deregister(String serviceId, FIDOCallbackResult cb) {
		deregistration = new Deregistration(context, FIDO_TYPE, cb, reqUrl);
		deregistration.startDeregistration(contextKey(serviceId));
	}

	public String getServiceId() {
		return memberId;
	}

	public String getRequestKey() {
		return memberId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getCallbackFunction() {
		return callbackFunction;
	}

	public String getDeviceId() {
		return DeviceUtils.getHashedDeviceId(context);
	}

	public String getFidoMemberId(int what, FidoResult result) {
		String id = postValue(what, "FIDO_MEMBER_ID");
		return id != null ? id : memberId;
	}

	public String getSessionKey(int what, FidoResult result) {
		return postValue(what, "SESSION_KEY");
	}

	/**
	 * Picks the post data of the client matching the request code; a code with no client yet, or
	 * any other code, gives null.
	 */
	private String postValue(int what, String key) {
		String post = what == FIDORequestCode.REQUEST_CODE_REGIST && registration != null ? registration.getPostData()
				: what == FIDORequestCode.REQUEST_CODE_AUTH && authentication != null ? authentication.getPostData()
				: what == FIDORequestCode.REQUEST_CODE_DEREG && deregistration != null ? deregistration.getPostData() : null;
		if (post == null)
			return null;
		try {
			// A missing key gives null rather than an empty string, because null is the fallback
			// passed to optString.
			return new JSONObject(post).optString(key, null);
		} catch (JSONException e) {
			// Post data that is not JSON is taken as the session key itself; other keys get null.
			return key.equals("SESSION_KEY") ? post : null;
		}
	}

	private Hashtable<String, Object> contextKey(String member) {
		Hashtable<String, Object> key = new Hashtable<String, Object>();
		// Null members and device ids are left out rather than stored, because Hashtable rejects
		// null values.
		if (member != null)
			key.put("userId", member);
		String deviceId = getDeviceId();
		if (deviceId != null)
			key.put("deviceId", deviceId);
		return key;
	}
}
