/*
 * Holds the context values sent with a UAF operation. The transaction text is stored as Base64URL
 * of its bytes and decoded again on read, so JSON carries only the encoded form. Parsing goes
 * through a static factory that reports malformed JSON as a checked Exception.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class FidoContext {
	private String channelBinding;
	private String deviceID;
	private String policyID;
	private String transactionText;
	private String userID;
	
	/**
	 * JsonSyntaxException is a RuntimeException, but the inner catch handles it first and turns it
	 * into a checked Exception with a fixed message. Any other runtime exception reaches the outer
	 * catch and is rethrown unchanged.
	 */
	public static FidoContext fromJSON( String stringedJSON ) throws Exception {
		try {
			try {
				return GJson.gson.fromJson( stringedJSON, FidoContext.class );
			}
			catch( JsonSyntaxException jse ) {
				throw new Exception( "JSON 문자열에 오류가 있음" );
			}
		}
		catch( RuntimeException re ) {
			throw re;
		}
	}

	public String getChannelBinding() {
		return channelBinding;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getPolicyID() {
		return policyID;
	}

	/**
	 * The stored Base64URL value is decoded and its bytes read as UTF-8. If you stored text "pay
	 * 10", you get "pay 10" back. If you stored raw bytes that are not valid UTF-8, the result is
	 * garbled text.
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

	public String getUserID() {
		return userID;
	}
	
	/**
	 * Returns true only when all five fields are null, channelBinding included. A single set field
	 * makes the context non-empty.
	 */
	public boolean isEmpty() {
		if(	(userID 		== null)	&&
			(deviceID 		== null)	&&
			(policyID 		== null)	&&
			(transactionText== null)	&&
			(channelBinding == null) ) {
			
			return true;
		}
		return false;
	}

	public void setChannelBinding( String channelBinding ) {
		this.channelBinding = channelBinding;
	}

	public void setDeviceID( String deviceID ) {
		this.deviceID = deviceID;
	}

	public void setPolicyID( String policyID ) {
		this.policyID = policyID;
	}
	
	/**
	 * A null argument leaves the earlier value in place; it does not clear it.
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
	 * The bytes are encoded as they are, so the getter can give back readable text only if these
	 * bytes are UTF-8.
	 */
	public void setTransactionText( byte[] bytes ) {
		if( bytes != null )
			this.transactionText = Base64URLHelper.encodeToString( bytes );
	}

	public void setUserID( String userID ) {
		this.userID = userID;
	}
	
	public String toJSON() {
		return GJson.gson.toJson( this );
	}
}
