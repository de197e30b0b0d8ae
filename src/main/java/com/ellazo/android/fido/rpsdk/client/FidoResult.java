/*
 * Holds an unchanging pair of an int code and a description string, which the callbacks pass to
 * onFIDOResult. The public constants supply the codes and the Korean user messages. Nothing in the
 * class links a code to its message, so callers pick both, e.g. new FidoResult(RESULT_SUCCESS,
 * SUCCESS).
 */
package com.ellazo.android.fido.rpsdk.client;

public class FidoResult {
	/**
	 * Client-side codes are grouped by thousands. 1001–1007 cover parameter, certificate, JSON and
	 * client availability. 2001–2003 cover facet, authenticator and version checks. 3001–3002
	 * cover a missing signing certificate and an unsupported function. 4001 is network state and
	 * 9999 is unknown.
	 */
	public static final int ERROR_INVALID_PARAMETER = 1001;
	public static final int ERROR_SET_CHANNEL_BINDING = 1002;
	public static final int ERROR_SET_KCERTIFICATE = 1003;
	public static final int ERROR_INVALID_CERT_PATH = 1004;
	public static final int ERROR_JSON_PARSER = 1005;
	public static final int ERROR_NOT_MATCH_FIDO_CLIENT = 1006;
	public static final int ERROR_CANNOT_USE_FIDO = 1007;
	public static final int ERROR_UNTRUSTED_FACET_ID = 2001;
	public static final int ERROR_NO_SUITABLE_AUTHENTICATOR = 2002;
	public static final int ERROR_UNSUPPORTED_VERSION = 2003;
	/**
	 * The certificate lookup callbacks compare against this code and rewrite it to RESULT_SUCCESS,
	 * so an authenticator with no certificate reports success.
	 */
	public static final int ERROR_NOT_REGISTER_SIGNCERT = 3001;
	public static final int ERROR_NOT_SUPPORT_FUNCTION = 3002;
	public static final int ERROR_NETWORK_STATE = 4001;
	public static final int ERROR_UNKNOWN = 9999;
	
	/**
	 * Zero is the only success code, and DeregistrationCallback compares received results against
	 * it.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int ERROR_FORBIDDEN_FIDO = 9000;
	
	public static final int RESULT_USER_CANCEL = 999;
	public static final String USER_CANCEL = "사용자 취소";

	/**
	 * These pair by meaning with the NOT_MATCH_ strings below, whose names do not follow the PW_
	 * prefix used here.
	 */
	public static final int PW_NOT_MATCH_BIO_FINGER = 5000;
	public static final int PW_NOT_MATCH_CERT = 5001;
	public static final int PW_NOT_MATCH_REG_BIO_FINGER = 5002;
	
	public static final String FORBIDDEN_FIDO ="일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요."; 

	public static final String SUCCESS = "성공";
	public static final String INVALID_PARAMETER = "전달 인자값이 올바르지 않습니다.";
	public static final String SET_KCERTIFICATE = "KCertificate 생성 중 오류가 발생하였습니다.";
	public static final String INVALID_CERT_PATH = "인증서의 위치가 올바르지 않습니다.";
	public static final String JSON_PARSER = "JSON 메세지 분석 중 오류가 발생하였습니다.";
	public static final String NOT_MATCH_FIDO_CLIENT = "FIDO가 설치되어 있지 않습니다.";
	public static final String CANNOT_USE_FIDO ="FIDO를 사용 할 수 없는 단말기 입니다."; 
	public static final String UNTRUSTED_FACET_ID = "인증되지 않은 RP Client 입니다.";
	public static final String CHANNEL_BINDING = "TLS 인증서가 올바르지 않습니다.";
	public static final String NO_SUITABLE_AUTHENTICATOR = "적합한 인증장치가 설치되어 있지 않습니다.";
	public static final String UNSUPPORTED_VERSION = "지원하지 않는 FIDO 프로토콜 버전입니다.";
	public static final String NOT_REGISTER_SIGNCERT = "인증장치에 등록된 인증서가 없습니다.";
	public static final String NOT_SUPPORT_FUNCTION = "지원하지 않는 기능입니다. FIDOType을 확인해 주세요.";
	public static final String UNKNOWN = "알수 없는 오류 입니다.";
	
	public static final String NOT_MATCH_PW_CERT = "공인인증서 비밀번호를 틀렸습니다.";
	public static final String NOT_MATCH_FINGER = "지문 인증에 실패 하였습니다.";
	public static final String NOT_MATCH_REG_FINGER = "FIDO에 등록된 지문이 아닙니다.";
	
	/* FIDO 서버 결과 코드 */
	public static final int FIDOSERVER_BAD_REQUEST = 1400;
	public static final int FIDOSERVER_Unauthorized = 1401;
	public static final int FIDOSERVER_Forbidden = 1403;
	/**
	 * DeregistrationCallback treats this server code as a user who is simply not registered: it
	 * sets registedUserId false and reports success.
	 */
	public static final int FIDOSERVER_Not_Found = 1404;
	public static final int FIDOSERVER_Request_Timeout = 1408;
	public static final int FIDOSERVER_Internal_Server_Error = 1500;

	public static final int FIDOSERVER_ACCEPTED = 1202;
	public static final int FIDOSERVER_Channel_Binding_Refused = 1490;
	public static final int FIDOSERVER_Request_Invalid = 1491;
	public static final int FIDOSERVER_Unacceptable_Authenticator = 1492;
	public static final int FIDOSERVER_Revoked_Authenticator = 1493;
	public static final int FIDOSERVER_Unacceptable_Key = 1494;
	public static final int FIDOSERVER_Unacceptable_Algorithm = 1495;
	public static final int FIDOSERVER_Unacceptable_Attestation = 1496;
	public static final int FIDOSERVER_Unacceptable_Client_Capabilities = 1497;
	public static final int FIDOSERVER_Unacceptable_Content = 1498;
	public static final int FIDOSERVER_Unknown_AAID = 1480;
	public static final int FIDOSERVER_Unknown_KeyID = 1481;

	/**
	 * Both fields are overwritten by the only constructor and have no setters, so an instance
	 * never changes after creation. The description stays null if null was passed.
	 */
	private int errorCode = 0;
	private String description = null;
		
	public FidoResult(int errorCode, String description){
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getDescription() {
		return description;	
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
