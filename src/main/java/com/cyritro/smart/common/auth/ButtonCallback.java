package com.cyritro.smart.common.auth;

/**
 * 버튼 콜백을 처리하기 위한 클래스 입니다.
 */
public interface ButtonCallback {
    /**
     * 버튼이 클릭되었을 때 호출됩니다.
     * @param whichButton 클릭한 버튼의 아이디
     */
    public void onButtonClick(final int whichButton);
}
