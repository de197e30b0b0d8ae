package com.cyritro.pib.smart.common.util;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.ui.MainActivity;

/**
 * Widget provider showing the remote control channel states of pib smart
 */
public class RCAppWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Every change intent uses request code 0 and no extras. Only the action tells them apart, so
	 * each channel still gets its own PendingIntent.
	 */
	@SuppressLint("InlinedApi")
	public PendingIntent broadcastPendingIntent(Context ctxt, String cmd) {
		
		Intent cmdIntent = new Intent();
		cmdIntent.setAction(cmd);
		cmdIntent.setPackage(ctxt.getPackageName());
		// Lets the tap reach the receiver even while the app is in the stopped state after a force
		// stop.
		cmdIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, cmdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
	
	/**
	 * Ready mode: every channel button only asks for the current state. Subclasses override this
	 * for their single-button layouts.
	 */
	public RemoteViews buildRemoteViews(Context ctxt, int appWidgetId, String[] states) {
		
		/**
		 * <b>Build widget views of remote control pib smart service from application context and remote state array</b><br>
		 * <pre>
		 * set on click pending intent event listener at INQ_REMOTE_STATE broadcast receiver.
		 * switch at remote state INT channel true or false
		 * if channel state is true.
		 * then change button image resource to rc_int_on_out.
		 * else then change button image resource to rc_int_off_out.
		 * </pre>
		 * @param ctxt {@link Context}
		 * @param states	{@link String}[][{@code INT, SMT, TELE, ATM}]
		 * @return {@link RemoteViews}
		 */
		RemoteViews views = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_rc_btns);
		views.setOnClickPendingIntent(R.id.btn_int_allow, inquiryPendingIntent(ctxt));
		views.setOnClickPendingIntent(R.id.btn_smt_allow, inquiryPendingIntent(ctxt));
		views.setOnClickPendingIntent(R.id.btn_tele_allow, inquiryPendingIntent(ctxt));
		views.setOnClickPendingIntent(R.id.btn_atm_allow, inquiryPendingIntent(ctxt));
		views.setOnClickPendingIntent(R.id.btn_title, openMainPendingIntent(ctxt));
		// states must hold at least four entries in INT, SMT, TELE, ATM order; readRemoteStates
		// always returns exactly that.
		String  int_state = states[0];
		String  smt_state = states[1];
		String tele_state = states[2];
		String  atm_state = states[3];
		// "Y".equals tolerates null, so a missing or unexpected value draws the off image.
		if ("Y".equals(int_state)) {
			views.setInt(R.id.btn_int_allow, "setImageResource", R.drawable.rc_int_on_out);
		} else {
			views.setInt(R.id.btn_int_allow, "setImageResource", R.drawable.rc_int_off_out);
		}
		if ("Y".equals(smt_state)) {
			views.setInt(R.id.btn_smt_allow, "setImageResource", R.drawable.rc_smt_on_out);
		} else {
			views.setInt(R.id.btn_smt_allow, "setImageResource", R.drawable.rc_smt_off_out);
		}
		if ("Y".equals(tele_state)) {
			views.setInt(R.id.btn_tele_allow, "setImageResource", R.drawable.rc_tele_on_out);
		} else {
			views.setInt(R.id.btn_tele_allow, "setImageResource", R.drawable.rc_tele_off_out);
		}
		if ("Y".equals(atm_state)) {
			views.setInt(R.id.btn_atm_allow, "setImageResource", R.drawable.rc_atm_on_out);
		} else {
			views.setInt(R.id.btn_atm_allow, "setImageResource", R.drawable.rc_atm_off_out);
		}

		return views;
	}
	
	public String[] readRemoteStates(Context ctxt){
		/**
		 * <b>Read by shared preference key-value pair which is written remote control pib smart service state</b><br>
		 * <pre>
		 * </pre>
		 * @param ctxt {@link Context}
		 * @return {@link String}[][{@code INT, SMT, TELE, ATM}]
		 */
		String[] states = {"N","N","N","N"};
		// A missing key falls back to "N", so before any state is written every channel shows as
		// off.
		SharedPreferences rc_pref = ctxt.getSharedPreferences("pref_remote_state_key", Context.MODE_PRIVATE);
		states[0] = rc_pref.getString("pref_remote_channel_int_key", "N");
		states[1] = rc_pref.getString("pref_remote_channel_smt_key", "N");
		states[2] = rc_pref.getString("pref_remote_channel_tele_key", "N");
		states[3] = rc_pref.getString("pref_remote_channel_atm_key", "N");
		return states;
	}
	
	@SuppressLint("InlinedApi")
	public PendingIntent inquiryPendingIntent(Context ctxt) {
		/**
		 * <b>Create pending intent to broadcast inquiry command on click event listener</b><br>
		 * <pre>
		 * set INQ_REMOTE_STATE action
		 * add flag {@code Intent.FLAG_INCLUDE_STOPPED_PACKAGES}
		 * deliver to stopped application too
		 * make pending intent for broadcast intent
		 * </pre>
		 * @param ctxt {@link Context}
		 * @return {@link PendingIntent}
		 */
		Intent cmdIntent = new Intent();
		cmdIntent.setAction("com.cyritro.pib.smart.INQ_REMOTE_STATE");
		cmdIntent.setPackage(ctxt.getPackageName());
		cmdIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// Shares request code 0 with the change intents, but its distinct action keeps it a
		// separate PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, cmdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * Change mode: each button broadcasts its own CHANGE action and uses the images without
	 * "_out".
	 */
	public RemoteViews buildChangeViews(Context ctxt, int appWidgetId, String[] states) {
		RemoteViews views = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_rc_btns);
		
		/**
		 * <b>Build widget views of remote control pib smart service from application context and remote state array</b><br>
		 * <pre>
		 * set on click pending intent event listener at broadcast receiver.
		 * switch at remote state INT channel true or false
		 * if channel state is true.
		 * then change button image resource to rc_int_on.
		 * else then change button image resource to rc_int_off.
		 * </pre>
		 * @param ctxt {@link Context}
		 * @param states	{@link String}[][{@code INT, SMT, TELE, ATM}]
		 * @return {@link RemoteViews}
		 */
		views.setOnClickPendingIntent(R.id.btn_int_allow, broadcastPendingIntent(ctxt, "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_INT"));
		views.setOnClickPendingIntent(R.id.btn_smt_allow, broadcastPendingIntent(ctxt, "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_SMT"));
		views.setOnClickPendingIntent(R.id.btn_tele_allow, broadcastPendingIntent(ctxt, "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_TELE"));
		views.setOnClickPendingIntent(R.id.btn_atm_allow, broadcastPendingIntent(ctxt, "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_ATM"));
		views.setOnClickPendingIntent(R.id.btn_title, openMainPendingIntent(ctxt));
		String  int_state = states[0];
		String  smt_state = states[1];
		String tele_state = states[2];
		String  atm_state = states[3];
		if ("Y".equals(int_state)) {
			views.setInt(R.id.btn_int_allow, "setImageResource", R.drawable.rc_int_on);
		} else {
			views.setInt(R.id.btn_int_allow, "setImageResource", R.drawable.rc_int_off);
		}
		if ("Y".equals(smt_state)) {
			views.setInt(R.id.btn_smt_allow, "setImageResource", R.drawable.rc_smt_on);
		} else {
			views.setInt(R.id.btn_smt_allow, "setImageResource", R.drawable.rc_smt_off);
		}
		if ("Y".equals(tele_state)) {
			views.setInt(R.id.btn_tele_allow, "setImageResource", R.drawable.rc_tele_on);
		} else {
			views.setInt(R.id.btn_tele_allow, "setImageResource", R.drawable.rc_tele_off);
		}
		if ("Y".equals(atm_state)) {
			views.setInt(R.id.btn_atm_allow, "setImageResource", R.drawable.rc_atm_on);
		} else {
			views.setInt(R.id.btn_atm_allow, "setImageResource", R.drawable.rc_atm_off);
		}
		
		return views;
	}
	
	public PendingIntent openMainPendingIntent(Context ctxt) {
		Intent appMainIntent = new Intent(ctxt, MainActivity.class);
		appMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		appMainIntent.putExtra("extra_appwidget_command", 105);
		// Request code and extra 105 match the execute-app button of PIBAppWidgetProvider. The
		// intents are equal, so both resolve to one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctxt, 105, appMainIntent, 0x08000000);
		return pendingIntent;
	}
	
	/**
	 * Returns every widget of this provider class to ready mode using the latest stored states.
	 */
	public void drawReadyWidgets(Context ctxt){
		AppWidgetManager mgr = AppWidgetManager.getInstance(ctxt);
		// getClass() makes each subclass update only its own widget instances with its own
		// overridden builder.
		int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(ctxt, getClass()));
		// States are read once and shared by all widget ids in the loop.
		String[] states = readRemoteStates(ctxt);
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews views = buildRemoteViews(ctxt, appWidgetIds[i], states);
			mgr.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Unlike drawReadyWidgets, this puts every widget of this class into change mode.
	 */
	public void redrawRemoteWidgets(Context ctxt) {
		/**
		 * <b>Retrieve remote control pib smart ui states and redraw widgets.</b><br>
		 * <pre>
		 * build appWidgetManager with application context
		 * get app widget ids of remote control pib smart
		 * read remote control pib smart ui states
		 * for each app widget ids length
		 * 		build views of remote control pib smart from app widget ids and states
		 * 		update remote control widgets app widget id and respective views
		 * 		</pre>
		 * @param ctxt {@link Context}
		 * @return void
		 */
		int[] appWidgetIds = AppWidgetManager.getInstance(ctxt).getAppWidgetIds(new ComponentName(ctxt, getClass()));
		String[] states = readRemoteStates(ctxt);
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews views = buildChangeViews(ctxt, appWidgetIds[i], states);
			AppWidgetManager.getInstance(ctxt).updateAppWidget(appWidgetIds[i], views);
		}
	}

	@Override
	public void onReceive(Context ctxt, Intent intent) {
		/** 
		 * Redraws the widgets on the redraw and ready broadcasts.
		 */
		super.onReceive(ctxt, intent);
		// super.onReceive has already sent the standard widget broadcasts to onUpdate. The custom
		// actions below are checked only after that.
		String action = intent.getAction();
		if("com.cyritro.pib.smart.REDRAW_REMOTE_WIDGET".equals(action)){
			redrawRemoteWidgets(ctxt);
		}else if("com.cyritro.pib.smart.DRAW_READY_WIDGET".equals(action)){
			drawReadyWidgets(ctxt);
		}
		
	}
	
	@Override
	public void onUpdate(Context ctxt, AppWidgetManager mgr, int[] appWidgetIds) {
		
		/**
		 * <b>Initialize app widget with initially state from shared preference value</b><br>
		 * <pre>
		 * Gets all values key-value from shared preferences and initialize widgets.
		 * If there is not a key in shared preference, grant default value N.
		 * 
		 * for each appWidgetIds
		 * 		build views of remote control pib smart
		 * 		update app widget of remote control pib smart
		 * </pre>
		 * @param ctxt {@link Context}
		 * @param mgr {@link AppWidgetManager}
		 * @param appWidgetIds int[] is index of application widgets
		 */
		
	    String[] states = readRemoteStates(ctxt);
		// onUpdate always draws ready mode, so a system update returns change-mode widgets to
		// inquiry buttons.
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews views = buildRemoteViews(ctxt, appWidgetIds[i], states);
			mgr.updateAppWidget(appWidgetIds[i], views);
		}
	}
}
