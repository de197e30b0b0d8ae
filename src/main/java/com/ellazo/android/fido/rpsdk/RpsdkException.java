/*
 * Defines the SDK's exception, whose message carries an [RPSDK] prefix, together with a static
 * lookup from numeric error codes to user-facing text.
 */
package com.ellazo.android.fido.rpsdk;

import com.ellazo.android.fido.uaf.exception.UAFException;

/**
 * @packageName : com.ellazo.android.fido.rpsdk
 * @fileName    : RpsdkException.java
 * @설명           : FIDO RP SDK 대한 에러 코드를 관리한다.
 */

public final class RpsdkException extends Exception {

	public RpsdkException(String errMsg) {
		super(errMsg);
	}
	
	/**
	 * Codes -14 and 7 share one message. A code with no case gets the UAFException message when it
	 * is negative, and Not Defined Error otherwise.
	 */
	public static String getErrorDescription(short errnum) {
		String errorMsg = "Not Defined Error";
		
		switch (errnum) {
			case -14:
			case 7:
				errorMsg = "인증되지 않은 RP Client 입니다.";
				break;
			case 0:
				errorMsg = "성공";
				break;
			case 1:
				errorMsg = "WAIT_USER_ACTION";
				break;
			case 3:
				errorMsg = "사용자 취소";
				break;
			case 4:
				errorMsg = "지원하지 않는 FIDO 프로토콜 버전입니다.";
				break;
			case 5:
				errorMsg = "적합한 인증장치가 설치되어 있지 않습니다.";
				break;
			case 6:
				errorMsg = "JSON 메세지 분석 중 오류가 발생하였습니다.";
				break;
			case 255:
				errorMsg = "알수 없는 오류 입니다.";
				break;
			case 5000:
				errorMsg = "지문 인증에 실패 하였습니다.";
				break;
			case 5001:
				errorMsg = "공인인증서 비밀번호를 틀렸습니다.";
				break;
			case 5002:
				errorMsg = "FIDO에 등록된 지문이 아닙니다.";
				break;
			default:

				if(errnum < 0)
				{
					UAFException uafException = new UAFException(errnum);
					return uafException.getMessage();
				}

				break;
		}
		
		return errorMsg;
	}


  @Override
  public final String getMessage()
  {
    String classStr = "[RPSDK]";

    // super.getMessage() is appended unchanged, so a null message yields [RPSDK]null.
    classStr += super.getMessage();
    return classStr;
  }
}
