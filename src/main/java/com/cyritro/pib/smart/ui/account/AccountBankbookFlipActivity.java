/*
 * Shows an account's transaction history as pages in a flip view, fetched from the server under an
 * inquiry code chosen per product kind. onCreate runs initParams, which checks the AccountInfo
 * passed in the intent and rewrites its type and inquiry code. If that succeeds, it runs initViews
 * and then initAddMenu, and initAddMenu sends the first request with no date range.
 * requestDealData builds the JSON request from the shared date and display fields and sends it.
 * showInquiryResult rebuilds the adapter pages and sets the prev/next buttons. For paged results,
 * requestNextInquiry resends the server's nextRequest when the user nears the last page.
 */
package com.cyritro.pib.smart.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aphidmobile.flip.FlipViewController;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.AccountInfo;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.DepositItem;
import com.cyritro.pib.smart.common.model.InquiryResult;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.model.WithdrawAccountInfo;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.popup.AccountMemoPopupFragment;
import com.cyritro.pib.smart.ui.popup.PopupAccountAddMenu;
import com.cyritro.pib.smart.ui.popup.SearchConditionPopup;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DateUtil;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.auth.TextCleaner;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBankbookFlipActivity extends AccountBaseActivity implements View.OnClickListener {
	private final String logTag = "ACNT_INQUIRY_ACT";
	
	/**
	 * Holds the request (the AccountInfo) plus the result header and items; it stays null when
	 * initParams rejects the account.
	 */
	InquiryResult       bankbookModel;
	private TransactInquiryAdapter	adapter;
	FlipViewController 	flipView;
	View 	prevButton;
	View 	nextButton;
	private PopupAccountAddMenu addAccountMenu;
	
	private boolean isSmallScreen;
	private String  accountAlias;
	private int topBarHeight;
	/**
	 * Page count the adapter reported on the last build; the next button and paging checks compare
	 * against it.
	 */
	int itemCount;
	/**
	 * Always itemCount - 2; reaching this page with the next button triggers the follow-up
	 * request.
	 */
	int nextLoadThreshold;
	/**
	 * Set by setResultValue so that leaving with back returns RESULT_OK to the caller.
	 */
	private boolean resultChanged;
	ResultCallback dataListener;
	
	/**
	 * Empty start and end dates mean no period; requestByPeriod fills them in yyyy-MM-dd form
	 * before each request.
	 */
	String inquiryStartDate;
	String inquiryEndDate;
	/**
	 * Both display options start from the SearchConditionPopup defaults and are sent as strings.
	 */
	int inquiryTargetDisplay;
	int inquirySequenceDisplay;
	String searchPeriod;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bankbook_flip_main);
		
		// When the account is rejected, the views are never set up, so flipView stays null.
		if(initParams()) {
			initViews();
			initAddMenu();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// flipView is null if initParams failed, because initViews never ran.
		if(flipView != null) {
			flipView.onPause();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(flipView != null) {
			flipView.onResume();
		}
	}

	private boolean initParams() {
		boolean result = true;
		
		// A width of 480 or less counts as a small screen; the flag is passed to
		// adapter.buildPages.
		if(DeviceUtils.getScreenWidth(context) <= 480) {
			isSmallScreen = true;
		} else {
			isSmallScreen = false;
		}
		
		// All view and paging state is reset here before the intent is read.
		bankbookModel = null;
		flipView = null;
		adapter = null;
		addAccountMenu = null;
		topBarHeight = 0;
		itemCount = 0;
		nextLoadThreshold = 0;
		resultChanged = false;
		
		Intent intent = getIntent();
		AccountInfo account = (AccountInfo) intent.getParcelableExtra("extra_bankbook_account_param");
		
		// Both type and number must be non-empty; otherwise an alert is shown and its callback
		// goes back.
		if(account.accountType != null && account.accountType.length() != 0 && 
		   account.accountNumber != null && account.accountNumber.length() != 0) {
			
			if(account.accountName == null) { 
				account.accountName = "선택 계좌"; 
			}
			
			if(account.bankName == null) {
				account.bankName = "";
			}
			
			// The dash-free number becomes the withdraw account number in startTransfer, e.g.
			// "123-45-678" gives "12345678".
			account.plainAccountNumber = account.accountNumber.replace("-", "");			
			
			
			DebugLog.debug(logTag, "ACCOUNT SEARCH ============");
			DebugLog.debug(logTag, "   " + account.accountType + " (" + account.accountKind + "," + account.inquiryCode + ")");
			DebugLog.debug(logTag, "===========================");
			
			// Captured before the branches, so the SPINQ0022 branch changing accountType to DEP
			// does not affect which branch runs here.
			String kind = account.accountType;

			// DEP and FND keep their code; LON codes other than SPINQ0022 become SPINQ0019; FXD
			// and GLD get fixed codes.
			if(kind.equals("DEP")||kind.equals("FND")) {
				// 조회 코드 그대로 사용
			} else if(kind.equals("LON")) {
				if(account.inquiryCode.equals("SPINQ0020")) {
					// 원금분할상환대출 => 일반 거래내역 조회 실행
					account.inquiryCode = "SPINQ0019";
					DebugLog.debug(logTag, "원금분할상환대출 => 일반 거래내역 조회 실행");
					
				} else if(account.inquiryCode.equals("SPINQ0022")) {
					// 한도대출 계좌는 입출금 계좌로 조회
					account.accountType = "DEP";
					account.accountKind = "A";
					account.index = 0;
					
					DebugLog.debug(logTag, "[한도대출] 계좌입니다. (code=" + account.creditLineYn + ")");
					
					DebugLog.debug(logTag, "ACCOUNT CHANGE ============");
					DebugLog.debug(logTag, "   " + account.accountType + " (" + account.accountKind + "," + account.inquiryCode + ")");
					DebugLog.debug(logTag, "===========================");
					
				} else {					
					account.inquiryCode = "SPINQ0019";
				}
				
			} else if(kind.equals("FXD")) {
				// A missing FXD_LIST extra counts as true and selects SPINQ0017; false selects
				// SPINQ0018.
				boolean isDetail = intent.getBooleanExtra("FXD_LIST", true);
				if(!isDetail) {
					DebugLog.debug(logTag, "거래내역조회 => 개별만기일조회 실행");
					account.inquiryCode = "SPINQ0018";
				} else {
					account.inquiryCode = "SPINQ0017";
				}
				
			} else if(kind.equals("GLD")) {
				account.inquiryCode = "SPINQ0016";
			}
			// A parse error is only logged, and any array not reached before the error keeps its
			// earlier value.
			try {
				account.addMenuArray = null;
				if(account.addMenuJson != null && account.addMenuJson.length() > 0) {
					account.addMenuArray = new JSONArray(account.addMenuJson);
				}
				
				account.detailLinks = null;
				if(account.linkJson != null && account.linkJson.length() > 0) {
					account.detailLinks = new JSONArray(account.linkJson);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			accountAlias = account.alias;
			bankbookModel = new InquiryResult(account);
			dataListener = new FlipCallbackAdapter(this);
			
			inquiryStartDate = "";
			inquiryEndDate = "";
			searchPeriod = "";
			inquiryTargetDisplay = SearchConditionPopup.DEFAULT_TARGET_DISPLAY;
			inquirySequenceDisplay = SearchConditionPopup.DEFAULT_SEQUENCE_DISPLAY;
			
		} else {
			// result becomes false, so onCreate skips initViews and initAddMenu.
			AlertHelper.showTextWithCallback(context, "계좌 정보 확인 바랍니다.", new BackPressAdapter(this));
			result = false;
		}
		
		return result;
	}
	
	private void initViews() {
		TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
	    if(topBar != null) {
			topBar.setBarType(4);
			topBar.setTitle(R.string.bankbook_account_text_query);
			
			// measure(0, 0) gets the bar's height before layout; that height is passed to
			// buildPages for page sizing.
			topBar.measure(0, 0);
			topBarHeight = topBar.getMeasuredHeight();
		}
	    topBar.findViewById(R.id.iv_bk_top_category).setOnClickListener(this);
	    	    
	    // Both arrows stay hidden until showInquiryResult knows the page count.
	    prevButton = findViewById(R.id.bt_transact_list_prev);
	    prevButton.setVisibility(View.GONE);
	    prevButton.setOnClickListener(this);
	    
	    nextButton = findViewById(R.id.bt_transact_list_next);
	    nextButton.setVisibility(View.GONE);
	    nextButton.setOnClickListener(this);
	    	    
		flipView = (FlipViewController) findViewById(R.id.flip_view);
		flipView.setOnViewFlipListener(new BankbookFlipListener(this));		
	}

	private void initAddMenu() {
		String kind = bankbookModel.getProductType();
		String code = bankbookModel.getInquiryCode();
		
		// The add menu exists only for DEP accounts with these four codes; toggleAddMenu tests the
		// same set.
		if(kind.equals("DEP") && (code.equals("SPINQ0022") || code.equals("SPINQ0026")|| code.equals("SPINQ0027")|| code.equals("SPINQ0029"))) {
			addAccountMenu = (PopupAccountAddMenu) findViewById(R.id.popup_account_add_menu);
			addAccountMenu.clearMenuItems();
			addAccountMenu.setAccountPopupType(PopupAccountAddMenu.INQUIRY_DETAIL_TYPE);
			addAccountMenu.setAccountAddMenuInfo(bankbookModel.request.addMenuArray);
		}
		
		// The first load uses period 0, so the request goes out with empty dates.
		requestByPeriod(0);
	}
				
	final void requestDealData() {
		String number = bankbookModel.getAccountNo();
		String kind = bankbookModel.getProductType();
		String code = bankbookModel.getInquiryCode();
		String currency = "";
		
		// Items are cleared before every request, so pages are built only from the new response.
		bankbookModel.clearItems();

		DebugLog.debug(logTag, "requestAccountDealData : kind=" + kind + " , YN=" + bankbookModel.request.inquiryYn);

		// A DEP account with inquiryYn "N" shows an empty result without contacting the server.
		if(kind.equals("DEP") && bankbookModel.request.inquiryYn.equals("N")) {
			showInquiryResult(false, 0);

		} else if(code.length() == 0) {
			DebugLog.debug(logTag, "Request Info - kind=" + kind + ", yn=" + bankbookModel.request.inquiryYn + ", date=" + bankbookModel.request.inquiryDate);
			showInquiryResult(false, 0);
			
			// In the test environment a toast also points out that the request code is missing.
			if(ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
				ToastHelper.show(context, "전문 데이터 요청 확인이 필요합니다.");
			}
			
		} else {
			// Only FND and FXD set a currency; every other kind sends an empty CUR_3.
			if(kind.equals("DEP")) {

			} else if(kind.equals("FND")) {
				currency = bankbookModel.request.currencyCode;
				
			} else if(kind.equals("LON")) {
				if(code.equals("SPINQ0022")) {

				} else {

				}
				
			} else if(kind.equals("FXD")) {
				currency = bankbookModel.request.currencyCode;
				
			} else if(kind.equals("GLD")) {
				
			} else if(kind.equals("BAC")) {
				
			}

			try {
				JSONObject params = new JSONObject();
				
				// SPINQ0022 omits CUR_3 and adds LOAN_ACC_YN, "Y" for LON or for a credit-line
				// account.
				if(code.equals("SPINQ0022")) {
					params.put("INQ_ACNO_15", number);
					params.put("INQ_SDT_10",  inquiryStartDate);
					params.put("INQ_EDT_10",  inquiryEndDate);
					params.put("INQ_TGT_DIS_1", Integer.toString(inquiryTargetDisplay));
					params.put("INQ_SEQ_DIS_1", Integer.toString(inquirySequenceDisplay));
					
					if(kind.equals("LON") == true || bankbookModel.request.creditLineYn.equals("Y")) {
						params.put("LOAN_ACC_YN", "Y");
					} else {
						params.put("LOAN_ACC_YN", "N");
					}
				} else {
					params.put("INQ_ACNO_15", number);
					params.put("INQ_SDT_10",  inquiryStartDate);
					params.put("INQ_EDT_10",  inquiryEndDate);
					params.put("CUR_3", currency);
					
					params.put("INQ_TGT_DIS_1", Integer.toString(inquiryTargetDisplay));
					params.put("INQ_SEQ_DIS_1", Integer.toString(inquirySequenceDisplay));
				}
				
				DebugLog.debug(logTag, "Inquiry : kind=" + kind + " , page=" + code + "\nRequest : " + params.toString(2));
				TransactionRequest trx = new TransactionRequest(activity);
				// The response is handled by AccountInquiryCallback, which is given this activity
				// and the web activity.
				trx.request(code, params, new AccountInquiryCallback(this, (WebBaseActivity) activity));
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON build failure shows an empty result instead of sending.
				showInquiryResult(false, 0);
			}
		}
	}
	
	void showInquiryResult(boolean next, int position) {
		if(next && bankbookModel.header.nextFlag != null) {
			DebugLog.debug(logTag, "======================= 거래내역 : " + bankbookModel.getItemCount() + ", Current=" + position + ", NEXT=" + bankbookModel.header.nextFlag);
		} else {
			DebugLog.debug(logTag, "======================= 거래내역 : " + bankbookModel.getItemCount() + ", Current=" + position + ", NEXT is null");
		}
		
		DebugLog.debug(logTag, "============================================ showAccountInquiryResult");
		
		// One adapter is reused across requests; its old pages are cleared before the rebuild.
		if(adapter == null) {
			adapter = new TransactInquiryAdapter(this);
		} else {
			adapter.clearPages();
		}
		
		adapter.buildPages(bankbookModel, topBarHeight, isSmallScreen);
		itemCount = adapter.getCount();
		// Example: 5 pages give a threshold of 3, so moving to index 3 with next may fetch more.
		nextLoadThreshold = itemCount - 2;
		
		if(position ==0 ) {
			prevButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}
		
		// With one page or none there is nowhere to go, so next is hidden.
		if(itemCount <= 1) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		
		if(next) {
			// With two pages or fewer and more data promised, the next request is sent at once and
			// the method returns before setting the adapter.
			if(itemCount - 1 <= 1) {
				DebugLog.debug(logTag, "=================================== Check Next Inquiry = " + bankbookModel.header.nextFlag);

				if(bankbookModel.header.nextFlag != null && bankbookModel.header.nextFlag.equals("Y") && (bankbookModel.header.nextRequest != null && bankbookModel.header.nextRequest.length() > 0)) {				
					requestNextInquiry(0);
					return;
				}
				
			} else {
				DebugLog.debug(logTag, "=================================== Next Inquiry after Last Flipped");
			}
			
		} else {
			// Every non-paging result forces nextFlag to "N", so the next button can no longer
			// fetch more.
			bankbookModel.header.nextFlag = "N";
		}
		
		flipView.setAdapter(adapter);		
		
		// Position 0 just redraws; any other position is reselected so the user stays on the same
		// page.
		if(position == 0) {
			flipView.invalidate();			
		} else {
			flipView.setSelection(position);
		}
	}
	
	// period: 0 = 기간 미지정, 그 외 = 조회 일수
	private void requestByPeriod(int period) {
		String startDate = "";
		String endDate = "";
		searchPeriod = "";
		
		// Period 0 leaves both dates empty, which means no date range.
		if(period == 0) {

		} else {
			if(period == 1) {
				startDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
				endDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
				
			}
			else if(period == 7 
					|| period == 30 
					|| period == 90) {
				
				try {
					// The start is today minus the period, formatted with dots and then changed to
					// dashes to match yyyy-MM-dd; if the offset fails, today is used.
					startDate = DateUtil.formatWithDots(DateUtil.getDateOffset(-1 * period));
					startDate = startDate.replace(".", "-");
					
				} catch (Exception e) {
					e.printStackTrace();
					startDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
				}
				
				endDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
			}
			
			// Any other non-zero period, such as 14, leaves both dates empty and falls back to the
			// last 3 days.
			if(startDate.length() == 0 || endDate.length() == 0) {
				endDate   = DateUtil.formatCurrentTime("yyyy-MM-dd");
				
				try {
					startDate = DateUtil.formatWithDots(DateUtil.getDateOffset(-1 * 3));
					startDate = startDate.replace(".", "-");
					
				} catch (Exception e) {
					e.printStackTrace();
					startDate = DateUtil.formatCurrentTime("yyyy-MM-dd");					
				}
			}
		}
		
		// The dates are stored in the shared fields before the request because requestDealData
		// reads them from there.
		inquiryStartDate = startDate;
		inquiryEndDate = endDate;

		requestDealData();
	}
	
	void requestNextInquiry(int current) {
		DebugLog.debug(logTag, "============================================ requestAccountNextInquiry");
		
		// The kind is read again because the next-page request repeats the LOAN_ACC_YN rule of the
		// first request.
		String kind = bankbookModel.getProductType();
		
		try {
			// The server-supplied nextRequest object is changed in place. Here LOAN_ACC_YN is set
			// as in the first request.
			JSONObject request = bankbookModel.header.nextRequest;
			
			if(kind.equals("LON") || "Y".equals(bankbookModel.request.creditLineYn)) {
				request.put("LOAN_ACC_YN", "Y");
			} else {
				request.put("LOAN_ACC_YN", "N");
			}
			
			DebugLog.debug(logTag, "Inquiry Next : " + request.toString(2));
			
			TransactionRequest trx = new TransactionRequest(activity);
			// The code is always SPINQ0022; PageSelectCallback gets the current page index.
			trx.request("SPINQ0022", request, new PageSelectCallback(this, (WebBaseActivity) activity, current));
			
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the items already loaded are shown again at the same page, and nextFlag
			// becomes "N".
			showInquiryResult(false, current);
		}
	}
	
	private void showSearchPopup() {
		String kind = bankbookModel.getProductType();
		String code = bankbookModel.getInquiryCode();
		
		searchPeriod = "";
		
		SearchConditionPopup popup = SearchConditionPopup.newInstance();
		// DEP picks one of three categories by code; a kind not listed here, such as BAC, gets no
		// category set.
		if(kind.equals("DEP")) {
			if(code.equals("SPINQ0022") || code.equals("SPINQ0029")) {
				popup.setCategory(SearchConditionPopup.CATEGORY_DEPOSIT_DETAIL);
			} else {
				if(code.equals("SPINQ0028")) {
					popup.setCategory(SearchConditionPopup.CATEGORY_DEPOSIT_SPECIAL);
				} else {
					popup.setCategory(SearchConditionPopup.CATEGORY_DEPOSIT_DEFAULT);
				}
			}
			
		} else if(kind.equals("FND")) {
			popup.setCategory(SearchConditionPopup.CATEGORY_FUND);
			
		} else if(kind.equals("LON") || kind.equals("FXD") || kind.equals("GLD")) {
			popup.setCategory(SearchConditionPopup.CATEGORY_LOAN_FX_GOLD);
		}
		
		popup.setAccountAlias(accountAlias);
		popup.setRequestName(bankbookModel.getRequestName());
		// The chosen conditions are passed back through BankbookFlipPopupHandler.
		popup.setCallback(new BankbookFlipPopupHandler(this));
		popup.show((WebBaseActivity) activity);
	}
	
	public void onZoomOut() {
		if(adapter != null) {
			// Redraws the existing pages without building them again.
			adapter.notifyDataSetChanged();
		}
	}	
	
	@Override
	public void onClick(View v) {
		int index = -1;
		// Every branch works from the page currently shown.
		int position = flipView.getSelectedItemPosition();
		
		switch(v.getId()) {
			case R.id.bt_transact_list_prev : {
				// Back moves one page and hides itself on reaching the first page.
				if(position > 0) {
					nextButton.setVisibility(View.VISIBLE);					
					index = position - 1;
					
					flipView.setSelection(index);						
					
					if(index == 0) {
						prevButton.setVisibility(View.GONE);
					}
				}
			}
			break;
			
			case R.id.bt_transact_list_next: {
				// Next works only before the last page; at the threshold it may fetch more, and
				// otherwise it hides itself on the last page.
				if(position < itemCount - 1) {							
					index = position + 1;
					
					flipView.setSelection(index);
					prevButton.setVisibility(View.VISIBLE);
					
					if(index == nextLoadThreshold) {
						DebugLog.debug(logTag, "=============== OnClick - DEP_HAS_NEXT : " + bankbookModel.header.nextFlag);
						
						if(bankbookModel.header.nextFlag != null) {
							if(bankbookModel.header.nextFlag.equals("Y") && (bankbookModel.header.nextRequest != null && bankbookModel.header.nextRequest.length() > 0)) {
								requestNextInquiry(index);
							}								
						}
						
					} else {
						if(index >= itemCount - 1) {
							nextButton.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
			
			case R.id.iv_bk_top_category: {
				// Opens the category menu with no preselected value.
				openCategory((String) null);
			}
			break;
			
			case R.id.ll_search_display:
			case R.id.ll_search: {
				showSearchPopup();
			}
			break;

			case R.id.ll_search_today: {
				requestByPeriod(1);
			}
			break;
			
			case R.id.ll_search_week: {
				requestByPeriod(7);
			}
			break;

			case R.id.ll_search_month: {
				requestByPeriod(30);
			}
			break;

			case R.id.ll_search_3month: {
				requestByPeriod(90);
			}
			break;

			case R.id.tv_transact_memo:
			case R.id.rl_transact_more_option:
			case R.id.bt_transact_more_option: {
				showTransactMemoPopup(v);
			}
			break;

			case R.id.bt_transact_list_search: {
				showSearchPopup();
			}
			break;
			
			case R.id.bt_transact_transfer: {
				startTransfer();
			}
			break;
			
			case R.id.bt_transact_more: {
				toggleAddMenu();
			}
			break;
			
			// Jumps to the first page and resets both arrows to match.
			case R.id.bt_transact_list_top: {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
				index = 0;
				flipView.setSelection(index);
			}
			break;
		}
	}
	
	private void showTransactMemoPopup(View view) {
		boolean showMemoHistory;
		boolean hasDetail;
		boolean hasMemo;
		
		try {
			// The clicked view's tag must be the Integer index of the item in bankbookModel.
			int itemIndex = ((Integer) view.getTag()).intValue();
			DebugLog.debug(logTag, "=============================== itemIndex=" + itemIndex);
			
			DepositItem item = (DepositItem) bankbookModel.getItem(itemIndex);
			String amount = item.depositAmount;
			String balance;
			
			// An empty deposit amount counts as 0. Only a positive deposit gets balanceText (the
			// incoming memo types); zero or negative gets noBalanceText.
			float value = Float.parseFloat(TextCleaner.clean((amount.length() == 0) ? "0" : amount));
			// balanceText is the text for incoming transactions and noBalanceText is the text for
			// the rest.
			if(value > 0) {
				balance = bankbookModel.request.balanceText;
			} else {
				balance = bankbookModel.request.noBalanceText;
			}
			
			// History is shown only when the result header's memoYn is "Y".
			if(bankbookModel.header.memoYn.equals("Y")) {
				showMemoHistory = true;
			} else {
				showMemoHistory = false;
			}
			
			// With history on, an empty balance text means no popup is shown.
			if((balance.length() > 0 || showMemoHistory == false)) {
				if(item.secondOptionValue != null && item.secondOptionValue.length() > 0) {
					hasDetail = true;
				} else {
					hasDetail = false;
				}
				
				if(item.memo != null && item.memo.length() > 0) {
					hasMemo = true;
				} else {
					hasMemo = false;
				}
				
				AccountMemoPopupFragment popup = AccountMemoPopupFragment.getInstance();
				popup.setAccountInfo(bankbookModel.getServiceCode(), bankbookModel.getAccountNo(), 
									item.dealName, 
									item.dealBank, 
									item.transactDate, 
									item.dealNo,
									item.displayName, 
									item.memo, 
									item.withdrawAmount, 
									item.depositAmount, 
									balance, 
									hasDetail, 
									hasMemo,  
									showMemoHistory);
				// Actions taken in the popup come back through BankbookFlipActionListener with
				// this item and its index.
				popup.setCallback(new BankbookFlipActionListener(this, itemIndex, item));
				popup.show(this);
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	private void toggleAddMenu() {
		String kind = bankbookModel.getProductType();
		String code = bankbookModel.getInquiryCode();
		
		// Without the native add menu, the detail link opens in a web popup instead.
		if(kind.equals("DEP") && (code.equals("SPINQ0022") || code.equals("SPINQ0026")||code.equals("SPINQ0027")||code.equals("SPINQ0029")) && addAccountMenu != null) {
			addAccountMenu.setPopupVisible(true);
		} else {
			openWebPopup((JSONArray) null);
		}
	}
		
	private void startTransfer() {
		AppConfig config = AppConfig.getInstance();
		// Native transfer is used only when ntvTranAvailable is "T"; otherwise the web transfer
		// link opens under baseUrl.
		if("T".equals(config.ntvTranAvailable) == true) {
			AccountInfo account = bankbookModel.request;
			WithdrawAccountInfo withdrawAccount = new WithdrawAccountInfo();
			withdrawAccount.accountName = account.accountName;
			// The native page gets both the dash-free number and the formatted number.
			withdrawAccount.accountNumber = account.plainAccountNumber;
			withdrawAccount.formattedAccountNumber = account.accountNumber;
			withdrawAccount.bankName = account.bankName;
			
			Bundle pageExtras = new Bundle();
			pageExtras.putParcelable("extra_withdraw_account_info", withdrawAccount);
			
			PageInfo page = new PageInfo("ACTION_EASY_ACT");
			page.extras = pageExtras;
			NativePageLauncher.startNativePage(activity, page);
			
		} else {
			ServiceInfo service = AppConfig.getInstance().getLink("LINK_TRANSFER");
			goWeb(ServerConfig.baseUrl + service.getActionUrl());
		}
	}
	
	private void openWebPopup(JSONArray array) {
		try {
			String key;
			
			// A null array means the account's own detailLinks, read with LINK_URL; an array
			// passed in is read with BTN_URL.
			if(array == null) {
				array = bankbookModel.request.detailLinks;					
				key = "LINK_URL";
			} else {
				key = "BTN_URL";
			}
			
			// If the account has no detail links either, nothing opens.
			if(array == null) {
				return;
			}
			
			// Only the first link is used; its _PARAM_LIST is turned into a query that is sent as
			// post data.
			JSONObject link = array.getJSONObject(0);				
			String url = ServerConfig.oneTouchUrl + "?withyou="+link.getString(key);
			String param = bankbookModel.buildParamQuery(link.getJSONArray("_PARAM_LIST"));
			
			Intent intent = new Intent(context, PopupWebActivity.class);
			
			intent.putExtra("extra_url", url);				
			intent.putExtra("extra_pdf_viewer", false);
			intent.putExtra("extra_post_data", EncodingUtils.getBytes(param, "BASE64"));
			// CLEAR_TOP reuses an existing PopupWebActivity rather than stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(intent);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void openLinkUrl(JSONArray array, boolean inPopup) {
		String key   = "LINK_URL";

		try {
			// A null or empty array opens nothing; inPopup picks a popup activity over posting in
			// the current web page.
			if(array != null && array.length() != 0) {
				JSONObject link = array.getJSONObject(0);
				String url = ServerConfig.oneTouchUrl + "?withyou="+link.getString(key);
				String param = bankbookModel.buildParamQuery(link.getJSONArray("_PARAM_LIST"));
							
				if(inPopup) {
					Intent intent = new Intent(context, PopupWebActivity.class);
					
					intent.putExtra("extra_url", url);				
					intent.putExtra("extra_pdf_viewer", false);
					intent.putExtra("extra_post_data", EncodingUtils.getBytes(param, "BASE64"));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(intent);
					
				} else {
					((WebBaseActivity) context).goWebWithPost(url, EncodingUtils.getBytes(param, "BASE64"));
				}
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setResultValue(String value) {
		// Stores the value on the request and marks it so onBackPressed returns RESULT_OK.
		bankbookModel.request.resultValue = value;
		resultChanged = true;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open add menu, then reports a changed result, and only otherwise
		// does the default.
		if(addAccountMenu != null && addAccountMenu.visible) {
			addAccountMenu.setPopupVisible(false);
			
		} else if(resultChanged) {
			setResult(Activity.RESULT_OK);
			finish();
			
		} else {
			super.onBackPressed();
		}
	}
}
