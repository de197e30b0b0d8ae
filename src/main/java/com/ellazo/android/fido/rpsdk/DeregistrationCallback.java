/*
 * Handles the server's reply to a deregistration request for the owning FidoOperationHandler. It
 * hides the loading dialog, passes any confirm key header to the deregistration callback and runs
 * the UAF operation on the reply. Failures reach the owner as message 5, and network errors are
 * counted in the shared FidoSDKActivity.networkCnt so that repeated failures give a different
 * result.
 */
package com.ellazo.android.fido.rpsdk;

import com.ellazo.android.fido.rpsdk.client.Deregistration;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.client.FidoSDKActivity;
import com.ellazo.android.fido.rpsdk.util.LoadingDialogHelper;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class DeregistrationCallback implements ResponseCallback {
    private FidoOperationHandler owner = null;

    DeregistrationCallback(FidoOperationHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(String requestData) {
    }

    @Override
    public final void onCertifiedResponse(String requestData, X509Certificate x509cert, Hashtable headers) {
        LoadingDialogHelper.hide();
        //header 정보
        if (headers != null) {
            String confirmKey = null;
            // HttpPostThread matches this header in any case and stores it under this spelling.
            confirmKey = (String)headers.get("X-DEREG-ConfirmKey");
            // HttpPostThread passes a non-null table only when the confirm key header was present,
            // so from that source onMessage is reached only with a key.
            Deregistration.mTransCallback.onMessage(confirmKey);
        }
        //등록해지 요청 메시지 생성
        owner.result = owner.processUafOperation(x509cert, requestData, 194);
        //clear networkCnt
        FidoSDKActivity.networkCnt = 0;
        // unsuccess
        if (owner.result.getErrorCode() != 0) {
            // Any nonzero code from the operation is reported by asking the owner for message 5;
            // success sends nothing from here.
            owner.sendEmptyMessage(5);
            return;
        }
    }
    @Override
    public final void onError(String errorMessage) {
        LoadingDialogHelper.hide();
        FidoSDKActivity.networkCnt++;
        // The count runs across consecutive errors, since a certified response resets it. Errors
        // one to four give 4001 with the server text, and the fifth gives 9000 and resets the
        // count, so a sixth gives 4001 again.
        if (FidoSDKActivity.networkCnt == 5) {
            FidoSDKActivity.networkCnt = 0;
            owner.result = new FidoResult(9000,"일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
        }
        else {
            owner.result = new FidoResult(4001,errorMessage);
        }
        // unsuccess
        if (owner.result.getErrorCode() != 0) {
            owner.sendEmptyMessage(5);
        }
    }
}
