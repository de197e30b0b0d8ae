/*
 * Holds the account lists returned by the account-list request, along with the helpers that build
 * them. requestAccountData normalizes the filter to ALL, GLD or BAC and optionally clears the
 * shared state. It then sends the request with an AccountListCallback. That callback calls
 * parseAccount for each entry, sorts deposits and funds through reorderDepositAccounts and
 * reorderAccountsByGroup, and writes the results into the static accountListsByKind map. Because
 * the maps and flags are static, every instance reads and overwrites the same state, so lists from
 * a GLD or BAC request sit beside those from an ALL request. setAccountMemo later edits a stored
 * list using the index the callback assigned.
 */
package com.cyritro.pib.smart.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.account.DataCallback;

/**
 * 계좌 정보를 서버에 요청하고 리턴값을 담아 놓을 공간을 관리하는 클래스
 *
 */
public class AccountDataManager {
	/**
	 * Log tag, also used by AccountListCallback so both classes log under one name.
	 */
	final static String TAG = AccountDataManager.class.getSimpleName();
	
	/**
	 * Replaced on each create call; constructing with new does not touch it.
	 */
	private static AccountDataManager instance; 
	/**
	 * Keyed by account type ("DEP", "FND", "LON", "FXD", "GLD", "BAC"), each value being an
	 * ArrayList of AccountInfo. A value is null after a failed request for that type. Static, so
	 * all managers share it.
	 */
	public static HashMap accountListsByKind = new HashMap(); // 계좌 종류별 계좌 리스트
	/**
	 * Reset to "N" by clear and overwritten from USE_BAC_INQ only when a GLD request succeeds.
	 */
	public static String bacInquiryFlag = "N";
	/**
	 * Keyed by the normalized filter ("ALL", "GLD", "BAC") and written only when a successful
	 * response carries no account entries.
	 */
	public static HashMap noneDataReasons = new HashMap(); // 계좌 종류별 noneDataReason
	
	/**
	 * These three are overwritten only when the response contains the matching key, and clear does
	 * not reset them, so they keep the last value received.
	 */
	public static String branchOutUseYn = "";
	public static String branchOutRegUrl = "";
	public static String branchOutRegMsg = "";
	
	/**
	 * Passed to TransactionRequest and to the callback; it stays null when the no-argument
	 * constructor is used, and requestAccountData passes it on as is.
	 */
	private WebBaseActivity activity; 

	
	/**
	 * Leaves activity null.
	 */
	public AccountDataManager(){}
	
