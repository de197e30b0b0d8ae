package com.cyritro.smart.common.auth;

import android.text.TextUtils;

import dorlato.a.ResultListener;
import dorlato.a.SecureClient;

/**
 * 키 값을 처리하여 콜백으로 결과를 전달하는 클래스 입니다.
 */
public class SecureLoader implements ResultListener {
	private String key = null;
	private SecureClient cipher = null;
	private DecryptCallback callback = null;

	/**
	 * @param secureCallback 결과를 전달받을 콜백
	 */
	public SecureLoader(DecryptCallback secureCallback) {
		this.callback = secureCallback;
		this.cipher = SecureClient.getInstance();
	}

	@Override
	public void onResult(String result) {
		String encryptedText = null;
		try {
			// On failure the result stays null and the callback is still called, with null.
			encryptedText = cipher.encryptMessage(key.getBytes(), result);
		} catch (Exception e) {
        }
		callback.onDecrypted(encryptedText);
    }

	public void load(String key, String path) {
		// The key is stored first because onResult(String) needs it on both paths below.
		this.key = key;
        // A non-empty cipher.b() is used at once. Otherwise the result arrives later through
        // onResult(String).
        if (!TextUtils.isEmpty(cipher.getPublicKeyInfo())) {
            onResult(cipher.getPublicKeyInfo());
        } else {
            cipher.fetchAsync(path, this);
        }
	}
}
