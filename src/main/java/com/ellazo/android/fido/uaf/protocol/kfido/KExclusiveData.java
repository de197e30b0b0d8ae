/*
 * Bundles several items: a version, an optional certificate delivery description, certificate info
 * entries, data to be signed, extensions and a local retry count. Entries and extensions can be
 * added one at a time, growing their arrays. fromJSON copies every field from a parsed instance.
 * Both serializers call validate first, so they fail unless the version is 1.0 and any certificate
 * present passes its own delivery check.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ObjectCheck;
import com.ellazo.android.fido.uaf.util.UAFArray;

public class KExclusiveData {
	
	private Version				kuafSendVersion					= null;
	private KCertificate		kCertificate					= null;
	private KCertificateInfo[]	kCertificateInfos				= null;
	private String 				kTobeSignData				= null;
	private Extension[]			exts							= null;	
	/**
	 * The retry count defaults to 5 and is overwritten by fromJSON with the parsed value.
	 */
	private int					kLocalRetryCnt					= 5 ;	
	
	{
		// Starts with a 1.0 version, so validate passes without a call to setVersion.
		kuafSendVersion = new Version();
	}
	
	public KExclusiveData()	{}
	
	public void addExtension(Extension exts)	
	{
		// The first addition creates a one-element array. Later ones go through
		// UAFArray.addObject, whose result is cast back to Extension[].
		if (this.exts == null)
		{
			this.exts = new Extension[1];
			this.exts[0] = exts;
		}
		else
		{
			this.exts =  (Extension[]) UAFArray.addObject(exts, this.exts);
		}
	}
	
	public void addKCertificateInfo(KCertificateInfo info)	
	{
		// Follows the same pattern as addExtension: a one-element array first, then
		// UAFArray.addObject.
		if (this.kCertificateInfos == null)
		{
			this.kCertificateInfos = new KCertificateInfo[1];
			this.kCertificateInfos[0] = info;
		}
		else
		{
			this.kCertificateInfos = (KCertificateInfo[]) UAFArray.addObject(info, this.kCertificateInfos);
		}
	}
	
	public void fromJSON(String json) {
		
		// Parses into a new instance of the runtime class and copies all six fields, so any field
		// absent from the JSON takes that instance's initial value.
		KExclusiveData k = GJson.gson.fromJson(json, this.getClass());
			
		kuafSendVersion = k.getVersion();
		kCertificate = k.getKCertificate();
		kCertificateInfos = k.getKCertificateInfo();
		kTobeSignData = k.getTobeSignData();
		kLocalRetryCnt = k.getLocalRetryCount();
		exts = k.getExtensions();
	}
	
	public Extension[] getExtensions()	{
		return exts;
	}
	
	public KCertificate getKCertificate() {
		return kCertificate;
	}
	
	public KCertificateInfo[] getKCertificateInfo()	{
		return kCertificateInfos;
	}
	
	public int getLocalRetryCount()	{
		return kLocalRetryCnt;
	}
	
	public String getTobeSignData() {
		return kTobeSignData;
	}
	
	public Version getVersion()	{
		return kuafSendVersion;
	}

	
	public void	setExtensions(Extension[] exts)	{
		this.exts = exts;
	}
	
	public void setKCertificate(KCertificate cert)	{
		this.kCertificate = cert;
	}
	
	public void setKCertificateInfo(KCertificateInfo[] certInfos)	{
		this.kCertificateInfos = certInfos;
	}
	
	public void setLocalRetryCnt(int kLocalRetryCount)	{
		this.kLocalRetryCnt = kLocalRetryCount;
	}
	
	public void setTobeSignData(byte[] data)	{
		// Stored as a Base64URL string, so getTobeSignData returns the encoded text rather than
		// the original bytes.
		this.kTobeSignData = Base64URLHelper.encodeToString(data);
	}
	
	public void setVersion(Version kuafSendVersion)	{
		this.kuafSendVersion = kuafSendVersion;
	}
	
	
	public String toJSON() throws InvalidException	{
		this.validate();
		
		String k = GJson.gson.toJson(this);
		
		return k;
	}
	
	public String toJSONPrettyFormat() throws InvalidException	{
		this.validate();
		
		// Builds a separate Gson with pretty printing instead of using GJson.gson.
		Gson gb = new GsonBuilder().setPrettyPrinting().create();
		String jsonStr = gb.toJson(this);
		return jsonStr;
	}
	
	public void validate() throws InvalidException{
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());
		
		// The version goes through ObjectCheck's null check before validate dereferences it, and
		// it must then be exactly 1.0.
		oc.setObject(this.kuafSendVersion);
		oc.nullCheck();
		
		this.kuafSendVersion.validate();
		
		oc.setObject(this.kCertificate);
		// The certificate is optional. When one is present, its delivery check throws unchecked
		// exceptions rather than InvalidException.
		if(this.kCertificate != null)
			this.kCertificate.validCheckData();
	}	


}
