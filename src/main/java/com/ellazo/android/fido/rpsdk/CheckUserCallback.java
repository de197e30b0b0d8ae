/*
 * Records the server's replies to a user-check request on the owning FidoTransactionHandler, then
 * posts message 6 or 7 to it. The static FidoSDKActivity.networkCnt counts failed requests; other
 * callbacks use it too, and a plain reply resets it to zero.
 */
package com.ellazo.android.fido.rpsdk;

import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.util.DebugLog;
import com.ellazo.android.fido.rpsdk.util.LoadingDialogHelper;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class CheckUserCallback implements ResponseCallback {

    private FidoTransactionHandler owner;

    CheckUserCallback(FidoTransactionHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(String jsonStr) {
        owner.result = FidoTransactionHandler.handleServerResponse(owner, jsonStr);

        // extraResults is true only when handleServerResponse gave error code 0.
        if (owner.result.getErrorCode() == 0) {
            owner.extraResults = true;
        } else {
            owner.extraResults = false;
        }

        com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt = 0;
        owner.sendEmptyMessage(6);
    }

    @Override
    public final void onCertifiedResponse(String jsonStr, X509Certificate cert, Hashtable conditions) {
        LoadingDialogHelper.hide();
        owner.result = FidoTransactionHandler.runAuthOperation(owner, cert, jsonStr, owner.tobeData, 0xb2);

        // forceRegistration wins over the error check: it posts message 7 with extraResults set to
        // true even if the auth result holds a nonzero error code.
        if (owner.forceRegistration) {
            DebugLog.log(owner.tag, "FIDO Check User");
            owner.extraResults = true;
            owner.sendEmptyMessage(7);
        } else if (owner.result.getErrorCode() != 0) {
            owner.sendEmptyMessage(6);
        }
    }

    @Override
    public final void onError(String errMsg) {
        LoadingDialogHelper.hide();
        com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt++;

        // With consecutive failures, the first four each give 4001 with errMsg. The fifth gives
        // 9000 and resets the counter, so the sixth starts again at 4001.
        if (com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt == 5) {
            com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt = 0;
            owner.result = new FidoResult(9000, "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
        } else {
            owner.result = new FidoResult(4001, errMsg);
        }

        if (owner.result.getErrorCode() != 0) {
            owner.sendEmptyMessage(6);
        }
    }
}
