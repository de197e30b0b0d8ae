/*
 * Scrolls the view so the target's bottom sits at the keypad's top edge.
 */
package com.cyritro.pib.smart.ui.transkey;

class ScrollToTargetTask implements Runnable {

	private final int targetScroll;
	private final int keypadHeight;
	private final int viewportHeight;
	final FocusScrollTask focusTask;

	ScrollToTargetTask(FocusScrollTask focusTask, int targetScroll, int keypadHeight, int viewportHeight) {
		this.focusTask = focusTask;
		this.targetScroll = targetScroll;
		this.keypadHeight = keypadHeight;
		this.viewportHeight = viewportHeight;
	}

	@Override
	public void run() {
		// With target 900, keypad 400 and viewport 1000, it scrolls to 300, which leaves 300 to
		// 900 visible above the keypad.
		focusTask.activity.scrollView.smoothScrollTo(0, targetScroll + keypadHeight - viewportHeight);
	}
}
