/*
 * Parses the withdraw-account list reply for TransferStep1 and decides what the step does next. On
 * "0000" it copies the optional branch-out fields into the step. It then rebuilds step.accounts
 * and step.accountMap from OUT_ACCT_LIST, except when IS_PROTECT is "Y" and IS_VALID_CUSTOMER is
 * not. A branchOutUseYn of "N" routes through a notice handled by BranchOutDialogListener;
 * otherwise onAccountListReady runs directly. Other result codes and JSON errors leave the step.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.WithdrawAccountInfo;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OutAccountListHandler extends ResultHandler {
    final TransferStep1 step;

    OutAccountListHandler(TransferStep1 step, WebBaseActivity activity) {
        super(activity);
        this.step = step;
    }

    @Override
    public void onServiceAction(String action, String resultCode, int code, String extra, JSONObject response) {
        if ("0000".equals(resultCode)) {
            try {
                // IS_PROTECT is required: if it is absent, getString throws before any branch-out
                // field is copied, and the catch backs out.
                String isProtect = response.getString("IS_PROTECT");
                // The three branch-out fields are optional; an absent or JSON-null key keeps the
                // value the step already holds, possibly from an earlier reply.
                if (!response.isNull("BRANCH_OUT_USE_YN")) {
                    this.step.branchOutUseYn = response.getString("BRANCH_OUT_USE_YN");
                }

                if (!response.isNull("BRANCH_OUT_REG_URL")) {
                    this.step.branchOutRegUrl = response.getString("BRANCH_OUT_REG_URL");
                }

                if (!response.isNull("BRANCH_OUT_REG_MSG")) {
                    this.step.branchOutRegMsg = response.getString("BRANCH_OUT_REG_MSG");
                }

                if ("Y".equals(isProtect)) {
                    // In protected mode only a valid customer gets the list parsed. Anyone else
                    // sees VALID_CUSTOMER_MSG through showValidCustomerAlert.
                    if ("Y".equals(response.getString("IS_VALID_CUSTOMER"))) {
                        // New collections replace the old ones, so entries from an earlier reply
                        // never mix with this one.
                        this.step.accounts = new ArrayList();
                        this.step.accountMap = new HashMap();
                        JSONArray accountList = response.getJSONArray("OUT_ACCT_LIST");

                        for (int i = 0; i < accountList.length(); ++i) {
                            WithdrawAccountInfo account = new WithdrawAccountInfo();
                            JSONObject item = accountList.getJSONObject(i);
                            account.accountName = item.optString("ACC_NAME");
                            account.accountNumber = item.optString("CUS_USE_ACNO");
                            account.formattedAccountNumber = item.optString("CUS_USE_ACNO_DEP");
                            account.newAccountNumber = item.optString("NEW_ACNO");
                            account.nickname = item.optString("ACT_NCM");
                            account.passbookPrintText = item.optString("PTN_PBOK_PRT_TXT");
                            this.step.accounts.add(account);
                            // The map is keyed by CUS_USE_ACNO. Two entries with the same number
                            // both stay in accounts, but only the later one stays in accountMap.
                            this.step.accountMap.put(account.accountNumber, account);
                        }

                        // Loading is hidden here only for two or more accounts. For example, a
                        // two-account reply hides it, while a single-account reply leaves it shown
                        // at this point.
                        if (this.step.accounts.size() > 1) {
                            this.step.hideLoading();
                        }

                        // Buttons -1 and -2 are DialogInterface.BUTTON_POSITIVE and
                        // BUTTON_NEGATIVE, which BranchOutDialogListener tells apart.
                        if ("N".equals(this.step.branchOutUseYn)) {
                            AlertHelper alert = new AlertHelper(this.step.context);
                            alert.setButtonLabelRes(-1, R.string.branch_out_info);
                            alert.setButtonLabelRes(-2, R.string.close);
                            alert.showDialog(this.step.context.getString(R.string.information), this.step.branchOutRegMsg, ButtonType.OK_CANCEL, new BranchOutDialogListener(this));
                        } else {
                            this.step.onAccountListReady();
                        }
                    } else {
                        this.step.hideLoading();
                        String message = response.getString("VALID_CUSTOMER_MSG");
                        this.step.showValidCustomerAlert(message, code, extra);
                    }
                } else {
                    // Any IS_PROTECT other than "Y" takes the same parsing and branch-out steps
                    // without the customer check.
                    this.step.accounts = new ArrayList();
                    this.step.accountMap = new HashMap();
                    JSONArray accountList = response.getJSONArray("OUT_ACCT_LIST");

                    for (int i = 0; i < accountList.length(); ++i) {
                        WithdrawAccountInfo account = new WithdrawAccountInfo();
                        JSONObject item = accountList.getJSONObject(i);
                        account.accountName = item.optString("ACC_NAME");
                        account.accountNumber = item.optString("CUS_USE_ACNO");
                        account.formattedAccountNumber = item.optString("CUS_USE_ACNO_DEP");
                        account.newAccountNumber = item.optString("NEW_ACNO");
                        account.nickname = item.optString("ACT_NCM");
                        account.passbookPrintText = item.optString("PTN_PBOK_PRT_TXT");
                        this.step.accounts.add(account);
                        this.step.accountMap.put(account.accountNumber, account);
                    }

                    if (this.step.accounts.size() > 1) {
                        this.step.hideLoading();
                    }

                    if ("N".equals(this.step.branchOutUseYn)) {
                        AlertHelper alert = new AlertHelper(this.step.context);
                        alert.setButtonLabelRes(-1, R.string.branch_out_info);
                        alert.setButtonLabelRes(-2, R.string.close);
                        alert.showDialog(this.step.context.getString(R.string.information), this.step.branchOutRegMsg, ButtonType.OK_CANCEL, new BranchOutDialogListener(this));
                    } else {
                        this.step.onAccountListReady();
                    }
                }
            } catch (JSONException e) {
                // Loading must be hidden before onBackPressed, because
                // TransferBaseActivity.onBackPressed returns without doing anything while loading
                // is shown.
                this.step.hideLoading();
                this.step.onBackPressed();
                e.printStackTrace();
            }
        } else {
            // A non-"0000" code leaves the step's account data untouched and exits the same way.
            this.step.hideLoading();
            this.step.onBackPressed();
        }

    }
}
