/*
 * Shared constants for the finger modules: the STATE_* values are what
 * FingerManager_Auth.getFingerState returns, and USER_CANCEL and Verify_TimeOut match strings
 * AuthCallback reports.
 */
package com.ellazo.android.lib_fingerauth.util;

public class FingerResult
{
	public static final String TAG = "FingerScan";
	
	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";
	
	public static final int STATE_UNABLE_DEVICE	   = 100;
	public static final int STATE_NOT_REGI_FINGER  = 101;
	public static final int STATE_ABLE			   = 102;
	
	public static final String USER_CANCEL         = "USER_CANCEL";
	public static final String RETRY_FAIL_WAIT 	   = "5 identify failed";
	public static final String Verify_TimeOut	   = "STATUS_TIMEOUT";
			
	//==============================================
	
	public static void byteClear(byte[] b)
	{
		// Zeroes the array in place; null is skipped and any exception is swallowed.
		try 
		{
			if(b != null)
			{
				for(int i=0; i<b.length; i++) 
				{
					b[i] = 0;
		        }
			}
		} 
		catch (Exception ee) 
		{
			
		}
	}
}
