package com.cyritro.smart.common.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyritro.smart.common.TabletResources;

/**
 * 디바이스의 정보를 반환하는 유틸리티입니다. 전화번호, Serial 번호 등 획득할 수 있는 정보가 반환되지 않을 경우
 * 빈문자열 또는 0이 반환될 수 있으므로 이를 참고하여 활용하시기 바랍니다.
 */
@SuppressLint("NewApi")
public final class DeviceUtils {

	/**
	 * 시스템에 설치된 패키지명으로 앱 또는 store 로 연결합니다.<br>
     * ex)<code>DeviceUtils.launchAppOrStore(this, "com.hancom.office", "market://details?id=com.hancom.office");</code>
     * @param context - Context
     * @param packageName - 패키지명
     * @param url - 마켓의 주소
	 */
	public static void launchAppOrStore(Context context, String packageName,
			String url) {

		// A launcher intent limited to this package finds the app's entry activity.
		// resolveActivity returns null when no such activity exists, which sends the user to the
		// store instead.
		Intent launchAppIntent = new Intent(Intent.ACTION_MAIN);
		launchAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchAppIntent.setPackage(packageName);
		ResolveInfo applicationInfo = context.getPackageManager()
				.resolveActivity(launchAppIntent, 0);
		if (applicationInfo != null) {
			ComponentName com = new ComponentName(packageName, applicationInfo.activityInfo.name);
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setComponent(com);
			// FLAG_ACTIVITY_NEW_TASK is required because context may be a non-Activity context.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(launchIntent);
		} else {
			// If nothing can handle url, startActivity throws ActivityNotFoundException, and it is
			// not caught here.
			Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(storeIntent);
		}
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(TabletResources.is_tablet);
	}

	public static boolean isLaunchable(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		ResolveInfo applicationInfo = context.getPackageManager()
				.resolveActivity(intent, 0);
		return applicationInfo != null;
	}

