/*
 * Holds a UAF request returned by a server, with its status code, operation and optional lifetime.
 * The object is built from JSON by a static factory and serialized through the shared GJson.gson
 * instance.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;

public class ReturnUAFRequest {
	private long statusCode;
	private String uafRequest;
	private String op;
	/**
	 * The boxed Long lets the lifetime be absent from the JSON and stay null, while statusCode
	 * defaults to 0.
	 */
	private Long lifetimeMillis;
	
	public static ReturnUAFRequest fromJSON( String stringedJSON ) throws Exception {
		try {
			try {
				return GJson.gson.fromJson( stringedJSON, ReturnUAFRequest.class );
			}
			catch( JsonSyntaxException jse ) {
				throw new Exception( "JSON 문자열에 오류가 있음" );
			}
		}
		catch( RuntimeException re ) {
			throw re;
		}
	}

	/**
	 * Converting the Long field to a long throws NullPointerException when no lifetime was parsed
	 * or set.
	 */
	public long getLifetimeMillis() {
		return lifetimeMillis;
	}

	public String getOp() {
		return op;
	}

	public long getStatusCode() {
		return statusCode;
	}

	public String getUafRequest() {
		return uafRequest;
	}

	public void setLifetimeMillis( long lifetimeMillis ) {
		this.lifetimeMillis = lifetimeMillis;
	}

	public void setOp( String op ) {
		this.op = op;
	}

	public void setStatusCode( long statusCode ) {
		this.statusCode = statusCode;
	}

	public void setUafRequest( String uafRequest ) {
		this.uafRequest = uafRequest;
	}
	
	
	
	public String toJSON() {
		return GJson.gson.toJson( this );
	}

	@Override
	public String toString() {
		return "ReturnUAFRequest [statusCode=" + statusCode + ", uafRequest="
				+ uafRequest + ", op=" + op + ", lifetimeMillis="
				+ lifetimeMillis + "]";
	}
}
