/*
 * Public mutable block tied to its InquiryResult; text fields start as empty strings and items as
 * null.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;

public class ExtraBlock {
	final InquiryResult owner;
	
	public ExtraBlock(InquiryResult owner) {
		this.owner = owner;
	}
	
	public String code = "";
	public String name = "";
	public String type = "";
	public String label = "";
	public String message = "";
	
	public JSONArray items = null;
}
