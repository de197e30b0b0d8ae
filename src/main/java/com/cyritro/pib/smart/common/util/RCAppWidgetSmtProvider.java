package com.cyritro.pib.smart.common.util;

import android.content.Context;
import android.widget.RemoteViews;

import com.cyritro.pib.smart.R;

/**
 * SMT channel widget, index 1 of the state array, with two logo icons that open MainActivity.
 */
public class RCAppWidgetSmtProvider extends RCAppWidgetProvider {

	@Override
	public RemoteViews buildRemoteViews(Context ctxt, int appWidgetId, String[] states) {
		
		RemoteViews views = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_rc_btn_smt);
		views.setOnClickPendingIntent(R.id.btn_allow, inquiryPendingIntent(ctxt));
		// Both logos get the same open-main intent, so whichever one is shown opens MainActivity
		// with command 105.
		views.setOnClickPendingIntent(R.id.btn_logo_on, openMainPendingIntent(ctxt));
		views.setOnClickPendingIntent(R.id.btn_logo_off, openMainPendingIntent(ctxt));
		views.setInt(R.id.btn_logo_on, "setImageResource", R.drawable.rc_smt_logo_on_out);
		views.setInt(R.id.btn_logo_off, "setImageResource", R.drawable.rc_smt_logo_off_out);
		
		// Exactly one logo is visible at a time. Null or any value other than "Y" counts as off.
		if ("Y".equals(states[1])) {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_smt_on_out);
			// 0 and 4 are View.VISIBLE and View.INVISIBLE. The hidden logo keeps its space in the
			// layout.
			views.setInt(R.id.btn_logo_on, "setVisibility", 0);
			views.setInt(R.id.btn_logo_off, "setVisibility", 4);
		} else {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_smt_off_out);
			views.setInt(R.id.btn_logo_on, "setVisibility", 4);
			views.setInt(R.id.btn_logo_off, "setVisibility", 0);
		}

		return views;
	}
	
	@Override
	public RemoteViews buildChangeViews(Context ctxt, int appWidgetId, String[] states) {
		
		RemoteViews views = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_rc_btn_smt);
		/**
		 * <b>Build widget views of remote control pib smart service from application context and remote state array</b><br>
		 * <pre>
		 * set on click pending intent event listener at button ( SMT ) and each logo on/off icons.
		 * set logo on icon to rc_smt_logo_on and logo off icon to rc_smt_logo_off.
		 * switch at remote state SMT channel true or false
		 * if channel state is true.
		 * then change button image resource to rc_smt_on, show logo on icon and hide logo off icon
		 * else then change button image resource to rc_smt_off, hide logo on icon and show logo off icon
		 * </pre>
		 * @param ctxt {@link Context}
		 * @param states	{@link String}[][{@code INT, SMT, TELE, ATM}]
		 * @return {@link RemoteViews}
		 */
		views.setOnClickPendingIntent(R.id.btn_allow, broadcastPendingIntent(ctxt, "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_SMT"));
		// Change mode moves only the button to CHANGE_REMOTE_STATE_SMT; the logos still open
		// MainActivity.
		views.setOnClickPendingIntent(R.id.btn_logo_on, openMainPendingIntent(ctxt));
		views.setOnClickPendingIntent(R.id.btn_logo_off, openMainPendingIntent(ctxt));
		views.setInt(R.id.btn_logo_on, "setImageResource", R.drawable.rc_smt_logo_on);
		views.setInt(R.id.btn_logo_off, "setImageResource", R.drawable.rc_smt_logo_off);
		
		// Same visibility rule as the ready views, but with the images that lack the "_out"
		// suffix.
		if ("Y".equals(states[1])) {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_smt_on);
			views.setInt(R.id.btn_logo_on, "setVisibility", 0);
			views.setInt(R.id.btn_logo_off, "setVisibility", 4);
		} else {
			views.setInt(R.id.btn_allow, "setImageResource", R.drawable.rc_smt_off);
			views.setInt(R.id.btn_logo_on, "setVisibility", 4);
			views.setInt(R.id.btn_logo_off, "setVisibility", 0);
		}

		return views;
	}
}
