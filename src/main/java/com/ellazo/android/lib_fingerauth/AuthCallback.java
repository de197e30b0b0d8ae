/*
 * Turns fingerprint-sensor callbacks into dialog updates: errors, and a match while in FINGERPRINT
 * mode, close the dialog and report to its callback with tag 0, while a rejected finger or a help
 * hint only updates the shown message.
 */
package com.ellazo.android.lib_fingerauth;

import android.hardware.fingerprint.FingerprintManager;

final class AuthCallback extends FingerprintManager.AuthenticationCallback
{
	private FingerDialog dialog;

    AuthCallback(FingerDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        dialog.dismiss();

        // 3 and 5 are FingerprintManager's timeout and canceled codes, reported with the same
        // strings as FingerResult.Verify_TimeOut and USER_CANCEL; any other error passes the
        // system text on.
        switch (errMsgId)
        {
            case 3:
                dialog.callback.onResultFingerPrint(0, false, "STATUS_TIMEOUT");
                break;
            case 5:
                dialog.callback.onResultFingerPrint(0, false, "USER_CANCEL");
                break;
            default:
                dialog.callback.onResultFingerPrint(0, false, errString.toString());
                break;
        }
    }

    @Override
    public final void onAuthenticationFailed()
    {
        dialog.showMessage("등록된 지문이 아닙니다.\n 다시 시도해 주세요.",200, 0);
        dialog.showMessage("센서에 지문을 터치해주세요.",200, 1000);
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        dialog.showMessage(helpString.toString(),100, 0);
        dialog.showMessage("센서에 지문을 터치해주세요.",200, 1000);
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult paramAuthenticationResult)
    {
        // CancelClickListener sets the mode to NONE, so a match that arrives after cancel is
        // ignored.
        if (dialog.mode == AuthMode.FINGERPRINT)
        {
            dialog.dismiss();
            dialog.callback.onResultFingerPrint(0, true, null);
        }
    }
}
