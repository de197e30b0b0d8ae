/*
 * Shows the confirmation screen for a transfer whose receiver has already been looked up. It
 * collects a contact number and an approval phone when the inquiry result calls for them, then
 * drives the server exchanges that follow. A click on the next button posts SPTRS0039. The popup
 * opened by openAddAuthPopup returns under request code 100, after which startAuthentication opens
 * a keypad or certificate screen under code 101, and handleTransKeyResult posts the entered values
 * as SPTRS0040. Across these steps the shared state is receiverInquiry (read in initViews),
 * transferInfo (read by the later steps) and transKeyParams, which links the input list
 * startAuthentication builds to the results decoded later.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ReceiverInquiryResult;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.model.TransferResult;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.cert.CertSimpleListScreen;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DateUtil;
import com.cyritro.smart.common.auth.DecryptCallback;
import com.cyritro.smart.common.auth.SecureLoader;
import com.cyritro.smart.common.network.FormEncoder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이체 > 이체정보 입력 (7단계) Activity
 */
public class TransferStep7 extends TransferBaseActivity implements View.OnClickListener,DecryptCallback {

	/** 수취 조회 RESULT */
	ReceiverInquiryResult receiverInquiry;

	/** 서버에서 받은 보안 정보 */
	SecurityInfo transferInfo;
	/**
	 * These views are looked up only when the receiving bank code isn't "020", so they stay null
	 * otherwise; sendTransferRequest and validateAndRequestTransfer read them only under that same
	 * condition.
	 */
	private Spinner errorPhoneSpinner;
	private EditText errorPhoneNumber2;
	private EditText errorPhoneNumber3;
	/**
	 * Assigned in initViews only when twoCheYn is "Y"; both readers test that flag before touching
	 * it.
	 */
	Spinner approvalPhoneSpinner;

	/** 거래암호 입력 파라메터 */
	private ArrayList transKeyParams;
	private boolean isSending = false;
	private boolean isPaused = false;
	/**
	 * Created as the last step of initViews.
	 */
	SecureLoader progressHelper = null;

	/**
	 * Holds the value delivered to onDecrypted; it stays empty until then, and requestEncryptedPid
	 * URL-encodes whatever it holds.
	 */
	private String encryptedPid = "";
	
	/**
	 * Builds the complete transfer from receiverInquiry plus the on-screen contact and approval
	 * fields, and posts it as SPTRS0041 with Step7TransferResultCallback. Unlike the SPTRS0039
	 * request, it also carries the CMS number, recipient name, cost and tax codes and NRSD.
	 */
	final void sendTransferRequest() {

		JSONObject params = new JSONObject();
		try {
			params.put("WDRACTNO", receiverInquiry.withdrawAccountNo);
			params.put("BKCD", receiverInquiry.bankCode);
			params.put("RCV_ACNO", receiverInquiry.receiveAccountNo);
			params.put("TRN_AM", receiverInquiry.transferAmount);
			params.put("PTN_PBOK_PRT_TXT", receiverInquiry.bankbookPrintText);
			params.put("WDR_ACNO_TEXT", receiverInquiry.withdrawAccountText);
			params.put("CLMNY_NO", receiverInquiry.moneyNo);
			params.put("RCPE_NM", receiverInquiry.recipientName);
			params.put("FEE_YN", receiverInquiry.feeExemptYn);
			params.put("FEE_AMT", receiverInquiry.feeAmount);
			params.put("COST_CD", receiverInquiry.costCode);
			params.put("TAX_CD", receiverInquiry.taxCode);
			params.put("NRSD", receiverInquiry.nrsd);

			// 수취은행 코드가 020이 아닌 경우만 요주의 연락처를 보낸다.
			if(!"020".equals(receiverInquiry.bankCode))
			{
								
				// 요주의 전화번호
				String firstNumText = errorPhoneSpinner.getSelectedItem().toString();
				String secondNumText = errorPhoneNumber2.getText().toString();
				String thirdNumText = errorPhoneNumber3.getText().toString();
				// The three parts are joined with no separator, e.g. "010", "1234" and "5678"
				// become "01012345678".
				String errTransferPhonenNum = firstNumText + secondNumText + thirdNumText;
				params.put("HP_NO", errTransferPhonenNum);
			}
			
			// 이체승인번호 파라메터
			if("Y".equals(receiverInquiry.twoCheYn))
			{				
				// The cast relies on the adapter built from parseApprovalPhones; the selected
				// option's number is sent as it stands.
				String appHpNo = ((ApprovalPhoneOption)approvalPhoneSpinner.getSelectedItem()).phoneNumber;
				params.put("APP_HP_NO", appHpNo);
			}		
		}
		catch (JSONException e) {
			// On a JSON error the request below still goes out with whatever keys were put before
			// the failure.
			e.printStackTrace();
		}

		TransactionRequest req = new TransactionRequest(context);
		req.request("SPTRS0041", params, new Step7TransferResultCallback(TransferStep7.this,this));

	}

