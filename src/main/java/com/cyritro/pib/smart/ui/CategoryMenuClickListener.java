/*
 * Dismisses the category menu fragment when the view that this listener is attached to is clicked.
 */
package com.cyritro.pib.smart.ui;

import android.view.View;

class CategoryMenuClickListener implements View.OnClickListener {
    final CategoryMenuWebFragment fragment;

    CategoryMenuClickListener(CategoryMenuWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
};
