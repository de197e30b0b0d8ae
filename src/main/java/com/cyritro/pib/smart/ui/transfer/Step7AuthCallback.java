/*
 * Handles the additional identity authentication response. Success sends the transfer request
 * through TransferStep7, and any other response code starts authentication again.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONObject;

/** 추가본인 인증 요청 핸들링 객체 */
class Step7AuthCallback extends ResultHandler {
    
    final TransferStep7 step;
    
    Step7AuthCallback(TransferStep7 inner, WebBaseActivity c) {
        super(c);
        step = inner;
    }
    
    @Override
    public void onServiceAction(String serviceId, String responseCode, int what, String message,
            JSONObject data) {
        // Only "0000" counts as success.
        if ("0000".equals(responseCode)) {
            step.sendTransferRequest();
        }
        else {
            // 오류시 재인증
            step.startAuthentication();
        }
    }
}
