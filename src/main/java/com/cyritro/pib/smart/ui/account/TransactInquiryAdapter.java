/*
 * Splits one inquiry result into pages that fit on the screen and serves each page as an
 * AccountInquiryView. buildPages measures the footer, summary, title and row layouts for the
 * product type and inquiry code. It then walks the trust rows (deposit SPINQ0028 with the trust
 * flag) and the regular rows, subtracting each height from a running offset and starting a new
 * page whenever the next row would not fit. A page is an ArrayList of DialogOption markers: a
 * non-negative index is a row and a negative index is a sentinel. pages is null until buildPages
 * runs, so it must be called before getCount or getView.
 */
package com.cyritro.pib.smart.ui.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.DialogOption;
import com.cyritro.pib.smart.common.model.InquiryResult;
import com.cyritro.pib.smart.common.util.DebugLog;

import java.util.ArrayList;

public class TransactInquiryAdapter extends BaseAdapter {

    private final String logTag = "ACNT_INQUIRY_ADT";
    private Activity activity;
    private Context context;

    /**
     * The result each newly created panel is built with; it is assigned only when buildPages runs
     * to the end.
     */
    private InquiryResult inquiryData;
    /**
     * ArrayList of pages, each an ArrayList of DialogOption; null before buildPages and after
     * clearPages.
     */
    private ArrayList pages;

    public TransactInquiryAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity;

