/*
 * Holds no state or behaviour: a final class with only a public no-argument constructor.
 */
package com.cyritro.smart.common;

public final class ResourceHolder {
  public ResourceHolder() {
  }
}
