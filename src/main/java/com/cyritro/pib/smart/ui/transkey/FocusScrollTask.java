/*
 * Runs after focusItem's delay to keep the focused field visible above the keypad. It stores the
 * current scroll offset in savedScrollY. When content plus keypad are taller than the scroll view,
 * it enlarges dummyView so there is room to scroll. When the field's bottom lies below the
 * keypad's top, it posts ScrollToTargetTask.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.cyritro.smart.common.auth.DimenUtil;

class FocusScrollTask implements Runnable {

	private final View focusView;
	final CustomTransKeyActivity activity;

	FocusScrollTask(CustomTransKeyActivity activity, View focusView) {
		this.activity = activity;
		this.focusView = focusView;
	}

	@Override
	public void run() {

		View target = (View) activity.editBoxes.get(activity.focusIndex);
		int scrollViewHeight = activity.scrollView.getHeight();
		int contentHeight = activity.contentLayout.getHeight();
		int keypadHeight = activity.keypadContainer.getHeight();

		int currentScroll = activity.scrollView.getScrollY();
		int focusViewY = DimenUtil.getRelativeTop(activity.contentLayout, focusView);
		// The bottom is measured as focusView's top plus the height of the whole edit box.
		int targetY = focusViewY + target.getHeight();
		activity.savedScrollY = currentScroll;
		// 키패드에 가려지지 않도록 더미 뷰 높이를 키패드만큼 늘림
		if (scrollViewHeight < contentHeight + keypadHeight) {
			ViewGroup.LayoutParams params = activity.dummyView.getLayoutParams();
			params.height = DimenUtil.dpToPx(activity.context, 20) + keypadHeight;
			activity.dummyView.setLayoutParams(params);
		}

		// Example: viewport 1000, keypad 400, target 900, scroll 0. Since 600 < 900, a scroll is
		// posted.
		if (scrollViewHeight - keypadHeight < targetY - currentScroll) {
			(new Handler()).post(new ScrollToTargetTask(this, targetY, keypadHeight, scrollViewHeight));
		}

	}
}
