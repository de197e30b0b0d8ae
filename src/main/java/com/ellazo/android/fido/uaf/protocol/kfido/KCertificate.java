/*
 * Describes how a certificate is delivered: either as a path stored on the client or as Base64
 * certificate and key data. It converts to and from JSON with the field names as keys.
 * validCheckData enforces the fields that each delivery type needs and runs on parsing and before
 * every serialization, so an incomplete object can be neither read nor written. Failures,
 * including checked exceptions, are rethrown unchanged through sneakyThrow, so callers receive
 * them without any throws clause.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class KCertificate
{
	public final static short DELIVERY_TYPE_PATH		=1; // Client 단말에 정의되어 있는 경로를 이용하여 인증서 전달
	public final static short DELIVERY_TYPE_BINARY		=2; // 인증서의 BASE64형태의 Binary Data 전달

	/**
	 * The delivery type stays zero until set, and validCheckData rejects zero. The strings default
	 * to empty rather than null, so the length checks work when a field is omitted.
	 */
	private short		mDeliveryType;
	private String		mCertPath	="";
	private String		mSignCert	="";
	private String		mSignPri	="";
	private String		mKmCert		="";
	private String		mKmPri		="";
	
	public static KCertificate fromJSON(String jsonStr)	{
		try {
			KCertificate container = null;
			Gson gb = new GsonBuilder().create();
			
			try{
				// A syntax error becomes a plain Exception with a message. Null or empty input
				// makes Gson return null, so the next call throws NullPointerException, which is
				// rethrown the same way.
				container = gb.fromJson(jsonStr, KCertificate.class);
			}
			catch (JsonSyntaxException je){
				throw new Exception("JSON 문자열에 오류가 있음"); 
			}
			
			container.validCheckData();
			
			return container;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public String getCertPath()	{
		return mCertPath;
	}
	
	public short getDeliveryType()	{
		return mDeliveryType;
	}
	
	public String getKmCert()	{
		return mKmCert;
	}
	
	public String getKmPri() {
		return mKmPri;
	}
	
	public String getSignCert()	{
		return mSignCert;
	}
	
	public String getSignPri()	{
		return mSignPri;
	}
	
	
	
	public void setCertPath(String certPath) {
		this.mCertPath = certPath;
	}

	public void setDeliveryType(short deliveryType) {
		this.mDeliveryType = deliveryType;
	}

	public void setKmCert(String kmCert) {
		this.mKmCert = kmCert;
	}

	public void setKmPri(String kmPri) {
		this.mKmPri = kmPri;
	}
	
	public void setSignCert(String signCert) {
		this.mSignCert = signCert;
	}
	
	public void setSignPri(String signPri) {
		this.mSignPri = signPri;
	}



	public String toJSON()	{
		validCheckData();
		
		Gson gb = new GsonBuilder().create();
		String jsonStr = gb.toJson(KCertificate.this);
		
		return jsonStr;
	}
	
	public String toJSONPrettyFormat()	{
		validCheckData();
		
		Gson gb = new GsonBuilder().setPrettyPrinting().create();
		String jsonStr = gb.toJson(KCertificate.this);
		
		return jsonStr;
	}
	
	@Override
	public String toString() {
		// Both private key fields are masked rather than printed.
		return "KCertificate [deliveryType=" + mDeliveryType + ", certPath=" + mCertPath + ", signCert=" + mSignCert + "signPri=***" + ", kmCert=" + mKmCert + "kmPri=***" + "]";
	}



	public void validCheckData()
	{
		try
		{
		    // Type 1 needs only a non-empty certPath. Type 2 needs signCert and signPri, and
		    // kmCert and kmPri must come as a pair: kmCert set with kmPri empty throws, while both
		    // empty passes. Any other type throws. A null in a field read on the chosen path
		    // throws NullPointerException, which is rethrown as well.
		    if (mDeliveryType == DELIVERY_TYPE_PATH)		// 경로 이용 전달
		    {
		        // 인증서 위치 정보는 필수
		        if (mCertPath.length() < 1)
		        	throw new Exception("공인인증서 전달형태가 1이면 공인인증서가 저장된 경로가는(certPath) 설정되어야 함");
		    }
		    else if (mDeliveryType == DELIVERY_TYPE_BINARY)	//BASE64 인코딩데이터 전달
		    {
		        // 서명용 인증서와 개인키는 필수
		        if (mSignCert.length() < 1 || mSignPri.length() < 1)
		        	throw new Exception("공인인증서 전달형태가 2면 서명용 인증서(signCert)/개인키(signPri)는 반드시 포함되어야 함");
		        
		        // 암호화용 인증서와 개인키는 모두 포함되거나 포함되지 않아야 함
		        if ((mKmCert.length() > 0 && mKmPri.length() < 1) || (mKmCert.length() < 1 && mKmPri.length() > 0))
		        	throw new Exception("암호화용 인증서와 개인키는 모두 포함되거나 포함되지 않아야 함");
		        
		       
		    }
		    else	//Invalid DeliveryType 
		    	throw new Exception("공인인증서 전달형태는 1 또는 2의 가져야 함");
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
