/*
 * RSA signature engine over a Digest that builds and checks either PSS encodings or PKCS#1 v1.5
 * encodings with the SHA256 prefix. In PSS mode the salt length equals the hash length and the
 * trailer byte is 0xbc. Callers run initSign or initVerify, then update with the data, then sign
 * or verify. The last step consumes the digest and clears the initialised flag, so each new
 * signature needs a new init. The RSA_PKCS helper holds the key material and modulus length, and
 * its lHash field receives the message hash.
 */
package com.ellazo.android.fido.uaf.auth.crypto.sign;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class RSASSA extends Signature {
    /**
     * Prefix length used by v1.5 verify; it is set only when md is a SHA256, otherwise it stays 0.
     */
    private int digestInfoLen = 0;
    private byte trailer = (byte) 0xbc;
    protected Digest md = null;
    /**
     * Guards update; initSign and initVerify set it, and sign and verify clear it when they
     * finish.
     */
    protected boolean isInitSV = false;
    boolean isPss = false;
    protected RSA_PKCS rsa;
    protected Random rand;
    
    static byte[] SHA1_DIGEST_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05,
        0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};
    
    /**
     * Placed before the 32-byte hash in v1.5 encodings; its 19 bytes plus the hash make a block of
     * 51 bytes.
     */
    static byte[] SHA256_DIGEST_INFO = {0x30, 0x31, 0x30, 0x0D, 0x06, 0x09,
        0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};
    
    /**
     * The RSA_PKCS helper shares this digest object, and the SecureRandom supplies the PSS salts.
     */
    public RSASSA(Digest md, boolean isPss) {
        this.md = md;
        rsa = new RSA_PKCS(this.md);
        rand = new SecureRandom();
        if (isPss) {
            this.isPss = true;
        }
    }
    
    /**
     * Called only by v1.5 verify. It rejects input longer than the modulus, raises it to the
     * public exponent and passes the big-endian result to rsa.checkPkcs1pad with block type 0x01.
     * verify then matches the returned bytes against the prefix and the hash.
     */
    private final byte[] publicDecrypt(byte[] data) throws AlgorithmException{
        byte[] result = null;
        
        if(data.length > rsa.nModLength) {
            throw new AlgorithmException("Ciphertext too long");
        }
        
        BigInteger input = new BigInteger(1, data);
        BigInteger pan = input.modPow(rsa.bnPublicExponent, rsa.bnModulus);
        
        result = pan.toByteArray();
        result = rsa.checkPkcs1pad(result, (byte)0x01);

        return result;
    }

    @Override
    public final void initSign(byte[] privkey) throws AlgorithmException {
        try {
            rsa.setPrivateKey(privkey, 2);
        } catch (Exception e) {
            throw new AlgorithmException("Invalid PrivateKey");
        }
        
        md.init();
        isInitSV = true;
    }
    
    @Override
    public final void initVerify(byte[] pubkey) throws AlgorithmException {
        try {
            rsa.setPublicKey(pubkey);
        } catch(Exception e) {
            throw new AlgorithmException("Invalid PublicKey");
        }
        md.init();
        isInitSV = true; 
    }

    @Override
    public byte[] sign() throws AlgorithmException {
        byte[] result = null;
        BigInteger bi = null;

        int hLen = md.getLength();
        int sLen = md.getLength();
        
        byte[] salt = new byte[sLen];
        byte[] em = new byte[rsa.nModLength];
        
        // emLen always equals nModLength. When nModLength is 256, emBits is 2047, and with SHA256
        // hLen = sLen = 32, so the size check needs at least 66 bytes.
        int emBits = rsa.nModLength * 8 - 1;
        int emLen = (emBits + 7) / 8;
        
        if (isPss) {
            if (emLen < hLen + sLen +2) {
                throw new AlgorithmException("encoding error");
            }
        
            // Step-1 : return hashed data
            rsa.lHash = md.doFinal();
        
            // Step-2 : Build M' with a random salt
            byte[] mPrime = new byte[8 + hLen + sLen];
            // M' is eight zero bytes, then lHash, then the salt. With 32-byte values it is 72
            // bytes: the hash sits at 8..39 and the salt at 40..71.
            if (sLen != 0) {
                rand.nextBytes(salt);
                System.arraycopy(salt, 0, mPrime, mPrime.length - sLen, sLen);
            }
        
            System.arraycopy(rsa.lHash, 0, mPrime, mPrime.length - hLen - sLen, hLen);
            md.init();
            md.update(mPrime);
            byte[] h = md.doFinal();
        
            // Builds DB inside em as zeros, then 0x01 at index 190 for a 256-byte em, then the
            // salt at 191..222. The mask covers exactly those first 223 bytes.
            em[em.length - sLen - 1 - hLen - 1] = 0x01;
            System.arraycopy(salt, 0, em, em.length - sLen -hLen - 1, sLen);
            byte[] dbMask = rsa.maskGeneratorFunction1(h, 0, h.length, em.length - hLen - 1);
        
            for (int i = 0; i != dbMask.length; i++) {
                em[i] ^= dbMask[i];
            }
        
            // Clears the top em.length*8 - emBits bits of em; here the mask is 0xFF >> 1. This
            // keeps the encoded value below the modulus.
            em[0] &= 0xFF >> (em.length * 8 - emBits);
            // H goes to 223..254 after masking, so it stays unmasked; the trailer takes the last
            // byte.
            System.arraycopy(h, 0, em, em.length - hLen - 1, hLen);
            em[em.length - 1] = trailer;
        } else {
            // PKCS#1 v1.5: 00 01 FF..FF 00 DigestInfo H, which verify reads back
            byte[] hash = md.doFinal();
            // With SHA256, tLen is 19 + 32 = 51. A 256-byte em then gets 0x01 at index 1, 0xFF at
            // 2..203, a zero at 204, the prefix at 205..223 and the hash at 224..255.
            int tLen = SHA256_DIGEST_INFO.length + hash.length;
            if (em.length < tLen + 11) {
                throw new AlgorithmException("encoding error");
            }
            em[1] = 0x01;
            for (int i = 2; i < em.length - tLen - 1; i++) {
                em[i] = (byte) 0xFF;
            }
            System.arraycopy(SHA256_DIGEST_INFO, 0, em, em.length - tLen, SHA256_DIGEST_INFO.length);
            System.arraycopy(hash, 0, em, em.length - hash.length, hash.length);
        }
        
        bi = new BigInteger(1, em);
        
        // Uses the CRT path when rsa.bnExponent1 was set by the loaded key; otherwise it does a
        // plain modPow with the private exponent.
        if (rsa.bnExponent1 != null) {
            result = rsa.modPowCRT(bi).toByteArray();
        } else {
            result = bi.modPow(rsa.bnPrivateExponent, rsa.bnModulus).toByteArray();
        }
        
        byte[] r = new byte[rsa.nModLength];
        
        // toByteArray can be shorter than the modulus, in which case it is left-padded with zeros.
        // It can also be one sign byte longer, in which case that byte is dropped. Either way r
        // has nModLength bytes.
        if (result.length <= rsa.nModLength) {
            System.arraycopy(result, 0, r, r.length - result.length, result.length);
        } else {
            System.arraycopy(result, 1, r, 0, result.length - 1);
        }
        
        result = r;
        isInitSV = false;
        
        return result;
    }
    
    @Override
    public final void update(byte[] input) throws AlgorithmException {
        if(!isInitSV) {
            throw new AlgorithmException("RSA-Signature is not initialized.");
        }
        
        md.update(input);
    }

    @Override
    public boolean verify(byte[] sig) throws AlgorithmException {
        boolean result = false;
        int num;
        byte[] s_sig = null, t_sig = null;
        BigInteger bi = null;

        if (isPss) {
            int hLen = md.getLength();
            int sLen = md.getLength();
            
            byte[] em = new byte[rsa.nModLength];
            
            int emBits = rsa.nModLength * 8 - 1;
            int emLen = (emBits + 7) / 8;
            
            if (emLen < hLen + sLen + 2) {
                return false;
            }
            
            // Step-1 : return hashed data
            rsa.lHash = md.doFinal();
            
            // Step-2 : Buffer for M'
            byte[] mPrime = new byte[8 + hLen + sLen];
            
            bi = new BigInteger(1, sig);
            t_sig = bi.modPow(rsa.bnPublicExponent, rsa.bnModulus).toByteArray();
            num = t_sig.length;
            
            // Skips leading zero bytes so that the remaining num bytes can be right-aligned in em,
            // restoring the zeros that BigInteger dropped.
            int start = 0;
            while (start < t_sig.length && t_sig[start] == 0) {
                start++;
                num--;
            }
            
            if (rsa.nModLength >= num) {
                System.arraycopy(t_sig, start, em, rsa.nModLength - num, num);
            } else {
                System.arraycopy(t_sig, 0, em, 0, num);
            }
            
            if (em[em.length - 1] != trailer) {
                return false;
            }
            
            // The mask is seeded from H at em[223..254] when em has 256 bytes; unmasking turns
            // em[0..222] back into DB.
            byte[] dbMask = rsa.maskGeneratorFunction1(em, em.length - hLen - 1, hLen, em.length - hLen - 1);
            
            for (int i = 0; i != dbMask.length; i++) {
                em[i] ^= dbMask[i];
            }
            
            em[0] &= 0xFF >> (em.length * 8 - emBits);
            // With a 32-byte hash and salt, bytes 0..189 must be zero and byte 190 must be 0x01.
            for (int i = 0; i != em.length - hLen - sLen - 2; i++) {
                if (em[i] != 0) {
                    return false;
                }
            }
            
            if (em[em.length - hLen - sLen - 2] != (byte) 0x01) {
                return false;
            }
            
            // Rebuilds M' from the fresh lHash and the salt recovered from em[191..222]; its first
            // eight bytes are still zero from allocation.
            System.arraycopy(rsa.lHash, 0, mPrime, mPrime.length - hLen - sLen, rsa.lHash.length);
            System.arraycopy(em, em.length - sLen - hLen - 1, mPrime, mPrime.length - sLen, sLen);
            
            md.init();
            md.update(mPrime);
            
            byte[] h = md.doFinal();
            
            // The first byte where the recomputed hash differs from H returns false.
            start = em.length - hLen - 1;
            for (int i = h.length - hLen; i != h.length; i++) {
                if ((em[start] ^ h[i]) != 0) {
                    return result;
                }
                start++;
            }
            
            result = true;
        } else {
            // Decrypt the signature using the RSA public key
            t_sig = publicDecrypt(sig);
            
            // Hash the original data using digest algorithm
            s_sig = md.doFinal();
            
            // For SHA256 a good block is 19 prefix bytes plus 32 hash bytes, so a 51-byte t_sig
            // passes the length check.
            if (md instanceof SHA256) {
                digestInfoLen = SHA256_DIGEST_INFO.length;
            }
            
            if( s_sig.length != (t_sig.length - digestInfoLen) ) {
                result = false;
            } else {
              result = true;
              // Every prefix byte is checked, while the hash loop stops at the first mismatch.
              for(int i=0;i<digestInfoLen;i++) {
                  if(t_sig[i] != SHA256_DIGEST_INFO[i]) {
                      result = false;
                  }
              }
              for(int i=0;i<md.getLength();i++) {
                  if(t_sig[digestInfoLen+i] != s_sig[i]) {
                      result = false;
                      break;
                  }
              }
            }
        }

        // A further update now requires a new initVerify or initSign.
        isInitSV = false;
        
        return result;
    }
}
