package com.cyritro.pib.smart.common.security2;

/**
 * One partner institution entry, built by LoginSession.loadFromJson from one element of
 * _bank_list.
 */
public class BankInfo {

	/**
	 * 제휴금융기관 코드
	 */
	public String bankCode;
	
	/**
	 * 제휴금융기관이름
	 */
	public String bankName;
	
	/**
	 * 제휴금융기관 별칭
	 */
	public String bankAlias;
	
	/**
	 * 보안카드여부
	 */
	public String secCodeYn;
	
}
