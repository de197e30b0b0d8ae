/*
 * Lazily created process-wide holder whose Context starts as null; double-checked locking over a
 * volatile field ensures one instance.
 */
package com.nortevia.xecure.cert;

import android.content.Context;


public class ContextHolder {
  private static volatile ContextHolder instance;

  private Context context;

  private ContextHolder() {
    context = null;
  }

  public static ContextHolder getInstance() {
    if (instance == null) {
      synchronized (ContextHolder.class) {
        if (instance == null) {
          instance = new ContextHolder();
        }
      }
    }

    return instance;
  }
}
