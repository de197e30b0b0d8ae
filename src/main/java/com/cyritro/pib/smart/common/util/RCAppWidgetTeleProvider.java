/*
 * Builds the RemoteViews for the telebanking remote-control widget button, using the
 * pending-intent helpers inherited from RCAppWidgetProvider. Both builders read element 2 of
 * remoteControlState, so the array needs at least three entries. "Y" there selects the "on" image;
 * any other value, including null, selects "off".
 */
package com.cyritro.pib.smart.common.util;

import android.content.Context;
import android.widget.RemoteViews;

import com.cyritro.pib.smart.R;

/**
 * Remote Control 텔레뱅킹 Widget Provider
 * 
 */
public class RCAppWidgetTeleProvider extends RCAppWidgetProvider {

	/**
	 * The normal view's button runs the inherited inquiry intent and uses the "_out" image
	 * variants.
	 */
	@Override
	public RemoteViews buildRemoteViews(Context context, int widgetId,
			String[] remoteControlState) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_rc_btn_tele);

		views.setOnClickPendingIntent(R.id.btn_allow,
				inquiryPendingIntent(context));

		if ("Y".equals(remoteControlState[2])) {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_tele_on_out);
		} else {
			views.setInt(R.id.btn_allow, "setImageResource",R.drawable.rc_tele_off_out);
		}

		return views;
	}

	/**
	 * The change view's button sends the CHANGE_REMOTE_STATE_TELE broadcast instead and uses the
	 * plain on/off images.
	 */
	@Override
	public RemoteViews buildChangeViews(Context context, int widgetId,
			String[] remoteControlState) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_rc_btn_tele);

		views.setOnClickPendingIntent(R.id.btn_allow,
				broadcastPendingIntent(context, "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_TELE"));

		if ("Y".equals(remoteControlState[2])) {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_tele_on);
		} else {
			views.setInt(R.id.btn_allow, "setImageResource",R.drawable.rc_tele_off);
		}

		return views;
	}
}
