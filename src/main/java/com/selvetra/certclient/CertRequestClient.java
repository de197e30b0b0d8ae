/*
 * Client for a certificate server over raw sockets: requestCertificate builds and sends an encoded
 * request, requestCertificateAgain resends the same request, and sendIndexedRequest sends an index
 * built from a private key and certificate. Each call opens its own SocketConnection to host:port,
 * sends one packet, reads one reply with readResponse and closes. Results come back as a Hashtable
 * that always holds CODE and MESSAGE; error paths fill these and return early. requestCertificate
 * must run first, since it stores requestData and the seed key and IV that the retry and the reply
 * decryption reuse.
 */
package com.selvetra.certclient;

import android.content.Context;

import com.selvetra.ks.CryptoHelper2;
import com.selvetra.ks.CryptoException;
import com.selvetra.ks.SocketConnection;
import com.selvetra.ks.ConnectionException;

import java.io.IOException;
import java.util.Hashtable;

public class CertRequestClient extends BaseTransaction {
	
	/**
	 * Set by requestCertificate and reused unchanged by requestCertificateAgain; null until then.
	 */
	private byte[] requestData = null;
	public String userRandomValue = null;
	
	/**
	 * Replaced by the arrays from generateRequestValues in requestCertificate; readResponse
	 * decrypts replies with whatever pair is held at that time.
	 */
	private byte [] seedIv 		= new byte[16];
	private byte [] seedKey 	= new byte[16];
	private byte [] nonce 		= null;
	
	private String host = null;
	private int port = 0;
	
	SocketConnection connection 		= null;
	SocketConnection retryConnection 	= null;
	SocketConnection indexConnection 	= null;
	
	public CertRequestClient(String host, int port) {
		this.host = host;
		this.port = port;
		nonce = new byte[5];
	}
	
	
	
	/**
	 * Reads one reply: a 44-byte header giving type and body length, then exactly that many body
	 * bytes. Code and message are parsed from the body; when the type and code checks match, the
	 * body is also decrypted with seedIv and seedKey and split into CERT and KEY, plus KMCERT and
	 * a fourth entry in the second case.
	 */
	private Hashtable readResponse(SocketConnection conn){
		
    	// result type + length read
    	byte[] header = new byte[44];
    	Hashtable rtnValues = new Hashtable();
    	
    	try {
			conn.readHeader(header);
		} catch (IOException e) {
			e.printStackTrace();

			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Data receiving is fail");
			return rtnValues;
			
		}
    	
    	// result type
    	String resultType = parseType(header);
    	if(!resultType.equals("") && !resultType.equals("") ) {
    		if(!resultType.equals("") &&  !resultType.equals("") ) {
    			rtnValues.put("CODE", "");
				rtnValues.put("MESSAGE", "Invalid type");
    			return rtnValues;
    		}
    	}
    	
    	// result length
    	int resultLength = 0;
		try {
			resultLength = parseLength(header);
		} catch (PacketException e) {
			e.printStackTrace();

			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Picking length fail");
			return rtnValues;
		}
		
		// A negative length is rejected before it sizes the body array, which would otherwise
		// throw.
		if (resultLength < 0) {
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Picking length fail");
			return rtnValues;
		}
    	
    	// result data read
		byte[] body = new byte[resultLength];
		
		try {
			conn.readBody(body);
		} catch (IOException e) {
			e.printStackTrace();

			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Data receiving is fail");
			return rtnValues;
		}

		String errMsg = this.parseMessage(body);
		String errCode = this.parseCode(body);
		rtnValues.put("CODE", errCode);
		rtnValues.put("MESSAGE", errMsg);
		
		if(resultType.equals("")){
			
			if(errCode.equals("")){
				
				// Decryption errors overwrite the parsed code and message, so the caller sees the
				// failure rather than the server's code.
				byte[] certplusKey = null;
				try {
					certplusKey = this.decryptCertPlusKey(body, this.seedIv, this.seedKey);
				} catch (PacketException e) {
					e.printStackTrace();

					rtnValues.put("CODE", "");
					rtnValues.put("MESSAGE", "Picking certPlusKey fail");
					return rtnValues;
				} catch (CryptoException ce) {
					ce.printStackTrace();

					rtnValues.put("CODE", "");
					rtnValues.put("MESSAGE", "Decryption fail");
					return rtnValues;
				}
				
				// certificate and private key
				byte [] cert = this.extractCert(certplusKey);
				byte [] key = this.extractKey(certplusKey);
				
				rtnValues.put("CERT", cert);
				rtnValues.put("KEY", key);
				
			}else if(errCode.equals("")){
				
				byte[] certplusKey = null;
				try {
					certplusKey = this.decryptCertPlusKey(body, this.seedIv, this.seedKey);
				} catch (PacketException e) {
					e.printStackTrace();

					rtnValues.put("CODE", "");
					rtnValues.put("MESSAGE", "Picking certPlusKey fail");					
					return rtnValues;
				} catch (CryptoException ce) {
					ce.printStackTrace();

					rtnValues.put("CODE", "");
					rtnValues.put("MESSAGE", "Decryption fail");	
					return rtnValues;
				}
				
				byte [] cert = this.extractCert(certplusKey);
				byte [] key = this.extractKey(certplusKey);
				byte [] kmCert = this.extractKmCert(certplusKey);
				byte [] other = this.extractOther(certplusKey);
				
				rtnValues.put("CERT", cert);
				rtnValues.put("KEY", key);
				rtnValues.put("KMCERT", kmCert);
				rtnValues.put("", other);
				
			}
		}
		
		return rtnValues;
		
	}
	
