/*
 * Hides a progress bar when an image load completes, fails or is cancelled, so the bar goes away
 * whatever the outcome.
 */
package com.cyritro.pib.smart.ui.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;

class ImageLoadingProgressListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

  final ExitLogoutPopupFragment owner;

  private final ProgressBar progressBar;

  ImageLoadingProgressListener(final ExitLogoutPopupFragment owner, final ProgressBar progressBar) {
    this.owner = owner;
    this.progressBar = progressBar;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    // INVISIBLE keeps the bar's space in the layout; the start of loading is not handled here, so
    // showing the bar is left to the caller.
    progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {
    progressBar.setVisibility(View.INVISIBLE);
  }
}
