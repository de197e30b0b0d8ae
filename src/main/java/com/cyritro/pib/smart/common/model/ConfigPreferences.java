/*
 * Static getters and setters over one private SharedPreferences file named by PREF_NAME, writing
 * through commit. Values are kept in three formats: plain values under an encoded key, encoded
 * values under an encoded key, and booleans saved as encoded text. Each getter must use the same
 * format as its setter, or it reads undecoded text or misses the default test. Every getter
 * supplies its own default, which is returned as is when the key is absent.
 */
package com.cyritro.pib.smart.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;

public class ConfigPreferences {
	/**
	 * Every key below is stored as AppHelper.encodeString of its name, so reading this file
	 * directly requires encoding the name the same way.
	 */
	private static final String PREF_NAME = "CONFIG";
	
	public static final String KEY_MAP_SEARCH_AGREEMENT = "map_search_agreement";
	public static final String KEY_MAP_SEARCH_TYPE = "map_search_type";
	public static final String KEY_MAP_SEARCH_RANGE = "map_search_range";
	public static final String KEY_TRANSFER_SECURITY_NOTI_CHECK_DATE = "transfer_security_noti_check_date";
	public static final String KEY_IMAGE_NOTICE_CHECK_DATE = "image_notice_check_date";
	public static final String KEY_TRANSKEY_INPUT_TEXT_VISIBILITY = "transkey_input_text_visibility";
	public static final String KEY_APP_MOVE_NOTIFICATION = "app_move_noti_setting";
	public static final String KEY_PUSH_POPUP_VISIBILITY = "push_popup_visibility";
	public static final String KEY_PUSH_SOUND_SETTING = "push_sound_setting";
	public static final String KEY_PUSH_VIBRATION_SETTING = "push_vibration_setting";
	public static final String KEY_PUSH_POPUP_SETTING = "push_popup_setting";
	public static final String KEY_SETTING_START = "settingStart";
	public static final String KEY_SETTING_SIMPLE_LOGIN = "setting_simple_login";
	public static final String KEY_POT_FORCE_INSTALL_CHECK = "pot_force_install_check";
	/**
	 * Unlike most keys here, this one and the three token keys below hold plain values, read back
	 * with getStringPref.
	 */
	public static final String KEY_GCM_REGISTRATION_ID = "gcm_registration_id";
	public static final String KEY_PIB_QUICK_MENU_LIST = "pib_quick_menu_list";
	public static final String KEY_UNKNOWN_SOURCE_CHECK_NOT_SHOW = "unknown_source_check_not_show";
	public static final String KEY_NOTI_BANNER_IMAGE_URL = "noti_banner_image_url";
	public static final String KEY_SHOPPING_BASKET = "shopping_basket";
	public static final String KEY_LAST_SHOWN_FOREIGN_EXCHANGE_RATE = "last_shown_foreign_exchange_rate";
	public static final String KEY_PRINCIPAL_SUBJECT_RDN = "PrincipalSubjectRDN";
	public static final String KEY_FACEBOOK_TOKEN = "FacebookToken";
	public static final String KEY_TWITTER_TOKEN = "TwitterToken";
	public static final String KEY_TWITTER_TOKEN_SECRET = "TwitterTokenSecret";
	public static final String KEY_HAS_SHOWN_APP_GUIDE = "has_shown_app_guide";
	public static final String KEY_HAS_SHOWN_INQUIRY_GUIDE = "has_shown_inquiry_guide";
	public static final String KEY_BEFORE_APP_VERSION_NAME = "before_app_version_name";
	public static final String KEY_KEY_PIN_NUMBER_DATE = "key_pin_number_date";
	public static final String KEY_KEY_IC_CERT_USE = "key_ic_cert_use";
	
