/*
 * A long press on the account number view opens TransferStep4's popup menu.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;

/** 계좌번호 롱클릭 리스너 */
class Step4LongClickListener implements View.OnLongClickListener {
    
    final TransferStep4 step;
    
    Step4LongClickListener(TransferStep4 inner) {
        step = inner;
    }
    
    @Override
    public boolean onLongClick(View v) {
        step.showPopupMenu(v);
        
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
