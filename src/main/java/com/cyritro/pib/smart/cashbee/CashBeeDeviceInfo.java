package com.cyritro.pib.smart.cashbee;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyritro.smart.common.auth.DeviceUtils;
import com.welbetra.DeviceInfo;

/**
 * Device facts the transit-card screens need (issuer app, carrier SIM, NFC, phone number) and
 * shortcuts to the matching settings; also keeps the user's principal card type.
 */
public class CashBeeDeviceInfo {
	/** The card issuer's in-app package, whose service and NFC activity carry out card requests. */
	public static final String ISSUER_PACKAGE = "com.ebcard.cashbeeinapp";

	private static final String PREFS = "cashbee";
	private static final String KEY_PRINCIPAL = "principal_type";

	/** "U" (SIM card), "C" (plastic card read by NFC) or "" (none). */
	public static String getPrincipalType(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PRINCIPAL, "");
	}

	public static void setPrincipalType(Context context, String type) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PRINCIPAL, type).commit();
	}

	public static String getPhoneNumber(Context context) {
		return DeviceUtils.getPhoneNumber(context);
	}

	/** The SIM's ICCID. */
	public static String getUiccNumber(Context context) {
		return DeviceUtils.getSimSerial(context);
	}

	/** "SKT", "KT", "LGU" or the operator name as the device reports it. */
	public static String getTelecom(Context context) {
		String name = DeviceInfo.getOperatorName(context);
		return "LGT".equals(name) ? "LGU" : name;
	}

	/** The issuer's in-app service is there when its app is installed. */
	public static boolean isInAppEnabled(Context context) {
		return DeviceUtils.isPackageInstalled(context, ISSUER_PACKAGE);
	}

	/** The carrier's SIM in-app service needs a ready SIM. */
	public static boolean isTelecomInAppEnabled(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isNfcSupported(Context context) {
		return NfcAdapter.getDefaultAdapter(context) != null;
	}

	public static boolean isNfcEnabled(Context context) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		return adapter != null && adapter.isEnabled();
	}

	public static void openNfcSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Opens the issuer's app, or its store page when it is missing. */
	public static void openCashbeeSettings(Context context) {
		DeviceUtils.launchAppOrStore(context, ISSUER_PACKAGE, "market://details?id=" + ISSUER_PACKAGE);
	}

	public static void openTelecomSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
