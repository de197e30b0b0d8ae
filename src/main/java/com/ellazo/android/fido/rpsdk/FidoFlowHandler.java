/*
 * Drives the registration flow as a chain of Handler messages over one shared set of fields.
 * Message 1 checks for an authenticator and may start a local operation, message 2 reads the
 * client's result intent, and message 3 posts the registration request built from params. Message
 * 4 reads the registration result intent, message 5 posts the finish message, and message 6
 * reports to Registration.mTransCallback and closes the Activity. Server replies come back through
 * responseCallback on a worker thread, and message 7 starts an ASM activity for the error
 * registration type.
 */
package com.ellazo.android.fido.rpsdk;

import android.app.Activity;
import com.ellazo.android.fido.rpsdk.util.KFidoUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.client.Registration;
import com.ellazo.android.fido.rpsdk.util.DebugLog;
import com.ellazo.android.fido.rpsdk.util.LoadingDialogHelper;
import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;
import com.ellazo.android.fido.uaf.protocol.kfido.KFIDOType;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

public class FidoFlowHandler extends Handler {
	private final String tag = FidoFlowHandler.class.getSimpleName();
	Context context = null;
	/**
	 * mode % 1000 is the server type: 0 for 1000 and 2000, 1 for 1001 and 2 for 1002. Mode 1002
	 * also sends userId in the request and hands back signed data in message 6.
	 */
	int mode = 1001;
	private Hashtable params = null;
	private String certificateJson = null;

	private String requestUrl = null;
	private String finishUrl = null;
	FidoResponseHandler uafClient = null;
	/**
	 * Set by parseResultIntent on success and posted as the finish body in message 5.
	 */
	String messageData = null;
	private String userNameKey = null;
	private Intent resultIntent = null;
	/**
	 * finished is only read in this class, so it must be set from outside before message 6 for the
	 * extra callbacks there to run.
	 */
	boolean finished = false;
	FidoResult result = null;
	private boolean progressVisible = true;

	/**
	 * Defaults to 5 and is copied into the extension data of each TLS-bound request unless
	 * setLocalRetryCount changes it first.
	 */
	private int localRetryCount = 5;
	private byte[] tobeSignData = null;

	private ResponseCallback responseCallback = new RegistrationCallback(this);

	public FidoFlowHandler(Context context, int mode, Hashtable params, String certificateJson, String requestUrl, String finishUrl, int connectTimeout, int soTimeout) {
		this.context = context;
		this.mode = mode;

		this.requestUrl = requestUrl;
		this.finishUrl = finishUrl;
		this.params = params;
		this.certificateJson = certificateJson;
		uafClient = new FidoResponseHandler(mode);
		// Timeouts are stored in static fields of HttpTransport, so they apply to every later post
		// from any handler.
		HttpTransport.setTimeouts(connectTimeout, soTimeout);
	}

	// checks the server's answer to the finish message
	FidoResult handleFinishResponse(String response) {
		Bundle bundle = uafClient.handleServerResponse(context, response, messageData);
		return new FidoResult(bundle.getInt("ErrorCode"), bundle.getString("ErrorMessage"));
	}

	// the operation argument is not used; registration always runs operation 162
	FidoResult handleRequestResponse(X509Certificate x509cert, String response, int operation) {
		return sendTlsBoundRequest(x509cert, response, 162);
	}

