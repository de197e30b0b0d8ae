/*
 * Runs an ID and password login screen. It collects an ID, an optional staff number and, when the
 * re-login flag is set, a six-digit birth date, while the password is typed only in a separate
 * secure keypad activity that returns encrypted data. The secure key, encrypted password and
 * re-login flag are shared state. The key comes from the launching intent, from an SCCOM0071
 * request, or is generated just before the keypad opens. login() validates the fields, merges any
 * JSON parameters from the intent with user and device fields, and sends an SCLGN0005 request
 * whose handler gets this activity. Package-level methods such as handleLoginResult,
 * showPushAgreeDialog and startPushAgreeRequestor are the entry points for those handler and
 * listener classes.
 */
package com.cyritro.pib.smart.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.transkey.CustomTransKeyActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.CryptoUtil;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and focus listener, so every registered button and the password
 * field are routed through onClick and onFocusChange on this one instance.
 */
public class IDLogin extends WebBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    static final String TAG = IDLogin.class.getSimpleName();

    /**
     * These fields have no access modifier, so they are package-private and other classes in this
     * package can reach them.
     */
    View searchStaffButton;
    TextView birthDateHint;
    View birthDateLayout;
    private EditText staffNumberInput;
    private EditText idInput;
    private EditText birthDateInput;


    /**
     * Read from extra_only_login in initViews; when true, handleLoginResult only finishes and
     * skips all navigation.
     */
    private boolean onlyLogin;
    /**
     * Parsed from extra_login_json_param. Every key is copied into the login request body, and
     * USER_ID and SEC_KEYPAD_KEYVAL also prefill the ID field and secureKey.
     */
    private JSONObject loginJsonParam;
    private String targetNativePage;
    /**
     * Holds the keypad's encrypted output, not the typed password. It stays null until the keypad
     * returns RESULT_OK and goes back to null in resetPassword.
     */
    private String cipherPassword;
    private TextView pwTextView;
    private View pwHintLayout;
    private View openPcKeyboardLayout;
    private View pcKeyboardView;
    View idHintLayout;
    private View pwManagementMenu;

    // package level access
    String secureKey;
    /**
     * When true, validateInput demands a six-character birth date and login sends
     * TWO_ERR_RELOGIN_YN as Y along with PSBZ_NO.
     */
    boolean twoErrReLogin;
    /**
     * Cancelled in onDestroy when it is non-null.
     */
    Timer timer;

    /**
     * Opens the secure keypad with request code 0 for one password field; onActivityResult case 0
     * receives the encrypted result.
     */
    private void launchTransKey() {
        Intent intent = new Intent(context, CustomTransKeyActivity.class);
        intent.putExtra("extra_transkey_title", getString(R.string.login_user_pw));

        // secureKey가 없는 경우, 새로 생성한다.
        if (TextUtils.isEmpty(secureKey)) {
            // The key is only generated when none is set, so a key already taken from the intent
            // or stored earlier is kept. The same key is later sent as SEC_KEYPAD_KEYVAL, so the
            // keypad and the login request always share one key.
            secureKey = CryptoUtil.generateSecureKey();
        }
        intent.putExtra("extra_transkey_secure_key", secureKey);

        TransKeyParam transKeyParam = new TransKeyParam();
        transKeyParam.type = "P";
        transKeyParam.seqNo = 0;
        transKeyParam.keypadType = 0;
        transKeyParam.labelName = getString(R.string.login_user_pw_label);
        transKeyParam.hint = "";
        // The keypad accepts 4 to 10 characters for this field.
        transKeyParam.minLength = 4;
        transKeyParam.maxLength = 10;
        transKeyParam.displayInputSize = true;
        // The keypad takes a list of field descriptions; this list holds one entry, with seqNo 0.
        ArrayList<TransKeyParam> paramArray = new ArrayList<>();
        paramArray.add(transKeyParam);
        intent.putExtra("extra_transkey_param_array", paramArray);

        startActivityForResult(intent, 0);
    }

    private void togglePwManagementMenu() {
        if (pwManagementMenu.getVisibility() == View.VISIBLE) {
            pwManagementMenu.setVisibility(View.GONE);
        } else {
            pwManagementMenu.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        // The window token of idInput identifies the whole window, so this hides the soft keyboard
        // whichever field has focus.
        InputMethodManager service = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        service.hideSoftInputFromWindow(idInput.getWindowToken(), 0);
    }

    /**
     * Maps the codes from validateInput to alert messages: 1 is a missing ID, 2 a missing
     * password, 3 a bad staff number and 4 a missing birth date. Code 0 or any other value shows
     * nothing.
     */
    private void showInputError(int errorCode) {
        String text = null;
        switch (errorCode) {
            case 1:
                text = getString(R.string.login_alert_no_input_id);
                break;
            case 2:
                text = getString(R.string.login_alert_no_input_pw);
                break;
            case 3:
                text = getString(R.string.login_alert_invalid_staff_number);
                break;
            case 4:
                text = getString(R.string.login_alert_no_input_birth_date);
                break;
        }
        if (text != null) {
            AlertHelper.showText(context, text);
        }
    }

    /**
     * Shows one ● for each character the keypad reports, for example a length of 6 gives "●●●●●●"
     * and hides the hint. A length of zero or less clears the text and shows the hint again; a
     * null hint layout is skipped.
     */
    private void setMaskedPassword(int pwLength, TextView pwTextView, View pwHintLayout) {
        if (pwLength > 0) {
            StringBuilder pw = new StringBuilder();
            for (int i = 0; i < pwLength; i++) {
                pw.append("●");
            }
            pwTextView.setText(pw.toString());
            if (pwHintLayout != null) {
                pwHintLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            pwTextView.setText("");
            if (pwHintLayout != null) {
                pwHintLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 푸시 알림 동의 여부를 묻는다. (ARM 메시지)
    void processPushAgreeYn(int resultCode, String resultData, int extraCode, String extraData) {
        // One non-cancelable dialog whose yes, no and next buttons all share a single listener.
        // That listener carries the original login result and extra values, so the choice can be
        // acted on with them.
        IDLoginRetryDialogListener dialogListener = new IDLoginRetryDialogListener(this, resultCode, resultData, extraCode, extraData);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.login_alert_push_agree_title);
        builder.setMessage(R.string.login_alert_arm_push_agree_msg);
        builder.setPositiveButton(R.string.yes, dialogListener);
        builder.setNegativeButton(R.string.no, dialogListener);
        builder.setNeutralButton(R.string.next, dialogListener);
        builder.create().show();
    }

    /**
     * Picks TYPE from the session push status: PUSH0002 gives U1, and anything else, including
     * PUSH0001 or null, gives C. It then sends SCCNT0007 with PSH_SVC_AGR_YN set to T or F. The
     * handler receives resultCode and resultData so the login can continue afterwards.
     */
    void startPushAgreeRequestor(int resultCode, String resultData, boolean agree) {
        JSONObject params = new JSONObject();
        try {
            final String pushStatus = LoginSession.getInstance().getPushStatus();
            String push = "C";
            if ("PUSH0001".equals(pushStatus)) {
                push = "C";
            } else if ("PUSH0002".equals(pushStatus)) {
                push = "U1";
            }

            params.put("TYPE", push);

            params.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));
            params.put("APP_DSCD", "02");
            params.put("SMTPH_OS_TP_NM", "00");
            params.put("PSH_SVC_AGR_YN", agree ? "T" : "F");
        } catch (JSONException e) {
            // A JSON failure is only printed; the request is still sent with whatever fields were
            // already put.
            e.printStackTrace();
        }
        TransactionRequest builder = new TransactionRequest(context);
        builder.request("SCCNT0007", params, new IDLoginPushHandler(this, this, resultCode, resultData));
    }


    /**
     * Chooses among three outcomes in order. If onlyLogin is set, it just finishes. If a target
     * native page is set and Is2chLoginYn is not Y, it opens that page. Otherwise it acts on the
     * result code. Each branch ends by finishing this activity.
     */
    final void handleLoginResult(int resultCode, String resultData) {
        if (onlyLogin) {
            finish();
        } else if (targetNativePage != null && !"Y".equals(LoginSession.getInstance().getIs2chLoginYn())) {
            PageInfo pageInfo = new PageInfo(targetNativePage);
            NativePageLauncher.startNativePage(context, pageInfo);
            finish();
        } else {
            switch (resultCode) {
                case 1005:
                    // Example: resultCode 1005 with resultData containing SCLGN0020 opens
                    // resultData as a popup under ServerConfig.baseUrl. Any other 1005 data goes
                    // to goWebUsingReturnUrl. Codes other than 1005 just finish.
                    if (resultData.indexOf("SCLGN0020") != -1) {
                        openPopupUrl(resultData);
                    } else {
                        goWebUsingReturnUrl(resultData);
                    }
                    break;
            }
            finish();
        }
    }

    /**
     * Prefixes ServerConfig.baseUrl, so callers pass a path relative to that base.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing PopupWebActivity in the task and clears the
     * activities above it.
     */
    private void openPopupUrl(String url) {
        Intent intent = new Intent(context, PopupWebActivity.class);
        intent.putExtra("extra_url", ServerConfig.baseUrl + url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //푸시 알림 설정을 선택해주세요.
    final void showPushAgreeDialog(int resultCode, String resultData) {
        // Builds the same kind of three-button, non-cancelable dialog as processPushAgreeYn, but
        // with a different message and an IDLoginDialogListener that carries only the result code
        // and data.
        IDLoginDialogListener listener = new IDLoginDialogListener(this, resultCode, resultData);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.login_alert_push_agree_title);
        builder.setMessage(R.string.login_alert_push_agree_msg);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, listener);
        builder.setNeutralButton(R.string.next, listener);
        builder.create().show();
    }

    /**
     * Called once from onCreate after setContentView, since every findViewById here needs the
     * inflated layout. It binds views, attaches text watchers, registers clicks and reads the
     * launch extras.
     */
    private void initViews() {
        TopNavigationBar view = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        view.setBarType(3);
        view.showLoginButtons(100);
        openPcKeyboardLayout = findViewById(R.id.ll_open_pc_keyboard);
        pcKeyboardView = findViewById(R.id.rl_pc_keyboard_view);
        pwManagementMenu = findViewById(R.id.ll_pw_management_menu);
        idInput = (EditText) findViewById(R.id.et_id);
        idInput.addTextChangedListener(new IdTextWatcher(this));
        idHintLayout = findViewById(R.id.ll_id_hint);
        staffNumberInput = (EditText) findViewById(R.id.et_advisor_staff);
        staffNumberInput.addTextChangedListener(new StaffNumberTextWatcher(this)); // 영업직원 번호 체크
        searchStaffButton = findViewById(R.id.txt_search_staff); // 영업직원 조회
        pwTextView = (TextView) findViewById(R.id.tv_user_pw);
        pwHintLayout = findViewById(R.id.ll_pw_hint);

        // 2번 틀리면 생년월일 입력
        birthDateLayout = findViewById(R.id.rl_birth_date);
        birthDateInput = (EditText) findViewById(R.id.et_birth_date);
        birthDateInput.addTextChangedListener(new BirthDateTextWatcher(this));
        birthDateHint = (TextView) findViewById(R.id.tv_birth_date_hint);


        // Every id in this list has a case in onClick. A view added here without a case would only
        // hide the soft keyboard when clicked.
        List<View> clickViewList = new ArrayList<View>();
        clickViewList.add(findViewById(R.id.ll_open_pc_keyboard));
        clickViewList.add(findViewById(R.id.ll_close_pc_keyboard));
        clickViewList.add(findViewById(R.id.tv_change_keyboard));
        clickViewList.add(pwTextView);
        clickViewList.add(findViewById(R.id.btn_login));
        clickViewList.add(findViewById(R.id.btn_subscription));
        clickViewList.add(findViewById(R.id.ll_id_inquiry));
        clickViewList.add(findViewById(R.id.ll_pw_management));
        clickViewList.add(findViewById(R.id.iv_search_staff));
        clickViewList.add(findViewById(R.id.tv_pw_change));
        clickViewList.add(findViewById(R.id.tv_login_pw_re_register));
        clickViewList.add(findViewById(R.id.tv_pw_3th_error_release));

        for (View clickView : clickViewList) {
            clickView.setOnClickListener(this);
        }

        // The password field opens the keypad both when tapped (onClick) and when it gains focus
        // (onFocusChange).
        pwTextView.setOnFocusChangeListener(this);

        Intent intent = getIntent();
        onlyLogin = intent.getBooleanExtra("extra_only_login", false);
        targetNativePage = intent.getStringExtra("extra_target_native_page");
        String loginJsonParam = intent.getStringExtra("extra_login_json_param");
        if (loginJsonParam != null) {
            try {
                this.loginJsonParam = new JSONObject(loginJsonParam);
                // optString returns an empty string for a missing key, so the length checks leave
                // the field and secureKey unchanged when a key is absent.
                String userId = this.loginJsonParam.optString("USER_ID");
                if (userId.length() > 0) {
                    this.idInput.setText(userId);
                }
                String secureKey = this.loginJsonParam.optString("SEC_KEYPAD_KEYVAL");
                if (secureKey.length() > 0) {
                    this.secureKey = secureKey;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The SCCOM0071 request is sent only when the intent supplied no non-empty secure key.
        if (TextUtils.isEmpty(secureKey)) {
            fetchLoginPageInfo();
        }
    }

    /**
     * Checks fields in a fixed order: ID, password, birth date (only when twoErrReLogin is set),
     * then staff number. The first failure wins, so an empty ID with an empty password returns 1.
     * The staff number is optional: a length of 0 passes, 1 to 7 returns 3, and 8 or more passes.
     * The birth date must be exactly 6 characters.
     */
    private int validateInput() {
        String id = idInput.getText().toString();
        if (id.length() == 0) {
            idInput.requestFocus();
            return 1;
        } else if (pwTextView.getText().length() == 0) {
            return 2;
        } else if (twoErrReLogin) {
            int birthInputLength = birthDateInput.length();
            if (birthInputLength != 6) {
                birthDateInput.requestFocus();
                return 4;
            }
        }
        int inputLength = staffNumberInput.getText().length();
        if (inputLength > 0 && inputLength < 8) {
            staffNumberInput.requestFocus();
            return 3;
        }
        return 0;
    }

    /**
     * Package-level so other classes in this package can request the login page info again. The
     * handler receives this activity in both of its arguments.
     */
    void fetchLoginPageInfo() {
        TransactionRequest builder = new TransactionRequest(context);
        builder.request("SCCOM0071", null, new IDLoginTimeoutHandler(this, this));
    }

    /**
     * Called when the keypad ends without RESULT_OK. It clears the encrypted password and the
     * bullets together, so validation and the request never disagree.
     */
    final void resetPassword() {
        cipherPassword = null;
        pwTextView.setText("");
        pwHintLayout.setVisibility(View.VISIBLE);
    }

    private void openJoinMembership() {
        openPopupUrl(AppConfig.getInstance().getLink("LINK_MEMB_JOIN").getActionUrl());
    }

    private void openIdInquiry() {
        openPopupUrl(AppConfig.getInstance().getLink("LINK_MEMB_ID").getActionUrl());
    }

    /**
     * Unlike openPopupUrl, the link is used as is without ServerConfig.baseUrl, and it is started
     * with request code 1 so the chosen staff number comes back to onActivityResult.
     */
    private void openStaffSearch() {
        String url = AppConfig.getInstance().getLinkAction("LINK_SEARCH_EMP");
        Intent intent = new Intent(context, PopupWebActivity.class);
        intent.putExtra("extra_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    private void showPasswordChangeAlert() {
        AlertHelper.showMessage(context, R.string.login_alert_password_change);
    }

    private void openRePwdRegister() {
        openPopupUrl(AppConfig.getInstance().getLink("LINK_MEMB_RE_PWD").getActionUrl());
    }

    private void openPwdErrorRelease() {
        openPopupUrl(AppConfig.getInstance().getLink("LINK_MEMB_E_PWD").getActionUrl());
    }

    /**
     * Switches between the open button and the on-screen PC keyboard view. Each time the keyboard
     * opens, its label and image are reset to the Hangul image, so special-sign mode is not kept
     * across a close and reopen.
     */
    private void toggleKeyboard() {
        // pc 키보드 컴포넌트 생성 2
        if (openPcKeyboardLayout.getVisibility() == View.VISIBLE) {
            openPcKeyboardLayout.setVisibility(View.GONE);
            pcKeyboardView.setVisibility(View.VISIBLE);

            TextView changeKeyboard_tv = (TextView) pcKeyboardView.findViewById(R.id.tv_change_keyboard);
            ImageView keyboard_iv = (ImageView) pcKeyboardView.findViewById(R.id.iv_keyboard);
            changeKeyboard_tv.setText(R.string.login_change_special_sign_keyboard);
            keyboard_iv.setBackgroundResource(R.drawable.ko_keyboard_2);

        } else {
            openPcKeyboardLayout.setVisibility(View.VISIBLE);
            pcKeyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * The current mode is read from the label text: if it matches the special-sign string, the
     * view switches to the special-sign image, otherwise back to Hangul.
     */
    private void toggleSpecialKeyboard() {
        // pc 키보드 컴포넌트 생성 3
        TextView changeKeyboard_tv = (TextView) pcKeyboardView.findViewById(R.id.tv_change_keyboard);
        ImageView keyboard_iv = (ImageView) pcKeyboardView.findViewById(R.id.iv_keyboard);
        if (changeKeyboard_tv.getText().toString().equals(getString(R.string.login_change_special_sign_keyboard))) {
            changeKeyboard_tv.setText(R.string.login_change_hangul_keyboard);
            keyboard_iv.setBackgroundResource(R.drawable.sg_keyboard_2);
        } else {
            changeKeyboard_tv.setText(R.string.login_change_special_sign_keyboard);
            keyboard_iv.setBackgroundResource(R.drawable.ko_keyboard_2);
        }
    }


    // 로그인
    public void login() {
        int errorStatus = validateInput();
        if (errorStatus != 0) {
            showInputError(errorStatus);
            return;
        }


        JSONObject requestBody = new JSONObject();
        try {
            if (loginJsonParam != null) {
                Iterator<String> iterKeys = loginJsonParam.keys();
                while (iterKeys.hasNext()) {
                    String key = iterKeys.next();
                    if (key.equals("target")) {
                        try {
                            // Only the target value is URL-encoded as UTF-8. If the encoding
                            // fails, that key is left out and the loop goes on.
                            requestBody.put(key, URLEncoder.encode(loginJsonParam.getString(key), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        requestBody.put(key, loginJsonParam.getString(key));
                    }
                }
            }
            requestBody.put("USER_ID", idInput.getText().toString());
            requestBody.put("PWD", cipherPassword);
            requestBody.put("TWO_ERR_RELOGIN_YN", twoErrReLogin ? "Y" : "N");
            if (twoErrReLogin) {
                requestBody.put("PSBZ_NO", birthDateInput.getText().toString());// 생년월일
            }
            requestBody.put("SEC_KEYPAD_KEYVAL", secureKey);
            requestBody.put("EMP_NO", staffNumberInput.getText().toString());

            requestBody.put("_CUR_HPHONE_NO", DeviceUtils.getPhoneNumber(context));
            requestBody.put("CUR_APP", "PIB");
            requestBody.put("_CUR_VERSION_NO", DeviceUtils.getVersionName(context));
            requestBody.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));
            requestBody.put("_COM_SMT_UNIQUEID", DeviceUtils.getHashedDeviceId(context));
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
        }

        TransactionRequest builder = new TransactionRequest(context);
        // Sent to ServerConfig.jccUrl instead of the default address used by the other requests,
        // with the response handled by IDLoginResponseHandler.
        builder.request(ServerConfig.jccUrl, "SCLGN0005", "c015620", requestBody, new IDLoginResponseHandler(this, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    ArrayList<TransKeyResult> resultList = data.getParcelableArrayListExtra("extra_transkey_result_array");
                    // The keypad returns one result for each field description sent;
                    // launchTransKey sends one, so this loop stores a single encrypted value and
                    // length.
                    for (TransKeyResult result : resultList) {
                        DebugLog.debug(TAG, "onActivityResult, result's cipherData received");
                        cipherPassword = result.encData;
                        setMaskedPassword(result.dataLength, pwTextView, pwHintLayout);
                    }
                } else {
                    resetPassword();
                }
                return;
            case 1:
                // Setting the staff number text triggers the StaffNumberTextWatcher attached in
                // initViews.
                if (resultCode == RESULT_OK) {
                    // Search Employee, Result from WebView Interface
                    String staffNumber = data.getStringExtra("extra_staff_number");
                    staffNumberInput.setText(staffNumber);
                }
            default:
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // pc 키보드 컴포넌트 생성 1
        if (id != R.id.ll_open_pc_keyboard && id != R.id.ll_close_pc_keyboard && id != R.id.tv_change_keyboard) {
            hideKeyboard();
        }

        switch (v.getId()) {

            case R.id.ll_open_pc_keyboard:
            case R.id.ll_close_pc_keyboard: // pc 키보드 컴포넌트 생성 4
                toggleKeyboard();
                break;
            case R.id.tv_change_keyboard: // pc 키보드 컴포넌트 생성 5
                toggleSpecialKeyboard();
                break;
            case R.id.tv_user_pw:
                launchTransKey();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_subscription:
                openJoinMembership();
                break;
            case R.id.ll_id_inquiry:
                openIdInquiry();
                break;
            case R.id.ll_pw_management:
                togglePwManagementMenu();
                break;
            case R.id.tv_pw_change:
                showPasswordChangeAlert();
                break;
            case R.id.tv_login_pw_re_register:
                openRePwdRegister();
                break;
            case R.id.tv_pw_3th_error_release:
                openPwdErrorRelease();
                break;
            case R.id.iv_search_staff:
                openStaffSearch();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_login);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hideKeyboard();
            switch (v.getId()) {
                case R.id.tv_user_pw:
                    launchTransKey();
                    break;
            }
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isSecureKeyValidTimeExceed = intent.getBooleanExtra("extra_secure_key_valid_time_exceed", false);
        if (isSecureKeyValidTimeExceed) {
            AlertHelper.showMessageWithCallback(context, R.string.login_alert_valid_time_exceed, new IDLoginResultListener(this));
        }
    }

}
