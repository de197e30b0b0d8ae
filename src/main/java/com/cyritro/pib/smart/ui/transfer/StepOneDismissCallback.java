/*
 * Makes TransferStep1 request its initial data once the security notice is dismissed.
 */
package com.cyritro.pib.smart.ui.transfer;

class StepOneDismissCallback implements DismissCallback {
    final TransferStep1 step;

    StepOneDismissCallback(TransferStep1 step) {
        this.step = step;
    }

    @Override
    public void onDismissed() {
        this.step.requestInitialData();
    }
}
