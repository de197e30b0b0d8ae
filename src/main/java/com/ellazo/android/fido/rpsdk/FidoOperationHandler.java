package com.ellazo.android.fido.rpsdk;

import android.app.Activity;
import com.ellazo.android.fido.rpsdk.util.KFidoUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellazo.android.fido.rpsdk.client.Deregistration;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.client.FidoSDKActivity;
import com.ellazo.android.fido.rpsdk.util.DebugLog;
import com.ellazo.android.fido.rpsdk.util.LoadingDialogHelper;
import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

/**
 * 
 * @brief 서버와 클라이언트간에 전달되는 값들을 조작하여 트랜잭션에 대한 결과 값의 유효성을 판별하는 기능을 수행.
 * 
 * @details FIDO 클라이언트 식별작업 FIDO 클라이언트와 정보 교환(Intent 생성 및 처리) 트랜잭션 확인
 *          및 트랜잭션에 대한 결과 처리 작업
 * 
 */
public class FidoOperationHandler extends Handler {
    private final String TAG = FidoOperationHandler.class.getSimpleName();
    private Context context = null;
    private int clientType = 1001;
    private Hashtable params = null;
    private String url = null;
    private FidoResponseHandler fidoIpcClient = null;
    private String userName = null;
    private Intent resultIntent = null;
    private boolean deregistered = false;
    FidoResult result = null;
    private boolean running = true;

    /**
     * Receives the asynchronous server reply to the Dereg request posted in case 3.
     */
    private ResponseCallback listener = new DeregistrationCallback(this);

    /**
     * @brief FidoOperationHandler 생성자
     * 
     * @param context
     *            액티비티 객체
     * @param clientType
     *            클라이언트 타입
     * @param params
     *            호출자가 전달한 옵션정보
     * @param url
     *            FIDO 서버 URL
     * @param connTimeout
     *            연결 타임아웃 설정
     * @param readTimeout
     *            읽기 타임아웃 설정
     */
    public FidoOperationHandler(Context context, int clientType, Hashtable params, String url,
            int connTimeout, int readTimeout) {
        this.context = context;
        this.clientType = clientType;
        this.url = url;
        this.params = params;
        fidoIpcClient = new FidoResponseHandler(clientType);

        HttpTransport.setTimeouts(connTimeout, readTimeout);
    }

    /**
     * 
     * @brief 서버로부터 전달받은 UAF 인증 및 등록정보와 TLS 채널정보를 FIDO 클라이언트로 전송하여 원격인증 및
     *        값의 위변조를 방지한다.
     * 
     * @param peerCert
     *            Fido 서버 TLS 인증서
     * @param uafRequest
     *            Uaf 프로토콜의 등록 및 인증 메시지 정보)
     * @param requestCode
     *            requestCode
     * @return FidoResult : 트랜잭션 정상수행에 대한 결과 정보 (에러번호, 에러 메시지)
     * 
     */
    final FidoResult processUafOperation(X509Certificate peerCert, String uafRequest,
            int requestCode) {
        Bundle bundle;
        FidoResult result;

        // A null certificate gives 1001. An encoding or JSON failure gives 1002 and returns before
        // the client is contacted.
        if (peerCert == null) {
            result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "TLS 인증서가 올바르지 않습니다.");
        } else {
            // Create channel binding JSON string
            ChannelBinding cb = new ChannelBinding();
            String channelInfo = null;

            try {
                cb.setTLSServerCertificate(peerCert.getEncoded());
                channelInfo = cb.toJSON();
            } catch (Exception e) {
                e.printStackTrace();
                return new FidoResult(FidoResult.ERROR_SET_CHANNEL_BINDING, "TLS 인증서가 올바르지 않습니다.("
                        + e.getMessage() + ")");
            }

            bundle = fidoIpcClient.handleUafRequest(context, uafRequest, channelInfo, requestCode,
                    "UAF_OPERATION", null);
            // Bundle.getInt returns 0 for a missing key, so a bundle without ErrorCode counts as
            // success.
            int errorCode = bundle.getInt("ErrorCode");
            result = errorCode == FidoResult.RESULT_SUCCESS ? new FidoResult(FidoResult.RESULT_SUCCESS, "성공") : new FidoResult(errorCode,
                    bundle.getString("ErrorMessage"));
        }

