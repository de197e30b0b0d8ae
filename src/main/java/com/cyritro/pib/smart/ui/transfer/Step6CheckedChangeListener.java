/*
 * When the checkbox is checked, it shows TransferStep6's CMS input area and hides both keypads so
 * they don't cover it.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;
import android.widget.CompoundButton;

/** CMS 선택 클릭 리스너 */
class Step6CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    
    final TransferStep6 step;
    
    Step6CheckedChangeListener(TransferStep6 inner) {
        step = inner;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
        if (checked) {
            step.cmsInputLayout.setVisibility(View.VISIBLE);
            // 키패드 지우기
            step.hideMyKeywordPad();
            step.hideReceiverKeywordPad();
        }
        else {
            // Unchecking only hides the area and leaves the keypads as they are.
            step.cmsInputLayout.setVisibility(View.GONE);
        }
    }
}
