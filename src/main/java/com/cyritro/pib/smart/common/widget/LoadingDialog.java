/*
 * A borderless, transparent, undimmed dialog that shows the loading_view layout and plays its
 * frame animation. The animation runs only while the dialog window has focus.
 */
package com.cyritro.pib.smart.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyritro.pib.smart.R;

public class LoadingDialog extends Dialog {

    private AnimationDrawable loadingAnimation;

    public LoadingDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 로딩 progress
        LayoutInflater inflater = getLayoutInflater();
        View progressView = inflater.inflate(R.layout.loading_view, null);
        this.setContentView(progressView);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Zero dim keeps the screen behind undimmed. With the transparent window background, only
        // the loading view itself is drawn.
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);
        this.setCanceledOnTouchOutside(false);

        // 로딩 애니메이션
        ImageView ivLoadingAnimation = (ImageView) progressView.findViewById(R.id.iv_loading);
        // The iv_loading view's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) ivLoadingAnimation.getBackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The animation starts when the shown dialog gains focus and stops when it loses it, so
        // nothing animates while hidden or covered.
        if (hasFocus) {
            loadingAnimation.start();
        } else {
            loadingAnimation.stop();
        }
    }
}
