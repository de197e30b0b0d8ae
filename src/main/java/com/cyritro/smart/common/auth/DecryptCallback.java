package com.cyritro.smart.common.auth;

/**
 * Receives the outcome of SecureLoader.load, which is null when processing failed.
 */
public interface DecryptCallback {
	/**
	 * 처리 결과를 전달할 때 호출됩니다. 실패한 경우 null이 전달됩니다.
	 * @param encryptedText 처리 결과
	 */
	void onDecrypted(String encryptedText);
}
