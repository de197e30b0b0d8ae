/*
 * Collects the transfer amount for this step of the transfer flow and shows it as a formatted
 * number in amountText. Keypad digits append to the amount, quick-add buttons add fixed sums, and
 * delete and clear remove digits. Each path strips separators with NumberFormatter, works on the
 * plain digits and formats the result again. Amounts are capped at 15 digits, by the length check
 * in appendDigit and the clamp in addAmount. goToNextStep rejects "0" and, when both values parse,
 * any amount above the available amount; otherwise it stores the plain digits in the transfer info
 * and starts TransferStep6.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.NumberFormatter;

public class TransferStep5 extends TransferBaseActivity implements View.OnClickListener {

    private EasyTransferInfo transferInput;
    /**
     * Shows the amount with separators. The exact text "0" means no amount, both for appendDigit
     * and for goToNextStep.
     */
    private TextView amountText;
    private View contentView;
    private ScrollView contentScroll;

    private void addAmount(int amt) {
        String regex = amountText.getText().toString();
        // The shown text is formatted. stripSeparators must give a digit-only string here, or
        // parseLong throws.
        regex = NumberFormatter.stripSeparators(regex);

        long amount = Long.parseLong(regex);
        amount += amt;

        // The clamp is the largest 15-digit value, matching the 15-digit cap in appendDigit. For
        // example, 999,999,999,999,990 plus 1,000,000 is held at 999,999,999,999,999.
        if (amount > 999999999999999L) {
            amount = 999999999999999L;
        }
        String result = NumberFormatter.formatNumber(amount);
        amountText.setText(result);
    }

    // 이체 출금금액 텍스트뷰에 숫자 입력
    private void appendDigit(String digit) {
        String regex = amountText.getText().toString();

        // A lone "0" is replaced rather than extended, so pressing 5 gives "5", not "05", and
        // pressing 0 leaves "0".
        if ("0".equals(regex)) {
            amountText.setText(digit);
        } else {
            regex = NumberFormatter.stripSeparators(regex);

            // A digit beyond the fifteenth is dropped, but the text is still reformatted and set
            // again.
            if (regex.length() < 15) {
                regex += digit;
            }
            regex = NumberFormatter.formatNumberText(regex);
            amountText.setText(regex);
        }
        scrollToEnd(contentScroll, contentView);
    }

    // step5, 이체금액 입력

    private void initViews() {
        transferInput = (EasyTransferInfo) getIntent().getParcelableExtra(
                "extra_easy_transfer_input_info");

        contentScroll = (ScrollView) findViewById(R.id.scroll_view);
        contentView = findViewById(R.id.ll_contents_view);

        amountText = (TextView) findViewById(R.id.tv_transfer_amount);

        TextView currentBalanceText = (TextView) findViewById(R.id.tv_current_balance);
        TextView availableAmountText = (TextView) findViewById(R.id.tv_available_amount);
        ImageView gagebar = (ImageView) findViewById(R.id.iv_gage_bar);

        applyStepWidth(gagebar, 5);

        // Balance and available amount are shown as received. goToNextStep later parses the
        // available amount for the limit check.
        currentBalanceText.setText(transferInput.currentBalance);
        availableAmountText.setText(transferInput.availableAmount);
        // With e2eFlag "6", the amount carried in the transfer info is shown; otherwise entry
        // starts at "0".
        if ("6".equals(transferInput.e2eFlag)) {
            amountText.setText(transferInput.transferAmount);
        } else {
            amountText.setText("0");
        }

        // Quick-add buttons; onClick maps each id to the fixed sum it adds.
        Object[] buttons1 = new Object[] {
                findViewById(R.id.btn_100_man),
                findViewById(R.id.btn_10_man),
                findViewById(R.id.btn_5_man),
                findViewById(R.id.btn_1_man),
        };
        // Includes the amount text itself, whose click scrolls the content to its end.
        Object[] buttons2 = new Object[] {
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
                findViewById(R.id.tv_transfer_amount),
                findViewById(R.id.btn_first),
                findViewById(R.id.ll_next),
                findViewById(R.id.ll_previous),
        };

        for (Object obj : buttons1) {
            View button = (View) obj;
            button.setOnClickListener(this);
        }
        for (Object obj : buttons2) {
            View button = (View) obj;
            button.setOnClickListener(this);
        }
        scrollToEndDelayed(contentScroll, contentView, true, 800);
    }

    private void initCategoryMenu() {
        String regex = amountText.getText().toString();

        // 이체출금금액 텍스트뷰에서 마지막 문자(숫자) 하나 지우기
        if (regex.length() > 1) {
            // Text longer than one character is stripped, loses its last digit and is formatted
            // again, so the digits 1234 become 123 and 10 becomes 1.
            regex = NumberFormatter.stripSeparators(regex);
            regex = regex.substring(0, regex.length() - 1);
            regex = NumberFormatter.formatNumberText(regex);
            amountText.setText(regex);
        } else {
            // A one-character amount becomes "0" rather than empty text, which keeps the "0"
            // checks elsewhere working.
            amountText.setText("0");
        }

        scrollToEnd(contentScroll, contentView);
    }

    // 전체지우기 버튼 클릭시 TextView 0번 셋팅
    private void clearAmount() {
        // Resets to "0", the value goToNextStep treats as no amount.
        amountText.setText("0");
        scrollToEnd(contentScroll, contentView);
    }

    private void goToNextStep() {
        String regex = amountText.getText().toString();

        // 0을 체크 리턴하고
        if ("0".equals(regex)) {
            AlertHelper.showMessage(context, R.string.transfer_alert_not_input_transfer_amount);
            return;
        }

        // 이체가능한도 초과 CHECK
        try {
            // Both values are compared as plain digits. For example, 150000 against an available
            // 100000 shows the limit alert and stays on this step.
            long transferAmount = Long.parseLong(NumberFormatter.stripSeparators(regex));
            long availableAmnt = Long.parseLong(NumberFormatter.stripSeparators(transferInput.availableAmount));

            if (transferAmount > availableAmnt) {
                AlertHelper.showMessage(context, R.string.transfer_alert_exceed_available_amount);
                // 한도초과를 출력하고
                return;
            }
        } catch (Exception e) {
            // If either value fails to parse, the stack trace is printed and the flow goes on to
            // the next step without the limit check.
            e.printStackTrace();
            // 형변환 에러
        }

        // Stored without separators, so later steps receive plain digits.
        transferInput.transferAmount = NumberFormatter.stripSeparators(regex);

        Intent intent2 = new Intent(this, TransferStep6.class);
        intent2.putExtra("extra_easy_transfer_input_info", transferInput);
        startActivity(intent2);
        return;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // Each quick-add button passes its fixed sum to addAmount. For example, "0" plus 10000
            // becomes 10000 before formatting.
            case R.id.btn_10_man:
                addAmount(100000);
                return;
            case R.id.btn_5_man:
                addAmount(50000);
                return;
            case R.id.btn_1_man:
                addAmount(10000);
                return;
            case R.id.btn_100_man:
                addAmount(1000000);
                return;
            case R.id.btn_edit:
                clearAmount();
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
        // Only navigation clicks and taps on the amount text reach this guard. A click within 400
        // ms of the last accepted one is dropped.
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
            case R.id.tv_transfer_amount:
                // Tapping the amount itself scrolls the content to its end.
                scrollToEnd(contentScroll, contentView, true);
                break;
        }
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_step_5);

        // A recreated step goes to the main screen and initViews is not run.
        if (savedInstanceState != null) {
            goMainActivity();
        } else {
            initViews();
        }
    }
}
