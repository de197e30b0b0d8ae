/*
 * Holds the signed-in user's details as one object for the whole process, filled from a login
 * response and emptied on logout. getInstance creates the object lazily, using double-checked
 * locking on the class. loadFromJson copies the response fields and the partner bank list into it,
 * then decides whether the login counts as complete. clearSession removes WebView cookies and
 * resets every field. requestCommon and requestLogin only send fixed transaction codes through
 * TransactionRequest and never touch the fields.
 */
package com.cyritro.pib.smart.common.security2;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.CookieManager;

import com.cyritro.pib.smart.common.callback.TransactionRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSession {
	
	/**
	 * Must be volatile for the double-checked locking in getInstance, so that no thread sees a
	 * reference to a partly built object.
	 */
	private static volatile LoginSession instance = null;
	
	private boolean loggedIn;
	
	/**
	 * Holds a SystemClock.elapsedRealtime reading in milliseconds since boot, so it is not a
	 * wall-clock time. It is 0 after clearSession and is set only when a login counts as complete.
	 */
	private long lastLoginTime;
	
	/**
	 * 로그인 사용자 ID
	 */
	private String userId;
	
	/**
	 * 로그인 사용자 성명
	 */
	private String userName;
	
	/**
	 * 사업자번호(13자리)
	 */
	private String businessNo13;
	
	/**
	 * 스마트여부
	 */
	private String smartEnabled;
	
	/**
	 * 스마트뱅킹 전용거래 안내 동의 페이지 URL
	 */
	private String agreeUrl;
	
	/**
	 * 보안키패드 검증키
	 */
	private String secKeypadKey;
	
	/**
	 * 푸시 거래등록 여부
	 */
	private String pushStatus;

	/**
	 * 보자기 사용여부
	 */
	private String inputActUse;
	
	/**
	 * 인증서 Serial
	 */
	private String certSerial;
	
	/**
	 * 인증서 Serial(Hex)
	 */
	private String certSerialHex;
	
	/**
	 * 제휴금융기관 목록
	 */
	private List bankList;
	
	/**
	 * Push서비스 동의여부
	 */
	private String pshSvcAgrYn;
	
	/**
	 * 자동로그인설정여부 (Y, N)
	 */
	private String armSvcAgrYn;
	
	/**
	 * 자동로그인여부
	 */
	private boolean autoLogin = false;
	
	/**
	 * 1111사용자 계좌 유무 (Y, N)
	 */
	private boolean userSnAcctYn;
	
	/**
	 * 2채널로그인여부 (Y, N)
	 */
	private String is2chLoginYn;
	
	/**
	 * IC인증활용 가능 여부
	 */
	private String icCertUse;

	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private LoginSession(){
	}
	
	public static LoginSession getInstance(){
		
		// The first check skips the lock once the object exists, so later calls do not
		// synchronize.
		if( instance == null ){
			synchronized( LoginSession.class){

				// Checked again inside the lock because two threads can both pass the outer check;
				// only the first of them creates the object.
				if( instance == null) {
					instance = new LoginSession();
				}
			}	
		}
		
		return instance;
	}
	
	/**
	 * Sends transaction SCCOM0071 with no loading indicator and null for the other arguments; it
	 * does not change this object's fields.
	 */
	public static void requestCommon(Context context) {
		TransactionRequest request = new TransactionRequest(context);
		request.request("SCCOM0071", null, false, null);
	}
	
	/**
	 * Sends transaction SCLGN0019 and passes the caller's choice of whether to show the loading
	 * indicator.
	 */
	public static void requestLogin(Context context, boolean isShowLoading) {
		TransactionRequest request = new TransactionRequest(context);
		request.request("SCLGN0019", null, isShowLoading, null);
	}
	
	/**
	 * 로그인 정보를 모두 삭제한다.
	 */
	public static void clearSession() {
		// 쿠키 삭제
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Removes every WebView cookie in the app, not only the login cookies. This happens even
		// when no session object was ever created.
		cookieManager.removeAllCookie();
		
		// The object itself is kept and only its fields are reset to the values a new instance
		// has. getInstance afterwards returns the same, now empty, object.
		if (instance != null) {
			instance.setLoggedIn(false);
			instance.setLastLoginTime(0);
			instance.setUserId(null);
			instance.setUserName(null);
			instance.setBusinessNo13(null);
			instance.setSmartEnabled(null);
			instance.setAgreeUrl(null);
			instance.setSecKeypadKey(null);
			instance.setPushStatus(null);
			instance.setInputActUse(null);
			instance.setCertSerial(null);
			instance.setCertSerialHex(null);
			instance.setBankList(null);
			instance.setPshSvcAgrYn(null);
			instance.setArmSvcAgrYn(null);
			instance.setAutoLogin(false);
			instance.setUserSnAcctYn(false);
			instance.setIs2chLoginYn(null);
			instance.setIcCertUse(null);
		}
	}
	
	/**
	 * optString returns "" for a missing key, so after loading, an absent field holds an empty
	 * string, while after clearSession it holds null. If _bank_list is missing or is not an array,
	 * getJSONArray throws. By then the user fields are already replaced, but the old bank list and
	 * the old login flag are kept.
	 */
	public void loadFromJson(JSONObject json) throws JSONException {
		setUserId(json.optString("USER_ID"));
		setUserName(json.optString("USER_NM"));
		setBusinessNo13(json.optString("PSBZ_NO_13"));
		setSmartEnabled(json.optString("SMART_YN"));
		setAgreeUrl(json.optString("AGREE_URL"));
		setSecKeypadKey(json.optString("SEC_KEYPAD_KEY"));
		setInputActUse(json.optString("_INPUT_ACT_USE"));
		setPushStatus(json.optString("PUSH_STATUS"));
		setPshSvcAgrYn(json.optString("PSH_SVC_AGR_YN"));
		setArmSvcAgrYn(json.optString("ARM_SVC_AGR_YN"));
		// Only an exact "Y" gives true. A value of "y", "N" or a missing key gives false.
		setUserSnAcctYn("Y".equals(json.optString("USER_SN_ACCT_YN")));
		setIcCertUse(json.optString("IC_CERT_USE"));
		setCertSerial(json.optString("_CERT_SERIAL"));
		setCertSerialHex(json.optString("_CERT_SERIAL_HEX"));
		
		// A new list is built on each call, so a reload replaces the banks instead of adding to
		// them. The raw List holds BankInfo objects.
		List bankList = new ArrayList();
		JSONArray bankArray = json.getJSONArray("_bank_list");
		// An empty array gives an empty list, not null.
		for (int i = 0; i < bankArray.length(); ++i) {
			BankInfo bankInfo = new BankInfo();
			// Throws JSONException if an element is not an object; the stored list is then left
			// unchanged.
			JSONObject bankObject = bankArray.getJSONObject(i);

			bankInfo.bankCode = bankObject.optString("_bank_code");
			bankInfo.bankName = bankObject.optString("_bank_name");
			bankInfo.bankAlias = bankObject.optString("_bank_alias");
			bankInfo.secCodeYn = bankObject.optString("_sec_code_yn");
			
			bankList.add(bankInfo);
		}
		
		setBankList(bankList);
		setIs2chLoginYn(json.optString("IS_2CH_LOGIN_YN"));
		
		// A "Y" here keeps the user marked as not logged in and leaves lastLoginTime unchanged.
		// Any other value, including a missing key, marks the user logged in and stamps the
		// current time.
		if ("Y".equals(json.optString("IS_2CH_LOGIN_YN"))) {
			setLoggedIn(false);
		} else {
			setLoggedIn(true);
			setLastLoginTime(SystemClock.elapsedRealtime());
		}
	}
	
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBankList(List bankList) {
		this.bankList = bankList;
	}

	public void setUserName(String userName) { this.userName = userName; }

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setBusinessNo13(String businessNo13) {
		this.businessNo13 = businessNo13;
	}

	public void setUserSnAcctYn(boolean userSnAcctYn) {
		this.userSnAcctYn = userSnAcctYn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	
	public void setSmartEnabled(String smartEnabled) {
		this.smartEnabled = smartEnabled;
	}
	
	/**
	 * Stamps the time only when the flag is true. Passing false leaves the last time in place,
	 * whereas clearSession sets it to 0.
	 */
	public void setLoggedInAndStamp(boolean loggedIn) {
		setLoggedIn(loggedIn);
		if (loggedIn) {
			setLastLoginTime(SystemClock.elapsedRealtime());
		}
	}

	public String getUserId() {
		return userId;
	}
	
	public void setAgreeUrl(String agreeUrl) {
		this.agreeUrl = agreeUrl;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setSecKeypadKey(String secKeypadKey) {
		this.secKeypadKey = secKeypadKey;
	}

	public String getSmartEnabled() {
		return smartEnabled;
	}
	
	public void setCertSerial(String certSerial) {
		this.certSerial = certSerial;
	}

	public String getSecKeypadKey() {
		return secKeypadKey;
	}

	public void setCertSerialHex(String certSerialHex) {
		this.certSerialHex = certSerialHex;
	}

	public String getCertSerial() {
		return certSerial;
	}

	public void setPushStatus(String pushStatus) {
		this.pushStatus = pushStatus;
	}

	public String getCertSerialHex() {
		return certSerialHex;
	}

	public void setPshSvcAgrYn(String pshSvcAgrYn) {
		this.pshSvcAgrYn = pshSvcAgrYn;
	}
	
	public String getPushStatus() {
		return pushStatus;
	}

	public void setArmSvcAgrYn(String armSvcAgrYn) {
		this.armSvcAgrYn = armSvcAgrYn;
	}

	public void setInputActUse(String inputActUse) {
		this.inputActUse = inputActUse;
	}
	
	public String getPshSvcAgrYn() {
		return pshSvcAgrYn;
	}

	public String getArmSvcAgrYn() {
		return armSvcAgrYn;
	}
	
	public void setIs2chLoginYn(String is2chLoginYn) {
		this.is2chLoginYn = is2chLoginYn;
	}

	public String getInputActUse() {
		return inputActUse;
	}

	public void setIcCertUse(String icCertUse) {
		this.icCertUse = icCertUse;
	}
	
	/**
	 * Returns the stored list itself, whose elements are BankInfo. It is null before the first
	 * load and after clearSession.
	 */
	public List getBankList() {
		return bankList;
	}

	public String getIs2chLoginYn() {
		return is2chLoginYn;
	}
	
	public String getIcCertUse() {
		return icCertUse;
	}
	
	public boolean isAutoLogin() {
		return autoLogin;
	}
	
	public boolean isUserSnAcctYn() {
		return userSnAcctYn;
	}
}
