/*
 * Builds one titled section of account cards laid out in two columns. The constructor inflates
 * item_account into this view and fills a map from account-kind codes to subtitles. setData picks
 * the subtitle from the account type, or from the first item's kind, and then deals the items
 * alternately into the left and right columns. For each item, addItemView inflates a card sized
 * for the screen width, fills the name, number and balance, and tags the card with item.index. It
 * then adjusts the card's background and fields by account type. The shared click listener is read
 * while each card is built, so setSelectedItemListener has to be called before setData.
 */
package com.cyritro.pib.smart.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AccountInfo;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 계좌정보 리스트 루트화면
 */
public class AccountListView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private String accountType;
    private View root;
    private TextView titleView;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    /**
     * One listener shared by every card; it identifies the account through the card's tag, so it
     * must be set before setData to reach the cards.
     */
    private OnClickListener itemClickListener;

    /**
     * Cycled by list position for deposit kinds A and E: pos % 5 picks the entry, so position 7
     * gets the third drawable and position 10 wraps back to the first.
     */
    private int[] boxBackgrounds = {
            R.drawable.bk_ck_mini_box_01,
            R.drawable.bk_ck_mini_box_02,
            R.drawable.bk_ck_mini_box_03,
            R.drawable.bk_ck_mini_box_04,
            R.drawable.bk_ck_mini_box_05
    };

    /**
     * Raw map from account-kind code to section subtitle; setData looks it up only for types other
     * than LON, FXD, GLD and BAC, using the first item's kind.
     */
    private HashMap titles;

    public AccountListView(Context context, String type) {
        super(context);

        this.accountType = type;
        this.context = context;

        // 예금 소타이틀 관련 처리...
        titles = new HashMap();
        titles.put("A", this.context.getString(R.string.bankbook_account_deposit_a));
        titles.put("B", this.context.getString(R.string.bankbook_account_deposit_b));
        titles.put("C", this.context.getString(R.string.bankbook_account_deposit_c));
        titles.put("D", this.context.getString(R.string.bankbook_account_deposit_d));
        titles.put("E", this.context.getString(R.string.bankbook_account_deposit_e));
        titles.put("F", this.context.getString(R.string.bankbook_account_deposit_f));
        titles.put("G", this.context.getString(R.string.bankbook_account_deposit_b)); // uses the deposit_b title
        // 펀드 소타이틀 관련 처리...
        titles.put("L", this.context.getString(R.string.bankbook_account_fund_l));
        titles.put("M", this.context.getString(R.string.bankbook_account_fund_m));
        titles.put("N", this.context.getString(R.string.bankbook_account_fund_n));

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflater returns the parent passed in, so root is this view
        // itself and getView returns it.
        root = inflater.inflate(R.layout.item_account, this, true);
        titleView = (TextView) root.findViewById(R.id.tv_title_sub);
        leftColumn = (LinearLayout) root.findViewById(R.id.ll_account_item_sub1);
        rightColumn = (LinearLayout) root.findViewById(R.id.ll_account_item_sub2);
    }

    private void addItemView(AccountInfo item, int pos, LinearLayout layout) {
        if (item == null) {
            return;
        }

        LinearLayout v = null;
        // Screens wider than 480 px use the regular card layout; exactly 480 or narrower use the
        // _480 variant, and the same threshold applies to insurance cards below.
        int width = DeviceUtils.getScreenWidth(context);
        if (width > 480) {
            v = (LinearLayout) inflater.inflate(R.layout.item_account_add, null);
        } else {
            v = (LinearLayout) inflater.inflate(R.layout.item_account_add_480, null);
        }

        // 상품명 (일부항목은 사용자 정의명 있음)
        if (item.alias != null && item.alias.length() > 0) {
            setTextOrHide(v, R.id.tv_acc_name, item.alias, true);
        }
        else {
            setTextOrHide(v, R.id.tv_acc_name, item.accountName, true);
        }
        // 계좌번호
        setTextOrHide(v, R.id.tv_cus_use_acno, item.accountNumber, true);
        // 잔액
        setTextOrHide(v, R.id.tv_amount, item.balance, true);

        // The tag carries item.index, not the column position, so the shared listener can identify
        // the account.
        v.setTag(item.index);
        v.setOnClickListener(itemClickListener);

        // Foreign-currency cards hide the won label and show the currency code instead, collapsing
        // the currency field when the code is empty.
        if (accountType.equals("FXD")) {
            v.findViewById(R.id.tv_text_won).setVisibility(View.GONE);
            setTextOrHide(v, R.id.tv_text_currency, item.currencyCode, false);
        }
        else {
            v.findViewById(R.id.tv_text_won).setVisibility(View.VISIBLE);
        }

        // Later setBackgroundResource calls replace earlier ones: the kind-based box is set first,
        // kakaoAccountYn "Y" overrides it, and ygFlag "Y" overrides both.
        if (accountType.equals("DEP")) {
            if ("A".equals(item.accountKind) ||
                    "E".equals(item.accountKind)) {
                v.findViewById(R.id.ll_account_item).setBackgroundResource(boxBackgrounds[(pos % 5)]);
            } else if ("G".equals(item.accountKind)) {
                v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_07);
            } else {
                v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_06);
            }
            if (item.kakaoAccountYn != null && item.kakaoAccountYn.equals("Y")) {
                v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_kt);
            }
            if (item.ygFlag != null && item.ygFlag.equals("Y")) {
                v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_yg);
            }
        } else if (accountType.equals("FND")) {
            v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_08);
            v.findViewById(R.id.tv_text_won).setVisibility(View.GONE);
            // Only an explicit "N" selects standardAmount; any other value, including null, shows
            // analysisAmount in the balance field.
            if ("N".equals(item.analysisYn)) {
                setTextOrHide(v, R.id.tv_amount, item.standardAmount, false);
            }
            else {
                setTextOrHide(v, R.id.tv_amount, item.analysisAmount, false);
            }
        } else if (accountType.equals("LON")) {
            v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_9);
        } else if (accountType.equals("FXD")) {
            v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_10);
        } else if (accountType.equals("GLD")) {
            v.findViewById(R.id.ll_account_item).setBackgroundResource(R.drawable.bk_ck_mini_box_11);
            // Gold cards overwrite the balance already set with goldAmount, hiding the field but
            // keeping its space when goldAmount is empty.
            setTextOrHide(v, R.id.tv_amount, item.goldAmount, true);
        } else if (accountType.equals("BAC")) {
            // Insurance cards replace the card built above with a new layout, so the tag and
            // listener are attached again and the name, number and balance filled earlier are
            // dropped.
            if (width > 480) {
                v = (LinearLayout) inflater.inflate(R.layout.item_account_insurance, null);
            } else {
                v = (LinearLayout) inflater.inflate(R.layout.item_account_insurance_480, null);
            }
            v.setTag(item.index);
            v.setOnClickListener(itemClickListener);

            setTextOrHide(v, R.id.tv_insurance_comp_name, item.insuranceCompanyName, false);
            setTextOrHide(v, R.id.tv_insurance_prod_name, item.insuranceProductName, false);
            setTextOrHide(v, R.id.tv_contract_date, item.contractDate, false);
        }
        layout.addView(v);
    }

    /**
     * Empties both columns but leaves the section title as it is; setData sets it again.
     */
    public void removeAllItems() {
        this.leftColumn.removeAllViews();
        this.rightColumn.removeAllViews();
    }

    /**
     * A missing id is ignored. Non-empty text is shown. Null or empty text makes the view
     * INVISIBLE (space kept) when gone is true, and GONE (collapsed) when gone is false.
     */
    public void setTextOrHide(View target, int id, String text, boolean gone) {
        TextView temp = (TextView) target.findViewById(id);
        if (temp != null) {
            if (text != null && text.length() > 0) {
                temp.setText(text);
                temp.setVisibility(View.VISIBLE);
            }
            else {
                if (gone) {
                    temp.setVisibility(View.INVISIBLE);
                }
                else {
                    temp.setVisibility(View.GONE);
                }
            }
        }
    }

    public View getView() {
        return this.root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * Relies on items holding AccountInfo objects; for types looked up through titles it also
     * needs at least one item, because the subtitle comes from item 0.
     */
    public void setData(ArrayList items) {

        // 계좌 타입별 소타이틀 설정
        if (accountType.equals("LON")) {
            titleView.setText(R.string.bankbook_account_fund_loan);
        }
        else if (accountType.equals("FXD")) {
            titleView.setText(R.string.bankbook_account_fund_currency);
        }
        else if (accountType.equals("GLD")) {
            titleView.setText(R.string.bankbook_account_fund_gold);
        }
        else if (accountType.equals("BAC")) {
            titleView.setText(R.string.bankbook_account_fund_insurance);
        }
        else {
            String title = (String) this.titles.get(((AccountInfo) items.get(0)).accountKind);
            titleView.setText(title);
        }

        for (int i = 0; i < items.size(); i++) {
            AccountInfo item = (AccountInfo) items.get(i);
            // Even indexes go left and odd indexes go right, so items 0, 2 and 4 fill the left
            // column and 1 and 3 the right; i is also the pos used for background cycling.
            if (i % 2 == 0) {
                addItemView(item, i, leftColumn);
            }
            else {
                addItemView(item, i, rightColumn);
            }
        }
    }

    public void setSelectedItemListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
