/*
 * Constants used across the kfido code: integer codes that select which sample type to fetch, and
 * string names for message types and keys.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

public class KFIDOType	{
	//가져올 Sample 구분 체크 값
	public final static int Dis_NormalType = 0;
	public final static int Dis_KicaType = 1;	
	public final static int Dis_KFidoType = 2;
	public final static int Dis_KFIDOCertInfo = 3;

	public static String Type_GetKContext = "getKContext";
	public static String Type_ErrorKFIDOReg = "errorKFIDOReg";	
	public static String ReqKMessage = "reqKMessage";
	public static String ResStatus = "status";
	public static String ResMessage = "resMessage";
	
	public static final String KICADiscoverKey = "KICADiscoverKey";
}
