/*
 * Empty class whose only method does nothing.
 */
package com.nortevia.xecure.setup;


public class Placeholder {
  /**
   * dummy.
   */
  public void noop() {
  }
}