	/**
	 * versionName 반환
	 */
	public static String getVersionName(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pkgMgr = context.getPackageManager();
		try {
			// Surrounding whitespace in the name is ignored. A null packageName throws
			// NullPointerException before the lookup.
			PackageInfo info = pkgMgr.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openUrl(Context context, String url) {
		Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		openUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(openUrlIntent);
	}

    /**
	 * 단말기의 디버깅 모드를 사용할 수 있는지 Boolean 값으로 반환한다.
	 * @param context - Application의 Context
	 */
	@SuppressLint("InlinedApi")
	public static boolean isAdbEnabled(Context context) {
		int adbEnabled;

		// Before API 17 the flag lived in Settings.Secure. The Global constant is inlined at
		// compile time, so the same key string is read on both paths.
		if(Build.VERSION.SDK_INT < 17)
			adbEnabled = Settings.Secure.getInt(context.getContentResolver(),
					Settings.Global.ADB_ENABLED, 0);
		else
			adbEnabled = Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.ADB_ENABLED, 0);

		// A missing setting reads as 0 and so counts as disabled.
		return (adbEnabled != 0);
	}

	/**
	 * 액티비티를 벗어나면 즉시 종료하도록('활동 유지 안함') 설정되어 있는지 Boolean 값으로 반환합니다.
	 * @param context - Application의 Context
	 */
	@SuppressLint("InlinedApi")
	public static boolean isAlwaysFinishActivities(Context context) {
		int alwaysFinishActivities;

		// Before API 17 this flag lived in Settings.System.
		if(Build.VERSION.SDK_INT < 17)
			alwaysFinishActivities = Settings.System.getInt(context.getContentResolver(),
					Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		else
			alwaysFinishActivities = Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);

		return (alwaysFinishActivities != 0);
	}

    /**
     * 디바이스에서 설정에서 '출처를 알 수 없는 앱 설치' 사용가능 여부를 반환합니다.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
    public static boolean isUnknownSourcesEnabled(Context context) {
		int installNonMarketAppAllowed;

		// Before API 17 this flag lived in Settings.Secure.
		if(Build.VERSION.SDK_INT < 17)
			installNonMarketAppAllowed = Settings.Secure.getInt(context.getContentResolver(),
					Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		else
			installNonMarketAppAllowed = Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.INSTALL_NON_MARKET_APPS, 0);

        return (installNonMarketAppAllowed != 0);
    }

	/**
	 * 개발자 설정을 조작하는 스크린을 호출합니다.
	 * @param context - Application의 Context
	 */
	public static void openDevelopmentSettings(Context context) {
		Intent openDevSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		openDevSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(openDevSettingsIntent);
	}

	/**
	 * 장치 보안 설정을 조작하는 스크린을 호출합니다.
	 * @param context - Application의 Context
	 */
	public static void openSecuritySettings(Context context) {
		Intent openSecuritySettingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		openSecuritySettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(openSecuritySettingsIntent);
	}

	/**
	 * 어플리케이션 설정을 조작하는 스크린을 호출합니다.
	 * @param context - Application의 Context
	 */
	public static void openApplicationSettings(Context context) {
		Intent openSecuritySettingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
		openSecuritySettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(openSecuritySettingsIntent);
	}

	/**
	 * API Level 11 이상에서는 보안 설정 화면을 호출하고 그렇지 않은 경우는 어플리케이션 설정 화면을 호출합니다.
	 * @param context - Application의 Context
	 */
	public static void openSecurityOrAppSettings(Context context) {
		// Greater than 10 means API 11 and up.
		if(Build.VERSION.SDK_INT > 10) {
			openSecuritySettings(context);
		} else {
			openApplicationSettings(context);
		}
	}

	/**
	 * IMEI 와 ANDROID_ID 를 각각 변환하여 '-' 로 이어 붙인 디바이스 ID 를 반환합니다.<br>
	 * 실패할 경우 null 을 반환합니다.
	 * @param context - Application의 Context
	 */
	public static String getHashedDeviceId(Context context) {
        String deviceId = null;
        try {
        	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Appending "" turns a null device id into the text "null" instead of throwing, so
            // both halves are always present.
            String deviceIdTemp = telephonyManager.getDeviceId() + "";
            String imei = Base64Util.encode(deviceIdTemp.getBytes("UTF-8"));

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
            String androidIdDigest = Base64Util.encode(androidId.getBytes("UTF-8"));

            // Each half is the Base64 text of the raw value, joined by '-'.
            deviceId = imei + "-" + androidIdDigest;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields null, for example a SecurityException when the phone-state
            // permission is missing.
            deviceId = null;
        }
        return deviceId;
	}

	/**
	 * 전화번호를 반환합니다.<br>
	 * 전화번호를 획득할 수 없을 경우 빈문자열을 반환합니다.
	 * @param context - Application의 Context
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		// getLine1Number is outside any try, so a permission failure propagates to the caller.
		// Only a null result becomes "".
		String phoneNumber = tm.getLine1Number();
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		return phoneNumber;
	}

	/**
	 * 현재 디바이스에서 Google Play 서비스가 사용 가능한지 체크합니다.<br>
	 * 사용할 수 없고 복구 가능한 오류이면 오류 다이얼로그를, 그렇지 않으면 토스트를 표시합니다.
	 * @param context - Application의 Context
	 */
	public static boolean checkGooglePlayServices(Context context ) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && context instanceof Activity) {
                // The dialog needs an Activity, so other contexts fall back to the toast. 9000
                // is the request code that comes back to that Activity's onActivityResult.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, 9000);
                dialog.show();
            } else {
                Toast.makeText(context, "Google Play Service is not supported", Toast.LENGTH_LONG).show();
            }
            // Both the dialog path and the toast path report false.
            return false;
        }
        return true;
	}

	/**
	 * GooglePlay 가 사용 가능한지 체크합니다.
	 * @param context - Application의 Context
	 */
	public static boolean isGmsRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// If the gms process is running, the device counts as available without the check. Only
		// when it is not running can a dialog or toast appear.
		for (ActivityManager.RunningAppProcessInfo service : manager.getRunningAppProcesses()) {
			if (service.processName.equals("com.google.android.gms")) {
				return true;
			}
		}
		return checkGooglePlayServices(context);
	}

	/**
	 * 디바이스에서 IMEI 정보를 반환합니다.
	 * @param context - Application의 Context
	 */
	public static String getImei(Context context) {
		String imei;
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (imei == null) {
				imei = "";
			}
		} catch (Exception e) {
			// An exception and a null id both give "", so callers cannot tell a denied read from
			// an absent value.
			imei = "";
		}
        return imei;
	}

	/**
	 * 디바이스의 IMSI 정보를 반환합니다.<br>
	 * IMSI 정보를 획득할 수 없을 경우 빈문자열을 반환합니다.
	 * @param context - Application의 Context
	 */
	public static String getImsi(Context context) {
		String imsi;
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi == null) {
				imsi = "";
			}
		} catch (Exception e) {
			imsi = "";
		}
        return imsi;
	}

	/**
	 * 디바이스의 SIM Serial 정보를 반환합니다.<br>
	 * SIM Serial 정보를 획득할 수 없을 경우 빈문자열을 반환합니다.
	 * @param context - Application의 Context
	 */
	public static String getSimSerial(Context context) {
		String simSerial;
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
 			simSerial = tm.getSimSerialNumber();
			if (simSerial == null) {
				simSerial = "";
			}
		} catch (Exception e) {
			simSerial = "";
		}
        return simSerial;
	}

	/**
	 * 이 설치본을 나타내는 토큰을 반환합니다. 처음 호출할 때 만들어 저장하고 이후 같은 값을 돌려줍니다.
	 * @param context - Application의 Context
	 */
	public static String getDeviceToken(Context context) {
		android.content.SharedPreferences prefs = context.getSharedPreferences("device_token", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = java.util.UUID.randomUUID().toString();
			prefs.edit().putString("token", token).apply();
		}
		return token;
	}

	/**
	 * 디바이스 화면가로 Pixel 사이즈를 반환합니다.
	 * @param context - Application의 Context
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Returns 0 when there is no default display.
		return (display == null) ? 0 : getDisplaySize(display).x;
	}

	/**
	 * 디바이스 화면 높이 Pixel 사이즈를 반환합니다.
	 * @param context - Application의 Context
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return (display == null) ? 0 : getDisplaySize(display).y;
	}

	@SuppressWarnings("deprecation")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		// Display.getSize exists from API 13. Older levels fall back to the deprecated getWidth
		// and getHeight.
		if(Build.VERSION.SDK_INT >= 13) {
			display.getSize(point);
		}
		else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

}
