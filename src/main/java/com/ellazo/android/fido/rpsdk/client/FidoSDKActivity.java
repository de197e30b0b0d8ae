/*
 * Hosts one FIDO operation in a title-less window. onCreate reads the request from Intent extras
 * and builds the matching handler for "Reg", "Auth" or "Dereg", or a ResultHandler for discovery.
 * It then posts message 1, or 0 for discovery, to start it. When a launched activity returns,
 * onActivityResult hands its Intent to the same handler and posts a follow-up message chosen by
 * request code. The handler field is the only state shared between the two, so its runtime type
 * must match the cast that intentType and opCode select.
 */
package com.ellazo.android.fido.rpsdk.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ellazo.android.fido.rpsdk.FidoFlowHandler;
import com.ellazo.android.fido.rpsdk.FidoOperationHandler;
import com.ellazo.android.fido.rpsdk.FidoTransactionHandler;
import com.ellazo.android.fido.rpsdk.ResultHandler;

import java.util.HashMap;
import java.util.Hashtable;

public class FidoSDKActivity extends Activity {
	public static final String sdkVersion = "1.0.0";

	public static final int FORBIIDEN_FIDO_CNT = 5;
	public static final boolean KFIDO_Use_SubjectDN_As_UserID = true;
	
	/**
	 * These codes are compared against the requestCode returned to onActivityResult. The callbacks
	 * also pass them as the operation code in onFIDOResult.
	 */
	public static final int regiInitReq = 161;
	public static final int regiOperReq = 162;
	public static final int regiRollbackReq = 163;
	public static final int authInitReq = 177;
	public static final int authOperReq = 178;
	public static final int deregInitReq = 193;
	public static final int deregOperReq = 194;

	public static final int kDiscover = 87;
	public static final int discoverReq = 209;
	
	public static final int checkAuth = 0x1490;
	/**
	 * This counter is static and mutable, so one value is shared by every instance of this
	 * Activity in the process.
	 */
	public static int networkCnt = 0;
	
	private String opCode = null;
	private Handler handler = null;
	private int fidoType = 0;
	private int intentType = -1;

	/**
	 * Returns false without calling super, so Activity's default key-down handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

				
		// Discovery is checked before opCode because a discovery Intent also carries opCode "Reg".
		// The returned Intent goes to the ResultHandler with message 1.
		if (intentType == kDiscover) {
			((ResultHandler) handler).setPendingIntent(data);
			((ResultHandler) handler).sendEmptyMessage(1);
			return;
		}
		// opCode must be set by onCreate. For each operation the returned Intent is stored first,
		// then message 2, 4 or 6 is posted by request code. An unmatched request code stores the
		// Intent without posting anything.
		if(opCode.equalsIgnoreCase("Reg")) {
			((FidoFlowHandler) handler).setResultIntent(data);
			if (requestCode == regiInitReq)
				((FidoFlowHandler) handler).sendEmptyMessage(2);
			else if (requestCode == regiOperReq)
				((FidoFlowHandler) handler).sendEmptyMessage(4);
			else if (requestCode == regiRollbackReq)
				((FidoFlowHandler) handler).sendEmptyMessage(6);
			
		} else if (opCode.equalsIgnoreCase("Auth")) {
			((FidoTransactionHandler) handler).setIntent(data);
			if (requestCode == authInitReq)
				((FidoTransactionHandler) handler).sendEmptyMessage(2);
			else if (requestCode == authOperReq)
				((FidoTransactionHandler) handler).sendEmptyMessage(4);
			
		} else if (opCode.equalsIgnoreCase("Dereg")) {
		    ((FidoOperationHandler) handler).setResultIntent(data);
		    if (requestCode == deregInitReq)
				((FidoOperationHandler) handler).sendEmptyMessage(2);
			else if (requestCode == deregOperReq)
				((FidoOperationHandler) handler).sendEmptyMessage(4);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 타이틀바를 없앤다.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// FLAG_DIM_BEHIND with dimAmount 0 leaves what lies behind this window undarkened.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = (float) 0.0;
        getWindow().setAttributes (lpWindow);
		
		// Missing extras fall back to fidoType 1001, 30000 ms for both timeouts, localRetry 5,
		// useDialog false and intentType -1.
		fidoType = getIntent().getIntExtra("fidoType", 1001);
		opCode = getIntent().getStringExtra("opCode");

		int conTimeOut = getIntent().getIntExtra("conTimeOut", 30 * 1000);
		int readTimeOut = getIntent().getIntExtra("readTimeOut", 30 * 1000);	
		String reqURL = getIntent().getStringExtra("reqURL");
		String resURL = getIntent().getStringExtra("resURL");
		@SuppressWarnings("unchecked")
		java.util.Map<String, Object> contextMap = (java.util.Map<String, Object>)getIntent().getSerializableExtra("contextKey");
		// The context map is copied into a new Hashtable, and a missing extra yields an empty
		// table, so the handlers never receive null.
		Hashtable<String, Object> contextKey = contextMap == null ? new Hashtable<String, Object>() : new Hashtable<String, Object>(contextMap);
		byte[] tobeData = null;
		String kCert = null;
		// The certificate JSON and the to-be-signed bytes are read only for fidoType 1002. For
		// other types both stay null even if the caller supplied them.
		if(fidoType == 1002) {
			kCert = getIntent().getStringExtra("kCert");
			tobeData = getIntent().getByteArrayExtra("tobeData");
		}
		
		// When useDialog is true, stopProgress, disUseWaitDialog or cancel is called on the chosen
		// handler before it starts. Registration sets this flag when its own disUseWaitDialog was
		// called.
		boolean isDialog = getIntent().getBooleanExtra("useDialog", false);
		int localRetryCount = getIntent().getIntExtra("localRetry", 5);
		
		intentType = getIntent().getIntExtra("intentType", -1);
		
		if (intentType == kDiscover) {
			handler = new ResultHandler(this, opCode);
			((ResultHandler)handler).sendEmptyMessage(0);
		} else {
		
			// If opCode matches none of the three names, no handler is created and nothing is
			// started.
			if (opCode.equalsIgnoreCase("Reg")) {
				handler = new FidoFlowHandler(this, fidoType, contextKey, kCert, reqURL, resURL, conTimeOut, readTimeOut);
				if(isDialog) ((FidoFlowHandler)handler).stopProgress();
				((FidoFlowHandler)handler).setTobeSignData(tobeData);
				((FidoFlowHandler)handler).setLocalRetryCount(localRetryCount);
				((FidoFlowHandler)handler).sendEmptyMessage(1);
			} else if (opCode.equalsIgnoreCase("Auth")) {
				handler = new FidoTransactionHandler(this, fidoType, contextKey, tobeData, reqURL, resURL, conTimeOut, readTimeOut);
				if(isDialog) ((FidoTransactionHandler)handler).disUseWaitDialog();
			
				((FidoTransactionHandler) handler).setLocalRetryCount(localRetryCount);
				
				// An intentType of checkAuth makes the Auth handler call setForceRegistration
				// before message 1 is posted.
				if (intentType == checkAuth) {
					((FidoTransactionHandler) handler).setForceRegistration();
				}
				((FidoTransactionHandler) handler).sendEmptyMessage(1);
				
			} else if (opCode.equalsIgnoreCase("Dereg")) {
				handler = new FidoOperationHandler(this, fidoType, contextKey, reqURL, conTimeOut, readTimeOut);
				if(isDialog) ((FidoOperationHandler)handler).cancel();
				((FidoOperationHandler)handler).sendEmptyMessage(1);
			}
		}
	}
}
