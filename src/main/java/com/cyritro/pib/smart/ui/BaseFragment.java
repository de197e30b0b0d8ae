/*
 * Base fragment that checks on attach that the host is a WebBaseActivity. It keeps the host both
 * as activity and as context, and keeps the subclass's simple name for log tags.
 */
package com.cyritro.pib.smart.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	protected String className;
	protected Context context;
	protected WebBaseActivity activity;

	public boolean isReady() {
		return false;
	} // end of isReady()


	@Override
	public void onAttach(Activity activity) {
		// The check runs before super.onAttach, so a wrong host fails before the fragment is
		// attached.
		if (!(activity instanceof WebBaseActivity)) {
			throw new IllegalArgumentException("the parent activity must be BaseActivity");
		}
		
		super.onAttach(activity);
		this.activity = (WebBaseActivity) activity;
		this.context = this.activity;
		className = getClass().getSimpleName();
	} // end of onAttach()
} // end of class