	// 키만 인코딩하고 값은 그대로 저장한다.
	private static void putStringPref(Context context, String name, String key, String value) {
		// If key encoding throws, nothing is put but commit still runs, leaving the file
		// unchanged.
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		try {
			editor.putString(AppHelper.encodeString(key), value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// commit writes synchronously and its boolean result is ignored.
		editor.commit();
	}
	
	// 키와 값을 모두 인코딩해서 저장한다.
	private static void putEncryptedString(Context context, String name, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		try {
			// Values written here must be read through getDecryptedString; getStringPref would
			// return the encoded text.
			editor.putString(AppHelper.encodeString(key), AppHelper.encodeString(value));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		editor.commit();
	}
	
	private static void putBooleanPref(Context context, String name, String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		try {
			// The boolean is stored as encoded "true" or "false" text rather than with putBoolean,
			// so it can only be read back through getBooleanPref.
			editor.putString(AppHelper.encodeString(key), AppHelper.encodeString(String.valueOf(value)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		editor.commit();
	}
	
	private static String getStringPref(Context context, String name, String key, String strDef) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		
		// Stays "" rather than strDef when key encoding throws.
		String value = "";
		if (preferences != null) {
			try {
				// No decoding, so this matches only values written by putStringPref.
				value = preferences.getString(AppHelper.encodeString(key), strDef);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	// 기본값과 다른 값만 디코딩한다.
	private static String getDecryptedString(Context context, String name, String key, String strDef) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		
		String value = "";
		if (preferences != null) {
			try {
				value = preferences.getString(AppHelper.encodeString(key), strDef);
				// A missing entry returns the raw default, which was never encoded, so it is not
				// decoded. For example, getMapSearchType with nothing stored returns "1". The null
				// check covers getters whose default is null.
				if (value != null && !value.equals(strDef))
					value = AppHelper.decodeString(value);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	private static boolean getBooleanPref(Context context, String name, String key, boolean boolDef) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);	
		// Starts false, so any exception makes the method return false whatever boolDef is.
		boolean value = false;
		
		try {
			String strDef = String.valueOf(boolDef);
			String strValue = preferences.getString(AppHelper.encodeString(key), strDef);
			DebugLog.debug("WooriPrefs", "strValue=" + strValue + ", strDef=" + strDef);
			// Example: isPushSoundSetting with no entry gets strDef "true" back, skips decoding
			// and parses true. A stored entry that differs from the default's text is decoded
			// first.
			if (!strValue.equals(strDef))
				strValue = AppHelper.decodeString(strValue);
			
			// parseBoolean gives true only for "true" in any letter case; any other text gives
			// false.
			value = Boolean.parseBoolean(strValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
	
	public static void setGcmRegistrationId(Context context, String value) {
		putStringPref(context, PREF_NAME, KEY_GCM_REGISTRATION_ID, value);
	}
	
	public static String getGcmRegistrationId(Context context) {
		// Returns "" until a registration id has been stored.
		String strDef = "";
		return getStringPref(context, PREF_NAME, KEY_GCM_REGISTRATION_ID, strDef);
	}

	public static void setMapSearchAgreement(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_MAP_SEARCH_AGREEMENT, value);
	}
	
	public static boolean isMapSearchAgreement(Context context) {
		boolean boolDef = false;
		return getBooleanPref(context, PREF_NAME, KEY_MAP_SEARCH_AGREEMENT, boolDef);
	}
	
	public static void setMapSearchType(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_MAP_SEARCH_TYPE, value);
	}
	
	public static String getMapSearchType(Context context) {
		// Returned undecoded when the key is absent; a stored value is decoded.
		String strDef = "1";
		return getDecryptedString(context, PREF_NAME, KEY_MAP_SEARCH_TYPE, strDef);
	}
	
	public static void setMapSearchRange(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_MAP_SEARCH_RANGE, value);
	}
	
	public static String getMapSearchRange(Context context) {
		// Same as getMapSearchType, with "1000" as the absent-key result.
		String strDef = "1000";
		return getDecryptedString(context, PREF_NAME, KEY_MAP_SEARCH_RANGE, strDef);
	}
	
	public static void setTransferSecurityNotiCheckDate(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_TRANSFER_SECURITY_NOTI_CHECK_DATE, value);
	}
	
	public static String getTransferSecurityNotiCheckDate(Context context) {
		// Callers get null until a date is stored, so they must handle null.
		String strDef = null;
		return getDecryptedString(context, PREF_NAME, KEY_TRANSFER_SECURITY_NOTI_CHECK_DATE, strDef);
	}
	
	public static void setImageNoticeCheckDate(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_IMAGE_NOTICE_CHECK_DATE, value);
	}
	
	public static String getImageNoticeCheckDate(Context context) {
		String strDef = null;
		return getDecryptedString(context, PREF_NAME, KEY_IMAGE_NOTICE_CHECK_DATE, strDef);
	}
	
	public static void setTranskeyInputTextVisibility(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_TRANSKEY_INPUT_TEXT_VISIBILITY, value);
	}
	
	public static boolean isTranskeyInputTextVisibility(Context context) {
		// Defaults to true when never set, as do the four push settings below.
		boolean boolDef = true;
		return getBooleanPref(context, PREF_NAME, KEY_TRANSKEY_INPUT_TEXT_VISIBILITY, boolDef);
	}
	
	public static void setAppMoveNotiSetting(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_APP_MOVE_NOTIFICATION, value);
	}
	
	public static boolean isAppMoveNotiSetting(Context context) {
		boolean boolDef = false;
		return getBooleanPref(context, PREF_NAME, KEY_APP_MOVE_NOTIFICATION, boolDef);
	}
	
	/**
	 * Writes any caller-chosen key in the encoded-value format; read it back with getConfigValue,
	 * whose default is "".
	 */
	public static void setChangedValue(Context context, String key, String value) {
		putEncryptedString(context, PREF_NAME, key, value);
	}
	
	/**
	 * Works only for keys written in the encoded-value format, such as those set through
	 * setChangedValue.
	 */
	public static String getConfigValue(Context context, String key) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, key, strDef);
	}
	
	public static void setPushPopupVisibility(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_PUSH_POPUP_VISIBILITY, value);
	}
	
	public static boolean isPushPopupVisibility(Context context) {
		boolean boolDef = true;
		return getBooleanPref(context, PREF_NAME, KEY_PUSH_POPUP_VISIBILITY, boolDef);
	}
	
	public static void setPushSoundSetting(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_PUSH_SOUND_SETTING, value);
	}
	
