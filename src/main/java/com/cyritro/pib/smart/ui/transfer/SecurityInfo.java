package com.cyritro.pib.smart.ui.transfer;

/** 이체 보안정보 (SPTRS0039 응답): 인증수단, 보안카드 번호, 서명 원문 등 */
class SecurityInfo {

    final TransferStep7 step;

    String authType; // SCRTY_WAY, "K" 보안카드
    String securityCardNo; // SCRT_F_NO
    String fourDigitCardNo; // SCRT_B_NO
    String randomNo; // SCRT_R_NO
    String signCpcl2; // SIGN_DATA_ORG
    String addAuthUseYn;
    String sessionID; // SCRT_RDN_NO
    String physicalType; // OTP_KIND: S, M, C, R, K
    String smsAuthUseYn;
    String addAuthMsg;
    String workCode; // TRANSFER_WORK_CD_2
    String certCpcl2; // USE_IC_CERT
    String keypadOnlyYn; // ONLY_TOKEN_VERIFY
    String passTokenAndCert;
    String checkE2ePid;
    String e2eSesKey;

    SecurityInfo(TransferStep7 inner) {
        step = inner;
    }
}
