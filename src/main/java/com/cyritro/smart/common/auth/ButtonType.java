package com.cyritro.smart.common.auth;

/**
 * {@link AlertDialog}에 보여질 버튼의 타입을 정의합니다.
 */
public enum ButtonType {
    /* 긍정적 의미의 버튼만 제공합니다. */
    OK,
    /* 긍정/부정적 의미의 버튼을 제공합니다. */
    OK_CANCEL
}
