/*
 * Builds Android Bundles of fixed sample responses for card lookup, transaction history, charge,
 * pay, cancel and recovery requests, chosen by the integer code passed to buildResponse.
 * buildResponse formats one Date into a generated approval number and a transaction date. It
 * passes them to the charge, pay, cancel and recovery builders and returns whichever Bundle its
 * switch picks. Every builder creates a fresh Bundle, writes "처리결과" as 1 and "오류메시지" as "정상", then
 * adds its own fields. No builder reads its key or accountNo arguments, and no state is kept
 * between calls.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The class has no fields. "처리결과" is always written with putLong, so a reader that calls getInt on
 * that key gets the default 0 instead of 1.
 */
public class CashBeeResponse{

	/**
	 * This silences lint's SimpleDateFormat warning; both formatters below use the device's
	 * default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Bundle buildResponse(int key) {
		// This empty Bundle is returned as is when key matches no case, for example 0, 6 or 13.
		Bundle rBundle = new Bundle();

		//현재 시간 (Date)
		Date date = new Date();

		//승인번호를 리턴 받을 경우 사용할 임시 데이터
		String approvalNo = "WCASH" + new SimpleDateFormat("yyyyMMddHHmmsss").format(date);

		//거래일자를 리턴 받을 경우, 사용할 임시 데이터
		String transactionDate = new SimpleDateFormat("yyyyMMddHHmmss").format(date);

		//테스트를 위한 데이터 전송
		switch(key) {
			// Codes 1 to 5 ignore the generated values and return fixed card data. Codes 7 to 12
			// carry approvalNo, which is "WCASH" plus the time with seconds padded to three digits
			// by "sss", so 14:05:09 ends in "1405009". transactionDate is formatted from the same
			// Date.
			case  1: rBundle = getBuyerInformationResponse("", "");												break;
			case  2: rBundle = getCashbeeInformationResponse("", "");											break;
			// Status 1 selects the 충전복구 branch, so "충전복구금액" becomes 10000 with a fixed approval
			// number.
			case  3: rBundle = getCashbeeInformationWithTransactionAmountResponse("", "", 10000, 1);			break;
			// Status 2 falls to the default branch, which fills the 환불복구 fields instead.
			case  4: rBundle = getCashbeeInformationWithRefundTransactionAmountResponse("", "", 10000, 2);	break;
			case  5: rBundle = getCashbeeTradedInformationResponse("", "", "", "");								break;
			// Code 9 returns the same keys and types; only the code chosen by the caller tells
			// charge and pay apart.
			case  7: rBundle = getChargeResponse(approvalNo, transactionDate, 10000, "01000000000");			break;
			case  8: rBundle = getChargeCancelResponse(approvalNo, transactionDate);							break;
			case  9: rBundle = getPayResponse(approvalNo, transactionDate, 10000, "01000000000");				break;
			// Codes 10 and 11 return approvalNo under "충전복구승인번호" and "환불복구승인번호" respectively.
			case 10: rBundle = getUseCouponResponse(approvalNo);												break;
			case 11: rBundle = getUseCouponReReponse(approvalNo);												break;
			case 12: rBundle = getPayCancelResponse(approvalNo);												break;
		}

		return rBundle;
	}


	/***************************************  회원정보 및 캐시비 정보 조회 api  ***************************************/
	private static Bundle getCashbeeInformationResponse(String key, String accountNo){
		//리턴값
		Bundle rBundle = new Bundle();

		//TEST Data
		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		rBundle.putString("캐시비카드번호", "1040001031113127");
		rBundle.putInt("잔액", 3000);

		// This is 0 here, while getBuyerInformationResponse and the two amount variants set
		// "약관동의여부" to 1.
		rBundle.putInt("약관동의여부", 0);

		// Every 충전복구 and 환불복구 field is 0 or empty in this response.
		rBundle.putInt("충전복구여부", 0);
		rBundle.putInt("충전복구금액", 0);
		rBundle.putString("충전복구승인번호", "");

		rBundle.putInt("환불복구여부", 0);
		rBundle.putInt("환불복구금액", 0);
		rBundle.putString("환불복구승인번호", "");

		return rBundle;
	}

