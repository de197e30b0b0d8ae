/*
 * Shows the final confirmation screen of a transfer, built from a TransferResult passed in the
 * intent under "extra_transfer_result". The screen has three modes: an approval layout when
 * approvalPhone is set, a failure layout when errorCode is non-empty, and otherwise a success
 * layout with SMS, WibeeTalk and KakaoTalk share buttons. All clicks go through one onClick that
 * drops taps arriving too close together. The SMS button opens a popup web activity with the
 * transfer fields as POST data, and that activity's result can disable the button.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.model.TransferResult;
import com.cyritro.pib.smart.common.sns.KakaoShareHelper;
import com.cyritro.pib.smart.common.sns.WibeeTalkHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.network.FormEncoder;
import com.cyritro.smart.common.auth.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

/***********************************************************************************
 * 이체 8단계 - 확인서
 ***********************************************************************************/
public class TransferStep8 extends TransferBaseActivity implements View.OnClickListener {
    
    /**
     * Assigned only on the success path; onActivityResult disables it after a confirmed SMS.
     */
    private Button smsButton;
    /**
     * Set in initViews from the intent; every other method reads it, so they depend on initViews
     * having run.
     */
    private TransferResult transferResult;
    /**
     * noticeIcon and noticeDetail are assigned only on the approval path, which is also the only
     * path that registers the iv_notice click.
     */
    private ImageView noticeIcon;
    private View noticeDetail;
    
    /** 위비톡과 카카오톡으로 공유 */
    private void shareToSns(String type) {
        // The arguments go in this order: recipient name, bank name, display amount, bankbook
        // print text. They must match the placeholders in transfer_format_kakao_msg.
        String msg = String.format(getString(R.string.transfer_format_kakao_msg)
                , transferResult.recipientName
                , transferResult.bankName
                , transferResult.transferAmountDep
                , transferResult.bankbookPrintText);
        // Any type other than "W" or "K" shares nothing.
        if ("W".equals(type)) {
            WibeeTalkHelper.getInstance(activity).shareMessage(msg, "");
        }
        else if ("K".equals(type)) {
            KakaoShareHelper.getInstance(activity).shareLink(msg, "");
        }
    }
    
    /** 이체결과 화면 구성 */
    private void initViews() {
        // The caller must put this extra; every field shown below is read from it.
        transferResult = getIntent().getParcelableExtra("extra_transfer_result");
        
        // 진행단계
        applyStepWidth((ImageView)findViewById(R.id.iv_gage_bar), 8);
        
        // 결과
        View topResult = findViewById(R.id.ll_result_top);              // 평소
        // Approval mode shows this layout instead of topResult.
        View topApprResult = findViewById(R.id.ll_approval_result_top); // 승인 결과
        TextView tvResult = (TextView)findViewById(R.id.tv_transfer_result);
        View smskakaoView = findViewById(R.id.ll_sms_kakaotalk);
        View bottomView = findViewById(R.id.bottom_view);

        // Example: "01012345678" is shown as "0101234****"; the substring needs approvalPhone to
        // have at least four characters.
        if (!TextUtils.isEmpty(transferResult.approvalPhone)) {
            topResult.setVisibility(View.GONE);
            topApprResult.setVisibility(View.VISIBLE);
            // 승인 전화번호 (뒤 4자리 가림)
            ((TextView)findViewById(R.id.tv_approval_phone_number)).setText(
                    transferResult.approvalPhone.substring(0, transferResult.approvalPhone.length()-4) + "****");
            findViewById(R.id.ll_approval_result_info).setVisibility(View.VISIBLE);
            // In approval mode the result text is the server's transferMsg, not a fixed string.
            tvResult.setText(transferResult.transferMsg);
            smskakaoView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);
            
            // These two fields are assigned only here, so the notice toggle in onClick only works
            // in approval mode.
            noticeIcon = ((ImageView)findViewById(R.id.iv_notice));
            noticeIcon.setOnClickListener(this);
            noticeDetail = findViewById(R.id.ll_notice_detail);
        }
        else {
            topResult.setVisibility(View.VISIBLE);
            topApprResult.setVisibility(View.GONE);
            // 오류코드가 있으면 이체 오류
            String b = transferResult.errorCode;
            String m = transferResult.errorMsg;
            // Any non-empty errorCode means failure, whatever its value; the field must be
            // non-null. Example: errorMsg "X" gives the error string, a newline and "(X)".
            boolean isError = (b.length() > 0) ? true : false;
            String txtResult = (!isError) ? getString(R.string.transfer_result_normal)
                    : (getString(R.string.transfer_result_error) + "\n(" + m + ")");
            if (isError) {
                // The red color is applied only to failure text.
                tvResult.setTextColor(Color.parseColor("#e1144d"));
            }
            tvResult.setText(txtResult);
            // The bottom view is hidden in both the success and failure layouts and shown only in
            // approval mode.
            bottomView.setVisibility(View.GONE);
            // 이체 실패의 경우
            if (isError) {
                findViewById(R.id.ll_trans_success).setVisibility(View.GONE);
                findViewById(R.id.ll_trans_fail).setVisibility(View.VISIBLE);
                smskakaoView.setVisibility(View.GONE);
            }
            // 정상 이체 케이스
            else {
                // SMS 보내기
                smsButton = (Button)findViewById(R.id.btn_sms);
                // Kept in a field so onActivityResult can disable this button later.
                smsButton.setOnClickListener(this);
                // 위비톡 보내기
                findViewById(R.id.btn_wibeetalk).setOnClickListener(this);
                // 카카오톡 보내기
                findViewById(R.id.btn_kakaotalk).setOnClickListener(this);
            }
        }
        