	/**
	 * 이체 실행 > 거래암호 입력 결과 처리
	 */
	private void handleTransKeyResult(Intent data) {
		// 수신된 거래암호 결과
		ArrayList<TransKeyResult> transKeyResults = data.getParcelableArrayListExtra("extra_transkey_result_array");

		// 보안카드 입력(K1, K2)이 없으면 통합거래암호 사용
		boolean isUseUnifiedAuthKeypad = true;

		// The unified keypad is assumed unless a K1 or K2 parameter appears among the first
		// transKeyResults.size() entries of transKeyParams. Results and parameters are matched by
		// index, so transKeyParams must be the list startAuthentication built for this same
		// launch. On the security-card path the list starts with K1, so the flag turns false at i
		// = 0.
		for (int i = 0; i < transKeyResults.size(); i++) {
			TransKeyParam param = (TransKeyParam) transKeyParams.get(i);
			if (("K1".equals(param.type))
					|| ("K2".equals(param.type))) {
				isUseUnifiedAuthKeypad = false;
				break;
			}
		}

		// 전송할 거래암호
		// EXTRA_TRANSKEY_RESULT_ARRAY 파라메터로 받은 TransKeyResult배열에서 꺼내어 넣기
		String senMfadd51 = null;
		String senChadBdrgUseYn = null;
		String senChadBdrgUseBfrg = null;
		String senTrnCd32 = null;
		// Each result is paired with the parameter at the same index.
		for (int i = 0; i < transKeyResults.size(); i++) {
			TransKeyResult result = transKeyResults.get(i);
			TransKeyParam param = (TransKeyParam) transKeyParams.get(i);

			// 정상적으로 입력을 완료하지 못한 경우
			if (result.errorCode != 1) {
				AlertHelper.showText(context, result.errorMessage);
				return;
			}

			// 전송할 거래비밀번호에 결과값을 넣는다.
			if (isUseUnifiedAuthKeypad) {
				// In unified mode only sequence 1 is a password; sequence 2 is the certificate
				// entry and adds nothing here. For a smart OTP parameter (type S), the auth number
				// is taken instead of the encrypted data.
				switch (result.seqNo) {
					case 1:
						if (param.type.equals("S")) {
							senMfadd51 = result.smartOtpAuthNo;
						} else
							senMfadd51 = result.encData;
						break;
					case 2:
						break;
				}
			} else {
				// With a security card, sequences 1 and 2 carry the two encrypted two-digit
				// answers that become SEC_PWD1 and SEC_PWD2.
				switch (result.seqNo) {
					case 1:
						senChadBdrgUseYn = result.encData;
						break;
					case 2:
						senChadBdrgUseBfrg = result.encData;
						break;
				}
			}

			// Only a KC parameter yields TRNCD_32; for other types senTrnCd32 stays null and the
			// key is left out below.
			if ("KC".equals(param.type)) {
				senTrnCd32 = result.sscTrnCd;
			}
		}

		// Signature returned by the launched screen, sent as DIGIT_SIGN_DATA.
		String signedData = data.getStringExtra("extra_transkey_result_sign");

		JSONObject params = new JSONObject();
		try {
			// SEC_NUMBER comes from transferInfo.sessionID, so transferInfo must still hold the
			// security-info response at this point.
			params.put("SEC_NUMBER", transferInfo.sessionID);
			if (isUseUnifiedAuthKeypad) {
				params.put("SEC_PWD", senMfadd51);
			} else {
				params.put("SEC_PWD1", senChadBdrgUseYn);
				params.put("SEC_PWD2", senChadBdrgUseBfrg);
			}
			params.put("DIGIT_SIGN_DATA", signedData);
			
			// IC카드 전자서명 여부를 보낸다.
			if(data.getStringExtra("extra_ic_cert_sign_value_passed") != null && "Y".equals(data.getStringExtra("extra_ic_cert_sign_value_passed")))
			{
				params.put("IC_CERT_USED", "Y");
			}
			
			// 지문인증여부 및 session key / fidoMemberId를 넘긴다.
			if(data.getIntExtra("extra_finger_print_sign_used", 0) == 1)
			{
				params.put("IS_FIDO_USE", "Y");
			}
			
			// The FIDO member id and session key are each copied only when present, independently
			// of the fingerprint flag.
			if(data.getStringExtra("extra_finger_print_sign_fido_member_id") != null)
			{
				params.put("AUTH_FIDO_MEMBER_ID", data.getStringExtra("extra_finger_print_sign_fido_member_id"));
			}
			
			if(data.getStringExtra("extra_finger_print_sign_session_key") != null)
			{
				params.put("AUTH_FIDO_SESSION_KEY", data.getStringExtra("extra_finger_print_sign_session_key"));
			}

			if(senTrnCd32 != null) {
				params.put("TRNCD_32", senTrnCd32);
			}
			
			
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		TransactionRequest req = new TransactionRequest(context);
		// Posted as SPTRS0040 with Step7AuthCallback; requestEncryptedPid uses the same code with
		// different parameters and a different callback.
		req.request("SPTRS0040", params, new Step7AuthCallback(TransferStep7.this,this));

	}

	/**
	 * Hands the result to TransferStep8 as "extra_transfer_result"; this screen is not finished
	 * here, since closeScreen does that separately.
	 */
	void openTransferResult(TransferResult result) {
		Intent intent = new Intent(this, TransferStep8.class);
		intent.putExtra("extra_transfer_result", result);
		startActivity(intent);
	}

	/**
	 * 추가인증 수단화면 Open
	 */
	void openAddAuthPopup(String siteTokenSmsYn, String siteTokenSmsBody) {
		// The fields come from receiverInquiry and transferInfo.workCode, so both must be set. The
		// count "1" and the service code "05" are fixed.
		List<NameValuePair> nameValuePairs  = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("IN_BANK_CD_3", receiverInquiry.bankCode));	
		nameValuePairs.add(new BasicNameValuePair("IN_CLIENT_NAME_22", receiverInquiry.recipientName));	
		nameValuePairs.add(new BasicNameValuePair("IN_AMOUNT_13", receiverInquiry.transferAmount));	
		nameValuePairs.add(new BasicNameValuePair("TOTAL_CNT_2", "1"));	
		nameValuePairs.add(new BasicNameValuePair("TARGET_SERVICE_20", "05"));	
		nameValuePairs.add(new BasicNameValuePair("TRANSFER_WORK_CD_2", transferInfo.workCode));
		nameValuePairs.add(new BasicNameValuePair("APP_YN", "Y"));

		// 사이트토큰 문자로 받기	
		if(siteTokenSmsYn != null)
		{
			nameValuePairs.add(new BasicNameValuePair("SMS_AUTH_USE_YN", siteTokenSmsYn));	
		}
		
		// The SMS flag is added whenever it is non-null, but the message is added only when it is
		// non-null and non-empty.
		if(siteTokenSmsBody != null&&!siteTokenSmsBody.equals(""))
		{
			nameValuePairs.add(new BasicNameValuePair("ADD_AUTH_MSG", siteTokenSmsBody));	
		}
		
		// The form-encoded fields become the POST body handed to the web popup as a byte array.
		byte[] postData = EncodingUtils.getBytes(FormEncoder.encode(nameValuePairs), "BASE64");

		// 추가인증 사이트 토큰 URL 가져오기
		String url = AppConfig.getInstance().getLinkAction("LINK_ADD_AUTH");

		// 추가인증 사이트 토큰 화면 Open
		Intent intent = new Intent( context, PopupWebActivity.class);
		intent.putExtra( "extra_url", url);
		intent.putExtra( "extra_post_data", postData);
		// With CLEAR_TOP, if a PopupWebActivity is already in the task, the activities above it
		// are closed.
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		// The popup's answer arrives in onActivityResult under request code 100.
		startActivityForResult( intent, 100);
	}

