/*
 * Base activity that, on creation, records its concrete class's simple name and exposes itself
 * through the context and activity fields for subclasses.
 */
package com.cyritro.smart.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFragment extends FragmentActivity {
	public String tagName;
	public Context context;
	public Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagName = getClass().getSimpleName();
		this.context = this;
		this.activity = this;
	}
}
