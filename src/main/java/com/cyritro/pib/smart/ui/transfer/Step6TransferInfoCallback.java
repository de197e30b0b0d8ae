/*
 * Handles the transfer-info response of step 6. On "0000" it copies the response fields into a
 * ReceiverInquiryResult and then either starts step 7 directly or first shows an OK/Cancel
 * duplicate-transfer warning. In the warning case, OK reaches step 7 through Step6ConfirmListener.
 * Other response codes do nothing here.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.ReceiverInquiryResult;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/** 계좌이체 정보 보내기 핸들링 객체 */
class Step6TransferInfoCallback extends ResultHandler {
    
    /**
     * Step6ConfirmListener reads this through owner.step to start step 7 after the warning.
     */
    final TransferStep6 step;
    
    Step6TransferInfoCallback(TransferStep6 inner, WebBaseActivity c) {
        super(c);
        step = inner;
    }
    @Override
    public void onServiceAction(String serviceId, String responseCode
            , int what, String message, JSONObject data) {
        if ("0000".equals(responseCode)) {
            final ReceiverInquiryResult detail = new ReceiverInquiryResult();
            // optString returns an empty string for a missing key instead of throwing, so a
            // partial response still builds a result with blank fields.
            detail.withdrawAccountNo = data.optString("WDRACTNO");
            detail.withdrawAccountDep = data.optString("WDRACTNO_DEP");
            detail.bankCode = data.optString("BKCD");
            detail.bankName = data.optString("BKNM");
            detail.receiveAccountNo = data.optString("RCV_ACNO");
            detail.receiveAccountDep = data.optString("RCV_ACNO_DEP");
            detail.recipientName = data.optString("RCPE_NM");
            detail.transferAmount = data.optString("TRN_AM");
            detail.transferAmountDep = data.optString("TRN_AM_DEP");
            detail.feeAmount = data.optString("FEE_AMT");
            detail.feeAmountDep = data.optString("FEE_AMT_DEP");
            detail.feeReasonCode = data.optString("FERDU_RSN_CD_3");
            detail.feeExemptYn = data.optString("FEXEM_YN");
            detail.bankbookPrintText = data.optString("PTN_PBOK_PRT_TXT");
            detail.withdrawAccountText = data.optString("WDR_ACNO_TEXT");
            detail.moneyNo = data.optString("CLMNY_NO");
            detail.balanceBeforeAfter = data.optString("BFAF_TR_BL_13");
            detail.transferType = data.optString("TS_GUBUN");
            detail.transferExecDate = data.optString("TS_EXE_DT");
            detail.reservedExecDay = data.optString("RSVEXEDY_8");
            detail.transferExecTime = data.optString("TS_EXE_TM_DIS");
            detail.membersFee = data.optString("MEMBERS_FEE");
            detail.membersSpcCnt = data.optString("MEMBERS_SPC_CNT");
            detail.membersPointAmount = data.optString("MEMBERS_POINT_AMT");
            detail.membersConSpcCnt = data.optString("MEMBERS_CON_SPC_CNT");
            detail.wooriBonusGrade = data.optString("WOORI_BONUS_GRADE");
            detail.wooriBonusSpcCnt = data.optString("WOORI_BONUS_SPC_CNT");
            detail.costCode = data.optString("COST_CD");
            detail.taxCode = data.optString("TAX_CD");
            detail.costCodeName = data.optString("COST_CD_NM");
            detail.counterpartYn = data.optString("CNTR_ICHE_YN");
            detail.counterpartAccountNo = data.optString("CNTR_ACNO");
            detail.counterpartInstitution = data.optString("CNTR_IST");
            detail.counterpartAmount = data.optString("CNTR_AM");
            detail.counterpartAmountDep = data.optString("CNTR_AM_DEP");
            detail.duplicateYn = data.optString("DUPLICATE_YN");
            detail.duplicateMsg = data.optString("DUPLICATE_MSG");
            detail.twoCheYn = data.optString("TWOCHE_YN");
            detail.nrsd = data.optString("NRSD");
            // optJSONArray returns null when the key is missing or is not an array.
            JSONArray aryTwoCheHpList = data.optJSONArray("TWOCHE_HP_LIST");
            // twoCheHpList is assigned only for a non-empty array, and then holds the array's JSON
            // text; otherwise it is left unassigned.
            if (aryTwoCheHpList != null && aryTwoCheHpList.length() > 0) {
                detail.twoCheHpList = aryTwoCheHpList.toString();
            }
            detail.hpNo = data.optString("HP_NO");
            
            // 중복 이체 경고
            if ("Y".equals(detail.duplicateYn)) {
                // Only an exact "Y" shows the warning; if the user cancels, step 7 is not started.
                AlertHelper.showTextOkCancel(step.context
                        , detail.duplicateMsg, new Step6ConfirmListener(this, detail));
            }
            else {
                // Any other duplicateYn, including the empty value from a missing key, goes
                // straight to step 7.
                step.startTransferStep7(detail);
            }
        }
    }
}
