/*
 * Shows the details of one certificate chosen on the list screen. onCreate reads the media id,
 * subject DN, index and state from the launching Intent and looks the entry up through
 * CertManager. It then fills the container with one tappable row per non-empty field from index 1
 * on, and sets the status icon and the main message. If the lookup finds nothing, an alert is
 * shown with CertDetailCloseListener; otherwise CertVerifyStarter is posted 200 ms later. Tapping
 * a row switches its value between one ellipsized line and the full text, and the arrow icon
 * follows that state.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

public class CertDetailViewScreen extends WebBaseActivity implements View.OnClickListener {
    CertManager certRepo;
    /**
     * Null when the lookup fails; setupViews and checkCertInfo branch on it, and
     * populateDetailRows reads it without a null check.
     */
    com.nortevia.xecure.setup.FieldLabels certInfo;
    private LinearLayout detailContainer;
    int mediaId;
    private String subjectDn;
    /**
     * Set only when the lookup succeeds, so it stays null on failure; setupViews reads it only in
     * the non-null case.
     */
    private String certState;
    ImageView statusIcon;
    TextView subMessage1View;
    TextView subMessage2View;

    // onClick의 리스너 : 인증서 정보열을 눌러서 펼침/접음
    @Override
    public void onClick(View view) {
        TextView certValueView = (TextView) view.findViewById(R.id.tv_cert_value);
        ImageView arrowIconView = (ImageView) view.findViewById(R.id.iv_item_arrow);
        // A click is ignored unless the view holds both the value text and the arrow.
        if (!(certValueView == null || arrowIconView == null)) {

            // An END ellipsis marks a collapsed row; expanding it turns off single-line mode and
            // the ellipsis and shows the up arrow.
            if (TextUtils.TruncateAt.END.equals(certValueView.getEllipsize())) {
                certValueView.setSingleLine(false);
                certValueView.setEllipsize(null);

                arrowIconView.setImageResource(R.drawable.up_btn);
            } else if (arrowIconView.getVisibility() == View.VISIBLE) {
                certValueView.setSingleLine(true);
                certValueView.setEllipsize(TextUtils.TruncateAt.END);
                arrowIconView.setImageResource(R.drawable.down_btn);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_cert_detail_view_screen);
        // The order matters: setupViews needs certInfo from loadCertInfo, and checkCertInfo
        // branches on that same lookup.
        loadCertInfo();
        setupViews();
        checkCertInfo();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The no-argument Handler uses the current thread's looper, so the refresh runs 200 ms
        // after the configuration change, not inside this callback.
        Handler handler = new Handler();
        Runnable runnable = new CertRefreshRunnable(this);
        handler.postDelayed(runnable, 200L);
    }

    private void loadCertInfo() {
        certRepo = CertManager.getInstance(this);
        Intent intent = getIntent();
        // Missing extras fall back to media 101 and index 0, and a missing subject DN arrives as
        // null.
        mediaId = intent.getIntExtra("media_id_key", 101);
        subjectDn = intent.getStringExtra("cert_info_subject_dn");
        int index = intent.getIntExtra("cert_info_index", 0);
        this.certInfo = this.certRepo.getCertEntry(mediaId, subjectDn, index);
        if (this.certInfo != null) {
            // The state extra is read only for a found entry.
            this.certState = intent.getStringExtra("cert_info_state");
        }
    }

    private void setupViews() {
        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (topBar != null) {
            topBar.setBarType(2);
            topBar.setTitle(getString(R.string.cert_center_title_detail));
        }

        if (this.certInfo != null) {
            LinearLayout certListView = (LinearLayout) findViewById(R.id.ll_cert_list);
            this.detailContainer = certListView;
            populateDetailRows();
            ImageView statusIcon = (ImageView) findViewById(R.id.iv_item_icon);
            this.statusIcon = statusIcon;

            // States "0", "1" and "2" each pick a different icon; any other value leaves the
            // layout's default image.
            if (this.certState.equals("0")) {
                this.statusIcon.setImageResource(R.drawable.choicebox_icon);
            } else {
                if (this.certState.equals("1")) {
                    this.statusIcon.setImageResource(R.drawable.choicebox_icon_renew);
                } else {
                    if (this.certState.equals("2")) {
                        this.statusIcon.setImageResource(R.drawable.choicebox_icon_insert);
                    }
                }
            }

            TextView subMessage1View = (TextView) findViewById(R.id.tv_sub_message1);
            this.subMessage1View = subMessage1View;
            TextView subMessage2View = (TextView) findViewById(R.id.tv_sub_message2);
            this.subMessage2View = subMessage2View;
            TextView messageView = (TextView) findViewById(R.id.tv_main_message);
            // Part 7 of the entry goes through extractCnOrOu before it becomes the main message.
            String part = this.certInfo.getPart(7);
            messageView.setText(com.nortevia.xecure.setup.ResourceSetup.extractCnOrOu(part));
        }
    }

    private void checkCertInfo() {
        // certInfo 가 null 이면 오류 알림 표시
        if (certInfo == null) {
            AlertHelper.showTextWithCallback(context, "잘못된 요청입니다.", new CertDetailCloseListener(this));
        } else {
            // The verify starter runs 200 ms later on the main thread, after onCreate has
            // finished.
            new Handler().postDelayed(new CertVerifyStarter(this), 200L);
        }
    }

    /**
     * Rebuilds the detail rows from scratch: it clears the container, then inflates a row for each
     * part index from 1 up whose value is neither null nor empty.
     */
    final void populateDetailRows() {
        String[] parts;
        if (this.detailContainer != null) {
            this.detailContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            View previousRow = null;
            parts = this.certInfo.getParts();
            // Index 0 is never shown; for example, with getParts() of length 4 and an empty
            // getPart(2), rows are built only for indices 1 and 3.
            for (int i = 1; i < parts.length; i++) {
                String value = this.certInfo.getPart(i);

                if (value != null) {
                    if (!"".equals(value)) {
                        View row = inflater.inflate(R.layout.item_cert_detail_view_data_row, null);
                        previousRow = row;
                        // Each row hides its top divider and shows its bottom one; after the loop
                        // the last row's bottom divider is hidden, so lines appear only between
                        // rows.
                        View topDivider = previousRow.findViewById(R.id.vw_divider_top);
                        topDivider.setVisibility(View.GONE);
                        View bottomDivider = previousRow.findViewById(R.id.vw_divider_bottom);
                        bottomDivider.setVisibility(View.VISIBLE);

                        String labelText = this.certInfo.getLabel(i);
                        TextView labelTextView = (TextView) previousRow.findViewById(R.id.tv_cert_key);
                        labelTextView.setText(labelText);

                        String valueData = this.certInfo.getPart(i);
                        String formattedValue = valueData;
                        // Only for the two labels checked here are hyphens turned into dots, e.g.
                        // 1-2-3 is shown as 1.2.3.
                        if (labelText.equals("발급일") || labelText.equals("만료일")) {
                            formattedValue = valueData.replace("-", ".");
                        }

                        TextView valueTextView = (TextView) previousRow.findViewById(R.id.tv_cert_value);
                        valueTextView.setText(formattedValue);

                        final TextView valueTextViewFinal = valueTextView;
                        ImageView arrowIcon = (ImageView) previousRow.findViewById(R.id.iv_item_arrow);
                        final ImageView arrowIconFinal = arrowIcon;
                        // The arrow starts hidden and is shown only once the text is known to be
                        // ellipsized or to wrap past one line.
                        arrowIcon.setVisibility(View.GONE);

                        // A freshly inflated TextView has not been measured, so getLayout() is
                        // normally null and the check waits for EllipsisLayoutListener on a later
                        // global layout pass.
                        Layout layout = valueTextView.getLayout();

                        ViewTreeObserver observer;
                        if (layout != null) {
                            // The last line's ellipsis count decides the case, e.g. one line with
                            // 5 characters cut off gives 5, which shows the arrow.
                            int ellipsisCount = layout.getEllipsisCount(layout.getLineCount() - 1);
                            if (ellipsisCount > 0 || layout.getLineCount() > 1) {
                                arrowIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            observer = valueTextView.getViewTreeObserver();
                            observer.addOnGlobalLayoutListener(new EllipsisLayoutListener(this, valueTextViewFinal, arrowIconFinal));
                        }
                        View cardView = previousRow.findViewById(R.id.ll_cert_detail);
                        // The tag records the part index; onClick does not read it and finds the
                        // value and arrow by id instead.
                        cardView.setTag(Integer.valueOf(i));
                        cardView.setOnClickListener(this);
                        this.detailContainer.addView(previousRow);
                    }
                }
            }
            if (previousRow != null) {
                previousRow.findViewById(R.id.vw_divider_bottom).setVisibility(View.GONE);
            }
        }
    }
}