	/**
	 * Fills at most one of the 충전복구 and 환불복구 groups, chosen by status. Status 0 zeroes both, 1
	 * fills 충전복구 with transactionAmount, and any other value fills 환불복구. buildResponse passes
	 * status 1 here.
	 */
	private static Bundle getCashbeeInformationWithTransactionAmountResponse(String key, String accountNo, int transactionAmount, int status){
		//리턴값
		Bundle rBundle = new Bundle();

		//TEST Data
		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		rBundle.putString("캐시비카드번호", "1040001031113127");
		rBundle.putInt("잔액", 3000);

		rBundle.putInt("약관동의여부", 1);

		switch(status){
			case 0 :
				rBundle.putInt("충전복구여부", 0);
				rBundle.putInt("충전복구금액", 0);
				rBundle.putString("충전복구승인번호", "");

				rBundle.putInt("환불복구여부", 0);
				rBundle.putInt("환불복구금액", 0);
				rBundle.putString("환불복구승인번호", "");
				break;
			case 1:
				rBundle.putInt("충전복구여부", 1);
				rBundle.putInt("충전복구금액", transactionAmount);
				rBundle.putString("충전복구승인번호", "11111111111111111111");

				rBundle.putInt("환불복구여부", 0);
				rBundle.putInt("환불복구금액", 0);
				rBundle.putString("환불복구승인번호", "");
				break;
			// This branch is reached by status 2 from buildResponse and by any value other than 0
			// or 1, including negatives.
			default :
				rBundle.putInt("충전복구여부", 0);
				rBundle.putInt("충전복구금액", 0);
				rBundle.putString("충전복구승인번호", "");

				rBundle.putInt("환불복구여부", 1);
				rBundle.putInt("환불복구금액", transactionAmount);
				rBundle.putString("환불복구승인번호", "22222222222222222222");
				break;
		}

		return rBundle;
	}

	/**
	 * Has the same branches as the method above, and buildResponse calls it with status 2. For
	 * example, transactionAmount 10000 lands in "환불복구금액" while "충전복구금액" stays 0.
	 */
	private static Bundle getCashbeeInformationWithRefundTransactionAmountResponse(String key, String accountNo, int transactionAmount, int status){
		//리턴값
		Bundle rBundle = new Bundle();

		//TEST Data
		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		rBundle.putString("캐시비카드번호", "1040001031113127");
		rBundle.putInt("잔액", 3000);

		rBundle.putInt("약관동의여부", 1);

		switch(status){
			case 0 :
				rBundle.putInt("충전복구여부", 0);
				rBundle.putInt("충전복구금액", 0);
				rBundle.putString("충전복구승인번호", "");

				rBundle.putInt("환불복구여부", 0);
				rBundle.putInt("환불복구금액", 0);
				rBundle.putString("환불복구승인번호", "");
				break;
			case 1:
				rBundle.putInt("충전복구여부", 1);
				rBundle.putInt("충전복구금액", transactionAmount);
				rBundle.putString("충전복구승인번호", "11111111111111111111");

				rBundle.putInt("환불복구여부", 0);
				rBundle.putInt("환불복구금액", 0);
				rBundle.putString("환불복구승인번호", "");
				break;
			default :
				rBundle.putInt("충전복구여부", 0);
				rBundle.putInt("충전복구금액", 0);
				rBundle.putString("충전복구승인번호", "");

				rBundle.putInt("환불복구여부", 1);
				rBundle.putInt("환불복구금액", transactionAmount);
				rBundle.putString("환불복구승인번호", "22222222222222222222");
				break;
		}

		return rBundle;
	}

	/*********************************************  거래내역조회 api  *********************************************/
	private static Bundle getCashbeeTradedInformationResponse(String key, String accountNo, String startDate, String endDate) {
		//리턴값
		Bundle rBundle = new Bundle();

		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");
		rBundle.putString("캐시비카드번호", "1040001031113127");
		rBundle.putInt("잔액", 3000);
		// Both counts are constants and are not derived from the JSON strings below.
		rBundle.putInt("최근거래개수", 4);
		rBundle.putInt("교통거래개수", 4);

		// The lists are stored as JSON array text, so callers must parse the string. Amounts in it
		// are formatted text such as "2,000원", not numbers.
		rBundle.putString("최근거래내역", "[{\"거래후잔액\":\"2,000원\",\"거래구분\":\"지불\",\"거래금액\":\"1,000원\"},{\"거래후잔액\":\"3,000원\",\"거래구분\":\"충전\",\"거래금액\":\"3,000원\"},{\"거래후잔액\":\"0원\",\"거래구분\":\"지불\",\"거래금액\":\"1,000원\"},{\"거래후잔액\":\"1,000원\",\"거래구분\":\"충전\",\"거래금액\":\"1,000원\"},{\"거래후잔액\":\"2,000원\",\"거래구분\":\"지불\",\"거래금액\":\"1,000원\"},{\"거래후잔액\":\"3,000원\",\"거래구분\":\"충전\",\"거래금액\":\"3,000원\"},{\"거래후잔액\":\"0원\",\"거래구분\":\"지불\",\"거래금액\":\"1,000원\"},{\"거래후잔액\":\"1,000원\",\"거래구분\":\"충전\",\"거래금액\":\"1,000원\"}]");
		// Each element holds 이용금액, 이용시간, 정류장명, 승하차구분 and 교통수단 as strings, and 정류장명 is empty in
		// every entry.
		rBundle.putString("교통거래내역", "[{\"이용금액\":\"1100원\",\"이용시간\":\"2012.01.19 07:18\",\"정류장명\":\"\",\"승하차구분\":\"승차\",\"교통수단\":\"수도권지하철\"},{\"이용금액\":\"200원\",\"이용시간\":\"2012.01.19 08:48\",\"정류장명\":\"\",\"승하차구분\":\"하차\",\"교통수단\":\"수도권지하철\"},{\"이용금액\":\"1100원\",\"이용시간\":\"2012.01.19 19:18\",\"정류장명\":\"\",\"승하차구분\":\"승차\",\"교통수단\":\"지선버스(470)\"},{\"이용금액\":\"100원\",\"이용시간\":\"2012.01.19 20:23\",\"정류장명\":\"\",\"승하차구분\":\"하차\",\"교통수단\":\"지선버스(470)\"},{\"이용금액\":\"1100원\",\"이용시간\":\"2012.01.19 07:18\",\"정류장명\":\"\",\"승하차구분\":\"승차\",\"교통수단\":\"수도권지하철\"},{\"이용금액\":\"200원\",\"이용시간\":\"2012.01.19 08:48\",\"정류장명\":\"\",\"승하차구분\":\"하차\",\"교통수단\":\"수도권지하철\"},{\"이용금액\":\"1100원\",\"이용시간\":\"2012.01.19 19:18\",\"정류장명\":\"\",\"승하차구분\":\"승차\",\"교통수단\":\"지선버스(470)\"},{\"이용금액\":\"100원\",\"이용시간\":\"2012.01.19 20:23\",\"정류장명\":\"\",\"승하차구분\":\"하차\",\"교통수단\":\"지선버스(470)\"}]");

		return rBundle;
	}

