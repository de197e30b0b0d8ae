/*
 * Contract for sending an operation's outcome back to the caller: a status with a FidoResult, raw
 * bytes, certificate info, or error and message text.
 */
package com.ellazo.android.fido.rpsdk.util;

import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

public interface FidoCallback 
{
	public abstract void  onResult( boolean bStatus, FidoResult fResult);
	public abstract void  onBytes( byte[] resultData);
	public abstract void  onCertificates( KCertificateInfo[] certInfos); 
	public abstract void  onError( String errorString ); 
	public abstract void  onMessage( String errorString );	
}
