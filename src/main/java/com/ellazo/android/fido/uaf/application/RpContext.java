/*
 * Holds context values for an operation: company, version, auth type and service codes, the user
 * and device identifiers, registration data and a transaction text. The transaction text is kept
 * as Base64URL of its bytes and decoded on read. The object is converted to and from JSON through
 * the shared GJson.gson instance.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class RpContext
{
	private String companyCode;
	private String version;
	private String authType;
	private String serviceCode;	
	private String userId;
	private String deviceId;
	private String registrationData;
	private String transactionText;
	
	/**
	 * Malformed JSON becomes a checked Exception with a fixed message. Other runtime exceptions
	 * are rethrown unchanged.
	 */
	public static RpContext fromJSON( String stringedJSON ) throws Exception {
		try {
			try {
				return GJson.gson.fromJson( stringedJSON, RpContext.class );
			}
			catch( JsonSyntaxException jse ) {
				throw new Exception( "JSON 문자열에 오류가 있음" );
			}
		}
		catch( RuntimeException re ) {
			throw re;
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getRegistrationData() {
		return registrationData;
	}

	/**
	 * The stored Base64URL value is decoded and its bytes read as UTF-8. Storing "pay 10" with the
	 * String setter gives "pay 10" back.
	 */
	public String getTransactionText() {
		String ret		= null;
		if( transactionText != null ) {
			byte[] bytes	= Base64URLHelper.decode( transactionText );
			try {
				ret			= new String( bytes, "UTF-8" );
			} catch( UnsupportedEncodingException uee ) {
				uee.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * This accessor and setUserName read and write the userId field, so in JSON the value appears
	 * under that field's name.
	 */
	public String getUserName() {
		return userId;
	}
	
	/**
	 * Only four fields are checked. An object with just companyCode, version, authType or
	 * serviceCode set still counts as empty.
	 */
	public boolean isEmpty() {
		if(	(deviceId 				== null)	&&
			(userId 				== null)	&&
			(registrationData		== null)	&&
			(transactionText		== null)) {
			
			return true;
		}
		return false;
	}
	
	public void setAuthType( String authType ) {
		this.authType = authType;
	}

	public void setCompanyCode( String companyCode ) {
		this.companyCode = companyCode;
	}
	public void setDeviceId( String deviceId ) {
		this.deviceId = deviceId;
	}

	public void setRegistrationData( String registrationData ) {
		this.registrationData = registrationData;
	}

	public void setServiceCode( String serviceCode ) {
		this.serviceCode = serviceCode;
	}
	
	/**
	 * A null argument keeps the earlier value rather than clearing it.
	 */
	public void setTransactionText( String transactionText ) {
		if( transactionText != null ) {
			try {
				this.transactionText = Base64URLHelper.encodeToString( transactionText.getBytes( "UTF-8" ) );
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The bytes are stored encoded as they are, so getTransactionText reads them back correctly
	 * only if they are UTF-8.
	 */
	public void setTransactionText( byte[] bytes ) {
		if( bytes != null )
			this.transactionText = Base64URLHelper.encodeToString( bytes );
	}

	public void setUserName( String userName ) {
		this.userId = userName;
	}
	
	public void setVersion( String version ) {
		this.version = version;
	}
	
	public String toJSON() {
		return GJson.gson.toJson( this );
	}
}
