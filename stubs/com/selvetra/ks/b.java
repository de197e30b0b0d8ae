// Stand-in for the key-store library's certificate entry (com.selvetra.ks.b, obfuscated, not served):
// one certificate folder of the store, files/res/certstorage/user/<sha1>/.
package com.selvetra.ks;

import com.nortevia.xecure.core.CoreWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class b {
	final File dir;
	private final byte[] cert;
	private final String subjectDn;

	b(File dir) throws IOException, java.security.cert.CertificateException {
		this.dir = dir;
		cert = Files.readAllBytes(new File(dir, "cert.der").toPath());
		java.security.cert.X509Certificate x = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory
				.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(cert));
		subjectDn = CoreWrapper.dn(x.getSubjectX500Principal().getEncoded());
	}

	/** Subject DN in the store's form (cn=..,ou=..,o=..,c=kr). */
	public String b() {
		return subjectDn;
	}

	/** The certificate (DER). */
	public byte[] c() {
		return cert;
	}
}
