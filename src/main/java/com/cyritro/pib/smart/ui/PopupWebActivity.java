/*
 * Shows a web page in a popup screen and serves as its native bridge. handleWebAction,
 * handleTransKeyRequest and handleTransKey2Request take URL-encoded JSON requests, and answers go
 * back as a "callback(quotedJson)" string that callJavascript runs in the WebView.
 * DocumentCodeParser splits each action code into a class: 0 runs inline, 1 is asynchronous, and 2
 * opens a native screen. Keypad and certificate-password screens are started with request codes
 * 100, 101 and 102, and onActivityResult turns what they return into callback JSON or a
 * certificate task. pendingJson, firstPassword, secondPassword and callbackFunc carry state from a
 * request to its result, so dispatch must run before that result arrives.
 */
package com.cyritro.pib.smart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ellazo.android.fido.FidoManager;
import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.DocumentCodeParser;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.cert.CertCallback;
import com.cyritro.pib.smart.ui.cert.CertManager;
import com.cyritro.pib.smart.ui.cert.CertSimpleListScreen;
import com.cyritro.pib.smart.ui.transkey.CustomTransKeyActivity;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.CryptoUtil;
import com.nortevia.xecure.setup.ResourceSetup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 웹 페이지를 팝업으로 보여 주고, 웹에서 요청한 액션을 처리하는 액티비티
 */
public class PopupWebActivity extends WebBaseActivity {

    /**
     * Hosts the page. Every answer to the page goes through loadUrl on this view, so
     * callJavascript only works after onCreate has assigned it.
     */
    private WebView webView;
    /**
     * Overlay shown while a long-running step such as a FIDO check is in progress. It is toggled
     * together with loadingAnimation.
     */
    private View loadingView;

    /**
     * Header bar. onCreate gives it bar type 7 and a default title, then replaces the title when
     * extra_title is present.
     */
    TopNavigationBar topNavigationBar;

    /** 네이티브에서 열리는 화면의 경우 타이틀 정의 **/
    String title;

    /** pdf viewer 여부 **/
    boolean pdfViewer;

    /**
     * Set only when extra_pdf_viewer is true. It then holds the viewer address that wraps the
     * URL-encoded document URL, and the page loads that address instead of the raw URL.
     */
    String pdfViewerUrl;

    /**
     * Frame animation taken from the loading image's background. It is started and stopped
     * together with loadingView's visibility.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Assigned at the end of onCreate. Until then getFidoAuthenticator hands out a new FidoManager
     * on each call.
     */
    private FidoManager fidoAuthenticator = null;

    /* package */ String pendingJson;
    /* package */ String callbackFunc;

    /**
     * True while the page has registered a back-key handler through class-0 action 1010 with
     * IS_OPEN "Y". While it is true, onBackPressed calls that handler instead of closing the
     * screen.
     */
    private boolean hasBackCallback;

    /**
     * Name of the JavaScript function called with no arguments on back press. It is read only
     * while hasBackCallback is true, so the stale value left after a close request does no harm.
     */
    private String backCallbackFunc;

    /**
     * Encrypted keypad data of the first password field. It is held between validation and the
     * CertManager call. For new-certificate requests that field is the new password; for change
     * requests it is the current password.
     */
    private String firstPassword;

    /**
     * Encrypted data of the second field in the three-field change form, which is the new
     * password. handleCertResult nulls it once the renewal task has been started.
     */
    private String secondPassword;

    /* package */ ButtonCallback errorListener = new PopupWebReloadListener(this);

    /* package */ ButtonCallback errorListener1020 = new PopupWebCloseListener(this);

    /* package */ ButtonCallback changeErrorListener = new PopupWebOkListener(this);

    /* package */ ButtonCallback changeErrorListener1020 = new PopupWebCancelListener(this);

    /* package */ CertCallback certCallback = new PopupWebCertCallback(this);


    /* package */ FIDOCallbackResult fidoCallback = new PopupWebFidoCallback(this);

    /**
     * Builds the JavaScript call that answers a request-code-100 keypad result. It echoes the
     * original request JSON and adds ENC_KEY, ERROR_CODE, ERROR_MSG, the FIDO fields, and ENC_DATA
     * and INPUT_LENGTH for each keypad matched by SEQ_NO. It then returns "CALLBACK_FUNC(quoted
     * JSON)". A JSONException propagates to onActivityResult, which shows an alert instead.
     */
    @SuppressLint("UseSparseArrays")
    private String buildTransKeyCallback(Intent data) throws JSONException {
        ArrayList<TransKeyResult> transKeyResults = data
                .getParcelableArrayListExtra("extra_transkey_result_array");

        // The first result whose errorCode is not 1 decides the outcome. For example, codes [1,
        // -3, -5] give -3 and its message. An all-success list, or an empty one, leaves errorCode
        // at 1, which counts as success.
        int errorCode = 1;
        String errorMessage = null;
        for (TransKeyResult result : transKeyResults) {
            errorCode = result.errorCode;
            errorMessage = result.errorMessage;
            if (errorCode != 1)
                break;
        }

        String jsonString = data.getStringExtra("extra_transkey_request_json");
        JSONObject responseJson = new JSONObject(jsonString);

        String encKey = data.getStringExtra("extra_transkey_secure_key");
        responseJson.put("ENC_KEY", encKey);

        // On success the page gets the string "0000". On failure it gets the raw integer code, so
        // the JSON type of ERROR_CODE differs between the two cases.
        responseJson.put("ERROR_CODE", errorCode == 1 ? "0000" : errorCode);
        if (errorCode != 1) {
            responseJson.put("ERROR_MSG", errorMessage);
        } else {
            responseJson.put("ERROR_MSG", "");
        }

        // A missing extra defaults to 0 and is reported as "N". Only the exact value 1 gives "Y".
        responseJson.put("IS_FIDO_USE", data.getIntExtra("extra_finger_print_sign_used", 0) == 1 ? "Y" : "N");

        String fmid = data.getStringExtra("extra_finger_print_sign_fido_member_id");
        String fsessionkey = data.getStringExtra("extra_finger_print_sign_session_key");

        responseJson.put("AUTH_FIDO_MEMBER_ID", fmid);
        responseJson.put("AUTH_FIDO_SESSION_KEY", fsessionkey);

        // Results are indexed by seqNo so each keypad in the request can find its own result. If
        // two results share a seqNo, the later one wins.
        Map<Integer, TransKeyResult> transKeyResultMap = new HashMap<Integer, TransKeyResult>();
        for (TransKeyResult result : transKeyResults) {
            transKeyResultMap.put(Integer.valueOf(result.seqNo), result);
        }

        JSONArray keypads = responseJson.getJSONArray("KEYPADS");
        for (int i = 0; i < keypads.length(); i++) {
            JSONObject keypad = keypads.getJSONObject(i);
            // getInt throws if a keypad has no SEQ_NO. A keypad with no matching result keeps its
            // request values and gets no ENC_DATA.
            TransKeyResult result = transKeyResultMap.get(Integer.valueOf(keypad.getInt("SEQ_NO")));
            if (result != null) {
                keypad.put("ENC_DATA", result.encData);
                keypad.put("INPUT_LENGTH", Integer.toString(result.dataLength));
            }
        }

        // quote turns the whole JSON text into one JavaScript string literal, so the callback
        // receives a string it must parse. For example, a callback "onKey" becomes
        // onKey("{\"ERROR_CODE\":\"0000\",...}").
        jsonString = responseJson.getString("CALLBACK_FUNC") + "(" + JSONObject.quote(responseJson.toString()) + ")";
        DebugLog.debug(tagName, "makeIWebKeyCallbackJavascript, callback=" + responseJson.getString("CALLBACK_FUNC"));

        return jsonString;
    }

