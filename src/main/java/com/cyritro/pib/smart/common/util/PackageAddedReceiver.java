package com.cyritro.pib.smart.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 앱 설치(PACKAGE_ADDED) 알림을 앱 내부 broadcast(action_package_installed)로 전달한다.
 * IntroFragment's PackageInstallReceiver waits for it while the companion-app install guide is open.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
			Intent installed = new Intent("action_package_installed");
			installed.setPackage(context.getPackageName());
			installed.putExtra("extra_installed_package", intent.getData().getSchemeSpecificPart());
			context.sendBroadcast(installed, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
		}
	}
}
