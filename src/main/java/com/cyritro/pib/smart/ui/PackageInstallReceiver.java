package com.cyritro.pib.smart.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Package 설치 Broadcast Notification
 * 프로그램 설치 후 실행됨
 *
 */
class PackageInstallReceiver extends BroadcastReceiver {
	final IntroFragment owner;

	PackageInstallReceiver(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action_package_installed broadcast is handled. The installed package must equal
		// the packageName field of the SMTPOT app info.
		if ("action_package_installed".equals(intent.getAction())) {
			String installedPackage = intent.getStringExtra("extra_installed_package");
			// serverConfig must be set and contain SMTPOT before this broadcast arrives. equals is
			// called on the config value, so a null extra just fails the match.
			if (owner.serverConfig.getAppInfo("SMTPOT").packageName.equals(installedPackage)) {
				owner.activity.goMainActivity();
			}
		}
	}
}
