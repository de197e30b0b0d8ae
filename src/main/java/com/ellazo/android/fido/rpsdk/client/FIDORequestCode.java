package com.ellazo.android.fido.rpsdk.client;

/**
 * @packageName : com.ellazo.android.fido.rpsdk.client
 * @fileName    : FIDORequestCode.java
 * @설명           : FIDO 요청 코드로 요청한 목적에 맞게 콜백 값을 처리한다.
 */

public class FIDORequestCode
{
  //인증서 정보 가져오기
  public static final int REQUEST_CODE_GETINFO		= 161;

  //등록
  public static final int REQUEST_CODE_REGIST		= 177;

  //인증
  public static final int REQUEST_CODE_AUTH 			= 178;

  //등록 해지
  public static final int REQUEST_CODE_DEREG			= 179;

  //등록여부 확인
  public static final int REQUEST_CODE_CHECK_USER_ID = 193;
}
