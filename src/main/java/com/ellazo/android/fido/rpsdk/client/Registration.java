package com.ellazo.android.fido.rpsdk.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ellazo.android.fido.rpsdk.FidoClientLauncher;
import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.lib_authwrapper.AuthWrapper;

import java.util.Hashtable;

/**
 * 본 클래스는 단말에 FIDO 사용자 등록을 위한 클래스 입니다.
 */
public class Registration {
	/**
	 * This is static, so only one flow's callback is held at a time. Starting another flow
	 * replaces it.
	 */
	public static FidoCallback mTransCallback = null;

	private Context context = null;
	FIDOCallbackResult callback = null;
	private int fidoType = 1001;
	String postData = null;
	private String reqUrl = null;
	private String resUrl = null;
	private int connectTimeout = 30 * 1000;
	private int readTimeout = 30 * 1000;
	private boolean useDialog = false;
	KCertificateInfo[] kCertInfos = null;
	private int localRetryCount = 5;
	byte[] signedData = null;
	String[] fingerPrintNames = null;

	public Registration(Context context, int fidoType, FIDOCallbackResult callback, String reqUrl, String resUrl) {
		this.context = context;
		this.callback = callback;
		this.fidoType = fidoType;

		this.reqUrl = reqUrl;
		this.resUrl = resUrl;
	}

	/**
	 * Returns true only for auth states 201 or 202, and only then refreshes fingerPrintNames.
	 * Throws ClassNotFoundException when the AuthWrapper class cannot be loaded.
	 */
	private boolean loadRegisteredFingerprintNames() throws ClassNotFoundException {
		boolean isRegistered = false;
		Class.forName("com.ellazo.android.lib_authwrapper.AuthWrapper");
		AuthWrapper authWrapper = new AuthWrapper(context, null);

		authWrapper.setUserVerificationType(101); // 현재 지문 인증장치인지 확인하기 위함

		int authState = authWrapper.checkAuthState();
		if(authState == 201 || authState == 202) {
			fingerPrintNames = authWrapper.getRegisterdName();
			isRegistered = true;
		}

		return isRegistered;
	}

	/**
	 * 통신 타임아웃 시간을 변경 할 수 있습니다.
	 * 
	 * @param connectTimeout
	 * 			 Millisecond 단위로 지정. RP Server와 연결 타임아웃 값
	 * 
	 * @param readTimeout
	 *           Millisecond 단위로 지정. RP Server에서 데이터를 받을 때 타임아웃 값
	 */
	public void setNetworkTimeout(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * 대기 다이얼로그를 사용하지 않도록 설정합니다.
	 */
	public void disUseWaitDialog() {
		// Sets useDialog to true, which adds the "useDialog" extra so the activity turns its wait
		// dialog off.
		useDialog = true;
	}

	/**
	 * Returns false on any exception.
	 */
	public boolean isAvailableFIDO() {
		boolean isAble = false;

		try {
			FidoClientLauncher Ministry = new FidoClientLauncher(context, fidoType);

			isAble = Ministry.resolveClient();
			// Types that are not a multiple of 1000 also need a registered fingerprint. For
			// example, 1001 % 1000 = 1 runs the check, while 1000 skips it. When it runs, its
			// result replaces the client check.
			if((fidoType % 1000) != 0) {
				isAble = loadRegisteredFingerprintNames();
			}
		} catch (Exception e) {

		}

		return isAble;
	}

	/**
	 * KFIDO 인증장치 등록된 구 KFIDO 인증장치 사용자 조회를 합니다.
	 */
	public void startKCertInfoList() {
		// Only fidoType 1002 lists certificates. Other types get ERROR_NOT_SUPPORT_FUNCTION at
		// once, and no activity is started.
		if (fidoType != 1002) {
			FidoResult result = new FidoResult(FidoResult.ERROR_NOT_SUPPORT_FUNCTION, FidoResult.NOT_SUPPORT_FUNCTION);
			callback.onFIDOResult(FidoSDKActivity.regiInitReq, false, result);
		} else {
			mTransCallback = new RegistrationKCertCallback(this);

			// context must be an Activity, because it is cast to start FidoSDKActivity.
			Intent intent = new Intent(context, FidoSDKActivity.class);
			intent.putExtra("intentType", FidoSDKActivity.kDiscover);
			intent.putExtra("opCode", "Reg");
			intent.putExtra("contextKey", new Hashtable<String, Object>());
			if (useDialog) {
				intent.putExtra("useDialog", useDialog);
			}
			((Activity) context).startActivity(intent);
		}
	}

	/**
	 * KFIDO 사용자 등록을 합니다.
	 * 
	 * @param kCert
	 *   	fidoType 1002에서 사용하는 인증서 정보 (그 외에는 null)
	 *   
	 * @param contextKey
	 * 		RP Server 요청 시 함께 전달할 정보
	 */
	public void startRegistration(KCertificate kCert, Hashtable<String, Object> contextKey) {
		startRegistration(kCert, contextKey, null);
	}

	/**
	 * KFIDO 사용자 등록을 합니다.
	 * 
	 * @param kCert
	 *   	fidoType 1002에서 사용하는 인증서 정보 (그 외에는 null)
	 * @param contextKey
	 * 		RP Server 요청 시 함께 전달할 정보
	 * @param tobeSignData
	 * 		fidoType 1002에서 사용하는 tobeSignData
	 */
	public void startRegistration(KCertificate kCert, Hashtable<String, Object> contextKey, byte[] tobeSignData) {
		// The callback is installed before any check, so it stays in place even when the kCert
		// conversion below fails.
		mTransCallback = new RegistrationCallback(this);

		Intent intent = new Intent(context, FidoSDKActivity.class);
		intent.putExtra("fidoType", fidoType);
		intent.putExtra("opCode", "Reg");
		intent.putExtra("contextKey", contextKey);

		intent.putExtra("conTimeOut", connectTimeout);
		intent.putExtra("readTimeOut", readTimeout);
		intent.putExtra("reqURL", reqUrl);
		intent.putExtra("resURL", resUrl);

		if (useDialog) {
			intent.putExtra("useDialog", useDialog);
		}
		intent.putExtra("localRetry", localRetryCount);

		// kCert and tobeSignData are sent only for fidoType 1002. A kCert that cannot be turned
		// into JSON ends the call with ERROR_INVALID_PARAMETER, and no activity is started.
		if (kCert != null && fidoType == 1002) {
			try {
				intent.putExtra("kCert", kCert.toJSON());
			} catch (Exception e) {
				e.printStackTrace();

				FidoResult result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, FidoResult.INVALID_PARAMETER);
				callback.onFIDOResult(FidoSDKActivity.authInitReq, false, result);

				return;
			}
		}
		if (tobeSignData != null && fidoType == 1002) {
			intent.putExtra("tobeData", tobeSignData);
		}

		((Activity) context).startActivity(intent);
	}

