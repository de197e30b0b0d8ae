/*
 * Runs a discovery call or finishes a pending FIDO intent, then delivers the outcome to the
 * callback of the operation named at construction. Message 0 starts authentication with DISCOVER
 * and reports only on failure. Message 1 parses the intent set by setPendingIntent and always
 * reports. Message 5 sends the certificate infos and result to the Registration, Authentication or
 * Deregistration callback and then finishes the Activity.
 */
package com.ellazo.android.fido.rpsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellazo.android.fido.rpsdk.client.Authentication;
import com.ellazo.android.fido.rpsdk.client.Deregistration;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.client.Registration;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

/**
 * KFIDO RP SDK 결과를 콜백으로 전달하는 핸들러
 */
public final class ResultHandler extends Handler {
   
    private Context context = null;
    private FidoResult result = null;
    private Intent pendingIntent = null;
    private FidoResponseHandler fidoClient = null;
    private String operation = null;
    private boolean finished = false;

    /**
     * Constructor
     * @param context Activity 컨텍스트 객체
     * @param operation "Reg", "Auth" 또는 "Dereg"
     */
    public ResultHandler(Context context, String operation) {
        this.context = context;
        this.operation = operation;
        // Built for mode 1002 whatever the operation.
        fidoClient = new FidoResponseHandler(1002);
    }

    public final void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // The switch runs after the base dispatch, which still calls handleMessage or the
        // message's own callback first.
        super.dispatchMessage(msg);
        switch (msg.what) {
        case 0:
            Bundle bundle = fidoClient.startAuthentication(context,"DISCOVER",209,3);
            int errorCode = bundle.getInt("ErrorCode");
            if (errorCode == 0) {
                result = new FidoResult(errorCode, "성공");
            }
            else {
                result = new FidoResult(errorCode, bundle.getString("ErrorMessage"));
            } 
            // On success no further message is sent from here.
            if (result.getErrorCode() != 0) {
                sendEmptyMessage(5);
            }
            break;
        //FIDO API콜 결과값 처리..
        case 1:
            Intent intent = pendingIntent;
            Bundle extras = fidoClient.handleResponseIntent(context, intent);
            errorCode = extras.getInt("ErrorCode");
            if (errorCode != 0) {
                result = new FidoResult(errorCode, extras.getString("ErrorMessage"));
            }
            else {
                result = new FidoResult(errorCode, "SUCCESS");
            }
            pendingIntent = null;
            // finished becomes true even when the intent carried an error code, so onResult can
            // see true with a nonzero result.
            finished = true;
            sendEmptyMessage(5);
            return;
        case 5: {
            //추출메소드...
            KCertificateInfo[] infos = fidoClient.getCertificateInfos();
            // The operation name is matched ignoring case. Any other name sends no callback but
            // still finishes the Activity.
            if (operation.equalsIgnoreCase("Reg")) {
                Registration.mTransCallback.onCertificates(infos);
                Registration.mTransCallback.onResult(finished, result);
            }
            else if (operation.equalsIgnoreCase("Auth")) {
                Authentication.mTransCallback.onCertificates(infos);
                Authentication.mTransCallback.onResult(finished, result);
            }
            else if (operation.equalsIgnoreCase("Dereg")) {
                Deregistration.mTransCallback.onCertificates(infos);
                Deregistration.mTransCallback.onResult(finished, result);
            }
            ((Activity)context).finish();
        }
        break;
        default:
            break;
        }
    }
}
