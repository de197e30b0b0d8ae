/*
 * For any button id, moves input focus to TransferStep6's CMS number field.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.smart.common.auth.ButtonCallback;

/** CMS 번호 입력창 포커스 */
class Step6FocusListener implements ButtonCallback {
    
    final TransferStep6 step;
    
    Step6FocusListener(TransferStep6 inner) {
        step = inner;
    }
    
    @Override
    public void onButtonClick(int buttonId) {
        step.cmsEditText.requestFocus();
    }
}
