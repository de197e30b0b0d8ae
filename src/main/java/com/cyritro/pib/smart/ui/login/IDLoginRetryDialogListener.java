package com.cyritro.pib.smart.ui.login;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.ConfigPreferences;

/**
 * PUSH 동의 팝업에서 처리할 사항을 처리한다.
 */
class IDLoginRetryDialogListener implements DialogInterface.OnClickListener {
    /** 로그인 화면 */
    final IDLogin login;
    
    /** 동작중 수행한 작업에 따라 처리할 요청 */
    private final int code;
    
    /** 동작중 수행한 작업에 따라 제공할 반환 값 */
    private final String message;
    
    /** 동작중 수행한 작업에 따라 재시도할 요청 */ 
    private final int retryCode;
    
    /** 동작중 수행한 작업에 따라 제공할 재시도 반환 값 */
    private final String retryMessage;
    
    /**
     * 생성자
     */
    IDLoginRetryDialogListener(IDLogin login, int code, String message, int retryCode, String retryMessage) {
        super();
        this.login = login;
        this.code = code;
        this.message = message;
        this.retryCode = retryCode;
        this.retryMessage = retryMessage;
    }
    
    /**
     * 메시지 창을 종료하고,<br>
     * 메시지 내용에 따라
     * <ul>
     * <li>확인 -> 재시도 요청 값으로 handleLoginResult() 호출</li>
     * 
     * <li>푸시 동의하지 않음(아니오, 다음에 합니다.) -> startPushAgreeRequestor(미동의) 호출</li>
     * <li>푸시 다시는 설정하지 않음(다시는 알림지 않음) -> 설정에 저장한다.
     * handleLoginResult() 호출 -> 로그인 완료 처리한다</li>
     * 
     * </ul>
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for every button, including unknown ones, before any follow-up
        // runs.
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Confirm completes with the retry code and message instead of the original ones,
                // and sends no agreement request.
                login.handleLoginResult(retryCode, retryMessage);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Decline still sends a not-agreed request carrying the original values.
                login.startPushAgreeRequestor(code, message, false);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // Neutral turns the popup off for later logins and completes with the original
                // values, not the retry ones.
                ConfigPreferences.setPushPopupVisibility(login.context, false); // 다시는 팝업 안함 처리
                login.handleLoginResult(code, message);
                break;
            default:
                break;
        }
    }
}
