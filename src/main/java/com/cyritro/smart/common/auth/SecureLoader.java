package com.cyritro.smart.common.auth;

import android.text.TextUtils;

import dorlato.a.h;
import dorlato.a.k;

/**
 * 키 값을 처리하여 콜백으로 결과를 전달하는 클래스 입니다.
 */
public class SecureLoader implements k {
	private String key = null;
	private h cipher = null;
	private DecryptCallback callback = null;

	/**
	 * @param secureCallback 결과를 전달받을 콜백
	 */
	public SecureLoader(DecryptCallback secureCallback) {
		this.callback = secureCallback;
		this.cipher = h.a();
	}

	@Override
	public void a(String result) {
		String encryptedText = null;
		try {
			// On failure the result stays null and the callback is still called, with null.
			encryptedText = cipher.a(key.getBytes(), result);
		} catch (Exception e) {
        }
		callback.onDecrypted(encryptedText);
    }

	public void load(String key, String path) {
		// The key is stored first because a(String) needs it on both paths below.
		this.key = key;
        // A non-empty cipher.b() is used at once. Otherwise the result arrives later through
        // a(String).
        if (!TextUtils.isEmpty(cipher.b())) {
            a(cipher.b());
        } else {
            cipher.a(path, this);
        }
	}
}
