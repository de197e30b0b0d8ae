/*
 * Implements RSA key handling on java.math.BigInteger, with PKCS#1 helpers for padding checks and
 * mask generation. DER-encoded private and public keys are parsed into the public BigInteger
 * fields, and modPowCRT uses those fields for private-key exponentiation. All parsing goes through
 * getAsn1Data, which returns a content length and leaves the header length in nPos, so each caller
 * adds nPos before reading content. setPrivateKey or setPublicKey must run before checkPkcs1pad,
 * because they set nModLength. maskGeneratorFunction1 needs lHash set first, since its length is
 * taken as the hash output size. generateKeyPair returns new key values without touching the
 * fields.
 */
package com.ellazo.android.fido.uaf.auth.crypto.sign;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/*####################################################################################################
##### RSA_PKCS                                                                                       #
####################################################################################################*/
public class RSA_PKCS {
    /**
     * DER tag bytes that getAsn1Data compares against the first byte of each element.
     */
    private static final int ASN1_INTEGER	   = 0x02;
    private static final int ASN1_OCTETSTRING  = 0x04;
    private static final int ASN1_SEQUENCE      = 0x30;

    /**
     * Values for the nKeyType argument of setPrivateKey: a bare PKCS#1 RSAPrivateKey, or one
     * wrapped in a PrivateKeyInfo.
     */
    public static final int KEYTYPE_PKCS1    	    = 1;
    public static final int KEYTYPE_PRIKEYINFO      = 2;

    /**
     * Set to true only after the matching set method has parsed every field; nothing here resets
     * it to false.
     */
    public boolean isSetPrivateKey         = false;
    public boolean isSetPublicKey       = false;

    public BigInteger bnModulus;			// n
    public BigInteger bnPublicExponent;		// e
    public BigInteger bnPrivateExponent;	// d
    public BigInteger bnPrime1;			// p
    public BigInteger bnPrime2;
    public BigInteger bnExponent1;			// dp
    public BigInteger bnExponent2;			// dq
    public BigInteger bnCoefficient;		// qInv

    /**
     * Source of randomness for generateKeyPair; the constructor sets it to a SecureRandom, but it
     * is public and can be replaced.
     */
    public Random rand;

    /**
     * Hash used by maskGeneratorFunction1, which calls init, update and doFinal on it again for
     * each mask block.
     */
    private Digest md;

    /**
     * Example: a 2048-bit modulus gives 256, and checkPkcs1pad then expects 255-byte input.
     */
    public int nModLength;                              //  n의 비트길이를 바이트 길이로 환산
    public byte[] lHash = null;                         //  해시 알고리즘 호출 결과를 담는 배열

    /**
     * Header length (tag byte plus length bytes) of the element last read by getAsn1Data; it is
     * relative to that element, not an absolute offset.
     */
    private int nPos;

    public RSA_PKCS(Digest md) {
        this.md = md;
        rand = new SecureRandom();
    }

    /**
     * Writes x big-endian into res[0..3]; maskGeneratorFunction1 uses it for its 4-byte counter,
     * so 1 becomes 00 00 00 01.
     */
    private void I2OSP(int x, byte[]res) {
        res[0] = (byte)(x >>> 24);
        res[1] = (byte)(x >>> 16);
        res[2] = (byte)(x >>>  8);
        res[3] = (byte)(x >>>  0);
    }

    /**
     * Checks the tag at nOffset, returns the content length and stores the header size in nPos.
     * Example: 30 82 01 0A gives length 0x010A = 266 with nPos 4.
     */
    private final int getAsn1Data(byte data[], int nOffset, int nType) throws AlgorithmException {
        int len, numByte, i;

        numByte = 2;

        if (data[nOffset+0] != (byte)nType)
            throw new AlgorithmException("Invalid ASN.1 type");

        // Short form: with the high bit clear, the byte itself is the length, 0 to 127.
        if ( (data[nOffset+1] & (byte)0x80 ) == 0x00 ) {
            len = (int)data[nOffset+1] & 0x7f;
        } else {
            len = 0;
            // Long form: the low 7 bits count how many length bytes follow, and these are read
            // big-endian.
            int nByte = (int)data[nOffset+1] & 0x7f;
            for (i = 0; i < nByte; i++, numByte++)
                len = (len << 8) | (data[numByte+nOffset] & 0xff);
        }

        nPos = numByte;

        return len;
    }

