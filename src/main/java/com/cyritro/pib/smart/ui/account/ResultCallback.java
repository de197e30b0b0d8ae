/*
 * Contract for handing back a result either as an object or as an int.
 */
package com.cyritro.pib.smart.ui.account;

public interface ResultCallback {
    void onObjectResult(Object result);

    void onIntResult(int result);
}
