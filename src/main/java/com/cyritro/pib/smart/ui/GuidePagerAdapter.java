/*
 * Supplies the guide pages for a ViewPager. The page count comes from the host's stepCount, and
 * each position inflates one of two layout sets, chosen by the multi flag. Views are added to the
 * container when created and removed when the pager drops them.
 */
package com.cyritro.pib.smart.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyritro.pib.smart.R;

/**
 * 가이드 화면 구성을 위한 Adapter
 * PagerAdapter를 상속
 *
 */
class GuidePagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	/**
	 * Chooses the layout set for every position: app_guides_N when true, app_guide_N when false.
	 */
	private boolean multiPage;
	final AppGuide host;

	GuidePagerAdapter(AppGuide host, boolean multi) {
		this.host = host;
		inflater = host.getLayoutInflater();
		multiPage = multi;
	}

	@Override
	public int getCount() {
		return host.stepCount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key object returned by instantiateItem is the page view itself, so identity
		// comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		// For example, position 2 with multiPage true inflates app_guides_3; the same position
		// with it false inflates app_guide_3.
		switch (position) {
		case 0:
			if (multiPage) {
				view = inflater.inflate(R.layout.app_guides_1, null);
			} else {
				view = inflater.inflate(R.layout.app_guide_1, null);
			}
			break;
		case 1:
			if (multiPage) {
				view = inflater.inflate(R.layout.app_guides_2, null);
			} else {
				view = inflater.inflate(R.layout.app_guide_2, null);
			}
			break;
		case 2:
			if (multiPage) {
				view = inflater.inflate(R.layout.app_guides_3, null);
			} else {
				view = inflater.inflate(R.layout.app_guide_3, null);
			}
			break;
		case 3:
			if (multiPage) {
				view = inflater.inflate(R.layout.app_guides_4, null);
			} else {
				view = inflater.inflate(R.layout.app_guide_4, null);
			}
			break;
		}

		// The view is inflated with no parent, so its root layout attributes are not applied;
		// explicit fill-parent params make each page fill the pager.
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object received here is the view that instantiateItem returned, so it can be cast
		// and detached.
		container.removeView((View) object);
	}
}
