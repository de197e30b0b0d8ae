/*
 * Keeps the focused key view of the security card screen above the keypad. It saves the current
 * offset in scrollY and enlarges dummyView when content plus keypad exceed the scroll view. It
 * posts SecurityCardScrollRunnable only when the target's bottom would sit under the keypad.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.smart.common.auth.DimenUtil;

class SecurityCardScrollTask implements Runnable {
   final SecurityCardTransKeyActivity activity;

   private final TransKeyParam item;
   private final TextView lengthLabel;
   private final View keyView;

   SecurityCardScrollTask(SecurityCardTransKeyActivity activity, TransKeyParam item, TextView lengthLabel, View keyView) {
      this.activity = activity;
      this.item = item;
      this.lengthLabel = lengthLabel;
      this.keyView = keyView;
   }

   @Override
   public void run() {
      int scrollViewHeight = this.activity.scrollView.getHeight();
      int contentHeight = this.activity.contentLayout.getHeight();
      int keypadHeight = this.activity.keypadContainer.getHeight();
      int currentScroll = this.activity.scrollView.getScrollY();
      int targetY;
      // When the item shows input size and a label exists, the label's height plus 10 pixels are
      // added so the count also stays visible.
      if(item.displayInputSize && lengthLabel != null) {
         targetY = DimenUtil.getRelativeTop(this.activity.contentLayout, this.keyView) + this.keyView.getHeight() + lengthLabel.getHeight() + 10;
      } else {
         targetY = DimenUtil.getRelativeTop(this.activity.contentLayout, this.keyView) + this.keyView.getHeight();
      }

      // Saved before any scroll so the activity can return to this offset later.
      this.activity.scrollY = currentScroll;
      // 키패드에 가려지지 않도록 더미 뷰 높이를 키패드만큼 늘림
      if(scrollViewHeight < contentHeight + keypadHeight) {
         ViewGroup.LayoutParams params = this.activity.dummyView.getLayoutParams();
         params.height = DimenUtil.dpToPx(this.activity.context, 20) + keypadHeight;
         this.activity.dummyView.setLayoutParams(params);
      }

      // Example: viewport 1000, keypad 400, target 900, scroll 0. Since 600 < 900, a scroll is
      // posted; with scroll 400, 600 < 500 is false, so no scroll is posted.
      if(scrollViewHeight - keypadHeight < targetY - currentScroll) {
         (new Handler()).post(new SecurityCardScrollRunnable(this, targetY, keypadHeight, scrollViewHeight));
      }

   }
}
