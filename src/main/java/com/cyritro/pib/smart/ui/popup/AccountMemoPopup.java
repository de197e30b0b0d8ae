/*
 * Dialog for editing the memo of one account in the list. The caller passes the account with
 * setAccount, and optionally the card showing it, then calls show. onCreateView fills in the
 * account number and the current memo. The confirm button writes the edited text to
 * AccountDataManager under the account's type and index and refreshes the card, while cancel only
 * closes.
 */
package com.cyritro.pib.smart.ui.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AccountDataManager;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.account.AccountItemView;

/**
 * Memo of one account in the account list (not a transaction memo). Saving stores the memo on the
 * account held by AccountDataManager.
 */
public class AccountMemoPopup extends android.support.v4.app.DialogFragment implements View.OnClickListener {
    static final String TAG = AccountMemoPopup.class.getSimpleName();
    private String accountType;
    private int accountIndex;
    private String accountNumber;
    private String memo;
    private EditText memoEdit;
    private AccountItemView card;

    public static AccountMemoPopup newInstance() {
        return new AccountMemoPopup();
    }

    /**
     * Must be called before show, because onCreateView reads these fields; type and index select
     * the account in AccountDataManager, while number and memo only fill the view.
     */
    public void setAccount(String type, int index, String number, String memo) {
        this.accountType = type;
        this.accountIndex = index;
        this.accountNumber = number;
        this.memo = memo;
    }

    /** The account card that shows the memo: it shows the saved memo at once. */
    public void setCard(AccountItemView card) {
        this.card = card;
    }

    public void show(WebBaseActivity activity) {
        show(activity.getSupportFragmentManager().beginTransaction(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, so the dialog has no title bar; theme 0 keeps
        // the default.
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_account_memo, container, false);
        ((TextView) view.findViewById(R.id.tv_memo_account_number)).setText(accountNumber);
        memoEdit = (EditText) view.findViewById(R.id.et_account_memo);
        memoEdit.setText(memo);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            AccountDataManager.setAccountMemo(memoEdit.getText().toString(), accountType, accountIndex);
            // Skipped when no card was set; the memo has still been saved by the line above.
            if (card != null) card.setLabelText(R.id.tv_act_memo, memoEdit.getText().toString(), true, null);
        }
        // Both buttons end here, so confirm saves and closes in one tap.
        dismiss();
    }
}
