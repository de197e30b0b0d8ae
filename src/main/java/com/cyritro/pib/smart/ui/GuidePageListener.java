/*
 * Keeps a four-page guide's controls in step with the ViewPager. On each page selection it records
 * the page in the guide's currentStep. It hides the previous button on the first page and the next
 * button on the last. It switches on the single indicator dot that matches the page and switches
 * off the other three.
 */
package com.cyritro.pib.smart.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyritro.pib.smart.R;

class GuidePageListener implements ViewPager.OnPageChangeListener {

	/**
	 * Shared with AppGuide, whose currentStep is written here so the guide knows which page is
	 * showing.
	 */
	final AppGuide guide;
	private final Button prevButton;
	private final Button nextButton;
	private final ImageView dot1;
	private final ImageView dot2;
	private final ImageView dot3;
	private final ImageView dot4;

	/**
	 * button1 is the previous button and button2 the next; circle1 to circle4 are the dots for
	 * pages 0 to 3 in that order.
	 */
	GuidePageListener(AppGuide guide, Button button1, Button button2, ImageView circle1, ImageView circle2,
			ImageView circle3, ImageView circle4) {

		this.guide = guide;
		prevButton = button1;
		nextButton = button2;
		dot1 = circle1;
		dot2 = circle2;
		dot3 = circle3;
		dot4 = circle4;
	}

	@Override
	public void onPageSelected(int position) {

		// Positions outside 0 to 3 match no case, so currentStep, the buttons and the dots keep
		// their last values.
		switch (position) {
		case 0:
			guide.currentStep = 0;
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			dot1.setImageResource(R.drawable.page_circle2_1_on);
			dot2.setImageResource(R.drawable.page_circle2_2_off);
			dot3.setImageResource(R.drawable.page_circle2_2_off);
			dot4.setImageResource(R.drawable.page_circle2_2_off);
			break;
		case 1:
			guide.currentStep = 1;
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			dot1.setImageResource(R.drawable.page_circle2_2_off);
			dot2.setImageResource(R.drawable.page_circle2_1_on);
			dot3.setImageResource(R.drawable.page_circle2_2_off);
			dot4.setImageResource(R.drawable.page_circle2_2_off);
			break;
		case 2:
			guide.currentStep = 2;
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			dot1.setImageResource(R.drawable.page_circle2_2_off);
			dot2.setImageResource(R.drawable.page_circle2_2_off);
			dot3.setImageResource(R.drawable.page_circle2_1_on);
			dot4.setImageResource(R.drawable.page_circle2_2_off);
			break;
		case 3:
			guide.currentStep = 3;
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			dot1.setImageResource(R.drawable.page_circle2_2_off);
			dot2.setImageResource(R.drawable.page_circle2_2_off);
			dot3.setImageResource(R.drawable.page_circle2_2_off);
			dot4.setImageResource(R.drawable.page_circle2_1_on);
			break;
		}
	}

	/**
	 * Scroll progress and scroll state are ignored; only the settled page selection drives the
	 * controls.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int value) {

	}
}
