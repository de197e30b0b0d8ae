/*
 * Shows a fingerprint dialog and starts a sensor scan as soon as the dialog is built, handing this
 * fragment to AuthCallback and CancelClickListener. Call init before the dialog is shown, because
 * onCreateDialog reads action and onDismiss calls callback. A dismissal while mode is NONE or
 * FINGERPRINT stops the scan and reports USER_CANCEL. The wrapper from init passes on only the
 * first fingerprint report, so a result that arrived earlier wins over that cancel.
 */
package com.ellazo.android.lib_fingerauth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;

import com.ellazo.android.lib_fingerauth.util.ResourceHelper;
import com.ellazo.android.lib_fingerauth_m.Finger_M_CallBack;

/**
 * The fingerprint dialog: it asks the sensor for one touch and reports the outcome once through
 * callback.onResultFingerPrint. A refused touch only shows a message; Cancel ends with USER_CANCEL.
 */
public class FingerDialog extends DialogFragment {
	public final int registerAction = 1;
	public final int verifyAction = 2;

	Finger_M_CallBack callback;
	AuthMode mode = AuthMode.NONE;
	CancellationSignal cancellationSignal;
	TextView statusText;
	private int action;

	public FingerDialog() {
	}

	public void init(int action, final Finger_M_CallBack cb) {
		this.action = action;
		// the sensor can report after Cancel was tapped, so only the first outcome is passed on
		this.callback = new Finger_M_CallBack() {
			// The flag belongs to one wrapper; calling init again creates a new wrapper and so
			// allows one more report.
			private boolean reported;

			// Register-scan results are forwarded every time, without the once-only guard.
			public void onResultRegisterScan(boolean isSuccess, String error) {
				cb.onResultRegisterScan(isSuccess, error);
			}

			public void onResultFingerPrint(int tag, boolean isSuccess, String error) {
				if (!reported) {
					reported = true;
					cb.onResultFingerPrint(tag, isSuccess, error);
				}
			}
		};
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(ResourceHelper.getLayoutId(getActivity(), "fido_finger_dialog"), null);
		statusText = (TextView) view.findViewById(ResourceHelper.getStringId(getActivity(), "id/fido_finger_status"));
		view.findViewById(ResourceHelper.getStringId(getActivity(), "id/fido_finger_cancel")).setOnClickListener(new CancelClickListener(this));
		// Any action other than registerAction, including verifyAction, gets the verify title.
		String title = getString(ResourceHelper.getStringId(getActivity(), action == registerAction ? "string/fido_finger_register_title" : "string/fido_finger_verify_title"));
		mode = AuthMode.FINGERPRINT;
		cancellationSignal = new CancellationSignal();
		// There is no crypto object, flags are 0 and the handler is null, so callbacks come on the
		// main looper. cancellationSignal is kept so that onDismiss can stop this scan.
		getActivity().getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0, new AuthCallback(this), null);
		return new AlertDialog.Builder(getActivity()).setTitle(title).setView(view).create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mode == AuthMode.NONE || mode == AuthMode.FINGERPRINT) {
			if (cancellationSignal != null) {
				cancellationSignal.cancel();
			}
			// Reports tag 0 and failure; if a result was already reported, the wrapper drops this
			// one.
			callback.onResultFingerPrint(0, false, "USER_CANCEL");
		}
	}

	/**
	 * Each call builds a new StatusHandler and posts an empty message with code what after delayMs
	 * milliseconds.
	 */
	void showMessage(String text, int what, int delayMs) {
		new StatusHandler(this, text).sendEmptyMessageDelayed(what, delayMs);
	}
}
