/*
 * Collects the deposit account number for this step of the transfer flow from an on-screen keypad.
 * initViews shows the bank name chosen earlier and, unless e2eFlag is "1", prefills the account
 * number carried in the transfer info. Digit, delete and clear actions edit accountNumberText
 * directly, and each one sets e2eFlag to "1". goToNextStep refuses an empty number, stores the
 * shown text into the transfer info and starts TransferStep5 with it.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.smart.common.auth.AlertHelper;

public class TransferStep4 extends TransferBaseActivity implements View.OnClickListener {

    private EasyTransferInfo transferInput;
    /**
     * Package-visible, unlike the other views. Until goToNextStep stores it, the number exists
     * only as this view's text.
     */
    TextView accountNumberText;
    TextView accountNumberHint;
    private View contentView;
    private ScrollView contentScroll;

    /**
     * Builds the popup from R.menu.popupmenu, anchored at the given view, and sends its item
     * clicks to a Step4PasteDigitsListener.
     */
    void showPopupMenu(final View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        MenuInflater popupMenuInflater = popupMenu.getMenuInflater();
        popupMenuInflater.inflate(R.menu.popupmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new Step4PasteDigitsListener(this));
        popupMenu.show();
    }

    // step4, 입금계좌 번호 입력 (공통부)

    // 텍스트뷰(View)에 숫자 입력
    private void appendDigit(String digit) {
        // No length limit is applied here, unlike the amount keypad in step 5.
        String accountNumber = accountNumberText.getText().toString();
        accountNumberText.setText(accountNumber + digit);
        accountNumberHint.setVisibility(View.GONE);
        // Any edit sets e2eFlag to "1", the value for which initViews skips the prefill. That
        // value then travels forward with the transfer info.
        transferInput.e2eFlag = "1";
        // Keeps the newest digit in view as the text grows.
        scrollToEnd(contentScroll, contentView);
    }

    private void initViews() {
        transferInput = (EasyTransferInfo) getIntent().getParcelableExtra(
                "extra_easy_transfer_input_info");

        contentScroll = (ScrollView) findViewById(R.id.scroll_view);
        contentView = findViewById(R.id.ll_contents_view);

        ImageView gagebar = (ImageView) findViewById(R.id.iv_gage_bar);
        applyStepWidth(gagebar, 4);

        TextView depositBankText = (TextView) findViewById(R.id.tv_deposit_bank);
        depositBankText.setText((transferInput.depositBankName));

        accountNumberText = (TextView) findViewById(R.id.tv_deposit_accnt_number);
        accountNumberText.setOnLongClickListener(new Step4LongClickListener(this));
        accountNumberHint = (TextView) findViewById(R.id.tv_deposit_accnt_number_hint);
        // Any flag other than "1" shows the number carried from the earlier step and hides the
        // hint. With "1", the field is left as the layout defines it.
        if (!"1".equals(transferInput.e2eFlag)) {
            accountNumberText.setText(transferInput.depositAccountNumber);
            accountNumberHint.setVisibility(View.GONE);
        }

        // All keypad and navigation views share one listener, and onClick tells them apart by id.
        Object[] buttons = new Object[] {
                findViewById(R.id.btn_number_0),
                findViewById(R.id.btn_number_1),
                findViewById(R.id.btn_number_2),
                findViewById(R.id.btn_number_3),
                findViewById(R.id.btn_number_4),
                findViewById(R.id.btn_number_5),
                findViewById(R.id.btn_number_6),
                findViewById(R.id.btn_number_7),
                findViewById(R.id.btn_number_8),
                findViewById(R.id.btn_number_9),
                findViewById(R.id.ll_delete),
                findViewById(R.id.btn_edit),
                findViewById(R.id.btn_first),
                findViewById(R.id.ll_next),
                findViewById(R.id.ll_previous),
        };
        for (Object obj : buttons) {
            View button = (View) obj;
            button.setOnClickListener(this);
        }
        scrollToEndDelayed(contentScroll, contentView, true, 800);
    }

    private void initCategoryMenu() {

        // Removes the last character, so "1234" becomes "123". If that leaves the text empty, the
        // hint is shown again. Empty text is left as it is, but the flag is still set to "1".
        String accntNo = accountNumberText.getText().toString();
        if (accntNo.length() > 0) {
            accountNumberText.setText(accntNo.substring(0, accntNo.length() - 1));

            accntNo = accountNumberText.getText().toString();
            if (accntNo.length() == 0) {
                accountNumberHint.setVisibility(View.VISIBLE);
            }
        }
        transferInput.e2eFlag = "1";
        scrollToEnd(contentScroll, contentView);
    }

    private void clearAccountNumber() {
        // Clears the whole number at once and brings the hint back.
        accountNumberText.setText("");
        accountNumberHint.setVisibility(View.VISIBLE);
        transferInput.e2eFlag = "1";
        scrollToEnd(contentScroll, contentView);
    }

    private void goToNextStep() {
        String accountNumber = accountNumberText.getText().toString();

        // An empty number shows an alert and stays on this step.
        if (accountNumber.length() == 0) {
            AlertHelper.showMessage(context, R.string.transfer_alert_not_input_deposit_accnt_number);
            return;
        }

        // Whatever number is shown, whether prefilled or typed, is what is passed on.
        transferInput.depositAccountNumber = accountNumber;

        Intent intent2 = new Intent(this, TransferStep5.class);
        intent2.putExtra("extra_easy_transfer_input_info", transferInput);
        startActivity(intent2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Editing keys return before the click guard, so fast typing is never throttled.
        switch (id) {
            case R.id.btn_edit:
                clearAccountNumber();
                return;
            case R.id.ll_delete:
                initCategoryMenu();
                return;
            case R.id.btn_number_0:
                appendDigit("0");
                return;
            case R.id.btn_number_1:
                appendDigit("1");
                return;
            case R.id.btn_number_2:
                appendDigit("2");
                return;
            case R.id.btn_number_3:
                appendDigit("3");
                return;
            case R.id.btn_number_4:
                appendDigit("4");
                return;
            case R.id.btn_number_5:
                appendDigit("5");
                return;
            case R.id.btn_number_6:
                appendDigit("6");
                return;
            case R.id.btn_number_7:
                appendDigit("7");
                return;
            case R.id.btn_number_8:
                appendDigit("8");
                return;
            case R.id.btn_number_9:
                appendDigit("9");
                return;
        }
        // A navigation click within 400 ms of the last accepted one is ignored. transferId is
        // updated only when a click passes.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime < transferId + 400) {
            return;
        }
        transferId = currentTime;

        switch (id) {
            case R.id.btn_first:
                showCancelConfirm();
                break;
            case R.id.ll_next:

                goToNextStep();
                break;
            case R.id.ll_previous:

                onBackPressed();
                break;
        }
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_step_4);

        // A recreated step goes to the main screen and initViews is not run.
        if (savedInstanceState != null) {
            goMainActivity();
        } else {
            initViews();
        }
    }
}
