package com.cyritro.pib.smart.ui;

/**
 * 코드와 메시지를 담는 데이터 컨테이너.
 */
class ErrorInfo {

    int code;
    String message;
    final MainActivity activity;

    ErrorInfo(MainActivity activity) {
        this.activity = activity;
    }
}
