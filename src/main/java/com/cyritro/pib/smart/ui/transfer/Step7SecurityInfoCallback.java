/*
 * Handles the step 7 security info response. On "0000" it replaces step.transferInfo with a new
 * SecurityInfo filled from the response, then picks the next stage. The additional authentication
 * popup comes first, then the PASS_TOKEN_AND_CERT confirmation, and otherwise authentication
 * starts at once. Non-"0000" codes leave transferInfo untouched and start nothing.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONObject;

/** 보안정보 요청 핸들링 객체 */
class Step7SecurityInfoCallback extends ResultHandler {
    
    final TransferStep7 step;
    
    Step7SecurityInfoCallback(TransferStep7 inner, WebBaseActivity c) {
        super(c);
        step = inner;
    }
    
    @Override
    public void onServiceAction(String serviceId, String responseCode, int what,
            String message, JSONObject data) {
        if ("0000".equals(responseCode)) {
            // A new object each time, so values from an earlier response never carry over;
            // Step7ConfirmListener and later stages read it from step.
            step.transferInfo  = new SecurityInfo(step);
            step.transferInfo.authType = data.optString("SCRTY_WAY");
            step.transferInfo.securityCardNo = data.optString("SCRT_F_NO");
            step.transferInfo.fourDigitCardNo = data.optString("SCRT_B_NO");
            step.transferInfo.randomNo = data.optString("SCRT_R_NO");
            step.transferInfo.signCpcl2 = data.optString("SIGN_DATA_ORG");
            step.transferInfo.addAuthUseYn = data.optString("ADD_AUTH_USE_YN");
            step.transferInfo.sessionID = data.optString("SCRT_RDN_NO");
            step.transferInfo.physicalType = data.optString("OTP_KIND");
            step.transferInfo.smsAuthUseYn = data.optString("SMS_AUTH_USE_YN");
            step.transferInfo.addAuthMsg = data.optString("ADD_AUTH_MSG");
            step.transferInfo.workCode = data.optString("TRANSFER_WORK_CD_2");
            // The explicit "" default gives the same result as the one-argument optString for a
            // missing key.
            step.transferInfo.certCpcl2 = data.optString("USE_IC_CERT", "");
            step.transferInfo.keypadOnlyYn = data.optString("ONLY_TOKEN_VERIFY", "");
            step.transferInfo.passTokenAndCert = data.optString("PASS_TOKEN_AND_CERT", "");
            step.transferInfo.checkE2ePid = data.optString("CHECK_E2E_PID", "");
            step.transferInfo.e2eSesKey = data.optString("E2E_SES_KEY", "");
            
            // Example: with ADD_AUTH_USE_YN "Y" and PASS_TOKEN_AND_CERT "Y", only the additional
            // authentication popup opens and the confirmation dialog is not shown.
            if ("Y".equals(step.transferInfo.addAuthUseYn)) {
                step.openAddAuthPopup(step.transferInfo.smsAuthUseYn, step.transferInfo.addAuthMsg);
            }
            else if ("Y".equals(step.transferInfo.passTokenAndCert)) {
                AlertHelper.showTextOkCancel(step.context,
                        step.getString(R.string.transfer_simple_trs_pass_token_and_cert_confirm),
                        new Step7ConfirmListener(this));
            }
            else {
                // Reached when neither flag is exactly "Y", for example when both keys are
                // missing.
                step.startAuthentication();
            }
        }
    }
}
