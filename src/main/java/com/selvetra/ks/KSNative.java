/*
 * Declares the JNI entry points of the native core and loads its library once when the class
 * initializes. Every method returns an int, and most fill a caller-supplied byte buffer, often
 * with its size alongside. The cmp issue and update methods are grouped as an init call, numbered
 * steps and a final call, with getters that copy keys, certificates or the error message into a
 * buffer.
 */
package com.selvetra.ks;

public class KSNative
{
	static private KSNative instance = null;
	
	/**
	 * Runs once on first use: a non-empty CryptoHelper2.libraryPath is loaded as a full file path,
	 * otherwise the library is found by short name; a failed load throws UnsatisfiedLinkError out
	 * of class initialization.
	 */
	static
	{
		if( CryptoHelper2.libraryPath!=null && !CryptoHelper2.libraryPath.equals("") ) {
			System.load(CryptoHelper2.libraryPath);
		} else {
			System.loadLibrary("KeySharp_Android_Core");
		}
	}
	
	private KSNative() {
	}
	
	static public KSNative getInstance()
	{
		// The object holds no state; native methods behave the same through any instance returned.
		if( instance==null )
		{
			instance = new KSNative();
		}
		
		return instance;
	}
	
	public native int qrdecrypt(byte[] data, byte[] buf, int size);
		
	public native int SHA256(byte[] data, byte[] buf, int size);
	public native int EnvIDNandRandom(byte[] data, byte[] cert, int certSize, byte[] buf, int bufSize, byte[] token, int tokenSize);
	public native int EnvIDNandRandomWhitoutIDN(byte[] data, byte[] buf, int size, byte[] token, int tokenSize);
	/**
	 * Signing calls take the data, an optional key with its size, an output buffer with its size,
	 * a password with its size and a mode flag.
	 */
	public native int CmsSign(byte[] data, byte[] key, int keySize, byte[] buf, int size, byte[] pwd, int pwdSize, int mode);
	public native int BriefSign(byte[] data, byte[] buf, int size, byte[] pwd, int pwdSize, int mode);
	public native int KoscomBriefSign(byte[] data, byte[] buf, int size, byte[] pwd, int pwdSize, int mode);
	public native int KoscomSign(byte[] data, byte[] key, int keySize, byte[] buf, int size, byte[] pwd, int pwdSize, int mode);
	public native int GpkiBriefSign(byte[] data, byte[] key, int keySize, byte[] buf, int size, byte[] pwd, int pwdSize, int mode);
	
	/**
	 * The update init takes a request certificate string, certificate bytes and password; the
	 * numbered steps then pass request and response buffers with output space.
	 */
	public native int cmpUpdateInit(String reqCert, byte[] cert, int certSize, byte[] pwd, int pwdSize, int signType, int mode);
	public native int cmpUpdate1(byte[] buf);
	public native int cmpUpdate2(byte[] req, byte[] buf, int size);
	public native int cmpUpdate3(byte[] rsp, byte[] buf, int size);
	public native int cmpUpdateFinal();
	public native int cmpGetKmKey(byte[] buf);
	public native int cmpGetKmCert(byte[] buf);
	public native int cmpGetUserKey(byte[] buf);
	public native int cmpGetUserCert(byte[] buf);
	
	/**
	 * Issuing starts from strings for the request certificate, reference number and password,
	 * unlike update, which takes byte buffers.
	 */
	public native int cmpIssueInit(String reqCert, String refNo, String pwd, int signType, int mode);
	public native int cmpIssue1(byte[] buf);
	public native int cmpIssue2(byte[] req, byte[] buf, int size);
	public native int cmpIssue3(byte[] rsp, byte[] buf, int size);
	public native int cmpIssueFinal();
	public native int cmpGetErrMsg(byte[] buf);
	
	public native int icrpcore(byte[] b1, byte[] key, byte[] iv, byte[] buf, int mode);
	public native int icrpcore2(byte[] b1, byte[] key, byte[] iv, byte[] buf, int mode);
	public native int afkdf1(byte[] b, byte[] buf, int size);
	public native int afkdf2(byte[] b, byte[] buf, int size);
	public native int afkdf3(byte[] b, byte[] buf, int size);
	public native int getDHPubKey(byte[] buf);
	public native int getDHK(byte[] b, byte[] buf);
}
