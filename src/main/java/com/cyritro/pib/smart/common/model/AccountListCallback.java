/*
 * Handles the account-list response for the filter passed to
 * AccountDataManager.requestAccountData. On error code "0000", it parses each entry into six
 * per-type lists and stores the ones that match the filter in the manager's static map. It then
 * hands that whole map to the DataCallback. On any other code, it sets the map entries for that
 * filter to null and still calls onDataLoaded. An exception during success handling goes to
 * onNoData instead.
 */
package com.cyritro.pib.smart.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.account.DataCallback;

class AccountListCallback extends ResultHandler {
	/**
	 * The normalized filter, always "ALL", "GLD" or "BAC" as set by requestAccountData.
	 */
	private final String accountKind;
	final AccountDataManager manager;
	private final DataCallback listener;
	
	
	AccountListCallback(AccountDataManager accountDataManager, WebBaseActivity activity, String accountsFilterType, DataCallback isLoadAll) {
		super(activity);
		manager = accountDataManager;
		accountKind = accountsFilterType;
		listener = isLoadAll;
	}

	@Override
	public void onServiceAction(String transactionName, String errorCode, int exceptionCode, String errorMessage, JSONObject resObj) {
		// Only "0000" counts as success; every other code takes the null-filling branch.
		if ("0000".equals(errorCode)) {
			try {
				// Both values stay empty when the response omits them and are copied onto every
				// parsed account.
				String kakaoWalletScheme = "";
				String kakaoWalletMarketUrl = "";

				if(!resObj.isNull("KAKAO_WALET_SCHEME")){
					kakaoWalletScheme = resObj.getString("KAKAO_WALET_SCHEME");
				}
				
				if(!resObj.isNull("KAKAO_WALET_MARKET_URL")){
					kakaoWalletMarketUrl = resObj.getString("KAKAO_WALET_MARKET_URL");
				}
								
				JSONArray resDataLists = null;
				
				// 테스트 환경에서는 계좌 목록을 제외한 나머지 응답만 로그로 남긴다.
				if(!resObj.isNull("_RES_DATA_LIST")){
					// The array is captured before removal, so parsing still works in the TEST
					// environment. Removing it from resObj only shortens the logged response.
					resDataLists = resObj.getJSONArray("_RES_DATA_LIST");
					if( ServerConfig.getEnvironment() == ServerEnvironment.TEST){
						resObj.remove("_RES_DATA_LIST");
						DebugLog.debug( AccountDataManager.TAG,	"response = " + resObj);
					}
				}
				

				//지점외 계좌 정보
				if( !resObj.isNull("BRANCH_OUT_USE_YN")) 
					AccountDataManager.branchOutUseYn = manager.getStringOrEmpty(resObj, "BRANCH_OUT_USE_YN");
				// Each value is replaced only when present, so an omitted key keeps the value from
				// an earlier response.
				if( !resObj.isNull("BRANCH_OUT_REG_URL")) 
					AccountDataManager.branchOutRegUrl = manager.getStringOrEmpty(resObj, "BRANCH_OUT_REG_URL");
				if( !resObj.isNull("BRANCH_OUT_REG_MSG")) 
					AccountDataManager.branchOutRegMsg = manager.getStringOrEmpty(resObj, "BRANCH_OUT_REG_MSG");

				// All six lists are filled regardless of filter, but only the ones matching
				// accountKind are stored. For example, GLD entries in an ALL response are
				// discarded.
				ArrayList depList = new ArrayList(); // 예금 리스트
				ArrayList fndList = new ArrayList(); // 펀드 리스트
				ArrayList lonList = new ArrayList(); // 대출 리스트
				ArrayList fxdList = new ArrayList(); // 신탁 리스트
				ArrayList gldList = new ArrayList(); // 골드뱅킹 리스트
				ArrayList bacList = new ArrayList(); // BAC 리스트
				
		        if (resDataLists != null && resDataLists.length() > 0){
		        	for (int i = 0; i < resDataLists.length(); i++) {
		        		// A non-object entry throws ClassCastException here, which lands in the
		        		// catch below.
		        		JSONObject accountObj = (JSONObject) resDataLists.get(i);
		        		
	        			AccountInfo ai = manager.parseAccount(accountObj);
	        			// The position in the full response array; setAccountMemo later matches
	        			// entries by this value.
	        			ai.index = i;
	        			// Response-level totals and texts are copied onto every account, so each
	        			// AccountInfo carries the same values.
	        			ai.depositTotalAmount = manager.getStringOrEmpty(resObj, "TOT_AMOUNT"); // 총 조회금액
	        			ai.fundTotalAmount = manager.getStringOrEmpty(resObj, "TOT_VALUE"); // 총 매입가액
	        			ai.inqDateTime = manager.getStringOrEmpty(resObj, "INQ_DATE_TIME"); // 조회일시
	        			ai.wonFlag = manager.getStringOrEmpty(resObj, "IS_AMOUNT_TOT"); // 총약정금액표시여부
	        			ai.loanTotalAmount = manager.getStringOrEmpty(resObj, "TOT_LON_AMT"); // 총대출금액
	        			ai.loanDepAmount = manager.getStringOrEmpty(resObj, "DEP_LON_TOT"); // 총예금잔액
	        			ai.useBacInq = manager.getStringOrEmpty(resObj, "USE_BAC_INQ"); // BAC 미사용일 경우 상태
	        			ai.noneDataReason = manager.getStringOrEmpty(resObj, "_NONE_DATA_REASON");
	        			ai.balanceText = manager.getStringOrEmpty(resObj, "_MEMO_TYPE_LIST_I");
	        			ai.noBalanceText = manager.getStringOrEmpty(resObj, "_MEMO_TYPE_LIST_J");
	        			ai.appPackageName = kakaoWalletScheme;
	        			ai.appLinkUrl = kakaoWalletMarketUrl;

	    				DebugLog.debug( AccountDataManager.TAG,	accountKind+"-ACCOUNT("+i+") = " + accountObj.toString());

	       				// An accountType outside these six is not placed in any list.
	       				if ("DEP".equals(ai.accountType)) depList.add(ai);
	       				else if ("FND".equals(ai.accountType)) fndList.add(ai);
	       				else if ("LON".equals(ai.accountType)) lonList.add(ai);
	       				else if ("FXD".equals(ai.accountType)) fxdList.add(ai);
	       				else if ("GLD".equals(ai.accountType)) gldList.add(ai);
	       				else if ("BAC".equals(ai.accountType)) bacList.add(ai);
	        		}
    
		        } else {
		        	// The reason is recorded under the filter key. The lists below are still
		        	// stored as empty lists, not null.
		        	manager.noneDataReasons.put(accountKind, manager.getStringOrEmpty(resObj, "_NONE_DATA_REASON"));
		        }
		        
	       		if(accountKind.equals("ALL")){
	       			// Deposits and funds are stored re-sorted and filtered by sort code, while
	       			// loans and trust accounts keep response order.
	       			manager.accountListsByKind.put("DEP", AccountDataManager.reorderDepositAccounts(manager, depList));
		       		manager.accountListsByKind.put("FND", manager.reorderAccountsByGroup(fndList));
		       		manager.accountListsByKind.put("LON", lonList);
		       		manager.accountListsByKind.put("FXD", fxdList);
	       		} else if(accountKind.equals("GLD")) {
	       			// The BAC flag is taken from the response only on a GLD request.
	       			AccountDataManager.bacInquiryFlag = manager.getStringOrEmpty(resObj, "USE_BAC_INQ");
	       			manager.accountListsByKind.put("GLD", gldList);
	       		} else if(accountKind.equals("BAC")){
	       			manager.accountListsByKind.put("BAC", bacList);
	       		}
	       		
				// Passes the whole shared map, including kinds stored by earlier requests of other
				// filters.
				this.listener.onDataLoaded(manager.accountListsByKind);
				
			} catch(Exception e) {
				// Lists not yet stored are dropped and earlier map values stay. An exception
				// thrown by onDataLoaded itself also lands here, so the listener can receive both
				// calls.
				listener.onNoData(e);
				e.printStackTrace();
			}
			
		} else {
			// Keys are set to null rather than removed; kinds outside this filter keep their
			// previous lists.
			if(accountKind.equals("ALL")){
				manager.accountListsByKind.put("DEP", null);
	       		manager.accountListsByKind.put("FND", null);
	       		manager.accountListsByKind.put("LON", null);
	       		manager.accountListsByKind.put("FXD", null);
			} else if(accountKind.equals("GLD")) {
				manager.accountListsByKind.put("GLD", null);
	       	} else if(accountKind.equals("BAC")){
	       		manager.accountListsByKind.put("BAC", null);
	       	}
		    listener.onDataLoaded(manager.accountListsByKind);
		}
	}
	
}
