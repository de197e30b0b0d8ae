/*
 * Mutable dialog settings: index starts at -1, visible true, cancelable and loading false.
 */
package com.cyritro.pib.smart.common.model;

public class DialogOption {
	public DialogOption() {}
	
	public String title;
	public String body;
	public int    index = -1;
	
	public boolean cancelable = false;
	public boolean visible    = true;
	public boolean loading    = false;
}
