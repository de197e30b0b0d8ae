/*
 * Result sink for the finger flows; AuthCallback passes 0 as the tag in every call.
 */
package com.ellazo.android.lib_fingerauth_m;

public interface Finger_M_CallBack {
	
	public void onResultRegisterScan(boolean isSuccess, String error);

	public void onResultFingerPrint(int tag, boolean isSuccess, String error);

}
