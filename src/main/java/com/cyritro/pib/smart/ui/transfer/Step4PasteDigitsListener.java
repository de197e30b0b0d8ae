/*
 * Popup menu action that reads the clipboard, keeps only the characters 0 to 9, and writes them
 * into TransferStep4's account number field while hiding its hint. Below API level 11 it uses the
 * older text ClipboardManager, and otherwise it uses the content ClipboardManager with its primary
 * clip.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

/** 클립보드 숫자 붙여넣기 수행 */
class Step4PasteDigitsListener implements PopupMenu.OnMenuItemClickListener {
    
    final TransferStep4 step;
    
    Step4PasteDigitsListener(TransferStep4 inner) {
        step = inner;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String clipboardString = "";
        // Below API level 11 only the plain-text clipboard API is available.
        if (Build.VERSION.SDK_INT < 11) { // 3.0 미만
            ClipboardManager cm = (ClipboardManager)step.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = cm.getText();
            clipboardString = text != null ? text.toString() : "";
            // 숫자값만 추출
            StringBuffer sb = new StringBuffer();
            for (int i = 0 ; i < clipboardString.length(); i++) {
                char item2 = clipboardString.charAt(i);
                if (item2 >= '0' && item2 <= '9') {
                    sb.append(item2);
                }
            }
        }
        else {
            android.content.ClipboardManager cm
                        = (android.content.ClipboardManager)step.getSystemService(Context.CLIPBOARD_SERVICE);
            // When there is no primary clip, a toast is shown and no text is read, so the field
            // below is set to empty text.
            if (cm.hasPrimaryClip()) {
                // Only the first clip item is used; a null text is treated as having no digits.
                CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
                clipboardString = text != null ? text.toString() : "";
            }
            else {
                Toast.makeText(step.getApplicationContext()
                            , "붙여넣기가 되지 않습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        // 숫자값만 추출
        StringBuffer sb = new StringBuffer();
        // Example: "110-123 456789" becomes "110123456789", because spaces, hyphens and every
        // other non-digit are dropped.
        for (int i = 0 ; i < clipboardString.length(); i++) {
            char item2 = clipboardString.charAt(i);
            if (item2 >= '0' && item2 <= '9') {
                sb.append(item2);
            }
        }
        // The field is replaced, not appended to, and the hint is hidden even when no digits were
        // found.
        step.accountNumberText.setText(sb.toString());
        step.accountNumberHint.setVisibility(View.GONE);
        
        // Returning true marks the menu item as handled.
        return true;
    }
}
