/*
 * On result "0000" the PINLogin activity receives the body's SEC_KEYPAD_KEYVAL as secureKeyValue
 * before launchTranskeyScreen is called, so the key is set when that screen starts; any other
 * result finishes the activity.
 */
package com.cyritro.pib.smart.ui.login;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONObject;

class PinKeypadKeyCallback extends ResultHandler {
    final PINLogin activity;

    PinKeypadKeyCallback(PINLogin activity, WebBaseActivity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public void onServiceAction(String trxCode, String result, int retCode, String retMessage, JSONObject body) {
        if ("0000".equals(result)) {
            activity.secureKeyValue = body.optString("SEC_KEYPAD_KEYVAL");
            activity.launchTranskeyScreen();
        } else {
            activity.finish();
        }
    }
}