	public static boolean isPushSoundSetting(Context context) {
		boolean boolDef = true;
		return getBooleanPref(context, PREF_NAME, KEY_PUSH_SOUND_SETTING, boolDef);
	}
	
	public static void setPushVibrationSetting(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_PUSH_VIBRATION_SETTING, value);
	}
	
	public static boolean isPushVibrationSetting(Context context) {
		boolean boolDef = true;
		return getBooleanPref(context, PREF_NAME, KEY_PUSH_VIBRATION_SETTING, boolDef);
	}
	
	public static void setPushPopupSetting(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_PUSH_POPUP_SETTING, value);
	}
	
	public static boolean isPushPopupSetting(Context context) {
		boolean boolDef = true;
		return getBooleanPref(context, PREF_NAME, KEY_PUSH_POPUP_SETTING, boolDef);
	}
	
	public static void setSettingStart(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_SETTING_START, value);
	}
	
	public static String getSettingStart(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_SETTING_START, strDef);
	}
	
	public static void setSettingSimpleLogin(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_SETTING_SIMPLE_LOGIN, value);
	}
	
	public static String getSettingSimpleLogin(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_SETTING_SIMPLE_LOGIN, strDef);
	}
	
	public static void setPotForceInstallCheck(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_POT_FORCE_INSTALL_CHECK, value);
	}
	
	/**
	 * Defaults to false until set, so the check counts as not done.
	 */
	public static boolean isPotForceInstallCheck(Context context) {
		boolean boolDef = false;
		return getBooleanPref(context, PREF_NAME, KEY_POT_FORCE_INSTALL_CHECK, boolDef);
	}
	
	public static void setPibQuickMenuList(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_PIB_QUICK_MENU_LIST, value);
	}
	
	public static String getPibQuickMenuList(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_PIB_QUICK_MENU_LIST, strDef);
	}
	
	public static void setUnknownSourceCheckNotShow(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_UNKNOWN_SOURCE_CHECK_NOT_SHOW, value);
	}
	
	public static boolean isUnknownSourceCheckNotShow(Context context) {
		boolean boolDef = false;
		return getBooleanPref(context, PREF_NAME, KEY_UNKNOWN_SOURCE_CHECK_NOT_SHOW, boolDef);
	}
	
	public static void setNotiBannerImageUrl(Context context, String value) {
		// Stored in the encoded-value format, like the other string settings.
		putEncryptedString(context, PREF_NAME, KEY_NOTI_BANNER_IMAGE_URL, value);
	}
	
	public static void setShoppingBasket(Context context, String value) {
		// Paired with getShoppingBasket below, which returns "" when nothing is stored.
		putEncryptedString(context, PREF_NAME, KEY_SHOPPING_BASKET, value);
	}
	
	public static String getShoppingBasket(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_SHOPPING_BASKET, strDef);
	}
	
	public static void setLastShownForeignExchangeRate(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_LAST_SHOWN_FOREIGN_EXCHANGE_RATE, value);
	}
	
	public static String getLastShownForeignExchangeRate(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_LAST_SHOWN_FOREIGN_EXCHANGE_RATE, strDef);
	}

	public static void setPrincipalSubjectRdn(Context context, String value) {
		// Encoded-value format, unlike the token keys that follow.
		putEncryptedString(context, PREF_NAME, KEY_PRINCIPAL_SUBJECT_RDN, value);
	}
	
	public static String getPrincipalSubjectRdn(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_PRINCIPAL_SUBJECT_RDN, strDef);
	}

	public static void setFacebookToken(Context context, String value) {
		// The token is stored as given, with only the key encoded.
		putStringPref(context, PREF_NAME, KEY_FACEBOOK_TOKEN, value);
	}
	
	public static String getFacebookToken(Context context) {
		String strDef = "";
		return getStringPref(context, PREF_NAME, KEY_FACEBOOK_TOKEN, strDef);
	}

	public static void setTwitterToken(Context context, String value) {
		putStringPref(context, PREF_NAME, KEY_TWITTER_TOKEN, value);
	}
	
	public static String getTwitterToken(Context context) {
		String strDef = "";
		return getStringPref(context, PREF_NAME, KEY_TWITTER_TOKEN, strDef);
	}

	public static void setTwitterTokenSecret(Context context, String value) {
		// Stored in plain form like the two tokens above.
		putStringPref(context, PREF_NAME, KEY_TWITTER_TOKEN_SECRET, value);
	}
	
	public static String getTwitterTokenSecret(Context context) {
		String strDef = "";
		return getStringPref(context, PREF_NAME, KEY_TWITTER_TOKEN_SECRET, strDef);
	}
	
	public static void setHasShownAppGuide(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_HAS_SHOWN_APP_GUIDE, value);
	}
	
	/**
	 * Defaults to false, so before the first write the guide counts as not yet shown.
	 */
	public static boolean isHasShownAppGuide(Context context) {
		boolean boolDef = false;
		return getBooleanPref(context, PREF_NAME, KEY_HAS_SHOWN_APP_GUIDE, boolDef);
	}
	
	public static void setHasShownInquiryGuide(Context context, boolean value) {
		putBooleanPref(context, PREF_NAME, KEY_HAS_SHOWN_INQUIRY_GUIDE, value);
	}
	
	public static boolean isHasShownInquiryGuide(Context context) {
		boolean boolDef = false;
		return getBooleanPref(context, PREF_NAME, KEY_HAS_SHOWN_INQUIRY_GUIDE, boolDef);
	}
	
	public static void setBeforeAppVersionName(Context context, String versionName) {
		// Read back through getBeforeAppVersionName, which returns "" before the first write.
		putEncryptedString(context, PREF_NAME, KEY_BEFORE_APP_VERSION_NAME, versionName);
	}
	
	public static String getBeforeAppVersionName(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_BEFORE_APP_VERSION_NAME, strDef);
	}
	
	public static void setKeyPinNumberDate(Context context, String value) {
		putEncryptedString(context, PREF_NAME, KEY_KEY_PIN_NUMBER_DATE, value);
	}
	
	public static String getKeyPinNumberDate(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_KEY_PIN_NUMBER_DATE, strDef);
	}
	
	public static void setKeyIcCertUse(Context context, String value) {
		// Encoded-value format; getKeyIcCertUse returns "" until a value is stored.
		putEncryptedString(context, PREF_NAME, KEY_KEY_IC_CERT_USE, value);
	}
	
	public static String getKeyIcCertUse(Context context) {
		String strDef = "";
		return getDecryptedString(context, PREF_NAME, KEY_KEY_IC_CERT_USE, strDef);
	}
}
