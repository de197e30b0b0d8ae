/*
 * Handles the transfer execution response. On "0000" it builds a TransferResult from the response
 * and opens the result screen through step.openTransferResult; any other code closes the screen.
 * The error code and message are copied too, so a "0000" reply can still describe a failed
 * transfer, which TransferStep8 shows when errorCode is not empty.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.TransferResult;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONObject;

/** 이체전송 핸들링 객체 */
class Step7TransferResultCallback extends ResultHandler {
    
    final TransferStep7 step;
    
    Step7TransferResultCallback(TransferStep7 inner, WebBaseActivity c) {
        super(c);
        step = inner;
    }
    
    @Override
    public void onServiceAction(String serviceId, String responseCode, int what, String message,
            JSONObject data) {
        if ("0000".equals(responseCode)) {
            final TransferResult resultData = new TransferResult();
            resultData.withdrawAccountNo = data.optString("WDRACTNO");
            resultData.withdrawAccountDep = data.optString("WDRACTNO_DEP");
            resultData.bankCode = data.optString("BKCD");
            resultData.bankName = data.optString("BKNM");
            resultData.receiveAccountNo = data.optString("RCV_ACNO");
            resultData.receiveAccountDep = data.optString("RCV_ACNO_DEP");
            resultData.transferAmount = data.optString("TRN_AM");
            resultData.transferAmountDep = data.optString("TRN_AM_DEP");
            resultData.feeAmount = data.optString("FEE_AMT");
            resultData.feeYn = data.optString("FEE_YN");
            resultData.recipientName = data.optString("RCPE_NM");
            resultData.bankbookPrintText = data.optString("PTN_PBOK_PRT_TXT");
            resultData.balanceBeforeAfter = data.optString("BFAF_TR_BL_13");
            resultData.withdrawAccountText = data.optString("WDR_ACNO_TEXT");
            resultData.ibcomDate = data.optString("IBCOM_TMSDT");
            resultData.ibcomTime = data.optString("IBCOM_TMSTM");
            resultData.moneyNo = data.optString("CLMNY_NO");
            resultData.transferMsg = data.optString("TRANSFER_MSG");
            // TransferStep8 treats any non-empty errorCode as a failed transfer.
            resultData.errorCode = data.optString("ERR_CD");
            resultData.errorMsg = data.optString("ERR_MSG");     
            // Only when the receiver inquiry's twoCheYn is "Y" is the spinner's chosen phone
            // copied; the cast requires the spinner items to be ApprovalPhoneOption. A non-empty
            // approvalPhone makes TransferStep8 show its approval layout.
            if ("Y".equals(step.receiverInquiry.twoCheYn)) {
                resultData.approvalPhone = ((ApprovalPhoneOption)step.approvalPhoneSpinner.getSelectedItem()).displayText;
            }
            step.openTransferResult(resultData);
        }
        else { // 오류 응답
            // An error response closes the step without opening a result screen.
            step.closeScreen();
        }
    }
}
