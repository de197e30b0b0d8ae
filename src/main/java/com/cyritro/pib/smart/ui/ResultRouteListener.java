/*
 * Once any dialog button is pressed, routes the main activity by the request code this listener
 * was built with.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class ResultRouteListener implements ButtonCallback {
    final GeneralWebFragment fragment;
    private final int requestCode;

    ResultRouteListener(GeneralWebFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onButtonClick(int which) {
        // Request code 101 finishes the app; every other code, for example 100, returns home.
        if (requestCode == 101) {
            fragment.mainActivity.finishApp();
        } else {
            fragment.mainActivity.goHome();
        }
    }
};
