/*
 * Asks the user to confirm leaving for another app, driven by the fragment arguments
 * extra_popup_type, extra_app_info, extra_page_info and an optional SSOTOKEN. onCreate reads the
 * type once, onCreateView chooses the visible section and wires the buttons, and the move button
 * dismisses the dialog before launching the app or opening the URL.
 */
package com.cyritro.pib.smart.ui.popup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms moving to another app. popupType 0 launches the app by package name; any other value opens
 * appInfo.url and shows the install section instead.
 */
public class AppMovePopupFragment extends android.support.v4.app.DialogFragment
    implements View.OnClickListener {

  /**
   * Taken from getActivity in onCreate, so the host must be a WebBaseActivity; it is the context
   * for launching and for the checkbox listener.
   */
  WebBaseActivity activity;
  private int popupType;

  private void launchApp() {
    final Bundle args = getArguments();
    AppInfo appInfo = (AppInfo) args.getParcelable("extra_app_info");
    PageInfo pageInfo = (PageInfo) args.getParcelable("extra_page_info");

    String ssoToken = args.getString("SSOTOKEN");

    // With a logged-in session and a token, the current session is logged out first and the token
    // goes to the launched app; otherwise the app is launched without one.
    if (LoginSession.getInstance().isLoggedIn() && ssoToken != null) {
      activity.logout();
      AppHelper.launchAppWithToken(activity, appInfo.packageName, ssoToken, pageInfo);
    } else {
      AppHelper.launchApp(activity, appInfo.packageName, pageInfo);
    }
  }

  private void openUrl() {
    final Bundle args = getArguments();
    AppInfo appInfo = (AppInfo) args.getParcelable("extra_app_info");
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.url));
    // The view intent starts in a new task with FLAG_ACTIVITY_CLEAR_TOP.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
      case R.id.btn_popup_close:
        dismiss();
        break;

      case R.id.btn_move:
        // The dialog is dismissed first; the launch and URL calls still use the activity captured
        // in onCreate.
        dismiss();
        if (popupType == 0) {
          launchApp();
        } else {
          openUrl();
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(1, 0);
    setCancelable(false);

    activity = (WebBaseActivity) getActivity();
    final Bundle args = getArguments();
    // A missing type reads as 0, the launch case.
    popupType = args.getInt("extra_popup_type", 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_app_move_popup, container, false);
    Dialog dialog = getDialog();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    final View appNoti = view.findViewById(R.id.ll_app_move);
    final View appUrl = view.findViewById(R.id.ll_app_install);

    // Only the launch case wires the do-not-ask checkbox; the URL case hides ll_app_move and shows
    // ll_app_install instead.
    if (popupType == 0) {
      final CheckBox doNotAsk = (CheckBox) view.findViewById(R.id.cb_do_not_ask);
      doNotAsk.setOnCheckedChangeListener(new DoNotAskCheckListener(this));
    } else {
      appNoti.setVisibility(View.GONE);
      appUrl.setVisibility(View.VISIBLE);
    }

    // All three ids must exist in the layout, since each found view gets the listener without a
    // null check.
    List<View> buttons = new ArrayList<View>();
    buttons.add(view.findViewById(R.id.btn_popup_close));
    buttons.add(view.findViewById(R.id.btn_cancel));
    buttons.add(view.findViewById(R.id.btn_move));

    // Set Listener
    for (View button : buttons) {
      button.setOnClickListener(this);
    }

    return view;
  }
}
