/*
 * Public mutable block bound to its InquiryResult; text fields default to empty strings, items to
 * null.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;

public class RequestBlock {
	final InquiryResult owner;
	
	public RequestBlock(InquiryResult owner) {
		this.owner = owner;
	}
	
	public String code = "";
	public String name = "";
	public String type = "";
	public String label = "";
	public String message = "";
	
	public JSONArray items = null;
}
