/*
 * Fills each home-screen widget instance with the same layout. Each button is wired to open
 * MainActivity with its own command number in "extra_appwidget_command", from 100 for the search
 * area to 105 for launching the app.
 */
package com.cyritro.pib.smart.common.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.ui.MainActivity;

public class PIBAppWidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context ctxt, AppWidgetManager mgr, int[] appWidgetIds) {
		// Every widget id gets an identical set of views. The loop only repeats the update per id.
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews views = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget);
			views.setOnClickPendingIntent(R.id.rl_search, commandPendingIntent(ctxt, 100));
			views.setOnClickPendingIntent(R.id.btn_bankbook_inquiry, commandPendingIntent(ctxt, 101));
			views.setOnClickPendingIntent(R.id.btn_easy_transfer, commandPendingIntent(ctxt, 102));
			views.setOnClickPendingIntent(R.id.btn_cash_withdraw, commandPendingIntent(ctxt, 103));
			views.setOnClickPendingIntent(R.id.btn_pot, commandPendingIntent(ctxt, 104));
			views.setOnClickPendingIntent(R.id.btn_execute_app, commandPendingIntent(ctxt, 105));
			mgr.updateAppWidget(appWidgetIds[i], views);
		}
	}
	
	/**
	 * The command doubles as the request code. Intents that differ only in extras count as the
	 * same PendingIntent, so without distinct request codes, for example 101 for bankbook inquiry
	 * and 102 for easy transfer, every button would share one intent and one command.
	 */
	private PendingIntent commandPendingIntent(Context ctxt, int command) {
		Intent appMainIntent = new Intent(ctxt, MainActivity.class);
		appMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		appMainIntent.putExtra("extra_appwidget_command", command);
		PendingIntent pendingIntent = PendingIntent.getActivity(ctxt, command, appMainIntent, 0x08000000);
		return pendingIntent;
	}
}
