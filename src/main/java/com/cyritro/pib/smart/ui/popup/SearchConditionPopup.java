/*
 * Dialog that collects bankbook inquiry conditions and returns them through a
 * SearchConditionCallback. The caller sets category, alias, request name and callback, then calls
 * show. onCreateView pre-fills the last month as the period, shows the rows-shown choice only for
 * deposit categories, and wires the buttons and back key to listener objects built on this popup.
 * handleButtonClick validates the period, maps the radio choices to codes, and reports either the
 * conditions or a dismissal.
 */
package com.cyritro.pib.smart.ui.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Inquiry conditions of the bankbook screen: period (yyyy-MM-dd), a text the rows must contain, the rows
 * shown (INQ_TGT_DIS_1: 1 all, 2 deposits, 3 withdrawals; deposit categories only) and their order
 * (INQ_SEQ_DIS_1: 1 newest first, 2 oldest first). The primary button hands them to the callback.
 */
public class SearchConditionPopup extends android.support.v4.app.DialogFragment {
    public static final int CATEGORY_DEPOSIT_DETAIL = 0;
    public static final int CATEGORY_DEPOSIT_SPECIAL = 1;
    public static final int CATEGORY_DEPOSIT_DEFAULT = 2;
    public static final int CATEGORY_FUND = 3;
    public static final int CATEGORY_LOAN_FX_GOLD = 4;
    public static final int DEFAULT_TARGET_DISPLAY = 1;
    public static final int DEFAULT_SEQUENCE_DISPLAY = 1;
    static final int BUTTON_PRIMARY = 0;
    static final int BUTTON_SECONDARY = 1;
    static final int BUTTON_TERTIARY = 2;
    static final String TAG = SearchConditionPopup.class.getSimpleName();

    /**
     * Defaults to the plain deposit category, so the rows-shown choice stays visible unless
     * setCategory picks fund or loan/FX/gold.
     */
    private int category = CATEGORY_DEPOSIT_DEFAULT;
    /**
     * Empty rather than null, so the header never reads "null" when a setter is skipped.
     */
    private String accountAlias = "";
    private String requestName = "";
    private SearchConditionCallback callback;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText keywordEdit;
    private RadioGroup targetGroup;
    private RadioGroup sequenceGroup;

    public static SearchConditionPopup newInstance() {
        return new SearchConditionPopup();
    }

    /**
     * Every setter must run before show, since onCreateView reads their values only once.
     */
    public void setCategory(int category) { this.category = category; }

    public void setAccountAlias(String alias) { this.accountAlias = alias; }

    public void setRequestName(String name) { this.requestName = name; }

    public void setCallback(SearchConditionCallback callback) { this.callback = callback; }

    public void show(WebBaseActivity activity) {
        show(activity.getSupportFragmentManager().beginTransaction(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_search_condition, container, false);
        ((TextView) view.findViewById(R.id.tv_search_account)).setText(accountAlias + " " + requestName);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        endDateEdit = (EditText) view.findViewById(R.id.et_search_end_date);
        endDateEdit.setText(format.format(calendar.getTime()));
        // Goes one month back from today; Calendar clamps the day, so an end on the 31st of a
        // month gives a start on the last day of a shorter previous month.
        calendar.add(Calendar.MONTH, -1);
        startDateEdit = (EditText) view.findViewById(R.id.et_search_start_date);
        startDateEdit.setText(format.format(calendar.getTime()));
        keywordEdit = (EditText) view.findViewById(R.id.et_search_keyword);
        targetGroup = (RadioGroup) view.findViewById(R.id.rg_search_target);
        sequenceGroup = (RadioGroup) view.findViewById(R.id.rg_search_sequence);
        // Category values 0 to 2 are the deposit kinds; funds (3) and loan, FX or gold (4) hide
        // the rows-shown group.
        targetGroup.setVisibility(category <= CATEGORY_DEPOSIT_DEFAULT ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new PopupPrimaryClickListener(this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new PopupSecondaryClickListener(this));
        view.findViewById(R.id.btn_popup_close).setOnClickListener(new PopupTertiaryClickListener(this));
        getDialog().setOnKeyListener(new PopupBackKeyListener(this));
        return view;
    }

    /**
     * Primary checks the period (two real dates, start not after end) and reports the conditions; the
     * other buttons close the popup without a search.
     */
    void handleButtonClick(int button) {
        if (button == BUTTON_PRIMARY) {
            String start = startDateEdit.getText().toString().trim();
            String end = endDateEdit.getText().toString().trim();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            try {
                Date startDate = format.parse(start);
                // Non-lenient parsing still accepts a one-digit month or day and ignores extra
                // characters after the day, so both strings must be exactly ten characters. A
                // start later than the end is also rejected, and the thrown ParseException reaches
                // the same alert. When the start fails the length check, the end is never parsed.
                if (start.length() != 10 || end.length() != 10 || startDate.after(format.parse(end))) {
                    throw new ParseException(start, 0);
                }
            } catch (ParseException e) {
                AlertHelper.showMessage(getActivity(), R.string.search_condition_period_error);
                // Returning before dismiss keeps the popup open with the user's input, so the
                // period can be corrected.
                return;
            }
            // Incoming maps to 2 and outgoing to 3; any other state, including no checked button
            // (-1), falls back to 1, meaning all rows.
            int target = targetGroup.getCheckedRadioButtonId() == R.id.rb_target_in ? 2
                    : targetGroup.getCheckedRadioButtonId() == R.id.rb_target_out ? 3 : DEFAULT_TARGET_DISPLAY;
            // Oldest-first maps to 2; anything else gives 1, newest first.
            int sequence = sequenceGroup.getCheckedRadioButtonId() == R.id.rb_sequence_old ? 2 : DEFAULT_SEQUENCE_DISPLAY;
            if (callback != null) {
                callback.show(start, end, keywordEdit.getText().toString().trim(), target, sequence);
            }
        } else if (callback != null) {
            // Cancel, close and any other button code only report a dismissal.
            callback.dismiss();
        }
        dismiss();
    }
}
