package com.cyritro.pib.smart.ui.setting;

import android.widget.CheckBox;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the server reply to a push agreement change. The result is mirrored in the login
 * session, the push preferences and the agree checkbox.
 */
class PushAgreeCallback extends ResultHandler {
	final SettingAlimActivity alimActivity;

	PushAgreeCallback(SettingAlimActivity settingAlimActivity, WebBaseActivity activity) {
		super(activity);
		alimActivity = settingAlimActivity;
	}

	@Override
	public void onServiceAction(String svcId, String errorCode,
			int errorMessageId, String errorMessage, JSONObject errorData) {
		CheckBox agreeCheckBox = (CheckBox) alimActivity.checkBoxes.get(R.id.cb_push_noti_agree_setting);
		// A change is applied only when the error code is "0000" and STATUS is "PUSH0000". Any
		// other status changes nothing but the checkbox, which is inverted back.
		if ("0000".equals(errorCode)) {
			try {
				String pushSvcCode = errorData.getString("STATUS");
				String pshSvcAgrYn = errorData.getString("PSH_SVC_AGR_YN");
				if (!"PUSH0000".equals(pushSvcCode)) {
					agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
					return;
				}
				// Agreeing turns popup, sound and vibration all on, and declining turns all three
				// off. A value other than T or F changes nothing.
				if ("T".equals(pshSvcAgrYn)) {
					// 동의를 하면. 푸시 서비스 약관 동의여부를 true 값으로 갖고 있음.
					LoginSession.getInstance().setPshSvcAgrYn("T");
					ConfigPreferences.setPushPopupSetting(alimActivity.context, true);
					ConfigPreferences.setPushSoundSetting(alimActivity.context, true);
					ConfigPreferences.setPushVibrationSetting(alimActivity.context, true);
					
					agreeCheckBox.setChecked(true);
					alimActivity.updatePushAgreeView(true);
				} else if ("F".equals(pshSvcAgrYn)) {
					// 동의를 안하면 푸시 서비스 약관 동의여부를 false 값으로 갖고 있음.
					LoginSession.getInstance().setPshSvcAgrYn("F");
					ConfigPreferences.setPushPopupSetting(alimActivity.context, false);
					ConfigPreferences.setPushSoundSetting(alimActivity.context, false);
					ConfigPreferences.setPushVibrationSetting(alimActivity.context, false);
					
					agreeCheckBox.setChecked(false);
					alimActivity.updatePushAgreeView(true);
				}
			} catch (JSONException e) {
				// A missing STATUS or PSH_SVC_AGR_YN throws before anything is changed.
				e.printStackTrace();
			}
		} else {
			// On any other error code the checkbox is inverted. This restores its earlier state if
			// the tap toggled it before the request.
			agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
		}
	}
	
}