    // 결과물: .byte[]
////////////////////////////////////////////////
// input: 복호화 완료된 data, modunus length
// 1. block type check
// 2. 0x02 or 0x00 다음에 오는 바이트는 0이 아닌 바이트로 채워져야 함
// 3. 0x00 나오면 패딩된 부분임. 이 뒤에 오는 것이 메시지.
////////////////////////////////////////////////
    public byte[] checkPkcs1pad(byte data[], byte blockType) throws AlgorithmException {
        byte ret[];
        int index;

        // The input is the decrypted block without its leading zero byte, so it must be exactly
        // one byte shorter than the modulus, for example 255 bytes for a 256-byte modulus.
        if (data.length != this.nModLength-1 ) {
            throw new AlgorithmException("Invalid block type");
        }

        if (data[0] != blockType) {
            throw new AlgorithmException("Invalid block type");
        }

        // Type 1 scans from byte 1 and requires every pad byte to be 0xFF; any other type starts
        // at byte 2 and accepts any nonzero pad byte. The first 0x00 ends the padding.
        for (index = (blockType == 0x01) ? 1 : 2; index < data.length; index++)
            if (data[index] == 0x00 )
                break;
            else if (blockType == 0x01 && data[index] != (byte)0xFF)
                throw new AlgorithmException("Invalid padding");

        // Steps past the 0x00 separator. With no separator, index becomes data.length+1; with the
        // separator as the last byte, index equals data.length. Both are rejected, so an empty
        // message fails. Example: 01 FF FF 00 41 42 returns 41 42.
        index++;

        if (index >= data.length)
            throw new AlgorithmException("Decryption fail");

        ret = new byte [data.length - index];

        System.arraycopy(data, index, ret, 0, ret.length);

        return ret;
    }

    /**
     * Returns {n, e, d, q, p, dp, dq, pInv} for a modulus of exactly nModBit bits with e = 65537.
     * After the swap below, p is the smaller prime; dp is d mod (q-1), dq is d mod (p-1), and pInv
     * is p inverse mod q.
     */
    public BigInteger[] generateKeyPair(int nModBit) {
        BigInteger p, q, n, e, d, dp, dq, pInv, z, zn;
        int shift;
        BigInteger ret[] = new BigInteger [8];

        // Half the bits, rounded up, go to p: 2048 gives 1024 and 1024, while 1023 gives 512 for p
        // and 511 for q.
        shift = (nModBit+1)/2;

        e = BigInteger.valueOf(65537);


////////////////////////////////////////////////
//     generate p and q
////////////////////////////////////////////////
        do {
            // Draws a probable prime of exactly shift bits with certainty 20, and redraws until
            // gcd(e, p-1) is 1 so that e is invertible.
            p = new BigInteger(shift, 20, rand);
        } while (p.mod(e).equals(BigInteger.ONE) || !e.gcd(p.subtract(BigInteger.ONE)).equals(BigInteger.ONE));

        while (true) {
            q = new BigInteger(nModBit-shift, 20, rand);
            if (q.equals(p) || q.mod(e).equals(BigInteger.ONE) || !e.gcd(q.subtract(BigInteger.ONE)).equals(BigInteger.ONE))
                continue;

            n = p.multiply(q);

            // Primes of a and b bits give a product of a+b-1 or a+b bits, so the length is checked
            // and q redrawn until it matches.
            if (n.bitLength() == nModBit)
                break;

            // keep the larger prime and draw a new q
            p = p.max(q);
        }

        // q ends up as the larger prime
        if (p.compareTo(q) >= 0) {
            z = p;
            p = q;
            q = z;
        }


////////////////////////////////////////////////
//     d, dp, dq, qInv
////////////////////////////////////////////////
        z = q.subtract(BigInteger.ONE);
        zn = p.subtract(BigInteger.ONE);

        // Both gcd checks above make e coprime to (p-1)(q-1), so this inverse exists.
        d   = e.modInverse(z.multiply(zn));
        dp  = d.remainder(z);
        dq  = d.remainder(zn);

        pInv = p.modInverse(q);

        ret[0] = n;
        ret[1] = e;
        ret[2] = d;
        ret[3] = q;
        ret[4] = p;
        ret[5] = dp;
        ret[6] = dq;
        ret[7] = pInv;

        return ret;
    }