	/**
	 * Wraps one UAF operation with TLS channel binding and extension data and hands it to
	 * uafClient. The requestUrl parameter shadows the field and carries whatever text the caller
	 * passes; handleRequestResponse fills it with the server response. Codes: 1001 for a null
	 * certificate, 1002 for encoding or binding failure, 1004 for missing sign key files, 1003 for
	 * any other exception while building the extension data, otherwise uafClient's code.
	 */
	final FidoResult sendTlsBoundRequest(X509Certificate x509cert, String requestUrl, int mode) {
		if (x509cert == null) {
			return new FidoResult(1001, "TLS 인증서가 올바르지 않습니다.");
		}
		//Channel binding from the TLS server certificate...
		String channelBindingJson = null;
		ChannelBinding channelBinding = new ChannelBinding();
		try {
			channelBinding.setTLSServerCertificate(x509cert.getEncoded());
			channelBindingJson = channelBinding.toJSON();
		} catch (Exception e) {
			e.printStackTrace();
			return new FidoResult(1002,"TLS 인증서가 올바르지 않습니다.("+e.getMessage()+")");
		}
		//Certificate & Exclusive Data setup...
		String exclusiveJson = null;
		try {
			if(certificateJson != null) {
				KCertificate fidoCertificate = KCertificate.fromJSON(certificateJson);
				//check file path
				boolean isValidPath = true;
				// Only delivery type 1 is checked against the file system; other types go straight
				// to validCheckData.
				if (fidoCertificate.getDeliveryType() == 1) {
					isValidPath = hasSignKeyFiles(fidoCertificate.getCertPath());
				}
				if (isValidPath == false) {
					return new FidoResult(1004, "인증서의 위치가 올바르지 않습니다.");
				}
				//Do Certificate validate check...
				fidoCertificate.validCheckData();
				KExclusiveData exclusiveData = new KExclusiveData();
				Version version = new Version();
				version.setMajor((short)1);
				version.setMinor((short)0);
				exclusiveData.setVersion(version);
				//set certificate on crypto request
				if(fidoCertificate != null) {
					exclusiveData.setKCertificate(fidoCertificate);
				}
				//set tobeSign Data
				if(tobeSignData != null) {
					exclusiveData.setTobeSignData(tobeSignData);
				}
				//set local retry count
				exclusiveData.setLocalRetryCnt(localRetryCount);

				exclusiveJson = exclusiveData.toJSON();
			}
			else {
				// Without a certificate the extension data carries only version 1.0, the optional
				// data to sign and the retry count.
				KExclusiveData exclusiveData = new KExclusiveData();
				Version version = new Version();
				version.setMajor((short)1);
				version.setMinor((short)0);
				exclusiveData.setVersion(version);
				//set tobeSign Data
				if(tobeSignData != null) {
					exclusiveData.setTobeSignData(tobeSignData);
				}
				//set local retry count
				exclusiveData.setLocalRetryCnt(localRetryCount);

				exclusiveJson = exclusiveData.toJSON();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new FidoResult(1003, "KCertificate 생성 중 오류가 발생하였습니다.("+e.getMessage()+")");
		}
		// do uaf operation
		Bundle bundle = uafClient.handleUafRequest(context, requestUrl, channelBindingJson, mode, "UAF_OPERATION", exclusiveJson);
		int errorCode = bundle.getInt("ErrorCode");
		// ErrorCode 0 is success, and a fixed message replaces the bundle's text in that case.
		if (errorCode != 0) {
			return new FidoResult(errorCode, bundle.getString("ErrorMessage"));
		}
		else {
			return new FidoResult(errorCode, "성공");
		}
	}




	/**
	 * 입력된 파라미터를 서버로 전달하기 위한 JSON 형식의 String 생성
	 * {"rpContext": "{\"userId\" : \"홍길동\", ... }"}
	 * @return String
	 */
	private static String buildRpContext(Hashtable params) {
		// Both arrays follow the Hashtable's enumeration order, which is not insertion order, so
		// the key order in rpContext is unspecified. Keys and values are escaped twice because the
		// inner object travels as a JSON string inside the outer one: params {version=1.0.0}
		// becomes {"rpContext":"{\"version\":\"1.0.0\"}"}.
		int count = params.size();
		Enumeration e = params.keys();
		// 파라미터의 KEY값들
		String[] strKeySet = new String [count];
		for (int i = 0; i< strKeySet.length; i++) {
			strKeySet[i] = (String)e.nextElement();
		}
		// 파라미터의 Value값들
		String[] strValueSet = new String [count];
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<strValueSet.length; i++) {
			strValueSet[i] = (String)params.get(strKeySet[i]);
			sb.append("\\\"" + KFidoUtil.escapeJson(KFidoUtil.escapeJson(strKeySet[i])) + "\\\":\\\"" + KFidoUtil.escapeJson(KFidoUtil.escapeJson(strValueSet[i]))+"\\\"" +",");
		}
		// Drops the trailing comma. params is not empty here because message 3 puts version before
		// the only call.
		sb.delete(sb.length()-1, sb.length());	// 마지막 "," 삭제
		sb.insert(0, "{\"rpContext\":\"{");		// 시작 삽입
		sb.insert(sb.length(), "}\"}");		// 끝에 추가
		return sb.toString();
	}

