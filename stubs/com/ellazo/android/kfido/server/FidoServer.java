// Stand-in for the bank's FIDO UAF server (HTTPS on loopback). It keeps members and their registered
// keys in memory, answers {op, context} with a UAF request carrying a fresh challenge (1404 for an
// unknown member), checks each returned response (challenge, TLS channel binding, assertion TLV and
// its RSA-PSS signature against the registered key) and removes keys on deregistration, sending
// the X-DEREG-ConfirmKey header. Its self-signed certificate is made trusted for this JVM.
package com.ellazo.android.kfido.server;

import com.ellazo.android.fido.uaf.application.ReturnUAFRequest;
import com.ellazo.android.fido.uaf.application.SendUAFResponse;
import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.crypto.RSASSA_PSS_SHA256;
import com.ellazo.android.fido.uaf.auth.crypto.sign.RSASSA;
import com.ellazo.android.fido.uaf.auth.crypto.sign.SHA256;
import com.ellazo.android.fido.uaf.protocol.AuthenticationRequest;
import com.ellazo.android.fido.uaf.protocol.AuthenticationResponse;
import com.ellazo.android.fido.uaf.protocol.DeregisterAuthenticator;
import com.ellazo.android.fido.uaf.protocol.DeregistrationRequest;
import com.ellazo.android.fido.uaf.protocol.FinalChallengeParams;
import com.ellazo.android.fido.uaf.protocol.MatchCriteria;
import com.ellazo.android.fido.uaf.protocol.OperationHeader;
import com.ellazo.android.fido.uaf.protocol.Policy;
import com.ellazo.android.fido.uaf.protocol.RegistrationRequest;
import com.ellazo.android.fido.uaf.protocol.RegistrationResponse;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FidoServer {
	/** The AAID of the authenticator this server accepts (the in-app fingerprint authenticator). */
	public static final String AAID = "4c45#0001";

	private static class Key { String member, keyID; byte[] publicKey; int counter; }
	private static class Pending { String op, member, challenge; }

	private final HttpsServer server;
	private final byte[] certificate;
	private final SecureRandom random = new SecureRandom();
	private final List<Key> keys = new ArrayList<Key>();
	private final Map<String, Pending> pending = new HashMap<String, Pending>();
	private int memberCount;
	/** Session keys handed out on successful registration/authentication → member id (the bank checks them). */
	public final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<String, String>();

	public FidoServer() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=localhost");
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.currentTimeMillis()),
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic());
		b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
				new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1") }));
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		certificate = cert.getEncoded();
		char[] pw = "fido".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("server", kp.getPrivate(), pw, new X509Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// the device's trust store: this JVM trusts the server's certificate
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("fido", cert);
		File file = File.createTempFile("fido-trust", ".p12");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			trust.store(out, pw);
		}
		System.setProperty("javax.net.ssl.trustStore", file.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "fido");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/fido/request", ex -> answer(ex, true));
		server.createContext("/fido/response", ex -> answer(ex, false));
		server.start();
	}

	public String url() {
		return "https://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange ex, boolean request) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		try {
			reply = request ? request(body, ex) : response(body);
		} catch (Exception e) {
			reply = "{\"statusCode\":1400,\"description\":\"" + e.getClass().getSimpleName() + "\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/fido+uaf; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String request(String body, HttpExchange ex) throws Exception {
		GetUAFRequest get = GetUAFRequest.fromJSON(body);
		JsonObject rp = JsonParser.parseString(JsonParser.parseString(get.getContext()).getAsJsonObject().get("rpContext").getAsString()).getAsJsonObject();
		String member = rp.has("userId") ? rp.get("userId").getAsString() : null;
		ReturnUAFRequest ret = new ReturnUAFRequest();
		ret.setOp(get.getOp());
		ret.setLifetimeMillis(60000);
		List<Key> mine = keysOf(member);
		if (!get.getOp().equals("Reg") && mine.isEmpty()) {
			ret.setStatusCode(1404);
			return ret.toJSON();
		}
		Pending p = new Pending();
		p.op = get.getOp();
		p.member = member != null ? member : String.format("F%07d", ++memberCount);
		String serverData = token();
		MatchCriteria mc = new MatchCriteria();
		mc.setAAIDs(new String[] { AAID });
		for (Key k : mine)
			mc.addKeyID(k.keyID);
		Policy policy = new Policy();
		policy.setAccepted(new MatchCriteria[][] { { mc } });
		OperationHeader header;
		if (p.op.equals("Reg")) {
			RegistrationRequest reg = new RegistrationRequest();
			reg.setChallenge(null);
			reg.setUserName(p.member);
			reg.setPolicy(policy);
			header = reg.getHeader();
			header.setServerData(serverData);
			p.challenge = reg.getChallenge();
			ret.setUafRequest(reg.toJSON());
		} else if (p.op.equals("Auth")) {
			AuthenticationRequest auth = new AuthenticationRequest();
			auth.setChallenge(null);
			auth.setPolicy(policy);
			auth.getHeader().setServerData(serverData);
			p.challenge = auth.getChallenge();
			ret.setUafRequest(auth.toJSON());
		} else {
			DeregistrationRequest dereg = new DeregistrationRequest();
			DeregisterAuthenticator[] list = new DeregisterAuthenticator[mine.size()];
			for (int i = 0; i < list.length; i++)
				list[i] = new DeregisterAuthenticator(AAID, mine.get(i).keyID);
			dereg.setAuthenticators(list);
			keys.removeAll(mine);
			ex.getResponseHeaders().set("X-DEREG-ConfirmKey", token());
			ret.setUafRequest(dereg.toJSON());
		}
		pending.put(serverData, p);
		ret.setStatusCode(1200);
		return ret.toJSON();
	}

	private String response(String body) throws Exception {
		String uaf = SendUAFResponse.fromJSON(body).getUafResponse();
		String op = JsonParser.parseString(uaf).getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("header").get("op").getAsString();
		int status;
		Pending p;
		Key key = null;
		if (op.equals("Reg")) {
			RegistrationResponse rr = new RegistrationResponse();
			rr.fromJSON(uaf);
			rr.validate();
			p = pending.remove(rr.getHeader().getServerData());
			status = checkParams(p, op, rr.getFCParams());
			if (status == 1200) {
				RegAssertion ra = new RegAssertionDecoder().decode(Base64URLHelper.decode(rr.getAssertions()[0].getAssertion()));
				if (!Arrays.equals(ra.getFinalChallenge(), rr.getFCPHash()) || !AAID.equals(new String(ra.getAAID(), StandardCharsets.US_ASCII)))
					status = 1491;
				else if (!verify(ra.getPublicKey(), ra.getKRD(), ra.getSignature()))
					status = 1496;
				else {
					key = new Key();
					key.member = p.member;
					key.keyID = Base64URLHelper.encodeToString(ra.getKeyId());
					key.publicKey = ra.getPublicKey();
					keys.add(key);
				}
			}
		} else {
			AuthenticationResponse ar = new AuthenticationResponse();
			ar.fromJSON(uaf);
			ar.validate();
			p = pending.remove(ar.getHeader().getServerData());
			status = checkParams(p, op, ar.getFCParams());
			if (status == 1200) {
				AuthAssertion aa = new AuthAssertionDecoder().decode(Base64URLHelper.decode(ar.getAssertions()[0].getAssertion()));
				String keyID = Base64URLHelper.encodeToString(aa.getKeyId());
				for (Key k : keysOf(p.member))
					if (k.keyID.equals(keyID))
						key = k;
				if (key == null)
					status = 1481;
				else if (!Arrays.equals(aa.getFinalChallenge(), ar.getFCPHash()))
					status = 1491;
				else if (!verify(key.publicKey, aa.getSignedData(), aa.getSignature()))
					status = 1496;
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("statusCode", status);
		if (status == 1200) {
			JsonObject post = new JsonObject();
			post.addProperty("FIDO_MEMBER_ID", key.member);
			String sessionKey = token();
			sessions.put(sessionKey, key.member);
			post.addProperty("SESSION_KEY", sessionKey);
			reply.addProperty("postData", post.toString());
		}
		return reply.toString();
	}

	/** 1200 when the final challenge params carry this operation's challenge and this server's certificate. */
	private int checkParams(Pending p, String op, String fcParams) {
		if (p == null || !p.op.equals(op))
			return 1491;
		FinalChallengeParams fcp = FinalChallengeParams.fromJSON(new String(Base64URLHelper.decode(fcParams), StandardCharsets.UTF_8));
		if (!p.challenge.equals(fcp.getChallenge()))
			return 1491;
		if (fcp.getChannelBinding() == null || !Base64URLHelper.encodeToString(certificate).equals(fcp.getChannelBinding().getTLSServerCertificate()))
			return 1490;
		return 1200;
	}

	private static boolean verify(byte[] spki, byte[] signed, byte[] signature) throws Exception {
		RSASSA verifier = new RSASSA(new SHA256(), true);
		verifier.initVerify(RSASSA_PSS_SHA256.getDerPublicKey(spki));
		verifier.update(signed);
		return verifier.verify(signature);
	}

	private List<Key> keysOf(String member) {
		List<Key> list = new ArrayList<Key>();
		for (Iterator<Key> it = keys.iterator(); it.hasNext();) {
			Key k = it.next();
			if (k.member.equals(member))
				list.add(k);
		}
		return list;
	}

	private String token() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return Base64URLHelper.encodeToString(b);
	}
}
