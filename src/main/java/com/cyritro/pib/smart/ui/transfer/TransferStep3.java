/*
 * Lets the user pick the deposit bank for this transfer step, either from a three-column grid of
 * banks or securities firms or from an account chosen in a separate selection popup. initViews
 * reads the EasyTransferInfo passed from the previous step, splits the session's bank list into
 * two tabs, draws the bank tab and preselects a bank. Every selection ends up as the text and tag
 * of depositBankText. The tag's runtime type is what goToNextStep inspects to decide which fields
 * to copy into the transfer info and which e2eFlag to set. It then passes the filled info to
 * TransferStep4 under the same extra key.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.DepositDesignationAccount;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.pib.smart.common.model.FrequentlyUseAccountInfo;
import com.cyritro.pib.smart.common.model.MyAccount;
import com.cyritro.pib.smart.common.model.RecentDepositAccount;
import com.cyritro.pib.smart.common.security2.BankInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TransferStep3 extends TransferBaseActivity implements View.OnClickListener {

    /**
     * Entries whose secCodeYn is not "Y". Filled once in initCategoryMenu and drawn by showBankTab
     * for the bank tab.
     */
    private List bankList;
    /**
     * Entries whose secCodeYn is "Y", drawn by showBankTab for the stock tab.
     */
    private List stockList;
    /**
     * Transfer data received from the previous step. goToNextStep writes the chosen deposit bank
     * or account into this object before handing it to TransferStep4.
     */
    private EasyTransferInfo transferInput;
    /**
     * Holds the current selection both as shown text and as a tag object. The tag's class decides
     * which branch goToNextStep takes.
     */
    private TextView depositBankText;
    private ScrollView bankTableScroll;
    private LinearLayout bankTableLayout;

    // step3, 입금은행선택
    // 입금계좌 최근이체, 자주쓰는 계좌, 웹텍입금지정계좌, 내가등록한 내계좌

    @SuppressWarnings("unchecked")
    void showBankTab(final int rbId) {
        // An id other than the two tab ids leaves list null, so the table is left exactly as it
        // was.
        List list = null;
        switch (rbId) {
            case R.id.rb_tab_bank:
                list = bankList;
                break;
            case R.id.rb_tab_stock:
                list = stockList;
                break;
        }
        if (list != null) {
            // Clearing first keeps rows from the previously shown tab from staying above the new
            // ones.
            if (bankTableLayout.getChildCount() > 0) {
                bankTableLayout.removeAllViews();
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View bankTableItem = null;

            int itemCnt = list.size();
            int rowCnt;
            // The row count is itemCnt divided by 3, rounded up. For 7 items, 7 / 3 = 2, plus 1
            // for the remainder, gives 3 rows. For 6 items it is exactly 2. For 0 items it is 0,
            // which leaves an emptied table.
            if (itemCnt % 3 == 0) {
                rowCnt = itemCnt / 3;
            } else {
                rowCnt = (itemCnt / 3) + 1;
            }
            DebugLog.debug(tagName, "setBankTable, itemCnt=" + itemCnt + ", rowCnt=" + rowCnt);
            for (int row = 0; row < rowCnt; row++) {
                // The last row uses the bottom layout and every other row uses the middle one.
                // With a single row, that row is both first and last.
                if (row == (rowCnt - 1)) {
                    bankTableItem = inflater.inflate(R.layout.item_bank_table_btm, null);
                } else {
                    bankTableItem = inflater.inflate(R.layout.item_bank_table_mid, null);
                }

                // The first row's divider is hidden so no line is drawn above the top row.
                if (row == 0) {
                    View divider = bankTableItem.findViewById(R.id.horizontal_divider);
                    divider.setVisibility(View.GONE);
                }
                for (int col = 0; col < 3; col++) {
                    // Items fill the grid row by row. With 7 items, row 2 holds index 6 in column
                    // 0, while indexes 7 and 8 are past the end, so those two buttons are left as
                    // the layout defines them.
                    int idx = row * 3 + col;
                    if (idx < itemCnt) {
                        BankInfo bankInfo = (BankInfo) list.get(idx);
                        Button bankButton = null;
                        switch (col) {
                            case 0:
                                bankButton = (Button) bankTableItem.findViewById(R.id.btn_bank_1);
                                break;
                            case 1:
                                bankButton = (Button) bankTableItem.findViewById(R.id.btn_bank_2);
                                break;
                            case 2:
                                bankButton = (Button) bankTableItem.findViewById(R.id.btn_bank_3);
                                break;
                        }
                        // Each filled button carries its BankInfo as tag, and onClick reads that
                        // tag back to show the selection.
                        bankButton.setEnabled(true);
                        bankButton.setTag(bankInfo);
                        bankButton.setText(bankInfo.bankAlias);
                        bankButton.setOnClickListener(this);
                    }
                }
                bankTableLayout.addView(bankTableItem);
            }
            // Scrolls back to the top so a redrawn tab starts at its first row.
            bankTableScroll.smoothScrollTo(0, 0);
        }
    }

    // 선택한 은행명 화면에 출력
    @SuppressWarnings("unchecked")
    private void showAppPopup(BankInfo info) {
        // With a BankInfo as tag, goToNextStep copies only the bank code and name and no account
        // number.
        depositBankText.setText(info.bankName);
        depositBankText.setTag(info);
    }

    // 최근 입금계좌 은행명 화면에 출력 모듈
    private void showRecentAccount(RecentDepositAccount parcelRecordC) {
        // Popup selections store their own model as tag, so goToNextStep can also copy the account
        // number and holder name.
        depositBankText.setText(parcelRecordC.bankName);
        depositBankText.setTag(parcelRecordC);
    }

    // 자주쓰는 계좌 은행명 화면에 출력 모듈
    private void showFrequentAccount(FrequentlyUseAccountInfo accountInfo) {
        depositBankText.setText(accountInfo.bankName);
        depositBankText.setTag(accountInfo);
    }

    // 내가 등록한 내계좌 화면에 출력 모듈
    private void showMyAccount(MyAccount acntInfo) {
        // For the user's own account, a fixed name from resources is shown instead of a bank name
        // from the model.
        depositBankText.setText(R.string.transfer_my_bank_name);
        depositBankText.setTag(acntInfo);
    }

    // 입금계좌 지정서비스 계좌 화면에 출력 모듈
    private void showDesignationAccount(DepositDesignationAccount designationAccount) {
        depositBankText.setText(designationAccount.bankName);
        depositBankText.setTag(designationAccount);
    }

    private void initViews() {
        // Must run before initCategoryMenu, which reads e2eFlag and depositBankCode from this
        // object.
        transferInput = (EasyTransferInfo) getIntent().getParcelableExtra(
                "extra_easy_transfer_input_info");

        ImageView gagebar = (ImageView) findViewById(R.id.iv_gage_bar);
        applyStepWidth(gagebar, 3);

        // These views must be found before initCategoryMenu runs, because showBankTab and
        // showAppPopup write into them.
        depositBankText = (TextView) findViewById(R.id.tv_deposit_bank);
        bankTableScroll = (ScrollView) findViewById(R.id.sv_bank_table);
        bankTableLayout = (LinearLayout) findViewById(R.id.ll_bank_table);

        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.rg_bank_tab);
        mRadioGroup.setOnCheckedChangeListener(new TransferStep3RadioListener(this));

        initCategoryMenu();

        // All four navigation controls share this activity as click listener, and onClick tells
        // them apart by id.
        Object[] buttons = new Object[] {
                findViewById(R.id.btn_first),
                findViewById(R.id.ll_next),
                findViewById(R.id.ll_previous),
                findViewById(R.id.ll_select_deposit_account),
        };
        for (Object obj : buttons) {
            View button = (View) obj;
            button.setOnClickListener(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void initCategoryMenu() {

        // The session list is read once, when the screen is created, and split in one pass. Order
        // within each tab follows the session list.
        List bankList2 = LoginSession.getInstance().getBankList();

        bankList = new ArrayList();
        stockList = new ArrayList();
        for (Object object : bankList2) {
            BankInfo bi = (BankInfo) object;
            if ("Y".equals(bi.secCodeYn)) {
                stockList.add(bi);
            } else {
                bankList.add(bi);
            }
        }
        showBankTab(R.id.rb_tab_bank);

        DebugLog.debug(tagName, "initBankTable, mTransferInputInfo.mE2eFlag=" + transferInput.e2eFlag);
        // When e2eFlag is "6", the bank whose code equals the deposit bank code already in
        // transferInput is preselected. Otherwise the bank with code "020" is preselected. Only
        // bankList is searched, and if several entries match, the last one stays shown. If none
        // match, depositBankText keeps its layout text and has no tag.
        if ("6".equals(transferInput.e2eFlag)) {
            for (Object object : bankList) {
                BankInfo bankInfo = (BankInfo) object;
                if (transferInput.depositBankCode
                        .equals(bankInfo.bankCode)) {
                    showAppPopup(bankInfo);
                }
            }
        } else {
            for (Object object : bankList) {
                BankInfo bankInfo = (BankInfo) object;
                if ("020".equals(bankInfo.bankCode)) {
                    showAppPopup(bankInfo);
                }
            }
        }
    }

    // 입금계좌선택 분류 메뉴 팝업
    private void openDepositAccountSelect() {
        // Request code 100 is the one onActivityResult checks for the popup's answer.
        Intent intent = new Intent(this,
                DepositAccountSelectPopup.class);
        startActivityForResult(intent, 100);
    }

    private void goToNextStep() {
        final int E2E_FLAG_RECENT = 3;
        final int E2E_FLAG_FREQUENT = 2;
        final int E2E_FLAG_DESIGNATED = 4;

        final int E2E_FLAG_MY = 5;

        // Branches on the tag's runtime type. A BankInfo sets only the bank code and name and
        // leaves e2eFlag as received. Each account type also sets the account number, the holder
        // name and its own e2eFlag: recent 3, frequent 2, designated 4, my account 5. A null tag
        // matches no branch, so transferInput is forwarded unchanged.
        Object object = depositBankText.getTag();
        if (object instanceof BankInfo) {
            BankInfo acnt = (BankInfo) object;
            transferInput.depositBankCode = acnt.bankCode;
            transferInput.depositBankName = acnt.bankName;
        } else if (object instanceof RecentDepositAccount) {
            transferInput.e2eFlag = Integer.toString(E2E_FLAG_RECENT);
            RecentDepositAccount acnt = (RecentDepositAccount) object;
            transferInput.depositBankCode = acnt.bankCode;
            transferInput.depositBankName = acnt.bankName;
            transferInput.depositAccountNumber = acnt.accountNumber;
            transferInput.depositAccountName = acnt.recipientName;
        } else if (object instanceof FrequentlyUseAccountInfo) {
            transferInput.e2eFlag = Integer.toString(E2E_FLAG_FREQUENT);
            FrequentlyUseAccountInfo acnt = (FrequentlyUseAccountInfo) object;
            transferInput.depositBankCode = acnt.bankCode;
            transferInput.depositBankName = acnt.bankName;
            transferInput.depositAccountNumber = acnt.accountNumber;
            transferInput.depositAccountName = acnt.depositorName;
        } else if (object instanceof MyAccount) {
            transferInput.e2eFlag = Integer.toString(E2E_FLAG_MY);
            MyAccount acnt = (MyAccount) object;
            // This branch sets bank code "020" and the resource bank name, whatever the account
            // object holds.
            transferInput.depositBankCode = "020";
            transferInput.depositBankName = getString(R.string.transfer_my_bank_name);
            transferInput.depositAccountNumber = acnt.accountNumber;
            transferInput.depositAccountName = acnt.nickname;
        } else if (object instanceof DepositDesignationAccount) {
            transferInput.e2eFlag = Integer.toString(E2E_FLAG_DESIGNATED);
            DepositDesignationAccount acnt = (DepositDesignationAccount) object;
            transferInput.depositBankCode = acnt.bankCode;
            transferInput.depositBankName = acnt.bankName;
            transferInput.depositAccountNumber = acnt.accountNumber;
            transferInput.depositAccountName = acnt.recipientName;
        }

        Intent intent = new Intent(this, TransferStep4.class);
        // The same transferInput object, now carrying the selection, is sent to step 4 under the
        // key it arrived with.
        intent.putExtra("extra_easy_transfer_input_info", transferInput);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // data is read only on RESULT_OK. Any other result leaves the current selection in
                // place.
                if (resultCode == Activity.RESULT_OK) {
                    int type = data.getIntExtra("extra_deposit_account_type", -1);

                    // Type 0 is a recent account, 1 frequent, 2 my account and 3 designated. Any
                    // other value, including the -1 default, changes nothing.
                    switch (type) {
                        case 0:
                            showRecentAccount(
                                    (RecentDepositAccount) data
                                            .getParcelableExtra("extra_recent_deposit_account_info"));
                            break;
                        case 1:
                            showFrequentAccount(
                                    (FrequentlyUseAccountInfo) data
                                            .getParcelableExtra("extra_frequently_use_account_info"));
                            break;
                        case 2:
                            showMyAccount((MyAccount) data
                                    .getParcelableExtra("extra_my_account_info"));
                            break;
                        case 3:
                            showDesignationAccount((DepositDesignationAccount) data
                                    .getParcelableExtra("extra_deposit_designation_account_info"));
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // Grid buttons are handled before the click guard below, so picking banks is never
            // throttled.
            case R.id.btn_bank_1:
            case R.id.btn_bank_2:
            case R.id.btn_bank_3: {
                BankInfo bankInfo = (BankInfo) v.getTag();
                // A grid pick overwrites the tag, which replaces any account chosen earlier
                // through the popup.
                showAppPopup(bankInfo);
                return;
            }
        }
        // transferId holds the time of the last accepted navigation click, and a click less than
        // 400 ms later is dropped. After a click accepted at 10,000 ms, a click at 10,300 ms is
        // ignored and one at 10,400 ms passes.
        long currentTime = SystemClock.elapsedRealtime();

        if (currentTime < transferId + 400) {
            return;
        }

        this.transferId = currentTime;

        switch (id) {
            case R.id.ll_select_deposit_account:
                openDepositAccountSelect();
                break;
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
        setContentView(R.layout.activity_transfer_step_3);

        // A recreated step goes to the main screen and initViews is not run.
        if (savedInstanceState != null) {
            goMainActivity();
        } else {
            initViews();
        }
    }
}
