/*
 * Animation listener for the bottom toolbar's hide animation. It removes the menu container from
 * layout once the animation finishes.
 */
package com.cyritro.pib.smart.common.widget;

import android.view.View;
import android.view.animation.Animation;

class ToolBarHideListener implements Animation.AnimationListener {
  final BottomToolBar toolBar;

  ToolBarHideListener(BottomToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // GONE is set only at the end, so the hide animation can play fully before the view stops
    // taking space.
    toolBar.menuContainer.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
