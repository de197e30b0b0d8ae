/*
 * Runs the first transfer step, in which the user chooses the withdrawal account or a bookmarked
 * transfer and sees its balance. On the first window focus it either shows a once-a-day security
 * notice or sends SPTRS0023 for the account list; onAccountListReady then binds the views and
 * shows either the account passed in the intent or the list-based default. The current choice
 * lives in the tag of accountInfoView as a WithdrawAccountInfo, a BookmarkInfo or null, and each
 * choice triggers a balance query (SPTRS0024) unless the balances are already known. goToNextStep
 * turns that tag plus the displayed balances into an EasyTransferInfo and starts TransferStep2.
 * Bookmark and account popups return through onActivityResult with request codes 100 and 101.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.BookmarkInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.pib.smart.common.model.ServiceParams;
import com.cyritro.pib.smart.common.model.WithdrawAccountInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이체 1단계: 출금계좌 선택
 */
public class TransferStep1 extends TransferBaseActivity implements View.OnClickListener {

    // 출금뷰와 관련된 필드들
    ArrayList accounts;
    /**
     * Hidden whenever a new account is shown and made visible again only when both balance values
     * are set directly in showAccount.
     */
    View subView; // 잔액 정보 영역
    TextView balanceView; // 잔액
    TextView availableView; // 가용잔액
    private View accountInfoView;

    // 출금 가능 계좌 (계좌번호 -> 계좌 정보)
    Map accountMap;

    String branchOutUseYn = "";
    String branchOutRegUrl = "";
    String branchOutRegMsg = "";

    /**
     * Set on a fresh create and cleared on the first focus, so the initial load runs once per
     * instance even though focus changes many times.
     */
    private boolean needsRefresh;