    /**
     * Builds an MGF1 mask: it hashes Z[offset..offset+zLen) followed by a big-endian counter 0, 1,
     * 2 and so on, and concatenates the digests until masklen bytes are filled. This relies on
     * md.doFinal returning lHash.length bytes.
     */
    public byte[] maskGeneratorFunction1(byte[] Z, int offset, int zLen, int masklen) throws AlgorithmException {
        byte[] T, C, Z_copy;
        byte[] tmp;
        int i;

        T = new byte[masklen];

        tmp = new byte[lHash.length];
        C = new byte[4];

        // The seed is copied once so that every block hashes the same bytes.
        Z_copy = new byte[zLen];
        System.arraycopy(Z, offset, Z_copy, 0, zLen);

        i = 0;
        do {
            I2OSP(i, C);

            md.init();
            md.update(Z_copy);
            md.update(C);

            tmp = md.doFinal();

            System.arraycopy(tmp, 0, T, i * lHash.length, lHash.length);

            i++;
        } while ( i < masklen / lHash.length);

        // Handles the trailing partial block. Example: masklen 100 with 32-byte digests makes the
        // loop write counters 0 to 2 (96 bytes), and counter 3 supplies the last 4 bytes.
        if ( (i * lHash.length) < masklen) {
            I2OSP(i, C);

            md.init();
            md.update(Z_copy);
            md.update(C);

            tmp = md.doFinal();

            System.arraycopy(tmp, 0, T, i * lHash.length, T.length-i*lHash.length);
        }

        return T;
    }

    /**
     * Raises bnSrc to the private exponent by the Chinese remainder theorem. h·bnPrime2 + m2 is
     * congruent to m2 mod bnPrime2, and to m1 mod bnPrime1 when bnCoefficient is the inverse of
     * bnPrime2 modulo bnPrime1. The CRT fields must first be set by setPrivateKey.
     */
    protected BigInteger modPowCRT(BigInteger bnSrc) {
        BigInteger m1, m2, h;

        m1 = bnSrc.modPow(bnExponent1, bnPrime1);
        m2 = bnSrc.modPow(bnExponent2, bnPrime2);

        // BigInteger.mod returns a non-negative value, so h ends in [0, bnPrime1) even when m1 +
        // bnPrime1 - m2 is negative.
        h = m1.add(bnPrime1).subtract(m2);
        h = h.multiply(bnCoefficient).mod(bnPrime1);

        return h.multiply(bnPrime2).add(m2);
    }


////////////////////////////////////////////////
//     private key parsing
////////////////////////////////////////////////
    public void setPrivateKey(byte[] bnPrivateKey, int nKeyType) throws AlgorithmException {
        // numByte is the absolute cursor into the input; after each getAsn1Data call it advances
        // by nPos, plus the content length whenever the content is skipped or consumed.
        int	len, numByte;
        int nTotalLen;

////////////////////////////////////////////////
//     initial number setting
////////////////////////////////////////////////
        numByte = 0;
        // In the PrivateKeyInfo wrapper, the outer SEQUENCE header is stepped over, and the
        // version INTEGER and algorithm SEQUENCE are skipped whole. The cursor stops at the OCTET
        // STRING content, where the inner RSAPrivateKey begins.
        if( nKeyType == KEYTYPE_PRIKEYINFO ) {
////////////////////////////////////////////////
//     SEQUENCE check
////////////////////////////////////////////////
            nTotalLen = getAsn1Data(bnPrivateKey, numByte, ASN1_SEQUENCE);

            // The outer SEQUENCE must span the whole input; trailing bytes are rejected.
            if( nTotalLen + numByte + nPos != bnPrivateKey.length )
                throw new AlgorithmException("Invalid ASN.1 data");

            numByte += nPos;

////////////////////////////////////////////////
//     version check
////////////////////////////////////////////////
            len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
            numByte += (nPos + len);

////////////////////////////////////////////////
//     algorithm separator sequence check
////////////////////////////////////////////////
            len = getAsn1Data(bnPrivateKey, numByte, ASN1_SEQUENCE);
            numByte += (len + nPos);


////////////////////////////////////////////////
//     CMS PrivateKeyInfo parsing
////////////////////////////////////////////////
            nTotalLen = getAsn1Data(bnPrivateKey, numByte, ASN1_OCTETSTRING);
            numByte += nPos;
        }

////////////////////////////////////////////////
//     SEQUENCE check
////////////////////////////////////////////////
        nTotalLen = getAsn1Data(bnPrivateKey, numByte, ASN1_SEQUENCE);

        // In the wrapped case too, the inner SEQUENCE must end exactly at the end of the input, so
        // nothing may follow the OCTET STRING content.
        if( nTotalLen + numByte + nPos != bnPrivateKey.length )
            throw new AlgorithmException("Invalid ASN.1 data");

        numByte += nPos;

////////////////////////////////////////////////
//     version check
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        // The version integer is skipped without checking its value.
        numByte += (nPos + len);


////////////////////////////////////////////////
//     public key parsing
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        byte bnTmp[] = new byte [len];
        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        // Signum 1 reads the bytes as unsigned, so the leading 0x00 sign byte of a DER INTEGER
        // does not change the value.
        bnModulus = new BigInteger(1, bnTmp);

        nModLength = (bnModulus.bitLength()+7)/8;

        numByte += len;

        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];
        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        bnPublicExponent = new BigInteger(1, bnTmp);