        return result;
    }

    /**
     * 
     * @brief rpContext 형태에 맞게 데이터를 구성한다.
     * 
     * @param params
     *            rpContext에 저장될 요소
     * @return String : rpContext 필요한 데이터 객체를 반환한다.
     * 
     */
    private static String buildRpContext(Hashtable params) {
        // Builds a JSON object whose rpContext value is a string holding escaped JSON. For
        // example, {version=1.0.0} gives {"rpContext":"{\"version\":\"1.0.0\"}"}. Keys and values
        // must be Strings. Key order follows Hashtable enumeration.
        int size = params.size();
        Enumeration e = params.keys();
        String[] keys = new String[size];
        String[] values = null;
        int i = 0;

        while (e.hasMoreElements()) {
            keys[i++] = (String) e.nextElement();
        }

        values = new String[size];
        StringBuffer sb = new StringBuffer();

        for (int j = 0; j < size; j++) {
            values[j] = (String) params.get(keys[j]);
            sb.append("\\\"" + keys[j] + "\\\":\\\"" + KFidoUtil.escapeJson(KFidoUtil.escapeJson(values[j])) + "\\\",");
        }

        // Removes the trailing comma. With empty params this deletes from index -1 and throws,
        // which is why case 3 always adds "version" first.
        sb.delete(sb.length() - 1, sb.length());
        sb.insert(0, "{\"rpContext\":\"{");
        sb.insert(sb.length(), "}\"}");

        return sb.toString();
    }

    /**
     * 
     * @brief FIDO와의 인터페이스인 fidoIpcClient를 사용하여 intent를 처리한다.
     * 
     * @param it
     *            Intent
     * @return FidoResult : 트랜잭션 정상수행에 대한 결과 정보 (에러번호, 에러 메시지)
     * 
     */
    private FidoResult processIntentResult(Intent it) {
        FidoResult result;
        Bundle bundle = fidoIpcClient.handleResponseIntent(context, it);
        int errorCode = bundle.getInt("ErrorCode");

        if (errorCode != FidoResult.RESULT_SUCCESS) {
            result = new FidoResult(errorCode, bundle.getString("ErrorMessage"));
        } else {
            result = new FidoResult(errorCode, "SUCCESS");
            // userName is captured only on success. Case 3 sends it as userId for clientType 1002.
            this.userName = bundle.getString("userNameKey");
        }

        return result;
    }

    /**
     * @brief 트랜잭션 취소시 수행작업
     */
    public final void cancel() {
        // Only clears the flag. Later LoadingDialogHelper.show calls receive it.
        this.running = false;
    }

    /**
     * 
     * @brief 클라이언트 요청에 대하여 클라이언트가 제공한 결과 intent
     * 
     * @param resultIntent
     *            클라이언트가 제공한 결과 intent 정보
     */
    public final void setResultIntent(Intent resultIntent) {
        this.resultIntent = resultIntent;
    }

    /**
     * Deregistration sequence. Case 1 finds the client and runs DISCOVER. Case 2 checks the client
     * result. Case 3 posts Dereg to the server. Case 4 checks the client result from
     * deregistration. Case 5 reports and finishes the activity.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1: // discovery operation
            LoadingDialogHelper.show(context, running);

            boolean fidousable = false;

            try {
                // Any exception from resolveClient counts as no usable client.
                fidousable = new FidoClientLauncher(context, this.clientType).resolveClient();
            } catch (Exception e) {
            }

            int temp = clientType % 1000;
            // Only external client types fail here. In-app types go on to DISCOVER even when no
            // external client resolves.
            if (!fidousable && temp == 0) {
                result = new FidoResult(FidoResult.ERROR_CANNOT_USE_FIDO, "FIDO를 사용 할 수 없는 단말기 입니다.");
                sendEmptyMessage(5);
            } else {
                Bundle resultBundle;
                FidoResult res = null;

                switch (clientType) {
                case 1000:
                case 2000:
                    res = new FidoResult(FidoResult.RESULT_SUCCESS, "성공");
                    break;

                case 1001:
                    LoadingDialogHelper.hide();

                    /* DISCOVER */
                    resultBundle = new FidoResponseHandler(clientType).startAuthentication(context, "DISCOVER",
                            FidoSDKActivity.deregInitReq, 1);

                    int errorCode = resultBundle.getInt("ErrorCode");
                    res = errorCode == FidoResult.RESULT_SUCCESS ? new FidoResult(FidoResult.RESULT_SUCCESS, "성공") : new FidoResult(errorCode,
                            resultBundle.getString("ErrorMessage"));

                    break;

                case 1002:
                    LoadingDialogHelper.hide();

                    /* DISCOVER */
                    resultBundle = new FidoResponseHandler(clientType).startAuthentication(context, "DISCOVER",
                            FidoSDKActivity.deregInitReq, 2);

                    int errorCode2 = resultBundle.getInt("ErrorCode");
                    res = errorCode2 == FidoResult.RESULT_SUCCESS ? new FidoResult(FidoResult.RESULT_SUCCESS, "성공") : new FidoResult(errorCode2,
                            resultBundle.getString("ErrorMessage"));
                    break;
                default:
                    break;
                }

                result = res;

                // On success, in-app types send nothing here. The flow resumes only when a result
                // intent is set and message 2 is sent.
                if (result.getErrorCode() != FidoResult.RESULT_SUCCESS) {
                    sendEmptyMessage(5);
                } else if (temp == 0) {
                    // An empty Intent only passes the null check in case 2. External types skip
                    // processing there and go to case 3.
                    resultIntent = new Intent();
                    sendEmptyMessage(2);
                }
            }

            break;
        case 2:
            LoadingDialogHelper.show(context, running);

            if (resultIntent == null) {
                result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "전달 인자값이 올바르지 않습니다.");
                sendEmptyMessage(5);
                return;
            }

            // A result carrying KICADiscoverKey 1 is not processed and goes straight to case 3.
            int disCoverKey = resultIntent.getIntExtra("KICADiscoverKey", 0);

            if (this.clientType % 1000 != 0 && disCoverKey != 1) { // KICA Client
                result = processIntentResult(resultIntent);
                // Cleared so that case 4 reports 1001 unless a new client result is set.
                resultIntent = null;

                // error 3001 does not stop the flow for client type 1001
                if ((clientType != 1001 || result.getErrorCode() != FidoResult.ERROR_NOT_REGISTER_SIGNCERT) && result.getErrorCode() != FidoResult.RESULT_SUCCESS) {
                    DebugLog.log(TAG, "Error>> Check LastError() API");
                    sendEmptyMessage(5);
                    return;
                }
            }

            sendEmptyMessage(3);

            break;
        case 3: // 서버에 Dereg 요청을 보낸다.

            GetUAFRequest getUAFReq = new GetUAFRequest();
            // Adds to the caller's Hashtable. This keeps rpContext non-empty.
            params.put("version", "1.0.0"); // API version
            if (clientType == 1002) {
                // Hashtable rejects null values, so a missing userName is reported as an error.
                if (userName == null) {
                    result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "전달 인자값이 올바르지 않습니다.");
                    sendEmptyMessage(5);
                    return;
                }
                params.put("userId", userName);
            }

            String input = buildRpContext(this.params);

            getUAFReq.setOp("Dereg");
            getUAFReq.setContext(input);
            String reqMsg = getUAFReq.toJSON();
            HttpTransport.postAsync(url, 1, reqMsg,
                    listener);

            break;
        case 4:
            LoadingDialogHelper.show(context, running);

            if (resultIntent == null) {
                result = new FidoResult(FidoResult.ERROR_INVALID_PARAMETER, "전달 인자값이 올바르지 않습니다.");
                sendEmptyMessage(5);
                return;
            }

            result = processIntentResult(resultIntent);

            if (result.getErrorCode() == FidoResult.RESULT_SUCCESS) {
                // deregistered is never reset to false in this handler.
                deregistered = true;
            }

            sendEmptyMessage(5);

            break;
        case 5:
            LoadingDialogHelper.hide();
            // Reports through the static Deregistration.mTransCallback, then finishes the context,
            // which must be an Activity.
            Deregistration.mTransCallback.onResult(deregistered, result);
            ((Activity) context).finish();

            break;
        }
    }
}
