/*
 * Adapter handed to the dialog by registerFingerScan that forwards both results unchanged to the
 * manager's callback, so the caller sees one callback for either flow.
 */
package com.ellazo.android.lib_fingerauth_m;

final class RegisterCallback implements Finger_M_CallBack
{
	private FingerManager_Auth manager;

    RegisterCallback(FingerManager_Auth manager)
    {
        this.manager = manager;
    }

    public final void onResultFingerPrint(int paramInt, boolean paramBoolean, String paramString)
    {
       manager.callback.onResultFingerPrint(paramInt, paramBoolean, paramString);
    }

    public final void onResultRegisterScan(boolean paramBoolean, String paramString)
    {
    	manager.callback.onResultRegisterScan(paramBoolean, paramString);
    }
}