        this.inquiryData = null;
        this.pages = null;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both axes, so this is the layout's natural height with
     * no parent constraint.
     */
    private int measureSummaryHeight(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_transact_inquiry_summary, null);
        v.measure(0, 0);
        return v.getMeasuredHeight();
    }

    /**
     * Returns 0 when no title layout applies: BAC, or FXD with a code other than SPINQ0017 or
     * SPINQ0018.
     */
    private int measureTitleHeight(LayoutInflater inflater, String kind, String code) {
        View v = null;
        if (kind.equals("DEP")) {
            v = inflater.inflate(R.layout.item_transact_inquiry_deposit_title, null);
        }
        else if (kind.equals("FND")) {
            v = inflater.inflate(R.layout.item_transact_inquiry_fund_title, null);
        }
        else if (kind.equals("LON")) {
            v = inflater.inflate(R.layout.item_transact_inquiry_loan_title, null);
        }
        else if (kind.equals("FXD")) {
            if (code.equals("SPINQ0017")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_currency1_title, null);
            }
            else if (code.equals("SPINQ0018")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_currency2_title, null);
            }
        }
        else if (kind.equals("GLD")) {
            v = inflater.inflate(R.layout.item_transact_inquiry_gold_title, null);
        }
        else if (kind.equals("BAC")) {
        }

        if (v != null) {
            v.measure(0, 0);
            return v.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * For most deposit codes, FXD SPINQ0017 and gold, opened chooses the larger deposit_data row
     * over deposit1_data. Other codes use fixed layouts, any unmatched loan code falls back to
     * loan_data3, and BAC or an unmatched code yields 0.
     */
    private int measureDataHeight(LayoutInflater inflater, String kind, String code, boolean opened) {
        View v = null;
        if (kind.equals("DEP")) {
            if (code.equals("SPINQ0022")) {
                if (opened) {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
                }
                else {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
                }
            }
            else if (code.equals("SPINQ0023") || code.equals("SPINQ0036")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit23_data, null);
            }
            else if (code.equals("SPINQ0025")) {
                if (opened) {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
                }
                else {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
                }
            }
            else if (code.equals("SPINQ0026")) {
                if (opened) {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
                }
                else {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
                }
            }
            else if (code.equals("SPINQ0027")) {
                if (opened) {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
                }
                else {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
                }
            }
            else if (code.equals("SPINQ0028")) {
                if (opened) {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
                }
                else {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
                }
            }
            else if (code.equals("SPINQ0030")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit30_data, null);
            }
            else if (code.equals("SPINQ0031")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit31_data, null);
            }
            else if (code.equals("SPINQ0029")) {
                if (opened) {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
                }
                else {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
                }
            }
        }
        else if (kind.equals("FND")) {
            v = inflater.inflate(R.layout.item_transact_inquiry_fund_data, null);
        }
        else if (kind.equals("LON")) {
            if (code.equals("SPINQ0019")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_loan_data1, null);
            }
            else if (code.equals("SPINQ0020")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_loan_data2, null);
            }
            else {
                v = inflater.inflate(R.layout.item_transact_inquiry_loan_data3, null);
            }
        }
        else if (kind.equals("FXD")) {
            if (code.equals("SPINQ0017")) {
                if (opened) {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
                }
                else {
                    v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
                }
            }
            else if (code.equals("SPINQ0018")) {
                v = inflater.inflate(R.layout.item_transact_inquiry_currency2_data, null);
            }
        }
        else if (kind.equals("GLD")) {
            if (opened) {
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit_data, null);
            }
            else {
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit1_data, null);
            }
        }
        else if (kind.equals("BAC")) {
        }

        if (v != null) {
            v.measure(0, 0);
            return v.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Each page is returned as the raw ArrayList of DialogOption markers that the panel renders.
     */
    public ArrayList getPage(int position) {
        return (ArrayList) this.pages.get(position);
    }

    public void clearPages() {
        if (this.pages != null) {
            this.pages.clear();
            this.pages = null;
        }
    }

    /**
     * A null item only logs and returns, leaving pages and inquiryData as they were; maxHeight is
     * subtracted in full and also halved, and opened selects the row layout being measured.
     */
    public void buildPages(InquiryResult item, int maxHeight, boolean opened) {
        if (item == null) {
            DebugLog.error(this.logTag, "item is null.");
            return ;
        }

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 화면에 표시할 수 있는 전체 높이
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // E.g. a 1280 px display with maxHeight 200 gives 1280 - 100 - 10 = 1170 px.
        int disHeight = wm.getDefaultDisplay().getHeight() - (maxHeight / 2) - 10;

        // 계좌유형(DEP,FND,LON,FXD,GLD,BAC)
        String kind = item.getProductType();
        // 조회내역(SPINQ00XX)
        String code = item.getInquiryCode();

        // 공통 부분 높이
        View v = inflater.inflate(R.layout.item_transact_inquiry_continued, null);
        v.measure(0, 0);
        // Height of the "continued" marker; a page-break footer is shown only when the space left
        // on the page is at least this much.
        final int bottomHeight1 = v.getMeasuredHeight();
        v = inflater.inflate(R.layout.item_transact_inquiry_bottom, null);
        v.measure(0, 0);
        final int bottomHeight2 = v.getMeasuredHeight();

        // 실제 사용가능한 높이 계산
        final int maxBrowsableHeight = disHeight - maxHeight - bottomHeight2;

        // 요약(1개) 높이
        final int measuredSummarySize = measureSummaryHeight(inflater);
        // 타이틀 높이
        final int measuredTitleSize = measureTitleHeight(inflater, kind, code);
        // 아이템 높이
        final int measuredDataSize = measureDataHeight(inflater, kind, code, opened);

        // 한 페이지(DialogOption 객체 모음)
        ArrayList singlePageCont = new ArrayList();
        this.pages = new ArrayList();

        // 히스토리 조회 결과중 신탁관련 데이터를 태깅한다
        int persistDisplayHeight = 0;
        // Trust rows are laid out first, between a prefix block (index -10) and a postfix block
        // (index -20); all trust entries set loading, regular rows do not.
        if (kind.equals("DEP") && code.equals("SPINQ0028")
                && item.header.trustYn.equals("Y")) {
            int trustItemCount = item.getFirstTableCount();
            if (trustItemCount > 0) {
                // 신탁 특화항목 높이
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit2_prefix_data, null);
                v.measure(0, 0);
                final int temp1 = v.getMeasuredHeight();
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit2_postfix_data, null);
                v.measure(0, 0);
                final int temp2 = v.getMeasuredHeight();
                // 신탁 아이템높이
                v = inflater.inflate(R.layout.item_transact_inquiry_deposit2_trust_data, null);
                v.measure(0, 0);
                final int measuredTrustItemSize = v.getMeasuredHeight();
                DebugLog.debug("HEIGHT", "trustItemHeight=" + measuredTrustItemSize);

                DialogOption dummy = null;
                int offset = 0;
                boolean backgroundColorChange = false;

                // 특화항목 먼저 넣고
                dummy = new DialogOption();
                dummy.loading = true;
                dummy.index = -10;
                dummy.cancelable = false;
                dummy.visible = false;
                singlePageCont.add(dummy);

                // The first page loses both the title and the prefix block; later pages lose the
                // summary instead.
                offset = maxBrowsableHeight - measuredTitleSize - temp1; // 타이틀, 특화 항목 제외

                for (int i = 0; i < trustItemCount; i++) {
                    dummy = new DialogOption();
                    dummy.loading = true;
                    dummy.index = i;

                    // 배경색을 번갈아 적용
                    dummy.cancelable = backgroundColorChange;
                    if (backgroundColorChange) {
                        backgroundColorChange = false;
                    } else {
                        backgroundColorChange = true;
                    }

                    // With 910 px, a 50 px title, a 100 px prefix and 100 px rows, the offset
                    // starts at 760 and 7 rows fit, leaving 60; the 8th row breaks the page and
                    // opens the next at 910 - summary height.
                    if ((offset - measuredTrustItemSize) < 0) { // 현재 페이지 넘어간다
                        DialogOption footer = new DialogOption();
                        footer.loading = true;
                        footer.index = -1;
                        if (offset >= bottomHeight1) {
                            footer.visible = true;
                        } else {
                            footer.visible = false;
                        }
                        singlePageCont.add(footer);
                        this.pages.add(singlePageCont);

                        // 새 페이지는 요약 영역을 뺀 높이로 시작
                        singlePageCont = new ArrayList();
                        offset = maxBrowsableHeight - measuredSummarySize;
                    }
                    offset -= measuredTrustItemSize;
                    singlePageCont.add(dummy);
                }
                // 남은 공간이 뒤쪽 특화항목의 높이보다 작은 경우
                if ((offset - temp2) < 0) {
                    dummy = new DialogOption();
                    dummy.loading = true;
                    dummy.index = -1;
                    if (offset >= bottomHeight1) {
                        dummy.visible = true;
                    } else {
                        dummy.visible = false;
                    }
                    singlePageCont.add(dummy);
                    this.pages.add(singlePageCont);

                    // 새 페이지는 요약 영역을 뺀 높이로 시작
                    singlePageCont = new ArrayList();
                    offset = maxBrowsableHeight - measuredSummarySize;
                }

                // 특화항목 마지막에 넣고
                dummy = new DialogOption();
                dummy.loading = true;
                dummy.index = -20;
                dummy.cancelable = false;
                dummy.visible = false;
                singlePageCont.add(dummy);
                offset -= temp2;

                // The remaining space is handed to the regular rows. A value of 0 makes the
                // regular rows start on a new page.
                persistDisplayHeight = offset; // 현재 페이지 기억하자
            }
        }

        // 여기에서는 신탁관련을 뺀 나머지와 노조회 경우에 대한 판단
        int N = item.getItemCount();
        if (N > 0) {
            DialogOption dummy;
            int offset = 0;

            boolean backgroundColorChange = false;

            // 신탁 항목 들어갔는지 확인
            if (singlePageCont.size() > 0) {
                offset = persistDisplayHeight; // 신탁 항목있었으면, 물려받는다
            } else {
                // E.g. 910 - 50 = 860 px for the first page.
                offset = maxBrowsableHeight - measuredTitleSize; // 신탁 항목없었으면, 타이틀 빼고 시작한다.
            }

            for (int i = 0; i < N; i++) {
                dummy = new DialogOption();
                dummy.index = i;
                // 배경색을 번갈아 적용
                dummy.cancelable = backgroundColorChange;
                if (backgroundColorChange) {
                    backgroundColorChange = false;
                }
                else {
                    backgroundColorChange = true;
                }

                // With 860 px and 100 px rows, 8 rows fit with 60 px left; row 9 adds a -1 footer,
                // shown if 60 reaches bottomHeight1, and starts a new page at 910 - summary
                // height.
                if ((offset - measuredDataSize) < 0) { // 현재 페이지 넘어간다
                    DialogOption footer = new DialogOption();
                    footer.index = -1;
                    if (offset >= bottomHeight1) {
                        // 남은 공간이 이어짐 표시 높이 이상이면 표시
                        footer.visible = true;
                    }
                    else {
                        footer.visible = false;
                    }
                    singlePageCont.add(footer);

                    // 페이지하나 만들었으니 리스트에 넣고 리셋
                    this.pages.add(singlePageCont);
                    singlePageCont = new ArrayList();
                    offset = maxBrowsableHeight - measuredSummarySize;
                }
                offset -= measuredDataSize;
                singlePageCont.add(dummy);
            }
            // Always true when N > 0, since the loop adds at least one row; a -1 marker with
            // visible false closes the last page without a "continued" footer.
            if (singlePageCont.size() > 0) {
                dummy = new DialogOption();
                // 마지막 페이지 마무리
                dummy.index = -1;
                dummy.visible = false;
                singlePageCont.add(dummy);
                this.pages.add(singlePageCont);
            }
        }
        else {
            // Trust rows with no regular rows: the trust page is kept and a separate page holding
            // only the -99 marker follows it.
            if (singlePageCont.size() > 0) {
                this.pages.add(singlePageCont);

                singlePageCont = new ArrayList();
                DialogOption dummy = new DialogOption();
                dummy.index = -99;
                dummy.visible = false;
                singlePageCont.add(dummy);
                this.pages.add(singlePageCont);
            } else {
                DebugLog.debug(this.logTag, "No Result - kind=" + kind + ", yn=" + item.request.inquiryYn
                        + ", date=" + item.request.inquiryDate);
                // 조회 결과 데이터는 없지만 표시할 메시지가 있는 경우
                if (kind.equals("DEP") && item.request.inquiryYn.equals("N")
                        && item.request.inquiryDate.length() > 0) {
                    DialogOption dummy = new DialogOption();
                    if (item.request.alias != null && item.request.alias.length() > 0) {
                        dummy.title = item.request.alias;
                    }
                    else {
                        dummy.title = item.request.accountName;
                    }
                    dummy.body = item.request.inquiryDate;
                    dummy.index = -88; // no loop item, but have message..
                    dummy.visible = false;
                    singlePageCont.add(dummy);
                    pages.add(singlePageCont);
                }
                else {
                    // 노조회 결과
                    DialogOption dummy = new DialogOption();
                    dummy.index = -99;
                    dummy.visible = false;
                    singlePageCont.add(dummy);
                    pages.add(singlePageCont);
                }
            }
        }
        this.inquiryData = item;
    }

    @Override
    public int getCount() {
        // Each page becomes one item.
        return this.pages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AccountInquiryView panel = null;
        // New panels take the inquiryData held at this moment; a reused panel is cleared and
        // filled with the requested page.
        if (convertView == null) {
            panel = new AccountInquiryView(this.activity, this.inquiryData);
        } else {
            panel = (AccountInquiryView) convertView;
            panel.clearItems();
        }
        panel.showInquiry(position, getPage(position), this.context);

        return panel;
    }
}
