/*
 * Checked error from packet building and parsing, caught in CertRequestClient around buildRequest,
 * parseLength and decryptCertPlusKey.
 */
package com.selvetra.certclient;

public class PacketException extends Exception {
	public PacketException(){
		super();
	}
	
	public PacketException(String err_msg){
		super(err_msg);
	}
}
