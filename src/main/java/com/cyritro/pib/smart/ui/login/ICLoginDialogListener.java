package com.cyritro.pib.smart.ui.login;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.ConfigPreferences;

/**
 * PUSH 동의 팝업에서 처리할 사항을 처리한다.
 */
class ICLoginDialogListener implements DialogInterface.OnClickListener {
    /** 로그인 화면 */
    final ICLogin login;
    
    /** 동작중 수행한 작업에 따라 처리할 요청 */
    private final int code;
    
    /** 동작중 수행한 작업에 따라 제공할 반환 값 */
    private final String message;
    
    /**
     * 생성자
     */
    ICLoginDialogListener(ICLogin login, int code, String message) {
        super();
        this.login = login;
        this.code = code;
        this.message = message;
    }
    
    /**
     * 메시지 창을 종료하고,<br>
     * 메시지 내용에 따라
     * <ul>
     * <li>푸시 동의(지금합니다.) -> startPushAgreeRequestor(동의) 호출</li>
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
                // Agree and decline both pass the original code and message unchanged, so
                // completion later uses the original login result.
                login.startPushAgreeRequestor(code, message, true);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                login.startPushAgreeRequestor(code, message, false);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // "Don't show again" sends no agreement request and calls handleLoginResult at
                // once with the original values.
                ConfigPreferences.setPushPopupVisibility(login.context, false); // 다시는 팝업 안함 처리
                login.handleLoginResult(code, message);
                break;
            default:
                break;
        }
    }
}
