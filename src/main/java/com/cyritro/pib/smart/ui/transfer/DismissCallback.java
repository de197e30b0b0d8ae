/*
 * Single-method hook that SecurityNotiDialogFragment calls after its dialog is dismissed.
 */
package com.cyritro.pib.smart.ui.transfer;

public interface DismissCallback {
    void onDismissed();
}
