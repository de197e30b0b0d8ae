/*
 * Builds and fills one account card for a flipping account view. The constructor inflates one of
 * six layouts chosen by the account type code and wires that layout's buttons, either to this view
 * or to the hosting activity. bindAccount then copies an AccountInfo into the labels and picks
 * backgrounds. It also shows or hides action buttons from Y/N flags and from whether a link array
 * carries a LINK_URL. Clicks handled here turn the chosen link array into a web request, open it
 * in a popup or through the activity, or launch an external app. bindAccount must run before any
 * click that reads accountInfo.
 */
package com.cyritro.pib.smart.ui.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AccountInfo;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.popup.AccountMemoPopup;
import com.cyritro.smart.common.auth.DateUtil;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계좌 상세화면
 *
 */
public class AccountItemView extends FrameLayout implements
        OnClickListener {

    private static final String TAG = AccountItemView.class.getSimpleName();

    /**
     * Host activity cast in the constructor; used for styles, strings, starting activities and
     * posting web requests.
     */
    private WebBaseActivity activity;
    /**
     * With attachToRoot true the inflater returns this view itself, so inflatedView.findViewById
     * and findViewById search the same tree. It stays null when the type code matches none of the
     * branches.
     */
    private View inflatedView;

    /**
     * Looked up only for the DEP layout; other types leave it null, and bindAccount touches it
     * only under DEP.
     */
    private View smartPaymentButton;
    private View atmPaymentButton; // 현금지급 button
    private View businessPaymentButton; // 공과금납부 button
    /**
     * Looked up for every known type; this is the bill payment button whose visibility follows
     * billPaymentLinks.
     */
    private View businessPaymentButton2; // 공과금납부 button
    /**
     * Set for DEP, LON and FXD; its clicks go to the host activity's listener, not to onClick
     * here.
     */
    private View accountTransferButton; // 계좌이체 button
    private View accountPayButton;
    /**
     * Shown by bindAccount only when kakaoAccountYn is Y; a click launches the external app or its
     * fallback link.
     */
    private View kakaoWalletButton; // 카카오페이 button

    /**
     * Set by bindAccount; updateExpireDateText and most click handlers read it without a null
     * check.
     */
    private AccountInfo accountInfo;
    /**
     * Type code fixed at construction; it selects the layout, what bindAccount fills and which
     * number keys the memo popup.
     */
    private String accountType;
    private AccountMemoPopup accountMemoPopup;

    /**
     * Rotating backgrounds for DEP kinds A and E, picked by index % 5; e.g. card index 7 gives 7 %
     * 5 = 2, so bk_ck_box_03.
     */
    private int[] bgDrawables = new int[] {
            R.drawable.bk_ck_box_01,
            R.drawable.bk_ck_box_02,
            R.drawable.bk_ck_box_03,
            R.drawable.bk_ck_box_04,
            R.drawable.bk_ck_box_05
    };

    /**
     * Overwritten in the constructor: true only when the screen width exceeds 480. It picks the
     * larger account number style.
     */
    private boolean isWideScreen = true;



    public AccountItemView(Context context, String accountType) {
        super(context);

        // The context must be a WebBaseActivity that also implements OnClickListener, because the
        // shared bindings below always cast it to a listener.
        activity = (WebBaseActivity) context;
        this.accountType = accountType;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Each type code inflates its own layout and wires only the buttons it has. Matching is
        // case sensitive, and a null type code throws NullPointerException here.
        if(accountType.equals("DEP")) { // 예금
            inflatedView = inflater.inflate(R.layout.item_account_coverflow_deposit,
                    this, true);
            smartPaymentButton = findViewById(R.id.bt_smart_payment);
            atmPaymentButton = findViewById(R.id.bt_atm_payment); // 현금지급 button
            businessPaymentButton = findViewById(R.id.bt_bussiness_payment); // 공과금납부 button
            businessPaymentButton2 = inflatedView.findViewById(R.id.bt_bussiness_payment2);
            accountTransferButton = findViewById(R.id.bt_account_transfer); // 계좌이체 button
            accountPayButton = findViewById(R.id.bt_account_pay);
            kakaoWalletButton = findViewById(R.id.bt_kakao_walet);
            bindClick(smartPaymentButton, this);
            bindClick(atmPaymentButton, this);
            bindClick(businessPaymentButton, this);
            bindClick(businessPaymentButton2, this);
            // Transfer clicks are handled by the host activity rather than by onClick below.
            bindClick(accountTransferButton, (OnClickListener)context);
            bindClick(accountPayButton, this);
            bindClick(kakaoWalletButton, this);
        } else if(accountType.equals("FND")) { // 펀드
            inflatedView = inflater.inflate(R.layout.item_account_coverflow_fund,
                    this, true);
            businessPaymentButton2 = inflatedView.findViewById(R.id.bt_bussiness_payment2);
            bindClick(findViewById(R.id.bt_account_barter), this);
            bindClick(findViewById(R.id.bt_account_buy), this);
            bindClick(businessPaymentButton2, this);

            // The fund layout hides the regular add button and shows the hdpi variant, which then
            // gets the host listener.
            findViewById(R.id.bt_account_add_icon).setVisibility(View.GONE);
            findViewById(R.id.bt_account_add_icon_hdpi).setVisibility(View.VISIBLE);
            bindClick(findViewById(R.id.bt_account_add_icon_hdpi), (OnClickListener)context);
        } else if(accountType.equals("LON")) { // 대출
            inflatedView = inflater.inflate(R.layout.item_account_coverflow_loan,
                    this, true);
            businessPaymentButton2 = inflatedView.findViewById(R.id.bt_bussiness_payment2);
            accountTransferButton = findViewById(R.id.bt_account_transfer);
            bindClick(accountTransferButton, (OnClickListener)context);
            bindClick(inflatedView.findViewById(R.id.bt_account_interest_payment), this);
            bindClick(businessPaymentButton2, this);
        } else if(accountType.equals("FXD")) { // 외화
            inflatedView = inflater.inflate(R.layout.item_account_coverflow_currency,
                    this, true);
            businessPaymentButton2 = inflatedView.findViewById(R.id.bt_bussiness_payment2);
            accountTransferButton = findViewById(R.id.bt_account_transfer);
            bindClick(accountTransferButton, (OnClickListener)context);
            bindClick(inflatedView.findViewById(R.id.bt_account_query_expire), (OnClickListener)context);
            bindClick(businessPaymentButton2, this);
        } else if(accountType.equals("GLD")) { // 골드
            inflatedView = inflater.inflate(R.layout.item_account_coverflow_gold,
                    this, true);
            businessPaymentButton2 = inflatedView.findViewById(R.id.bt_bussiness_payment2);
            bindClick(inflatedView.findViewById(R.id.bt_account_gold_money_out), this);
            bindClick(inflatedView.findViewById(R.id.bt_account_gold_money_in), this);
            bindClick(businessPaymentButton2, this);
        } else if(accountType.equals("BAC")) { // 보험
            inflatedView = inflater.inflate(R.layout.item_account_coverflow_assurance,
                    this, true);
            businessPaymentButton2 = inflatedView.findViewById(R.id.bt_bussiness_payment2);
            bindClick(inflatedView.findViewById(R.id.bt_account_assurance_help), this);
            bindClick(inflatedView.findViewById(R.id.bt_account_query_assurance), this);
            bindClick(businessPaymentButton2, this);
        }
        // Controls looked up for all types; bindClick skips any id a given layout lacks.
        bindClick(findViewById(R.id.tv_cus_use_acno), this);
        bindClick(findViewById(R.id.iv_acc_detail_go), this);
        bindClick(findViewById(R.id.bt_account_query), (OnClickListener)context); // 계좌조회 button
        bindClick(findViewById(R.id.iv_act_memo_setting), this); // 계좌 메모 설정 button
        bindClick(findViewById(R.id.bt_zoom_in), (OnClickListener)context);
        bindClick(findViewById(R.id.bt_account_add_icon), (OnClickListener)context); // 다건 추가 버튼



        // Decided once here; setLabelText reads it to choose the font_25 or font_20 style for the
        // account number.
        int screenWidth = DeviceUtils.getScreenWidth(activity);
        if(screenWidth > 480) {
            isWideScreen = true;
        } else {
            isWideScreen = false;
        }
    } // end of AccountItemView(Context context, String accountType)

    /**
     * 파라미터 조합
     */
    private String buildParams(JSONArray paramList) throws JSONException {
        // Joins each PRM_KEY/PRM_VAL pair as &key=value with no URL encoding, so a non-empty
        // result starts with &. For example, two pairs A=1 and B=2 give "&A=1&B=2". A null list
        // gives an empty string, and a missing key throws JSONException.
        StringBuilder params = new StringBuilder();
        if(paramList != null) {
            for (int i = 0; i < paramList.length(); i++) {
                JSONObject param = paramList.getJSONObject(i);
                params.append("&").append(param.get("PRM_KEY") + "=" + param.get("PRM_VAL"));
            }
        }
        return params.toString();
    }

    public void updateExpireDateText() {
        // FND, LON, GLD and BAC leave the expiry label alone; only DEP, FXD or an unlisted code
        // reach the colouring below.
        if(accountType.equals("FND")) {
        } else if(accountType.equals("LON")) {
        } else if(accountType.equals("GLD")) {
        } else if(accountType.equals("BAC")) {
        } else {
            TextView tv_lst_dep_dt = (TextView) inflatedView.findViewById(R.id.tv_lst_dep_dt);
            TextView tv_lst_dep_text = (TextView) inflatedView.findViewById(R.id.tv_lst_dep_text);

            // Dates are compared as yyyyMMdd integers, so numeric order matches calendar order
            // because the year digits lead.
            int today = Integer.parseInt(DateUtil.formatCurrentTime("yyyyMMdd"));
            // Upper bound of the "expiring soon" window: today plus one calendar month.
            int endOneMonthDate = Integer.parseInt(getOneMonthEndDate());
            int deptDt = 0;

            // A null or empty expiry date leaves the label text and style as the layout set them.
            if(accountInfo.expireDate != null && accountInfo.expireDate.length() > 0) {

                try {
                    // Dashes are stripped so that a yyyy-MM-dd string gives the same integer form;
                    // any other non-numeric text lands in the catch.
                    deptDt = Integer.parseInt(accountInfo.expireDate.replace("-", ""));
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                    // An unparseable date gets the plain label in neutral grey, and the range
                    // checks are skipped.
                    tv_lst_dep_text.setText(R.string.bankbook_account_expire_date);
                        tv_lst_dep_dt.setTextAppearance(activity, R.style.font_14_959595_bold);

                    return;
                }

                DebugLog.debug(TAG, "deptDt = " + deptDt);
                DebugLog.debug(TAG, "today = " + today);
                DebugLog.debug(TAG, "endOneMonthDate = " + endOneMonthDate);
                // After today and within a month gets the "down" text in blue. Exactly today gets
                // the plain text in blue, and past dates get the "up" text in blue. Anything
                // further ahead stays grey. For example, an expiry ten days out takes the first
                // branch, and one two months out takes the last.
                if ((deptDt > today) && (deptDt <= endOneMonthDate)) {
                    tv_lst_dep_text.setText(R.string.bankbook_account_expire_date_down);
                        tv_lst_dep_dt.setTextAppearance(activity, R.style.font_14_0091e4_bold);

                } else if (deptDt == today) {
                    tv_lst_dep_text.setText(R.string.bankbook_account_expire_date);
                        tv_lst_dep_dt.setTextAppearance(activity, R.style.font_14_0091e4_bold);

                } else if (deptDt < today) {
                    tv_lst_dep_text.setText(R.string.bankbook_account_expire_date_up);
                        tv_lst_dep_dt.setTextAppearance(activity, R.style.font_14_0091e4_bold);

                } else {
                    tv_lst_dep_text.setText(R.string.bankbook_account_expire_date);
                        tv_lst_dep_dt.setTextAppearance(activity, R.style.font_14_959595_bold);

                }
            }
        }
    }



    public void setLabelText(int resId, String value, boolean hideIfEmpty, View layout) {
        // A label id missing from the layout makes the whole call a no-op, including the
        // container.
        TextView tv = (TextView) inflatedView.findViewById(resId);
        // For the account number, the size style is applied before the text, based on the screen
        // width found at construction.
        if(resId == R.id.tv_cus_use_acno) {
            if(isWideScreen) {
                if(tv != null)
                    tv.setTextAppearance(activity, R.style.font_25_0091e4);
            } else {
                if(tv != null)
                    tv.setTextAppearance(activity, R.style.font_20_0091e4);
            }
        }

        if(tv != null) {
            // A non-empty value shows the label and its optional container. An empty or null value
            // hides the label, keeping its space (INVISIBLE) when hideIfEmpty is true and
            // collapsing it (GONE) otherwise. In that case the container is always collapsed.
            if(value != null && value.length() > 0) {
                tv.setText(value);
                tv.setVisibility(View.VISIBLE);
                if(layout != null)
                    layout.setVisibility(View.VISIBLE);
            }
            else {
                if(hideIfEmpty)
                    tv.setVisibility(View.INVISIBLE);
                else
                    tv.setVisibility(View.GONE);

                if(layout != null)
                    layout.setVisibility(View.GONE);
            }
        }
    }
    public void bindClick(View v, OnClickListener callback) {
        // A null view is skipped, so layouts without a given button can share the same wiring
        // calls.
        if(v != null) {
            v.setOnClickListener(callback);
        }
    }
    public void bindAccount(AccountInfo info, int index) {
        // A null info does nothing and keeps whatever was bound before.
        if(info != null) {
            accountInfo = info;

            // The user's alias takes precedence over the account name when it is non-empty.
            if(info.alias != null && info.alias.length() > 0)
                setLabelText(R.id.tv_acc_name, info.alias, true, null);
            else
                setLabelText(R.id.tv_acc_name, info.accountName, true, null);

            setLabelText(R.id.tv_cus_use_acno, info.accountNumber, true, null);
            setLabelText(R.id.tv_acc_val, info.balance, true, null);
            setLabelText(R.id.tv_act_memo, info.memo, true, null);
            // The expiry row ll_lst_dep_dt collapses along with an empty expiry date.
            setLabelText(R.id.tv_lst_dep_dt, accountInfo.expireDate, false, inflatedView.findViewById(R.id.ll_lst_dep_dt));

            // Must come after accountInfo is assigned, since it reads the expiry date from that
            // field.
            updateExpireDateText();

            if(accountType.equals("DEP")) { // 입출금
                // seriesIndex ends as 0 to 4 for kinds A and E, 5 for G, and -1 for every other
                // kind. index must be non-negative, because index % 5 indexes bgDrawables
                // directly. For example, index 12 gives seriesIndex 2 and bk_ck_box_03.
                info.seriesIndex = -1;

                if("A".equals(info.accountKind) || "E".equals(info.accountKind)) {
                    info.seriesIndex = index % 5;
                    findViewById(R.id.rl_account_view).setBackgroundResource(bgDrawables[index % 5]);
                } else if("G".equals(info.accountKind)) {
                    findViewById(R.id.rl_account_view).setBackgroundResource(R.drawable.bk_ck_box_07);
                    info.seriesIndex = 5;
                } else {
                    findViewById(R.id.rl_account_view).setBackgroundResource(R.drawable.bk_ck_box_06);
                }

                // Only kinds A and E show the payment toggle and always hide the bill payment
                // button. Every other kind hides the toggle and lets billPaymentLinks decide.
                if("A".equals(info.accountKind) || "E".equals(info.accountKind)) {
                    smartPaymentButton.setVisibility(View.VISIBLE);
                    businessPaymentButton2.setVisibility(View.GONE);// 공과금납부
                } else if("C".equals(info.accountKind) || "B".equals(info.accountKind) || "G".equals(info.accountKind)) {
                    updateLinkVisibility(accountInfo.billPaymentLinks, businessPaymentButton2);// 공과금납부
                    smartPaymentButton.setVisibility(View.GONE);
                } else {
                    smartPaymentButton.setVisibility(View.GONE);
                    updateLinkVisibility(accountInfo.billPaymentLinks, businessPaymentButton2);// 공과금납부
                }

                // The background assignments run in order and the last one wins: a ygFlag of Y
                // overrides the kakaoAccountYn background, which overrides the kind background.
                String prodCd = info.kakaoAccountYn;
                if(prodCd != null && prodCd.equals("Y")) {
                    findViewById(R.id.rl_account_view).setBackgroundResource(R.drawable.bk_ck_box_kt);
                    kakaoWalletButton.setVisibility(View.VISIBLE);
                }

                String cardLinkYn = info.ygFlag;
                if(cardLinkYn != null && cardLinkYn.equals("Y")) {
                    findViewById(R.id.rl_account_view).setBackgroundResource(R.drawable.bk_ck_box_yg);
                }

                // 이체 불가 계좌만 결제 버튼 링크 처리
                if(!showIfEquals(info.transferYn, "Y", accountTransferButton)) {
                        // When transfer is shown, bindAccount leaves the pay button at its layout
                        // visibility.
                        updateLinkVisibility(info.payLinks, accountPayButton);
                }

            } else if(accountType.equals("FND")) { // 펀드
                // Only an exact N shows the standard amount; any other value, null included, shows
                // the analysis amount instead.
                if("N".equals(info.analysisYn)) {
                    inflatedView.findViewById(R.id.tv_anal_amt).setVisibility(View.GONE);
                    setLabelText(R.id.tv_stndrd_amt, info.standardAmount, false, null);
                } else {
                    inflatedView.findViewById(R.id.tv_stndrd_amt).setVisibility(View.GONE);
                    setLabelText(R.id.tv_anal_amt, info.analysisAmount, false, null);
                }

                // For KRW the won suffix text is shown, and passing null collapses the currency
                // code label.
                if("KRW".equals(info.currencyCode)) {
                    inflatedView.findViewById(R.id.tv_fund_won_text).setVisibility(View.VISIBLE);
                    setLabelText(R.id.tv_cur_cd, null, false, null);
                } else {
                    inflatedView.findViewById(R.id.tv_fund_won_text).setVisibility(View.GONE);
                    setLabelText(R.id.tv_cur_cd, info.currencyCode, false, null);
                }
                setLabelText(R.id.tv_ipt_org_amt, info.principalAmount, false, null);

                if(info.returnRate != null && !TextUtils.isEmpty(info.returnRate)) {
                    // The rate is wrapped in parentheses, e.g. 3.2% is shown as (3.2%). An empty
                    // rate collapses the label.
                    setLabelText(R.id.tv_out_int_rt, "(" + info.returnRate + ")", false, null);
                } else {
                    setLabelText(R.id.tv_out_int_rt, null, false, null);
                }

                // Each fund button appears only if its own link array has a non-empty first
                // LINK_URL.
                updateLinkVisibility(accountInfo.fundSwitchLinks, inflatedView.findViewById(R.id.bt_account_barter)); // 펀드(상호)전환 button 링크 처리
                updateLinkVisibility(accountInfo.fundBuyLinks, inflatedView.findViewById(R.id.bt_account_buy)); // 펀드매수 button 링크 처리
                updateLinkVisibility(accountInfo.billPaymentLinks, businessPaymentButton2);
            } else if(accountType.equals("LON")) { // 대출
                // 이자납부 사용유무
                showIfEquals(info.creditLineYn, "N", inflatedView.findViewById(R.id.bt_account_interest_payment));

                // 대출한도
                if("Y".equals(info.creditLineYn)) {
                    // creditLineYn Y shows the formatted limit; by now the interest button and
                    // end-date row have been hidden for it. Any other value, null included, hides
                    // the limit.
                    inflatedView.findViewById(R.id.tv_loan_lmt).setVisibility(View.VISIBLE);
                    setLabelText(R.id.tv_loan_lmt, activity.getString(R.string.bankbook_account_loan_loan_lmt, info.loanLimit) , false, null);
                } else {
                    inflatedView.findViewById(R.id.tv_loan_lmt).setVisibility(View.GONE);
                }

                // 대출종료일
                showIfEquals(info.creditLineYn, "N", inflatedView.findViewById(R.id.ll_account_loan_end_date_view));

                // 계좌이체 사용여부
                if("Y".equals(info.creditLineYn)) {
                    // Transfer is offered only for credit-line loans whose transferYn is Y; every
                    // other loan hides it.
                    showIfEquals(info.transferYn, "Y", accountTransferButton);
                } else {
                    accountTransferButton.setVisibility(View.GONE);
                }

                // This pass re-sets the end-date row from loanEndDate, which overrides the
                // creditLineYn check above. A non-empty date shows the row, and an empty one hides
                // it.
                setLabelText(R.id.tv_account_loan_end_date, info.loanEndDate, false, inflatedView.findViewById(R.id.ll_account_loan_end_date_view));
                if(info.loanEndDate != null && info.loanEndDate.length() > 0) {
                    TextView tv_account_loan_end_date_text = (TextView) inflatedView.findViewById(R.id.tv_account_loan_end_date_text);
                    TextView tv_account_loan_end_date = (TextView) inflatedView.findViewById(R.id.tv_account_loan_end_date);

                    int today = Integer.parseInt(DateUtil.formatCurrentTime("yyyyMMdd"));
                    int loanDt = 0;

                    try {
                        loanDt = Integer.parseInt(info.loanEndDate.replace("-", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                        // An unparseable end date is treated as today, so it gets the due-today
                        // styling.
                        loanDt = today;
                    }

                    DebugLog.debug(TAG, "loanDt = " + loanDt);
                    DebugLog.debug(TAG, "today = " + today);

                    // Today gets the "now" text in blue, and past dates get the same text in
                    // orange. Future dates get the end-date text in grey.
                    if(loanDt == today) {
                        tv_account_loan_end_date_text.setText(R.string.bankbook_account_loan_now_date);
                        tv_account_loan_end_date.setTextAppearance(activity, R.style.font_14_0091e4_bold);
                    } else if(loanDt < today) {
                        tv_account_loan_end_date_text.setText(R.string.bankbook_account_loan_now_date);
                        tv_account_loan_end_date.setTextAppearance(activity, R.style.font_14_ea5500_bold);
                    } else {
                        tv_account_loan_end_date_text.setText(R.string.bankbook_account_loan_end_date);
                        tv_account_loan_end_date.setTextAppearance(activity, R.style.font_14_959595_bold);
                    }
                }

                updateLinkVisibility(accountInfo.billPaymentLinks, businessPaymentButton2); // 공과금납부 button 링크 처리
            } else if(accountType.equals("FXD")) { // 외화
                // Foreign-currency cards show their currency code, and show the expiry-query and
                // transfer buttons only for an exact Y on their flags.
                setLabelText(R.id.tv_cur_cd_currency, info.currencyCode, false, null);

                showIfEquals(info.expireQueryYn, "Y", inflatedView.findViewById(R.id.bt_account_query_expire));
                showIfEquals(info.transferYn, "Y", accountTransferButton);

                updateLinkVisibility(accountInfo.billPaymentLinks, businessPaymentButton2); // 공과금납부 button 링크 처리
            } else if(accountType.equals("GLD")) { // 골드
                setLabelText(R.id.tv_buy_val_amt, info.buyAmount, false, null);
                setLabelText(R.id.tv_cur_cd_gold, info.currencyCode, false, null);
                setLabelText(R.id.tv_own_act_cnt, info.holdingQuantity, false, null);

                // The last-transaction row collapses when the date is empty.
                setLabelText(R.id.tv_lst_trn_dt, info.lastTransactionDate, false, inflatedView.findViewById(R.id.ll_lst_trn_dt));

                updateLinkVisibility(accountInfo.billPaymentLinks, businessPaymentButton2); // 공과금납부 button 링크 처리
            } else if(accountType.equals("BAC")) { // 보험
                // The coverage button appears only if coverageLinks carries a non-empty first
                // LINK_URL.
                updateLinkVisibility(accountInfo.coverageLinks, inflatedView.findViewById(R.id.bt_account_assurance_help));
                setLabelText(R.id.tv_acc_title, info.insuranceProductName, false, null);
                setLabelText(R.id.tv_acc_title_sub, info.insuranceCompanyName, false, null);
                setLabelText(R.id.tv_insurance_number, info.insuranceNumber, false, null);
                setLabelText(R.id.tv_insurance_contract_date, info.contractDate, false, null);
                setLabelText(R.id.tv_insurance_join_navi, info.joinInfo, false, null);

                updateLinkVisibility(accountInfo.billPaymentLinks, businessPaymentButton2); // 공과금납부 button 링크 처리
            }
        }
    }

    /**
     * 계좌 상세 표시 (+ 태그)
     * @param popupArray
     */
    public void showPopupDetail(JSONArray popupArray) {
        try {
            if(popupArray != null && popupArray.length() > 0) {
                // Only the first popup entry is used. Its LINK_URL is appended unencoded as the
                // withyou query value, and a missing LINK_URL or _PARAM_LIST throws JSONException,
                // which is printed and opens nothing.
                JSONObject popup = popupArray.getJSONObject(0);

                String url = ServerConfig.oneTouchUrl;
                url += "?withyou=" + popup.getString("LINK_URL");

                JSONArray paramList = popup.getJSONArray("_PARAM_LIST");
                String params = buildParams(paramList);

                DebugLog.debug(TAG, "openAccountPopupDetail, url=" + url  + ", params=" + params);

                Intent intent = new Intent(activity, PopupWebActivity.class);
                // The &-joined parameter string is handed to PopupWebActivity as POST data
                // alongside the URL.
                intent.putExtra("extra_url", url);
                intent.putExtra("extra_post_data", EncodingUtils.getBytes(params, "BASE64"));
                // CLEAR_TOP reuses an existing PopupWebActivity in the task and closes activities
                // above it instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateLinkVisibility(JSONArray linkType, View button) {
        boolean visibility = false;
        // The button shows only if the first entry has a non-null, non-empty LINK_URL. A null or
        // empty array, a JSON null URL, or a JSONException all hide it, and later entries are
        // never checked.
        if(linkType != null && linkType.length() > 0) {
            try {
                JSONObject jobj = linkType.getJSONObject(0);
                 if(jobj != null) {
                     String url = "";
                     if(!jobj.isNull("LINK_URL")) {
                         url = jobj.getString("LINK_URL");
                     }
                    if(url != null && !TextUtils.isEmpty(url)) {
                        visibility =true;
                    } else {
                        visibility = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            visibility = false;
        }

        if(visibility) {
            // A null button is tolerated; the result is then just discarded.
            if(button != null)
                button.setVisibility(View.VISIBLE);
        } else {
            if(button != null)
                button.setVisibility(View.GONE);
        }
    }

    public boolean showIfEquals(String value, String yesNo, View button) {
        boolean result = false;

        // Match is exact and case sensitive, so value "y" against "Y" hides the button and returns
        // false. yesNo must be non-null, and the return lets callers branch on what was shown.
        if(value != null && !TextUtils.isEmpty(value) && yesNo.equals(value)) {
            if(button != null)
                button.setVisibility(View.VISIBLE);

            result =true;
        } else {
            if(button != null)
                button.setVisibility(View.GONE);

            result =false;
        }

        return result;
    }

    public void launchExternalApp() {
        String packgeName = accountInfo.appPackageName;
        String linkUrl = accountInfo.appLinkUrl;

        // A null or empty package shows a not-supported toast and launches nothing.
        if(packgeName == null || packgeName.equals("")) {
            ToastHelper.show(activity, "현재 지원되지 않는 기능입니다.");
            return;
        }

        PackageManager pm = activity.getPackageManager();
        boolean installed = false;

        try {
            // Probe only: NameNotFoundException means the package is not installed, and the
            // returned info is discarded.
            pm.getApplicationInfo(packgeName, PackageManager.GET_META_DATA);
            installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        // An installed app is started through its launch intent; otherwise appLinkUrl is opened
        // with ACTION_VIEW.
        if (installed) {
            Intent appintent = activity.getPackageManager().getLaunchIntentForPackage(packgeName);
            activity.startActivity(appintent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            // NEW_TASK together with CLEAR_TOP starts the viewer outside this activity's back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
    /**
     * 계좌 상세 표시 (+ 태그)
     * @param popupArray
     */
    public void openAccountDetail(JSONArray popupArray) {
        try {
            if(popupArray != null && popupArray.length() > 0) {
                // Builds the URL and parameters the same way as showPopupDetail, but sends them
                // through the activity's goWebWithPost instead of a popup activity.
                JSONObject popup = popupArray.getJSONObject(0);

                String url = ServerConfig.oneTouchUrl;
                url += "?withyou=" + popup.getString("LINK_URL");

                JSONArray paramList = popup.getJSONArray("_PARAM_LIST");
                String params = buildParams(paramList);

                DebugLog.debug(TAG, "goAccountDetail, url=" + url  + ", params=" + params);

                activity.goWebWithPost(url, EncodingUtils.getBytes(params, "BASE64"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOneMonthEndDate() {
        // Calendar.add clamps to the target month's last day; e.g. adding a month to the 31st,
        // when the next month has 30 days, gives the 30th.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        Date date = calendar.getTime();

        DateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        // The result is formatted as yyyyMMdd so that updateExpireDateText can parse and compare
        // it as an integer.
        return formatter.format(date);
    }

    public View getView() {
        // Returns this view for a known type code; for an unlisted code it returns null.
        return inflatedView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The account number and the detail arrow both open the first detail link in a popup.
            case R.id.tv_cus_use_acno: // 상세보기 화살표 + 계좌번호
                if(accountInfo != null) {
                    showPopupDetail(accountInfo.detailLinks);
                }
                break;

            case R.id.iv_acc_detail_go: // 상세보기 화살표 + 계좌번호
                if(accountInfo != null) {
                    showPopupDetail(accountInfo.detailLinks);
                }
                break;
            case R.id.iv_act_memo_setting: // 계좌,카드 메모 설정
                // A fresh popup is created each time, and a bound account is required. Insurance
                // cards key the memo by insurance number and others by account number, and setCard
                // hands this view to the popup.
                accountMemoPopup = AccountMemoPopup.newInstance();
                if(accountType.equals("BAC")) {
                    accountMemoPopup.setAccount(accountType, accountInfo.index, accountInfo.insuranceNumber, accountInfo.memo);
                } else {
                    accountMemoPopup.setAccount(accountType, accountInfo.index, accountInfo.accountNumber, accountInfo.memo);
                }

                accountMemoPopup.setCard(this);
                accountMemoPopup.show(activity);

                break;
            // The coverage, detail and gold buttons open popups, while the payment, fund and
            // interest buttons post through the activity.
            case R.id.bt_account_assurance_help: // 보장내역 보기
                showPopupDetail(accountInfo.coverageLinks);
                break;
            case R.id.bt_account_query_assurance: // 계좌상세
            if(accountInfo != null) {
                showPopupDetail(accountInfo.detailLinks);
            }
                break;
            case R.id.bt_bussiness_payment2: // 공과금납부
                openAccountDetail(accountInfo.billPaymentLinks);
                break;
            case R.id.bt_account_pay:
                if(accountInfo != null) {
                    openAccountDetail(accountInfo.payLinks);
                }
                break;
            case R.id.bt_smart_payment:
                // The ATM and bill payment buttons toggle together from the ATM button's current
                // state. GONE makes both VISIBLE, while VISIBLE or INVISIBLE makes both GONE.
                boolean isView = atmPaymentButton.getVisibility() == View.GONE;

                atmPaymentButton.setVisibility(isView ? View.VISIBLE : View.GONE);
                businessPaymentButton.setVisibility(isView ? View.VISIBLE : View.GONE);
                break;
            case R.id.bt_bussiness_payment: // 공과금납부
                openAccountDetail(accountInfo.billPaymentLinks);
                break;
            case R.id.bt_kakao_walet:
                launchExternalApp();
                break;
            case R.id.bt_atm_payment: // 현금지급
                openAccountDetail(accountInfo.atmLinks);
                break;
            case R.id.bt_account_barter: // 펀드(상호)전환
                openAccountDetail(accountInfo.fundSwitchLinks);
                break;
            case R.id.bt_account_buy: // 펀드매수
                openAccountDetail(accountInfo.fundBuyLinks);
                break;
            case R.id.bt_account_interest_payment: // 이자납부
                // Interest payment uses lonRcvIntArray rather than one of the named link arrays.
                openAccountDetail(accountInfo.lonRcvIntArray);
                break;
            case R.id.bt_account_gold_money_out: // 고객이 인출요청
                showPopupDetail(accountInfo.goldWithdrawLinks);
                break;
            case R.id.bt_account_gold_money_in: // 고객이 입금요청
                showPopupDetail(accountInfo.goldDepositLinks);
                break;
        }
    }
}