        // 출금 계좌번호
        ((TextView)findViewById(R.id.tv_withdraw_account)).setText(transferResult.withdrawAccountDep);
        // 입금은행
        ((TextView)findViewById(R.id.tv_deposit_bank)).setText(transferResult.bankName);
        // 입금 계좌번호
        ((TextView)findViewById(R.id.tv_deposit_account)).setText(transferResult.receiveAccountDep);
        // 받는분
        ((TextView)findViewById(R.id.tv_receiver)).setText(transferResult.recipientName);
        // 이체금액
        ((TextView)findViewById(R.id.tv_transfer_amount)).setText(transferResult.transferAmountDep);
        // 수수료
        ((TextView)findViewById(R.id.tv_fee)).setText(transferResult.feeAmount);
        // 이체일시
        ((TextView)findViewById(R.id.tv_transfer_day)).setText(DateUtil.toDottedDate(transferResult.ibcomDate));
        // 출금계좌 인자내역
        ((TextView)findViewById(R.id.tv_my_bankbook_display)).setText(transferResult.withdrawAccountText);
        // 입금계좌 인자내역
        ((TextView)findViewById(R.id.tv_receiver_bankbook_display)).setText(transferResult.bankbookPrintText);
        // CMS 번호
        ((TextView)findViewById(R.id.tv_cms)).setText(transferResult.moneyNo);
        
        // The result-inquiry and confirm buttons get the listener in all three modes.
        List<View> clickTargets = new ArrayList<View>();
        clickTargets.add(findViewById(R.id.btn_result_inquiry));
        clickTargets.add(findViewById(R.id.btn_confirm));
        for (View v : clickTargets) v.setOnClickListener(this);
    }
    
    /** SMS 보내기 화면 열기 */
    private void initCategoryMenu() {
        // These transfer fields are form-encoded by FormEncoder and sent to the SMS page as POST
        // data.
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("TRNAM_13", transferResult.transferAmount));           // 거래금액
        params.add(new BasicNameValuePair("RCVACTNO_15", transferResult.receiveAccountNo));      // 계좌번호
        params.add(new BasicNameValuePair("RCPENM_20", transferResult.recipientName));           // 이름
        params.add(new BasicNameValuePair("PBOKMNTNHIS_20", transferResult.bankbookPrintText));  // 메모
        params.add(new BasicNameValuePair("_BIZCOM_YUIBDATE", transferResult.ibcomDate));        // 이체일자
        params.add(new BasicNameValuePair("_BIZCOM_YUIBTIME", transferResult.ibcomTime));        // 이체시간
        params.add(new BasicNameValuePair("RCVBNKCD_2", transferResult.bankCode));               // 도착은행코드
        
        String encodedParams = FormEncoder.encode(params);
        byte[] postData = EncodingUtils.getBytes(encodedParams, "BASE64");
        
        String pageUrl = AppConfig.getInstance().getLinkAction("LINK_TRANSFER_SMS");
        Intent intent = new Intent(context, PopupWebActivity.class);
        intent.putExtra("extra_url", pageUrl);
        intent.putExtra("extra_post_data", postData);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing PopupWebActivity instead
        // of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);
    }
    
    /** 이체결과확인 */
    private void openResultInquiry() {
        ServiceInfo info = AppConfig.getInstance().getLink("LINK_TRANSFER_RESULT");
        goWeb(ServerConfig.baseUrl + info.getActionUrl());
    }
    
    /** SMS 보내기 결과수신 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(tagName, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // Results for any other request code are ignored.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK with the extra equal to "T" disables the SMS button; a
                    // cancelled popup leaves it enabled.
                    if ("T".equals(data.getStringExtra("extra_transfer_extra_cert_result"))) {
                        smsButton.setEnabled(false);
                    }
                }
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // transferId holds the time of the last accepted click, and clicks within 400 ms of it are
        // dropped. Example: last accepted at 10000 ms, a click at 10300 gives 9900, which is less
        // than 10000, so it is ignored; a click at 10450 gives 10050 and is accepted.
        if ((currentTime - 400) < transferId) return;
        // The time is updated only for accepted clicks, so a run of ignored taps does not push the
        // window forward.
        transferId = currentTime;
        
        switch (v.getId()) {
            case R.id.iv_notice:        // 주의안내
                // Each tap flips the notice detail and swaps the arrow image to match.
                if (noticeDetail.getVisibility() == View.VISIBLE) {
                    noticeIcon.setImageResource(R.drawable.bk_nselect_up);
                    noticeDetail.setVisibility(View.GONE);
                }
                else {
                    noticeIcon.setImageResource(R.drawable.bk_nselect_down);
                    noticeDetail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_sms:          // SMS 보내기
                initCategoryMenu();
                break;
            case R.id.btn_wibeetalk:    // 위비톡 보내기
                shareToSns("W");
                break;
            case R.id.btn_kakaotalk:    // 카카오톡 보내기
                shareToSns("K");
                break;
            case R.id.btn_result_inquiry:   // 이체결과확인
                openResultInquiry();
                break;
            case R.id.btn_confirm: // 이체완료
                startEasyAct();
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_step_8);
        
        // A recreated step goes to the main screen, so initViews reads the intent only
        // on first creation.
        if (savedInstanceState != null) {
            goMainActivity();
        }
        else {
            initViews();
        }
    }

}
