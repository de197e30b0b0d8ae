// Stand-in for the certificate toolkit's native core (com.nortevia.xecure.core.CoreWrapper, a JNI class of a
// proprietary PKI library that no registry serves). Written on Bouncy Castle; only the members the app calls.
// Store: <files>/res/certstorage/user/<sha1>/cert.der + key.der (PKCS#8, PBES2-encrypted with the certificate
// password); trust anchors: every .der under res/certstorage/ca and root. Media 101 is this store; other media
// are empty. Passwords arrive as plain text (the keypad key argument is not used). The CA server of issue,
// reissue and renew is replaced by a local CA kept in res/certstorage/ca/standin (cert.der + caKey.der).
package com.nortevia.xecure.core;

import android.content.Context;
import android.util.Base64;

import com.nortevia.xecure.XApplication;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CoreWrapper {
  static final Provider BC = new BouncyCastleProvider();
  static final int MEDIA_HARD = 101;
  static final int ERR_KEY_NOT_FOUND = 22000016;
  static final int ERR_PASSWORD = 22000010;
  static final int ERR_CERT_NOT_FOUND = 22000001;
  static final int ERR_EXPIRED = 23000001;
  static final int ERR_UNTRUSTED = 23000002;
  static final int ERR_INVALID = 10000138;
  static final int ERR_STORE = 21000403;
  static final int ERR_REQUEST = 24000001;

  private static int errCode;
  private static byte[] idNum;
  private static String vidInfo = "";

  // ---- errors ----
  public static void resetError() {
    errCode = 0;
  }

  public static void setError(int code) {
    errCode = code;
  }

  public static int lastErrCode() {
    return errCode;
  }

  public static String lastErrMsg() {
    switch (errCode) {
      case 0: return "";
      case ERR_KEY_NOT_FOUND: return "개인키 파일을 찾을 수 없습니다.";
      case ERR_PASSWORD: return "인증서 비밀번호가 올바르지 않습니다.";
      case ERR_CERT_NOT_FOUND: return "인증서를 찾을 수 없습니다.";
      case ERR_EXPIRED: return "인증서의 유효기간이 지났습니다.";
      case ERR_UNTRUSTED: return "인증서 발급기관을 확인할 수 없습니다.";
      case ERR_INVALID: return "올바르지 않은 인증서 정보입니다.";
      case ERR_STORE: return "인증서를 저장하지 못했습니다.";
      case ERR_REQUEST: return "인증서 발급 요청 정보가 올바르지 않습니다.";
      default: return "인증서 처리 중 오류가 발생했습니다. (" + errCode + ")";
    }
  }

  public static void setAttribute(long sessionId, String name, String value) {
    // the toolkit's settings (storage, licence, ...) need no action in this stand-in
  }

  public static String getMediaList(int type, int sessionId, int hasPath) {
    return "" + MEDIA_HARD;
  }

  // ---- listing ----
  public static String getCertTree(int media, int order, int filterLen, int infoMode, String caFilter, String serialFilter) {
    StringBuilder sb = new StringBuilder();
    for (File dir : userDirs(media)) {
      X509Certificate c = readCert(dir);
      if (c == null || !matches(c, filterLen > 0 ? caFilter : null, serialFilter)) {
        continue;
      }
      sb.append(infoMode == 5 ? summary(c) : details(c)).append("\t\n");
    }
    return sb.toString();
  }

  static boolean matches(X509Certificate c, String caFilter, String serialFilter) {
    if (serialFilter != null && serialFilter.length() > 0 && !serialFilter.equalsIgnoreCase(c.getSerialNumber().toString(16))) { // serials in hex, as the app gives them
      return false;
    }
    if (caFilter == null || caFilter.trim().length() == 0) {
      return true;
    }
    String issuerCn = rdn(c.getIssuerX500Principal().getEncoded(), BCStyle.CN);
    List<String> names = new ArrayList<>();
    for (String n : caFilter.split(",")) {
      names.add(n.trim().toLowerCase());
    }
    return names.contains(issuerCn.toLowerCase()) || names.contains(policy(c).toLowerCase());
  }

  static String summary(X509Certificate c) {
    return state(c) + "$" + policy(c) + "$" + dn(c.getSubjectX500Principal().getEncoded()) + "$"
        + rdn(c.getIssuerX500Principal().getEncoded(), BCStyle.CN) + "$" + day(c.getNotAfter()) + "$"
        + dn(c.getIssuerX500Principal().getEncoded()) + "$" + c.getSerialNumber();
  }

  static String details(X509Certificate c) {
    String[] f = new String[20];
    Arrays.fill(f, "");
    f[0] = state(c);
    f[1] = "V" + c.getVersion();
    f[2] = c.getSerialNumber().toString(16);
    f[3] = c.getSigAlgName();
    f[4] = dn(c.getIssuerX500Principal().getEncoded());
    f[5] = time(c.getNotBefore());
    f[6] = time(c.getNotAfter());
    f[7] = dn(c.getSubjectX500Principal().getEncoded());
    f[8] = c.getPublicKey().getAlgorithm();
    f[9] = hex(c.getPublicKey().getEncoded());
    f[10] = hex(c.getSignature());
    f[12] = policy(c);
    boolean[] ku = c.getKeyUsage();
    if (ku != null) {
      String[] names = {"digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign"};
      StringBuilder k = new StringBuilder();
      for (int i = 0; i < names.length && i < ku.length; i++) {
        if (ku[i]) k.append(k.length() > 0 ? ", " : "").append(names[i]);
      }
      f[13] = k.toString();
    }
    f[14] = c.getBasicConstraints() < 0 ? "End Entity" : "CA";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < f.length; i++) {
      sb.append(i > 0 ? "$" : "").append(f[i].length() == 0 ? " " : f[i]);
    }
    return sb.toString();
  }

  /** "0" usable, "1" expires within 30 days (renewable), "2" expired. */
  static String state(X509Certificate c) {
    long left = c.getNotAfter().getTime() - System.currentTimeMillis();
    return left < 0 ? "2" : left < 30L * 24 * 3600 * 1000 ? "1" : "0";
  }

  static String policy(X509Certificate c) {
    try {
      X509CertificateHolder h = new X509CertificateHolder(c.getEncoded());
      CertificatePolicies p = CertificatePolicies.fromExtensions(h.getExtensions());
      return p == null ? "" : p.getPolicyInformation()[0].getPolicyIdentifier().getId();
    } catch (Exception e) {
      return "";
    }
  }

  /** Lower-case attribute names, most specific first, comma-joined: cn=..,ou=..,o=..,c=kr */
  public static String dn(byte[] encodedName) {
    RDN[] rdns = X500Name.getInstance(encodedName).getRDNs();
    StringBuilder sb = new StringBuilder();
    for (int i = rdns.length - 1; i >= 0; i--) {
      for (AttributeTypeAndValue tv : rdns[i].getTypesAndValues()) {
        String name = BCStyle.INSTANCE.oidToDisplayName(tv.getType());
        sb.append(sb.length() > 0 ? "," : "").append(name == null ? tv.getType().getId() : name.toLowerCase())
            .append("=").append(IETFUtils.valueToString(tv.getValue()));
      }
    }
    return sb.toString();
  }

  static String rdn(byte[] encodedName, ASN1ObjectIdentifier type) {
    RDN[] r = X500Name.getInstance(encodedName).getRDNs(type);
    return r.length == 0 ? "" : IETFUtils.valueToString(r[0].getFirst().getValue());
  }

  // ---- store ----
  static File storeRoot() {
    Context ctx = XApplication.getContext();
    return new File(ctx.getFilesDir(), "res/certstorage");
  }

  static List<File> userDirs(int media) {
    List<File> dirs = new ArrayList<>();
    File[] list = media == MEDIA_HARD ? new File(storeRoot(), "user").listFiles() : null;
    if (list != null) {
      Arrays.sort(list);
      for (File d : list) {
        if (new File(d, "cert.der").isFile()) dirs.add(d);
      }
    }
    return dirs;
  }

  static X509Certificate readCert(File dir) {
    try {
      return parse(Files.readAllBytes(new File(dir, "cert.der").toPath()));
    } catch (Exception e) {
      return null;
    }
  }

  static X509Certificate parse(byte[] der) throws Exception {
    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
  }

  static File findDir(int media, String subjectDn) {
    for (File dir : userDirs(media)) {
      X509Certificate c = readCert(dir);
      if (c != null && dn(c.getSubjectX500Principal().getEncoded()).equals(subjectDn)) return dir;
    }
    return null;
  }

  /** Decrypts the key of the certificate; sets the error and returns null on failure. */
  static PrivateKey openKey(int media, String subjectDn, String password) {
    File dir = findDir(media, subjectDn);
    if (dir == null) {
      errCode = ERR_CERT_NOT_FOUND;
      return null;
    }
    File keyFile = new File(dir, "key.der");
    if (!keyFile.isFile()) {
      errCode = ERR_KEY_NOT_FOUND;
      return null;
    }
    try {
      PKCS8EncryptedPrivateKeyInfo enc = new PKCS8EncryptedPrivateKeyInfo(Files.readAllBytes(keyFile.toPath()));
      PrivateKeyInfo info = enc.decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC)
          .build((password == null ? "" : password).toCharArray()));
      return new JcaPEMKeyConverter().setProvider(BC).getPrivateKey(info);
    } catch (Exception e) {
      errCode = ERR_PASSWORD;
      return null;
    }
  }

  static byte[] encryptKey(PrivateKey key, String password) throws Exception {
    return new PKCS8EncryptedPrivateKeyInfoBuilder(key.getEncoded())
        .build(new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes256_CBC).setProvider(BC).build(password.toCharArray()))
        .getEncoded();
  }

  static void write(File f, byte[] data) throws IOException {
    f.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(f);
    try {
      out.write(data);
    } finally {
      out.close();
    }
  }

  static boolean deleteDir(File dir) {
    File[] files = dir.listFiles();
    if (files != null) for (File f : files) f.delete();
    return dir.delete();
  }

  // ---- password ----
  public static int verifyPasswordWithKDF(int media, String subjectDn, byte[] key, String password) {
    return openKey(media, subjectDn, password) == null ? -1 : 0;
  }

  public static int changeCertPasswordWithKDF(int media, String subjectDn, byte[] key, String oldPassword, String newPassword) {
    PrivateKey pk = openKey(media, subjectDn, oldPassword);
    if (pk == null) return -1;
    try {
      write(new File(findDir(media, subjectDn), "key.der"), encryptKey(pk, newPassword));
      return 0;
    } catch (Exception e) {
      errCode = ERR_STORE;
      return -1;
    }
  }

  public static int getInputLengthWithKDF(String input, byte[] key) {
    return input == null ? 0 : input.length();
  }

  /** 0 when the password holds both a letter and a digit, else 1. */
  public static int checkPasswordWithKDF(String input, byte[] key, int policy) {
    return input != null && input.matches(".*[A-Za-z].*") && input.matches(".*[0-9].*") ? 0 : 1;
  }

  // ---- delete / verify ----
  public static int deleteCertificateWithSubjectDN(int media, int mode, String subjectDn) {
    File dir = findDir(media, subjectDn);
    if (dir == null) {
      errCode = ERR_CERT_NOT_FOUND;
      return -1;
    }
    return deleteDir(dir) ? 0 : -1;
  }

  /** 0: valid and issued by a trusted CA of the store; no revocation list is held, so 2 (revoked) never comes. */
  public static int verifyCert(int media, int mode, String subjectDn, int option) {
    File dir = findDir(media, subjectDn);
    X509Certificate c = dir == null ? null : readCert(dir);
    if (c == null) {
      errCode = ERR_CERT_NOT_FOUND;
      return -1;
    }
    if ("2".equals(state(c))) {
      errCode = ERR_EXPIRED;
      return -1;
    }
    for (X509Certificate ca : anchors()) {
      try {
        if (ca.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
          c.verify(ca.getPublicKey());
          return 0;
        }
      } catch (Exception ignored) {
      }
    }
    errCode = ERR_UNTRUSTED;
    return -1;
  }

  static List<X509Certificate> anchors() {
    List<X509Certificate> out = new ArrayList<>();
    for (String sub : new String[]{"ca", "root"}) collect(new File(storeRoot(), sub), out);
    return out;
  }

  static void collect(File dir, List<X509Certificate> out) {
    File[] files = dir.listFiles();
    if (files == null) return;
    for (File f : files) {
      if (f.isDirectory()) {
        collect(f, out);
      } else if (f.getName().endsWith(".der")) {
        try {
          out.add(parse(Files.readAllBytes(f.toPath())));
        } catch (Exception ignored) {
        }
      }
    }
  }

  // ---- signing / envelopes ----
  public static int setIdNum(byte[] id) {
    idNum = id == null || (id.length == 1 && id[0] == 0) ? null : id.clone();
    return 0;
  }

  public static String getVidInfo() {
    return vidInfo;
  }

  /** Envelopes the ID number set by setIdNum (or idn) to the signer's certificate; the result is the VID info. */
  public static int envelopIdNumWithKDF(long sessionId, String idnKey, int media, String subjectDn, byte[] message, String password, String idn) {
    if (openKey(media, subjectDn, password) == null) return -1;
    byte[] id = idNum != null ? idNum : idn == null ? null : idn.getBytes();
    if (id == null || id.length == 0) {
      vidInfo = "";
      return 0;
    }
    try {
      CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
      gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(readCert(findDir(media, subjectDn))).setProvider(BC));
      vidInfo = Base64.encodeToString(gen.generate(new CMSProcessableByteArray(id),
          new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(BC).build()).getEncoded(), Base64.NO_WRAP);
      return 0;
    } catch (Exception e) {
      errCode = ERR_INVALID;
      return -1;
    }
  }

  /** Attached CMS SignedData (SHA256withRSA) over data (EUC-KR), Base64 in out[0]; key is the keypad's KDF key (not used). */
  public static int signDataCMSWithKDF(long sessionId, String idnKey, int media, String subjectDn, byte[] key, String password, String data, String[] out, int flags) {
    PrivateKey pk = openKey(media, subjectDn, password);
    if (pk == null) return -1;
    try {
      X509Certificate c = readCert(findDir(media, subjectDn));
      CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
      gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
          .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(pk), c));
      gen.addCertificates(new JcaCertStore(Collections.singletonList(c)));
      CMSSignedData sd = gen.generate(new CMSProcessableByteArray(data == null ? new byte[0] : data.getBytes("EUC-KR")), true);
      out[0] = Base64.encodeToString(sd.getEncoded(), Base64.NO_WRAP);
      if ((flags & 4) == 0 && idNum != null) {
        envelopIdNumWithKDF(sessionId, idnKey, media, subjectDn, key, password, null);
      }
      return 0;
    } catch (Exception e) {
      errCode = ERR_INVALID;
      return -1;
    }
  }

  /** Rebuilds a SignedData made elsewhere (the IC card) round the original data. */
  public static String reBuilePKCS7(String data, byte[] signed) {
    try {
      CMSSignedData sd = new CMSSignedData(new CMSProcessableByteArray(data.getBytes("EUC-KR")), signed);
      CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
      gen.addSigners(sd.getSignerInfos());
      gen.addCertificates(sd.getCertificates());
      return Base64.encodeToString(gen.generate(new CMSProcessableByteArray(data.getBytes("EUC-KR")), true).getEncoded(), Base64.NO_WRAP);
    } catch (Exception e) {
      errCode = ERR_INVALID;
      return "";
    }
  }

  // ---- issue / reissue / renew through the local CA ----
  public static int requestCertificateWithKDF(int caPort, String caAddr, int media, String refNum, String authCode, int caType,
                                              byte[] key, String password, int option, String qualifier, String authorizer) {
    if (isEmpty(refNum) || isEmpty(authCode) || isEmpty(password)) {
      errCode = ERR_REQUEST;
      return -1;
    }
    return issue(media, "user(" + refNum + ")", password, null);
  }

  public static int reissueCertificateWithKDF(int caPort, String caAddr, int media, String refNum, String authCode, int caType,
                                              byte[] key, String password) {
    return requestCertificateWithKDF(caPort, caAddr, media, refNum, authCode, caType, key, password, 0, "", "");
  }

  /** subjectDn: the app hands the DN that CertManager.getCertField found for the page's serial. */
  public static int renewCertificateWithKDF(int caPort, String caAddr, String subjectDn, int media, int caType, byte[] key,
                                            String password, String newPassword, int option) {
    for (File dir : userDirs(media)) {
      X509Certificate c = readCert(dir);
      String subject = c == null ? null : dn(c.getSubjectX500Principal().getEncoded());
      if (subject != null && subject.equals(subjectDn)) {
        if (openKey(media, subject, password) == null) return -1;
        return issue(media, rdn(c.getSubjectX500Principal().getEncoded(), BCStyle.CN), isEmpty(newPassword) ? password : newPassword, dir);
      }
    }
    errCode = ERR_CERT_NOT_FOUND;
    return -1;
  }

  static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  static int issue(int media, String cn, String password, File replaced) {
    try {
      File caDir = new File(storeRoot(), "ca/standin");
      File caKeyFile = new File(caDir, "caKey.der");
      X500Name caName = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "kr").addRDN(BCStyle.O, "Nortevia")
          .addRDN(BCStyle.CN, "Nortevia Demo CA").build();
      KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
      kpg.initialize(2048);
      PrivateKey caKey;
      if (!caKeyFile.isFile()) {
        KeyPair ca = kpg.generateKeyPair();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(caName, BigInteger.ONE, new Date(),
            new Date(System.currentTimeMillis() + 3650L * 86400000), caName, ca.getPublic())
            .addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        write(new File(caDir, "cert.der"), b.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(ca.getPrivate())).getEncoded());
        write(caKeyFile, ca.getPrivate().getEncoded());
      }
      caKey = java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(Files.readAllBytes(caKeyFile.toPath())));
      KeyPair user = kpg.generateKeyPair();
      X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "kr").addRDN(BCStyle.O, "Nortevia")
          .addRDN(BCStyle.OU, "personal").addRDN(BCStyle.CN, cn).build();
      X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(caName, new BigInteger(63, new java.security.SecureRandom()), new Date(),
          new Date(System.currentTimeMillis() + 365L * 86400000), subject, user.getPublic())
          .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
          .addExtension(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier("1.2.410.200004.5.1.1.5"))));
      byte[] cert = b.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(caKey)).getEncoded();
      if (replaced != null) deleteDir(replaced);
      File dir = new File(storeRoot(), "user/" + hex(MessageDigest.getInstance("SHA-1").digest(cert)));
      write(new File(dir, "cert.der"), cert);
      write(new File(dir, "key.der"), encryptKey(user.getPrivate(), password));
      return 0;
    } catch (Exception e) {
      errCode = ERR_STORE;
      return -1;
    }
  }

  static String hex(byte[] data) {
    StringBuilder sb = new StringBuilder();
    for (byte b : data) sb.append(String.format("%02x", b));
    return sb.toString();
  }

  static String day(Date d) {
    return new SimpleDateFormat("yyyy-MM-dd").format(d);
  }

  static String time(Date d) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
  }
}
