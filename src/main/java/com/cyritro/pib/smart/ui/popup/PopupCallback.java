package com.cyritro.pib.smart.ui.popup;

/**
 * Results of the transaction memo popup: the saved memo (category code and text), the memo button when
 * editing is not allowed, and the book and share buttons.
 */
public interface PopupCallback {
    void onMemoUpdated(String gbCode, String memo);

    void onPopupClosed(boolean checked);

    void onConfirm(boolean checked);

    void onCancel(boolean checked);
}
