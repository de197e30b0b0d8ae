/*
 * Caches one compact row's child views, including its arrow and check box, so that
 * CertSimpleListAdapter looks them up only when it inflates the row.
 */
package com.cyritro.pib.smart.ui.cert;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CertSimpleListViewHolder {

	final CertSimpleListAdapter adapter;

	View rowLayout;
	ImageView icon;
	ImageView arrow;
	CheckBox checkBox;

	TextView subjectText;
	TextView issuerText;
	TextView expiredTitleText;
	TextView expiredText;
	TextView typeText;

	TextView alertText;

	CertSimpleListViewHolder(CertSimpleListAdapter adapter) {
		this.adapter = adapter;
	}

}
