package com.cyritro.pib.smart.ui.login;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.ConfigPreferences;

/**
 * PUSH 동의 팝업에서 처리할 사항을 처리한다.
 */
class PINLoginDialogListener implements DialogInterface.OnClickListener {
    /** 핀번호 입력 */
    final PINLogin login;
    
    /** 동작중 수행한 작업에 따라 처리할 요청 */
    private final int code;
    
    /** 동작중 수행한 작업에 따라 제공할 반환 값 */
    private final String message;
    
    /**
     * 생성자
     */
    PINLoginDialogListener(PINLogin login, int code, String message) {
        super();
        this.login = login;
        this.code = code;
        this.message = message;
    }
    
    /**
     * 메시지 창을 종료하고,<br>
     * 선택한 버튼에 따라
     * <ul>
     * <li>동의하면 startPushAgreeRequestor(동의)를 호출하고,</li>
     * <li>동의하지 않으면 startPushAgreeRequestor(미동의)를 호출하고,</li>
     * <li>다시 보지 않기를 누르면 팝업을 끄고 로그인 완료 처리(onLoginResponse())한다.</li>
     * </ul>
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for every button, including unknown ones, before any follow-up
        // runs.
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Agree and decline both pass the original code and message through unchanged, so
                // the later completion uses the original login result.
                login.startPushAgreeRequestor(code, message, true);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                login.startPushAgreeRequestor(code, message, false);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // "Don't show again" sends no agreement request and completes login at once with
                // the original values.
                ConfigPreferences.setPushPopupVisibility(login.context, false); // 다시는 팝업 안함 처리
                login.onLoginResponse(code, message);
                break;
            default:
                break;
        }        
    }
}
