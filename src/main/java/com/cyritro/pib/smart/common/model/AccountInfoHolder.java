/*
 * Wraps an InquiryResult together with display text fields that start empty and a JSON list that
 * stays null until a caller assigns one.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;

public class AccountInfoHolder {
	final InquiryResult session;
    public String title;
	public String code;
	public String url;
    public String message;
    
    public String label;
	public String note;
	public JSONArray list;
	
	public AccountInfoHolder(InquiryResult realObject) {
		this.session = realObject;
		this.title="";
		this.code="";
		this.url="";
		this.message="";
		
		this.label="";
		this.note="";
		this.list=null;
	}
	
}
