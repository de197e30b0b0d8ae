/*
 * Turns a JSON request from the launching intent into a Bundle for one of nine request codes and
 * sends it either to a bound external service (card type U) or to an external NFC activity (card
 * type C). The NFC result returns through onActivityResult, is converted back to JSON by the
 * message class matching the request code, and goes to the caller via setResult. The card type
 * comes from the request, else the stored principal type, else a tapped row. With
 * extra_cashbee_mode SETTING, no request is read and the screen only edits the stored principal
 * type.
 */
package com.cyritro.pib.smart.cashbee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Messenger;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.cashbee.CashBeeDeviceInfo;
import com.cyritro.pib.smart.cashbee.response.ApprovalCancelMessage;
import com.cyritro.pib.smart.cashbee.response.BalanceMessage;
import com.cyritro.pib.smart.cashbee.response.BaseMessage;
import com.cyritro.pib.smart.cashbee.response.CardInfoMessage;
import com.cyritro.pib.smart.cashbee.response.CashBeeResponse;
import com.cyritro.pib.smart.cashbee.response.ChargeCancelMessage;
import com.cyritro.pib.smart.cashbee.response.ChargePaymentMessage;
import com.cyritro.pib.smart.cashbee.response.ChargeRecoveryMessage;
import com.cyritro.pib.smart.cashbee.response.PhoneChargeMessage;
import com.cyritro.pib.smart.cashbee.response.RefundRecoveryMessage;
import com.cyritro.pib.smart.cashbee.response.TransactionHistoryMessage;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONObject;

/**
 * Every row, checkbox and button registered in bindViews, updateInAppState and updateNfcState
 * sends its clicks to onClick below.
 */
