/*
 * Dialog button callback that opens the PIN main web page through the top bar when the positive
 * button is pressed.
 */
package com.cyritro.pib.smart.common.widget;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class PinMainConfirmCallback implements ButtonCallback {
  final TopNavigationBar topBar;

  PinMainConfirmCallback(TopNavigationBar topBar) {
    this.topBar = topBar;
  }

  @Override
  public void onButtonClick(int button) {
    if (button == DialogInterface.BUTTON_POSITIVE) {
      topBar.openPinMain();
    }
  }
}
