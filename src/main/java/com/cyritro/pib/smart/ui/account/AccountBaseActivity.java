/*
 * Hosts a hidden category-menu web fragment and a loading overlay. onStart creates the fragment
 * once and binds the loading view and its animation. openCategory either passes the category to
 * the loaded menu and shows it, or starts loading the menu URL and keeps the category in
 * pendingCategory. When action 1 arrives while the overlay is shown, the pending category is
 * opened and cleared. Back hides a visible menu before normal back handling.
 */
package com.cyritro.pib.smart.ui.account;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.CategoryMenuWebFragment;
import com.cyritro.pib.smart.ui.WebActionListener;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.WebViewFragment;

public class AccountBaseActivity extends WebBaseActivity implements
		WebActionListener {
	protected View loadingView;
	protected AnimationDrawable loadingAnimation;
	protected CategoryMenuWebFragment categoryMenu;

	/**
	 * Category requested while the menu page was still loading; null means none.
	 */
	private String pendingCategory;

	private void onZoomOut() {
		this.categoryMenu = new CategoryMenuWebFragment();
		this.categoryMenu.setListener(this);
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fl_category_menu_container, this.categoryMenu,
				CategoryMenuWebFragment.class.getSimpleName());
		// Added hidden, so the fragment exists in the container without covering the screen until
		// openCategory shows it.
		transaction.hide(this.categoryMenu);
		transaction.commit();
	}

	@Override
	public void onActionResult(WebViewFragment fragment, int actionId) {
		if (this.isFinishing())
			return;

		switch (actionId) {
		case 0: // page loading
			this.showLoading();
			break;
		case 1: // page loaded
			// Only a load the overlay was covering opens the pending category; a page-loaded
			// report while the overlay is already hidden leaves the menu alone.
			if (this.isLoadingVisible()) {
				this.hideLoading();
				this.openCategory(pendingCategory);
				this.pendingCategory = null;
			}
			break;
		default:
			break;
		}
	}

	public void openCategory(String categoryName) {
        if (this.categoryMenu.isLoadingCompleted()) {
            FragmentTransaction ft = this.categoryMenu.getFragmentManager()
                    .beginTransaction();

            if (categoryName != null)
                this.categoryMenu.callJavascript(categoryName);

            ft.show(this.categoryMenu);
            ft.commit();            
        } else {
            // On this path the menu is not shown yet; onActionResult calls openCategory again once
            // loading finishes.
            this.categoryMenu.loadUrl(ServerConfig.spCnt0023Url);
            this.pendingCategory = categoryName;
        }
	}

	protected void hideCategoryMenu() {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.hide(this.categoryMenu);
		transaction.commit();
	}

	public boolean isLoadingVisible() {
		return this.loadingView.isShown();
	}

	protected void showLoading() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.loadingAnimation.start();
	}

	protected void hideLoading() {
		// INVISIBLE keeps the overlay's layout space, and isLoadingVisible then returns false.
		this.loadingView.setVisibility(View.INVISIBLE);
		this.loadingAnimation.stop();
	}

	@Override
	public void onBackPressed() {
		if (categoryMenu.isVisible()) {
			this.hideCategoryMenu();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs once per activity instance, because later onStart calls find categoryMenu set.
		// openCategory, onBackPressed and the loading methods all need this to have run.
		if (this.categoryMenu == null) {
			this.onZoomOut();
			this.loadingView = this.findViewById(R.id.rl_loading_view);

			ImageView loadingIcon = (ImageView) this
					.findViewById(R.id.iv_loading_account);
			this.loadingAnimation = (AnimationDrawable) loadingIcon
					.getBackground();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		DebugLog.debug(tagName, "onWindowFocusChanged");
	}
}