	public Hashtable requestCertificate(){
		
		Hashtable rtnValues = new Hashtable();
		
		Hashtable ht = this.generateRequestValues();
		
		requestData = this.encodeRequestValues(ht);
		// Kept in a field as well, so it can be added to the result as RANDOMNUMBER after a reply.
		userRandomValue = (String)ht.get("USERRANDOMVALUE");

		//시드 데이터 (생성시 필요)
		seedKey = (byte[])ht.get("SEED_SECRETKEY");
    	seedIv = (byte[])ht.get("SEED_IV");
    	
		byte[] buf = null;
		
		// make request packet
		try {
			buf = buildRequest("", requestData, nonce);
		} catch (PacketException e) {

			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "인증번호생성에 문제가 있어, 생성되지 않았습니다. 인증서 가져오기 요청성공을 먼저 수행 하세요.");
			return rtnValues;
		}
		
		// socket connect
		try {
			connection = new SocketConnection(host, port);
		} catch (ConnectionException e) {

			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Server Connection Fail");
			return rtnValues;
		}
		
		// data sending
		try {
			connection.send(buf);
		} catch (IOException e) {
			
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Data Sending is fail");
			
			// The socket is closed on send failure as well; close errors are ignored.
			try {
				connection.close();
			} catch (ConnectionException ce) {

			}
			
			return rtnValues;
		}
		
		// result read
		rtnValues = this.readResponse(connection);
		
		// Both branches close the connection; only the first adds RANDOMNUMBER, the user random
		// value from generateRequestValues.
		if(((String)rtnValues.get("CODE")).substring(0, 2).equals("")) {

			rtnValues.put("RANDOMNUMBER", userRandomValue);
			try {
				connection.close();
			} catch (ConnectionException e) {
			}
			return rtnValues;
				
		} else {
			
			try {
				connection.close();
			} catch (ConnectionException e) {
			}
			return rtnValues;
				
		}
	}
	
	public Hashtable sendIndexedRequest(byte[] indexPrivKey, byte[] cert , String pkcs8 ){
		
		Hashtable rtnValues = new Hashtable();
		
		byte[] buf = null;
		
		byte[] index = null;
		// The index is built from the private key and certificate before any network use; a
		// failure building the packet returns without connecting.
		index = this.buildIndex(indexPrivKey, cert);
		
		try {
			buf = buildIndexedRequest("", pkcs8, index);
		} catch (PacketException e) {
			
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Making index fail");
			return rtnValues;
			
		} catch (CryptoException ce) {
			ce.printStackTrace();
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Encryption fail");
			return rtnValues;
		}
		
		try {
			indexConnection = new SocketConnection(host, port);
		} catch (ConnectionException e) {
			e.printStackTrace();
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Server Connection Fail");
			return rtnValues;
		}
		
		// data sending
		try {
			indexConnection.send(buf);
		} catch (IOException ie) {
			ie.printStackTrace();
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Data Sending is fail");
			try {
				indexConnection.close();   //close.
			} catch (ConnectionException e) {
			}
			return rtnValues;
		}
		
		// result read
		rtnValues = this.readResponse(indexConnection);
		
		try {
			indexConnection.close();   //close.
		} catch (ConnectionException e) {
		}
		
		return rtnValues;
	}
	
	/**
	 * Delegates to CryptoHelper2 with the certificate and krandom; its flag is returned unchanged.
	 */
	public boolean verifyCertificate(byte[] cert, byte[] krandom , Context context) {
		boolean flag = CryptoHelper2.verifyCertificate(cert, krandom , context);
		return flag;
	}
	
	/**
	 * Delegates storage of the private key, certificates and new random value to CryptoHelper2;
	 * its IOException propagates to the caller.
	 */
	public boolean storeCertificate(byte[] bFingerPrivatekey, byte[] cert, byte[] kmCert, byte[] newrandom ,  Context context) throws IOException {
		boolean flag = CryptoHelper2.storeCertificate(bFingerPrivatekey, cert, kmCert, newrandom ,  context);
		return flag;
	}
	
	// 인증서 다시 요청하기
	public Hashtable requestCertificateAgain(){
		Hashtable rtnValues = new Hashtable();
		
		byte[] buf = null;
		
		
		// make request packet
		try {
			// Rebuilds the packet from the requestData kept by requestCertificate; the
			// PacketException message asks the user to complete that request first.
			buf = buildRequest("", requestData, nonce);
			
		} catch (PacketException e) {
			
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "인증번호생성에 문제가 있어, 생성되지 않았습니다. 인증서 가져오기 요청성공을 먼저 수행 하세요.");
			
			return rtnValues;
		}
		
		// socket connect
		
		try {
			// A separate retryConnection field is used, so a retry does not touch the first
			// request's socket field.
			retryConnection = new SocketConnection(host, port);
		} catch (ConnectionException e) {
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Server Connection Fail");
			return rtnValues;
		}
		
		// data sending
		try {
			retryConnection.send(buf);
		} catch (IOException e) {
			
			rtnValues.put("CODE", "");
			rtnValues.put("MESSAGE", "Data Sending is fail");
			
			try {
				retryConnection.close();
			} catch (ConnectionException ce) {
				ce.printStackTrace();
			}
			
			return rtnValues;
		}

		// result read
		rtnValues = this.readResponse(retryConnection);
		// Both branches close the socket; unlike requestCertificate, no RANDOMNUMBER is added.
		if(((String)rtnValues.get("CODE")).substring(0, 1).equals(""))
		{
			try {
				retryConnection.close();
			} catch (ConnectionException e) {
			}
		}
		else
		{
			try {
				retryConnection.close();
			} catch (ConnectionException e) {
			}
		}
		
		return rtnValues;
	}
}