public class CashBeeInAppActivity extends WebBaseActivity implements
		OnClickListener {

	/**
	 * True while the user is editing the principal type; set and cleared only by the set and
	 * cancel buttons, and read by onClick and refreshUi to switch between the selection and the
	 * checkbox layouts.
	 */
	boolean principalMode = false;
	/**
	 * True only when the intent's extra_cashbee_mode is exactly SETTING; in that mode no request
	 * is read and tapping a row never starts a request.
	 */
	private boolean settingMode;
	/**
	 * Holds U, C, an empty string, or null in setting mode; it is reset to empty whenever a device
	 * check fails and is echoed to the caller as CBR_CD_TYPE.
	 */
	private String cardType;
	private String funcCode;
	private String requestType;
	private JSONObject requestJson;
	private JSONObject requestParams;
	/**
	 * Built by prepareRequest from the request parameters and, on the NFC path, passed as extras
	 * to the external activity.
	 */
	Bundle requestBundle;

	// view holder
	private TopNavigationBar navigationBar;
	private TextView titleText;
	private RelativeLayout typeOneItem;
	private ImageView arrowOne;
	private CheckBox principalCheckOne;
	private RelativeLayout typeTwoItem;
	private ImageView arrowTwo;
	private CheckBox principalCheckTwo;
	private LinearLayout normalButtonList;
	private LinearLayout selectButtonList;
	private RelativeLayout loadingView;
	private RelativeLayout defaultArea;
	private AnimationDrawable loadingAnimation;

	private boolean useFixedParams = false;

	Messenger serviceMessenger = null;
	/**
	 * bindRequested is set only in bindCashbeeService; onStop unbinds only when both it and
	 * serviceBound are true, and then clears serviceBound.
	 */
	boolean serviceBound = false;
	boolean bindRequested = false;
	/**
	 * Both messenger handler and connection are created with this activity at construction; the
	 * same ServiceConnection instance is passed to bindService and unbindService.
	 */
	final Messenger replyMessenger = new Messenger(new InAppReplyHandler(
			CashBeeInAppActivity.this));
	private ServiceConnection serviceConnection = new InAppServiceConnection(
			CashBeeInAppActivity.this);

	// =======================================================
	// Button Listener
	// =======================================================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_nfc_state_disable:
			CashBeeDeviceInfo.openNfcSettings(context);
			break;
		case R.id.bt_cashbee_inapp_disable:
			CashBeeDeviceInfo.openCashbeeSettings(context);
			break;
		case R.id.bt_telecom_inapp_disable:
			CashBeeDeviceInfo.openTelecomSettings(context);
			break;
		case R.id.rl_item_type_1:
		case R.id.rl_item_type_2:
			// In setting mode, or while editing the principal type, a row tap never calls
			// selectCardType; this also keeps prepareRequest from running in setting mode, where
			// requestType was never read and is null.
			if (settingMode || principalMode) {
				if (principalMode) {
					toggleCheckbox(v);
				}
				break;
			}
			selectCardType(v);
			break;
		case R.id.btn_set_principal:
			principalMode = true;
			refreshUi();
			break;
		case R.id.btn_cancel:
			principalMode = false;
			refreshUi();
			break;
		case R.id.btn_confirm:
			// The first checked box wins; toggleCheckbox keeps at most one checked, and none
			// checked yields an empty type that clears the stored principal and picks the reset
			// message.
			String payType;
			if (principalCheckOne.isChecked()) {
				payType = "U";
			} else if (principalCheckTwo.isChecked()) {
				payType = "C";
			} else {
				payType = "";
			}
			String confirmMessage = "";
			if ("U".equals(payType)) {
				String cardName = getString(R.string.cashbee_type_1);
				String setPrincipalMessage = getString(R.string.cashbee_setting_set_principal);
				confirmMessage = cardName + setPrincipalMessage;
			} else if ("C".equals(payType)) {
				String cardName = getString(R.string.cashbee_type_2);
				String setPrincipalMessage = getString(R.string.cashbee_setting_set_principal);
				confirmMessage = cardName + setPrincipalMessage;
			} else {
				confirmMessage = getString(R.string.cashbee_setting_init_principal);
			}
			// The choice is stored before the dialog is shown, so it persists even if showing the
			// dialog throws.
			CashBeeDeviceInfo.setPrincipalType(context, payType);
			try {
				AlertHelper.showTextWithCallback(CashBeeInAppActivity.this,
						confirmMessage, new InAppDismissCallback(CashBeeInAppActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.chk_principal_1:
		case R.id.chk_principal_2:
			if (principalMode) {
				toggleCheckbox(v);
			}
			break;
		default:
			;
		}
	}

	// =======================================================
	// Lifecycle
	// =======================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashbee_inapp);
		// readIntentMode also binds the views, so it must follow setContentView; findViewById
		// would return null before the layout is set.
		readIntentMode();
		DebugLog.debug(tagName, "onCreate, isCashbeeSettingMode:"
				+ settingMode);
		// Only outside setting mode is a request read; if it already yields a usable card type,
		// processing starts here without any tap.
		if (!settingMode) {
			DebugLog.debug(tagName, "onCreate, setRequestData call");
			readRequestData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.debug(tagName, "onResume, isInAppEnabled call");
		// Status rows are re-evaluated on every resume, so after the user returns from a settings
		// screen opened by one of the disable buttons, the rows show the new state.
		updateInAppState();
		DebugLog.debug(tagName, "onResume, isNfcEnabled call");
		updateNfcState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.debug(tagName, "onStop, call");
		// unbindService on a connection that is not bound throws IllegalArgumentException, so both
		// flags are checked; clearing serviceBound keeps a later stop from unbinding twice.
		if (bindRequested && serviceBound) {
			DebugLog.debug(tagName, "onStop, unbindService call");
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the loading view is shown; otherwise the activity finishes with a
		// cancelled response and RESULT_CANCELED, without calling super.
		if (!this.isLoading()) {
			finishWithResult(BaseMessage.cancelledResponse(), false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Loading is hidden first, whatever the outcome, restoring the default area hidden by
		// startNfcFlow.
		hideLoading();
		// 5001 is the request code used by startNfcFlow; RESULT_OK converts the returned extras,
		// any other result code is reported as cancelled, and any other request code as an unknown
		// error.
		if (requestCode == 5001) {
			if (resultCode == RESULT_OK) {
				buildResponse(data.getExtras());
			} else {
				finishWithResult(BaseMessage.cancelledResponse(), false);
			}
		} else {
			finishWithResult(BaseMessage.unknownErrorResponse(), false);
		}
	}
	

	//===============================================================
	// private helper methods
	//===============================================================

	private void bindViews() {
		navigationBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
		titleText = (TextView) findViewById(R.id.tv_cashbee_card_title);
		typeOneItem = (RelativeLayout) findViewById(R.id.rl_item_type_1);
		arrowOne = (ImageView) findViewById(R.id.iv_item_arrow_1);
		principalCheckOne = (CheckBox) findViewById(R.id.chk_principal_1);
		typeTwoItem = (RelativeLayout) findViewById(R.id.rl_item_type_2);
		arrowTwo = (ImageView) findViewById(R.id.iv_item_arrow_2);
		principalCheckTwo = (CheckBox) findViewById(R.id.chk_principal_2);
		normalButtonList = (LinearLayout) findViewById(R.id.ll_btn_list_normal);
		selectButtonList = (LinearLayout) findViewById(R.id.ll_btn_list_select);
		loadingView = (RelativeLayout) findViewById(R.id.rl_loading_view);
		// The iv_loading view's background must be an AnimationDrawable, or this cast throws
		// during onCreate.
		loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading))
				.getBackground();
		defaultArea = (RelativeLayout) findViewById(R.id.rl_default_area);
		
		typeOneItem.setOnClickListener(this);
		principalCheckOne.setOnClickListener(this);
		typeTwoItem.setOnClickListener(this);
		principalCheckTwo.setOnClickListener(this);
		findViewById(R.id.btn_set_principal).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		// Running refreshUi once here makes the initial layout match principalMode and the stored
		// principal type before any click.
		this.refreshUi();
		
	}
	
	private void readIntentMode() {
		Intent intent = getIntent();
		String mode = intent.getStringExtra("extra_cashbee_mode");
		if (mode != null) {
			// A missing extra leaves settingMode false, and any value other than SETTING also sets
			// it false.
			settingMode = "SETTING".equals(mode);
		}
		this.bindViews();
	}
	
	/**
	 * Any exception while parsing the extra_cashbee_request JSON or reading its common fields
	 * finishes with an unknown error response.
	 */
	private void readRequestData() {
		try {
			Intent intent = getIntent();
			String data = intent.getStringExtra("extra_cashbee_request");
			requestJson = new JSONObject(data);
			DebugLog.debug(tagName, "setRequestData, json=" + requestJson.toString(2));
			// 공통 필드 읽기
			requestType = BaseMessage.getCode(requestJson);
			cardType = BaseMessage.getType(requestJson);
			funcCode = BaseMessage.getFunction(requestJson);
			requestParams = BaseMessage.getRequest(requestJson);
			
			// 요청에 유형이 없으면 대표 유형을 사용한다
			cardType = "".equals(cardType) ? CashBeeDeviceInfo.getPrincipalType(context) : cardType;
			// An empty type in the request falls back to the stored principal type; if that is
			// also empty, nothing is prepared and the user must tap a row, which calls
			// selectCardType. For example, an empty request type with stored U runs prepareRequest
			// and then requestUserCard at once.
			if (!"".equals(cardType)) {
				prepareRequest();
			}
		} catch (Exception e) {
			finishWithResult(BaseMessage.unknownErrorResponse(), false);
		}
	}

	/**
	 * Builds requestBundle for the request code, then starts the path for the current cardType. An
	 * unsupported code or a builder exception finishes with an error response and skips the
	 * card-type step; a cardType other than U or C leaves the bundle built but starts nothing.
	 */
	private void prepareRequest() {
		requestBundle = new Bundle();
		// build request bundle
		try {
			if (requestType.equals("CBR1000")) {
				requestBundle = BalanceMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1001")) {
				requestBundle = CardInfoMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1002")) {
				requestBundle = TransactionHistoryMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1003")) {
				requestBundle = ChargePaymentMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1004")) {
				requestBundle = ChargeCancelMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1005")) {
				requestBundle = PhoneChargeMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1006")) {
				requestBundle = ChargeRecoveryMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1007")) {
				requestBundle = RefundRecoveryMessage.buildBundle(requestParams);
			} else if (requestType.equals("CBR1008")) {
				requestBundle = ApprovalCancelMessage.buildBundle(requestParams);
			} else {
				finishWithResult(BaseMessage.errorResponse("지원하지 않은 요청코드입니다."), false);
				return;
			}
			DebugLog.debug(tagName, "onRequest, Bundle=" + requestBundle.toString());
		} catch (Exception e) {
			finishWithResult(BaseMessage.unknownErrorResponse(), false);
			return;
		}
		
		// process type of payment.
		if ("U".equals(cardType)) {
			// U binds the external service and C launches the external NFC activity; each checks
			// device state first and clears cardType if a check fails.
			requestUserCard();
		} else if ("C".equals(cardType)) {
			startNfcFlow();
		}
	}
	
	/**
	 * Converts the extras returned by the NFC activity into JSON with the message class matching
	 * requestType, the same code that chose the request builder in prepareRequest. The Bundle must
	 * be non-null, since it is logged before the try block.
	 */
	private void buildResponse(Bundle responseBundle) {
		DebugLog.debug(tagName, "makeResponseJsonData, Bundle=" + responseBundle.toString());
		JSONObject output = new JSONObject();
		try {
			if (requestType.equals("CBR1000")) {
				output = BalanceMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1001")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(1);
				}
				output = CardInfoMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1002")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(5);
				}
				output = TransactionHistoryMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1003")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(7);
				}
				output = ChargePaymentMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1004")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(8);
				}
				output = ChargeCancelMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1005")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(9);
				}
				output = PhoneChargeMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1006")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(10);
				}
				output = ChargeRecoveryMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1007")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(11);
				}
				output = RefundRecoveryMessage.buildResponse(responseBundle);
			} else if (requestType.equals("CBR1008")) {
				if (useFixedParams) {
					responseBundle = CashBeeResponse.buildResponse(12);
				}
				output = ApprovalCancelMessage.buildResponse(responseBundle);
			} else {
				finishWithResult(BaseMessage.errorResponse("지원하지 않은 요청코드입니다."), false);
				return;
			}
			
			// check response type.
			// cancel response must shows alert.
			if (isCancelError(output)) {
				// An error code of -1002 shows an OK/cancel alert whose callback decides what
				// happens next instead of finishing here; every other output finishes with true,
				// which becomes RESULT_OK.
				int closeAlert = R.string.cashbee_error_msg_9;
				AlertHelper.showOkCancelWithCallback(context, closeAlert,
						new InAppAgreeCallback(CashBeeInAppActivity.this));
			} else { // not a cancel response, just finish with result.
				finishWithResult(output, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			finishWithResult(BaseMessage.unknownErrorResponse(), false);
		}
	}

	/**
	 * Row 1 selects type U and row 2 type C, then runs prepareRequest with the request already
	 * read; it is reached only outside setting and principal mode.
	 */
	private void selectCardType(View v) {
		switch (v.getId()) {
		case R.id.rl_item_type_1:
			cardType = "U";
			this.prepareRequest();
			break;
		case R.id.rl_item_type_2:
			cardType = "C";
			this.prepareRequest();
			break;
		default:
			;
		}
	}
	
	/**
	 * Adds the card type, function code and phone number to the response, then sets the result and
	 * finishes. The flag maps true to RESULT_OK and false to RESULT_CANCELED; buildResponse passes
	 * true on its success path and every error or cancel path passes false. If adding a field
	 * throws, an error message is shown and the activity stays open.
	 */
	private void finishWithResult(JSONObject response, boolean isError) {
		try {
			// With Android's JSONObject, putting a null value removes the key, so a null cardType
			// or funcCode is simply absent from the response.
			response.put("CBR_CD_TYPE", cardType);
			response.put("CBR_FUNC", funcCode);
			response.put("CBR_PH_NO", CashBeeDeviceInfo.getPhoneNumber(context));
			
			Intent intent = new Intent();
			int result = (isError) ? RESULT_OK : RESULT_CANCELED; 
			DebugLog.debug(tagName, "onResponse, json=" + response.toString(2));
			intent.putExtra("extra_cashbee_response", response.toString());
			this.setResult(result, intent);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			AlertHelper.showMessage(context, R.string.cashbee_error_msg_1);
		} 
	}

	/**
	 * Keeps at most one principal checkbox checked. A CheckBox toggles itself before its click
	 * listener runs, so its state here is already the new one: when checked, the other box is
	 * cleared. A row tap instead toggles its own box and clears the other. For example, tapping
	 * row 1 while box 1 is checked clears both, and confirm then stores an empty type.
	 */
	private void toggleCheckbox(View v) {
		if (v instanceof CheckBox) {
			CheckBox cb = ((CheckBox) v);
			switch (v.getId()) {
			case R.id.chk_principal_1:
				if (cb.isChecked()) {
					principalCheckTwo.setChecked(false);
				} else {
					principalCheckOne.setChecked(false);
				}
				break;
			case R.id.chk_principal_2:
				if (cb.isChecked()) {
					principalCheckOne.setChecked(false);
				} else {
					principalCheckTwo.setChecked(false);
				}
				break;
			default:
				;
			}
		} else if (v instanceof RelativeLayout) {
			switch (v.getId()) {
			case R.id.rl_item_type_1:
				if (principalCheckOne.isChecked()) {
					principalCheckOne.setChecked(false);
					principalCheckTwo.setChecked(false);
				} else {
					principalCheckOne.setChecked(true);
					principalCheckTwo.setChecked(false);
				}
				break;
			case R.id.rl_item_type_2:
				if (principalCheckTwo.isChecked()) {
					principalCheckOne.setChecked(false);
					principalCheckTwo.setChecked(false);
				} else {
					principalCheckOne.setChecked(false);
					principalCheckTwo.setChecked(true);
				}
				break;
			default:
				;
			}
		}
	}

	/**
	 * True only when CBR_ERR_CD is exactly -1002; a missing or non-integer code makes getInt
	 * throw, which is caught and yields false.
	 */
	private boolean isCancelError(JSONObject output) {
		boolean result = false;
		try {
			int errorCode = output.getInt("CBR_ERR_CD");
			if (-1002 == errorCode) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Resets the screen from current state: titles by settingMode, layout by principalMode, and
	 * checkboxes and row backgrounds from the stored principal type. Because the checkboxes are
	 * reloaded from storage, cancel discards unsaved toggles. titleText is only updated when
	 * navigationBar was found.
	 */
	final void refreshUi() {
		// 네비게이션 바 / 타이틀 표시
		if (navigationBar != null) {
			navigationBar.setBarType(2);
			if (settingMode) {
				navigationBar
						.setTitle(R.string.cashbee_setting_tilte);
				titleText
						.setText(R.string.cashbee_setting_sub_tilte);
			} else {
				navigationBar.setTitle(R.string.cashbee_select_tilte);
				titleText.setText(R.string.cashbee_select_sub_tilte);
			}

		}

		// 대표 설정 모드인 경우의 레이아웃
		if (principalMode) {
			// Editing mode swaps the arrows and normal buttons for the checkboxes and the confirm
			// and cancel buttons.
			arrowOne.setVisibility(View.GONE);
			arrowTwo.setVisibility(View.GONE);
			normalButtonList.setVisibility(View.GONE);
			principalCheckOne.setVisibility(View.VISIBLE);
			principalCheckTwo.setVisibility(View.VISIBLE);
			selectButtonList.setVisibility(View.VISIBLE);
		} else {
			arrowOne.setVisibility(View.VISIBLE);
			arrowTwo.setVisibility(View.VISIBLE);
			normalButtonList.setVisibility(View.VISIBLE);
			principalCheckOne.setVisibility(View.GONE);
			principalCheckTwo.setVisibility(View.GONE);
			selectButtonList.setVisibility(View.GONE);
		}

		// 대표 설정 UI 처리
		String type = CashBeeDeviceInfo.getPrincipalType(context);
		// The stored principal row gets the current background; any other stored value, including
		// empty, shows both rows plain and unchecked.
		if ("U".equals(type)) {
			typeOneItem
					.setBackgroundResource(R.drawable.selector_cert_list_current_simple);
			typeTwoItem
					.setBackgroundResource(R.drawable.selector_cert_list_item_simple);
			principalCheckOne.setChecked(true);
			principalCheckTwo.setChecked(false);
		} else if ("C".equals(type)) {
			typeTwoItem
					.setBackgroundResource(R.drawable.selector_cert_list_current_simple);
			typeOneItem
					.setBackgroundResource(R.drawable.selector_cert_list_item_simple);
			principalCheckOne.setChecked(false);
			principalCheckTwo.setChecked(true);
		} else {
			typeOneItem
					.setBackgroundResource(R.drawable.selector_cert_list_item_simple);
			typeTwoItem
					.setBackgroundResource(R.drawable.selector_cert_list_item_simple);
			principalCheckOne.setChecked(false);
			principalCheckTwo.setChecked(false);
		}
	}
	
	

	/**
	 * bindRequested is set before binding so onStop knows a bind was attempted; the current
	 * telecom value is passed under MNO, and BIND_AUTO_CREATE starts the service if it is not
	 * running.
	 */
	private void bindCashbeeService() {
		bindRequested = true;
		Intent bindIntent = new Intent();
		String packageName = "com.ebcard.cashbeeinapp";
		String className = "com.ebcard.cashbeeinapp.CashbeeService";
		bindIntent.setClassName(packageName, className);
		String mno = CashBeeDeviceInfo.getTelecom(context);
		bindIntent.putExtra("MNO", mno);
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		DebugLog.debug(tagName, "bindCashbeeService : " + bindRequested);
	}

	/**
	 * Requires both the in-app service and the telecom in-app service to be enabled; each failure
	 * clears cardType and shows an OK/cancel alert with its own callback.
	 */
	private void requestUserCard() {
		if (CashBeeDeviceInfo.isInAppEnabled(context)) {
			if (CashBeeDeviceInfo.isTelecomInAppEnabled(context)) {

				// back button blocked
				showLoading();
				// Loading is shown before binding, so back presses are ignored until the loading
				// view is hidden.
				bindCashbeeService();

			} else {
				cardType = "";
				int telecomMessage = R.string.cashbee_error_msg_3;
				AlertHelper.showOkCancelWithCallback(context, telecomMessage,
						new InAppCancelCallback(CashBeeInAppActivity.this));
			}
		} else {
			cardType = "";
			int cashbeeMessage = R.string.cashbee_error_msg_2;
			AlertHelper.showOkCancelWithCallback(context, cashbeeMessage,
					new InAppRejectCallback(CashBeeInAppActivity.this));
		}
	}

	/**
	 * Checks NFC support, in-app service, then NFC enabled, in that order; only when all pass is
	 * the external NFC activity started with the request bundle as extras and request code 5001,
	 * matched in onActivityResult.
	 */
	private void startNfcFlow() {
		if (CashBeeDeviceInfo.isNfcSupported(context)) {
			if (CashBeeDeviceInfo.isInAppEnabled(context)) {
				if (CashBeeDeviceInfo.isNfcEnabled(context)) {
					
					// back button blocked
					showLoading();

					Intent intent = new Intent();
					String packageName = "com.ebcard.cashbeeinapp";
					String activityName = "com.ebcard.cashbeeinapp.NfcActivity";
					intent.setClassName(packageName, activityName);
					intent.putExtra("NFC", "YES");
					intent.putExtras(requestBundle);
					startActivityForResult(intent, 5001);
				} else {
					cardType = "";
					int nfcMessage = R.string.cashbee_error_msg_7;
					AlertHelper.showOkCancelWithCallback(context, nfcMessage,
							new InAppRetryCallback(CashBeeInAppActivity.this));
				}
			} else {
				cardType = "";
				int cashbeeMessage = R.string.cashbee_error_msg_2;
				AlertHelper.showOkCancelWithCallback(context, cashbeeMessage,
						new InAppCloseCallback(CashBeeInAppActivity.this));
			}
		} else {
			cardType = "";
			int nfcMessage = R.string.cashbee_error_msg_6;
			// Without NFC support only a plain message is shown, with no callback, so the screen
			// stays open for another choice.
			AlertHelper.showMessage(context, nfcMessage);
		}
	}

	/**
	 * Shows either an enabled label or a disable button for the in-app service and, unless the
	 * telecom code is the one excluded below, for the telecom service; a button gets its click
	 * listener only when it is shown.
	 */
	private void updateInAppState() {
		LinearLayout telecomLayout = (LinearLayout) findViewById(R.id.li_telecom_inapp);
		TextView cashbeeTextview = (TextView) findViewById(R.id.tv_cashbee_inapp_able);
		TextView telecomTextview = (TextView) findViewById(R.id.tv_telecom_inapp_able);
		Button cashbeeButton = (Button) findViewById(R.id.bt_cashbee_inapp_disable);
		Button telecomButton = (Button) findViewById(R.id.bt_telecom_inapp_disable);
		TextView telecomTextTitle = (TextView) findViewById(R.id.tv_telecom_inapp_title);

		if (CashBeeDeviceInfo.isInAppEnabled(context)) {
			cashbeeButton.setVisibility(View.GONE);
			cashbeeTextview.setVisibility(View.VISIBLE);
		} else {
			cashbeeTextview.setVisibility(View.GONE);
			cashbeeButton.setVisibility(View.VISIBLE);
			cashbeeButton.setOnClickListener(this);
		}

		// One telecom code hides the telecom row entirely; any other code shows it, and only the
		// two compared codes set a title.
		if (!"LGU".equals(CashBeeDeviceInfo.getTelecom(context))) {
			if ("SKT".equals(CashBeeDeviceInfo.getTelecom(context))) {
				telecomTextTitle.setText(R.string.cashbee_title_sk);
			} else if ("KT".equals(CashBeeDeviceInfo.getTelecom(context))) {
				telecomTextTitle.setText(R.string.cashbee_title_kt);
			}
			telecomLayout.setVisibility(View.VISIBLE);

			if (CashBeeDeviceInfo.isTelecomInAppEnabled(context)) {
				telecomButton.setVisibility(View.GONE);
				telecomTextview.setVisibility(View.VISIBLE);
			} else {
				telecomTextview.setVisibility(View.GONE);
				telecomButton.setVisibility(View.VISIBLE);
				telecomButton.setOnClickListener(this);
			}
		} else {
			telecomLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the enabled label, the button that opens NFC settings, or the not-supported label,
	 * based on NFC support and state.
	 */
	private void updateNfcState() {
		TextView nfcTextview = (TextView) findViewById(R.id.tv_nfc_state_able);
		Button nfcButton = (Button) findViewById(R.id.bt_nfc_state_disable);

		if (CashBeeDeviceInfo.isNfcSupported(context)) {
			if (CashBeeDeviceInfo.isNfcEnabled(context)) {
				nfcButton.setVisibility(View.GONE);
				nfcTextview.setText(R.string.cashbee_nfc_state);
				nfcTextview.setVisibility(View.VISIBLE);
			} else {
				nfcTextview.setVisibility(View.GONE);
				nfcButton.setVisibility(View.VISIBLE);
				nfcButton.setOnClickListener(this);
			}
		} else {
			nfcButton.setVisibility(View.GONE);
			nfcTextview.setText(R.string.cashbee_nfc_not_support);
			nfcTextview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * isShown is true only when the loading view and all its ancestors are visible, so this
	 * follows showLoading and hideLoading.
	 */
	private boolean isLoading() {
		return loadingView.isShown();
	}

	/**
	 * Hides the default area with INVISIBLE, which keeps its layout space, while the loading
	 * animation runs.
	 */
	private void showLoading() {
		defaultArea.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}

	private void hideLoading() {
		loadingView.setVisibility(View.INVISIBLE);
		loadingAnimation.stop();
		defaultArea.setVisibility(View.VISIBLE);
	}

	
}