	public AccountDataManager(WebBaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Builds a fresh manager and stores it as the static instance, replacing any earlier one.
	 */
	public static AccountDataManager create(WebBaseActivity activity) {
		instance = new AccountDataManager(activity);
		return instance;
	}

	// 콜백 클래스에서 예금 리스트 정렬에 사용한다.
	static ArrayList reorderDepositAccounts(AccountDataManager manager, ArrayList depList) {
		// Static bridge so the callback can reach the private reorder method through a given
		// manager.
		return manager.reorderAccountsByCode(depList);
	}
	
    /**
     * 향상된 자동이체 관련 정렬코드(SHW_SMALL_CD)로 리스트를 재정렬한다.<br><br>
     * A, B/G, C, D, E, F 순으로 정렬하며 그 외 코드의 계좌는 제외된다.
     * @param depList 정렬시킬 리스트
     * @return 정렬된 리스트
     */
    private ArrayList reorderAccountsByCode(ArrayList<AccountInfo> depList) {	
    	// A null list yields null; an empty list yields an empty list.
    	if (depList != null) {
    		// One bucket per sort group; the buckets are concatenated in group order below.
    		ArrayList tempList = new ArrayList();          	
    		ArrayList listA = new ArrayList();
    		ArrayList listBG = new ArrayList();
    		ArrayList listC = new ArrayList();
    		ArrayList listD = new ArrayList();
    		ArrayList listE = new ArrayList();
    		ArrayList listF = new ArrayList();
    		
    		Iterator it = depList.iterator();
    		while(it.hasNext()) {
    			AccountInfo accountInfo = (AccountInfo)it.next();
    			// accountKind holds SHW_SMALL_CD as read by parseAccount, not the ACC_KIND type.
    			String shwSmallCd = accountInfo.accountKind;
    			// The comparison is case-sensitive, and a null or unlisted code matches no branch,
    			// so that account is dropped from the result.
    			if ("A".equals(shwSmallCd))
    				listA.add(accountInfo);
    			else if ("B".equals(shwSmallCd)||"G".equals(shwSmallCd))
    				listBG.add(accountInfo);
    			else if ("C".equals(shwSmallCd))
    				listC.add(accountInfo);
    			else if ("D".equals(shwSmallCd))
    				listD.add(accountInfo);
    			else if ("E".equals(shwSmallCd))
    				listE.add(accountInfo);
    			else if ("F".equals(shwSmallCd))
    				listF.add(accountInfo);
    		}    		
    
    		// Each bucket keeps its input order. Example: kinds [C, A, G, X, B] give [A, G, B, C];
    		// G stays ahead of B because it came first, and X is dropped.
    		tempList.addAll(0, listA);
    		tempList.addAll(tempList.size(), listBG);
    		tempList.addAll(tempList.size(), listC);
    		tempList.addAll(tempList.size(), listD);
    		tempList.addAll(tempList.size(), listE);
    		tempList.addAll(tempList.size(), listF);
    		return tempList;
    	} else {
    		return null;
    	}
    }
    
	/**
	 * 메모가 수정된 계좌 정보를 리스트에 반영시킨다.
	 * @param memo 메모 데이터
	 * @param atcType 계좌 종류
	 * @param atcIdx 계좌 인덱스
	 * @return 해당 종류의 계좌 리스트가 있으면 true
	 */
	public static boolean setAccountMemo(String memo, String atcType, int atcIdx) {
		// Returns true whenever the stored list for atcType is non-empty, even if no entry has
		// index atcIdx.
		boolean result = false;
		
		// The lookup key must be one of the type keys the callback stores, such as "DEP" or "FND".
		ArrayList accountList = (ArrayList)AccountDataManager.accountListsByKind.get(atcType);
		if (accountList != null && accountList.size() > 0) {
			// A new list is built from the same AccountInfo objects, so the memo change is also
			// visible through any reference to the old list.
			ArrayList newList = new ArrayList();
			for (Iterator it = accountList.iterator(); it.hasNext();) {
				AccountInfo accountInfo = (AccountInfo)it.next();
				// index is the entry's position in the whole response array (set by the callback),
				// not its position within this per-type list.
				if (accountInfo.index == atcIdx) {
					accountInfo.memo = memo;
					newList.add(accountInfo);
				} else {
				        newList.add(accountInfo);
				}
			}
			
			// Replaces the map entry with the rebuilt list of the same objects in the same order.
			accountListsByKind.put(atcType, newList);
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
    /**
     * 펀드 정렬코드로 리스트를 재정렬한다. (L, M, N 순)
     * @param fndList 정렬시킬 펀드 리스트
     * @return 정렬된 리스트
     */
	final ArrayList reorderAccountsByGroup(ArrayList<AccountInfo> fndList) {	
		// Same scheme as reorderAccountsByCode: null in gives null out, each group keeps input
		// order, and codes other than L, M and N are dropped. Example: [N, L, Z, M] becomes [L, M,
		// N].
		if (fndList != null) {
			ArrayList tempList = new ArrayList();          	
           	ArrayList listL = new ArrayList();
         	ArrayList listM = new ArrayList();
           	ArrayList listN = new ArrayList();

    		Iterator it = fndList.iterator();
    		while(it.hasNext()){
    			AccountInfo accountInfo = (AccountInfo)it.next();
    			String shwSmallCd = accountInfo.accountKind;
    			if ("L".equals(shwSmallCd))
    				listL.add(accountInfo);
    			else if("M".equals(shwSmallCd))
    				listM.add(accountInfo);
    			else if("N".equals(shwSmallCd))
    				listN.add(accountInfo);
    		}
    		
    		tempList.addAll(listL);
    		tempList.addAll(listM);
    		tempList.addAll(listN);
    		
    		return tempList;
		} else {
			return null;
		}
	}		
	
    @SuppressWarnings("rawtypes")
	public AccountInfo parseAccount(JSONObject jSONObject) throws JSONException {
        	// Every text field goes through getStringOrEmpty, so a missing key or JSON null
        	// becomes "". A JSONException is thrown only for a present value that cannot be read.
        	AccountInfo ai = new AccountInfo();
        	
        	// accountType (ACC_KIND) decides which per-type list the callback puts the account in;
        	// accountKind (SHW_SMALL_CD) decides the order inside the deposit and fund lists.
        	ai.accountType = getStringOrEmpty(jSONObject, "ACC_KIND");
        	ai.accountNumber = getStringOrEmpty(jSONObject, "CUS_USE_ACNO");
        	ai.newAccountNo = getStringOrEmpty(jSONObject, "NEW_ACNO");
        	ai.accountName = getStringOrEmpty(jSONObject, "ACC_NAME");
        	ai.subjectCd = getStringOrEmpty(jSONObject, "SUBJECT_CD");
        	
        	ai.acctKind = getStringOrEmpty(jSONObject, "ACCT_KIND");
        	ai.transferYn = getStringOrEmpty(jSONObject, "ICHE_YN");
        	ai.balance = getStringOrEmpty(jSONObject, "ACCT_VAL");
        	ai.wthPossMny = getStringOrEmpty(jSONObject, "WTH_POSS_MNY");
        	
        	ai.hostActNm = getStringOrEmpty(jSONObject, "HOST_ACT_NM");
        	ai.currencyCode = getStringOrEmpty(jSONObject, "CUR_CD");
        	ai.prdCd = getStringOrEmpty(jSONObject, "PRD_CD");
        	ai.alias = getStringOrEmpty(jSONObject, "ACT_NICK");
        	
        	ai.canChgYn = getStringOrEmpty(jSONObject, "CAN_CHG_YN");
         	ai.lastTransactionDate = getStringOrEmpty(jSONObject, "LST_TRN_DT");
         	ai.expireDate = getStringOrEmpty(jSONObject, "LST_DEP_DT");
         	ai.expireQueryYn = getStringOrEmpty(jSONObject, "EXP_INQ_YN"); // 외화 개별만기일조회 가능여부
         	ai.creditLineYn = getStringOrEmpty(jSONObject, "DEP_LON_YN");
         	
         	ai.inquiryYn = getStringOrEmpty(jSONObject, "INQ_POS_YN"); // 조회가능여부
         	ai.inquiryCode = getStringOrEmpty(jSONObject, "TRAN_LIST_TARGET"); // 거래내역 조회 가능 여부
         	ai.memo = getStringOrEmpty(jSONObject, "ACT_MEMO"); // 계좌 메모내용
         	ai.accountKind = getStringOrEmpty(jSONObject, "SHW_SMALL_CD"); // 향상된 자동이체 리스트순서
         	ai.loanLimit = getStringOrEmpty(jSONObject, "LON_LMT"); // 대환대출한도금액
         	
         	ai.intDt = getStringOrEmpty(jSONObject, "INT_DT"); // 예금금리(이율상세)
         	ai.buyAmount = getStringOrEmpty(jSONObject, "BUY_VAL_AMT"); // 펀드매입가액
         	ai.principalAmount = getStringOrEmpty(jSONObject, "IPT_ORG_AMT"); // 펀드투자원금액
         	ai.analysisAmount = getStringOrEmpty(jSONObject, "ANAL_AMT"); // 펀드평가금액
         	ai.analysisYn = getStringOrEmpty(jSONObject, "ANAL_YN"); // 펀드평가여부 ("N": 기준가 표시)
         	ai.goldAmount = getStringOrEmpty(jSONObject, "GLD_AMT"); // 골드 보유량(g)
         	
         	ai.holdingQuantity = getStringOrEmpty(jSONObject, "OWN_ACT_CNT"); // 펀드보유좌수
         	ai.hasStdAmt = getStringOrEmpty(jSONObject, "HAS_STD_AMT"); // 펀드기준가(매입기준)
         	ai.standardAmount = getStringOrEmpty(jSONObject, "STNDRD_AMT"); // 펀드기준가(평가기준)
         	ai.returnRate = getStringOrEmpty(jSONObject, "OUT_INT_RT"); // 회전율
         	
         	ai.addBuyYn = getStringOrEmpty(jSONObject, "ADD_BUY_YN"); // 추가매입가능여부
         	ai.outPosYn = getStringOrEmpty(jSONObject, "OUT_POS_YN"); // 출금가능여부
         	ai.eTriYn = getStringOrEmpty(jSONObject, "E_TRI_YN"); // 대출실행가능여부
         	ai.buyDays = getStringOrEmpty(jSONObject, "BUY_DAYS"); // 남은매수가능일수
         	
         	ai.adrcvAvlYn = getStringOrEmpty(jSONObject, "ADRCV_AVL_YN"); // 대출상환가능여부
         	ai.rbyYn = getStringOrEmpty(jSONObject, "RBY_YN"); // 신규가능여부
         	ai.staDt = getStringOrEmpty(jSONObject, "STA_DT"); // 적립시작일(적립형 예금만)
         	ai.loanEndDate = getStringOrEmpty(jSONObject, "END_DT"); // 적립종료일(적립형 예금만)
         	
         	ai.fndTp = getStringOrEmpty(jSONObject, "FND_TP"); // 펀드타입
         	ai.fndCode = getStringOrEmpty(jSONObject, "FND_CODE"); // 펀드코드
         	ai.insuranceCompanyName = getStringOrEmpty(jSONObject, "INS_NM_40"); // 보험회사명
         	ai.insuranceProductName = getStringOrEmpty(jSONObject, "PRDNM_60"); // 상품명
         	
         	ai.insuranceNumber = getStringOrEmpty(jSONObject, "STCNO_20"); // 증권번호
         	ai.contractDate = getStringOrEmpty(jSONObject, "CONT_YMD_8"); // 계약일자
         	ai.joinInfo = getStringOrEmpty(jSONObject, "SBC_PATH_20"); // 납입경로
         	ai.inquiryDate = getStringOrEmpty(jSONObject, "INQ_POS_EACH_XD"); // 조회가능요일

         	// 브랜치아웃 계좌 여부 
         	ai.branchOutAcctYn = getStringOrEmpty(jSONObject, "BRANCH_OUT_ACCT_YN");
         	
         	// 카카오계좌
         	ai.kakaoAccountYn = getStringOrEmpty(jSONObject, "IS_KAKAO_ACCT");
         	
         	ai.ygFlag = getStringOrEmpty(jSONObject, "IS_YG_ACCT");
         	
         	// Keys starting with an underscore are read twice: once here as text and again below
         	// as JSONArray.
         	ai.addMenuJson = getStringOrEmpty(jSONObject, "_BUTTON_LIST");
         	ai.buttonList2 = getStringOrEmpty(jSONObject, "_BUTTON_LIST_2");
         	ai.fxBtnList = getStringOrEmpty(jSONObject, "_FX_BTN_LIST");
         	
         	ai.fndSel = getStringOrEmpty(jSONObject, "_FND_SEL");
         	ai.fndBuy = getStringOrEmpty(jSONObject, "_FND_BUY");
         	ai.lonRcvInt = getStringOrEmpty(jSONObject, "_LON_RCV_INT");
         	ai.fxTranToKrw = getStringOrEmpty(jSONObject, "_FX_TRAN_TO_KRW");
         	
         	ai.fxTranInWbk = getStringOrEmpty(jSONObject, "_FX_TRAN_IN_WBK");
         	ai.fxTranBtOth = getStringOrEmpty(jSONObject, "_FX_TRAN_BT_OTH");
         	ai.linkJson = getStringOrEmpty(jSONObject, "_DETAIL_LINK");
         	ai.depAtmOut = getStringOrEmpty(jSONObject, "_DEP_ATM_OUT");
         	
         	ai.depBranchOut = getStringOrEmpty(jSONObject, "_DEP_BRANCH_OUT");
         	ai.gldSel = getStringOrEmpty(jSONObject, "_GLD_SEL");
         	ai.gldBuy = getStringOrEmpty(jSONObject, "_GLD_BUY");
         	
         	// getJsonArrayOrNull leaves these null when the key is absent, so readers must check
         	// for null. A present value that is not an array makes getJSONArray throw and aborts
         	// the whole parse.
         	ai.addMenuArray = getJsonArrayOrNull(jSONObject, "_BUTTON_LIST");
         	ai.buttonList2Array = getJsonArrayOrNull(jSONObject, "_BUTTON_LIST_2");
         	ai.fxdAddMenuInfo = getJsonArrayOrNull(jSONObject, "_FX_BTN_LIST");
         	
         	ai.fundSwitchLinks = getJsonArrayOrNull(jSONObject, "_FND_SEL");
         	ai.fundBuyLinks = getJsonArrayOrNull(jSONObject, "_FND_BUY");
         	ai.lonRcvIntArray = getJsonArrayOrNull(jSONObject, "_LON_RCV_INT");
         	ai.fxTranToKrwArray = getJsonArrayOrNull(jSONObject, "_FX_TRAN_TO_KRW");
         	
         	ai.fxTranInWbkArray = getJsonArrayOrNull(jSONObject, "_FX_TRAN_IN_WBK");
         	ai.fxTranBtOthArray = getJsonArrayOrNull(jSONObject, "_FX_TRAN_BT_OTH");
         	ai.detailLinks = getJsonArrayOrNull(jSONObject, "_DETAIL_LINK");
         	ai.atmLinks = getJsonArrayOrNull(jSONObject, "_DEP_ATM_OUT");
         	
         	ai.billPaymentLinks = getJsonArrayOrNull(jSONObject, "_DEP_BRANCH_OUT");
         	ai.goldWithdrawLinks = getJsonArrayOrNull(jSONObject, "_GLD_SEL");
         	ai.goldDepositLinks = getJsonArrayOrNull(jSONObject, "_GLD_BUY");
         	
         	// These two keys are read only as arrays, with no text copy.
         	ai.coverageLinks = getJsonArrayOrNull(jSONObject, "_BAC_DOCUMENT");
         	ai.payLinks = getJsonArrayOrNull(jSONObject, "_DEP_DEPOSIT");

        	return ai;
    }
    
    public String getStringOrEmpty(JSONObject obj, String key) throws JSONException{
    	// isNull is true both for a missing key and for an explicit JSON null.
    	if(obj.isNull(key)){
    		return "";
    	} else {
    		return obj.getString(key);
    	}
    }
    
    public JSONArray getJsonArrayOrNull(JSONObject obj, String key) throws JSONException{
    	// Same null test as getStringOrEmpty, but the absent case yields null instead of an empty
    	// value.
    	if(obj.isNull(key)){
    		return null;
    	} else {
    		return obj.getJSONArray(key);
    	}
    }
    
	public void clear() {
		// Resets only the two maps and the BAC flag; the branchOut fields and the static instance
		// are left as they are.
		accountListsByKind.clear();
		bacInquiryFlag = "N";
		noneDataReasons.clear();
	}
	
	/**
	 * 계좌목록조회 전문을 요청한다. GLD, BAC 외의 종류는 ALL로 조회한다.
	 */
	public boolean requestAccountData(DataCallback isLoadAll, String accountsFilterType, boolean clearAllOldDatas) throws JSONException {		
		// A null filter throws at the equals call below. The method returns true once the request
		// is handed off, and the account lists reach the caller only through the DataCallback.
		JSONObject params = new JSONObject();
				
		// Clearing happens before the request is sent, so the map is already empty while the
		// response is pending.
		if (clearAllOldDatas) {
			this.clear();
		}
		
		// Any filter other than GLD or BAC becomes ALL; for example, "DEP" becomes "ALL".
		if( accountsFilterType.equals("GLD") ) accountsFilterType = "GLD";
		else if( accountsFilterType.equals("BAC") ) accountsFilterType = "BAC";
		else accountsFilterType = "ALL";
		
		params.put("ACC_KIND", accountsFilterType);
		
		DebugLog.debug( TAG,	"getAccountData, mActivity="+activity);
		
		TransactionRequest tReq = new TransactionRequest(activity);
		// The callback receives the normalized filter, which decides which map keys it writes.
		tReq.request("SPINQ0013", params, new AccountListCallback(this, activity, accountsFilterType, isLoadAll));

		return true;
	}
	
}
