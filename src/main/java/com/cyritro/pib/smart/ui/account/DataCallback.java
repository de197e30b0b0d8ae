/*
 * Callbacks for an account load: no data, or a map keyed by type code.
 */
package com.cyritro.pib.smart.ui.account;

import java.util.HashMap;

public interface DataCallback {
    void onNoData(Object params);

    void onDataLoaded(HashMap result);
}