    /**
     * 선택된 출금계좌 정보를 표시한다. 잔액 정보가 없으면 잔고 조회를 요청한다.
     */
    private void showAccount(WithdrawAccountInfo account) {
        // The view lookups depend on accountInfoView, which is only assigned in
        // onAccountListReady, so this must not run before it.
        TextView nicknameView = (TextView) accountInfoView.findViewById(R.id.tv_account_nickname);
        TextView acnoView = (TextView) accountInfoView.findViewById(R.id.tv_cus_use_acno);

        subView.setVisibility(View.GONE);
        // TextUtils.isEmpty covers both null and "", so either falls back to accountName.
        if (!TextUtils.isEmpty(account.nickname)) {
            nicknameView.setText(account.nickname);
        } else {
            nicknameView.setText(account.accountName);
        }
        acnoView.setVisibility(View.VISIBLE);
        acnoView.setText(account.formattedAccountNumber);
        // Storing the account itself in the tag is what makes goToNextStep take the plain-account
        // branch.
        accountInfoView.setTag(account);
        // Both values are needed to skip the query; if either is null, a fresh balance inquiry is
        // sent instead.
        if (account.balance != null && account.availableAmount != null) {
            subView.setVisibility(View.VISIBLE);
            balanceView.setText(account.balance);
            availableView.setText(account.availableAmount);
        } else {
            try {
                // The JSONException can only come from building the request parameters; it is
                // printed and the balance area stays hidden.
                loadAccountBalance(account.accountNumber); // 잔고 조회 거래 실행
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 즐겨찾기의 출금계좌가 출금 가능 계좌에 있으면 그 정보를 표시한다.
     */
    private void showBookmark(BookmarkInfo bookmark) {
        // Looked up by the bookmark's withdrawal account number; if that account is not in the map
        // nothing changes and the previous selection and tag stay in place.
        WithdrawAccountInfo account = (WithdrawAccountInfo) accountMap.get(bookmark.withdrawAccountNo);
        if (account != null) {
            TextView nicknameView = (TextView) accountInfoView.findViewById(R.id.tv_account_nickname);
            TextView acnoView = (TextView) accountInfoView.findViewById(R.id.tv_cus_use_acno);

            subView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(account.nickname)) {
                nicknameView.setText(account.nickname);
            } else {
                nicknameView.setText(account.accountName);
            }
            acnoView.setVisibility(View.VISIBLE);
            acnoView.setText(account.formattedAccountNumber);
            // The tag is the bookmark, not the account, so goToNextStep fills in deposit bank,
            // deposit account and amount from it.
            accountInfoView.setTag(bookmark);
            // Balances are always re-queried for a bookmark, even if the account object already
            // holds them.
            try {
                loadAccountBalance(account.accountNumber); // 잔고 조회 거래 실행
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 확인/취소 알림을 띄운다.
     */
    void showValidCustomerAlert(String msg, int type, String sitePrefix) {
        // Auto-login is turned on before the dialog appears, whatever the user then chooses.
        LoginSession.getInstance().setAutoLogin(true);
        AlertHelper.showTextOkCancel(context, msg,
                new ValidCustomerDialogListener(this, type, sitePrefix));
    }

    /**
     * 출금계좌 목록으로 화면을 구성한다. 계좌가 여러 개면 선택 안내를, 하나면 그 계좌를 표시한다.
     */
    private void showAccountList(List accountList) {
        TextView nicknameView = (TextView) accountInfoView.findViewById(R.id.tv_account_nickname);
        TextView acnoView = (TextView) accountInfoView.findViewById(R.id.tv_cus_use_acno);

        subView.setVisibility(View.GONE);
        // With more than one account no default is picked: the hint is shown and the tag is
        // cleared, so pressing next before choosing gives the "no withdrawal account" alert.
        if (accountList.size() > 1) {
            nicknameView.setText(R.string.transfer_withdraw_account_number_hint);
            acnoView.setVisibility(View.GONE);
            accountInfoView.setTag(null);
        } else { // 계좌가 1개인 경우
            // In the single-account branch the first entry is selected automatically and its
            // balance is fetched.
            WithdrawAccountInfo account = (WithdrawAccountInfo) accountList.get(0);
            if (!TextUtils.isEmpty(account.nickname)) {
                nicknameView.setText(account.nickname);
            } else {
                nicknameView.setText(account.accountName);
            }
            acnoView.setVisibility(View.VISIBLE);
            acnoView.setText(account.formattedAccountNumber);
            accountInfoView.setTag(account);
            try {
                loadAccountBalance(account.accountNumber); // 잔고 조회 거래 실행
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 잔고와 가용 잔액 정보를 조회한다.
     */
    private void loadAccountBalance(String acno) throws JSONException {
        // The check keeps a loading indicator that is already up, for example from
        // requestInitialData, from being shown a second time.
        if (!isLoading()) {
            showLoading();
        }

        JSONObject params = new JSONObject();
        // The request carries only the account number under the key ACTNO_15.
        params.put("ACTNO_15", acno); // 계좌번호

        new TransactionRequest(context).request("SPTRS0024", params,
                false, new BalanceInquiryHandler(this, this));
    }

    /**
     * 출금계좌 화면을 구성한다.
     */
    final void onAccountListReady() {
        // These fields are assigned here and nowhere else, so every show method relies on this
        // having run first.
        accountInfoView = findViewById(R.id.ll_withdraw_accnt_num); // 출금계좌번호
        subView = findViewById(R.id.ll_sub_view); // 잔액서브뷰
        balanceView = (TextView) findViewById(R.id.tv_current_balance); // 잔액
        availableView = (TextView) findViewById(R.id.tv_available_amount); // 가용잔액

        // An account passed by the caller takes priority over the default chosen from the list.
        WithdrawAccountInfo account = getIntent().getParcelableExtra("extra_withdraw_account_info");
        if (account != null) {
            try {
                // The passed account's type is copied from the first list entry with the same
                // number, because goToNextStep copies accountType into the transfer info.
                for (int i = 0; i < accounts.size(); i++) {
                    WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) accounts.get(i);
                    if (account.accountNumber.equals(accountInfo.accountNumber)) {
                        account.accountType = accountInfo.accountType;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showAccount(account);
        } else {
            showAccountList(accounts);
        }

        // Listeners are attached only here, so taps on these areas do nothing until the account
        // list is ready.
        List clickEvents = new ArrayList();
        clickEvents.add(findViewById(R.id.ll_bookmark));
        clickEvents.add(findViewById(R.id.ll_withdraw_accnt_num));
        clickEvents.add(findViewById(R.id.ll_next));

        for (View clickEvent : (List<View>) clickEvents) {
            clickEvent.setOnClickListener(this);
        }
    }

    /**
     * 오늘 보안 안내를 아직 확인하지 않았으면 보안 안내 팝업을 띄운다. 팝업을 띄웠으면 true 를 리턴한다.
     */
    private boolean initCategoryMenu() {
        // The notice needs a banner entry with a non-empty url; without one, no popup is shown and
        // the caller loads data at once.
        ServiceParams banner = AppConfig.getInstance().getBanner("SMTCOM_SECURITY");
        boolean visibility = false;
        if (banner != null && !TextUtils.isEmpty(banner.url)) {
            String lastCheckDate = DateUtil.getToday();
            String storedCheckDate = ConfigPreferences.getTransferSecurityNotiCheckDate(context);
            // Date strings are compared as text, so this is correct only if both use one
            // fixed-width format whose lexical order matches time order; a missing stored date
            // always shows the popup.
            if (storedCheckDate == null || lastCheckDate.compareTo(storedCheckDate) > 0) {
                // 저장된 날짜보다 오늘이 뒤면 팝업 표시
                SecurityNotiDialogFragment dialog = new SecurityNotiDialogFragment();
                dialog.setDismissListener(new StepOneDismissCallback(this));
                dialog.show(getSupportFragmentManager(),
                        SecurityNotiDialogFragment.class.getSimpleName());
                // Returning true makes onWindowFocusChanged skip requestInitialData, leaving the
                // next step to the dialog's dismiss listener.
                visibility = true;
            }
        }
        return visibility;
    }

    /**
     * 출금계좌번호 목록조회 거래 요청
     */
    final void requestInitialData() {
        // Loading is shown unconditionally here, and loadAccountBalance later reuses it rather
        // than showing another.
        showLoading();
        new TransactionRequest(context).request("SPTRS0023", null, false,
                new OutAccountListHandler(this, this));
    }

    /**
     * 선택된 출금계좌(또는 즐겨찾기) 정보로 EasyTransferInfo 를 만들어 다음 단계로 이동한다.
     */
    private void goToNextStep() {
        // The tag is null when nothing is chosen, a WithdrawAccountInfo for a chosen account, or a
        // BookmarkInfo for a chosen bookmark.
        Object transferInfo = accountInfoView.getTag();
        if (transferInfo == null) { // 아무것도 선택되지 않음
            AlertHelper.showMessage(context, R.string.transfer_alert_withdraw_accnt_none);
        } else {
            String balance = balanceView.getText().toString();
            // An empty balance text means the balance inquiry has not filled the view yet, so the
            // step is blocked with a "not found" alert.
            if (balance != null && !balance.equals("")) {
                EasyTransferInfo info = new EasyTransferInfo();
                if (transferInfo instanceof WithdrawAccountInfo) {
                    WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) transferInfo;
                    // The flag marks the path: "1" for a directly chosen account, and "6" below
                    // for a bookmark.
                    info.e2eFlag = "1";
                    info.withdrawAccountNo = accountInfo.accountNumber;
                    info.withdrawDisplayAccountNo = accountInfo.formattedAccountNumber;
                    info.currentBalance = balanceView.getText().toString();
                    info.availableAmount = availableView.getText().toString();
                    info.accountType = accountInfo.accountType;
                } else if (transferInfo instanceof BookmarkInfo) {
                    BookmarkInfo bookmarkInfo = (BookmarkInfo) transferInfo;
                    info.e2eFlag = "6";
                    info.withdrawAccountNo = bookmarkInfo.withdrawAccountNo;
                    // For bookmarks the displayed account text comes from the bookmark's own
                    // field, not from the account list.
                    info.withdrawDisplayAccountNo = bookmarkInfo.withdrawAccountDep;
                    info.depositBankCode = bookmarkInfo.receiveBankCode;
                    info.depositAccountNumber = bookmarkInfo.receiveAccountNo;
                    info.transferAmount = bookmarkInfo.transferAmount;
                    // Both paths take the balances from the views, so they reflect whatever the
                    // last inquiry displayed.
                    info.currentBalance = balanceView.getText().toString();
                    info.availableAmount = availableView.getText().toString();
                }
                Intent intent = new Intent(context, TransferStep2.class);
                intent.putExtra("extra_easy_transfer_input_info", info);
                startActivity(intent);
            } else {
                AlertHelper.showMessage(context, R.string.transfer_alert_withdraw_accnt_info_not_found);
            }
        }
    }

    /**
     * 즐겨찾는 이체 팝업
     */
    private void openBookmarkPopup() {
        Intent intent = new Intent(context, BookmarkTransferPopup.class);
        // The same account list is handed over so the popup can match bookmarks to withdrawal
        // accounts.
        intent.putParcelableArrayListExtra("extra_withdraw_account_list", accounts);
        startActivityForResult(intent, 100);
    }

    /**
     * 출금 계좌 변경 팝업
     */
    private void openWithdrawAccountPopup() {
        // 조회해 둔 출금계좌 목록을 넘김
        Intent intent = new Intent(context, WithdrawAccntListPopup.class);
        // The popup receives the list already fetched, so no second account-list request is
        // needed.
        intent.putParcelableArrayListExtra("extra_withdraw_account_list", accounts);
        startActivityForResult(intent, 101);
    }

    /**
     * 즐겨찾기 또는 출금계좌 선택 결과를 화면에 반영한다.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled popup, leave the current selection
        // untouched.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    BookmarkInfo bookmarkInfo = data.getParcelableExtra("extra_bookmark_transfer_info");
                    showBookmark(bookmarkInfo);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    WithdrawAccountInfo account = data.getParcelableExtra("extra_withdraw_account_info");
                    showAccount(account);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // transferId is shared with the base class and records the last accepted tap.
        long nowId = SystemClock.elapsedRealtime(); // 현재의 시간을 millisecond 로 리턴
        // Taps less than 400 ms after the last accepted one are dropped; for example, after a tap
        // at 1000 ms, one at 1300 is ignored and one at 1400 is handled.
        if (nowId >= transferId + 400) { // 0.4초 이내의 중복 클릭은 무시
            transferId = nowId;
            switch (view.getId()) {
                case R.id.ll_bookmark:
                    openBookmarkPopup();
                    break;
                case R.id.ll_withdraw_accnt_num:
                    openWithdrawAccountPopup();
                    break;
                case R.id.ll_next:
                    goToNextStep();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_step_1);
        // A rebuilt instance goes back to the main screen and never sets needsRefresh, so no data
        // is loaded.
        if (savedInstanceState != null) {
            goMainActivity();
            return;
        }
        needsRefresh = true;
    }

    /**
     * 처음 포커스를 얻을 때 보안 안내 팝업을 띄우거나, 띄우지 않았으면 출금계좌 목록을 조회한다.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Later focus gains, such as returning from a popup or from step 2, do not reload because
        // the flag is already cleared.
        if (hasFocus && needsRefresh) {
            needsRefresh = false;
            if (!initCategoryMenu()) {
                requestInitialData();
            }
        }
    }
}
