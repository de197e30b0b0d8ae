/*
 * Static helpers for 2048-bit RSA keys and signatures. They generate key pairs and convert public
 * keys between SubjectPublicKeyInfo-style DER, a raw form (modulus bytes followed by exponent
 * bytes) and JCA key objects. They also wrap raw 256-byte signatures in a DER octet string and
 * back, and sign data with the RSASSA engine in PSS mode over SHA256. getRawPublicKey and
 * getPublicKeyfromRaw use the same raw layout, with a fixed 256-byte modulus. Checked failures are
 * printed and rethrown as AuthException, except in getDerPublicKey and getRawPublicKey, which let
 * IOException through.
 */
package com.ellazo.android.fido.uaf.auth.crypto;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.sign.RSASSA;
import com.ellazo.android.fido.uaf.auth.crypto.sign.SHA256;
import com.ellazo.android.fido.uaf.util.ASN1Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSASSA_PSS_SHA256 {
	
	public static final String RSA_OID = "1.2.840.113549.1.1.1";
	
	/**
	 * Seeds the generator from a SHA1PRNG SecureRandom, so callers get either a key pair or an
	 * AuthException.
	 */
	protected static KeyPair generateKey() throws AuthException {
		KeyPair kp = null;
		
		try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            SecureRandom srnd = SecureRandom.getInstance("SHA1PRNG");
            int keyLength = 2048;
            
            kpg.initialize(keyLength, srnd);
            kp = kpg.generateKeyPair();
		} catch(Exception e) {
			e.printStackTrace();
			throw new AuthException("키 생성시 에러가 발생함");
		}
        
		return kp;
	}
	
	/**
	 * Wraps only a 256-byte input, which is the size of a signature from a 2048-bit key; null or
	 * any other length returns null instead of throwing.
	 */
	public static byte[] getDEREncodedSignature(byte[] rawSignature) throws AuthException {
		byte[] sig = null;
		
		if(rawSignature != null && rawSignature.length == 256) {
			
			try {
				sig = ASN1Util.setOctetString(rawSignature);
			} catch(IOException e) {
				e.printStackTrace();
				throw new AuthException("Raw 서명으로부터 DER 인코딩된 서명 생성시 에러 발생");
			}
			
		}
		
		return sig;
	}
	
	/**
	 * Element 0 of the outer sequence is the algorithm sequence, whose first item must equal
	 * ASN1Util.id_rsaEncryption; element 1 is the bit string. The result is the bit string's
	 * contents, which is the inner key still DER-encoded.
	 */
	public static byte[] getDerPublicKey(byte[] encodedKey) throws IOException {
		byte[][] spkiSequence = ASN1Util.getSequence(encodedKey);
        byte[] aidSequence = spkiSequence[0];
        byte[][] aids = ASN1Util.getSequence(aidSequence);
        if (!ASN1Util.getObjectIdentifier(aids[0]).equals(
            ASN1Util.id_rsaEncryption)) {
          throw new IOException(" public key algorithm is not RSA");
        }
        byte[] bs = spkiSequence[1];
        return ASN1Util.getBitString(bs);
	}
	
	/**
	 * Expects PKCS#8 DER bytes; any parse or provider failure becomes AuthException.
	 */
	public static PrivateKey getPrivateKey(byte[] pkcs8Key) throws AuthException
	{
		PrivateKey privateKey = null;
		
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
				pkcs8Key);
		
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			privateKey = keyFactory.generatePrivate(keySpec);
		} catch(Exception e) {
			e.printStackTrace();
			throw new AuthException("인코딩된 개인키 바이트 배열로부터 개인키 생성시 에러가 발생함");
		}
		
		return privateKey;
	}
	
	/**
	 * Needs at least 257 bytes so the exponent is not empty. For example, 259 bytes give a
	 * 256-byte modulus and a 3-byte exponent, which is what getRawPublicKey emits for exponent
	 * 65537. Both parts are read as unsigned big-endian.
	 */
	public static PublicKey getPublicKeyfromRaw(byte[] rawKey) throws AuthException {
		
		if(rawKey == null || rawKey.length < 257) {
			throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
		}
		
		byte[] modulus = new byte[256];
		byte[] exponent = new byte[rawKey.length - modulus.length];
		
		System.arraycopy(rawKey, 0, modulus, 0, modulus.length);
		System.arraycopy(rawKey, modulus.length, exponent, 0, exponent.length);
		
		BigInteger bigModulus = new BigInteger(1, modulus);
		BigInteger bigExponent = new BigInteger(1, exponent);
		
		KeySpec rsaKeySpec = new RSAPublicKeySpec(bigModulus, bigExponent);
		
		PublicKey publickey = null;
		
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			publickey = keyFactory.generatePublic(rsaKeySpec);
		} catch(Exception e) {
			e.printStackTrace();
			throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
		}
		
		return publickey;
	}
	
	/**
	 * Runs the same checks as getDerPublicKey, then decodes the inner sequence into a modulus and
	 * an exponent and concatenates their bytes.
	 */
	public static byte[] getRawPublicKey(byte[] encodedKey) throws IOException {
		byte[][] spkiSequence = ASN1Util.getSequence(encodedKey);
        byte[] aidSequence = spkiSequence[0];
        byte[][] aids = ASN1Util.getSequence(aidSequence);
        if (!ASN1Util.getObjectIdentifier(aids[0]).equals(
            ASN1Util.id_rsaEncryption)) {
          throw new IOException(" public key algorithm is not RSA");
        }
        byte[] bs = spkiSequence[1];
        byte[] rawKey = ASN1Util.getBitString(bs);
        byte[][] subSequence = ASN1Util.getSequence(rawKey);
		BigInteger modulus = ASN1Util.getInteger(subSequence[0]);
		BigInteger exponent = ASN1Util.getInteger(subSequence[1]);
		
		byte[] rawModulus = modulus.toByteArray();
		// toByteArray adds a leading zero when the top bit is set, so a 2048-bit modulus comes out
		// as 257 bytes; dropping that byte gives the 256 bytes getPublicKeyfromRaw expects. The
		// exponent keeps its minimal two's-complement form.
		if (rawModulus[0] == 0) {
		  rawModulus=new byte[modulus.toByteArray().length - 1];
		  System.arraycopy(modulus.toByteArray(), 1, rawModulus, 0, rawModulus.length);
		}
		
		ByteArrayOutputStream bos =
		      new ByteArrayOutputStream();
		bos.write(rawModulus);
		bos.write(exponent.toByteArray());
        
        return bos.toByteArray();
	}
	
	/**
	 * Reverses getDEREncodedSignature, but without any length check.
	 */
	public static byte[] getRawSignature(byte[] derSignature) throws AuthException {
		byte[] rawSignature = null;
		
		try {
			rawSignature = ASN1Util.getOctetString(derSignature);
		} catch(IOException e) {
			e.printStackTrace();
			throw new AuthException("DER인코딩된 서명 값으로부터 Raw 서명 값 생성 중 에러가 발생함");
		}
		
		return rawSignature;
	}
	
	/**
	 * initSign resets the SHA256 digest, update feeds in the data, and sign returns a
	 * modulus-length PSS signature. Any failure becomes AuthException, including a null key.
	 */
	public static byte[] sign(byte[] inData, PrivateKey prvKey) throws AuthException {
		byte[] signature = null;
		
		try {
			RSASSA signer = new RSASSA(new SHA256(), true);
			signer.initSign(prvKey.getEncoded());
			signer.update(inData);
		    signature = signer.sign();
		} catch(Exception e) {
			e.printStackTrace();
			throw new AuthException("서명시 에러가 발생함");
		}
        
        return signature;
	}
}
