package com.ellazo.android.fido.uaf.util;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;

import java.io.IOException;
import java.math.BigInteger;

/**
 * DER reading and writing of the few ASN.1 types the RSA key and signature code needs. Each reader
 * takes the whole encoded element and throws IOException when it is not of the expected type.
 */
public class ASN1Util {

	public static final String id_rsaEncryption = "1.2.840.113549.1.1.1";

	/** The encoded elements of a SEQUENCE, in order. */
	public static byte[][] getSequence(byte[] der) throws IOException {
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(der);
			byte[][] items = new byte[seq.size()][];
			int i = 0;
			for (ASN1Encodable e : seq) {
				items[i++] = e.toASN1Primitive().getEncoded("DER");
			}
			return items;
		} catch (RuntimeException e) {
			throw new IOException("not a DER SEQUENCE", e);
		}
	}

	public static String getObjectIdentifier(byte[] der) throws IOException {
		try {
			return ASN1ObjectIdentifier.getInstance(der).getId();
		} catch (RuntimeException e) {
			throw new IOException("not a DER OBJECT IDENTIFIER", e);
		}
	}

	public static byte[] getBitString(byte[] der) throws IOException {
		try {
			return DERBitString.getInstance(der).getBytes();
		} catch (RuntimeException e) {
			throw new IOException("not a DER BIT STRING", e);
		}
	}

	public static BigInteger getInteger(byte[] der) throws IOException {
		try {
			return ASN1Integer.getInstance(der).getValue();
		} catch (RuntimeException e) {
			throw new IOException("not a DER INTEGER", e);
		}
	}

	public static byte[] getOctetString(byte[] der) throws IOException {
		try {
			return ASN1OctetString.getInstance(der).getOctets();
		} catch (RuntimeException e) {
			throw new IOException("not a DER OCTET STRING", e);
		}
	}

	public static byte[] setOctetString(byte[] value) throws IOException {
		return new DEROctetString(value).getEncoded();
	}
}