	private boolean hasSignKeyFiles(String path) {
		boolean isFilePath = false; 
		// Strips one trailing slash, so "/a/b/" and "/a/b" both check /a/b/signCert.der and
		// /a/b/signPri.key.
		if (path.endsWith("/")) {
			path = path.substring(0, path.length()-1);
		}
		try {
			String signCertFile = path + "/signCert.der";
			String signKeyFile = path + "/signPri.key";
			if (fileExists(signCertFile) && fileExists(signKeyFile)) {
				isFilePath = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFilePath;
	}
	private FidoResult parseResultIntent(Intent resultIntent) {
		FidoResult result = null;
		// On success it also stores messageData and userNameKey. Message 5 posts messageData, and
		// message 3 sends userNameKey as userId in mode 1002.
		Bundle bundle = uafClient.handleResponseIntent(context, resultIntent);
		int errorCode = bundle.getInt("ErrorCode");
		if (errorCode != 0) {
			result = new FidoResult(errorCode, bundle.getString("ErrorMessage"));
		}
		else {
			result = new FidoResult(errorCode, "SUCCESS");
			messageData = bundle.getString("MessageData");
			userNameKey = bundle.getString("userNameKey");
		} 
		return result;
	}
	//파일 유무 확인
	private static boolean fileExists( String filePath) {
		boolean isExists = false;
		try {
			File file = new File(filePath);
			// isFile is false for directories and missing paths, and any exception also leaves the
			// result false.
			if( file.isFile() ) { isExists = true; }
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return isExists;
	}

	public final void stopProgress() {
		// Affects only dialogs shown after the call, since the flag is read at each
		// LoadingDialogHelper.show.
		progressVisible = false;
	}

	public final void setLocalRetryCount(int count) {
		localRetryCount = count;
	}

	public final void setResultIntent(Intent intent) {
		resultIntent = intent;
	}

	public final void setTobeSignData(byte[] data) {
		tobeSignData = data;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			LoadingDialogHelper.show(context, progressVisible);
			// An exception from FidoClientLauncher leaves hasAuthenticator false.
			boolean hasAuthenticator = false; 
			try {
				 FidoClientLauncher fidoLauncher = new FidoClientLauncher(context, mode);
				 hasAuthenticator = fidoLauncher.resolveClient();
			} catch (Exception e) {
			}
			int serverType = mode % 1000;
			// Only server type 0 (modes 1000 and 2000) stops here without an authenticator; other
			// modes continue.
			if (hasAuthenticator == false && serverType == 0){
				result = new FidoResult(1007,"FIDO를 사용 할 수 없는 단말기 입니다.");
				sendEmptyMessage(6);
				return;
			}
			else {
				switch (mode) {
				// Modes 1000 and 2000 need no local step. Modes 1001 and 1002 hide the dialog and
				// start operation 161, passing the certificate only for 1002.
				case 1000:
				case 2000:
                    result = new FidoResult(0, "성공");
					break;
				case 1001:
					LoadingDialogHelper.hide();
					result = new FidoResponseHandler(mode).startOperation(context, null, 161);
					break;
				case 1002:
					LoadingDialogHelper.hide();
					result = new FidoResponseHandler(mode).startOperation(context, certificateJson, 161);
					break;
				default:
					result = null;
					break;
				}
				if (result.getErrorCode() != 0) {
					sendEmptyMessage(6);
					return;
				}
				// Server type 0 has no result intent to wait for, so an empty one is supplied and
				// the flow moves straight to message 2. Other modes end this message without
				// sending another.
				if (serverType == 0) {
					resultIntent = new Intent();
					sendEmptyMessage(2);
					return;
				}
			}
			break;
		case 2:
			LoadingDialogHelper.show(context, progressVisible);
			if (resultIntent == null) {
				result = new FidoResult(1001,"전달 인자값이 올바르지 않습니다.");
				sendEmptyMessage(6);
				break;
			}
			// The intent is parsed only when a certificate was given; otherwise it is kept, and
			// messageData and userNameKey stay as they were.
			if (certificateJson != null) {
				result = parseResultIntent(resultIntent);
				resultIntent = null;
				if (result.getErrorCode() != 0) {
					DebugLog.log(tag,"Error>> Check LastError() API");
					sendEmptyMessage(6);
					break;
				}
			}
			//서버 등록을 위한 Request 메시지 생성
			sendEmptyMessage(3);
			break;
		case 3:
			GetUAFRequest getUafRequest = new GetUAFRequest();
			//meta data...param add...
			params.put("version","1.0.0");
            if (mode == 1002) {
                params.put("userId", userNameKey);
            }
			String rpContext = buildRpContext(params);
			getUafRequest.setOp("Reg");
			getUafRequest.setContext(rpContext);
			String requestData = getUafRequest.toJSON();
			// Mode 1 makes HttpPostThread answer through onCertifiedResponse with the server
			// certificate.
			HttpTransport.postAsync(requestUrl, 1, requestData, responseCallback);
			break;
		case 4:
			LoadingDialogHelper.show(context, progressVisible);
			if (resultIntent == null) {
				result = new FidoResult(1001,"전달 인자값이 올바르지 않습니다.");
				sendEmptyMessage(6);
				break;
			}
			//생성된 registraion 데이터로 서버등록을 위한 finish message handling...
			result = parseResultIntent(resultIntent);
			resultIntent = null;
			if (result.getErrorCode() != 0) {
				DebugLog.log(tag,"Error>> Check LastError() API");
				sendEmptyMessage(6);
				break;
			}
			//서버등록을 위한 Finish 메시지 생성.
			sendEmptyMessage(5);
			break;
		case 5:
			// Mode 2 makes HttpPostThread answer through onResponse with the plain body.
			HttpTransport.postAsync(finishUrl, 2, messageData, responseCallback);
			break;
		case 6:
			LoadingDialogHelper.hide();
            // The extra callbacks run only when finished was set: signed data for 1002, then the
            // auth name through onError for nonzero server types, then the post data.
            if (finished) {
                if (mode == 1002) {
                    Registration.mTransCallback.onBytes(uafClient.getSignedData());
                }
                if (mode % 1000 != 0) {
                    Registration.mTransCallback.onError(uafClient.getAuthName());
                }
                Registration.mTransCallback.onMessage(uafClient.getPostData());
            }
			// onResult always runs. context must be an Activity because it is finished right
			// after.
			Registration.mTransCallback.onResult(finished, result);
			((Activity)context).finish();
			break;
		case 7:
			LoadingDialogHelper.show(context, progressVisible);
			FidoResponseHandler fidoClient = new FidoResponseHandler(mode);
			// Starts operation 163 with the error registration type. Only a failed start ends the
			// flow here.
			if (fidoClient.startAsmActivity(context, certificateJson, 163, KFIDOType.Type_ErrorKFIDOReg).getErrorCode() != 0) {
				sendEmptyMessage(6);
			}
			break;
		default:
			break;
		}
	}
}