    /**
     * Runs a FIDO operation for class-0 actions 3002, 3003 and 3004, which pass action 1, 2 and 3.
     * Actions 2 and 3 need a non-empty FIDO_MEMBER_ID. Every failure answers the page's
     * ACTION_CALLBACK_FUNC with ERROR_CODE "9999" and a message. On success the answer is left to
     * fidoCallback.
     */
    private void handleFidoAction(int action, JSONObject json) throws JSONException {
        String callback = json.getString("ACTION_CALLBACK_FUNC");

        JSONObject actionParam = json.optJSONObject("ACTION_PARAM");
        String memberId = null;
        // When ACTION_PARAM is present for actions 2 and 3, a missing FIDO_MEMBER_ID key throws
        // here. handleWebAction catches that and shows its generic alert. For action 1 the member
        // id stays null.
        if (actionParam != null && (action == 2 || action == 3)) {
            memberId = actionParam.getString("FIDO_MEMBER_ID");
        }

        // Type, callback name and member id are set before the member-id check. This way, after
        // onCreate, the stored FidoManager already carries them when checkRegistration reports
        // back through fidoCallback.
        getFidoAuthenticator().setAuthType(action);
        getFidoAuthenticator().setCallbackFunction(callback);
        getFidoAuthenticator().setMemberId(memberId);

        if (action == 2 || action == 3) {
            if (memberId == null || memberId.isEmpty()) {
                JSONObject response = new JSONObject();
                response.put("ERROR_CODE", "9999");
                response.put("ERROR_MSG", "FIDO 인증 및 해지 시 회원아이디가 없습니다.");

                callJavascript(callback + "(" + JSONObject.quote(response.toString()) + ")");
                return;
            }
        }

        // showLoading comes before the check. Only the exception branch below hides the overlay
        // again; after a successful start this method leaves it visible.
        if (getFidoAuthenticator().isAvailable()) {
            showLoading();
            try {
                getFidoAuthenticator().checkRegistration(memberId, this.fidoCallback);
            } catch (Exception e) {
                e.printStackTrace();
                hideLoading();
                JSONObject response = new JSONObject();
                response.put("ERROR_CODE", "9999");
                // String.valueOf turns a null exception message into the text "null". Without it,
                // JSONObject.put with null would drop the ERROR_MSG key.
                response.put("ERROR_MSG", String.valueOf(e.getMessage()));

                callJavascript(callback + "(" + JSONObject.quote(response.toString()) + ")");
            }
        } else {
            JSONObject response = new JSONObject();
            response.put("ERROR_CODE", "9999");
            response.put("ERROR_MSG", "FIDO를 사용 할 수 없는 단말기 입니다.");

            callJavascript(callback + "(" + JSONObject.quote(response.toString()) + ")");
        }
    }

