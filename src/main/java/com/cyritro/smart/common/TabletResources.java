/*
 * Declares is_tablet as a blank final int assigned once in the static initializer, so it is not a
 * compile-time constant.
 */
package com.cyritro.smart.common;

public final class TabletResources {
  public static final int is_tablet;

  static {
    is_tablet = 2131361792;
  }
}
