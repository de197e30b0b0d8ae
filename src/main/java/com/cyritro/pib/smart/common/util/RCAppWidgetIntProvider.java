package com.cyritro.pib.smart.common.util;

import android.content.Context;
import android.widget.RemoteViews;

import com.cyritro.pib.smart.R;

/**
 * One-button widget for the INT channel, which is index 0 of the state array.
 */
public class RCAppWidgetIntProvider extends RCAppWidgetProvider {

	@Override
	public RemoteViews buildRemoteViews(Context ctxt, int appWidgetId, String[] states) {
		
		RemoteViews views = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_rc_btn_int);
		// Ready views make a tap send only an inquiry and use the _out images. Change views use
		// the plain images.
		views.setOnClickPendingIntent(R.id.btn_allow, inquiryPendingIntent(ctxt));
		
		// Null or any value other than "Y" shows the off image.
		if ("Y".equals(states[0])) {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_int_on_out);
		} else {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_int_off_out);
		}

		return views;
	}

	@Override
	public RemoteViews buildChangeViews(Context ctxt, int appWidgetId, String[] states) {
		// In change views a tap broadcasts CHANGE_REMOTE_STATE_INT instead of an inquiry.
		RemoteViews views = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_rc_btn_int);

		/**
		 * <b>Build widget views of remote control pib smart service from application context and remote state array</b><br>
		 * <pre>
		 * set on click pending intent event listener at button ( INT ).
		 * switch at remote state INT channel true or false
		 * if channel state is true.
		 * then change button image resource to rc_int_on.
		 * else then change button image resource to rc_int_off.
		 * </pre>
		 * @param ctxt {@link Context}
		 * @param states	{@link String}[][{@code INT, SMT, TELE, ATM}]
		 * @return {@link RemoteViews}
		 */
		views.setOnClickPendingIntent(R.id.btn_allow, broadcastPendingIntent(ctxt, "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_INT"));
		if ("Y".equals(states[0])) {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_int_on);
		} else {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_int_off);
		}

		return views;
	}
}
