/*
 * Holds a server's reply: a status code, a description, an optional new UAF request, a location,
 * post data and extra tokens. Tokens can be added one at a time, which grows the array by copying
 * it. The object is converted to and from JSON through the shared GJson.gson instance.
 */
package com.ellazo.android.fido.uaf.application;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerResponse {
	private Token[] additionalTokens	= null;
	private String description;
	private String location;
	private String newUAFRequest;
	private String postData;
	private int statusCode;
	
	// Result keeps the runtime component type of the given array
	private Object[] addObject( Object itemToAdd, Object[] array ) {
		ArrayList<Object> al 	= new ArrayList<Object>( Arrays.asList( array ) );
		al.add( itemToAdd );
		// The array from copyOf already has exactly the list's size, so toArray fills it in place.
		// For example, adding one item to Token[2] returns a filled Token[3]. This is what lets
		// the caller cast the result to Token[].
		return al.toArray( Arrays.copyOf( array, al.size() ) );
	}
	
	public static ServerResponse fromJSON( String json ) {
		return GJson.gson.fromJson( json, ServerResponse.class );
	}

	public Token[] getAdditionalTokens() {
		return additionalTokens;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public String getNewUAFRequest() {
		return newUAFRequest;
	}

	public String getPostData() {
		return postData;
	}

	public int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * The first token creates a one-element array. Each later token goes through addObject, which
	 * copies the old array into a new one that is one slot longer. A null token is stored like any
	 * other value.
	 */
	public void setAdditionalToken( Token token ) {
		if( additionalTokens == null ) {
			additionalTokens	= new Token[ 1 ];
			additionalTokens[ 0 ]	= token;
		}
		else {
			additionalTokens	= (Token[]) addObject( token, additionalTokens );
		}
	}

	public void setAdditionalTokens( Token[] additionalTokens ) {
		this.additionalTokens = additionalTokens;
	}

	public void setDescription( String description ) {
		this.description = description;
	}

	public void setLocation( String location ) {
		this.location = location;
	}

	public void setNewUAFRequest( String newUAFRequest ) {
		this.newUAFRequest = newUAFRequest;
	}

	public void setPostData( String postData ) {
		this.postData = postData;
	}

	public void setStatusCode( int statusCode ) {
		this.statusCode = statusCode;
	}

	public String toJSON() {
		return GJson.gson.toJson( this );
	}
}
