/*
 * Handles server replies for a registration flow on a FidoFlowHandler. A plain reply goes through
 * handleFinishResponse and sets finished. A certified reply goes with its certificate to
 * handleRequestResponse. An error builds a failure result. Failures post message 6, but in mode
 * 1002 a failed plain reply or an error posts 7 instead.
 */
package com.ellazo.android.fido.rpsdk;

import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.util.LoadingDialogHelper;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class RegistrationCallback implements ResponseCallback {

    private FidoFlowHandler owner;

    RegistrationCallback(FidoFlowHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(String jsonStr) {
        owner.result = owner.handleFinishResponse(jsonStr);
        // The counter is cleared before the result is checked, so a reply with a nonzero error
        // code still resets the failure count.
        com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt = 0;

        if (owner.result.getErrorCode() == 0) {
            owner.finished = true;
        } else {
            owner.finished = false;
            // In mode 1002 a failed finish reply posts 7 and returns without posting 6. Success
            // always posts 6.
            if (owner.mode == 1002) {
                owner.sendEmptyMessage(7);
                return;
            }
        }

        owner.sendEmptyMessage(6);
    }

    @Override
    public final void onCertifiedResponse(String jsonStr, X509Certificate cert, Hashtable conditions) {
        LoadingDialogHelper.hide();
        owner.result = owner.handleRequestResponse(cert, jsonStr, 0xA2);

        if (owner.result.getErrorCode() != 0) {
            owner.sendEmptyMessage(6);
        }
    }

    @Override
    public final void onError(String errMsg) {
        LoadingDialogHelper.hide();
        com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt++;

        // The fifth consecutive failure gives 9000 and resets the counter; earlier ones give 4001
        // with errMsg.
        if (com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt == 5) {
            com.ellazo.android.fido.rpsdk.client.FidoSDKActivity.networkCnt = 0;
            owner.result = new FidoResult(9000, "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
        } else {
            owner.result = new FidoResult(4001, errMsg);
        }

        if (owner.result.getErrorCode() != 0) {
            if (owner.mode == 1002) {
                owner.sendEmptyMessage(7);
            } else {
                owner.sendEmptyMessage(6);
            }
        }
    }
}
