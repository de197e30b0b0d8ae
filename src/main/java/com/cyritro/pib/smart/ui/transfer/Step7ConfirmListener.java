/*
 * Positive button of the PASS_TOKEN_AND_CERT confirmation dialog. It appends a hashed device id to
 * the E2E session key and passes the result with ServerConfig.kaUrl to the step's
 * progressHelper.load. Other buttons do nothing.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;

/** PASS_TOKEN_AND_CERT 확인 팝업 확인버튼 클릭 */
class Step7ConfirmListener implements ButtonCallback {
    
    final Step7SecurityInfoCallback owner;
    
    Step7ConfirmListener(Step7SecurityInfoCallback inner) {
        owner = inner;
    }
    
    @Override
    public void onButtonClick(int buttonId) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            String deviceHash = DeviceUtils.getHashedDeviceId(owner.step.context);
            try {
                // step.transferInfo must already have been filled by Step7SecurityInfoCallback,
                // which builds it before showing this dialog; any exception here becomes an
                // encryption error alert.
                owner.step.progressHelper.load(
                        owner.step.transferInfo.e2eSesKey + deviceHash, ServerConfig.kaUrl);
            } catch (Exception e) {
                AlertHelper.showText(owner.step.context, "데이터 암호화 도중 오류가 발생했습니다.");
            }
        }
    }
}