	/**
	 * Json형식 이체 승인번호를 ApprovalPhoneOption 형식의 리스트로 변환한다.
	 */
	private List parseApprovalPhones(String tag) {
		// Returns null if tag isn't a JSON array, because the list is created only after parsing
		// succeeds; a failing element later leaves a partial list.
		List<ApprovalPhoneOption> approvalPhones = null;

		try {
			JSONArray json = new JSONArray(tag);
			approvalPhones = new ArrayList<ApprovalPhoneOption>();

			// With more than one number, an extra first entry (its number isn't set here) takes
			// position 0, which a spinner selects by default, so the user has to pick. A single
			// number is listed alone and is selected as is. For example, two numbers give three
			// options.
			boolean isMenuNormal = (json.length() > 1);

			// 선택안함 문구 보여주는 비정상 항목 생성
			if (isMenuNormal) {
				ApprovalPhoneOption emptyItem = new ApprovalPhoneOption(this);

				approvalPhones.add(emptyItem);
			}
			for (int i = 0; i < json.length(); i++) {
				ApprovalPhoneOption newItem = new ApprovalPhoneOption(this);
				// optString yields "" when APP_HP_NO is absent, so such an entry carries an empty
				// number, not null.
				newItem.phoneNumber = json.getJSONObject(i).optString("APP_HP_NO");
				newItem.displayText = newItem.phoneNumber;
				approvalPhones.add(newItem);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return approvalPhones;
	}

	/**
	 * 링크 실행에 대한 처리 (각종 이체 정보를 입력받고 승인번호 요청한다.)
	 */
	private void initViews() {

		// Every later step reads this result; this class doesn't reassign it.
		receiverInquiry = getIntent().getParcelableExtra("extra_transfer_receiver_inquiry_result");

		ImageView gageImg = (ImageView)findViewById(R.id.iv_gage_bar);
		// Step number 7 is passed for the progress gauge.
		applyStepWidth(gageImg, 7);

		TextView linkAccountNum, linkRecBank, linkRecAccountNum, linkRecName, linkTransAmount, linkTransFee, linkTransDate, linkMyName, linkBankbookName, linkCmsNum;

		linkAccountNum = (TextView) findViewById(R.id.tv_withdraw_account);
		linkRecBank = (TextView) findViewById(R.id.tv_deposit_bank);
		linkRecAccountNum = (TextView) findViewById(R.id.tv_deposit_account);
		linkRecName = (TextView) findViewById(R.id.tv_receiver);
		linkTransAmount = (TextView) findViewById(R.id.tv_transfer_amount);
		linkTransFee = (TextView) findViewById(R.id.tv_fee);
		linkTransDate = (TextView) findViewById(R.id.tv_transfer_day);
		linkMyName = (TextView) findViewById(R.id.tv_my_bankbook_display);
		linkBankbookName = (TextView) findViewById(R.id.tv_receiver_bankbook_display);
		linkCmsNum = (TextView) findViewById(R.id.tv_cms);

		linkAccountNum.setText(receiverInquiry.withdrawAccountDep);
		linkRecBank.setText(receiverInquiry.bankName);
		linkRecAccountNum.setText(receiverInquiry.receiveAccountDep);
		linkRecName.setText(receiverInquiry.recipientName);
		linkTransAmount.setText(receiverInquiry.transferAmountDep);
		linkTransFee.setText(receiverInquiry.feeAmountDep);
		linkTransDate.setText(DateUtil.toDottedDate(receiverInquiry.transferExecDate));
		linkMyName.setText(receiverInquiry.withdrawAccountText);
		linkBankbookName.setText(receiverInquiry.bankbookPrintText);
		linkCmsNum.setText(receiverInquiry.moneyNo);

		// 추가 입력 레이아웃
		View additionLayout = findViewById(R.id.ll_extra_view);

		// The visibility rules here decide which views are initialised. Validation and sending
		// repeat the same 020 and twoCheYn tests, so the two must change together.
		boolean isBank020 = "020".equals(receiverInquiry.bankCode);
		boolean isApprovalYn = "Y".equals(receiverInquiry.twoCheYn);
		
		// 수취은행 코드가 020이고 이체승인을 하지 않을 경우 추가 입력 항목을 모두 가린다.
		if (isBank020 == true && isApprovalYn == false) {
			// 추가입력 폰뷰 전체 가림
			additionLayout.setVisibility(View.GONE);
		}
		else
		// 그 외의 경우 추가 입력 항목을 보여준다.
		{
			additionLayout.setVisibility(View.VISIBLE);

			// 이체승인번호 레이아웃
			View approvalLayout = findViewById(R.id.ll_approval_phone_number);

			// 이체승인 폰뷰 보여주기
			if (isApprovalYn == true) {
				approvalLayout.setVisibility(View.VISIBLE);

				// 이체승인번호 
				approvalPhoneSpinner = (Spinner) findViewById(R.id.spin_approval_phone_nubmer);

				// twoCheHpList is the JSON array text that parseApprovalPhones turns into options.
				List widgetList = parseApprovalPhones(receiverInquiry.twoCheHpList);
				ArrayAdapter adapter = new ArrayAdapter(context, R.layout.default_spinner_layout, widgetList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				approvalPhoneSpinner.setAdapter(adapter);
			} else {
				approvalLayout.setVisibility(View.GONE);
			}

			// 요주의 전화번호 레이아웃
			View errorPhonenumberLayout = findViewById(R.id.ll_error_callback_phone_number);

			// 수취은행 코드가 020이 아닌 경우 요주의 번호 입력란을 보여준다.
			if (isBank020 == false) {
				errorPhonenumberLayout.setVisibility(View.VISIBLE);

				errorPhoneSpinner = (Spinner) findViewById(R.id.spin_error_phone_nubmer_1);
				// The prefix choices come from the phone_id_nums string-array resource.
				ArrayAdapter adapter = new ArrayAdapter(context, R.layout.default_spinner_layout, getResources().getStringArray(R.array.phone_id_nums));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				errorPhoneSpinner.setAdapter(adapter);

				// Both fields must be found before initCategoryMenu runs below, since it selects
				// the spinner item and fills these two fields.
				errorPhoneNumber2 = (EditText) findViewById(R.id.et_error_phone_number_2);
				errorPhoneNumber3 = (EditText) findViewById(R.id.et_error_phone_number_3);

				// 저장된 요주의 전화번호가 있는 경우 셋팅
				initCategoryMenu();
			}
			else {
				errorPhonenumberLayout.setVisibility(View.GONE);
			}
		}

		// Both buttons share onClick, which dispatches on the view id.
		List spareList = new ArrayList();
		spareList.add(findViewById(R.id.ll_next));
		spareList.add(findViewById(R.id.btn_first));

		for (View view : (List<View>)spareList) {
			view.setOnClickListener(this);
		}

		progressHelper = new SecureLoader(this);
	}

	/**
	 * 저장된 요주의 전화번호로 입력란을 셋팅한다.
	 */
	private void initCategoryMenu() {

		// hpNo must be non-null; it is split on single spaces, and only a prefix plus exactly one
		// remaining part is used, e.g. "010 12345678" gives two parts.
		String[] arrayNum = receiverInquiry.hpNo.split(" ");

		if (arrayNum.length == 2) {
			// 첫 번째 번호에 해당하는 item을 선택한다.
			for (int errTransferNameIndex = 0; errTransferNameIndex < errorPhoneSpinner.getCount(); errTransferNameIndex++) {
				// Items come from a string-array resource, so the cast holds; if nothing matches,
				// the spinner keeps its current selection.
				String spinnerItem = (String) errorPhoneSpinner.getItemAtPosition(errTransferNameIndex);

				// 값이 같은 경우
				if (spinnerItem.equals(arrayNum[0])) {
					errorPhoneSpinner.setSelection(errTransferNameIndex);
					break;
				}
			}

			// 2번째, 3번째 연락처를 셋팅하여 준다.
			int length2 = arrayNum[1].length();
			// A 7-digit rest splits 3+4, e.g. "1234567" into "123" and "4567". An 8-digit rest
			// splits 4+4, e.g. "12345678" into "1234" and "5678". Any other length leaves both
			// fields empty.
			if (length2 == 7) {
				errorPhoneNumber2.setText(arrayNum[1].substring(0, 3));
				errorPhoneNumber3.setText(arrayNum[1].substring(3, arrayNum[1].length()));
			}
			else if (length2 == 8) {
				errorPhoneNumber2.setText(arrayNum[1].substring(0, 4));
				errorPhoneNumber3.setText(arrayNum[1].substring(4, arrayNum[1].length()));
			}
		}
	}

	/**
	 * 다음 단계(이체 요청) 버튼 클릭 이벤트 처리
	 */
	private void validateAndRequestTransfer() {
		// 이체 승인번호 유효성 체크
		boolean isApprovalYn = "Y".equals(receiverInquiry.twoCheYn);
		// An option with a null phoneNumber blocks the request. The approval spinner exists only
		// when twoCheYn is "Y", so this check depends on the && short-circuit.
		if ((isApprovalYn == true) && (((ApprovalPhoneOption)approvalPhoneSpinner.getSelectedItem()).phoneNumber == null)) {
			// 이체 승인번호 선택 필요
			AlertHelper.showMessage(context, R.string.transfer_alert_not_select_approval_phone_number);
		}

		// 수취은행 코드가 020이 아니면 요주의 연락처도 반드시 넣어야 한다.
		else if ("020".equals(receiverInquiry.bankCode) == false) {
			// 요주의연락처 입력 유효성 체크
			String firstNumText = errorPhoneSpinner.getSelectedItem().toString();
			String secondNumText = errorPhoneNumber2.getText().toString();
			String thirdNumText = errorPhoneNumber3.getText().toString();

			// 요주의 전화번호 합치기
			String errTransferPhonenNum = firstNumText + secondNumText + thirdNumText;

			// Only the combined length is checked. For example, a three-character prefix with
			// "123" and "4567" gives 10 and passes, while "123" and "456" give 9 and show the
			// alert.
			if (errTransferPhonenNum.length() < 10) {
				AlertHelper.showMessage(context, R.string.transfer_alert_not_input_error_callback_phone_number);
			} else {
				// This request carries only the account, amount, text and fee fields; the contact
				// number goes later, in sendTransferRequest.
				JSONObject params = new JSONObject();
				try {
					params.put("WDRACTNO", receiverInquiry.withdrawAccountNo);
					params.put("BKCD", receiverInquiry.bankCode);
					params.put("RCV_ACNO", receiverInquiry.receiveAccountNo);
					params.put("TRN_AM", receiverInquiry.transferAmount);
					params.put("PTN_PBOK_PRT_TXT", receiverInquiry.bankbookPrintText);
					params.put("WDR_ACNO_TEXT", receiverInquiry.withdrawAccountText);
					params.put("FEE_YN", receiverInquiry.feeExemptYn);
					params.put("FEE_AMT", receiverInquiry.feeAmount);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}

				TransactionRequest req = new TransactionRequest(context);
				// Step7SecurityInfoCallback handles the SPTRS0039 reply.
				req.request("SPTRS0039", params, new Step7SecurityInfoCallback(this, this));

			}
		}
		else {
			// The same request as above, reached when the approval check passes and the bank code
			// is "020", where no contact number is needed.
			JSONObject params = new JSONObject();
			try {
				params.put("WDRACTNO", receiverInquiry.withdrawAccountNo);
				params.put("BKCD", receiverInquiry.bankCode);
				params.put("RCV_ACNO", receiverInquiry.receiveAccountNo);
				params.put("TRN_AM", receiverInquiry.transferAmount);
				params.put("PTN_PBOK_PRT_TXT", receiverInquiry.bankbookPrintText);
				params.put("WDR_ACNO_TEXT", receiverInquiry.withdrawAccountText);
				params.put("FEE_YN", receiverInquiry.feeExemptYn);
				params.put("FEE_AMT", receiverInquiry.feeAmount);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			TransactionRequest req = new TransactionRequest(context);
			req.request("SPTRS0039", params, new Step7SecurityInfoCallback(this, this));
		}
	}

	/**
	 * 보안정보 수신 후 실행까지 핸들링
	 */
	final void startAuthentication() {
		// Builds the input list for the keypad screen from transferInfo.authType and physicalType;
		// the seqNo values set here are the ones handleTransKeyResult switches on.
		ArrayList<TransKeyParam> params = new ArrayList<TransKeyParam>();
		
		// On the security-card path there are two 2-digit inputs whose rndNo values come from
		// securityCardNo and fourDigitCardNo, then the certificate password as sequence 3. Both
		// numbers must be decimal integer strings, or Integer.parseInt throws
		// NumberFormatException.
		if("K".equals(transferInfo.authType) && "K".equals(transferInfo.physicalType)) {
			TransKeyParam param1 = new TransKeyParam();
			param1.seqNo = 1;
			param1.type = "K1";
			param1.state = 1;
			param1.labelName = getString(R.string.string_security_card_password);
			param1.rndNo = Integer.parseInt(transferInfo.securityCardNo);
			param1.minLength = 2;
			param1.maxLength = 2;
			params.add(param1);
			
			TransKeyParam param2 = new TransKeyParam();
			param2.seqNo = 2;
			param2.type = "K2";
			param2.state = 1;
			param2.labelName = getString(R.string.string_security_card_password);
			param2.rndNo = Integer.parseInt(transferInfo.fourDigitCardNo);
			param2.minLength = 2;
			param2.maxLength = 2;
			params.add(param2);
			
			TransKeyParam param3 = new TransKeyParam();
			param3.seqNo = 3;
			param3.type = "C";
			param3.state = 0;
			param3.labelName = getString(R.string.string_cert_password);
			param3.hint = getString(R.string.string_cert_password_hint);
			param3.minLength = 8;
			param3.maxLength = 56;
			param3.displayInputSize = true;		
			param3.icCertYn = transferInfo.certCpcl2;
			params.add(param3);
		} else {
			TransKeyParam param1 = new TransKeyParam();
			param1.seqNo = 1;
			// physicalType must be non-null here, because equals is called on it directly. Type S
			// keeps lengths of 0 with UTF-8 encryption, while M takes exactly six characters.
			if(transferInfo.physicalType.equals("S") || transferInfo.physicalType.equals("M")) {
				param1.type = transferInfo.physicalType;
				if(transferInfo.physicalType.equals("S")) {
						param1.minLength = 0;
						param1.maxLength = 0;
						param1.encryptType = "UTF-8"; // UTF-8 만 사용
				} else {
					param1.minLength = 6;
					param1.maxLength = 6;
					param1.encryptType = "";
				}
				
			} else if(transferInfo.authType.equals("K") && transferInfo.physicalType.equals("C")) {
				// authType K with physicalType C gives type KC, whose result later supplies
				// TRNCD_32. Any other combination falls to type O, six characters long.
				param1.type = "KC";
				param1.minLength = 6;
				param1.maxLength = 6;
			} else {
				param1.type = "O";
				param1.minLength = 6;
				param1.maxLength = 6;
			}
			param1.state = 1;
			param1.rndNo = 0;

			// The label follows physicalType; for R, randomNo is formatted into the label string.
			if("R".equals(transferInfo.physicalType)) {
				param1.labelName = String.format(getString(R.string.string_format_old_otp_random_number), transferInfo.randomNo);
			} else if("S".equals(transferInfo.physicalType)) {
				param1.labelName = getString(R.string.string_smart_otp_label);
			} else if("M".equals(transferInfo.physicalType)) {
				param1.labelName = getString(R.string.string_m_smart_otp_label);
			} else if("K".equals(transferInfo.authType) && "C".equals(transferInfo.physicalType)) {
				param1.labelName = getString(R.string.string_ssc_label);
			} else {
				param1.labelName = getString(R.string.string_otp_passsword);
			}
			param1.hint = "";
			params.add(param1);

			// On this path the certificate password is always sequence 2, 8 to 56 characters long,
			// and carries certCpcl2 as icCertYn.
			TransKeyParam param2 = new TransKeyParam();
			param2.seqNo = 2;
			param2.type = "C";
			param2.state = 0;
			param2.labelName = getString(R.string.string_cert_password);
			param2.hint = getString(R.string.string_cert_password_hint);
			param2.minLength = 8;
			param2.maxLength = 56;
			param2.displayInputSize = true;
			param2.icCertYn = transferInfo.certCpcl2;
			params.add(param2);
		}

		// 인증서 없이 키패드만 실행하는 경우
		if("Y".equals(transferInfo.keypadOnlyYn)) {

			// 인증서가 제외된 파라메터
			Iterator<TransKeyParam> iterate = params.iterator();
			// Removing through the iterator avoids ConcurrentModificationException. Afterwards the
			// card path keeps K1 and K2, and the other path keeps only its first input.
			while (iterate.hasNext()) {
				if ("C".equals(iterate.next().type)) {
					iterate.remove();
				}
			}
			// transKeyParams must be set before the launch so handleTransKeyResult can index it
			// against the returned results.
			transKeyParams = params;

			Intent intent = new Intent(context, SecurityCardTransKeyActivity.class);
			intent.putExtra("extra_transkey_secure_key", LoginSession.getInstance().getSecKeypadKey());
			intent.putExtra("extra_transkey_param_array", params);

			startActivityForResult(intent, 101);
		} else {
			transKeyParams = params;

			Intent intent = new Intent(context, CertSimpleListScreen.class);
			// The certificate list gets list type 3, signCpcl2 as the data to sign, and the login
			// session's certificate serial as a search key.
			intent.putExtra("extra_cert_list_type", 3);
			intent.putExtra("extra_data_for_cert_sign", transferInfo.signCpcl2);
			intent.putExtra("extra_transkey_secure_key", LoginSession.getInstance().getSecKeypadKey());
			intent.putExtra("extra_transkey_param_array", params);

			intent.putExtra("search_serial_key", LoginSession.getInstance().getCertSerialHex());

			// Both branches use request code 101, which onActivityResult routes to
			// handleTransKeyResult on RESULT_OK.
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * URL-encodes encryptedPid as UTF-8 and posts it as sec_E2EPid under SPTRS0040 with
	 * Step7SuccessCallback. If encoding fails, an empty string is sent instead.
	 */
	private void requestEncryptedPid()
	{
		JSONObject params = new JSONObject();
		try {
			
			String encodedPid = "";
			try {
				  encodedPid = URLEncoder.encode(encryptedPid, "UTF-8");
				} catch (Exception e) {
					
				}    
			
			params.put("sec_E2EPid", encodedPid);
		}
		catch (JSONException e) {
			
		}
		TransactionRequest req = new TransactionRequest(context);
		req.request("SPTRS0040", params, new Step7SuccessCallback(TransferStep7.this,this));
	}


	final void closeScreen() {
		finish();
	}
	
	@Override
	public void onDecrypted(String encMessage) {
		// A null value shows an alert and sends nothing.
		if (encMessage == null) {
			AlertHelper.showText(context, "데이터 암호화 도중 오류가 발생했습니다.");
		}
		else {
			DebugLog.debug(tagName, "onEncryptionCompleted, encrypted : [" + encMessage + "]");
			// The field is set first because requestEncryptedPid reads it rather than taking a
			// parameter.
			encryptedPid = encMessage;
			requestEncryptedPid();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debug(tagName, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
		switch (requestCode) {
			// Code 100 proceeds only on RESULT_OK with "T", so data must be non-null in that case.
			// When passTokenAndCert is "Y", an OK/cancel dialog with EncryptedDataSender is shown
			// instead of starting authentication directly.
			case 100:
				// 추가인증수단 결과 : 확인 -> 인증 진행
				if ((resultCode == RESULT_OK) && "T".equals(data.getStringExtra("extra_transfer_extra_cert_result"))) {
					if ("Y".equals(transferInfo.passTokenAndCert)) {
						AlertHelper.showTextOkCancel(context, getString(R.string.transfer_simple_trs_pass_token_and_cert_confirm), new EncryptedDataSender(TransferStep7.this));
					}
					else {
						startAuthentication();
					}
				}
				break;

			// A cancelled code 101 result is ignored without a message.
			case 101:
				// 이체 실행 > 인증수단 거래암호 결과 (보안카드, OTP 등)
				if (resultCode == RESULT_OK) {
					handleTransKeyResult(data);
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// transferId holds the time of the last accepted click, and a click within 400 ms of it is
		// dropped. For example, after a click accepted at 10000 ms, one at 10300 is ignored (10300
		// < 10400) and one at 10400 is accepted. elapsedRealtime is unaffected by wall-clock
		// changes.
		long now = SystemClock.elapsedRealtime();
		if (now < this.transferId + 400) {
			return;
		}
		this.transferId = now;
		switch (view.getId()) {
			case R.id.ll_next:
				validateAndRequestTransfer();
				break;

			case R.id.btn_first:
				showCancelConfirm();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transfer_step_7);

		// 시스템에 의한 재기동인 경우 수신데이터로 복원
		if (savedInstanceState != null) {
			// A restored instance leaves for the main screen instead of rebuilding, since
			// initViews reads the inquiry result from the intent and transferInfo isn't restored
			// here.
			goMainActivity();
		}
		else {
			initViews();
		}
	}
}