	/***************************************************  충전 api  ***************************************************/
	private static Bundle getChargeResponse(String approvalNo, String trasactionDate, int transactionAmount, String handiPhoneNo){
		//리턴값
		Bundle rBundle = new Bundle();

		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		// These echo the arguments unchanged: the approval number and date strings from
		// buildResponse, the amount 10000 as an int, and the phone number string.
		rBundle.putString("승인번호", approvalNo);
		rBundle.putString("휴대폰번호", handiPhoneNo);
		rBundle.putString("거래일자", trasactionDate);
		rBundle.putInt("거래금액", transactionAmount);

		return rBundle;
	}

	private static Bundle getChargeCancelResponse(String approvalNo, String trasactionDate){
		Bundle rBundle = new Bundle();

		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		// Only the approval number is added to the shared result fields.
		rBundle.putString("승인번호", approvalNo);

		return rBundle;
	}

	/***************************************************  지불 api  ***************************************************/
	private static Bundle getPayResponse(String approvalNo, String trasactionDate, int transactionAmount, String handiPhoneNo){
		//리턴값
		Bundle rBundle = new Bundle();

		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		// The keys and value types match getChargeResponse, so content alone cannot tell a pay
		// Bundle from a charge Bundle.
		rBundle.putString("승인번호", approvalNo);
		rBundle.putString("휴대폰번호", handiPhoneNo);
		rBundle.putString("거래일자", trasactionDate);
		rBundle.putInt("거래금액", transactionAmount);

		return rBundle;
	}

	private static Bundle getPayCancelResponse(String approvalNo){
		Bundle rBundle = new Bundle();

		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		// The approvalNo from buildResponse code 12 is the only extra field.
		rBundle.putString("승인번호", approvalNo);

		return rBundle;
	}

	/********************************************  충전 복구 api ********************************************/
	private static Bundle getUseCouponResponse(String approvalNo){
		Bundle rBundle = new Bundle();

		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		// On the code 10 path, approvalNo goes under the key that the lookup builders leave empty
		// when their 충전복구 flag is 0.
		rBundle.putString("충전복구승인번호", approvalNo);

		return rBundle;
	}

	private static Bundle getUseCouponReReponse(String approvalNo){
		Bundle rBundle = new Bundle();

		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");

		// On the code 11 path, the shape matches getUseCouponResponse, but the key is "환불복구승인번호".
		rBundle.putString("환불복구승인번호", approvalNo);

		return rBundle;
	}

	/***************************************  회원정보 및 캐시비 정보 조회 api  ***************************************/
	private static Bundle getBuyerInformationResponse(String key, String accountNo){
		//리턴값
		Bundle rBundle = new Bundle();

		//TEST Data
		rBundle.putLong("처리결과", 1);
		rBundle.putString("오류메시지", "정상");
		rBundle.putString("캐시비카드번호", "1040001031113127");
		rBundle.putInt("잔액", 3000);
		// Apart from this "약관동의여부" value of 1, the Bundle matches getCashbeeInformationResponse
		// field for field.
		rBundle.putInt("약관동의여부", 1);

		rBundle.putInt("충전복구여부", 0);
		rBundle.putInt("충전복구금액", 0);
		rBundle.putString("충전복구승인번호", "");

		rBundle.putInt("환불복구여부", 0);
		rBundle.putInt("환불복구금액", 0);
		rBundle.putString("환불복구승인번호", "");

		return rBundle;
	}
}
