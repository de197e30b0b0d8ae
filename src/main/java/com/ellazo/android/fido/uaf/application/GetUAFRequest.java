/*
 * Holds a request for a UAF message: the operation, an optional previous request and a context
 * string. The object is built from JSON by a static factory and serialized through the shared
 * GJson.gson instance.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class GetUAFRequest {
	private String op;
	private String previousRequest;
	private String context;
	
	/**
	 * Malformed JSON becomes a checked Exception with a fixed message. Other runtime exceptions
	 * pass through the outer catch unchanged.
	 */
	public static GetUAFRequest fromJSON( String stringedJSON ) throws Exception {
		try {
			// A new Gson is built for each call instead of using GJson.gson. Pretty printing
			// changes only output, so parsing here acts like a default Gson.
			Gson gson	= new GsonBuilder().setPrettyPrinting().create();
			
			try {
				return gson.fromJson( stringedJSON, GetUAFRequest.class );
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

	public String getOp() {
		return op;
	}

	public String getPreviousRequest() {
		return previousRequest;
	}

	public void setContext( String context ) {
		this.context = context;
	}

	public void setOp( String op ) {
		this.op = op;
	}

	public void setPreviousRequest( String previousRequest ) {
		this.previousRequest = previousRequest;
	}
	
	public String toJSON() {
		return GJson.gson.toJson( this );
	}

	@Override
	public String toString() {
		return "GetUAFRequest [op=" + op + ", previousRequest="
				+ previousRequest + ", context=" + context + "]";
	}
}
