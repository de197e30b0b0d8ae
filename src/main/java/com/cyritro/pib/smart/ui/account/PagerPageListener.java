package com.cyritro.pib.smart.ui.account;

import android.support.v4.view.bf;

/**
 * Declares no members; everything comes from bf.
 */
public interface PagerPageListener extends bf {
}
