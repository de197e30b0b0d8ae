/*
 * Caches one row's child views so that CertListAdapter looks them up only when it inflates the
 * row; the adapter assigns the fields directly.
 */
package com.cyritro.pib.smart.ui.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CertListViewHolder {

	final CertListAdapter adapter;

	View rowLayout;
	ImageView icon;

	TextView subjectText;
	TextView issuerText;
	TextView expiredTitleText;
	TextView expiredText;
	TextView typeText;

	TextView alertText;

	View renewButton;
	View passwordButton;
	View removeButton;

	CertListViewHolder(CertListAdapter adapter) {
		this.adapter = adapter;
	}

}
