/*
 * Handles the additional authentication result. On "0000" it sends the transfer request through
 * TransferStep7. Any other code takes no action here, unlike Step7AuthCallback, which starts
 * authentication again.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONObject;

/** 추가본인인증 결과 핸들링 객체 */
class Step7SuccessCallback extends ResultHandler {
    
    final TransferStep7 step;
    
    Step7SuccessCallback(TransferStep7 inner, WebBaseActivity c) {
        super(c);
        step = inner;
    }
    
    @Override
    public void onServiceAction(String serviceId, String responseCode, int what, String message,
            JSONObject data) {
        if ("0000".equals(responseCode)) {
            step.sendTransferRequest();
        }
    }
}
