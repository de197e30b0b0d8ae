/*
 * Notification settings screen. A map from checkbox view id to CheckBox lets one click handler
 * send each box to a setter that stores the preference and mirrors it on the box. Login state
 * decides the agreement row. When logged in, the agree box follows the session flag and, if
 * agreed, the popup, sound and vibration options appear. When logged out, a login button replaces
 * the box. Tapping the agree box sends request SCCNT0007 with a PushAgreeCallback. onResume
 * redraws only when the login state has changed since it was last stored.
 */
package com.cyritro.pib.smart.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.login.LoginSelect;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAlimActivity extends WebBaseActivity implements View.OnClickListener {

    /**
     * 푸시 서비스 옵션 뷰
     */
    private View pushSettingLayout;
    /**
     * data 입력 시 체크박스들을 담아놓을 데이터
     */
    Map checkBoxes;
    private Button loginButton;
    /**
     * Holds the login state last seen; it is set in onCreate and updated in onResume.
     * updatePushAgreeView also reads this field, so it must be assigned before that method is
     * called.
     */
    private boolean pushAgreed;

    /**
     * The parameter is the login state. When logged in, the agree box mirrors the session's
     * agreement ("T" means agreed), and options show only if the field pushAgreed is also true.
     * When logged out, the login button replaces the box and the option block is hidden.
     */
    void updatePushAgreeView(boolean pushAgreed) {
        // The map is raw, so the stored value is cast back to CheckBox. The map must already be
        // filled by onCreate.
        CheckBox cbAgreePush = (CheckBox) checkBoxes.get(R.id.cb_push_noti_agree_setting);
        if (pushAgreed) {
            boolean isAgree = "T".equals(LoginSession.getInstance().getPshSvcAgrYn());
            cbAgreePush.setVisibility(View.VISIBLE);
            cbAgreePush.setChecked(isAgree);
            loginButton.setVisibility(View.GONE);
            updatePushOptionViews(this.pushAgreed && isAgree);
        } else {
            cbAgreePush.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            // The listener is set again each time the logged-out branch runs, replacing the
            // previous one with the same object.
            loginButton.setOnClickListener(this);
            updatePushOptionViews(false);
        }
    }

    /**
     * Each time the block is shown, the three boxes are reloaded from stored preferences. Hiding
     * the block leaves their checked state as it was.
     */
    private void updatePushOptionViews(boolean isShow) {
        if (isShow) {
            pushSettingLayout.setVisibility(View.VISIBLE);
            // Push, 소리, 진동 설정
            CheckBox cbPush = (CheckBox) checkBoxes.get(R.id.cb_push_noti_popup_setting);
            CheckBox cbSound = (CheckBox) checkBoxes.get(R.id.cb_push_sound_setting);
            CheckBox cbVibration = (CheckBox) checkBoxes.get(R.id.cb_push_vibration_setting);
            cbPush.setChecked(ConfigPreferences.isPushPopupSetting(context));
            cbSound.setChecked(ConfigPreferences.isPushSoundSetting(context));
            cbVibration.setChecked(ConfigPreferences.isPushVibrationSetting(context));
        } else {
            pushSettingLayout.setVisibility(View.GONE);
        }
    }

    private void requestPushAgreement(boolean isAgree) {
        // Builds the agreement-update body from the registration id held in preferences, fixed
        // code fields, and "T" or "F" for the box state. A put failure is only logged, and the
        // request is still sent with the fields added so far.
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("TYPE", "U2");
            requestData.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));
            requestData.put("APP_DSCD", "02");
            requestData.put("SMTPH_OS_TP_NM", "00");
            requestData.put("PSH_SVC_AGR_YN", isAgree ? "T" : "F");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing here changes the agree box after sending. Handling the reply is left to
        // PushAgreeCallback, which receives this activity both as context and as owner.
        new TransactionRequest(context).request("SCCNT0007", requestData,
                new PushAgreeCallback(this, this));
    }

    /**
     * Push 팝업 on/ off 설정을 업데이트한다.
     *
     * @param isPushPopupOn push 팝업 설정값. true라면 on
     */
    private void setPushPopupEnabled(boolean isPushPopupOn) {
        // Each setter writes the preference first and then sets the box. After a tap the box
        // already holds that value, so setChecked changes something only when the setter is called
        // with a different value.
        ConfigPreferences.setPushPopupSetting(context, isPushPopupOn);
        ((CheckBox) checkBoxes.get(R.id.cb_push_noti_popup_setting)).setChecked(isPushPopupOn);
    }

    /**
     * push 소리 on/ off
     *
     * @param isSoundOn push 소리 설정값. true라면 on
     */
    private void setPushSoundEnabled(boolean isSoundOn) {
        ConfigPreferences.setPushSoundSetting(context, isSoundOn);
        ((CheckBox) checkBoxes.get(R.id.cb_push_sound_setting)).setChecked(isSoundOn);
    }

    /**
     * push 진동 설정 on/ off
     *
     * @param isVibrationOn push 진동 설정값. true라면 on
     */
    private void setPushVibrationEnabled(boolean isVibrationOn) {
        ConfigPreferences.setPushVibrationSetting(context, isVibrationOn);
        ((CheckBox) checkBoxes.get(R.id.cb_push_vibration_setting)).setChecked(isVibrationOn);
    }

    /**
     * App 이동 알림 설정
     *
     * @param isEnabled App 이동 알림 설정값. true라면 on
     */
    private void setAppMoveEnabled(boolean isEnabled) {
        ConfigPreferences.setAppMoveNotiSetting(context, isEnabled);
        ((CheckBox) checkBoxes.get(R.id.cb_app_move_setting)).setChecked(isEnabled);
    }

    @Override
    public void startLoginFromPrefs() {
        // Opens LoginSelect in login-only mode, with CLEAR_TOP reusing an existing instance in the
        // task. When the user returns, onResume detects the changed login state.
        Intent intent = new Intent(context, LoginSelect.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_only_login", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // By the time onClick runs, a tapped checkbox already reports its new state. Views that
        // are not checkboxes are only checked for the login button.
        if (v instanceof CheckBox) {
            CheckBox checkbox = (CheckBox) v;
            switch (id) {
                case R.id.cb_push_noti_agree_setting:
                    // The agree box goes to the server request, while the other boxes only update
                    // local preferences.
                    requestPushAgreement(checkbox.isChecked());
                    break;
                case R.id.cb_push_noti_popup_setting:
                    setPushPopupEnabled(checkbox.isChecked());
                    break;
                case R.id.cb_push_sound_setting:
                    setPushSoundEnabled(checkbox.isChecked());
                    break;
                case R.id.cb_push_vibration_setting:
                    setPushVibrationEnabled(checkbox.isChecked());
                    break;
                case R.id.cb_app_move_setting:
                    setAppMoveEnabled(checkbox.isChecked());
                    break;
            }
        } else {
            switch (id) {
                case R.id.btn_login:
                    startLoginFromPrefs();
                    break;
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_alim);

        TopNavigationBar taskbar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (taskbar != null) {
            taskbar.setBarType(2);
            taskbar.setTitle(R.string.setting_menu_alim);
        }

        // Keys are autoboxed Integer ids, so get with the same int id finds the same entry.
        checkBoxes = new HashMap();
        checkBoxes.put(R.id.cb_push_noti_agree_setting, (CheckBox) findViewById(R.id.cb_push_noti_agree_setting));
        checkBoxes.put(R.id.cb_push_noti_popup_setting, (CheckBox) findViewById(R.id.cb_push_noti_popup_setting));
        checkBoxes.put(R.id.cb_push_sound_setting, (CheckBox) findViewById(R.id.cb_push_sound_setting));
        checkBoxes.put(R.id.cb_push_vibration_setting, (CheckBox) findViewById(R.id.cb_push_vibration_setting));
        checkBoxes.put(R.id.cb_app_move_setting, (CheckBox) findViewById(R.id.cb_app_move_setting));

        // Reports the running or stopped status based on DeviceUtils.isGmsRunning.
        boolean isGmsRunning = DeviceUtils.isGmsRunning(context);
        int serviceRunningMsgId = (isGmsRunning) ? R.string.setting_alim_running : R.string.setting_alim_stopped;
        ((TextView) findViewById(R.id.tv_gms_status)).setText(serviceRunningMsgId);

        loginButton = (Button) findViewById(R.id.btn_login);
        pushSettingLayout = findViewById(R.id.ll_push_setting);
        // The field is assigned before updatePushAgreeView so that the option check inside it sees
        // the current login state.
        pushAgreed = LoginSession.getInstance().isLoggedIn();
        updatePushAgreeView(pushAgreed);

        ((CheckBox) checkBoxes.get(R.id.cb_app_move_setting)).setChecked(ConfigPreferences.isAppMoveNotiSetting(context));

        // onClick Callback 등록
        for (Object o : checkBoxes.values()) {
            ((CheckBox) o).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isLoggedIn = LoginSession.getInstance().isLoggedIn();
        // Redraws only when login state differs from the stored value, for example after returning
        // from login. If the state is unchanged, the agree box and options are not reloaded.
        if (isLoggedIn != pushAgreed) {
            pushAgreed = isLoggedIn;
            updatePushAgreeView(pushAgreed);
        }
    }
}
