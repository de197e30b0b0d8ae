/*
 * Entry point for fingerprint use on API 23+: getFingerState probes the device and records whether
 * a sensor exists, then registerFingerScan or verifyFinger show a FingerDialog whose results flow
 * through RegisterCallback or VerifyCallback to the callback given here. The context must be an
 * Activity, since both flows cast it to get the FragmentManager.
 */
package com.ellazo.android.lib_fingerauth_m;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.hardware.fingerprint.FingerprintManager;

import com.ellazo.android.lib_fingerauth.FingerDialog;
import com.ellazo.android.lib_fingerauth.util.FingerResult;

public class FingerManager_Auth {
	
	private Context context = null;
	
	Finger_M_CallBack callback = null;
	
	/**
	 * Set only by getFingerState and never cleared; until that call finds hardware, both dialog
	 * methods do nothing and return false.
	 */
	private boolean hardwareReady = false;
	
	public FingerManager_Auth(Context ctx, Finger_M_CallBack cb){

		context = ctx;
		callback = cb;
    }

	public int getFingerState() {
		
		int state = FingerResult.STATE_UNABLE_DEVICE;

		//HardWare Support Android Ver
		String osVer = Build.VERSION.RELEASE;
		if(Build.VERSION.SDK_INT >= 23) {
			// Any exception leaves state at STATE_UNABLE_DEVICE, even if hardwareReady was already
			// set.
			try {
				Class.forName("android.hardware.fingerprint.FingerprintManager");
				if (context.getSystemService(FingerprintManager.class).isHardwareDetected() )
				{
					hardwareReady = true;
					if(context.getSystemService(FingerprintManager.class).hasEnrolledFingerprints())
					{
						//등록된 지문정보가 있는지 ?
						state = FingerResult.STATE_ABLE;
					}
					else
					{
						state = FingerResult.STATE_NOT_REGI_FINGER;
					}
				}
			} catch (Exception e) {
		    }
		}
		return state;
	}
	
	public boolean registerFingerScan() {
		
		if(hardwareReady) {
			//register fingerprint
			Finger_M_CallBack rc = new RegisterCallback(this);
		
			FingerDialog fd = new FingerDialog();
			fd.init(fd.registerAction, rc);

			android.app.FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			
			fd.show(fragmentManager, "myFragment");
		}
		
		return hardwareReady;
	}
	
	public boolean verifyFinger() {
		
		if(hardwareReady) {
			
			VerifyCallback  vc = new VerifyCallback(this);
	
			FingerDialog fd = new FingerDialog();
			fd.init(fd.verifyAction, vc);
			
			android.app.FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			
			fd.show(fragmentManager, "myFragment");
		}
		
		return hardwareReady;
	}
}
