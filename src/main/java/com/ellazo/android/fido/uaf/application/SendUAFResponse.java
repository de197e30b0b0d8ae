/*
 * Wraps a UAF response string and its context for sending. It can read the operation name out of
 * the response JSON without parsing the whole message. The object is converted to and from JSON
 * through the shared GJson.gson instance.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class SendUAFResponse {
	private String uafResponse;
	private String context;
	
	/**
	 * Malformed JSON becomes a checked Exception with a fixed message. Other runtime exceptions
	 * are rethrown unchanged.
	 */
	public static SendUAFResponse fromJSON( String stringedJSON ) throws Exception {
		try {
			try {
				return GJson.gson.fromJson( stringedJSON, SendUAFResponse.class );
			}
			catch( JsonSyntaxException jse ) {
				throw new Exception( "JSON 문자열에 오류가 있음" );
			}
		}
		catch( RuntimeException re ) {
			throw re;
		}
	}

	public String getContext() {
		return context;
	}
	
	/**
	 * The response must be a JSON array whose first element is an object holding a header object
	 * with an op value. For example, [{"header":{"op":"Reg"}}] gives "Reg". Any other shape, or a
	 * null response, makes Gson or the JSON calls throw.
	 */
	public String getOperation() {
		String op			= new JsonParser().parse( uafResponse ).getAsJsonArray().get( 0 ).getAsJsonObject().getAsJsonObject( "header" ).get( "op" ).getAsString();
		return op;
	}

	public String getUafResponse() {
		return uafResponse;
	}

	public void setContext( String context ) {
		this.context = context;
	}

	public void setUafResponse( String uafResponse ) {
		this.uafResponse = uafResponse;
	}
	
	public String toJSON() {
		return GJson.gson.toJson( this );
	}

	@Override
	public String toString() {
		return "SendUAFResponse [uafResponse=" + uafResponse + ", context="	+ context + "]";
	}

}
