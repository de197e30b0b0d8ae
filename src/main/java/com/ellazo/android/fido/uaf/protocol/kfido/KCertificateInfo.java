/*
 * Holds descriptive certificate attributes as strings (subject DN, issuer, validity bounds and
 * policy fields) and converts them to and from JSON with the field names as keys. Parsing and both
 * serializers call validCheckData, which requires every field except mPolicyID to be non-empty.
 * Errors are rethrown unchanged through sneakyThrow, so checked exceptions escape without being
 * declared.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class KCertificateInfo
{	
	/**
	 * Every field defaults to empty, so a field absent from the JSON fails the required-field
	 * check instead of causing NullPointerException.
	 */
	private String		mSubjectDN				="";		
	private String		mIssuer					="";		
	private String		mValidityNotBefore		="";
	private String		mValidityNotAfter		="";
	private String		mPolicy					="";
	private String		mPolicyID				="";

	
	public static KCertificateInfo fromJSON(String jsonStr)	
	{
		try
		{
			KCertificateInfo container = null;
			Gson gb = new GsonBuilder().create();
			
			try
			{
				container = gb.fromJson(jsonStr, KCertificateInfo.class);
			}
			catch (JsonSyntaxException je){
				throw new Exception("JSON 문자열에 오류가 있음"); 
			}
			
			// Null or empty input leaves container null, so this call throws NullPointerException,
			// which is rethrown like any other failure.
			container.validCheckData();

			return container;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}
	
	public String getIssuer() {
		return mIssuer;
	}
	
	public String getPolicy() {
		return mPolicy;
	}
	
	public String getPolicyID() {
		return mPolicyID;
	}
	
	public String getSubjectDN() {
		return mSubjectDN;
	}
	
	public String getValidityNotAfter() {
		return mValidityNotAfter;
	}
	
	public String getValidityNotBefore() {
		return mValidityNotBefore;
	}
	
	
	
	
	public void setIssuer(String issuer) {
		this.mIssuer = issuer;
	}

	public void setPolicy(String policy) {
		this.mPolicy = policy;
	}

	public void setPolicyID(String policyID) {
		this.mPolicyID = policyID;
	}

	public void setSubjectDN(String subjectDN) {
		this.mSubjectDN = subjectDN;
	}

	public void setValidityNotAfter(String validityNotAfter) {
		this.mValidityNotAfter = validityNotAfter;
	}

	public void setValidityNotBefore(String validityNotBefore) {
		this.mValidityNotBefore = validityNotBefore;
	}
	
	
	public String toJSON()
	{
		validCheckData();

		Gson gb = new GsonBuilder().create();
		String jsonStr = gb.toJson(KCertificateInfo.this);
		
		return jsonStr;
	}
	
	public String toJSONPrettyFormat()
	{
		validCheckData();
		
		Gson gb = new GsonBuilder().setPrettyPrinting().create();
		String jsonStr = gb.toJson(KCertificateInfo.this);
		
		return jsonStr;
	}
	
	@Override
	public String toString() 
	{
		return "KCertificateInfo [SubjectDN=" + mSubjectDN + ", Issuer=" + mIssuer + ", ValidityNotBefore=" + 
				mValidityNotBefore + "ValidityNotAfter=" + mValidityNotAfter + ", Policy=" + mPolicy + "PolicyID=" +	mPolicyID + "]";
	}
	

	
	public void validCheckData()
	{
		try
		{
			// mPolicyID is the only field not checked and may stay empty. A field set to null
			// throws NullPointerException here, which is rethrown just like the validation
			// failure.
			if(	mSubjectDN.length() == 0  	|| 
				mIssuer.length() == 0 	 	||
				mValidityNotBefore.length() == 0  ||
				mValidityNotAfter.length() == 0   ||
				mPolicy.length() == 0)
			{
				throw new Exception("인증서의 필수요소값들은 설정 해주어야 함.");
			}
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
