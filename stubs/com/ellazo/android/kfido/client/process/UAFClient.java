// Stand-in for the product's in-app FIDO UAF client and fingerprint authenticator (started by the
// SDK by class name; not in the repository). It processes the server's UAF request with the
// library (RegReq/AuthReq/DeregReq), asks for one touch on the fingerprint sensor (FingerDialog),
// and builds real UAFV1TLV assertions: a fresh RSA-2048 key per registration, kept in the app's
// preferences, and an RSA-PSS/SHA-256 signature over the KRD or signed data.
package com.ellazo.android.kfido.client.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.application.DiscoveryData;
import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.processor.AuthReq;
import com.ellazo.android.fido.uaf.processor.DeregReq;
import com.ellazo.android.fido.uaf.processor.RegReq;
import com.ellazo.android.fido.uaf.protocol.AuthenticationResponse;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.ellazo.android.fido.uaf.protocol.DeregisterAuthenticator;
import com.ellazo.android.fido.uaf.protocol.RegistrationResponse;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;
import com.ellazo.android.lib_fingerauth.util.FingerResult;
import com.ellazo.android.lib_fingerauth_m.FingerManager_Auth;
import com.ellazo.android.lib_fingerauth_m.Finger_M_CallBack;
import com.google.gson.JsonParser;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UAFClient extends Activity implements Finger_M_CallBack {
	static final String AAID = "4c45#0001";
	private static final String STORE = "kfido_authenticator";

	private RegReq regReq;
	private AuthReq authReq;
	private AuthenticatorInfo[][] matched;

	/** The finger names of the registered keys, or null when none. */
	public static String[] registeredNames(Context context) {
		Map<String, ?> all = context.getSharedPreferences(STORE, MODE_PRIVATE).getAll();
		List<String> names = new ArrayList<String>();
		for (Object v : all.values())
			try {
				names.add(new JSONObject((String) v).getString("name"));
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
		return names.isEmpty() ? null : names.toArray(new String[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("UAFIntentType");
		if ("DISCOVER".equals(type)) {
			DiscoveryData dd = new DiscoveryData();
			dd.setAvailableAuthenticators(new com.ellazo.android.fido.uaf.application.Authenticator[0]);
			reply("DISCOVER_RESULT", 0, new Intent().putExtra("discoveryData", dd.toJSON()));
		} else if ("UAF_OPERATION".equals(type)) {
			try {
				operate(getIntent().getStringExtra("message"), getIntent().getStringExtra("channelBindings"));
			} catch (UAFException e) {
				reply("UAF_OPERATION_RESULT", e.getStatusCode() == -14 ? -14 : 6, new Intent());
			} catch (Exception e) {
				reply("UAF_OPERATION_RESULT", 6, new Intent());
			}
		} else {
			finish(); // UAF_OPERATION_COMPLETION_STATUS: nothing to answer
		}
	}

	private void operate(String message, String channelBinding) throws Exception {
		String op = JsonParser.parseString(message).getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("header").get("op").getAsString();
		if (op.equals("Dereg")) {
			DeregReq dereg = new DeregReq();
			dereg.parseMessage(message);
			SharedPreferences.Editor edit = getSharedPreferences(STORE, MODE_PRIVATE).edit();
			for (DeregisterAuthenticator da : dereg.process())
				edit.remove(da.getKeyID());
			edit.commit();
			reply("UAF_OPERATION_RESULT", 0, new Intent());
			return;
		}
		if (op.equals("Reg")) {
			regReq = new RegReq();
			regReq.parseMessage(message);
			regReq.setAuthenticatorInfos(new AuthenticatorInfo[] { info() });
			matched = regReq.process(getPackageName(), channelBinding);
		} else {
			authReq = new AuthReq();
			authReq.parseMessage(message);
			authReq.setAuthenticatorInfos(new AuthenticatorInfo[] { info() });
			matched = authReq.process(getPackageName(), channelBinding);
		}
		FingerManager_Auth finger = new FingerManager_Auth(this, this);
		if (matched == null || finger.getFingerState() != FingerResult.STATE_ABLE)
			reply("UAF_OPERATION_RESULT", 5, new Intent());
		else
			finger.verifyFinger();
	}

	@Override
	public void onResultFingerPrint(int tag, boolean isSuccess, String error) {
		if (!isSuccess) {
			reply("UAF_OPERATION_RESULT", FingerResult.USER_CANCEL.equals(error) ? 3 : 255, new Intent());
			return;
		}
		try {
			String protocolMessage = regReq != null ? register() : authenticate();
			reply("UAF_OPERATION_RESULT", 0, new Intent().putExtra("message", protocolMessage));
		} catch (Exception e) {
			reply("UAF_OPERATION_RESULT", 255, new Intent());
		}
	}

	@Override
	public void onResultRegisterScan(boolean isSuccess, String error) {
	}

	private String register() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		byte[] keyId = new byte[32];
		CryptoHelper.generateRandom(keyId);
		String fcp = Base64URLHelper.encodeToString(regReq.getFinalChallengeParams().getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream krd = new ByteArrayOutputStream();
		TLVHelper.put(krd, 0x2E0B, AAID.getBytes(StandardCharsets.US_ASCII));
		// authenticator version 1, user verified, RSASSA-PSS/SHA-256 raw signature, DER public key
		TLVHelper.put(krd, 0x2E0E, new byte[] { 1, 0, 1, 3, 0, 3, 1 });
		TLVHelper.put(krd, 0x2E0A, CryptoHelper.hashWithSHA256(fcp.getBytes()));
		TLVHelper.put(krd, 0x2E09, keyId);
		TLVHelper.put(krd, 0x2E0D, new byte[8]);
		TLVHelper.put(krd, 0x2E0C, kp.getPublic().getEncoded());
		byte[] krdTlv = tlv(0x3E03, krd.toByteArray());
		byte[] attestation = tlv(0x3E08, tlv(0x2E06, sign(kp.getPrivate(), krdTlv)));
		RegistrationResponse resp = new RegistrationResponse();
		resp.setHeader(regReq.getRegisterRequest().getHeader());
		resp.setFCParams(fcp);
		AuthenticatorRegistrationAssertion a = new AuthenticatorRegistrationAssertion();
		a.setAssertionScheme("UAFV1TLV");
		a.setAssertion(Base64URLHelper.encodeToString(tlv(0x3E01, concat(krdTlv, attestation))));
		resp.addAssertion(a);
		String[] names = registeredNames(this);
		String name = "지문" + (names == null ? 1 : names.length + 1);
		JSONObject key = new JSONObject();
		key.put("user", regReq.getRegisterRequest().getUsername());
		key.put("key", Base64URLHelper.encodeToString(kp.getPrivate().getEncoded()));
		key.put("name", name);
		key.put("counter", 0);
		getSharedPreferences(STORE, MODE_PRIVATE).edit().putString(Base64URLHelper.encodeToString(keyId), key.toString()).commit();
		return message(resp.toJSON(), name);
	}

	private String authenticate() throws Exception {
		SharedPreferences prefs = getSharedPreferences(STORE, MODE_PRIVATE);
		String keyID = matched[0][0].getKeyID()[0];
		JSONObject key = new JSONObject(prefs.getString(keyID, "{}"));
		int counter = key.getInt("counter") + 1;
		prefs.edit().putString(keyID, key.put("counter", counter).toString()).commit();
		String fcp = Base64URLHelper.encodeToString(authReq.getFinalChallengeParams().getBytes(StandardCharsets.UTF_8));
		byte[] nonce = new byte[8];
		CryptoHelper.generateRandom(nonce);
		ByteArrayOutputStream sd = new ByteArrayOutputStream();
		TLVHelper.put(sd, 0x2E0B, AAID.getBytes(StandardCharsets.US_ASCII));
		TLVHelper.put(sd, 0x2E0E, new byte[] { 1, 0, 1, 3, 0 });
		TLVHelper.put(sd, 0x2E0F, nonce);
		TLVHelper.put(sd, 0x2E0A, CryptoHelper.hashWithSHA256(fcp.getBytes()));
		TLVHelper.put(sd, 0x2E09, Base64URLHelper.decode(keyID));
		TLVHelper.put(sd, 0x2E0D, new byte[] { (byte) counter, (byte) (counter >> 8), (byte) (counter >> 16), (byte) (counter >> 24) });
		byte[] signedData = tlv(0x3E04, sd.toByteArray());
		PrivateKey pk = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64URLHelper.decode(key.getString("key"))));
		AuthenticationResponse resp = new AuthenticationResponse();
		resp.setHeader(authReq.getAuthReq().getHeader());
		resp.setFcParams(fcp);
		AuthenticatorSignAssertion a = new AuthenticatorSignAssertion();
		a.setAssertionScheme("UAFV1TLV");
		a.setAssertion(Base64URLHelper.encodeToString(tlv(0x3E02, concat(signedData, tlv(0x2E06, sign(pk, signedData))))));
		resp.addAssertion(a);
		return message(resp.toJSON(), key.getString("name"));
	}

	/** This authenticator with the key IDs it holds. */
	private AuthenticatorInfo info() {
		AuthenticatorInfo ai = new AuthenticatorInfo();
		ai.setAAID(AAID);
		ai.setAssertionScheme("UAFV1TLV");
		ai.setAuthenticationAlgorithm((short) 3);
		ai.setKeyID(getSharedPreferences(STORE, MODE_PRIVATE).getAll().keySet().toArray(new String[0]));
		return ai;
	}

	private static String message(String protocolMessage, String authName) {
		UAFMessage m = new UAFMessage();
		m.setUafProtocolMessage(protocolMessage);
		Map<String, String> name = new HashMap<String, String>();
		name.put("id", "ID_KFIDO_AUTH_NAME");
		name.put("data", Base64URLHelper.encodeToString(authName.getBytes(StandardCharsets.UTF_8)));
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		data.add(name);
		m.setAdditionalData(data);
		return m.toJSON();
	}

	private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSAandMGF1", new BouncyCastleProvider());
		s.initSign(key);
		s.update(data);
		return s.sign();
	}

	private static byte[] tlv(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TLVHelper.put(out, tag, value);
		return out.toByteArray();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private void reply(String type, int errorCode, Intent data) {
		data.putExtra("componentName", getPackageName() + "/" + getClass().getName());
		data.putExtra("UAFIntentType", type);
		data.putExtra("errorCode", (short) errorCode);
		setResult(RESULT_OK, data);
		finish();
	}
}
