/*
 * Positive button of the duplicate-transfer warning: it continues to step 7 with the inquiry
 * result captured when the dialog was built. Any other button does nothing.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.ReceiverInquiryResult;
import com.cyritro.smart.common.auth.ButtonCallback;

/** 중복 이체 경고 확인버튼 클릭 */
class Step6ConfirmListener implements ButtonCallback {
    
    final Step6TransferInfoCallback owner;
    /**
     * The same result the warning was shown for, passed on unchanged.
     */
    private final ReceiverInquiryResult detail;
    
    Step6ConfirmListener(Step6TransferInfoCallback inner, ReceiverInquiryResult r) {
        owner = inner;
        detail = r;
    }
    
    @Override
    public void onButtonClick(int buttonId) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            owner.step.startTransferStep7(detail);
        }
    }
}
