/*
 * Stateless wrapper: each method delegates to a static CoreWrapper call, so instances hold nothing
 * and are interchangeable.
 */
package com.nortevia.xecure.setup;

import com.nortevia.xecure.core.CoreWrapper;


public class ErrorState {

  public void resetError() {
    CoreWrapper.resetError();
  }


  public void setError(int errCode) {
    CoreWrapper.setError(errCode);
  }


  public void setAttribute(long sessionId, String attrName, String value) {
    CoreWrapper.setAttribute(sessionId, attrName, value);
  }


  public int getLastErrCode() {
    return CoreWrapper.lastErrCode();
  }


  public String getLastErrMsg() {
    return CoreWrapper.lastErrMsg();
  }

}
