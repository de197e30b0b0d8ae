// Stand-in for the key-store library's relay session (com.selvetra.ks.i, obfuscated, not served): asks the
// relay server for an authentication number, then fetches the certificate and key sent for it and stores
// them, using the app's relay client (CertRequestClient).
package com.selvetra.ks;

import android.content.Context;

import com.selvetra.certclient.CertRequestClient;

import java.util.Hashtable;

public class i {
	private CertRequestClient client;
	private final Context context;
	private final String number;

	public i(String signPassword, String host, int port, String host2, int port2, Context context) throws f {
		this.context = context;
		client = new CertRequestClient(host, port);
		Hashtable r;
		try {
			r = client.requestCertificate();
		} catch (RuntimeException e) {
			throw new f("Server Connection Fail");
		}
		number = (String) r.get("RANDOMNUMBER");
		if (number == null) {
			throw new f((String) r.get("MESSAGE"));
		}
	}

	public String c() {
		return number;
	}

	public int d() throws f {
		if (client == null) {
			throw new f("closed");
		}
		Hashtable r;
		try {
			r = client.requestCertificateAgain();
		} catch (RuntimeException e) {
			throw new f("Server Connection Fail");
		}
		byte[] cert = (byte[]) r.get("CERT");
		byte[] key = (byte[]) r.get("KEY");
		if (cert == null || key == null) {
			throw new f((String) r.get("MESSAGE"));
		}
		try {
			return CryptoHelper2.storeCertificate(key, cert, (byte[]) r.get("KMCERT"), null, context) ? 0 : 5;
		} catch (java.io.IOException e) {
			throw new f(e.getMessage());
		}
	}

	public void f() {
		client = null;
	}
}
