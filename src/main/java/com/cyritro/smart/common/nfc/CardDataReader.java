/*
 * Reads card data over NFC. Each public read builds a command, passes it with the fixed first
 * command baseCommand to NfcCardReader.transceiveFromIntent, and turns the returned bytes into hex
 * strings. getCardInfo runs the reads in a fixed order: key version, CSN, then random number with
 * enciphered PIN, then one account record per index. It gathers the results into one HashMap. Each
 * read opens its own IsoDep session and resends baseCommand first. getAccountNumber writes the
 * account id into the shared accountCommand array, so that command changes between calls.
 */
package com.cyritro.smart.common.nfc;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public class CardDataReader {
	
	private static final String TAG = CardDataReader.class.getSimpleName();


	/**
	 * Each status pairs an eight-bit binary mask with the code string getAccountNumber returns.
	 * Each mask has exactly one bit cleared, and a status matches when the card's flag byte
	 * supplies that bit.
	 */
	public static final String[] ACCOUNT_STATUS_UNKNOWN = { "11111111", "9999" }; // 0xFF
	public static final String[] ACCOUNT_STATUS_NORMAL  = { "11111110", "0000" }; // 0xFE
	public static final String[] ACCOUNT_STATUS_E001    = { "11111101", "E001" }; // 0xFD
	public static final String[] ACCOUNT_STATUS_E002    = { "11111011", "E002" }; // 0XFB
	public static final String[] ACCOUNT_STATUS_E003    = { "11110111", "E003" }; // 0XF7
	public static final String[] ACCOUNT_STATUS_E004    = { "11101111", "E004" }; // 0XEF
	
	/**
	 * Sent first in every exchange; NfcCardReader.transceive requires its reply to end in status
	 * word 90 00 before it sends the second command.
	 */
	private byte[] baseCommand = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xD4, 0x10, 0x65, 0x09, (byte) 0x90, 0x00, 0x10};
	/**
	 * Byte 2 is overwritten with an entry of accountIds on each getAccountNumber call, and the
	 * change stays on this instance.
	 */
	private byte[] accountCommand = {0, (byte)0xB2, 1, 0x14, 0x40};
	private byte[] csnCommand = {0, (byte)0xCA, 1, 0x11, 0x08};
	// 암호화 인증번호 전달시 추가 Comnand
	private byte[] extraCommand = {0, (byte)0x84, 0x00, 0x00, 0x10};
	// 암호화 인증번호 Header Comnand
	byte[] encipherHeader = {(byte)0x90, (byte)0xE4, 0x00, (byte)0x81, 0x14};
	// 암호화 인증번호 Suffix Comnand
	byte encipherSuffix = 0x40;
	
	/**
	 * Indexed by getAccountNumber's idx, so idx must be 0 to 4.
	 */
	private byte[] accountIds = {0x01, 0x02, 0x03, 0x04, 0x05};

	public CardDataReader() {
	}
	
	// CSN 정보 조회하기
	public String getCsnNumber(NfcCardReader nfcCardReader, Intent tagIntent) throws NfcException {
		
		log("[getCsnNumber]------------------------------------------------------------------------------------------------------");
		
		byte[] bData = null;
		String result = "";
		
		// A reply holding only the status word comes back as an empty array, and bytesToHex turns
		// it into null, so this method can return null.
		bData = nfcCardReader.transceiveFromIntent(tagIntent, baseCommand, csnCommand);
		
		
		if (bData != null) {
			log("[bData length][" + bData.length + "]");
			
			result = HexUtil.bytesToHex(bData);
			log("[result][" + result + "]");
		}
		
		log("--------------------------------------------------------------------------------------------------------------------\n\n\n");
		
		return result;
	}

	// 계좌번호 정보 조회하기
	public HashMap getAccountNumber(NfcCardReader nfcCardReader, Intent tagIntent, int idx) throws NfcException {
		log("[getAccountNumber]--------------------------------------------------------------------------------------------------");
		
		HashMap resultMap = new HashMap();
		
		byte[] bData = null;
		
		// An idx outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before any card
		// exchange.
		accountCommand[2] = accountIds[idx];
	
		bData = nfcCardReader.transceiveFromIntent(tagIntent, baseCommand, accountCommand);
		
		if (bData != null) {
			log("[bData length][" + bData.length + "]");
			
			byte accountFlag         = bData[2]; // 계좌상태표시
			// Reading bytes 57 and 58 needs a reply of at least 59 data bytes; a shorter one
			// throws ArrayIndexOutOfBoundsException.
			byte accountStartIdx     = bData[57];  // 계좌시작위치
			byte accountDigit        = bData[58];  // 계좌자릿수
			// Value 255: a status matches when the flag ORed with its mask sets all eight bits.
			int  priviousAccountFlag = Integer.parseInt(ACCOUNT_STATUS_UNKNOWN[0], 2); // 기본상태값
			byte accountIdx          = (byte)0x0E; // 계좌기준위치: 14
			
			String result = "";
			
			log("[계좌상태표시][" + accountFlag + "]");
			log("[계좌시작위치][" + accountStartIdx + "]");
			log("[계좌자릿수][" + accountDigit + "]");
			log("[계좌기준위치][" + accountIdx + "]");
			log("[기본상태값][" + priviousAccountFlag + "]");
			
			// 계좌자릿수가 없는 경우는 제외
			if(accountDigit != 0) {

				log("[계좌상태표시][" + String.format("%8s", Integer.toBinaryString(bData[2] & 0xFF)).replace(' ', '0') + "]");
				
				// Example: flag 0x01 gives 1|254 = 255, so 0000. Flag 0x02 fails here (2|254 =
				// 254) but matches E001 (2|253 = 255). The first match wins, so 0x03 gives 0000,
				// and a flag matching no case leaves result empty. The byte is widened with its
				// sign, so a flag with its top bit set never equals 255.
				if(priviousAccountFlag == (accountFlag | Integer.parseInt(ACCOUNT_STATUS_NORMAL[0], 2))) {    // 정상
					result += ACCOUNT_STATUS_NORMAL[1];
				} else if(priviousAccountFlag == (accountFlag | Integer.parseInt(ACCOUNT_STATUS_E001[0], 2))){ // 이상상태 #1
					result += ACCOUNT_STATUS_E001[1];
				} else if(priviousAccountFlag == (accountFlag | Integer.parseInt(ACCOUNT_STATUS_E002[0], 2))){ // 이상상태 #2
					result += ACCOUNT_STATUS_E002[1];
				} else if(priviousAccountFlag == (accountFlag | Integer.parseInt(ACCOUNT_STATUS_E003[0], 2))){ // 이상상태 #3
					result += ACCOUNT_STATUS_E003[1];
				} else if(priviousAccountFlag == (accountFlag | Integer.parseInt(ACCOUNT_STATUS_E004[0], 2))){ // 이상상태 #4
					result += ACCOUNT_STATUS_E004[1];
				}
				
				log("[계좌상태결과][" + result + "]");
				
				String result2 = HexUtil.bytesToHex(bData);
				// Offsets count hex characters, two per byte, from a base of 14. Example: start 4
				// and digit 12 take characters 18 to 29, twelve hex digits. An end past the string
				// throws StringIndexOutOfBoundsException.
				String accountNumber = result2.substring(0 + accountIdx + accountStartIdx, accountStartIdx + accountIdx + accountDigit);
				
				log("[계좌정보Hex]["+result2+"]");
				log("[계좌번호]["+accountNumber+"]");
				
				// Both keys are set only when accountDigit is non-zero; otherwise the caller gets
				// an empty map.
				resultMap.put("key_account_status", result);
				resultMap.put("key_account_no", accountNumber);
			}
		}
		
		log("--------------------------------------------------------------------------------------------------------------------");
		
		return resultMap;
	}
	
	// 암호화된 인증번호 조회하기
	public HashMap getEncipher(NfcCardReader nfcCardReader, Intent tagIntent, String copNo, String userCi) throws NfcException {
		log("[getEncipher]-------------------------------------------------------------------------------------------------------");
		
			
		HashMap resultMap = new HashMap();
		
		// 기업코드 또는  사용자 CI 중 Null 값이 존재 하는 경우 Return Map
		if(copNo == null || userCi == null) {
			// No exchange happens in this case, so getCardInfo stores null for the random number
			// and the PIN.
			return resultMap;
		}
		
		// Encoded with the platform default charset, which is UTF-8 on Android.
		byte[] data1 = copNo.getBytes();
		byte[] data2 = userCi.getBytes();
		
		// Example: a 4-byte copNo and an 88-byte userCi give 5 + 4 + 88 + 1 = 98 bytes.
		int length = encipherHeader.length + data1.length + data2.length + 1;
		
		byte[] data = new byte[length];
		System.arraycopy(encipherHeader, 0, data, 0, encipherHeader.length);                           // Header
		// Replaces the header's fixed last byte; in the example above it becomes 92, and a sum
		// above 255 keeps only its low eight bits.
		data[4] = (byte)(data1.length + data2.length); // Encipher Data Length
		
		System.arraycopy(data1, 0, data, encipherHeader.length, data1.length);                         // 기업코드
		System.arraycopy(data2, 0, data, encipherHeader.length + data1.length, data2.length);          // 사용자 CI
		data[length - 1] = encipherSuffix;                                                             // Suffix
		
		
		byte[] bData = null;
		bData = nfcCardReader.transceiveFromIntent(tagIntent, baseCommand, data);
		
		if (bData != null && bData.length > 0) {
			String dataHex = null;
			dataHex = HexUtil.bytesToHex(bData);
			
			log("[bData  length][" + bData.length + "]");
			log("[bData  Hex][" + dataHex.length() + "][" + dataHex + "]");
			
			// The reply is split into two equal halves: the first becomes key_card_ranno, the
			// second key_encr_pwno. With an odd length the last byte falls in neither half.
			int cardRanNoLen = bData.length / 2;
			byte[] bData1 = new byte[cardRanNoLen];
			System.arraycopy(bData, 0, bData1, 0, cardRanNoLen);
			dataHex = HexUtil.bytesToHex(bData1);
			log("[bData1 length][" + bData1.length + "]");
			log("[bData1 Hex][" + dataHex.length() + "][" + dataHex + "]");
			
			byte[] bData2 = new byte[cardRanNoLen];
			System.arraycopy(bData, cardRanNoLen, bData2, 0, cardRanNoLen);
			dataHex = HexUtil.bytesToHex(bData2);
			log("[bData2 length][" + bData2.length + "]");
			log("[bData2 Hex][" + dataHex.length() + "][" + dataHex + "]");
			
			resultMap.put("key_card_ranno", HexUtil.bytesToHex(bData1));
			resultMap.put("key_encr_pwno", HexUtil.bytesToHex(bData2));
		}
		
		log("--------------------------------------------------------------------------------------------------------------------");
		
		return resultMap;
	}
	
	/**
	 * 카드 정보 조회
	 * @param nfcCardReader(NfcCardReader)
	 * @param tagIntent(Intent)
	 * @param copNo(String)
	 * @param userCi(String)
	 * @param idx(int)
	 * @return HashMap "key_card_keyver", 카드정보 암호화를 위한 KeyVersion 조회
     *         HashMap "key_card_csnno", CSN 넘버
     *         HashMap "key_card_ranno", 카드정보 암호화를 위한 난수
     *         HashMap "key_encr_pwno", 암호화된 인증번호
     *         HashMap "key_account_info", 계좌 정보
     * @throws NfcException 카드 통신에 실패한 경우 
	 */
	public HashMap getCardInfo(NfcCardReader nfcCardReader, Intent tagIntent, String copNo, String userCi, int idx) throws NfcException {
		
		HashMap resultMap = new HashMap();
		ArrayList<HashMap> resultList = new ArrayList<HashMap>();
		
		String keyver = "";
		String csn = "";
		String ranno = "";
		String encPwno = ""; 
		
		// 카드정보 암호화를 위한 키 Version을 조회
		keyver = getKeyVersion(nfcCardReader, tagIntent);
		
		// CSN 넘버를 가져온다.
		csn = getCsnNumber(nfcCardReader, tagIntent);
		 
		// 카드정보를 암호화 하기위한 하기난수를 가져온다. , ranno(카드정보 암호화를 위한 난수), encPwno(암호화된 인증번호)
		HashMap resultEnci = getEncipher(nfcCardReader, tagIntent, copNo, userCi);
		// Both are null when getEncipher returned an empty map, from null inputs or an empty
		// reply.
		ranno = (String) resultEnci.get("key_card_ranno");
		encPwno = (String) resultEnci.get("key_encr_pwno");
		
		
		// 계좌번호 정보를 가져온다. 
		for (int i = 0; i < idx; i++) {
			// Reads records 0 to idx-1, one card session each. An idx above 5 fails at accountIds,
			// and 0 gives an empty list. Any NfcException aborts the whole read with nothing
			// returned.
			HashMap resultAccount = getAccountNumber(nfcCardReader, tagIntent, i);
			resultList.add(resultAccount);
		}
		
		resultMap.put("key_card_keyver", keyver);
		resultMap.put("key_card_csnno", csn);
		resultMap.put("key_card_ranno", ranno);
		resultMap.put("key_encr_pwno", encPwno);
		resultMap.put("key_account_info", resultList);
		
		return resultMap;
	}
	
	/**
	 * A no-op, so every log call above only builds its string.
	 */
	public void log(String message) {
		// 로그 출력 안 함
	}
	
	// keyVersion 정보 조회하기
		public String getKeyVersion(NfcCardReader nfcCardReader, Intent tagIntent) throws NfcException {
			
			log("[getKeyVersion]-----------------------------------------------------------------------------------------------------");
			
			byte[] bData = null;
			String result = "";
			
			// Only baseCommand is sent, so the value comes from its reply.
			bData = nfcCardReader.transceiveFromIntent(tagIntent, baseCommand, null);
			
			
			if (bData != null) {
				log("[bData length][" + bData.length + "]");
				
				byte[] bData2 = new byte[1];
				// The key version is the single byte seven from the end of the reply, after the
				// status word is stripped. Example: a 20-byte reply gives index 13. Fewer than 7
				// bytes throws ArrayIndexOutOfBoundsException.
				System.arraycopy(bData, bData.length - 7, bData2, 0, 1);
				
				if (bData2 != null) {
					log("[bData2 length][" + bData2.length + "]");
					
					result = HexUtil.bytesToHex(bData2);
					log("[result][" + result + "]");
				}
			}
			
			log("--------------------------------------------------------------------------------------------------------------------");
			
			return result;
		}
}
