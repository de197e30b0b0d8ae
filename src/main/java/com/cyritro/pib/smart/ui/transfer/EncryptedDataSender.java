package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;

/**
 * 암호화데이터 요청 응답 처리
 */
class EncryptedDataSender implements ButtonCallback {
	final TransferStep7 step;

	/**
	 * The step supplies context, progressHelper and transferInfo used on the click.
	 */
	EncryptedDataSender(TransferStep7 step) {
		this.step = step;
	}

	@Override
	public void onButtonClick(int buttonType) {
		if (buttonType == -1) {
			String deviceId = DeviceUtils.getHashedDeviceId(step.context);
			try {
				step.progressHelper.load(step.transferInfo.e2eSesKey + deviceId, ServerConfig.kaUrl);
			} catch (Exception e) {
				AlertHelper.showText(step.context, "데이터 암호화 도중 오류가 발생했습니다.");
			}
		}
	}
}
