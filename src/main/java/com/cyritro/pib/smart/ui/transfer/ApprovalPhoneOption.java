/*
 * Approval phone choice whose toString yields the phone number, or the step's hint string while
 * phoneNumber is still null.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.R;

class ApprovalPhoneOption {
	final TransferStep7 step;

	String displayText;
	String phoneNumber;

	ApprovalPhoneOption(TransferStep7 step) {
		this.step = step;
	}

	@Override
	public String toString() {
		if (phoneNumber == null) {
			return step.getString(R.string.transfer_approval_phone_number_hint);
		} else {
			return phoneNumber;
		}
	}
}
