package com.cyritro.pib.smart.ui.popup;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Runs after the result alert. The optional callback hears about the update, then popup.dismiss() runs
 * whatever the button index.
 */
class MemoConfirmCallback implements ButtonCallback {
    final MemoResponseCallback response;
    private final boolean isDelete;
    private final String memo;

    MemoConfirmCallback(MemoResponseCallback response1, boolean isDelete1, String memo1) {
        this.response = response1;
        this.isDelete = isDelete1;
        this.memo = memo1;
    }

    @Override
    public void onButtonClick(int index) {
        if (response.task.popup.callback != null) {
            if (isDelete) {
                // Deletion reports empty strings, matching the empty fields sent in the request.
                response.task.popup.callback.onMemoUpdated("", "");
            } else {
                response.task.popup.callback.onMemoUpdated(response.task.popup.gbCode, memo);
            }
        }
        response.task.popup.dismiss();
    }
}
