/*
 * Forwards each radio selection to TransferStep3.showBankTab with the checked id; a cleared group
 * passes -1.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.widget.RadioGroup;

class TransferStep3RadioListener implements RadioGroup.OnCheckedChangeListener {
    final TransferStep3 step;

    TransferStep3RadioListener(TransferStep3 step) {
        this.step = step;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.step.showBankTab(checkedId);
    }
}
