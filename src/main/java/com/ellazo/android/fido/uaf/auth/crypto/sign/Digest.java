/*
 * Returns a digest object for SHA256, the only supported name; only the part before any "/" is
 * checked, ignoring case. Instance methods here forward to a shared static field that holds the
 * object getInstance last created. getInstance must therefore run before any of them.
 */
package com.ellazo.android.fido.uaf.auth.crypto.sign;

public class Digest {
    private static Digest digest = null;
    
    public static Digest getInstance(String algorithm) throws AlgorithmException {
        String alg = algorithm.split("/")[0];
        
        if(alg.equalsIgnoreCase("SHA256") == false) {
            throw new AlgorithmException("not support algorithm");
        }
        
        Digest d = new SHA256();
        digest = d;
        
        return d;
    }

    public byte[] doFinal() {
        return digest.doFinal();
    }
    
    public byte[] doFinal(byte[] data) throws AlgorithmException {
        digest.update(data);
        return digest.doFinal();
    }

    public int getLength() {
        return digest.getLength();
    }

    public void init() {
        digest.init();
    }

    public void update(byte[] data) throws AlgorithmException {
        digest.update(data);
    }
}
