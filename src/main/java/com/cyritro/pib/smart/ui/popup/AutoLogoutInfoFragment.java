/*
 * Shows a non-cancellable dialog that counts down the last seconds of the login session and lets
 * the user log out or extend the session. onCreateView fills in the message, wires both buttons,
 * starts a LogoutCountdownTask on a Timer every second and pauses the session timeout. onDismiss
 * cancels the Timer and turns the timeout back on, so each pause is matched by a resume.
 */
package com.cyritro.pib.smart.ui.popup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.SessionTimeoutManager;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AutoLogoutInfoFragment extends DialogFragment implements View.OnClickListener {

    /**
     * LogoutCountdownTask, through RemainTimeUpdater, writes the seconds left into this view on
     * the UI thread.
     */
    TextView remainTimeView;
    /**
     * Set in onCreate from the host; the cast throws if the host is not a WebBaseActivity. The
     * buttons and the countdown task use it.
     */
    WebBaseActivity activity;
    private Timer timer;

    /**
     * Both buttons run their action first and then call dismiss(), so the session call is made before
     * dismiss() runs.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                activity.logout();
                dismiss();
                break;
            case R.id.btn_extension:
                LoginSession.requestCommon(activity);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE. Back presses and outside taps do not dismiss
        // the dialog.
        setStyle(1, 0);
        setCancelable(false);
        activity = (WebBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_auto_logout_info, container, false);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        remainTimeView = (TextView) view.findViewById(R.id.tv_remain_time);
        TextView tValue = (TextView) view.findViewById(R.id.tv_auto_logout_info);
        // The session length from AppConfig is formatted into the phrase that gets highlighted,
        // and that phrase is then placed inside the full message.
        String timeText = String.format(getString(R.string.auto_logout_format_while, AppConfig.getInstance().sessionTime));
        SpannableString value = new SpannableString(String.format(getString(R.string.auto_logout_format_msg), timeText));
        // indexOf finds the first place the phrase occurs; if the message format does not contain
        // it, the result is -1 and no color span is added.
        int foregroundColorStartIndex = value.toString().indexOf(timeText);
        if (foregroundColorStartIndex != -1) {
            value.setSpan(new ForegroundColorSpan(Color.parseColor("#a77a40")), foregroundColorStartIndex, foregroundColorStartIndex + timeText.length(), 0);
        }
        tValue.setText(value);

        List<View> buttons = new ArrayList<View>();
        buttons.add(view.findViewById(R.id.btn_logout));
        buttons.add(view.findViewById(R.id.btn_extension));
        for (View button : buttons) {
            button.setOnClickListener(this);
        }

        timer = new Timer();
        // A delay of zero and a period of 1000 ms make the first tick run at once and the later
        // ticks run each second on the Timer's own thread.
        timer.schedule(new LogoutCountdownTask(this), 0, 1000);

        // pause session timeout
        SessionTimeoutManager.getInstance(activity).setActive(false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling the Timer stops later countdown ticks.
        if (timer != null)
            timer.cancel();
        // resume session timeout
        SessionTimeoutManager.getInstance(activity).setActive(true);
    }

}
