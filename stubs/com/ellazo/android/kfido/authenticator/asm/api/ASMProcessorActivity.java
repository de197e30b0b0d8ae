// Stand-in for the in-app ASM activity of the FIDO authenticator (the product's own, not in the
// repository). It answers the SDK's "getKContext" and "errorKFIDOReg" calls of the in-app client
// (type 1001), which holds no certificate: status 0, nothing else.
package com.ellazo.android.kfido.authenticator.asm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ASMProcessorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("status", (short) 0));
		finish();
	}
}
