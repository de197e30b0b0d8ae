/*
 * Tests CertManager and XecureJsBridge against a certificate folder in the app's files directory,
 * rebuilt before each test. setUp makes a CA key pair and a user key pair and writes the
 * self-signed CA certificate under res/certstorage/ca/test. It then stores the user certificate,
 * issued by that CA, through CryptoHelper2 with the private key encrypted under pass1234. The
 * tests list and verify that certificate by its DN, delete it, change its password, and check that
 * verification fails once the CA file is gone.
 */
package com.nortevia.xecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nortevia.xecure.cert.CertManager;
import com.nortevia.xecure.setup.EntryParser;
import com.nortevia.xecure.setup.ErrorState;
import com.nortevia.xecure.setup.FieldLabels;
import com.selvetra.ks.CryptoHelper2;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;

/** The certificate wrapper over a certificate folder: list, verify, password, delete. */
@RunWith(RobolectricTestRunner.class)
public class CertWrapperTest {
  /**
   * The DN as the certificate list reports it: lower-case attribute names, in the reverse order of
   * the X500Name used when signing.
   */
  static final String DN = "cn=tester(0001),ou=personal,o=testbank,c=kr";
  Context context;
  CertManager certs;

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    certs = CertManager.getInstance();
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
    kpg.initialize(1024);
    KeyPair ca = kpg.generateKeyPair();
    KeyPair user = kpg.generateKeyPair();
    X500Name caName = new X500Name("C=kr,O=testbank,CN=Test CA");
    // The CA signs its own certificate, with issuer equal to subject, and then the user's, so the
    // user certificate chains to the file written below.
    byte[] caCert = sign(caName, caName, ca, ca.getPublic());
    byte[] userCert = sign(caName, new X500Name("C=kr,O=testbank,OU=personal,CN=tester(0001)"), ca, user.getPublic());
    File caDir = new File(context.getFilesDir(), "res/certstorage/ca/test");
    caDir.mkdirs();
    FileOutputStream out = new FileOutputStream(new File(caDir, "cert.der"));
    out.write(caCert);
    out.close();
    // The key is stored as a PKCS#8 EncryptedPrivateKeyInfo, password-encrypted with AES-256-CBC
    // under pass1234, the password the tests later verify and change.
    byte[] key = new PKCS8EncryptedPrivateKeyInfoBuilder(user.getPrivate().getEncoded())
        .build(new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes256_CBC)
            .setProvider(new BouncyCastleProvider()).build("pass1234".toCharArray())).getEncoded();
    assertTrue(CryptoHelper2.storeCertificate(key, userCert, null, null, context));
  }

  static byte[] sign(X500Name issuer, X500Name subject, KeyPair signer, java.security.PublicKey key) throws Exception {
    // The serial comes from nanoTime, so each certificate gets its own; validity runs from a
    // minute ago to 365 days ahead, so the certificate is already valid when checked.
    return new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60000),
        new Date(System.currentTimeMillis() + 365L * 86400000), subject, key)
        .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate())).getEncoded();
  }

  @Test
  public void listsVerifiesAndDeletesTheStoredCertificate() {
    // With an empty argument checkCertTree is true while the certificate is stored and false after
    // the delete below.
    assertTrue(XecureJsBridge.getInstance().checkCertTree(""));
    ArrayList<FieldLabels> list = EntryParser.parseEntries(certs.getCertTree(101, 2, 0, 5, "", null), 3);
    assertEquals(1, list.size());
    // Field 0 holds "0", field 2 the subject DN and field 3 the issuer's common name.
    assertEquals("0", list.get(0).getPart(0));
    assertEquals(DN, list.get(0).getPart(2));
    assertEquals("Test CA", list.get(0).getPart(3));

    // 0 is success for both verifyCert and deleteCertificate.
    assertEquals(0, certs.verifyCert(101, 3, DN, 1));
    assertEquals(0, certs.deleteCertificate(101, 2, DN));
    assertFalse(XecureJsBridge.getInstance().checkCertTree(""));
  }

  @Test
  public void wrongPasswordIsRefusedAndChangeTakesTheNewOne() {
    // This ErrorState is never handed to CertManager, yet it reads the failure below, so the last
    // error is kept where any new instance sees it.
    ErrorState error = new ErrorState();
    assertNotEquals(0, certs.verifyPassword(101, DN, null, "wrong999"));
    assertNotEquals(0, error.getLastErrCode());
    assertNotEquals("", error.getLastErrMsg());

    assertEquals(0, certs.changePassword(101, DN, null, "pass1234", "newpass99"));
    // After changePassword only the new password verifies, and the old one is refused.
    assertNotEquals(0, certs.verifyPassword(101, DN, null, "pass1234"));
    assertEquals(0, certs.verifyPassword(101, DN, null, "newpass99"));
  }

  @Test
  public void certificateFromAnUnknownIssuerFailsVerification() throws Exception {
    // Without the CA file the stored certificate has no issuer to chain to, so verifyCert returns
    // nonzero and leaves an error message.
    new File(context.getFilesDir(), "res/certstorage/ca/test/cert.der").delete();
    assertNotEquals(0, certs.verifyCert(101, 3, DN, 1));
    assertNotEquals("", new ErrorState().getLastErrMsg());
    // a self-made certificate, well formed and in its dates, is not stored
    KeyPair self = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    X500Name name = new X500Name("C=kr,O=testbank,OU=personal,CN=other(0002)");
    // Here the private key goes in as plain PKCS#8 bytes, not encrypted, beside the self-signed
    // certificate, and storeCertificate must return false.
    assertFalse(CryptoHelper2.storeCertificate(self.getPrivate().getEncoded(), sign(name, name, self, self.getPublic()), null, null, context));
  }
}