    /**
     * Checks the two-field new-password form (new, confirm) returned for actions 1010 to 1012. It
     * returns true only when no keypad reported an error, both encrypted entries are equal and
     * verifySignature returns a status other than 1 to 5. Every failure shows an alert. The
     * alert's listener depends on whether actionCode is 1020.
     */
    private boolean validatePasswordResult(Intent data, int actionCode) {
        boolean isSuccess = false;

        ArrayList<TransKeyResult> transKeyResults = data
                .getParcelableArrayListExtra("extra_transkey_result_array");

        int errorCode = 1;
        String errorMessage = null;

        // Same first-failure scan as buildTransKeyCallback: a code other than 1 stops the loop,
        // and its message is shown.
        for (TransKeyResult result : transKeyResults) {
            errorCode = result.errorCode;
            errorMessage = result.errorMessage;
            if (errorCode != 1) break;
        }

        if (errorCode != 1) {
            AlertHelper.showText(this.context, "비밀번호 입력 중 오류가 발생했습니다. " + errorMessage);
        } else {
            CertManager certManager = CertManager.getInstance(this.activity);

            // extra: secure key (암호화 키)
            String encKey = data.getStringExtra("extra_transkey_secure_key");

            // extra: 보안키패드 데이터
            TransKeyResult firstResult = transKeyResults.get(0);
            // Requires at least two results, as supplied by the two-field forms started from
            // dispatchActionCode.
            TransKeyResult secondResult = transKeyResults.get(1);

            // Stored before the match and signature checks. It survives a failed check, but
            // handleCertResult reads it only when this method returns true.
            firstPassword = firstResult.encData;
            String password = firstResult.encData;
            String passwordConfirm = secondResult.encData;

            // 비밀번호와 비밀번호 확인이 서로 다르면 에러 처리합니다.
            if (!password.equals(passwordConfirm)) {
                if (actionCode == 1020) {
                    AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password, this.errorListener1020);
                } else {
                    AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password, this.errorListener);
                }
            } else {
                // Hash derived from the keypad's secure key. handleCertResult computes the same
                // hash again and passes it to CertManager with the request.
                byte[] signature = ResourceSetup.hashSha256Euckr(encKey);
                // 상태값(state) 값을 이용해 구분 처리합니다.
                switch (certManager.verifySignature(password, signature)) {
                    // Statuses 1 and 3 show the input-length alert, 2 and 4 the incorrect-format
                    // alert, and 5 the special-character alert. Any other status, including 0,
                    // falls to default and counts as success.
                    case 1:
                    case 3: {
                        if (actionCode == 1020) {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg, this.errorListener1020);
                        } else {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg, this.errorListener);
                        }
                        break;
                    }
                    case 2:
                    case 4: {
                        if (actionCode == 1020) {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg, this.errorListener1020);
                        } else {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg, this.errorListener);
                        }
                        break;
                    }
                    case 5: {
                        if (actionCode == 1020) {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg, this.errorListener1020);
                        } else {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg, this.errorListener);
                        }
                        break;
                    }
                    default: {
                        isSuccess = true;
                    }
                }
            }
        }

        return isSuccess;
    }

    /**
     * Builds the JavaScript call that answers a request-code-101 result from the security-card
     * keypad or the certificate list. Unlike the code-100 version, it adds signature data and
     * VID_INFO and puts ENC_KEY on each keypad instead of at the top level. It blanks
     * certificate-password keypads and adds the OTP number for "S" keypads.
     */
    @SuppressLint("UseSparseArrays")
    private String buildSecureKeypadCallback(Intent data) throws JSONException {
        ArrayList<TransKeyResult> transKeyResults = data
                .getParcelableArrayListExtra("extra_transkey_result_array");

        int errorCode = 1;
        String errorMessage = null;
        for (TransKeyResult result : transKeyResults) {
            errorCode = result.errorCode;
            errorMessage = result.errorMessage;
            if (errorCode != 1)
                break;
        }

        // One secure key comes from the result intent and is copied onto every keypad that is not
        // a certificate-password type.
        String encKey = data.getStringExtra("extra_transkey_secure_key");
        // 서명 데이터 정보 추가
        final String signData = data.getStringExtra("extra_transkey_result_sign");
        final String vid_idn = data.getStringExtra("vid_idn_data");

        String jsonString = data.getStringExtra("extra_transkey_request_json");
        JSONObject responseJson = new JSONObject(jsonString);

        // 서명 데이터 정보 추가
        responseJson.put("SIGN_DATA", signData);
        responseJson.put("VID_INFO", vid_idn);
        // Overwrites the request's PLAIN_SIGN_DATA and SVR_CERT with empty strings, so these
        // inputs are not echoed back to the page in the response.
        responseJson.put("PLAIN_SIGN_DATA", "");
        responseJson.put("SVR_CERT", "");

        // Same encoding as the code-100 path: "0000" as a string on success, and the first failing
        // integer code otherwise.
        responseJson.put("ERROR_CODE", errorCode == 1 ? "0000" : errorCode);
        if (errorCode != 1) {
            responseJson.put("ERROR_MSG", errorMessage);
        } else {
            responseJson.put("ERROR_MSG", "");
        }

        responseJson.put("IS_FIDO_USE", data.getIntExtra("extra_finger_print_sign_used", 0) == 1 ? "Y" : "N");

        String fmid = data.getStringExtra("extra_finger_print_sign_fido_member_id");
        String fsessionkey = data.getStringExtra("extra_finger_print_sign_session_key");

        responseJson.put("AUTH_FIDO_MEMBER_ID", fmid);
        responseJson.put("AUTH_FIDO_SESSION_KEY", fsessionkey);

        Map<Integer, TransKeyResult> transKeyResultMap = new HashMap<Integer, TransKeyResult>();
        for (TransKeyResult result : transKeyResults) {
            transKeyResultMap.put(Integer.valueOf(result.seqNo), result);
        }

        JSONArray keypads = responseJson.getJSONArray("KEYPADS");
        for (int i = 0; i < keypads.length(); i++) {
            JSONObject keypad = keypads.getJSONObject(i);
            TransKeyResult result = transKeyResultMap.get(Integer.valueOf(keypad.getInt("SEQ_NO")));
            if (result != null) {
                // get throws if SECU_TYPE is missing. For "C" and "C2" keypads the page receives
                // an empty ENC_KEY, an empty ENC_DATA and INPUT_LENGTH "0", not the entered data.
                if (keypad.get("SECU_TYPE").equals("C") || keypad.get("SECU_TYPE").equals("C2")) {
                    keypad.put("ENC_KEY", "");
                    keypad.put("ENC_DATA", "");
                    keypad.put("INPUT_LENGTH", "0");
                } else {
                    keypad.put("ENC_KEY", encKey);
                    keypad.put("ENC_DATA", result.encData);
                    keypad.put("INPUT_LENGTH", Integer.toString(result.dataLength));
                }
                // Checked separately from the C/C2 branch, so an "S" keypad gets both its
                // encrypted data and SMART_OTP_AUTH_NO.
                if (keypad.get("SECU_TYPE").equals("S")) {
                    keypad.put("SMART_OTP_AUTH_NO", result.smartOtpAuthNo);
                }
            }
        }

        // callback으로 반환하는 데이터 구현(JSON)
        jsonString = responseJson.getString("CALLBACK_FUNC") + "(" + JSONObject.quote(responseJson.toString()) + ")";
        DebugLog.debug(tagName, "makeIWebKey2CallbackJavascript, callback=" + responseJson.getString("CALLBACK_FUNC"));

        return jsonString;
    }

    /**
     * Checks the three-field change form (current, new, confirm) for actions 1020 and 1021. It
     * stores the current entry in firstPassword and the new one in secondPassword. The new entry
     * must equal the confirmation, and verifySignature must not return 1 to 5. Alerts use the
     * change listeners, chosen by whether actionCode is 1020.
     */
    private boolean validateCertPasswords(Intent data, int actionCode) {
        boolean isSuccess = false;

        ArrayList<TransKeyResult> transKeyResults = data
                .getParcelableArrayListExtra("extra_transkey_result_array");

        int errorCode = 1;
        String errorMessage = null;
        // The first keypad error stops the scan; if one is found, none of the entries are read.
        for (TransKeyResult result : transKeyResults) {
            errorCode = result.errorCode;
            errorMessage = result.errorMessage;
            if (errorCode != 1) break;
        }

        if (errorCode != 1) {
            AlertHelper.showText(this.context, "비밀번호 입력 중 오류가 발생했습니다. " + errorMessage);
        } else {
            CertManager certManager = CertManager.getInstance(this.activity);

            // extra: secure key
            String encKey = data.getStringExtra("extra_transkey_secure_key");

            // extra: 보안키패드 데이터
            TransKeyResult firstResult = transKeyResults.get(0);
            TransKeyResult secondResult = transKeyResults.get(1);
            // Requires three results, in the seqNo order 0, 1, 2 that both change forms build.
            TransKeyResult thirdResult = transKeyResults.get(2);

            firstPassword = firstResult.encData;
            secondPassword = secondResult.encData;
            // Only the new password is checked against the rules. The current password in
            // firstPassword is passed on unchecked.
            String password = secondResult.encData;
            String passwordConfirm = thirdResult.encData;

            // 비밀번호와 비밀번호 확인이 서로 다르면 에러 처리합니다.
            if (!password.equals(passwordConfirm)) {
                if (actionCode == 1020) {
                    AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password, this.changeErrorListener1020);
                } else {
                    AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password, this.changeErrorListener);
                }
            } else {
                // Hash of the secure key, used both for the rule check here and by
                // handleCertResult for the renewal call.
                byte[] signature = ResourceSetup.hashSha256Euckr(encKey);
                // 상태값(state) 값을 이용해 구분 처리합니다.
                switch (certManager.verifySignature(password, signature)) {
                    case 1:
                    case 3: {
                        if (actionCode == 1020) {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg, this.changeErrorListener1020);
                        } else {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg, this.changeErrorListener);
                        }
                        break;
                    }
                    case 2:
                    case 4: {
                        if (actionCode == 1020) {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg, this.changeErrorListener1020);
                        } else {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg, this.changeErrorListener);
                        }
                        break;
                    }
                    case 5: {
                        if (actionCode == 1020) {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg, this.changeErrorListener1020);
                        } else {
                            AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg, this.changeErrorListener);
                        }
                        break;
                    }
                    default: {
                        isSuccess = true;
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Finishes a request-code-102 password form. It re-reads the request saved in pendingJson,
     * because the form's own result carries only keypad data. It validates the entries, reads the
     * certificate authority address and port from ACTION_PARAM, configures CertManager and starts
     * its task with certCallback. A null pendingJson makes the JSONObject constructor fail, so
     * dispatchActionCode must have run first.
     */
    private void handleCertResult(Intent data) throws JSONException {
        CertManager certManager = CertManager.getInstance(this.activity);

        JSONObject json = new JSONObject(pendingJson);

        // Saved in the package-visible field, so the callback name outlives this method while the
        // certificate task runs.
        callbackFunc = json.get("ACTION_CALLBACK_FUNC").toString();

        String actionCodeString = json.getString("ACTION_CODE");
        // Only the sequence part of the code is used here, so the request must have been saved by
        // dispatchActionCode, which handles class 2 only.
        int actionCode = DocumentCodeParser.parseSequenceNumber(actionCodeString);

        switch (actionCode) {
            case 1010:
            case 1011:
            case 1012: {
                if (validatePasswordResult(data, actionCode)) {
                    JSONObject actionParam = new JSONObject(json.get("ACTION_PARAM").toString());
                    // TYPE and CA_PORT are stored as text and converted with Integer.parseInt, so
                    // "443" becomes 443.
                    int type = Integer.parseInt(actionParam.get("TYPE").toString());
                    String refCode = actionParam.get("REF_CODE").toString();
                    String authCode = actionParam.get("AUTH_CODE").toString();

                    String caAddress = actionParam.get("CA_ADDRESS").toString();
                    int caPort = Integer.parseInt(actionParam.get("CA_PORT").toString());

                    String encKey = data.getStringExtra("extra_transkey_secure_key");

                    // 1010 and 1011 both call setRequestParams with the same arguments; only 1012
                    // uses setReissueParams.
                    if (actionCode == 1010) {
                        certManager.setRequestParams(caPort, caAddress, 101, refCode, authCode,
                                type, firstPassword, 0, "", "",
                                ResourceSetup.hashSha256Euckr(encKey));
                    } else if (actionCode == 1011) {
                        certManager.setRequestParams(caPort, caAddress, 101, refCode, authCode,
                                type, firstPassword, 0, "", "",
                                ResourceSetup.hashSha256Euckr(encKey));
                    } else if (actionCode == 1012) {
                        certManager.setReissueParams(caPort, caAddress, 101, refCode, authCode,
                                type, firstPassword, ResourceSetup.hashSha256Euckr(encKey));
                    }

                    certManager.startCertTask(this.certCallback);

                    // Cleared once CertManager has the value. If validation failed the old value
                    // stays until the next form resets it to "".
                    firstPassword = null;
                }
                break;
            }
            case 1020:
            case 1021: {
                if (validateCertPasswords(data, actionCode)) {
                    JSONObject actionParam = new JSONObject(json.get("ACTION_PARAM").toString());
                    int type = Integer.parseInt(actionParam.get("TYPE").toString());

                    String caAddress = actionParam.get("CA_ADDRESS").toString();
                    int caPort = Integer.parseInt(actionParam.get("CA_PORT").toString());
                    String userDn = actionParam.get("SERIAL").toString();
                    // The value read from SERIAL is passed to getCertField with 101, and what that
                    // call returns is used as the serial for renewal.
                    String serial = certManager.getCertField(101, userDn);

                    String encKey = data.getStringExtra("extra_transkey_secure_key");

                    // firstPassword is the current password and secondPassword is the new one,
                    // following the order validateCertPasswords stored them in.
                    certManager.setRenewParams(caPort, caAddress, 101, serial, type,
                            firstPassword, secondPassword, 0,
                            ResourceSetup.hashSha256Euckr(encKey));

                    certManager.startCertTask(this.certCallback);

                    firstPassword = null;
                    secondPassword = null;
                }
                break;
            }
            default:
                // NOP
        }
    }

    /**
     * Handles class-2 actions, each of which either opens a password form or deletes a
     * certificate. pendingJson is written before the switch, even for codes that match no case.
     * handleCertResult reads it later, when the form's request-code-102 result arrives.
     */
    private void dispatchActionCode(JSONObject json) throws JSONException {
        pendingJson = json.toString();
        String actionCodeString = json.getString("ACTION_CODE");
        int actionCode = DocumentCodeParser.parseSequenceNumber(actionCodeString);

        switch (actionCode) {
            case 1004: {
                // Runs synchronously and answers the page directly, without a native screen.
                deleteCertIfOwner(pendingJson);
                break;
            }
            case 1010: {
                showNewCertPasswordDialog(pendingJson);
                break;
            }
            case 1011:
            case 1012: {
                showNewCertPasswordForm(pendingJson);
                break;
            }
            case 1020: {
                showChangeCertPasswordAlt(pendingJson);
                break;
            }
            case 1021: {
                showChangeCertPassword(pendingJson);
                break;
            }
            default:
                // NOP
        }
    }

    /**
     * Handles class-1 actions. Only sequence 1002, which returns the device registration id, is
     * acted on; other codes do nothing and send no callback.
     */
    private void dispatchAsyncAction(JSONObject json) throws JSONException {
        String actionCodeString = json.getString("ACTION_CODE");
        int actionCode = DocumentCodeParser.parseSequenceNumber(actionCodeString);

        switch (actionCode) {
            case 1002:
                returnDeviceInfo(json);
                break;
            default:
                // NOP
        }
    }

    /**
     * Loads a page by GET. onCreate uses postUrl instead when POST data was supplied.
     */
    void loadPage(String url) {
        this.webView.loadUrl(url);
    }

    /**
     * Reads ACTION_PARAM.IS_OPEN. A value other than "Y", including lower-case "y", turns the back
     * handler off. A missing ACTION_PARAM or IS_OPEN throws, and handleWebAction reports that
     * through its alert.
     */
    private void setCallbackOnBack(JSONObject json) throws JSONException {
        // Called when window is opened or closed
        JSONObject actionParam = json.getJSONObject("ACTION_PARAM");
        String windowState = actionParam.getString("IS_OPEN");

        if ("Y".equals(windowState)) {
            // Called on window open
            backCallbackFunc = json.getString("ACTION_CALLBACK_FUNC");
            hasBackCallback = true;
        } else {
            // Called on window close
            hasBackCallback = false;
        }
    }

    /**
     * Opens the custom keypad (request code 100) for a web request. It URL-decodes the JSON,
     * passes it on unchanged so buildTransKeyCallback can echo it, and converts each KEYPADS entry
     * into a TransKeyParam. Any exception is only printed, so the page then gets no callback at
     * all.
     */
    void handleTransKeyRequest(String json) {
        try {
            json = URLDecoder.decode(json, "UTF-8");
            // The JSON is parsed once just to pretty-print it for the log, then parsed again for
            // use.
            DebugLog.debug(tagName, "handleIWebKey, json=" + new JSONObject(json).toString(2));
            JSONObject requestJson = new JSONObject(json);

            Intent intent = new Intent(context, CustomTransKeyActivity.class);
            intent.putExtra("extra_transkey_request_json", json);
            intent.putExtra("extra_transkey_title", requestJson.getString("TITLE"));

            // optString yields "" for a missing key. The key therefore falls back to the session
            // keypad key, and then to the default key when that is null or empty.
            String encKey = requestJson.optString("ENC_KEY");
            if (encKey.length() == 0) {
                encKey = LoginSession.getInstance().getSecKeypadKey();
                if (encKey == null || encKey.length() == 0) {
                    encKey = CryptoUtil.getDefaultKey();
                }
            }
            intent.putExtra("extra_transkey_secure_key", encKey);

            JSONArray keypads = requestJson.getJSONArray("KEYPADS");
            ArrayList<TransKeyParam> transKeyParams = new ArrayList<TransKeyParam>();

            for (int i = 0; i < keypads.length(); i++) {
                JSONObject keypad = keypads.getJSONObject(i);
                TransKeyParam transKeyParam = new TransKeyParam();
                transKeyParam.seqNo = keypad.getInt("SEQ_NO");
                transKeyParam.type = keypad.getString("SECU_TYPE");
                // "C" and "C2" keypads get icCertMode 1 and all others get 0. This is the same
                // split buildSecureKeypadCallback uses to blank results.
                if ("C".equals(transKeyParam.type) || "C2".equals(transKeyParam.type)) {
                    transKeyParam.icCertMode = 1;
                } else {
                    transKeyParam.icCertMode = 0;
                }
                transKeyParam.inputId = keypad.optString("INPUT_ID");
                transKeyParam.keypadType = keypad.optInt("KEYPAD_TYPE");
                transKeyParam.labelName = keypad.getString("LABEL_NAME");
                transKeyParam.labelValue = keypad.optString("LABEL_VALUE");
                transKeyParam.hint = keypad.optString("HINT");
                transKeyParam.minLength = keypad.optInt("MIN_LENGTH");
                transKeyParam.maxLength = keypad.optInt("MAX_LENGTH");
                // A maximum of exactly 52 is raised to 56; any other value is kept. A missing
                // MAX_LENGTH gives 0.
                if (transKeyParam.maxLength == 52) {
                    transKeyParam.maxLength = 56;
                }
                transKeyParam.displayInputSize = false;
                // Only the exact text "Y" turns the size display on; a missing key yields "" and
                // leaves it off.
                if (keypad.optString("DISPLAY_INPUT_SIZE").equals("Y")) {
                    transKeyParam.displayInputSize = true;
                }

                transKeyParams.add(transKeyParam);
            }
            intent.putExtra("extra_transkey_param_array", transKeyParams);

            // The answer comes back through onActivityResult under code 100. That path answers
            // only when the result is RESULT_OK.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Class-0 action 1021 returns ACTION_PARAM.EMP_ID to the screen that opened this one, with
     * RESULT_OK, and closes this screen.
     */
    private void finishWithEmpNumber(JSONObject json) throws JSONException {
        JSONObject actionParam = json.getJSONObject("ACTION_PARAM");
        String empNumber = actionParam.getString("EMP_ID");

        Intent intent = new Intent();
        intent.putExtra("extra_staff_number", empNumber);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Starts a secure-input flow under request code 101. With no certificate-password keypad and
     * no PLAIN_SIGN_DATA it opens the security-card keypad; otherwise it opens the certificate
     * list (type 3) to sign that data. Both screens get the keypad list, SVR_CERT, IDN_DATA, the
     * decoded request, the title and a secure key. A parse error is only printed and no screen
     * opens.
     */
    void handleTransKey2Request(String json) {
        try {
            json = URLDecoder.decode(json, "UTF-8");
            DebugLog.debug(tagName, "handleIWebKey2, json=" + new JSONObject(json).toString(2));
            JSONObject requestJson = new JSONObject(json);

            JSONArray keypads = requestJson.getJSONArray("KEYPADS");
            ArrayList<TransKeyParam> transKeyParams = new ArrayList<TransKeyParam>();

            boolean needCertPassword = false;
            boolean needLogin = false;

            for (int i = 0; i < keypads.length(); i++) {
                JSONObject keypad = keypads.getJSONObject(i);
                TransKeyParam transKeyParam = new TransKeyParam();
                transKeyParam.seqNo = keypad.getInt("SEQ_NO");
                transKeyParam.type = keypad.getString("SECU_TYPE");
                // RND_NO is read only in this path. icCertMode and displayInputSize are not set
                // here, so they keep TransKeyParam's own defaults.
                transKeyParam.rndNo = keypad.optInt("RND_NO");
                transKeyParam.inputId = keypad.optString("INPUT_ID");
                transKeyParam.keypadType = keypad.optInt("KEYPAD_TYPE");
                transKeyParam.labelName = keypad.getString("LABEL_NAME");
                transKeyParam.hint = keypad.optString("HINT");
                transKeyParam.minLength = keypad.optInt("MIN_LENGTH");
                transKeyParam.maxLength = keypad.optInt("MAX_LENGTH");
                if (transKeyParam.maxLength == 52) {
                    transKeyParam.maxLength = 56;
                }
                transKeyParams.add(transKeyParam);

                // For example, keypads of types [P, C2] set both flags, so the certificate list
                // opens and searches by the request's SERIAL_NO.
                if (transKeyParam.type.equals("C")
                        || transKeyParam.type.equals("C2")) {
                    needCertPassword = true;

                    if (transKeyParam.type.equals("C2")) {
                        needLogin = true;
                    }
                }
            }

            String p7sign = requestJson.optString("PLAIN_SIGN_DATA");
            // A non-empty PLAIN_SIGN_DATA forces the certificate list even when no keypad is of
            // type C or C2.
            if (!needCertPassword && (p7sign == null || p7sign.length() == 0)) {
                Intent intent = new Intent(context, SecurityCardTransKeyActivity.class);
                intent.putExtra("extra_transkey_param_array", transKeyParams);
                intent.putExtra("server_cert", requestJson.optString("SVR_CERT"));
                intent.putExtra("vid_idn_data", requestJson.optString("IDN_DATA"));

                // The serial of the certificate in the current session is passed as the search key
                // only when it is non-empty.
                String serialNo = LoginSession.getInstance().getCertSerialHex();
                if (serialNo != null && serialNo.length() > 0) {
                    intent.putExtra("search_serial_key", serialNo);
                }
                intent.putExtra("extra_transkey_request_json", json);
                intent.putExtra("extra_transkey_title", requestJson.optString("TITLE"));

                String encKey = requestJson.optString("ENC_KEY");
                if (encKey.length() == 0) {
                    encKey = LoginSession.getInstance().getSecKeypadKey();
                    if (encKey == null || encKey.length() == 0) {
                        encKey = CryptoUtil.getDefaultKey();
                    }
                }
                intent.putExtra("extra_transkey_secure_key", encKey);
                // Both branches use code 101, so onActivityResult handles the card keypad and the
                // certificate list in the same way.
                startActivityForResult(intent, 101);
            } else {
                Intent intent = new Intent(context, CertSimpleListScreen.class);
                intent.putExtra("extra_cert_list_type", 3);
                intent.putExtra("extra_data_for_cert_sign", p7sign);

                intent.putExtra("extra_transkey_param_array", transKeyParams);
                intent.putExtra("server_cert", requestJson.optString("SVR_CERT"));
                intent.putExtra("vid_idn_data", requestJson.optString("IDN_DATA"));

                // A "C2" keypad selects the certificate by the request's SERIAL_NO; otherwise the
                // session's certificate serial is used. An empty value adds no search key.
                if (needLogin) {
                    String serialNo = requestJson.optString("SERIAL_NO");
                    if (serialNo != null && serialNo.length() > 0) {
                        intent.putExtra("search_serial_key", serialNo);
                    }
                } else {
                    String serialNo = LoginSession.getInstance().getCertSerialHex();
                    if (serialNo != null && serialNo.length() > 0) {
                        intent.putExtra("search_serial_key", serialNo);
                    }
                }
                intent.putExtra("extra_transkey_request_json", json);
                intent.putExtra("extra_transkey_title", requestJson.optString("TITLE"));

                String encKey = requestJson.optString("ENC_KEY");
                if (encKey.length() == 0) {
                    encKey = LoginSession.getInstance().getSecKeypadKey();
                    if (encKey == null || encKey.length() == 0) {
                        encKey = CryptoUtil.getDefaultKey();
                    }
                }
                intent.putExtra("extra_transkey_secure_key", encKey);
                startActivityForResult(intent, 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the dialer with a phone number (ACTION CODE: 1025)
    private void callPhone(JSONObject json) throws JSONException {
        // Class-0 action 1025. A device that reports no phone type gets an alert instead of the
        // dialer.
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            AlertHelper.showMessage(this.context, R.string.alert_not_supported_call);
        } else {
            JSONObject actionParam = json.getJSONObject("ACTION_PARAM");
            String number = actionParam.getString("TEL");
            // TEL is used as given, for example "1234" becomes "tel:1234". ACTION_DIAL only fills
            // in the dialer, so the user still has to place the call.
            String telNumber = "tel:" + number;

            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telNumber));
            startActivity(intent);
        }
    }

    /**
     * Opens a two-field form for a new certificate password, with new and confirm entries of type
     * "P", 10 to 56 characters, certificate mode on. It is used for actions 1011 and 1012. The
     * json argument is not read; handleCertResult takes the request from pendingJson when request
     * code 102 returns.
     */
    void showNewCertPasswordForm(String json) {
        ArrayList<TransKeyParam> transKeyParams = new ArrayList<TransKeyParam>();

        // Only the session keypad key or the default key is used, because this form has no request
        // ENC_KEY to take first.
        String encKey = LoginSession.getInstance().getSecKeypadKey();
        if (encKey == null || encKey.length() == 0) {
            encKey = CryptoUtil.getDefaultKey();
        }

        Intent intent = new Intent(this.context, CustomTransKeyActivity.class);
        intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");
        intent.putExtra("extra_transkey_secure_key", encKey);

        TransKeyParam transKeyParam1 = new TransKeyParam();
        transKeyParam1.seqNo = 0;
        transKeyParam1.type = "P";
        transKeyParam1.icCertMode = 1;
        transKeyParam1.rndNo = 0;
        transKeyParam1.inputId = "0";
        transKeyParam1.keypadType = 0;
        transKeyParam1.labelName = getString(R.string.string_cert_password_new_input);
        transKeyParam1.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam1.minLength = 10;
        transKeyParam1.maxLength = 56;
        transKeyParam1.displayInputSize = true;

        TransKeyParam transKeyParam2 = new TransKeyParam();
        transKeyParam2.seqNo = 1;
        transKeyParam2.type = "P";
        transKeyParam2.icCertMode = 1;
        transKeyParam2.rndNo = 0;
        transKeyParam2.inputId = "0";
        transKeyParam2.keypadType = 0;
        transKeyParam2.labelName = getString(R.string.string_cert_password_new_confirm);
        transKeyParam2.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam2.minLength = 10;
        transKeyParam2.maxLength = 56;
        transKeyParam2.displayInputSize = true;

        transKeyParams.add(transKeyParam1);
        transKeyParams.add(transKeyParam2);

        intent.putExtra("extra_transkey_param_array", transKeyParams);
        // startActivityForResult returns at once, so the resets below happen while the form is
        // still open.
        startActivityForResult(intent, 102);

        // Blanks the values from any earlier round. handleCertResult sets them again from the new
        // result.
        firstPassword = "";
        callbackFunc = "";
    }

    /**
     * Class-0 action 1033 returns ACTION_PARAM's lower-case "result" value to the caller with
     * RESULT_OK and closes the screen.
     */
    private void finishWithCertResult(JSONObject json) throws JSONException {
        JSONObject actionParam = json.getJSONObject("ACTION_PARAM");
        String result = actionParam.getString("result");

        Intent intent = new Intent();
        intent.putExtra("extra_transfer_extra_cert_result", result);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Same two-field new-password form as showNewCertPasswordForm, reached from class-2 action
     * 1010. Its result also goes through request code 102 and validatePasswordResult.
     */
    void showNewCertPasswordDialog(String json) {
        ArrayList<TransKeyParam> transKeyParams = new ArrayList<TransKeyParam>();

        String encKey = LoginSession.getInstance().getSecKeypadKey();
        if (encKey == null || encKey.length() == 0) {
            encKey = CryptoUtil.getDefaultKey();
        }

        Intent intent = new Intent(this.context, CustomTransKeyActivity.class);
        intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");
        intent.putExtra("extra_transkey_secure_key", encKey);

        TransKeyParam transKeyParam1 = new TransKeyParam();
        transKeyParam1.seqNo = 0;
        transKeyParam1.type = "P";
        transKeyParam1.icCertMode = 1;
        transKeyParam1.rndNo = 0;
        transKeyParam1.inputId = "0";
        transKeyParam1.keypadType = 0;
        transKeyParam1.labelName = getString(R.string.string_cert_password_new_input);
        transKeyParam1.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam1.minLength = 10;
        transKeyParam1.maxLength = 56;
        transKeyParam1.displayInputSize = true;

        TransKeyParam transKeyParam2 = new TransKeyParam();
        transKeyParam2.seqNo = 1;
        transKeyParam2.type = "P";
        transKeyParam2.icCertMode = 1;
        transKeyParam2.rndNo = 0;
        transKeyParam2.inputId = "0";
        transKeyParam2.keypadType = 0;
        transKeyParam2.labelName = getString(R.string.string_cert_password_new_confirm);
        transKeyParam2.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam2.minLength = 10;
        transKeyParam2.maxLength = 56;
        transKeyParam2.displayInputSize = true;

        transKeyParams.add(transKeyParam1);
        transKeyParams.add(transKeyParam2);

        intent.putExtra("extra_transkey_param_array", transKeyParams);
        startActivityForResult(intent, 102);

        firstPassword = "";
        callbackFunc = "";
    }

    // Returns the stored registration id to the web callback (ACTION CODE: 1002)
    private void returnDeviceInfo(JSONObject json) throws JSONException {
        String gcmId = ConfigPreferences.getGcmRegistrationId(this.context);
        String callback = json.getString("ACTION_CALLBACK_FUNC");

        // String.valueOf turns a missing registration id into the text "null", so the callback
        // always receives a quoted string.
        String jsString = callback + "(" + JSONObject.quote(String.valueOf(gcmId)) + ")";
        callJavascript(jsString);
    }

    /**
     * Opens the three-field change form for action 1021. The fields are the current password (8 to
     * 56 characters), then the new password and its confirmation (10 to 56). validateCertPasswords
     * reads them by index 0, 1 and 2. The js argument is not read; the request is taken from
     * pendingJson.
     */
    final void showChangeCertPassword(String js) {
        String encKey = LoginSession.getInstance().getSecKeypadKey();
        if (encKey == null || encKey.length() == 0) {
            encKey = CryptoUtil.getDefaultKey();
        }

        Intent intent = new Intent(this.context, CustomTransKeyActivity.class);
        intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");
        intent.putExtra("extra_transkey_secure_key", encKey);

        TransKeyParam transKeyParam1 = new TransKeyParam();
        transKeyParam1.seqNo = 0;
        transKeyParam1.type = "P";
        transKeyParam1.icCertMode = 1;
        transKeyParam1.rndNo = 0;
        transKeyParam1.inputId = "0";
        transKeyParam1.keypadType = 0;
        transKeyParam1.labelName = getString(R.string.string_cert_password_current);
        transKeyParam1.hint = getString(R.string.string_cert_password_hint);
        // The current password only needs 8 characters, unlike the 10 required for the new one.
        transKeyParam1.minLength = 8;
        transKeyParam1.maxLength = 56;
        transKeyParam1.displayInputSize = true;

        TransKeyParam transKeyParam2 = new TransKeyParam();
        transKeyParam2.seqNo = 1;
        transKeyParam2.type = "P";
        transKeyParam2.icCertMode = 1;
        transKeyParam2.rndNo = 0;
        transKeyParam2.inputId = "1";
        transKeyParam2.keypadType = 0;
        transKeyParam2.labelName = getString(R.string.string_cert_password_input);
        transKeyParam2.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam2.minLength = 10;
        transKeyParam2.maxLength = 56;
        transKeyParam2.displayInputSize = true;

        TransKeyParam transKeyParam3 = new TransKeyParam();
        transKeyParam3.seqNo = 2;
        transKeyParam3.type = "P";
        transKeyParam3.icCertMode = 1;
        transKeyParam3.rndNo = 0;
        transKeyParam3.inputId = "2";
        transKeyParam3.keypadType = 0;
        transKeyParam3.labelName = getString(R.string.string_cert_password_confirm);
        transKeyParam3.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam3.minLength = 10;
        transKeyParam3.maxLength = 56;
        transKeyParam3.displayInputSize = true;

        ArrayList<TransKeyParam> transKeyParams = new ArrayList<TransKeyParam>();
        transKeyParams.add(transKeyParam1);
        transKeyParams.add(transKeyParam2);
        transKeyParams.add(transKeyParam3);

        intent.putExtra("extra_transkey_param_array", transKeyParams);
        startActivityForResult(intent, 102);

        // All three carried values are blanked until handleCertResult fills them from the form's
        // result.
        firstPassword = "";
        secondPassword = "";
        callbackFunc = "";
    }

    /**
     * Same three-field change form as showChangeCertPassword, reached from action 1020.
     * validateCertPasswords then uses the listeners for 1020.
     */
    final void showChangeCertPasswordAlt(String js) {
        String encKey = LoginSession.getInstance().getSecKeypadKey();
        if (encKey == null || encKey.length() == 0) {
            encKey = CryptoUtil.getDefaultKey();
        }

        Intent intent = new Intent(this.context, CustomTransKeyActivity.class);
        intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");
        intent.putExtra("extra_transkey_secure_key", encKey);

        TransKeyParam transKeyParam1 = new TransKeyParam();
        transKeyParam1.seqNo = 0;
        transKeyParam1.type = "P";
        transKeyParam1.icCertMode = 1;
        transKeyParam1.rndNo = 0;
        transKeyParam1.inputId = "0";
        transKeyParam1.keypadType = 0;
        transKeyParam1.labelName = getString(R.string.string_cert_password_current);
        transKeyParam1.hint = getString(R.string.string_cert_password_hint);
        transKeyParam1.minLength = 8;
        transKeyParam1.maxLength = 56;
        transKeyParam1.displayInputSize = true;

        TransKeyParam transKeyParam2 = new TransKeyParam();
        transKeyParam2.seqNo = 1;
        transKeyParam2.type = "P";
        transKeyParam2.icCertMode = 1;
        transKeyParam2.rndNo = 0;
        transKeyParam2.inputId = "1";
        transKeyParam2.keypadType = 0;
        transKeyParam2.labelName = getString(R.string.string_cert_password_input);
        transKeyParam2.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam2.minLength = 10;
        transKeyParam2.maxLength = 56;
        transKeyParam2.displayInputSize = true;

        TransKeyParam transKeyParam3 = new TransKeyParam();
        transKeyParam3.seqNo = 2;
        transKeyParam3.type = "P";
        transKeyParam3.icCertMode = 1;
        transKeyParam3.rndNo = 0;
        transKeyParam3.inputId = "2";
        transKeyParam3.keypadType = 0;
        transKeyParam3.labelName = getString(R.string.string_cert_password_confirm);
        transKeyParam3.hint = getString(R.string.string_cert_password_new_hint);
        transKeyParam3.minLength = 10;
        transKeyParam3.maxLength = 56;
        transKeyParam3.displayInputSize = true;

        ArrayList<TransKeyParam> transKeyParams = new ArrayList<TransKeyParam>();
        transKeyParams.add(transKeyParam1);
        transKeyParams.add(transKeyParam2);
        transKeyParams.add(transKeyParam3);

        intent.putExtra("extra_transkey_param_array", transKeyParams);
        startActivityForResult(intent, 102);

        firstPassword = "";
        secondPassword = "";
        callbackFunc = "";
    }

    /**
     * Class-2 action 1004. It calls CertManager.handleCert with 101 and USER_DN and reports the
     * status to ACTION_CALLBACK_FUNC as a quoted string, for example cb('0'). If the callback name
     * cannot be read, it shows a parsing alert and sends nothing. A missing ACTION_PARAM or
     * USER_DN still sends the starting status -1.
     */
    private void deleteCertIfOwner(String json) {
        int status = -1;
        String callback;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            callback = jsonObject.getString("ACTION_CALLBACK_FUNC");
        } catch (JSONException e) {
            e.printStackTrace();
            AlertHelper.showMessage(this.context, R.string.alert_res_parsing_error_msg);
            return;
        }

        try {
            JSONObject actionParam = jsonObject.getJSONObject("ACTION_PARAM");

            CertManager certManager = CertManager.getInstance(this.activity);
            status = certManager.handleCert(101, actionParam.getString("USER_DN"));

            // On status 0, the stored principal subject RDN is compared, once decoded, with
            // USER_DN. It is blanked when the two match, so the saved reference does not point at
            // that certificate.
            if (status == 0) {
                try {
                    String subjectRdn = AppHelper.decodeString(ConfigPreferences.getPrincipalSubjectRdn(context));
                    if (subjectRdn.equals(actionParam.getString("USER_DN"))) {
                        ConfigPreferences.setPrincipalSubjectRdn(context, "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The status is an integer, so single quotes are enough here and no JSON quoting is
        // needed.
        String jsString = callback + "('" + Integer.toString(status) + "')";
        callJavascript(jsString);
    }

    /**
     * Entry point for web actions. It URL-decodes the request and splits ACTION_CODE into a class
     * and a sequence number. Class 0 is handled inline, class 1 by dispatchAsyncAction and class 2
     * by dispatchActionCode. The same number means different things per class: 1002 is logout in
     * class 0 but the device id in class 1. Any exception, including bad JSON, shows one generic
     * alert.
     */
    final void handleWebAction(String json) {
        try {
            json = URLDecoder.decode(json, "UTF-8");
            DebugLog.debug(tagName, "handleIWebAction, json=" + new JSONObject(json).toString(2));
            JSONObject jsonObject = new JSONObject(json);

            String actionCodeString = jsonObject.getString("ACTION_CODE");
            int actionCode = DocumentCodeParser.parseSequenceNumber(actionCodeString);
            // Both values come from the same code text, so one request can never be routed to two
            // classes.
            int actionType = DocumentCodeParser.classifyPrefix(actionCodeString);

            switch (actionType) {
                case 0:
                    switch (actionCode) {
                        case 1002: logout(); break;
                        case 1010: setCallbackOnBack(jsonObject); break;
                        case 1033: finishWithCertResult(jsonObject); break;
                        case 1021:
                            finishWithEmpNumber(jsonObject);
                            break;
                        case 1025: callPhone(jsonObject);                       break;
                        case 1035:
                            refreshSessionTime(jsonObject);
                            break;
                        case 3000:
                            // Code 3000 answers IS_AVAILABLE as a JSON boolean inside the quoted
                            // string.
                            String callback = jsonObject.getString("ACTION_CALLBACK_FUNC");

                            boolean isFingerprintAuth = getFidoAuthenticator().isAvailable();

                            JSONObject response = new JSONObject();
                            response.put("IS_AVAILABLE", isFingerprintAuth);

                            callJavascript(callback + "(" + JSONObject.quote(response.toString()) + ")");

                            break;
                        case 3001:
                            String cb = jsonObject.getString("ACTION_CALLBACK_FUNC");

                            boolean isFP = getFidoAuthenticator().isAvailable();

                            // Code 3001 also lists registered fingerprint names, but only when
                            // FIDO reports itself available. Otherwise FP_NAME_LIST is sent as an
                            // empty array.
                            SpassFingerprint mSpassFingerprint = new SpassFingerprint(context);

                            JSONArray nmAr = new JSONArray();
                            if (isFP) {
                                SparseArray<String> fpNameArr = null;
                                if (mSpassFingerprint != null)
                                    fpNameArr = mSpassFingerprint.getRegisteredFingerprintName();

                                if (fpNameArr != null) {
                                    // Keys are visited through keyAt, so gaps in the stored
                                    // indices close up. For example, stored keys {1, 3} give a
                                    // two-element array at positions 0 and 1.
                                    for (int i = 0; i < fpNameArr.size(); i++) {
                                        String fpname = fpNameArr.get(fpNameArr.keyAt(i));

                                        JSONObject     tmpJson = new JSONObject();
                                        tmpJson.put("NAME", fpname);
                                        nmAr.put(i, tmpJson);
                                    }
                                }
                            }

                            JSONObject resp = new JSONObject();
                            resp.put("IS_AVAILABLE", isFP);
                            resp.put("FP_NAME_LIST", nmAr);

                            callJavascript(cb + "(" + JSONObject.quote(resp.toString()) + ")");

                            break;
                        case 3002:
                            // 3002, 3003 and 3004 map to FIDO action types 1, 2 and 3, and only 2
                            // and 3 require a member id.
                            handleFidoAction(1, jsonObject);
                            break;
                        case 3003:
                            handleFidoAction(2, jsonObject);
                            break;
                        case 3004:
                            handleFidoAction(3, jsonObject);
                            break;
                        default:
                    }
                    break;
                case 1:
                    dispatchAsyncAction(jsonObject);
                    break;
                case 2:
                    dispatchActionCode(jsonObject);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AlertHelper.showMessage(this, R.string.alert_web_action_arror_msg);
        }
    }

    /**
     * Starts a PdfDownloadTask bound to this activity for the given URL; the call itself returns
     * at once.
     */
    final void runBackgroundTask(String url) {
        new PdfDownloadTask(this).execute(url);
    }

    /**
     * Returns the value of the withyou parameter, or null if it is absent. The text after the
     * first "#" is dropped first. The value runs to the next "&" or to the end. For example,
     * "p?a=1&withyou=SCLGN0020&b=2#top" gives "SCLGN0020", and "withyou=&x" gives an empty string.
     * The search matches the first occurrence of the text anywhere in the remaining URL.
     */
    protected String extractWithYouParam(String url) {
        String token = "#";
        int positionOfToken = url.indexOf(token);

        if (positionOfToken != -1) {
            url = url.substring(0, positionOfToken);
        }

        token = "withyou=";
        positionOfToken = url.indexOf(token);

        String withYouParam = null;
        if (positionOfToken == -1) {
            withYouParam = null;
        } else {
            int startPosition = positionOfToken + token.length();
            int endPosition = url.indexOf("&", startPosition);

            withYouParam = url.substring(startPosition, endPosition == -1 ? url.length() : endPosition);
        }

        return withYouParam;
    }

    /**
     * POSTs the raw bytes to the URL in the WebView; onCreate uses this when extra_post_data was
     * supplied.
     */
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    /**
     * Class-0 action 1035 keeps a logged-in session alive by stamping the current time.
     * elapsedRealtime counts time since boot, so changes to the wall clock do not affect it. When
     * no one is logged in, nothing happens.
     */
    protected void refreshSessionTime(JSONObject jsonObject) {
        if (LoginSession.getInstance().isLoggedIn()) {
            LoginSession.getInstance().setLastLoginTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Wraps the call in a "javascript:...;" URL and loads it into the current page; for example,
     * "cb('0')" becomes "javascript:cb('0');". Only a fixed marker is logged, not the payload. As
     * with any WebView call, it must run on the main thread.
     */
    public void callJavascript(String jsCallback) {
        String urlFormat = "javascript:%s;";
        String jsString = String.format(urlFormat, jsCallback);

        DebugLog.debug(tagName, "callJavascript");
        webView.loadUrl(jsString);
    }

    /**
     * Shows the overlay and starts its frame animation.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * INVISIBLE hides the overlay but keeps its space in the layout; the animation stops as well.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
        loadingAnimation.stop();
    }

    public FidoManager getFidoAuthenticator() {
        // 아직 생성되지 않았으면 새 인스턴스를 돌려줍니다(필드에는 저장하지 않음).
        return fidoAuthenticator == null ? new FidoManager(context, fidoCallback) : fidoAuthenticator;
    }

    /**
     * Routes returned screens by request code. 100 answers the page only on RESULT_OK. 101 calls
     * appWebKeyCancel() on any other result and shows an alert with CancelCallback when the JSON
     * cannot be built. 102 continues the certificate flow through handleCertResult only on
     * RESULT_OK. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK) {
                    try {
                        callJavascript(buildTransKeyCallback(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertHelper.showMessage(this.context, R.string.alert_transkey_error_msg);
                    }
                }
                break;
            }
            case 101: {
                if (resultCode == RESULT_OK) {
                    try {
                        callJavascript(buildSecureKeypadCallback(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertHelper.showMessageWithCallback(this.context, R.string.alert_transkey_error_msg, new CancelCallback(this));
                    }
                } else {
                    callJavascript("appWebKeyCancel()");
                }
                break;
            }
            case 102: {
                if (resultCode == RESULT_OK) {
                    try {
                        handleCertResult(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertHelper.showMessage(this.context, R.string.alert_transkey_error_msg);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A page-registered handler takes priority, and the screen stays open. The page decides
        // what to do next.
        if (hasBackCallback) {
            callJavascript(backCallbackFunc + "()");
        } else if (webView.getUrl() != null) {
            String withYou = extractWithYouParam(webView.getUrl());
            // When the current URL's withyou value is exactly "SCLGN0020" the back key logs out;
            // any other page closes the screen.
            if (withYou != null && withYou.equals("SCLGN0020")) {
                logout();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Sets up the header, the WebView and the loading overlay. It applies the settings, installs
     * the page and chrome clients, and then loads extra_url. When extra_post_data is present the
     * page is loaded by POST, otherwise by GET. Nothing is loaded when extra_url is missing. The
     * FidoManager is created last, so getFidoAuthenticator returns the stored instance only after
     * onCreate has finished.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup_web);

        topNavigationBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        topNavigationBar.setBarType(7);
        topNavigationBar.setTitle(R.string.top_menu_ib_title);

        webView = (WebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false); // set horizontal scrollbar off
        webView.setVerticalScrollbarOverlay(true);
        // Clears SSL decisions stored from earlier, so they are not reused when this page loads.
        webView.clearSslPreferences();

        loadingView = findViewById(R.id.rl_loading_view);
        ImageView loadingImageView = (ImageView) findViewById(R.id.iv_loading);
        loadingAnimation = (AnimationDrawable) loadingImageView.getBackground();

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to run the callbacks that callJavascript injects.
        webSettings.setJavaScriptEnabled(true); // for enabling connectivity with javascript function

        webSettings.setSaveFormData(false); // 폼 저장 방지
        // Stops the WebView from storing typed passwords, in addition to the form data above.
        webSettings.setSavePassword(false);

        // Appends the app's own marker to the default user agent, so the server can recognise
        // requests from this app.
        webSettings.setUserAgentString(TransactionRequest.appendUserAgent(context, webSettings.getUserAgentString()));
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new PopupWebViewClient2(this));
        webView.setWebChromeClient(new PopupChromeClient2(this));

        // Fetch intent extras
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra_url");
        byte[] postData = intent.getByteArrayExtra("extra_post_data");

        title = intent.getStringExtra("extra_title");
        pdfViewer = intent.getBooleanExtra("extra_pdf_viewer", false);
        if (title != null) {
            topNavigationBar.setTitle(title);
        }

        // On API 23 and above, text zoom is fixed at 100 percent, so the system font size does not
        // rescale the page.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            webSettings.setTextZoom(100);
        }

        DebugLog.debug(tagName, "onCreate, url=" + url);
        if (url != null) {
            // For a PDF, the original URL is URL-encoded into the query of an online document
            // viewer, and that viewer address is loaded instead. UTF-8 is always supported, so the
            // catch branch is not normally reached.
            if (pdfViewer) {
                try {
                    pdfViewerUrl = "https://drive.google.com/viewer?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
                    url = pdfViewerUrl;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // POST data takes priority over a plain GET of the same URL.
            if (postData != null)
                postUrl(url, postData);
            else
                loadPage(url);
        }

        // Stored after the page starts loading, with the same fidoCallback that handleFidoAction
        // later relies on.
        fidoAuthenticator = new FidoManager(context, fidoCallback);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView's own processing while the screen is in the background; the version
        // check matches the one in onResume.
        if (webView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the WebView's processing paused in onPause, under the same version check.
        if (webView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.onResume();
        }
    }
}
