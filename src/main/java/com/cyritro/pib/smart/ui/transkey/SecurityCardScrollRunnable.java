/*
 * Scrolls the security card screen so the target's bottom lines up with the keypad's top.
 */
package com.cyritro.pib.smart.ui.transkey;

class SecurityCardScrollRunnable implements Runnable {
   private final int targetScroll;
   private final int keypadHeight;
   private final int viewportHeight;
   final SecurityCardScrollTask task;

   SecurityCardScrollRunnable(SecurityCardScrollTask task, int targetScroll, int keypadHeight, int viewportHeight) {
      this.task = task;
      this.targetScroll = targetScroll;
      this.keypadHeight = keypadHeight;
      this.viewportHeight = viewportHeight;
   }

   @Override
   public void run() {
      // Example: target 900, keypad 400, viewport 1000 give a scroll to 300, so 300 to 900 stays
      // visible above the keypad.
      this.task.activity.scrollView.smoothScrollTo(0, this.targetScroll + this.keypadHeight - this.viewportHeight);
   }
}
