/*
 * Holds a transaction's content type, content and optional PNG display characteristics, and
 * converts them to and from JSON. The setters always store content as a Base64URL string, and the
 * getters decode it back to bytes or text. A caller picks the image or text accessor according to
 * contentType. Two digests are offered, one over the encoded string and one over the decoded
 * bytes. validate performs no checks.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

public class Transaction implements UAFObject
{
	/**
	 * Values for contentType, one for each kind of content that the accessors handle.
	 */
	static public final String image = "image/png";
	static public final String text = "text/plain";
	
	private String contentType;
	private String content;
	private DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;

	public void fromJSON(String gson)
	{
		// Parses into a temporary object and copies its three fields, so this instance keeps its
		// identity.
		Transaction t = GJson.gson.fromJson(gson, Transaction.class);

		this.contentType = t.getContentType();
		this.content = t.getContent();
		this.tcDisplayPNGCharacteristics = t.getTcDisplayPNGCharacteristics();
	}

	public String getContent()
	{
		return content;
	}

	public byte[] getContentHash()
	{
		byte[] hc = null;

		try
		{
			// Hashes the stored Base64URL text itself, not the decoded data. A null content throws
			// NullPointerException, and an AuthException yields null.
			hc = CryptoHelper.hashWithSHA256(content.getBytes());
		}
		catch (AuthException e)
		{
			e.printStackTrace();
		}

		return hc;
	}
	
	public String getContentType()
	{
		return contentType;
	}

	public byte[] getDecodedContentHash()
	{
		byte[] hc = null;

		try
		{
			// Unlike getContentHash, this hashes the decoded bytes, so the two methods digest
			// different input for the same transaction.
			hc = CryptoHelper.hashWithSHA256(Base64URLHelper.decode(content));
		}
		catch (AuthException e)
		{
			e.printStackTrace();
		}

		return hc;
	}

	public byte[] getImageContent() // content가 이미지일때만 아래 메소드를 호출하세요.
	{
		return Base64URLHelper.decode(content);
	}

	public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics()
	{
		return tcDisplayPNGCharacteristics;
	}

	public String getTextContent() // content가 글자일때만 아래 메소드를 호출하세요.
	{
		byte[] a = Base64URLHelper.decode(content);
		
		// Builds the string with the platform default charset, which is the same charset
		// setTextContent uses when it calls getBytes.
		String s = new String(a);
		
		return s;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public void setImageContent(byte[] data)
	{		
		this.content = Base64URLHelper.encodeToString(data);
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics)
	{
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}
	
	public void setTextContent(String content) // 트랜잭션 내용을 입력하세요.
	{
		// Text is converted with the default charset and then Base64URL encoded, so getContent
		// returns the encoded form rather than the original text.
		this.content = Base64URLHelper.encodeToString(content.getBytes());
	}

	public String toJSON()
	{		
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate()
	{		
	
	}
}