	/**
	 * KFIDO 사용자 등록을 합니다.
	 * 
	 * @param contextKey
	 * 		RP Server 요청 시 함께 전달할 정보
	 */
	public void startRegistration(Hashtable<String, Object> contextKey) {
		startRegistration(null, contextKey, null);
	}


	/**
	 * KFIDO 서버와 통신 처리 동작 방식을 설정합니다.
	 * 
	 * @param localRetryCount
	 *   	라이브러리 자체적으로 반복 동작 회 수
	 */
	public void setLocalRetryCount(int localRetryCount) {
		this.localRetryCount = localRetryCount;
	}

	/**
	 * FIDO에 등록된 지문 명칭을 확인 합니다.
	 * 
	 * @return FIDO에 등록된 복수의 지문 명칭들
	 */
	public String [] getFingerPrintNames() {
		// isAvailableFIDO already loads names for types that are not a multiple of 1000, and this
		// loads them again. Returns null when no names were loaded, or the single error text
		// stored by onError.
		if(isAvailableFIDO()) {
			try {
				loadRegisteredFingerprintNames();
			} catch (Exception e) {
			}
		}
		return fingerPrintNames;
	}

	/**
	 * 등록된 지문 명칭 중 첫 번째를 얻습니다.
	 * 
	 * @return 첫 번째 지문 명칭, 없으면 null
	 */
	public String getRegFingerPrintName() {
		// Returns only the first name, or null when no names were loaded.
		return (fingerPrintNames == null) ? null : fingerPrintNames[0];
	}

	/**
	 * KFIDO 사용자 등록 시 서명한 데이터를 얻습니다.
	 * 
	 * @return KFIDO 사용자 등록시 서명한 데이터
	 */
	public byte[] getSignedData() {
		return signedData;
	}
	
	/**
	 * KFIDO 사용자 등록 시 RP Server에 대한 응답 데이터를 얻습니다.
	 * 
	 * @return 서버로 생성된 응답 JSON 데이터
	 */
	public String getPostData() {
		return postData;
	}
	
	/**
	 * KFIDO로 등록된 사용자 KCertificateInfo 개수를 얻습니다.
	 * 
	 * @return KCertificateInfo 개수
	 */
	public int getKFIDOCertCount() {
		// Returns 0 when no list has been received.
		return (kCertInfos == null) ? 0 : kCertInfos.length;
	}

	/**
	 * KFIDO로 등록된 사용자 KCertificateInfo 배열을 얻습니다.
	 * 
	 * @return KFIDO로 등록된 사용자 KCertificateInfo 배열
	 */
	public KCertificateInfo[] getKFIDOCertInfoList() {
		return kCertInfos;
	}
}
