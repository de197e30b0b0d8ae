/*
 * Turns each FIDO request outcome into a JSON string and passes it to the web page through
 * host.callJavascript, calling the JavaScript function name that host's fido manager holds.
 * Registration, authentication and deregistration outcomes report either an error code with a
 * message, or the member id, device id and session key with code "0000". A user-id check outcome
 * instead starts the next request (register, authenticate or deregister) according to the
 * manager's registration state, and that request reports back through host.fidoCallback. The
 * handler keeps no state of its own besides host, and most branches end by hiding host's loading
 * indicator.
 */
package com.cyritro.pib.smart.ui;

import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.ellazo.android.fido.rpsdk.client.FIDORequestCode;
import com.ellazo.android.fido.rpsdk.client.FidoResult;

import org.json.JSONException;
import org.json.JSONObject;

class FidoResultHandler implements FIDOCallbackResult {

    /**
     * Fragment that supplies the fido manager, the JavaScript bridge and the loading indicator to
     * every branch.
     */
    final GeneralWebFragment host;

    FidoResultHandler(GeneralWebFragment host) {
        this.host = host;
    }

    /**
     * what selects a branch from the FIDORequestCode constants. For register, authenticate and
     * deregister, only fidoResult's error code decides success and the result flag is ignored. The
     * user-id check uses the flag instead.
     */
    @Override
    public void onFIDOResult(int what, boolean result, FidoResult fidoResult) {
        // Stays empty on the success paths; on error paths it starts as the library description
        // and may be replaced by a fixed message for one of three specific codes.
        String errMsg = "";
        // Filled by whichever branch runs. Not every branch sends it; for example, starting a
        // registration sends nothing to the page.
        JSONObject jsonObject = new JSONObject();

        switch (what) {
            case FIDORequestCode.REQUEST_CODE_REGIST:
            case FIDORequestCode.REQUEST_CODE_AUTH: {
                // Any non-success code takes this path, including codes that have no fixed message
                // below.
                if (fidoResult.getErrorCode() != FidoResult.RESULT_SUCCESS) {
                    try {
                        // Starting from the library description means codes without an override
                        // still report some text.
                        errMsg  = fidoResult.getDescription();
                        // The three overrides are separate ifs, not else-ifs, so a later match
                        // would replace an earlier one.
                        if(fidoResult.getErrorCode() == FidoResult.ERROR_NETWORK_STATE) {
                            errMsg = "\ub124\ud2b8\uc6cc\ud06c \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc5ec \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
                        }
                        if (fidoResult.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Attestation){
                            errMsg = "\ub4f1\ub85d\ub41c \uc815\ubcf4\uc640 \ub2e4\ub978 \uc778\uc99d\uc815\ubcf4\uc785\ub2c8\ub2e4.";
                        }
                        if (fidoResult.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Client_Capabilities){
                            errMsg = "\ub4f1\ub85d\ub41c \uc815\ubcf4\uc640 \ub2e4\ub978 \uc778\uc99d\uc815\ubcf4\ub85c 5\ud68c\uc774\uc0c1 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc7ac\ub4f1\ub85d \ud6c4 \uc774\uc6a9\ud574 \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
                        }
                        // ERROR_CODE is numeric here, while the success path puts the string
                        // "0000".
                        jsonObject.put("ERROR_CODE", fidoResult.getErrorCode());
                        jsonObject.put("ERROR_MSG", errMsg);
                    } catch (JSONException e) {
                    }

                    // Backslashes are doubled before single quotes are escaped, so the JSON stays
                    // one single-quoted JavaScript string literal. For example,
                    // {"ERROR_MSG":"it's"} becomes {"ERROR_MSG":"it\'s"}. Doing the quotes first
                    // would let the backslash added before each quote be doubled again.
                    host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
                } else {
                    // The member id and session key are derived from both the request code and the
                    // result, while the device id comes from the manager alone.
                    String deviceId = host.getFidoManager().getDeviceId();
                    String fidoMemberId = host.getFidoManager().getFidoMemberId(what, fidoResult);
                    String sessionKey = host.getFidoManager().getSessionKey(what, fidoResult);

                    try {
                        jsonObject.put("FIDO_MEMBER_ID", fidoMemberId);
                        jsonObject.put("DEVICE_ID", deviceId);
                        jsonObject.put("SESSION_KEY", sessionKey);
                        // The page can detect success by the string "0000" in ERROR_CODE.
                        jsonObject.put("ERROR_CODE", "0000");
                        jsonObject.put("ERROR_MSG", "정상");
                    } catch (JSONException e) {
                    }
                    host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString() + "')");
                }

                // Runs after the page call on both the error and the success path.
                host.hideLoading();

                break;
            }
            // Same layout as the branch above, except that one extra server error code also takes
            // the success path.
            case FIDORequestCode.REQUEST_CODE_DEREG: {
                // error code 1404 is handled like a success here
                if (fidoResult.getErrorCode() != FidoResult.RESULT_SUCCESS && fidoResult.getErrorCode() != FidoResult.FIDOSERVER_Not_Found) {
                    try {
                        errMsg  = fidoResult.getDescription();
                        if(fidoResult.getErrorCode() == FidoResult.ERROR_NETWORK_STATE) {
                            errMsg = "\ub124\ud2b8\uc6cc\ud06c \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc5ec \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
                        }
                        if (fidoResult.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Attestation){
                            errMsg = "\ub4f1\ub85d\ub41c \uc815\ubcf4\uc640 \ub2e4\ub978 \uc778\uc99d\uc815\ubcf4\uc785\ub2c8\ub2e4.";
                        }
                        if (fidoResult.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Client_Capabilities){
                            errMsg = "\ub4f1\ub85d\ub41c \uc815\ubcf4\uc640 \ub2e4\ub978 \uc778\uc99d\uc815\ubcf4\ub85c 5\ud68c\uc774\uc0c1 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc7ac\ub4f1\ub85d \ud6c4 \uc774\uc6a9\ud558 \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
                        }
                        jsonObject.put("ERROR_CODE", fidoResult.getErrorCode());
                        jsonObject.put("ERROR_MSG", errMsg);
                    } catch (JSONException e) {
                    }

                    // Escaped in the same order as the registration error call.
                    host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
                } else {
                    // Also reached for FIDOSERVER_Not_Found, so the page receives "0000" and
                    // whatever ids the manager returns for that result.
                    String deviceId = host.getFidoManager().getDeviceId();
                    String fidoMemberId = host.getFidoManager().getFidoMemberId(what, fidoResult);
                    String sessionKey = host.getFidoManager().getSessionKey(what, fidoResult);

                    try {
                        jsonObject.put("FIDO_MEMBER_ID", fidoMemberId);
                        jsonObject.put("DEVICE_ID", deviceId);
                        jsonObject.put("SESSION_KEY", sessionKey);
                        jsonObject.put("ERROR_CODE", "0000");
                        jsonObject.put("ERROR_MSG", "정상");
                    } catch (JSONException e) {
                    }
                    host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString() + "')");
                }

                host.hideLoading();

                break;
            }
            // A true result chooses the next request by registration state. A false one reports
            // the error as above, but only with the network-error override.
            case FIDORequestCode.REQUEST_CODE_CHECK_USER_ID: {
                if (result) {
                    // Read once before the state, then used by both states 1 and 2.
                    boolean isFidoRegistered = host.getFidoManager().isRegistered();

                    try {
                        // 1 leads to registration, 2 to authentication and 3 to deregistration.
                        // Any other value does nothing: no page call and no hideLoading.
                        int regState = host.getFidoManager().getRegistrationState();
                        switch (regState) {
                            case 1: {
                                // Registration starts only on an unregistered device. A registered
                                // one gets "9999" and a fixed message instead.
                                if(!isFidoRegistered){
                                    host.getFidoManager().register();
                                }else{
                                    try {
                                        jsonObject.put("ERROR_CODE", "9999");
                                        jsonObject.put("ERROR_MSG", "기등록 사용자 입니다.");
                                    } catch (JSONException e) {
                                    }
                                    host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString() + "')");
                                }
                                // Runs as soon as register() returns, on both paths.
                                host.hideLoading();

                                break;
                            }
                            case 2: {
                              // Authentication needs an existing registration; without one the
                              // page gets "9999".
                              if(isFidoRegistered){
                                  host.getFidoManager().authenticate(host.getFidoManager().getServiceId(), host.fidoCallback);
                              }else{
                                      try {
                                          jsonObject.put("ERROR_CODE", "9999");
                                          jsonObject.put("ERROR_MSG", "미등록 사용자 입니다. 등록 후 이용하세요.");
                                      } catch (JSONException e) {
                                      }

                                      host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString() + "')");
                              }

                                host.hideLoading();

                                break;
                            }
                            case 3: {
                                // Deregistration starts whatever isRegistered says.
                                host.getFidoManager().deregister(host.getFidoManager().getServiceId(), host.fidoCallback);

                                host.hideLoading();

                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception from reading the state or starting a request is reported
                        // as "9999" with a fixed message, and the loading indicator is hidden.
                        try {
                            jsonObject.put("ERROR_CODE", "9999");
                            jsonObject.put("ERROR_MSG", "FIDO 서비스 ID 생성 오류 발생");
                        } catch (JSONException e2) {
                        }
                        host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString() + "')");
                        e.printStackTrace();

                        host.hideLoading();
                    }
                }else{
                    try {
                        // The two attestation overrides are not applied on this path.
                        String errText = fidoResult.getDescription();
                        if(fidoResult.getErrorCode() == FidoResult.ERROR_NETWORK_STATE) {
                            errText = "\ub124\ud2b8\uc6cc\ud06c \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc5ec \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
                        }
                        jsonObject.put("ERROR_CODE", fidoResult.getErrorCode());
                        jsonObject.put("ERROR_MSG", errText);
                    } catch (JSONException e) {
                    }

                    // Same escaping as the other error calls before the page sees it.
                    host.callJavascript(host.getFidoManager().getCallbackFunction() + "('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
                    host.hideLoading();
                }

                break;
            }
            // Other request codes are ignored and the loading indicator is left as it is.
            default:
                break;
        }
    }
}