        numByte += len;

////////////////////////////////////////////////
//     private key parsing
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];
        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        bnPrivateExponent = new BigInteger(1, bnTmp);

        numByte += len;

////////////////////////////////////////////////
//     P parsing
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];
        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        bnPrime1 = new BigInteger(1, bnTmp);

        numByte += len;

////////////////////////////////////////////////
//     Q parsing
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];
        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        bnPrime2 = new BigInteger(1, bnTmp);

        numByte += len;

////////////////////////////////////////////////
//     dP parsing
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];
        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        bnExponent1 = new BigInteger(1, bnTmp);

        numByte += len;

////////////////////////////////////////////////
//     dQ parsing
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];
        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        bnExponent2 = new BigInteger(1, bnTmp);

        numByte += len;

////////////////////////////////////////////////
//     qInv parsing
////////////////////////////////////////////////
        len = getAsn1Data(bnPrivateKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];

        System.arraycopy(bnPrivateKey, numByte, bnTmp, 0, bnTmp.length);
        bnCoefficient = new BigInteger(1, bnTmp);

        // Set only after the last field is read. A parse exception leaves the flag unchanged, but
        // fields read before the failure are already overwritten.
        isSetPrivateKey = true;
    }

////////////////////////////////////////////////
//     public key parsing
////////////////////////////////////////////////
    public void setPublicKey(byte bnPublicKey[]) throws AlgorithmException {
        // Parses a PKCS#1 RSAPublicKey: a SEQUENCE spanning the whole input that holds the modulus
        // and public exponent INTEGERs, in that order.
        int	len, numByte;
        int nTotalLen;
////////////////////////////////////////////////
//     initial number setting
////////////////////////////////////////////////
        numByte = 0;

////////////////////////////////////////////////
//     SEQUENCE check
////////////////////////////////////////////////
        nTotalLen = getAsn1Data(bnPublicKey, numByte, ASN1_SEQUENCE);

        if( nTotalLen + numByte + nPos != bnPublicKey.length )
            throw new AlgorithmException("Invalid ASN.1 data");

        numByte += nPos;

        len = getAsn1Data(bnPublicKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        byte bnTmp[] = new byte [len];
        System.arraycopy(bnPublicKey, numByte, bnTmp, 0, bnTmp.length);
        bnModulus = new BigInteger(1, bnTmp);

        // Set here too, so that an instance with only a public key has nModLength for
        // checkPkcs1pad.
        nModLength = (bnModulus.bitLength()+7)/8;

        numByte += len;

        len = getAsn1Data(bnPublicKey, numByte, ASN1_INTEGER);
        numByte += nPos;

        bnTmp = new byte [len];
        System.arraycopy(bnPublicKey, numByte, bnTmp, 0, bnTmp.length);
        bnPublicExponent = new BigInteger(1, bnTmp);

        // Private-key fields are left untouched.
        isSetPublicKey = true;
    }
}
